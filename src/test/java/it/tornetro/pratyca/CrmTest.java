/*
 * Drives the CRM screens end to end with Robolectric. Each test starts from the session set in
 * setUp and opens the contact list from HomeActivity, then searches, opens a contact card, edits
 * it or calls. Helpers chain: apriCrm clicks CRM on a new home and hands the started intent to
 * lista, which keeps the ActivityController so a test can recreate the list. righe renders each
 * adapter row to one string so whole lists compare as arrays. Constants fields are static and
 * shared by the screens, so setUp puts them back to a known state before each test.
 */
package it.tornetro.pratyca;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import it.tornetro.pratyca.utils.Constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRM: elenco, ricerca, apertura, chiamata, ultima simulazione e modifica dei contatti. */
@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    /**
     * Set by lista on every call, so it holds only the most recent list screen, the one recreate()
     * acts on.
     */
    private ActivityController<ListaContattiActivity> controlloElenco;

    @Before
    public void setUp() {
        Supporto.sessione("mario.rossi", "rossi2024");
        // Static fields outlive a single test in the same JVM, so they are reset here rather than
        // left from the previous test.
        Constants.utenteNop = false;
        Constants.contatto = null;
        Constants.contattoInserito = false;
    }

    /** Dalla home, il pulsante CRM apre l'elenco dei contatti dell'utente. */
    private ListaContattiActivity apriCrm() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonHomeCRM).performClick();
        Supporto.attendiTask();
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be read only once. lista then checks that it targets the list screen.
        return lista(shadowOf(home).getNextStartedActivity());
    }

    private ListaContattiActivity lista(Intent intent) {
        assertEquals(ListaContattiActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the list is
        // filled when it is returned.
        controlloElenco = Robolectric.buildActivity(ListaContattiActivity.class, intent).setup();
        return controlloElenco.get();
    }

    /** Le righe dell'elenco come "nominativo|data|codice fiscale". */
    private String[] righe(ListaContattiActivity activity) {
        ListView listView = activity.findViewById(R.id.listViewListaContattiContatti);
        String[] righe = new String[listView.getAdapter().getCount()];
        for (int i = 0; i < righe.length; i++) {
            // getView with a null convertView inflates a fresh row for each position. Reading rows
            // from the adapter covers every position, even ones the ListView has not laid out.
            View riga = listView.getAdapter().getView(i, null, listView);
            righe[i] = testo(riga, R.id.textViewListItemContattiNominativo) + "|"
                    + testo(riga, R.id.textViewListItemContattiDataDiNascita) + "|"
                    + testo(riga, R.id.textViewListItemContattiCodiceFiscale);
        }
        return righe;
    }

    private static String testo(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Cerca un codice fiscale con il pulsante Cerca e la finestra che apre. */
    private void cerca(ListaContattiActivity activity, String codiceFiscale) {
        activity.findViewById(R.id.floatingActionButtonListaContattiCerca).performClick();
        // Only the latest dialog is taken. The code goes into the first EditText found in its
        // window, then the positive button submits the search.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Supporto.trova(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(codiceFiscale);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Supporto.attendiTask();
    }

    /** Tocca la riga indicata e apre la scheda del contatto. */
    private SimulazioneSalvataggioActivity apriContatto(ListaContattiActivity activity, int posizione) {
        ListView listView = activity.findViewById(R.id.listViewListaContattiContatti);
        // performItemClick needs a row view, the position and the row id, all taken from the
        // adapter. It fires the list's item listener, which must start the contact card.
        listView.performItemClick(listView.getAdapter().getView(posizione, null, listView), posizione,
                listView.getAdapter().getItemId(posizione));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimulazioneSalvataggioActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SimulazioneSalvataggioActivity.class, intent).setup().get();
    }

    private static boolean visibile(SimulazioneSalvataggioActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void elencoMostraNominativoDataECodiceFiscaleAncheDopoUnaRotazione() {
        // Rows are compared in the order the adapter returns them, with dates shown as dd-MM-yyyy.
        String[] attese = {
                "Verdi Giuseppe|01-01-1970|VRDGPP70A01H501Z",
                "Bianchi Anna|01-08-1985|BNCNNA85M41F205X"};
        assertArrayEquals(attese, righe(apriCrm()));
        // Una rotazione ricrea la schermata con lo stesso elenco.
        controlloElenco.recreate();
        assertArrayEquals(attese, righe(controlloElenco.get()));
    }

    @Test
    public void ricercaPerCodiceFiscaleMostraSoloQuelContatto() {
        ListaContattiActivity elenco = apriCrm();
        cerca(elenco, "BNCNNA85M41F205X");
        // A match finishes the current list and starts a new one that holds only that contact. Its
        // intent goes to lista, which also replaces controlloElenco.
        assertTrue(elenco.isFinishing());
        ListaContattiActivity trovato = lista(shadowOf(elenco).getNextStartedActivity());
        assertArrayEquals(new String[]{"Bianchi Anna|01-08-1985|BNCNNA85M41F205X"}, righe(trovato));
    }

    @Test
    public void contattoApertoMostraDatiDocumentiChiamaEApreLUltimaSimulazione() throws Exception {
        // CALL_PHONE is granted first so the phone button calls straight away instead of asking;
        // the last test covers the case without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SimulazioneSalvataggioActivity scheda = apriContatto(apriCrm(), 0);

        EditText nome = scheda.findViewById(R.id.editTextSimulazioneSalvataggioNome);
        EditText codiceFiscale = scheda.findViewById(R.id.editTextSimulazioneSalvataggioCodiceFiscale);
        assertEquals("Giuseppe", nome.getText().toString());
        assertEquals("Verdi", testo(scheda.getWindow().getDecorView(), R.id.editTextSimulazioneSalvataggioCognome));
        assertEquals("VRDGPP70A01H501Z", codiceFiscale.getText().toString());
        assertEquals("giuseppe.verdi@example.it", testo(scheda.getWindow().getDecorView(), R.id.editTextSimulazioneSalvataggioEmail));
        // On an opened contact, name and tax code cannot take focus, while the flags show what the
        // back end holds.
        assertFalse(nome.isFocusable());
        assertFalse(codiceFiscale.isFocusable());
        assertTrue(((CheckBox) scheda.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag2)).isChecked());
        assertFalse(((CheckBox) scheda.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag3)).isChecked());
        // For an existing contact the insert button is hidden; changes go through the Modifica
        // button used in the next test.
        assertFalse(visibile(scheda, R.id.floatingActionButtonSimulazioneSalvataggioInserisci));

        // Documento di riconoscimento presente; codice fiscale, privacy e busta paga mancanti.
        assertTrue(visibile(scheda, R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV));
        // A present document shows the V icon, hides the X and has a card that is not clickable.
        // Missing documents show the X icon instead.
        assertFalse(visibile(scheda, R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoX));
        assertFalse(scheda.findViewById(R.id.cardViewSimulazioneSalvataggioDocumentoDiRiconoscimento).isClickable());
        assertTrue(visibile(scheda, R.id.imageViewSimulazioneSalvataggioCodiceFiscaleX));
        assertTrue(visibile(scheda, R.id.imageViewSimulazioneSalvataggioConsensoEPrivacyX));
        assertTrue(visibile(scheda, R.id.imageViewSimulazioneSalvataggioBustaPagaX));

        // Il pulsante del telefono chiama il numero.
        Button telefono = scheda.findViewById(R.id.buttonSimulazioneSalvataggioTelefono);
        assertTrue(visibile(scheda, R.id.buttonSimulazioneSalvataggioTelefono));
        telefono.performClick();
        Intent chiamata = shadowOf(scheda).getNextStartedActivity();
        // ACTION_CALL dials without the user confirming, unlike ACTION_DIAL, and that is why it
        // needs CALL_PHONE.
        assertEquals(Intent.ACTION_CALL, chiamata.getAction());
        assertEquals("tel:3331234567", chiamata.getDataString());

        // L'ultima simulazione finanziaria apre il PDF salvato nella cartella Download.
        assertTrue(visibile(scheda, R.id.cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria));
        scheda.findViewById(R.id.cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria).performClick();
        Intent pdf = shadowOf(scheda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        Uri uri = pdf.getData();
        // The PDF is shared as a content URI under the app's FileProvider authority, because file
        // URIs handed to other apps raise FileUriExposedException on recent Android targets.
        assertEquals("content", uri.getScheme());
        assertEquals("it.tornetro.pratyca.provider", uri.getAuthority());
        // Il percorso "download" del FileProvider è la cartella Download della memoria esterna.
        assertEquals("download", uri.getPathSegments().get(0));
        // The last path segment is the file name. Reading the file back from external Download
        // shows that it exists and starts with the four PDF header bytes.
        byte[] file = Files.readAllBytes(new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment()).toPath());
        assertEquals("%PDF", new String(Arrays.copyOf(file, 4), "US-ASCII"));
    }

    @Test
    public void modificaInviaIFlagEIlBackEndLiConserva() {
        SimulazioneSalvataggioActivity scheda = apriContatto(apriCrm(), 0);
        ((CheckBox) scheda.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag2)).setChecked(false);
        ((CheckBox) scheda.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag3)).setChecked(true);
        scheda.findViewById(R.id.floatingActionButtonSimulazioneSalvataggioModifica).performClick();
        Supporto.attendiTask();
        // The outcome is read from the snackbar text, which must match the contatto_aggiornato
        // string.
        assertEquals(scheda.getString(R.string.contatto_aggiornato), Supporto.snackbar(scheda));

        // Riaperto dalla home, il contatto ha i nuovi flag e ancora i suoi documenti.
        SimulazioneSalvataggioActivity riaperta = apriContatto(apriCrm(), 0);
        assertEquals("Giuseppe", testo(riaperta.getWindow().getDecorView(), R.id.editTextSimulazioneSalvataggioNome));
        assertFalse(((CheckBox) riaperta.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag2)).isChecked());
        assertTrue(((CheckBox) riaperta.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag3)).isChecked());
        // Flag1 was not touched and stays checked. The document and the last simulation also
        // survive the update.
        assertTrue(((CheckBox) riaperta.findViewById(R.id.checkBoxSimulazioneSalvataggioFlag1)).isChecked());
        assertTrue(visibile(riaperta, R.id.imageViewSimulazioneSalvataggioDocumentoDiRiconoscimentoV));
        assertTrue(visibile(riaperta, R.id.cardViewSimulazioneSalvataggioUltimaSimulazioneFinanziaria));
    }

    @Test
    public void codiceFiscaleSconosciutoEChiamataSenzaPermesso() {
        // Un codice fiscale sconosciuto lascia l'elenco com'è.
        ListaContattiActivity elenco = apriCrm();
        // A code that matches no one: a "Contatto non trovato" snackbar, the list does not finish,
        // nothing is started and both rows remain.
        cerca(elenco, "ZZZZZZ99Z99Z999Z");
        assertEquals("Contatto non trovato", Supporto.snackbar(elenco));
        assertFalse(elenco.isFinishing());
        assertNull(shadowOf(elenco).getNextStartedActivity());
        assertEquals(2, righe(elenco).length);

        // Senza CALL_PHONE il telefono chiede il permesso e non chiama.
        SimulazioneSalvataggioActivity scheda = apriContatto(elenco, 1);
        scheda.findViewById(R.id.buttonSimulazioneSalvataggioTelefono).performClick();
        // The permission request is recorded by the shadow and no answer is sent back, so the
        // activity never receives the grant.
        assertNotNull(shadowOf(scheda).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(scheda).getLastRequestedPermission().requestedPermissions);
        Intent avviata;
        // Drains every started intent: others may have been started, but none may be a call.
        while ((avviata = shadowOf(scheda).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_CALL.equals(avviata.getAction()));
        }
    }
}
