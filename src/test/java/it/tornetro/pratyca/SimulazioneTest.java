/*
 * Robolectric tests that drive the loan simulation from the data screen to the offer list and then
 * to one offer's detail, against the back end that Supporto starts and reseeds on every login.
 * Each flow begins with apri, which stores the data screen in dati. The helpers avanti, data and
 * rinnovo all act on that stored screen, so apri must run before them. avvia builds each activity
 * from the intent the app itself started, keeps its controller in controllo and waits until no
 * progress dialog is showing. The checks read both the widgets and the static Constants fields
 * that the app shares between screens.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import it.tornetro.pratyca.utils.Constants;

import static android.os.Looper.getMainLooper;
import static it.tornetro.pratyca.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Simulazione: dati, preventivi, dettaglio con ricalcolo e PDF, contro il back end sostitutivo. */
@RunWith(RobolectricTestRunner.class)
public class SimulazioneTest {

    /**
     * The data screen of the current test, set by apri directly or through preventivi; avanti,
     * data and rinnovo read it, so they fail if it has not been set yet.
     */
    private SimulazioneDatiActivity dati;
    /** Il controller dell'ultima activity avviata. */
    private static ActivityController<?> controllo;

    /**
     * Constants fields are static and survive from one test to the next in the same JVM, so these
     * flags are set back to false before each test to keep one test's flags out of the next.
     */
    @Before
    public void setUp() {
        Constants.contattoInserito = false;
        Constants.isRicalcola = false;
    }

    @Test
    public void datiValidiMostranoIPreventivi() {
        // An empty residual leaves the renewal field blank, so the list shows offers for a new
        // loan only.
        ListView lista = preventivi("").findViewById(listViewSimulazionePreventiviPreventivi);
        // The start date is prefilled with the 1st of next month; primoDelMese(1) builds the same
        // dd/MM/yyyy text from today's date.
        assertEquals(primoDelMese(1), testo(dati, editTextSimulazioneDatiDataDiDecorrenza));
        assertEquals("Tornetro Roma Centro", testo(dati, editTextSimulazioneDatiAgenzia));

        // This profile yields three offers; row 0 is checked here, and the detail tests open rows
        // 0 and 2.
        assertEquals(3, lista.getAdapter().getCount());
        View riga = lista.getAdapter().getView(0, null, lista);
        assertEquals("CQS Dipendenti Pubblici", testo(riga, textViewListItemPreventiviProdotto));
        // La colonna mostra la compagnia assicurativa, non la descrizione del tariffario.
        assertEquals("Cauzioni Laziali Danni", testo(riga, textViewListItemPreventiviAssicurazione));
        // Amounts use the Italian format, with a dot for thousands, a comma for decimals and the
        // euro sign after the number.
        assertEquals("24.031,14 €", testo(riga, textViewListItemPreventiviNettoErogato));
    }

    @Test
    public void datiMancantiDecorrenzaLontanaENessunPreventivo() {
        dati = apri("mario.rossi", "rossi2024");
        // Product and duration are still empty, so Avanti starts nothing, getNextStartedActivity
        // gives null and only the invalid-input snackbar appears.
        assertNull(avanti("10/05/1975"));
        assertEquals(dati.getString(R.string.input_non_valido), Supporto.snackbar(dati));

        scegli(dati, editTextSimulazioneDatiProdotto, "Cessione del quinto dello stipendio");
        scegli(dati, editTextSimulazioneDatiDurata, "120");
        data(editTextSimulazioneDatiDataDiDecorrenza, primoDelMese(7));
        // A start date seven months ahead is rejected, and the message names the 1st of the sixth
        // month as the latest date allowed.
        assertNull(avanti("10/05/1975"));
        assertEquals("La data di decorrenza deve essere minore o uguale di " + primoDelMese(6),
                Supporto.snackbar(dati));

        // A fine piano il cliente supera l'età massima di ogni prodotto.
        data(editTextSimulazioneDatiDataDiDecorrenza, primoDelMese(6));
        assertNull(avanti("10/05/1945"));
        assertEquals(dati.getString(R.string.nessun_preventivo), Supporto.snackbar(dati));
    }

    @Test
    public void rinnovoDaEstinguereCalcolaIlCapitaleResiduo() {
        dati = apri("mario.rossi", "rossi2024");
        // Called with no values, the dialog's fields stay empty, so Calcola reports that all
        // fields must be filled in.
        rinnovo();
        assertEquals("Valorizzare tutti i campi", Supporto.snackbar(dati));
        rinnovo("120", "60", "6.5", "300");
        // The result has a dot and two decimals, not the euro format, and it matches the present
        // value of 60 monthly payments of 300 at 6.5%/12: 300 × (1 − 1.0054167^−60) / 0.0054167 ≈
        // 15332.6.
        assertEquals("15332.60", testo(dati, editTextSimulazioneDatiRinnovoDaEstinguere));
    }

    @Test
    public void ilPreventivoSiRicalcolaEApreIlPdf() throws Exception {
        apriPreventivo(preventivi(""), 0);
        // Una rotazione ricrea la schermata, che si riempie di nuovo.
        controllo.recreate();
        // controllo still holds the detail screen's controller, because apriPreventivo called
        // avvia last; the recreated screen restarts its tasks, and the new instance must be taken
        // from the controller, not from the destroyed one.
        Supporto.attendiTask();
        SimulazionePreventivoActivity preventivo = (SimulazionePreventivoActivity) controllo.get();
        // 36.000 = 300 × 120 months, and the agency fee 900 = 2.50% of 36.000.
        assertEquals("24.031,14 € 36.000,00 € 9.220,86 € 2.50 900,00 € 6,20 % 8,35 % 9,01 %", importi(preventivo));
        // With nothing changed since the last calculation, Ricalcola stays hidden.
        assertFalse(ricalcola(preventivo).isVisible());

        // Documento: il PDF del preventivo finisce in Download e si apre.
        documento(preventivo).performClick();
        Supporto.attendiTask();
        // The PDF is built by a task; only after it finishes does the screen fire an ACTION_VIEW
        // intent for it.
        Intent pdf = shadowOf(preventivo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The file name is the last segment of the intent's URI, looked up under the Download
        // folder that Supporto.backend creates.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + pdf.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one character, so the binary PDF decodes without errors,
        // and the check looks only at the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Durata, rata e provvigione cambiate: Ricalcola al posto di Documento.
        scegli(preventivo, editTextSimulazionePreventivoDurata, "84");
        scrivi(preventivo, editTextSimulazionePreventivoImporto, "250");
        scrivi(preventivo, editTextSimulazionePreventivoPercentualeAgenzia, "3.00");
        assertTrue(ricalcola(preventivo).isVisible());
        // Documento is hidden with INVISIBLE, not GONE, while a new calculation is pending.
        assertEquals(View.INVISIBLE, documento(preventivo).getVisibility());

        // The click goes through the activity's menu handling, in the same way as a tap on the
        // toolbar action.
        shadowOf(preventivo).clickMenuItem(menuItemSimulazionePreventivoRicalcola);
        Supporto.attendiTask();
        // After the change, 21.000 = 250 × 84 months and 630 = 3.00% of 21.000; the net amount
        // drops with the shorter plan.
        assertEquals("15.168,46 € 21.000,00 € 3.998,54 € 3.00 630,00 € 6,20 % 9,36 % 10,22 %", importi(preventivo));
        // Constants.preventivo holds the recalculated offer, which keeps the insurance company
        // shown in the list.
        assertEquals("Cauzioni Laziali Danni", Constants.preventivo.getDescrizioneAssicurazioneImpCre());
        assertEquals(1, Constants.preventivo.getCheckAntiusura().size());
        assertEquals(View.VISIBLE, documento(preventivo).getVisibility());
    }

    @Test
    public void conUnResiduoICriteriDecidonoSeIlPreventivoSiApre() {
        // The residual of 5000 stays below the net amount of row 0, so the criteria pass and the
        // detail screen opens.
        SimulazionePreventiviActivity lista = preventivi("5000");
        apriPreventivo(lista, 0);
        assertEquals("Esito: true", Supporto.snackbar(lista));

        scrivi(dati, editTextSimulazioneDatiRinnovoDaEstinguere, "13000");
        // The same data screen is reused; avanti enters the dates and the installment again and
        // presses Avanti.
        lista = avvia(SimulazionePreventiviActivity.class, avanti("10/05/1975"));
        ((ListView) lista.findViewById(listViewSimulazionePreventiviPreventivi)).performItemClick(null, 0, 0);
        Supporto.attendiTask();
        // Net 24.031,14 minus the residual of 13000 leaves 11031.14, below 13000, so no detail
        // screen is started.
        assertNull(shadowOf(lista).getNextStartedActivity());
        assertEquals("Esito: false", Supporto.snackbar(lista));
        View log = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The failing criterion is shown in a dialog whose message is the standard
        // android.R.id.message view.
        assertEquals("netto 11031.14 < residuo 13000.00", testo(log, android.R.id.message));
    }

    @Test
    public void antiusuraFallitaNascondeNettoEDocumentoEPercentualeAMetaNonRicalcola() {
        // Riga 2: CQS Piccole Imprese, il cui TEG supera la soglia.
        SimulazionePreventivoActivity preventivo = apriPreventivo(preventivi(""), 2);
        // When the check fails, the net amount is replaced by "--" instead of a figure.
        assertEquals("--", testo(preventivo, textViewSimulazionePreventivoNettoErogato));
        assertEquals(View.INVISIBLE, documento(preventivo).getVisibility());
        assertEquals(preventivo.getString(R.string.msg_check_antiusura), Supporto.snackbar(preventivo));

        // Un numero a metà non si confronta col massimo e non si ricalcola.
        scrivi(preventivo, editTextSimulazionePreventivoPercentualeAgenzia, ".");
        // A lone "." is not a number, so recalculation stops at input validation with no call to
        // the back end.
        shadowOf(preventivo).clickMenuItem(menuItemSimulazionePreventivoRicalcola);
        assertEquals(preventivo.getString(R.string.input_non_valido), Supporto.snackbar(preventivo));
    }

    @Test
    public void laCascataApplicaLaSceltaUnicaEApreIlPopupSeSonoPiu() {
        // Una sola agenzia con un solo gruppo: gruppo e durata si compilano da soli.
        dati = apri("franco.bruni", "bruni2024");
        // With one agency and one group, the product and the 120-month duration are filled in with
        // no popup.
        assertEquals("Delegazione di pagamento", testo(dati, editTextSimulazioneDatiProdotto));
        assertEquals("120", testo(dati, editTextSimulazioneDatiDurata));
        // Il sesso azzera gruppo e durata, che tornano da soli.
        dati.findViewById(radioButtonSimulazioneDatiDonna).performClick();
        Supporto.attendiTask();
        assertEquals("120", testo(dati, editTextSimulazioneDatiDurata));
        // The values filled in automatically are enough for Avanti to start the offer list.
        assertNotNull(avanti("10/05/1975"));

        // Più agenzie: popup; la scelta porta la sua provvigione e i suoi gruppi. Un gruppo o una
        // durata unica blocca il campo, che la scelta seguente con più voci sblocca.
        dati = apri("A1_giulia.verdi", "a1life2024");
        scegli(dati, editTextSimulazioneDatiAgenzia, "A1 Life Torino");
        // A Torino group list with one entry fills the product and disables the field.
        assertFalse(dati.findViewById(editTextSimulazioneDatiProdotto).isEnabled());
        scegli(dati, editTextSimulazioneDatiAgenzia, "A1 Life Milano");
        assertEquals("3.00", testo(dati, editTextSimulazioneDatiProvvigione));
        assertTrue(dati.findViewById(editTextSimulazioneDatiProdotto).isEnabled());
        scegli(dati, editTextSimulazioneDatiProdotto, "Delegazione di pagamento");
        assertEquals("120", testo(dati, editTextSimulazioneDatiDurata));
        assertFalse(dati.findViewById(editTextSimulazioneDatiDurata).isEnabled());
        scegli(dati, editTextSimulazioneDatiProdotto, "Cessione del quinto dello stipendio");
        assertTrue(dati.findViewById(editTextSimulazioneDatiDurata).isEnabled());
    }

    /** Dalla home preme Simulazione e attende la decorrenza e la cascata. */
    private static SimulazioneDatiActivity apri(String utente, String password) {
        // sessione also starts and reseeds the back end, so each call to apri begins from the same
        // data.
        Supporto.sessione(utente, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonHomeSimulazione).performClick();
        // The data screen is built from the intent that the home screen started, not from a new
        // one.
        return avvia(SimulazioneDatiActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Costruisce l'activity che l'app ha avviato e ne attende i task. */
    private static <T extends Activity> T avvia(Class<T> classe, Intent intent) {
        // If nothing was started, intent is null and getComponent throws a NullPointerException,
        // which also fails the test.
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the app's own intent, so its extras reach the
        // screen.
        controllo = Robolectric.buildActivity(classe, intent).setup();
        // Waits for the tasks started while the screen was being created, such as the cascade that
        // loads the agencies.
        Supporto.attendiTask();
        return classe.cast(controllo.get());
    }

    /** mario.rossi, uomo, CQS a 120 mesi, rata 300: la lista dei preventivi. */
    private SimulazionePreventiviActivity preventivi(String rinnovo) {
        dati = apri("mario.rossi", "rossi2024");
        // Choosing the sex clears group and duration, so it has to come before the two choices
        // that follow.
        dati.findViewById(radioButtonSimulazioneDatiUomo).performClick();
        Supporto.attendiTask();
        scegli(dati, editTextSimulazioneDatiProdotto, "Cessione del quinto dello stipendio");
        scegli(dati, editTextSimulazioneDatiDurata, "120");
        // An empty string clears the renewal field.
        scrivi(dati, editTextSimulazioneDatiRinnovoDaEstinguere, rinnovo);
        return avvia(SimulazionePreventiviActivity.class, avanti("10/05/1975"));
    }

    /** Date col picker, rata 300 e Avanti: l'activity avviata, o null. */
    private Intent avanti(String nascita) {
        data(editTextSimulazioneDatiDataDiNascita, nascita);
        data(editTextSimulazioneDatiDataDiAssunzione, "01/09/2000");
        scrivi(dati, editTextSimulazioneDatiImportoRata, "300");
        dati.findViewById(floatingActionButtonSimulazioneDatiAvanti).performClick();
        Supporto.attendiTask();
        // Gives the activity that Avanti started, or null when validation blocked it, and removes
        // it from the shadow's queue.
        return shadowOf(dati).getNextStartedActivity();
    }

    private static SimulazionePreventivoActivity apriPreventivo(SimulazionePreventiviActivity lista, int riga) {
        ((ListView) lista.findViewById(listViewSimulazionePreventiviPreventivi)).performItemClick(null, riga, riga);
        Supporto.attendiTask();
        return avvia(SimulazionePreventivoActivity.class, shadowOf(lista).getNextStartedActivity());
    }

    /** Tocca il campo della data e la sceglie nel DatePickerDialog. */
    private void data(int campo, String ggMmAaaa) {
        dati.findViewById(campo).performClick();
        String[] p = ggMmAaaa.split("/");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero: "10/05/1975" gives updateDate(1975, 4, 10).
        picker.updateDate(Integer.parseInt(p[2]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks that the positive button posted, so the field shows the chosen date
        // before the next step.
        shadowOf(getMainLooper()).idle();
    }

    /** Tocca il campo e sceglie la voce nel popup (ListPopupWindow) che si apre. */
    private static void scegli(Activity activity, int campo, String voce) {
        activity.findViewById(campo).performClick();
        // The popup has its own window, and the last one added is the one that just opened.
        List<View> finestre = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView popup = Supporto.trova(finestre.get(finestre.size() - 1), ListView.class).get(0);
        int i = 0;
        // The adapter's items are compared with equals, so each must be a String equal to voce.
        while (!voce.equals(popup.getAdapter().getItem(i))) {
            i++; // oltre l'ultima voce: il popup non la offre
        }
        popup.performItemClick(null, i, i);
        Supporto.attendiTask();
    }

    /** Apre il dialog del rinnovo, ne scrive i quattro campi e preme Calcola. */
    private void rinnovo(String... valori) {
        dati.findViewById(floatingActionButtonSimulazioneDatiCalcolaRinnovoDaEstinguere).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditTexts come in view-tree order, so values fill them from the first; fields beyond
        // the number of values are left untouched.
        List<EditText> campi = Supporto.trova(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < valori.length; i++) {
            campi.get(i).setText(valori[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Supporto.attendiTask();
    }

    private static View documento(Activity preventivo) {
        return preventivo.findViewById(floatingActionButtonSimulazionePreventivoDocumento);
    }

    private static MenuItem ricalcola(Activity preventivo) {
        // The item is looked up in the Toolbar's menu, where the screen's menu appears.
        return ((Toolbar) preventivo.findViewById(toolbarSimulazionePreventivo)).getMenu()
                .findItem(menuItemSimulazionePreventivoRicalcola);
    }

    private static String primoDelMese(int mesiAvanti) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.MONTH, mesiAvanti);
        // The same Calendar fills both the month (%tm, two digits) and the year (%tY); the day is
        // always 01, and Calendar.add moves a December to the January of the next year.
        return String.format("01/%1$tm/%1$tY", data);
    }

    /** Netto, montante, interessi, percentuale e compenso agenzia, TAN, TEG, TAEG. */
    private static String importi(Activity preventivo) {
        // The values are joined with single spaces in the order of the ids; the agency percentage
        // is an EditText, so its raw text, such as "2.50", appears.
        return IntStream.of(textViewSimulazionePreventivoNettoErogato, textViewSimulazionePreventivoMontante,
                textViewSimulazionePreventivoInteressi, editTextSimulazionePreventivoPercentualeAgenzia,
                textViewSimulazionePreventivoImportoAgenzia, textViewSimulazionePreventivoTAN,
                textViewSimulazionePreventivoTEG, textViewSimulazionePreventivoTAEG)
                .mapToObj(id -> testo(preventivo, id)).collect(Collectors.joining(" "));
    }

    private static void scrivi(Activity activity, int id, String testo) {
        ((EditText) activity.findViewById(id)).setText(testo);
    }

    private static String testo(Activity activity, int id) {
        // Going through the decor view lets this helper share code with the overload that reads
        // list rows and dialogs.
        return testo(activity.getWindow().getDecorView(), id);
    }

    private static String testo(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
