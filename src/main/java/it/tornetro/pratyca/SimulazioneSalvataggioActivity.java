/*
 * Collects a customer's personal data, privacy flags and supporting documents after a simulation,
 * then sends them to a web service as a ContattoDTO, either as a new contact or as an update of an
 * existing one. Screen state is shared through static fields of Constants. contatto picks the
 * mode: null gives a new entry with editable fields, non-null gives a read-only view of that
 * contact. preventivo holds the quote, filtroSimulazioneDTO the simulation filter, and
 * documentiTemp the documents uploaded in new-entry mode. Each document card opens
 * CaricaDocumentoActivity for a result, after which onActivityResult re-scans the shared lists
 * through showIconeDocumenti to tick the cards already loaded. Insert and update both go through
 * AsyncWSInserisciContatto.
 */
package it.tornetro.pratyca;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSInserisciContatto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class SimulazioneSalvataggioActivity extends AppCompatActivity {
    FloatingActionButton floatingActionButtonSimulazioneSalvataggioNuovaSimulazione;
    /**
     * Kept as a field so the insert callback can hide this button once the contact has been
     * stored.
     */
    FloatingActionButton floatingActionButtonSimulazioneSalvataggioInserisci;
    /**
     * Flag1 must be checked before an insert (see checkInput) and is locked in existing-contact
     * mode; Flag2 and Flag3 stay editable and are the only flags the update sends back.
     */
    private CheckBox checkBoxSimulazioneSalvataggioFlag1;
    private CheckBox checkBoxSimulazioneSalvataggioFlag2;
    private CheckBox checkBoxSimulazioneSalvataggioFlag3;
    /**
     * Root layout used as the anchor view for most messages shown through MessageUtils.
     */
    private ConstraintLayout constraintLayoutSimulazioneSalvataggio;

    /**
     * Each upload card has an X icon (not loaded) and a V icon (loaded); showIconeDocumenti swaps
     * them and disables the card once a matching document exists.
     */
    private CardView cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento;
    private ImageView imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX;
    private ImageView imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV;
    private CardView cardViewSimulazioneSalvataggioCodiceFiscale;
    private ImageView imageViewSimulazioneSalvataggioCodiceFiscaleV;
    private ImageView imageViewSimulazioneSalvataggioCodiceFiscaleX;
    private CardView cardViewSimulazioneSalvataggioConsensoEPrivacy;
    private ImageView imageViewSimulazioneSalvataggioConsensoEPrivacyV;
    private ImageView imageViewSimulazioneSalvataggioConsensoEPrivacyX;
    private CardView cardViewSimulazioneSalvataggioBustaPaga;
    private ImageView imageViewSimulazioneSalvataggioBustaPagaV;
    private ImageView imageViewSimulazioneSalvataggioBustaPagaX;
    /**
     * Unlike the upload cards, this one has no icons; it is made visible in existing-contact mode
     * or when a document of type "81" is shown.
     */
    private CardView cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria;

    private EditText editTextSimulazioneSalvataggioNome;
    private EditText editTextSimulazioneSalvataggioCognome;
    private EditText editTextSimulazioneSalvataggioCodiceFiscale;
    private EditText editTextSimulazioneSalvataggioTelefono;
    private EditText editTextSimulazioneSalvataggioEmail;

    /**
     * Single request code shared by all four upload cards, so onActivityResult cannot tell which
     * card was used and refreshes every icon instead.
     */
    private final int AGGIUNTO_DOCUMENTO = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulazione_salvataggio);

        constraintLayoutSimulazioneSalvataggio = findViewById(R.id.constraintLayoutSimulazioneSalvataggio);

        Toolbar toolbarSimulazioneSalvataggio = findViewById(R.id.toolbarSimulazioneSalvataggio);
        setSupportActionBar(toolbarSimulazioneSalvataggio);

        // setSupportActionBar must run first, otherwise getSupportActionBar would not return this
        // toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        editTextSimulazioneSalvataggioNome = findViewById(R.id.editTextSimulazioneSalvataggioNome);
        editTextSimulazioneSalvataggioCognome = findViewById(R.id.editTextSimulazioneSalvataggioCognome);
        editTextSimulazioneSalvataggioCodiceFiscale = findViewById(R.id.editTextSimulazioneSalvataggioCodiceFiscale);
        editTextSimulazioneSalvataggioTelefono = findViewById(R.id.editTextSimulazioneSalvataggioTelefono);
        editTextSimulazioneSalvataggioEmail = findViewById(R.id.editTextSimulazioneSalvataggioEmail);

        // Final because the call listener reads its text; in existing-contact mode it takes the
        // place of the phone EditText and shows the stored number.
        final Button buttonSimulazioneSalvataggioTelefono = findViewById(R.id.buttonSimulazioneSalvataggioTelefono);

        checkBoxSimulazioneSalvataggioFlag1 = findViewById(R.id.checkBoxSimulazioneSalvataggioFlag1);
        checkBoxSimulazioneSalvataggioFlag2 = findViewById(R.id.checkBoxSimulazioneSalvataggioFlag2);
        checkBoxSimulazioneSalvataggioFlag3 = findViewById(R.id.checkBoxSimulazioneSalvataggioFlag3);

        cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento = findViewById(R.id.cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento);
        imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX = findViewById(R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX);
        imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV = findViewById(R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV);

        cardViewSimulazioneSalvataggioCodiceFiscale = findViewById(R.id.cardViewSimulazioneSalvataggioCodiceFiscale);
        imageViewSimulazioneSalvataggioCodiceFiscaleV = findViewById(R.id.imageViewSimulazioneSalvataggioCodiceFiscaleV);
        imageViewSimulazioneSalvataggioCodiceFiscaleX = findViewById(R.id.imageViewSimulazioneSalvataggioCodiceFiscaleX);

        cardViewSimulazioneSalvataggioConsensoEPrivacy = findViewById(R.id.cardViewSimulazioneSalvataggioConsensoEPrivacy);
        imageViewSimulazioneSalvataggioConsensoEPrivacyV = findViewById(R.id.imageViewSimulazioneSalvataggioConsensoEPrivacyV);
        imageViewSimulazioneSalvataggioConsensoEPrivacyX = findViewById(R.id.imageViewSimulazioneSalvataggioConsensoEPrivacyX);

        cardViewSimulazioneSalvataggioBustaPaga = findViewById(R.id.cardViewSimulazioneSalvataggioBustaPaga);
        imageViewSimulazioneSalvataggioBustaPagaV = findViewById(R.id.imageViewSimulazioneSalvataggioBustaPagaV);
        imageViewSimulazioneSalvataggioBustaPagaX = findViewById(R.id.imageViewSimulazioneSalvataggioBustaPagaX);

        cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria = findViewById(R.id.cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria);

        floatingActionButtonSimulazioneSalvataggioNuovaSimulazione = findViewById(R.id.floatingActionButtonSimulazioneSalvataggioNuovaSimulazione);
        floatingActionButtonSimulazioneSalvataggioInserisci = findViewById(R.id.floatingActionButtonSimulazioneSalvataggioInserisci);
        // Held only locally because nothing outside onCreate changes it; it is hidden in new-entry
        // mode.
        final FloatingActionButton floatingActionButtonSimulazioneSalvataggioModifica = findViewById(R.id.floatingActionButtonSimulazioneSalvataggioModifica);

        buttonSimulazioneSalvataggioTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The number dialled is the button's current text, set from
                // Constants.contatto.getTelefono() further down.
                callIntent.setData(Uri.parse("tel:" + buttonSimulazioneSalvataggioTelefono.getText()
                                                                                          .toString()));
                // The call starts only if Constants.verifyCallPermission returns true and
                // CALL_PHONE is granted at that moment; in any other case the click does nothing
                // and shows no message.
                if (Constants.verifyCallPermission(SimulazioneSalvataggioActivity.this)) {
                    if (ActivityCompat.checkSelfPermission(SimulazioneSalvataggioActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                }
            }
        });

        cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SimulazioneSalvataggioActivity.this, CaricaDocumentoActivity.class);
                // The "tipo" code sent here is the same string showIconeDocumenti matches later,
                // so changing it on one side means changing it in the switch as well.
                intent.putExtra("tipo", "173");
                intent.putExtra("titolo", "Documento di riconoscimento");
                intent.putExtra("fromActivity", "simulazione");
                startActivityForResult(intent, AGGIUNTO_DOCUMENTO);
            }
        });

        cardViewSimulazioneSalvataggioCodiceFiscale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SimulazioneSalvataggioActivity.this, CaricaDocumentoActivity.class);
                intent.putExtra("tipo", "174");
                intent.putExtra("titolo", "Codice fiscale");
                intent.putExtra("fromActivity", "simulazione");
                startActivityForResult(intent, AGGIUNTO_DOCUMENTO);
            }
        });

        cardViewSimulazioneSalvataggioConsensoEPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SimulazioneSalvataggioActivity.this, CaricaDocumentoActivity.class);
                intent.putExtra("tipo", "92");
                intent.putExtra("titolo", "Consenso e privacy");
                intent.putExtra("fromActivity", "simulazione");
                startActivityForResult(intent, AGGIUNTO_DOCUMENTO);
            }
        });

        cardViewSimulazioneSalvataggioBustaPaga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SimulazioneSalvataggioActivity.this, CaricaDocumentoActivity.class);
                intent.putExtra("tipo", "169");
                intent.putExtra("titolo", "Busta paga");
                intent.putExtra("fromActivity", "simulazione");
                startActivityForResult(intent, AGGIUNTO_DOCUMENTO);
            }
        });

        cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every document of type "81" in the contact's list is written out and opened, so
                // two such documents would start two viewers in a row.
                for (DocumentoDTO doc : Constants.contatto.getDocumenti()) {
                    if (doc.getTipo().equals("81")) {
                        try {
                            String pathDownload = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
                            // The name includes System.currentTimeMillis(), so each tap writes a
                            // new Preventivo_<millis>.pdf in the public Downloads folder instead
                            // of overwriting an earlier copy.
                            File prev = new File(pathDownload + "Preventivo_" + System.currentTimeMillis() + ".pdf");
                            // The document is held as Base64 text and is decoded into the raw PDF
                            // bytes before being written.
                            byte[] pdfAsBytes = Base64.decode(doc.getDocumento(), Base64.DEFAULT);
                            FileOutputStream os = new FileOutputStream(prev, false);
                            os.write(pdfAsBytes);
                            os.flush();
                            os.close();
                            // The file is exposed through the FileProvider authority
                            // "it.tornetro.pratyca.provider" rather than a plain file URI; that
                            // authority must match the provider declared in the manifest, or
                            // getUriForFile throws.
                            Uri path = FileProvider.getUriForFile(SimulazioneSalvataggioActivity.this, "it.tornetro.pratyca.provider", prev);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(path, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Without the read grant the external PDF viewer could not open the
                            // content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(intent);
                        } catch (IOException ioex) {
                            // Only IOException is handled here, and its message is shown as it is.
                            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, ioex.getMessage())
                                        .show();
                        }
                    }
                }
            }
        });

        floatingActionButtonSimulazioneSalvataggioNuovaSimulazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visible only in existing-contact mode; it starts a new simulation on top of this
                // screen without finishing it.
                Intent intent = new Intent(getBaseContext(), SimulazioneDatiActivity.class);
                startActivity(intent);
            }
        });

        floatingActionButtonSimulazioneSalvataggioInserisci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput has already shown the reason when it returns false, so the click just
                // stops here.
                if (!checkInput())
                    return;

                ContattoDTO contattoDTO = new ContattoDTO();
                FiltroSimulazioneDTO filtro = Constants.filtroSimulazioneDTO;
                contattoDTO.setAgenzia(filtro.getCodiceAgenzia());
                // A new contact is always sent without an appointment id; the agency code comes
                // from the shared simulation filter.
                contattoDTO.setIdAppuntamento(null);
                contattoDTO.setCognome(editTextSimulazioneSalvataggioCognome.getText().toString());
                contattoDTO.setCodiceFiscale(editTextSimulazioneSalvataggioCodiceFiscale.getText().toString());
                contattoDTO.setFiltro(filtro);
                contattoDTO.setFlagP1(checkBoxSimulazioneSalvataggioFlag1.isChecked());
                contattoDTO.setFlagP2(checkBoxSimulazioneSalvataggioFlag2.isChecked());
                contattoDTO.setFlagP3(checkBoxSimulazioneSalvataggioFlag3.isChecked());
                contattoDTO.setNome(editTextSimulazioneSalvataggioNome.getText().toString());
                // The note is a fixed string resource, not user input.
                contattoDTO.setNota(getString(R.string.nota_contatto));
                contattoDTO.setTelefono(editTextSimulazioneSalvataggioTelefono.getText().toString());
                contattoDTO.setEmail(editTextSimulazioneSalvataggioEmail.getText().toString());

                // The quote's content is copied into a separate DocumentoDTO with the simulation
                // type and title from resources, then appended to the documents uploaded during
                // this visit, so the whole list goes out in one request.
                DocumentoDTO preventivoDoc = new DocumentoDTO();
                preventivoDoc.setDocumento(Constants.preventivo.getDocumento());
                preventivoDoc.setTipo(getString(R.string.tipo_documento_simulazione));
                preventivoDoc.setTitolo(getString(R.string.titolo_documento_simulazione));
                Constants.documentiTemp.add(preventivoDoc);

                contattoDTO.setPreventivo(Constants.preventivo);
                // documentiTemp is passed directly, so the preventivoDoc added above travels with
                // it until the callback removes it.
                contattoDTO.setDocumenti(Constants.documentiTemp);

                new AsyncWSInserisciContatto(new AsyncResponse() {
                    @Override
                    public void processFinish(Object resultado) {
                        // The quote is added again by the next press, so it is not sent twice.
                        Constants.documentiTemp.remove(preventivoDoc);
                        if (resultado instanceof Long) {
                            // Only a positive Long counts as success: 42L shows the stored
                            // message, hides Insert, sets contattoInserito and closes the screen;
                            // 0L or a negative Long shows nothing at all.
                            if ((Long) resultado > 0) {
                                MessageUtils.getMessage(v, getString(R.string.contatto_caricato))
                                            .show();
                                floatingActionButtonSimulazioneSalvataggioInserisci.setVisibility(View.INVISIBLE);
                                Constants.contattoInserito = true;
                                finish();
                            }
                        } else {
                            // Any non-Long result, null included, is reported as a failed upload
                            // and leaves the screen open for another try.
                            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.contatto_non_caricato))
                                        .show();
                        }
                    }
                }, SimulazioneSalvataggioActivity.this, contattoDTO).execute();
            }
        });

        floatingActionButtonSimulazioneSalvataggioModifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag1 is left out because it cannot be changed in this mode (its checkbox is
                // made unclickable below).
                Constants.contatto.setFlagP2(checkBoxSimulazioneSalvataggioFlag2.isChecked());
                Constants.contatto.setFlagP3(checkBoxSimulazioneSalvataggioFlag3.isChecked());

                Vector<DocumentoDTO> docDaCaricare = new Vector<>();

                // Builds the list to upload by dropping type "31" documents and any document with
                // no content; for example, entries of types 173, 31 and 92, where the 92 one has
                // null content, leave only the 173 entry.
                for (DocumentoDTO doc : Constants.contatto.getDocumenti()) {
                    if (!doc.getTipo()
                            .equals("31") && doc.getDocumento() != null) {
                        docDaCaricare.add(doc);
                    }
                }

                Constants.contatto.setPreventivo(Constants.preventivo);
                // This replaces the document list of the shared Constants.contatto itself, so
                // later icon refreshes and later updates work on the filtered list.
                Constants.contatto.setDocumenti(docDaCaricare);

                new AsyncWSInserisciContatto(new AsyncResponse() {
                    @Override
                    public void processFinish(Object resultado) {
                        if (resultado instanceof Long) {
                            // Unlike insert, a successful update keeps the screen open so further
                            // documents can still be added.
                            if ((Long) resultado > 0) {
                                MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.contatto_aggiornato))
                                            .show();
                                Constants.contattoInserito = true;
                            }
                        } else {
                            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.contatto_non_caricato))
                                        .show();
                        }
                    }
                }, SimulazioneSalvataggioActivity.this, Constants.contatto).execute();
            }
        });

        // Reset on every creation so documents uploaded on an earlier visit do not carry over; it
        // must be a fresh, non-null Vector before any card result or insert can use it.
        Constants.documentiTemp = new Vector<>();

        // Existing-contact mode: the identity fields are shown read-only, the phone becomes a call
        // button and only Modify and New simulation remain as actions.
        if (Constants.contatto != null) {
            // All five calls are needed together to stop focus, typing, selection and the cursor;
            // each text field below gets the same set.
            editTextSimulazioneSalvataggioNome.setFocusable(false);
            editTextSimulazioneSalvataggioNome.setFocusableInTouchMode(false);
            editTextSimulazioneSalvataggioNome.setClickable(false);
            editTextSimulazioneSalvataggioNome.setLongClickable(false);
            editTextSimulazioneSalvataggioNome.setCursorVisible(false);

            editTextSimulazioneSalvataggioCognome.setFocusable(false);
            editTextSimulazioneSalvataggioCognome.setFocusableInTouchMode(false);
            editTextSimulazioneSalvataggioCognome.setClickable(false);
            editTextSimulazioneSalvataggioCognome.setLongClickable(false);
            editTextSimulazioneSalvataggioCognome.setCursorVisible(false);

            editTextSimulazioneSalvataggioCodiceFiscale.setFocusable(false);
            editTextSimulazioneSalvataggioCodiceFiscale.setFocusableInTouchMode(false);
            editTextSimulazioneSalvataggioCodiceFiscale.setClickable(false);
            editTextSimulazioneSalvataggioCodiceFiscale.setLongClickable(false);
            editTextSimulazioneSalvataggioCodiceFiscale.setCursorVisible(false);

            editTextSimulazioneSalvataggioTelefono.setFocusable(false);
            editTextSimulazioneSalvataggioTelefono.setFocusableInTouchMode(false);
            editTextSimulazioneSalvataggioTelefono.setClickable(false);
            editTextSimulazioneSalvataggioTelefono.setLongClickable(false);
            editTextSimulazioneSalvataggioTelefono.setCursorVisible(false);

            editTextSimulazioneSalvataggioEmail.setFocusable(false);
            editTextSimulazioneSalvataggioEmail.setFocusableInTouchMode(false);
            editTextSimulazioneSalvataggioEmail.setClickable(false);
            editTextSimulazioneSalvataggioEmail.setLongClickable(false);
            editTextSimulazioneSalvataggioEmail.setCursorVisible(false);

            // Consent already given cannot be withdrawn from here, and it is not part of the
            // update either.
            checkBoxSimulazioneSalvataggioFlag1.setClickable(false);

            // Shown in this mode even before the document loop, because the contact's list may
            // include the document it opens.
            cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria.setVisibility(View.VISIBLE);

            editTextSimulazioneSalvataggioNome.setText(Constants.contatto.getNome());
            editTextSimulazioneSalvataggioCognome.setText(Constants.contatto.getCognome());
            editTextSimulazioneSalvataggioCodiceFiscale.setText(Constants.contatto.getCodiceFiscale());

            // INVISIBLE rather than GONE, so the field keeps its space in the layout while the
            // button sits in its place.
            editTextSimulazioneSalvataggioTelefono.setVisibility(View.INVISIBLE);
            buttonSimulazioneSalvataggioTelefono.setText(Constants.contatto.getTelefono());
            buttonSimulazioneSalvataggioTelefono.setVisibility(View.VISIBLE);

            editTextSimulazioneSalvataggioEmail.setText(Constants.contatto.getEmail());
            checkBoxSimulazioneSalvataggioFlag1.setChecked(Constants.contatto.getFlagP1());
            checkBoxSimulazioneSalvataggioFlag2.setChecked(Constants.contatto.getFlagP2());
            checkBoxSimulazioneSalvataggioFlag3.setChecked(Constants.contatto.getFlagP3());

            // A contact that already exists is only updated, never inserted again.
            floatingActionButtonSimulazioneSalvataggioInserisci.setVisibility(View.INVISIBLE);

            // Ticks the upload cards for documents the contact already has, so those cards cannot
            // be used a second time.
            for (DocumentoDTO documento : Constants.contatto.getDocumenti()) {
                showIconeDocumenti(documento);
            }
        } else {
            // With no contact yet, neither an update nor a new simulation from here applies.
            floatingActionButtonSimulazioneSalvataggioModifica.setVisibility(View.INVISIBLE);
            floatingActionButtonSimulazioneSalvataggioNuovaSimulazione.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the icons as they are.
        if ((requestCode == AGGIUNTO_DOCUMENTO) && (resultCode == Activity.RESULT_OK)) {
            // The refresh reads only the shared lists, so a new document gets its tick only if it
            // is already in the contact's documents or in Constants.documentiTemp when the result
            // arrives; re-applying the icons to earlier documents changes nothing.
            if (Constants.contatto != null) {
                for (DocumentoDTO documento : Constants.contatto.getDocumenti()) {
                    showIconeDocumenti(documento);
                }
            } else {
                for (DocumentoDTO documento : Constants.documentiTemp) {
                    showIconeDocumenti(documento);
                }
            }
        }
    }

    /**
     * Checks the new-contact form field by field in screen order and stops at the first failure,
     * so only one message is shown per tap; returns true only when every check passes.
     */
    private boolean checkInput() {
        if (editTextSimulazioneSalvataggioNome.getText()
                                              .toString()
                                              .isEmpty()) {
            // The message is built from the field's hint, so the text names the field exactly as
            // the user sees it.
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.campo_vuoto, editTextSimulazioneSalvataggioNome.getHint()
                                                                                                                                              .toString()))
                        .show();
        } else if (editTextSimulazioneSalvataggioCognome.getText()
                                                        .toString()
                                                        .isEmpty()) {
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.campo_vuoto, editTextSimulazioneSalvataggioCognome.getHint()
                                                                                                                                                  .toString()))
                        .show();
        } else if (!editTextSimulazioneSalvataggioCodiceFiscale.getText()
                                                               .toString()
                                                               .matches("^(([a-z]|[A-Z]){6})(\\d{2})([a-z]|[A-Z])(\\d{2})([a-z]|[A-Z])(\\d{3})([a-z]|[A-Z])$")) {
            // Reached when the tax code does not have 16 characters in the pattern 6 letters, 2
            // digits, letter, 2 digits, letter, 3 digits, letter, in either case;
            // "ABCDEF12G34H567I" passes, "ABCDEF12G34H56I" fails at the three-digit group, and an
            // empty field fails too.
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.inserisciUnCodiceFiscaleValido))
                        .show();
        } else if (editTextSimulazioneSalvataggioTelefono.getText()
                                                         .toString()
                                                         .isEmpty()) {
            // Only emptiness is checked for the phone and e-mail; their format is not checked.
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.campo_vuoto, editTextSimulazioneSalvataggioTelefono.getHint()
                                                                                                                                                  .toString()))
                        .show();
        } else if (editTextSimulazioneSalvataggioEmail.getText()
                                                      .toString()
                                                      .isEmpty()) {
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.campo_vuoto, editTextSimulazioneSalvataggioEmail.getHint()
                                                                                                                                                .toString()))
                        .show();
        } else if (!checkBoxSimulazioneSalvataggioFlag1.isChecked()) {
            // The first flag is the one required consent; Flag2 and Flag3 may stay unchecked.
            MessageUtils.getMessage(constraintLayoutSimulazioneSalvataggio, getString(R.string.ilConsensoAlTrattamentoDeiDatiPersonaliEObbligatorio))
                        .show();
        } else {
            return true;
        }

        // Reached after any failed check above, each of which has already shown its message.
        return false;
    }

    private void showIconeDocumenti(DocumentoDTO documento) {
        // The type must not be null, since a switch on a null String throws NullPointerException.
        String tipo = documento.getTipo();
        // Types not listed here are ignored, so unknown documents leave the screen unchanged.
        switch (tipo) {
            case "173":
                imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX.setVisibility(View.INVISIBLE);
                imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV.setVisibility(View.VISIBLE);
                // Disabling the card stops the same document type from being uploaded twice from
                // this screen.
                cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento.setClickable(false);
                break;
            case "174":
                imageViewSimulazioneSalvataggioCodiceFiscaleX.setVisibility(View.INVISIBLE);
                imageViewSimulazioneSalvataggioCodiceFiscaleV.setVisibility(View.VISIBLE);
                cardViewSimulazioneSalvataggioCodiceFiscale.setClickable(false);
                break;
            case "92":
                imageViewSimulazioneSalvataggioConsensoEPrivacyX.setVisibility(View.INVISIBLE);
                imageViewSimulazioneSalvataggioConsensoEPrivacyV.setVisibility(View.VISIBLE);
                cardViewSimulazioneSalvataggioConsensoEPrivacy.setClickable(false);
                break;
            case "169":
                imageViewSimulazioneSalvataggioBustaPagaX.setVisibility(View.INVISIBLE);
                imageViewSimulazioneSalvataggioBustaPagaV.setVisibility(View.VISIBLE);
                cardViewSimulazioneSalvataggioBustaPaga.setClickable(false);
                break;
            case "81":
                // This type has no upload card; it only reveals the card that opens the last
                // simulation as a PDF.
                cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria.setVisibility(View.VISIBLE);
                break;
        }
    }
}
