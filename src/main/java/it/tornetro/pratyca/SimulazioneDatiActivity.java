/*
 * Collects the inputs for a loan quote simulation and sends them to remote services to fetch the
 * matching quotes. When the screen is created it asks the server for a start date and for the
 * agencies of the operator. Picking an agency loads its product groups, and picking a group loads
 * its durations. At each step a single result is filled in and locked, while several results are
 * offered in a list popup. All choices go into one shared filter object. Avanti checks the inputs
 * and fills the filter, then stores the quotes it gets back in Constants before opening the quotes
 * screen for a result.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import it.tornetro.pratyca.client.AgenziaDTO;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.client.GruppoProdottoDTO;
import it.tornetro.pratyca.client.TabellaFinanziariaDurataDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.utils.NetworkUtils;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSCalcolaCapitaleScaderePratica;
import it.tornetro.pratyca.ws.AsyncWSFindAgenzieByOperatore;
import it.tornetro.pratyca.ws.AsyncWSFindGruppiProdottoByFiltro;
import it.tornetro.pratyca.ws.AsyncWSFindTabelleDurataByFiltro;
import it.tornetro.pratyca.ws.AsyncWSGetDataDecorrenzaPratica;
import it.tornetro.pratyca.ws.AsyncWSGetPreventiviFinanziamento;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimulazioneDatiActivity extends AppCompatActivity {

    private ConstraintLayout constraintLayoutSimulazioneDati;
    private RadioButton radioButtonUomo;
    private RadioButton radioButtonDiretto;
    private EditText editTextDataDiNascita;
    private EditText editTextDataDiAssunzione;
    private EditText editTextDataDiDecorrenza;
    private EditText editTextAgenzia;
    private EditText editTextProdotto;
    private EditText editTextDurata;
    private EditText editTextImportoRata;
    private EditText editTextProvvigione;
    private EditText editTextRinnovoDaEstinguere;
    private FloatingActionButton floatingActionButtonAvanti;

    /**
     * The single filter sent to every service call on this screen. Each selection step writes into
     * it, and Avanti passes this same instance to Constants.filtroSimulazioneDTO. Agency, product
     * group and duration are filled in that order, and each earlier step clears the later fields.
     */
    private final FiltroSimulazioneDTO filtro = new FiltroSimulazioneDTO();
    /**
     * These three lists hold the last agencies, product groups and durations the services
     * returned. The popup item handlers read them by the clicked position, so each list must have
     * the same order as the adapter that was built from it.
     */
    private List<AgenziaDTO> agenzie;
    private List<GruppoProdottoDTO> gruppiProdotto;
    private List<TabellaFinanziariaDurataDTO> tabellaDurata;

    // variabili per gestire i popup delle date
    private static final int DIALOG_DATA_NASCITA = 1;
    private static final int DIALOG_DATA_ASSUNZIONE = 2;
    private static final int DIALOG_DATA_DECORRENZA = 3;
    /**
     * Year, month and day last chosen for each of the three dates. The month is zero-based, as
     * Calendar and DatePicker use it. The updateDisplay methods add 1 when they write the text.
     */
    private int mYearNascita;
    private int mMonthNascita;
    private int mDayNascita;
    private int mYearAssunzione;
    private int mMonthAssunzione;
    private int mDayAssunzione;
    private int mYearDecorrenza;
    private int mMonthDecorrenza;
    private int mDayDecorrenza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulazione_dati);

        constraintLayoutSimulazioneDati = findViewById(R.id.constraintLayoutSimulazioneDati);

        // assegna alla SupportActionBar la Toolbar con impostata la freccia "Indietro"
        final Toolbar toolbarSimulazioneDati = findViewById(R.id.toolbarSimulazioneDati);
        setSupportActionBar(toolbarSimulazioneDati);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        radioButtonUomo = findViewById(R.id.radioButtonSimulazioneDatiUomo);
        radioButtonDiretto = findViewById(R.id.radioButtonSimulazioneDatiDiretto);
        editTextDataDiNascita = findViewById(R.id.editTextSimulazioneDatiDataDiNascita);
        editTextDataDiAssunzione = findViewById(R.id.editTextSimulazioneDatiDataDiAssunzione);
        editTextAgenzia = findViewById(R.id.editTextSimulazioneDatiAgenzia);
        editTextProdotto = findViewById(R.id.editTextSimulazioneDatiProdotto);
        editTextDurata = findViewById(R.id.editTextSimulazioneDatiDurata);
        editTextImportoRata = findViewById(R.id.editTextSimulazioneDatiImportoRata);
        editTextProvvigione = findViewById(R.id.editTextSimulazioneDatiProvvigione);
        editTextRinnovoDaEstinguere = findViewById(R.id.editTextSimulazioneDatiRinnovoDaEstinguere);
        editTextDataDiDecorrenza = findViewById(R.id.editTextSimulazioneDatiDataDiDecorrenza);
        floatingActionButtonAvanti = findViewById(R.id.floatingActionButtonSimulazioneDatiAvanti);

        // inizializza la lista dei preventivi
        Constants.preventivi = null;
        // inizializza il filtro
        Constants.filtroSimulazioneDTO = null;

        // recupera l'anno, il mese e il giorno corrente
        final Calendar c = Calendar.getInstance();
        // All three pickers open on today's date until the user chooses another. The start date
        // field itself is filled later by the server response.
        mYearNascita = c.get(Calendar.YEAR);
        mMonthNascita = c.get(Calendar.MONTH);
        mDayNascita = c.get(Calendar.DAY_OF_MONTH);
        mYearAssunzione = c.get(Calendar.YEAR);
        mMonthAssunzione = c.get(Calendar.MONTH);
        mDayAssunzione = c.get(Calendar.DAY_OF_MONTH);
        mYearDecorrenza = c.get(Calendar.YEAR);
        mMonthDecorrenza = c.get(Calendar.MONTH);
        mDayDecorrenza = c.get(Calendar.DAY_OF_MONTH);

        // associa i listener OnFocusChangeListener alle EditText
        editTextDataDiNascita.setShowSoftInputOnFocus(false);
        editTextDataDiAssunzione.setShowSoftInputOnFocus(false);
        editTextDataDiDecorrenza.setShowSoftInputOnFocus(false);
        // Date fields show no soft keyboard. The first time a field gets focus, its picker opens.
        // Taps on a field that already has focus reach the onClick handlers below instead, because
        // focus does not change again.
        editTextDataDiNascita.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);
                    showDialog(DIALOG_DATA_NASCITA);
                }
            }
        });
        editTextDataDiAssunzione.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);
                    showDialog(DIALOG_DATA_ASSUNZIONE);
                }
            }
        });
        editTextDataDiDecorrenza.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);
                    showDialog(DIALOG_DATA_DECORRENZA);
                }
            }
        });

        // Both requests run asynchronously, and their callbacks may arrive in either order. Each
        // one writes different fields and different parts of the filter.
        recuperaDataDecorrenzaPratica();
        recuperaAgenzia();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the flag in Constants is set, the screen closes as soon as it comes back to the
        // foreground. That flag is read here and is not written anywhere in this class.
        if (Constants.contattoInserito) {

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // NUOVA_SIMULAZIONE is the code used when SimulazionePreventiviActivity is started. A
        // RESULT_OK from it is passed on to this screen's caller, and this screen closes.
        if (requestCode == Constants.NUOVA_SIMULAZIONE && (resultCode == Activity.RESULT_OK)) {
            // preventivo inserito
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Switching between man and woman drops the chosen product group and duration, so both must be
     * loaded again for the current agency.
     */
    public void onClickRadioButtonSimulazioneDatiUomoDonna(View view) {

        // azzera il CodiceGruppoProdotto
        filtro.setCodiceGruppoProdotto(null);
        // azzera la Durata
        filtro.setDurata(null);
        Constants.durataOriginale = null;
        editTextProdotto.setText("");
        editTextDurata.setText("");

        // Without an agency code no product group request is made, and the product and duration
        // fields simply stay empty.
        if (filtro.getCodiceAgenzia() != null) {
            new AsyncWSFindGruppiProdottoByFiltro(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    if (output instanceof String) {
                        MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                    } else {
                        gruppiProdotto = (List<GruppoProdottoDTO>) output;
                        // An empty list shows a message and leaves the fields empty. A single
                        // group is filled in, locked, and its durations are loaded. Several groups
                        // get a popup, which opens when the product field is tapped.
                        if (gruppiProdotto.isEmpty()) {
                            MessageUtils.getMessage(constraintLayoutSimulazioneDati, getString(R.string.msg_gruppo_prodotto_non_trovato)).show();
                        } else if (gruppiProdotto.size() == 1) {
                            // valorizza i campi Gruppo Prodotto e CodiceGruppoProdotto con gli unici dati recuperati
                            editTextProdotto.setText(gruppiProdotto.get(0).getDescrizione());
                            editTextProdotto.setTag(gruppiProdotto.get(0));
                            editTextProdotto.setEnabled(false);
                            filtro.setCodiceGruppoProdotto(gruppiProdotto.get(0).getCodice());
                            recuperaDurate();
                        } else {
                            // serve un popup che mostra più Prodotti Gruppi prodotto
                            createListPopupWindowGruppoProdotto();
                        }
                    }
                }
            }, this, filtro).execute();
        }
    }

    /**
     * These open the matching date picker when a date field that already has focus is tapped
     * again. They hide the keyboard first so it does not cover the dialog.
     */
    public void onClickEditTextSimulazioneDatiDataDiNascita(View view) {

        KeyBoardUtils.hideSoftKeyboard(this);
        showDialog(DIALOG_DATA_NASCITA);
    }

    public void onClickEditTextSimulazioneDatiDataDiAssunzione(View view) {

        KeyBoardUtils.hideSoftKeyboard(this);
        showDialog(DIALOG_DATA_ASSUNZIONE);
    }

    public void onClickEditTextSimulazioneDatiDataDiDecorrenza(View view) {

        KeyBoardUtils.hideSoftKeyboard(this);
        showDialog(DIALOG_DATA_DECORRENZA);
    }

    /**
     * Builds a dialog with four numeric inputs: total instalments, remaining instalments, TAN and
     * instalment amount. The server computes the remaining capital from them, and the result is
     * written into the rinnovo da estinguere field.
     */
    public void onClickFloatingActionButtonSimulazioneDatiCalcolaRinnovoDaEstinguere(View view) {

        // recupera i dati tramite un alert
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Calcola rinnovo da estinguere");
        LinearLayout layout = new LinearLayout(this);
        // The padding is given in raw pixels, so its size on screen depends on the device density.
        layout.setPadding(48, 48, 48, 48);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editTextRateTotali = new EditText(this);
        editTextRateTotali.setHint("Rate totali");
        editTextRateTotali.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(editTextRateTotali);

        final EditText editTextRateResidue = new EditText(this);
        editTextRateResidue.setHint("Rate residue");
        editTextRateResidue.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(editTextRateResidue);

        final EditText editTextTAN = new EditText(this);
        editTextTAN.setHint("TAN");
        // Only TAN accepts a decimal point. The two instalment counts and the amount take whole
        // digits only.
        editTextTAN.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(editTextTAN);

        final EditText editTextImportoRata = new EditText(this);
        editTextImportoRata.setHint("Importo rata");
        editTextImportoRata.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(editTextImportoRata);
        alertDialog.setView(layout);

        alertDialog.setPositiveButton("Calcola", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // recupera i dati dell'alert
                String rateTotali = editTextRateTotali.getText().toString();
                String rateResidue = editTextRateResidue.getText().toString();
                String tan = editTextTAN.getText().toString();
                String importoRata = editTextImportoRata.getText().toString();

                // visualizza un messaggio di errore se non è stato inserito un campo
                if (rateTotali.isEmpty() || rateResidue.isEmpty() || tan.isEmpty() || importoRata.isEmpty()) {
                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, "Valorizzare tutti i campi").show();
                    return;
                }

                // The four values are sent as the raw text the user typed. The service returns a
                // String both when it succeeds and when it fails.
                new AsyncWSCalcolaCapitaleScaderePratica(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                        final String capitaleScadere = (String) output;
                        // A result that starts with "Errore" counts as a failure and is shown as a
                        // message. Any other text is taken as the amount.
                        if (capitaleScadere.startsWith("Errore")) {
                            MessageUtils.getMessage(constraintLayoutSimulazioneDati, capitaleScadere).show();
                        } else {
                            editTextRinnovoDaEstinguere.setText(capitaleScadere);
                        }
                    }
                }, SimulazioneDatiActivity.this, rateTotali, rateResidue, tan, importoRata).execute();
            }
        });

        alertDialog.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Checks the inputs and normalises the start date, then fills the filter and asks for the
     * quotes. The quotes screen opens only when at least one quote comes back.
     */
    public void onClickFloatingActionButtonSimulazioneDatiAvanti(View view) {

        // Clearing this first means a failed or empty request leaves no quotes from an earlier
        // attempt in Constants.
        Constants.preventivi = null;

        if (editTextDataDiDecorrenza.getText().toString().isEmpty()) {
            MessageUtils.getMessage(constraintLayoutSimulazioneDati, "La data di decorrenza è obbligatoria").show();
            return;
        }
        Calendar dataDecorrenzaCalendar = Calendar.getInstance();
        dataDecorrenzaCalendar.setTime(StringUtils.stringToDate(editTextDataDiDecorrenza, "dd/MM/yyyy"));
        // The start date is moved to the first of its month, and the field is rewritten to match.
        // A 17th becomes the 01 of the same month and year.
        dataDecorrenzaCalendar.set(Calendar.DAY_OF_MONTH, 1);
        editTextDataDiDecorrenza.setText(StringUtils.dateToString(dataDecorrenzaCalendar.getTime(), "dd/MM/yyyy"));

        Calendar dataDecorrenzaMassimaCalendar = Calendar.getInstance();
        dataDecorrenzaMassimaCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The upper limit is the first of the month six months ahead of today, at the current time
        // of day. If today is in March, the limit is the first of September.
        dataDecorrenzaMassimaCalendar.add(Calendar.MONTH, 6);
        // Only a start date strictly later than the limit is rejected. A date equal to the limit
        // passes.
        if (dataDecorrenzaCalendar.compareTo(dataDecorrenzaMassimaCalendar) > 0) {
            MessageUtils.getMessage(constraintLayoutSimulazioneDati, "La data di decorrenza deve essere minore o uguale di " + StringUtils.dateToString(dataDecorrenzaMassimaCalendar.getTime(), "dd/MM/yyyy")).show();
            return;
        }

        // The start date is checked again here, but at this point it has already been tested and
        // rewritten above.
        if (!checkInput()) {
            MessageUtils.getMessage(constraintLayoutSimulazioneDati, getString(R.string.input_non_valido)).show();
            return;
        }

        // Keeps the amount as typed in Constants, in addition to putting it in the filter.
        Constants.importoRataOriginale = editTextImportoRata.getText().toString();
        filtro.setImportoRata(editTextImportoRata.getText().toString());
        filtro.setCapitaleScadere(editTextRinnovoDaEstinguere.getText().toString());
        filtro.setPercentualeProvvigione(editTextProvvigione.getText().toString());
        // The fields show dates as dd/MM/yyyy, and the filter carries them as yyyy-MM-dd. These
        // calls convert each field to that form.
        filtro.setDataNascita(StringUtils.changeFormatOfDateString(editTextDataDiNascita, "dd/MM/yyyy", "yyyy-MM-dd"));
        filtro.setDataAssunzione(StringUtils.changeFormatOfDateString(editTextDataDiAssunzione, "dd/MM/yyyy", "yyyy-MM-dd"));
        filtro.setDataDecorrenza(StringUtils.changeFormatOfDateString(editTextDataDiDecorrenza, "dd/MM/yyyy", "yyyy-MM-dd"));
        // The radio buttons are read only at this point, and each is turned into a single-letter
        // code.
        filtro.setSesso(radioButtonUomo.isChecked() ? "M" : "F");
        filtro.setFlagDiretto(radioButtonDiretto.isChecked() ? "S" : "N");

        new AsyncWSGetPreventiviFinanziamento(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                if (output instanceof String) {
                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                } else {
                    // A String output is an error message. Otherwise the output is the list of
                    // quotes, which is stored with the filter so the next screen can read them.
                    if (((List) output).size() > 0) {
                        Constants.preventivi = (List) output;
                        Constants.filtroSimulazioneDTO = filtro;

                        // Uses NUOVA_SIMULAZIONE, so a RESULT_OK from that screen is handled in
                        // onActivityResult.
                        Intent intent = new Intent(getBaseContext(), SimulazionePreventiviActivity.class);
                        // The request code must match the check in onActivityResult.
                        startActivityForResult(intent, Constants.NUOVA_SIMULAZIONE);
                    } else {
                        MessageUtils.getMessage(constraintLayoutSimulazioneDati, getString(R.string.nessun_preventivo)).show();
                    }
                }
            }
        }, this, filtro).execute();
    }

    /**
     * Requires the three dates, agency, product, duration and instalment amount to be non-empty.
     * Commission and rinnovo da estinguere are not checked.
     */
    private boolean checkInput() {

        return !editTextDataDiNascita.getText().toString().isEmpty() &&
                !editTextDataDiAssunzione.getText().toString().isEmpty() &&
                !editTextDataDiDecorrenza.getText().toString().isEmpty() &&
                !editTextAgenzia.getText().toString().isEmpty() &&
                !editTextProdotto.getText().toString().isEmpty() &&
                !editTextDurata.getText().toString().isEmpty() &&
                !editTextImportoRata.getText().toString().isEmpty();
    }

    /**
     * Fetches the default start date from the server when the network is available. Without a
     * network it shows a message and makes no request.
     */
    private void recuperaDataDecorrenzaPratica() {

        // controlla la connessione di rete
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            MessageUtils.getMessage(floatingActionButtonAvanti, getString(R.string.msg_errore_connessione)).show();
            return;
        }

        new AsyncWSGetDataDecorrenzaPratica(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                if (output instanceof String) {
                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                } else {
                    KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);
                    // The same Date is stored in two formats: yyyy-MM-dd for the filter and
                    // dd/MM/yyyy for the field and for Constants.dataDecorrenzaIniziale.
                    filtro.setDataDecorrenza(StringUtils.dateToString((Date) output, "yyyy-MM-dd"));
                    Constants.dataDecorrenzaIniziale = StringUtils.dateToString((Date) output, "dd/MM/yyyy");
                    editTextDataDiDecorrenza.setText(StringUtils.dateToString((Date) output, "dd/MM/yyyy"));
                }
            }
        }, this).execute();
    }

    /**
     * Loads the operator's agencies and starts the agency, product group and duration chain.
     * Without a network it shows a message and stops.
     */
    private void recuperaAgenzia() {

        // controlla la connessione di rete
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            MessageUtils.getMessage(floatingActionButtonAvanti, getString(R.string.msg_errore_connessione)).show();
            return;
        }

        new AsyncWSFindAgenzieByOperatore(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                if (output instanceof String) {
                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                } else {
                    agenzie = (List<AgenziaDTO>) output;

                    // No agencies shows a message. Exactly one agency is filled in and its product
                    // groups are fetched at once. Two or more build a popup that opens when the
                    // agency field is tapped.
                    if (agenzie.size() == 0) {
                        MessageUtils.getMessage(constraintLayoutSimulazioneDati, getString(R.string.msg_agenzia_non_trovata)).show();
                        return;
                    }
                    // con un'unica agenzia la imposta direttamente
                    if (agenzie.size() == 1) {
                        editTextAgenzia.setText(agenzie.get(0).getDescrizione());
                        editTextAgenzia.setTag(agenzie.get(0));
                        // A single agency leaves nothing to choose, so the field is disabled and
                        // the agency stays fixed for this screen.
                        editTextAgenzia.setEnabled(false);
                        filtro.setCodiceAgenzia(agenzie.get(0).getCodice());
                        // azzera CodiceGruppoProdotto
                        filtro.setCodiceGruppoProdotto(null);
                        // azzera la Durata
                        filtro.setDurata(null);
                        Constants.durataOriginale = null;
                        // The commission field starts from the agency's default percentage. The
                        // user can still change it before pressing Avanti.
                        editTextProvvigione.setText(agenzie.get(0).getPercDefault());

                        editTextProdotto.setText("");
                        editTextDurata.setText("");

                        // recupera il ProdottoGruppoProdotto applicabile per l'agenzia e l'operatore
                        new AsyncWSFindGruppiProdottoByFiltro(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                if (output instanceof String) {
                                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                                } else {
                                    // The same three-way handling of product groups as in the
                                    // other callers, here for the single agency set automatically.
                                    gruppiProdotto = (List<GruppoProdottoDTO>) output;
                                    if (gruppiProdotto.size() == 0) {
                                        MessageUtils.getMessage(floatingActionButtonAvanti, getString(R.string.msg_gruppo_prodotto_non_trovato)).show();
                                        return;
                                    }

                                    // con un unico gruppo prodotto lo imposta direttamente
                                    if (gruppiProdotto.size() == 1) {
                                        editTextProdotto.setText(gruppiProdotto.get(0).getDescrizione());
                                        editTextProdotto.setTag(gruppiProdotto.get(0));
                                        editTextProdotto.setEnabled(false);
                                        filtro.setCodiceGruppoProdotto(gruppiProdotto.get(0).getCodice());
                                        recuperaDurate();
                                    } else {
                                        // serve un popup che mostra più Prodotti Gruppi prodotto
                                        createListPopupWindowGruppoProdotto();
                                    }
                                }
                            }
                        }, SimulazioneDatiActivity.this, filtro).execute();
                    } else {
                        // serve un popup che mostra più Agenzie
                        createListPopupWindowAgenzia();
                    }
                }
            }
        }, this).execute();
    }

    /**
     * Builds the agency list from the current agencies and attaches it to the agency field. The
     * popup does not open here; it opens when the field is tapped.
     */
    private void createListPopupWindowAgenzia() {

        KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);

        List<String> agenzieString = new ArrayList<>(agenzie.size());
        for (AgenziaDTO agenziaDTO : agenzie) {
            agenzieString.add(agenziaDTO.getDescrizione());
        }

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        // Item positions in the adapter match the indexes in agenzie, because the labels are added
        // in list order.
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, agenzieString));
        listPopupWindow.setAnchorView(editTextAgenzia);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(editTextAgenzia.getWidth());
        // Choosing an agency sets its code and default commission. It clears the product group and
        // duration, and then fetches the product groups for that agency.
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                editTextAgenzia.setText(agenzie.get(position).getDescrizione());
                filtro.setCodiceAgenzia(agenzie.get(position).getCodice());
                // azzera il CodiceGruppoProdotto
                filtro.setCodiceGruppoProdotto(null);
                // azzera la Durata
                filtro.setDurata(null);
                Constants.durataOriginale = null;
                editTextProvvigione.setText(agenzie.get(position).getPercDefault());

                editTextProdotto.setText("");
                editTextDurata.setText("");

                // The popup is closed before the request starts, so the callback can open another
                // popup without this one still showing.
                listPopupWindow.dismiss();

                // recupera il Prodotto e il GruppoProdotto descrizione in base all'Agenzia scelta
                new AsyncWSFindGruppiProdottoByFiltro(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        if (output instanceof String) {
                            MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                        } else {
                            gruppiProdotto = (List<GruppoProdottoDTO>) output;
                            if (gruppiProdotto.size() == 0) {
                                MessageUtils.getMessage(floatingActionButtonAvanti, getString(R.string.msg_gruppo_prodotto_non_trovato)).show();
                                return;
                            }
                            if (gruppiProdotto.size() == 1) {
                                // valorizza i campi Gruppo Prodotto e CodiceGruppoProdotto con gli unici dati recuperati
                                editTextProdotto.setText(gruppiProdotto.get(0).getDescrizione());
                                editTextProdotto.setTag(gruppiProdotto.get(0));
                                editTextProdotto.setEnabled(false);
                                filtro.setCodiceGruppoProdotto(gruppiProdotto.get(0).getCodice());
                                recuperaDurate();
                            } else {
                                // serve un popup che mostra più Prodotti Gruppi prodotto
                                createListPopupWindowGruppoProdotto();
                            }
                        }
                    }
                }, SimulazioneDatiActivity.this, filtro).execute();
            }
        });
        // Each call replaces the field's click listener, so a tap always opens the popup built
        // most recently.
        editTextAgenzia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftKeyboard(SimulazioneDatiActivity.this);
                listPopupWindow.show();
            }
        });
    }

    /**
     * Builds the product group popup from gruppiProdotto and attaches it to the product field. A
     * tap on the field opens it, and each choice clears the duration and loads new durations.
     */
    private void createListPopupWindowGruppoProdotto() {
        // An earlier single group may have locked the field.
        editTextProdotto.setEnabled(true);

        List<String> gruppiProdottoStr = new ArrayList<>(gruppiProdotto.size());
        for (GruppoProdottoDTO gruppoProdottoDTO : gruppiProdotto) {
            gruppiProdottoStr.add(gruppoProdottoDTO.getDescrizione());
        }

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, gruppiProdottoStr));
        listPopupWindow.setAnchorView(editTextProdotto);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(editTextProdotto.getWidth());
        // Choosing a group sets its code and clears the duration before the durations of that
        // group are fetched.
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                editTextProdotto.setText(gruppiProdotto.get(position).getDescrizione());
                filtro.setCodiceGruppoProdotto(gruppiProdotto.get(position).getCodice());
                // azzera il filtro Durata
                filtro.setDurata(null);
                Constants.durataOriginale = null;
                editTextDurata.setText("");
                listPopupWindow.dismiss();

                recuperaDurate();
            }
        });
        // This replaces any earlier listener on the product field, so only the newest list is
        // shown.
        editTextProdotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPopupWindow.show();
            }
        });
    }

    /**
     * Recupera le durate del gruppo prodotto scelto: una sola viene impostata direttamente, più
     * durate aprono il popup.
     */
    private void recuperaDurate() {
        new AsyncWSFindTabelleDurataByFiltro(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                if (output instanceof String) {
                    MessageUtils.getMessage(constraintLayoutSimulazioneDati, (String) output).show();
                } else {
                    tabellaDurata = (List<TabellaFinanziariaDurataDTO>) output;
                    if (tabellaDurata.isEmpty()) {
                        MessageUtils.getMessage(constraintLayoutSimulazioneDati, getString(R.string.msg_durata_non_trovata)).show();
                    } else if (tabellaDurata.size() == 1) {
                        // valorizza il campo Durata con l'unico dato recuperato
                        editTextDurata.setText(String.format(Locale.ITALY, "%d", tabellaDurata.get(0).getDurata()));
                        editTextDurata.setTag(tabellaDurata.get(0));
                        editTextDurata.setEnabled(false);
                        filtro.setDurata(tabellaDurata.get(0).getDurata());
                        // The chosen duration is also kept in Constants next to the one in the
                        // filter.
                        Constants.durataOriginale = tabellaDurata.get(0).getDurata();
                    } else {
                        // serve un popup che mostra più Durate
                        createListPopupWindowDurata();
                    }
                }
            }
        }, SimulazioneDatiActivity.this, filtro).execute();
    }

    /**
     * Builds the duration popup from tabellaDurata. Choosing an entry writes the duration to the
     * field, to the filter and to Constants.
     */
    private void createListPopupWindowDurata() {
        // An earlier single duration may have locked the field.
        editTextDurata.setEnabled(true);

        List<String> durataStr = new ArrayList<>(tabellaDurata.size());
        for (TabellaFinanziariaDurataDTO tabellaFinanziariaDurataDTO : tabellaDurata) {
            // The popup labels use toString, while the chosen value is written to the field with
            // %d. Both give the same digits for an integer duration.
            durataStr.add(tabellaFinanziariaDurataDTO.getDurata().toString());
        }

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, durataStr));
        listPopupWindow.setAnchorView(editTextDurata);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(editTextDurata.getWidth());
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                editTextDurata.setText(String.format(Locale.ITALY, "%d", tabellaDurata.get(position).getDurata()));
                filtro.setDurata(tabellaDurata.get(position).getDurata());
                Constants.durataOriginale = tabellaDurata.get(position).getDurata();
                listPopupWindow.dismiss();
            }
        });
        editTextDurata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPopupWindow.show();
            }
        });
    }

    /**
     * Writes the birth date as dd/MM/yyyy, adding zeros in front of the day and month when needed.
     * Day 5 and zero-based month 2 become "05/03".
     */
    protected void updateDisplayDataNascita() {

        String sYearNascita = "" + mYearNascita;
        String sDayNascita = mDayNascita < 10 ? "0" + mDayNascita : "" + mDayNascita;
        String sMonthNascita = (mMonthNascita + 1) < 10 ? "0" + (mMonthNascita + 1) : "" + (mMonthNascita + 1);

        // Years below 1000 get zeros in front: 950 becomes "0950" and 99 becomes "0099". Years of
        // 1000 or more are left as they are.
        if (mYearNascita < 1000) sYearNascita = "0" + mYearNascita;
        if (mYearNascita < 100) sYearNascita = "00" + mYearNascita;
        if (mYearNascita < 1) sYearNascita = "000" + mYearNascita;

        editTextDataDiNascita.setText(String.format("%s/%s/%s", sDayNascita, sMonthNascita, sYearNascita));
    }

    protected void updateDisplayDataAssunzione() {

        String sYearAssunzione = "" + mYearAssunzione;
        String sDayAssunzione = mDayAssunzione < 10 ? "0" + mDayAssunzione : "" + mDayAssunzione;
        String sMonthAssunzione = (mMonthAssunzione + 1) < 10 ? "0" + (mMonthAssunzione + 1) : "" + (mMonthAssunzione + 1);

        if (mYearAssunzione < 1000) sYearAssunzione = "0" + mYearAssunzione;
        if (mYearAssunzione < 100) sYearAssunzione = "00" + mYearAssunzione;
        if (mYearAssunzione < 1) sYearAssunzione = "000" + mYearAssunzione;

        editTextDataDiAssunzione.setText(String.format("%s/%s/%s", sDayAssunzione, sMonthAssunzione, sYearAssunzione));
    }

    /**
     * The day shown is always 01, even though mDayDecorrenza keeps the day that was picked. This
     * matches the first-of-month rule that Avanti applies.
     */
    protected void updateDisplayDataDecorrenza() {

        String sYearDecorrenza = "" + mYearDecorrenza;
        String sDayDecorrenza = "01";
        String sMonthDecorrenza = (mMonthDecorrenza + 1) < 10 ? "0" + (mMonthDecorrenza + 1) : "" + (mMonthDecorrenza + 1);

        if (mYearDecorrenza < 1000) sYearDecorrenza = "0" + mYearDecorrenza;
        if (mYearDecorrenza < 100) sYearDecorrenza = "00" + mYearDecorrenza;
        if (mYearDecorrenza < 1) sYearDecorrenza = "000" + mYearDecorrenza;

        editTextDataDiDecorrenza.setText(String.format("%s/%s/%s", sDayDecorrenza, sMonthDecorrenza, sYearDecorrenza));
    }

    /**
     * The Activity's managed dialogs call this only the first time each id is shown, and reuse
     * that dialog afterwards. The picker therefore starts from the values the fields held at that
     * first time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DATA_NASCITA:
                return new DatePickerDialog(this, mDateSetListenerDataNascita, mYearNascita, mMonthNascita, mDayNascita);
            case DIALOG_DATA_ASSUNZIONE:
                return new DatePickerDialog(this, mDateSetListenerDataAssunzione, mYearAssunzione, mMonthAssunzione, mDayAssunzione);
            case DIALOG_DATA_DECORRENZA:
                return new DatePickerDialog(this, mDateSetListenerDataDecorrenza, mYearDecorrenza, mMonthDecorrenza, mDayDecorrenza);
        }
        // Any id other than the three date ids creates no dialog.
        return null;
    }

    /**
     * Each listener stores the picked date in its own three fields and then rewrites the matching
     * text field.
     */
    protected final DatePickerDialog.OnDateSetListener mDateSetListenerDataNascita = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYearNascita = year;
            mMonthNascita = monthOfYear;
            mDayNascita = dayOfMonth;
            updateDisplayDataNascita();
        }
    };

    protected final DatePickerDialog.OnDateSetListener mDateSetListenerDataAssunzione = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYearAssunzione = year;
            mMonthAssunzione = monthOfYear;
            mDayAssunzione = dayOfMonth;
            updateDisplayDataAssunzione();
        }
    };

    /**
     * The picked day is stored here even though the displayed start date always uses day 01.
     */
    protected final DatePickerDialog.OnDateSetListener mDateSetListenerDataDecorrenza = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYearDecorrenza = year;
            mMonthDecorrenza = monthOfYear;
            mDayDecorrenza = dayOfMonth;
            updateDisplayDataDecorrenza();
        }
    };
}
