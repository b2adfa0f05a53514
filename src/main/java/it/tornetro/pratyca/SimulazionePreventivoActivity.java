/*
 * Shows a loan quote kept in the static Constants.preventivo, lets the user change the duration,
 * the instalment amount and the agency percentage, and recalculates the quote through web
 * services. onCreateOptionsMenu inflates the menu and then calls fillPreventivo, which copies the
 * quote and Constants.filtroSimulazioneDTO into the views. Editing any of the three fields hides
 * the document and save buttons and may show the recalculate item. onClickReload either writes the
 * current PDF to Downloads or calls AsyncWSUpdatePreventivo. When the filter holds a residual
 * capital, it then also calls AsyncWSReliableCriteriAssuntiviByPratica. All state shared with
 * other screens lives in Constants fields.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import it.tornetro.pratyca.client.CheckAntiusuraDTO;
import it.tornetro.pratyca.client.CritAssApplicatoSmallVO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.client.ImportiPraticaDTO;
import it.tornetro.pratyca.client.PraticaCriterioAssuntivoDTO;
import it.tornetro.pratyca.client.TabellaFinanziariaDurataDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.utils.NetworkUtils;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSReliableCriteriAssuntiviByPratica;
import it.tornetro.pratyca.ws.AsyncWSUpdatePreventivo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimulazionePreventivoActivity extends AppCompatActivity {

    DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("it", "IT")));

    private ConstraintLayout constraintLayoutSimulazionePreventivo;
    private Toolbar toolbarSimulazionePreventivo;

    private EditText editTextDurata;
    private EditText editTextImporto;

    private TextView textViewNettoErogato;
    private TextView textViewMontante;
    private TextView textViewInteressi;

    private EditText editTextPercentualeAgenzia;
    private TextView textViewImportoAgenzia;

    private TextView textViewTAN;
    private TextView textViewTEG;
    private TextView textViewTAEG;

    private FloatingActionButton floatingActionButtonDocumento;
    private FloatingActionButton floatingActionButtonSalva;

    /**
     * Stays null until onCreateOptionsMenu runs. The watchers guard against that, but
     * fillPreventivo and onClickReload use it without a check.
     */
    private MenuItem menuItemSimulazionePreventivoRicalcola;

    /** Digits with at most one point, e.g. "2", "2.5" or ".5": what BigDecimal reads here. */
    private static final String NUMERO = "\\d+\\.?\\d*|\\.\\d+";

    /**
     * Its rows are built from Constants.durate in the same order, so a clicked position indexes
     * straight into Constants.durate.
     */
    ListPopupWindow listPopupWindowDurata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simulazione_preventivo);

        constraintLayoutSimulazionePreventivo = findViewById(R.id.constraintLayoutSimulazionePreventivo);

        toolbarSimulazionePreventivo = findViewById(R.id.toolbarSimulazionePreventivo);
        setSupportActionBar(toolbarSimulazionePreventivo);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        editTextDurata = findViewById(R.id.editTextSimulazionePreventivoDurata);
        editTextImporto = findViewById(R.id.editTextSimulazionePreventivoImporto);

        textViewNettoErogato = findViewById(R.id.textViewSimulazionePreventivoNettoErogato);
        textViewMontante = findViewById(R.id.textViewSimulazionePreventivoMontante);
        textViewInteressi = findViewById(R.id.textViewSimulazionePreventivoInteressi);

        editTextPercentualeAgenzia = findViewById(R.id.editTextSimulazionePreventivoPercentualeAgenzia);
        textViewImportoAgenzia = findViewById(R.id.textViewSimulazionePreventivoImportoAgenzia);

        textViewTAN = findViewById(R.id.textViewSimulazionePreventivoTAN);
        textViewTEG = findViewById(R.id.textViewSimulazionePreventivoTEG);
        textViewTAEG = findViewById(R.id.textViewSimulazionePreventivoTAEG);

        floatingActionButtonDocumento = findViewById(R.id.floatingActionButtonSimulazionePreventivoDocumento);
        floatingActionButtonSalva = findViewById(R.id.floatingActionButtonSimulazionePreventivoSalva);

        // Each of the three watchers treats an edit as making the shown result stale. It hides the
        // document and save buttons, and it shows the recalculate item when both the amount and
        // the percentage are non-empty. The duration is not checked here.
        editTextDurata.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hidden so that a PDF for the old inputs cannot be opened after an edit.
                // fillPreventivo turns it back on after its own setText calls.
                floatingActionButtonDocumento.setVisibility(View.INVISIBLE);
                // Null while text restored after a rotation fires this, before the menu exists.
                if (menuItemSimulazionePreventivoRicalcola != null)
                    menuItemSimulazionePreventivoRicalcola.setVisible(editTextImporto.length() != 0 && editTextPercentualeAgenzia.length() != 0);
                floatingActionButtonSalva.setVisibility(View.INVISIBLE);
            }
        });

        editTextImporto.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                floatingActionButtonDocumento.setVisibility(View.INVISIBLE);
                if (menuItemSimulazionePreventivoRicalcola != null)
                    menuItemSimulazionePreventivoRicalcola.setVisible(editTextImporto.length() != 0 && editTextPercentualeAgenzia.length() != 0);
                floatingActionButtonSalva.setVisibility(View.INVISIBLE);
            }
        });

        editTextPercentualeAgenzia.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A partial number such as "." is not compared until it is complete.
                if (s.toString().matches(NUMERO)) {
                    // With no maximum set, any value is accepted. For example, with a maximum of
                    // "10" a typed "12" compares greater and is replaced by "10", while "9.5" is
                    // kept.
                    if (Constants.preventivo.getMaxPercProvv() != null) {
                        BigDecimal percentualeAgenzia = new BigDecimal(s.toString());
                        // The field is clamped to getMaxPercProvv. The setText below re-enters
                        // this watcher once, and the value then equals the maximum, so it does not
                        // loop.
                        if (percentualeAgenzia.compareTo(new BigDecimal(Constants.preventivo.getMaxPercProvv())) > 0) {
                            editTextPercentualeAgenzia.setText(Constants.preventivo.getMaxPercProvv());
                        }
                    }
                }
                floatingActionButtonDocumento.setVisibility(View.INVISIBLE);
                if (menuItemSimulazionePreventivoRicalcola != null)
                    menuItemSimulazionePreventivoRicalcola.setVisible(editTextImporto.length() != 0 && editTextPercentualeAgenzia.length() != 0);
                floatingActionButtonSalva.setVisibility(View.INVISIBLE);
            }
        });

        // The document button takes the isDoc path of onClickReload. It may open the stored PDF
        // directly or recalculate first.
        floatingActionButtonDocumento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickReload(true);
            }
        });

        floatingActionButtonSalva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are checked again because the fields may have been edited after the
                // PDF was produced.
                if (!checkInput()) {
                    MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, getString(R.string.input_non_valido)).show();
                } else {
                    // With a contact present, the simulation document is attached to it and this
                    // screen returns RESULT_OK. Without one, SimulazioneSalvataggioActivity is
                    // opened, and onResume later closes this screen once
                    // Constants.contattoInserito is set.
                    if (Constants.contatto != null) {
                        // Only the first document whose type matches the simulation type is
                        // removed, so one earlier simulation is replaced rather than duplicated.
                        // The break also stops iterating a list that has just been modified.
                        for (DocumentoDTO doc : Constants.contatto.getDocumenti()) {
                            if (doc.getTipo().equals(getString(R.string.tipo_documento_simulazione))) {
                                Constants.contatto.getDocumenti().remove(doc);
                                break;
                            }
                        }
                        DocumentoDTO preventivoDoc = new DocumentoDTO();
                        // Stores the Base64 text of the current quote's PDF, the same string that
                        // saveDocumento decodes.
                        preventivoDoc.setDocumento(Constants.preventivo.getDocumento());
                        preventivoDoc.setTipo(getString(R.string.tipo_documento_simulazione));
                        preventivoDoc.setTitolo(getString(R.string.titolo_documento_simulazione));
                        Constants.contatto.getDocumenti().add(preventivoDoc);

                        // Records the filter that produced this quote on the contact.
                        Constants.contatto.setFiltro(Constants.filtroSimulazioneDTO);

                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Intent intent = new Intent(getBaseContext(), SimulazioneSalvataggioActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Builds the popup labels from each duration's toString, keeping the order of
        // Constants.durate.
        List<String> durateString = new ArrayList<>();
        for (TabellaFinanziariaDurataDTO durata : Constants.durate)
            durateString.add(durata.getDurata().toString());

        listPopupWindowDurata = new ListPopupWindow(this);
        listPopupWindowDurata.setAdapter(new ArrayAdapter<>(this,
                R.layout.list_item,
                durateString));
        listPopupWindowDurata.setAnchorView(editTextDurata);
        listPopupWindowDurata.setModal(true);
        listPopupWindowDurata.setWidth(ListPopupWindow.WRAP_CONTENT);

        // ListView click listener
        listPopupWindowDurata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Formats with %d and no grouping flag, so 120 becomes "120" and not "1.200".
                // onClickReload then parses the text with Long.valueOf. Setting the text fires the
                // duration watcher.
                editTextDurata.setText(String.format(Locale.ITALY, "%d", Constants.durate.get(position).getDurata()));
                listPopupWindowDurata.dismiss();
            }
        });

        // The duration is chosen from the popup. The keyboard is hidden first so that it does not
        // cover the list.
        editTextDurata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideSoftKeyboard(SimulazionePreventivoActivity.this);
                listPopupWindowDurata.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_simulazione_preventivo, menu);
        // The item must be looked up before fillPreventivo, which calls setVisible on it without a
        // null check. That is why the first fill happens here and not in onCreate.
        menuItemSimulazionePreventivoRicalcola = menu.findItem(R.id.menuItemSimulazionePreventivoRicalcola);
        fillPreventivo();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemSimulazionePreventivoRicalcola) {
            // Recalculates without producing the document. A PDF is written only on the isDoc
            // path.
            onClickReload(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so a caller waiting for a result gets the default
        // RESULT_CANCELED.
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets this screen close itself when it resumes with Constants.contattoInserito set.
        if (Constants.contattoInserito) {
            finish();
        }
    }

    /**
     * All three inputs must be non-empty, and the percentage a number that BigDecimal reads. Their
     * content is not otherwise validated here.
     */
    private boolean checkInput() {
        // For example, duration "36", amount "250" and percentage "" fail on the percentage.
        // Duration "36", amount "250" and percentage "2.5" pass.
        return !editTextDurata.getText().toString().isEmpty() &&
                !editTextImporto.getText().toString().isEmpty() &&
                editTextPercentualeAgenzia.getText().toString().matches(NUMERO);
    }

    private void fillPreventivo() {
        // With a filter duration of 36 and an instalment of "250", the subtitle reads "36 x 250
        // €". It describes the filter, not the edited fields.
        toolbarSimulazionePreventivo.setSubtitle(Constants.filtroSimulazioneDTO.getDurata() + " x " + Constants.filtroSimulazioneDTO.getImportoRata() + " €");

        textViewNettoErogato.setText(StringUtils.formatCurrency(Constants.preventivo.getImportoNetto()));
        textViewMontante.setText(StringUtils.formatCurrency(Constants.preventivo.getMontante()));
        textViewInteressi.setText(StringUtils.formatCurrency(Constants.preventivo.getInteressiScalari()));

        // Setting the percentage runs its watcher, so a stored value above getMaxPercProvv is
        // clamped here too.
        editTextPercentualeAgenzia.setText(Constants.preventivo.getAgenziaCaricantePerc());
        textViewImportoAgenzia.setText(StringUtils.formatCurrency(Constants.preventivo.getAgenziaCaricanteImp()));

        textViewTAN.setText(StringUtils.formatPercentage(Constants.preventivo.getTan()));
        textViewTEG.setText(StringUtils.formatPercentage(Constants.preventivo.getTeg()));
        textViewTAEG.setText(StringUtils.formatPercentage(Constants.preventivo.getTaeg()));

        // On the first fill, isRicalcola is false and the original duration and amount are shown.
        // After onClickReload starts a recalculation, the filter's values are shown instead and
        // the flag is cleared, so later fills go back to the originals.
        if (!Constants.isRicalcola) {
            editTextDurata.setText(Constants.durataOriginale.toString());
            editTextImporto.setText(Constants.importoRataOriginale);
        } else {
            editTextDurata.setText(Constants.filtroSimulazioneDTO.getDurata().toString());
            editTextImporto.setText(Constants.filtroSimulazioneDTO.getImportoRata());
            Constants.isRicalcola = false;
        }

        // A failed anti-usury check blanks the net amount and keeps the document button hidden, so
        // no PDF can be opened for this quote.
        if (!checkAntiusura()) {
            MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, getString(R.string.msg_check_antiusura)).show();
            textViewNettoErogato.setText("--");
            floatingActionButtonDocumento.setVisibility(View.INVISIBLE);
        } else {
            floatingActionButtonDocumento.setVisibility(View.VISIBLE);
        }

        // These lines must come after the setText calls above, whose watchers would otherwise
        // leave the recalculate item visible for values that were just loaded.
        menuItemSimulazionePreventivoRicalcola.setVisible(false);
        floatingActionButtonSalva.setVisibility(View.INVISIBLE);
    }

    private boolean checkAntiusura() {
        // The result is true when the list is null, empty, or every entry reports a positive
        // outcome. The loop stops at the first failed entry.
        boolean esito = true;
        List<CheckAntiusuraDTO> antiusura = Constants.preventivo.getCheckAntiusura();
        if (antiusura != null) {
            for (CheckAntiusuraDTO controllo : antiusura) {
                if (!controllo.getEsito()) {
                    esito = false;
                    break;
                }
            }
        }
        return esito;
    }

    private void saveDocumento() {

        try {
            // Builds the public Downloads folder path on external storage, ending with a separator
            // so the file name can be appended.
            String pathDownload = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;

            // The millisecond timestamp gives each save its own file name, so earlier PDFs are
            // kept rather than overwritten.
            File prev = new File(pathDownload + "Preventivo_" + System.currentTimeMillis() + ".pdf");
            // The quote holds the PDF as Base64 text, and it is decoded into raw bytes before
            // writing.
            byte[] pdfAsBytes = Base64.decode(Constants.preventivo.getDocumento(), Base64.DEFAULT);
            FileOutputStream os;
            os = new FileOutputStream(prev, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();


            // A content URI from the FileProvider authority is handed to the viewer instead of a
            // file path. The read-permission flag below lets the receiving app open it.
            Uri path = FileProvider.getUriForFile(this, "it.tornetro.pratyca.provider", prev);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);

        } catch (IOException ioex) {
            // Any write failure is shown to the user as the exception's message, and no viewer is
            // started.
            MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, ioex.getMessage()).show();
        }
    }

    /**
     * With isDoc set and a stored document present, no network call is made: the existing PDF is
     * written and shown. Otherwise the quote is recalculated on the server, and the document is
     * produced afterwards only when isDoc is set and the checks pass.
     */
    private void onClickReload(final boolean isDoc) {
        KeyBoardUtils.hideSoftKeyboard(this);

        if (!checkInput()) {
            MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, getString(R.string.input_non_valido)).show();
        } else {
            if (isDoc && (Constants.preventivo.getDocumento() != null && !Constants.preventivo.getDocumento().isEmpty())) {
                if (checkAntiusura()) {
                    saveDocumento();
                    menuItemSimulazionePreventivoRicalcola.setVisible(false);
                    // The save button stays hidden when Constants.utenteNop is set.
                    floatingActionButtonSalva.setVisibility(Constants.utenteNop ? View.INVISIBLE : View.VISIBLE);
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, getString(R.string.msg_errore_connessione)).show();
                    return;
                }

                // Makes the next fillPreventivo show the filter's duration and amount instead of
                // the originals.
                Constants.isRicalcola = true;
                Constants.filtroSimulazioneDTO.setImportiPraticaVO(Constants.preventivo.getImportiPraticaVO());

                // checkInput has already rejected an empty duration. The popup writes plain
                // digits, which Long.valueOf accepts.
                Long numeroRateLong = Long.valueOf(editTextDurata.getText().toString());
                String importoRataStr = editTextImporto.getText().toString();

                // Strings are compared exactly, so "250" against "250.00" counts as a change. For
                // example, filter duration 36 against a field value of "48" updates the filter,
                // clears importiPraticaVO and copies the product and tariff codes from the current
                // quote.
                if (!Constants.filtroSimulazioneDTO.getDurata().equals(numeroRateLong) || !Constants.filtroSimulazioneDTO.getImportoRata().equals(importoRataStr)) {
                    Constants.filtroSimulazioneDTO.setDurata(numeroRateLong);
                    Constants.filtroSimulazioneDTO.setImportoRata(importoRataStr);
                    Constants.filtroSimulazioneDTO.setImportiPraticaVO(null);
                    Constants.filtroSimulazioneDTO.setCodicePoliticaTassi(Long.valueOf(Constants.preventivo.getCodicePoliticaTassi()));
                    Constants.filtroSimulazioneDTO.setCodiceTariffarioImpCre(Long.valueOf(Constants.preventivo.getCodiceTariffarioImpCre()));
                    Constants.filtroSimulazioneDTO.setCodiceTariffarioVitPre(Long.valueOf(Constants.preventivo.getCodiceTariffarioVitPre()));
                    Constants.filtroSimulazioneDTO.setCodiceTabellaFinanziaria(Long.valueOf(Constants.preventivo.getCodiceTabellaFinanziaria()));
                    Constants.filtroSimulazioneDTO.setCodiceProdotto(Long.valueOf(Constants.preventivo.getCodiceProdotto()));
                }

                new AsyncWSUpdatePreventivo(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        // A String result is an error message to show. Any other result is taken
                        // as the new quote.
                        if (output instanceof String) {
                            MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, (String) output).show();
                        } else {
                            Constants.preventivo = (ImportiPraticaDTO) output;
                            // Redraws the screen from the new quote and clears isRicalcola. It
                            // also hides the save button and the recalculate item.
                            fillPreventivo();

                            // Carries the new quote's importiPraticaVO into the filter, so the
                            // next recalculation starts from it.
                            Constants.filtroSimulazioneDTO.setImportiPraticaVO(Constants.preventivo.getImportiPraticaVO());

                            // Without a residual capital in the filter, no criteria check is made,
                            // and on the isDoc path the PDF is saved at once after the anti-usury
                            // check.
                            if (Constants.filtroSimulazioneDTO.getCapitaleScadere() == null || Constants.filtroSimulazioneDTO.getCapitaleScadere().isEmpty()) {
                                if (isDoc) {
                                    if (checkAntiusura()) {
                                        saveDocumento();
                                        floatingActionButtonSalva.setVisibility(Constants.utenteNop ? View.INVISIBLE : View.VISIBLE);
                                        menuItemSimulazionePreventivoRicalcola.setVisible(false);
                                    }
                                }
                            } else {
                                // Builds the criteria request from the new quote and from the
                                // filter, which by now holds the entered duration and amount. The
                                // literal flags below are passed to the service as they stand.
                                PraticaCriterioAssuntivoDTO p = new PraticaCriterioAssuntivoDTO();
                                p.setPrtImportoNetto(Constants.preventivo.getImportoNetto());
                                p.setPrtImportoRata(Constants.filtroSimulazioneDTO.getImportoRata());
                                p.setPrtAgeCodice(Constants.filtroSimulazioneDTO.getCodiceAgenzia().toString());
                                p.setPrtCodiceGruppoProdotto(Constants.filtroSimulazioneDTO.getCodiceGruppoProdotto());
                                p.setPrtImportoInteressi(Constants.preventivo.getInteressiScalari());
                                p.setPrtMontanteLordo(Constants.preventivo.getMontante());
                                p.setPrtNumeroRate(Constants.filtroSimulazioneDTO.getDurata().toString());
                                p.setPrtPrCodice(Constants.preventivo.getCodiceProdotto());
                                p.setPrtTpprDescrizione(Constants.preventivo.getDescrizioneProdotto());
                                p.setPragFlagAttivo(Boolean.TRUE);
                                p.setTipoProvvigione("C");
                                p.setPragProvApplicata(Constants.preventivo.getProvvigioniImp());
                                p.setAlimCategoriaProdotto("C");
                                p.setAlimFlagEstingue("S");
                                p.setAlimImportoResiduo(Constants.filtroSimulazioneDTO.getCapitaleScadere());

                                new AsyncWSReliableCriteriAssuntiviByPratica(new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) {
                                        if (output instanceof String) {
                                            MessageUtils.getMessage(constraintLayoutSimulazionePreventivo, (String) output).show();
                                        } else {
                                            // Hidden once the criteria service answers without an
                                            // error, because the result now matches the entered
                                            // values.
                                            menuItemSimulazionePreventivoRicalcola.setVisible(false);

                                            CritAssApplicatoSmallVO c = (CritAssApplicatoSmallVO) output;
                                            // A passed criteria check allows the document to be
                                            // saved on the isDoc path. A failed one hides the
                                            // document button, so no PDF is offered for this
                                            // quote.
                                            if (c.getSuperato()) {
                                                if (isDoc) {
                                                    if (checkAntiusura()) {
                                                        saveDocumento();
                                                        floatingActionButtonSalva.setVisibility(Constants.utenteNop ? View.INVISIBLE : View.VISIBLE);
                                                    }
                                                }
                                            } else {
                                                floatingActionButtonDocumento.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                }, SimulazionePreventivoActivity.this, p).execute();
                            }
                        }
                    }
                }, SimulazionePreventivoActivity.this, Constants.filtroSimulazioneDTO, new BigDecimal(editTextPercentualeAgenzia.getText().toString())).execute();
            }
        }
    }
}
