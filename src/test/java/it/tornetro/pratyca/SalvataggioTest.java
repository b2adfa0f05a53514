/*
 * Walks the quote flow from HomeActivity through SimulazioneDati, SimulazionePreventivi and
 * SimulazionePreventivo to SimulazioneSalvataggio, keeping every ActivityController in catena.
 * Later steps use catena to resume earlier screens or send them results. One test saves a new
 * contact with a photographed document and the quote PDF, then finds it in the CRM list. Another
 * opens an existing contact, runs a new simulation and checks that its quote is replaced. A third
 * checks the field validation and a contact the back end refuses. The static Constants fields that
 * carry contact and quote state between screens are reset before every test.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.crm.RowItemCRM;
import it.tornetro.pratyca.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Salvataggio di un preventivo: nuovo contatto con i suoi documenti, o sul contatto aperto. */
@RunWith(RobolectricTestRunner.class)
public class SalvataggioTest {

    /** Le schermate della simulazione aperte, in ordine. */
    private final List<ActivityController<?>> catena = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The session is opened before anything is built, because the home and the simulation read
        // it at setup.
        Supporto.sessione("mario.rossi", "rossi2024");
        // Come dopo il login di mario.rossi, che non è un utente NOP.
        Constants.utenteNop = false;
        // These static fields outlive a test; contattoInserito is asserted false later, and a
        // leftover contatto would change which flow the save screen takes.
        Constants.contattoInserito = false;
        Constants.contatto = null;
        Constants.isRicalcola = false;
    }

    private <T extends Activity> T avvia(Class<T> classe, Intent intent) {
        // Also acts as a navigation check: the test fails if the previous screen started a
        // different activity.
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(classe, intent).setup();
        // Adding the controller here is what gives catena its order; every screen a test opens
        // goes through avvia.
        catena.add(controller);
        return controller.get();
    }

    private static Intent prossima(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private HomeActivity home() {
        return avvia(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Dai dati della simulazione fino al preventivo con il PDF aperto e Salva visibile. */
    private SimulazionePreventivoActivity preventivo(Intent intent) {
        // The wait after setup lets the data screen's initial load finish before the product field
        // is used.
        SimulazioneDatiActivity dati = avvia(SimulazioneDatiActivity.class, intent);
        Supporto.attendiTask();
        clic(dati, R.id.editTextSimulazioneDatiProdotto);
        // Clicking the product field shows a popup whose content view is the ListView of product
        // groups.
        ListView gruppi = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < gruppi.getAdapter().getCount(); i++) {
            // The group is picked by its text rather than its position, so a change in list order
            // does not break the test.
            if ("Delegazione di pagamento".equals(gruppi.getAdapter().getItem(i))) {
                gruppi.performItemClick(null, i, i);
            }
        }
        Supporto.attendiTask();
        // Dates are typed as dd/MM/yyyy; the first test later expects the stored birth date to
        // start with "1975-03-15".
        scrivi(dati, R.id.editTextSimulazioneDatiDataDiNascita, "15/03/1975");
        scrivi(dati, R.id.editTextSimulazioneDatiDataDiAssunzione, "01/09/2000");
        scrivi(dati, R.id.editTextSimulazioneDatiImportoRata, "300");
        clic(dati, R.id.floatingActionButtonSimulazioneDatiAvanti);
        Supporto.attendiTask();

        SimulazionePreventiviActivity preventivi = avvia(SimulazionePreventiviActivity.class, prossima(dati));
        ((ListView) preventivi.findViewById(R.id.listViewSimulazionePreventiviPreventivi)).performItemClick(null, 0, 0);
        // Position 0 of the quotes list is clicked, so the first quote offered is always the one
        // saved.
        SimulazionePreventivoActivity preventivo = avvia(SimulazionePreventivoActivity.class, prossima(preventivi));
        clic(preventivo, R.id.floatingActionButtonSimulazionePreventivoDocumento);
        Supporto.attendiTask();
        Intent pdf = prossima(preventivo);
        // Opening the document must start ACTION_VIEW with type application/pdf, and only after
        // that is the Salva button expected to be visible.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", pdf.getAction() + " " + pdf.getType());
        assertEquals(View.VISIBLE, preventivo.findViewById(R.id.floatingActionButtonSimulazionePreventivoSalva).getVisibility());
        return preventivo;
    }

    private static void clic(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void scrivi(Activity activity, int id, String testo) {
        ((EditText) activity.findViewById(id)).setText(testo);
    }

    /**
     * Fills all required fields with valid values; the validation test then breaks them one at a
     * time from this state.
     */
    private static void compila(SimulazioneSalvataggioActivity s) {
        scrivi(s, R.id.editTextSimulazioneSalvataggioNome, "Luigi");
        scrivi(s, R.id.editTextSimulazioneSalvataggioCognome, "Rossi");
        scrivi(s, R.id.editTextSimulazioneSalvataggioCodiceFiscale, "RSSLGU75C15H501X");
        scrivi(s, R.id.editTextSimulazioneSalvataggioTelefono, "3401112233");
        scrivi(s, R.id.editTextSimulazioneSalvataggioEmail, "luigi.rossi@example.it");
        ((CheckBox) s.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag1)).setChecked(true);
    }

    /**
     * Salva on a quote reached from the home button starts the save screen; the contact flow
     * finishes instead, as the second test shows.
     */
    private SimulazioneSalvataggioActivity nuovoContatto(HomeActivity home) {
        clic(home, R.id.buttonHomeSimulazione);
        SimulazionePreventivoActivity preventivo = preventivo(prossima(home));
        clic(preventivo, R.id.floatingActionButtonSimulazionePreventivoSalva);
        return avvia(SimulazioneSalvataggioActivity.class, prossima(preventivo));
    }

    /** Il contatto col codice fiscale, come lo mostra la lista del CRM aperta dalla home. */
    private ContattoDTO crm(HomeActivity home, String codiceFiscale) {
        // Each call clicks CRM and adds another list screen to catena, then scans the rows by
        // codice fiscale and throws AssertionError if none matches.
        clic(home, R.id.buttonHomeCRM);
        Supporto.attendiTask();
        ListView lista = avvia(ListaContattiActivity.class, prossima(home)).findViewById(R.id.listViewListaContattiContatti);
        for (int i = 0; i < lista.getCount(); i++) {
            RowItemCRM riga = (RowItemCRM) lista.getItemAtPosition(i);
            if (riga.getCodiceFiscale().equals(codiceFiscale)) {
                return riga.getContatto();
            }
        }
        throw new AssertionError("contatto non trovato: " + codiceFiscale);
    }

    /**
     * Returns the document text of the single document of the given type, or null if there is
     * none; a second match fails the assert.
     */
    private static String documento(ContattoDTO contatto, String tipo) {
        String trovato = null;
        for (DocumentoDTO d : contatto.getDocumenti()) {
            if (d.getTipo().equals(tipo)) {
                assertTrue("un solo documento di tipo " + tipo, trovato == null);
                trovato = d.getDocumento();
            }
        }
        return trovato;
    }

    @Test
    public void nuovoContattoConDocumentoEPreventivoCompareNelCrm() throws Exception {
        HomeActivity home = home();
        SimulazioneSalvataggioActivity salvataggio = nuovoContatto(home);
        compila(salvataggio);
        // Read before saving, so the stored "81" document can be compared with this quote's PDF.
        String pdfPreventivo = Constants.preventivo.getDocumento();

        // Documento di riconoscimento: una foto dalla fotocamera diventa un PDF.
        clic(salvataggio, R.id.cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento);
        // The Intent is kept so the same one can be passed to receiveResult, as the save screen
        // expects for this request.
        Intent versoCarica = prossima(salvataggio);
        CaricaDocumentoActivity carica = avvia(CaricaDocumentoActivity.class, versoCarica);
        clic(carica, R.id.floatingActionButtonCaricaDocumentoAggiungiFoto);
        Intent scatto = prossima(carica);
        Uri foto = scatto.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(
                new File(carica.getExternalFilesDir(Environment.DIRECTORY_PICTURES), foto.getLastPathSegment()))) {
            // A small 60x40 JPEG is enough for the upload to turn into a PDF.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(carica).receiveResult(scatto, Activity.RESULT_OK, null);
        // No wait here: sending from this screen finishes it with RESULT_OK right away.
        clic(carica, R.id.floatingActionButtonCaricaDocumentoCaricaDocumento);
        assertTrue(carica.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(carica).getResultCode());
        shadowOf(salvataggio).receiveResult(versoCarica, Activity.RESULT_OK, null);
        // After RESULT_OK the "V" icon is shown and the "X" icon hidden on the document card.
        assertTrue(salvataggio.findViewById(R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV).isShown());
        assertFalse(salvataggio.findViewById(R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX).isShown());

        clic(salvataggio, R.id.floatingActionButtonSimulazioneSalvataggioInserisci);
        Supporto.attendiTask();
        // A successful insert shows contatto_caricato and finishes the save screen.
        assertEquals(salvataggio.getString(R.string.contatto_caricato), Supporto.snackbar(salvataggio));
        assertTrue(salvataggio.isFinishing());
        // Al ritorno ogni schermata della simulazione si chiude, fino alla home.
        for (ActivityController<?> c : catena.subList(1, 4)) {
            c.pause().resume();
            assertTrue(c.get().getClass().getSimpleName(), c.get().isFinishing());
        }
        // The home is resumed last and must stay open, because the CRM list is opened from it
        // next.
        catena.get(0).pause().resume();

        ContattoDTO nuovo = crm(home, "RSSLGU75C15H501X");
        assertEquals("Luigi Rossi 3401112233 luigi.rossi@example.it true", nuovo.getNome() + " " + nuovo.getCognome()
                + " " + nuovo.getTelefono() + " " + nuovo.getEmail() + " " + nuovo.getFlagP1());
        assertTrue(nuovo.getDataNascita().startsWith("1975-03-15"));
        // The "173" document is Base64; decoding it as ISO-8859-1 maps each byte to one char, so a
        // PDF starts with "%PDF".
        assertTrue(new String(android.util.Base64.decode(documento(nuovo, "173"), 0), "ISO-8859-1").startsWith("%PDF"));
        // The "81" document must be exactly the quote PDF read before saving.
        assertEquals(pdfPreventivo, documento(nuovo, "81"));
    }

    @Test
    public void nuovaSimulazioneDalContattoNeSostituisceIlPreventivo() {
        HomeActivity home = home();
        crm(home, "VRDGPP70A01H501Z");
        Activity lista = catena.get(1).get();
        ((ListView) lista.findViewById(R.id.listViewListaContattiContatti)).performItemClick(null, 0, 0);
        // catena.get(1) is the list opened by crm; clicking row 0 must select this contact into
        // Constants.contatto.
        assertEquals("VRDGPP70A01H501Z", Constants.contatto.getCodiceFiscale());
        SimulazioneSalvataggioActivity contatto = avvia(SimulazioneSalvataggioActivity.class, prossima(lista));
        // The old quote is taken from Constants.contatto before the new simulation replaces it.
        String vecchio = documento(Constants.contatto, "81");

        clic(contatto, R.id.floatingActionButtonSimulazioneSalvataggioNuovaSimulazione);
        SimulazionePreventivoActivity preventivo = preventivo(prossima(contatto));
        String nuovo = Constants.preventivo.getDocumento();
        assertNotEquals(vecchio, nuovo);
        clic(preventivo, R.id.floatingActionButtonSimulazionePreventivoSalva);
        // Reached from a contact, Salva ends the quote screen with RESULT_OK instead of opening a
        // save screen.
        assertTrue(preventivo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preventivo).getResultCode());
        // Il risultato risale la catena fino alla schermata del contatto.
        int n = catena.size();
        // With n entries, the loop feeds indices n−2 and n−3 (quotes, then data) the Intent of the
        // screen after each, and each must then finish.
        for (int i = n - 2; i >= n - 3; i--) {
            Activity a = catena.get(i).get();
            shadowOf(a).receiveResult(catena.get(i + 1).getIntent(), Activity.RESULT_OK, null);
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        // The new quote is already in Constants.contatto before Modifica sends it to the back end.
        assertEquals(nuovo, documento(Constants.contatto, "81"));

        clic(contatto, R.id.floatingActionButtonSimulazioneSalvataggioModifica);
        Supporto.attendiTask();
        assertEquals(contatto.getString(R.string.contatto_aggiornato), Supporto.snackbar(contatto));

        // Resuming the home and opening the CRM again reads the list anew, so the replaced quote
        // must come back from the back end.
        catena.get(0).pause().resume();
        assertEquals(nuovo, documento(crm(home, "VRDGPP70A01H501Z"), "81"));
    }

    @Test
    public void controlliDeiCampiEContattoRifiutato() {
        HomeActivity home = home();
        SimulazioneSalvataggioActivity s = nuovoContatto(home);
        compila(s);
        View inserisci = s.findViewById(R.id.floatingActionButtonSimulazioneSalvataggioInserisci);

        // Each of the four fields is emptied in turn and then restored, so exactly one field is
        // empty per click and the message uses its hint.
        for (int id : new int[]{R.id.editTextSimulazioneSalvataggioNome, R.id.editTextSimulazioneSalvataggioCognome,
                R.id.editTextSimulazioneSalvataggioTelefono, R.id.editTextSimulazioneSalvataggioEmail}) {
            EditText campo = s.findViewById(id);
            String valore = campo.getText().toString();
            campo.setText("");
            inserisci.performClick();
            assertEquals(s.getString(R.string.campo_vuoto, campo.getHint().toString()), Supporto.snackbar(s));
            campo.setText(valore);
        }

        // A 15-character codice fiscale is rejected with inserisciUnCodiceFiscaleValido; the
        // 16-character one is then put back.
        scrivi(s, R.id.editTextSimulazioneSalvataggioCodiceFiscale, "RSSLGU75C15H501");
        inserisci.performClick();
        assertEquals(s.getString(R.string.inserisciUnCodiceFiscaleValido), Supporto.snackbar(s));
        scrivi(s, R.id.editTextSimulazioneSalvataggioCodiceFiscale, "RSSLGU75C15H501X");

        CheckBox consenso = s.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag1);
        // With the consent box cleared the insert is refused; the screen must still be open after
        // all of these local checks.
        consenso.setChecked(false);
        inserisci.performClick();
        assertEquals(s.getString(R.string.ilConsensoAlTrattamentoDeiDatiPersonaliEObbligatorio), Supporto.snackbar(s));
        consenso.setChecked(true);
        assertFalse(s.isFinishing());

        // Un telefono di soli spazi passa il controllo dell'app ma il back end lo rifiuta.
        scrivi(s, R.id.editTextSimulazioneSalvataggioTelefono, " ");
        // This click does reach the back end, so its task is waited for before the snackbar is
        // read.
        inserisci.performClick();
        Supporto.attendiTask();
        assertEquals(s.getString(R.string.contatto_non_caricato), Supporto.snackbar(s));
        assertFalse(s.isFinishing());
        assertFalse(Constants.contattoInserito);
        // After the refusal the screen stays open, the flag stays false and Inserisci stays
        // visible, so the user can try again.
        assertEquals(View.VISIBLE, inserisci.getVisibility());
        // Il preventivo non resta fra i documenti da inviare, così un nuovo Inserisci non lo manda due volte.
        assertTrue(Constants.documentiTemp.isEmpty());
    }
}
