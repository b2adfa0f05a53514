/*
 * Exercises practice search and details in PraticaActivity, plus photo upload in
 * CaricaDocumentoActivity. The helpers open the search from the home or from the menu and type the
 * number into an AlertDialog through scrivi. A successful search finishes the current
 * PraticaActivity and starts a new one, so the tests keep rebuilding the activity from the Intent
 * it started. Document rows are read back as "title +" or "title -" from their icons. For uploads,
 * the test writes a JPEG where the camera Intent's EXTRA_OUTPUT points, returns RESULT_OK, and
 * counts the pages of the PDF that results.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

import it.tornetro.pratyca.utils.Constants;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** Pratica: ricerca e dettagli, documenti da foto e note, contro il back end sostitutivo. */
@RunWith(RobolectricTestRunner.class)
public class PraticaTest {

    @Before
    public void setUp() {
        // Each test starts from a session for mario.rossi; the helpers below build the home with
        // no Intent, so they depend on this session.
        Supporto.sessione("mario.rossi", "rossi2024");
        // The field is static and survives between tests in the same JVM, so it is reset to the
        // value a non-NOP user like mario.rossi would have.
        Constants.utenteNop = false;
    }

    @Test
    public void cercaPraticaDallaHomeMostraIDettagliFormattati() {
        // A search for "123456" shows in the title padded to ten digits, as "0000123456".
        PraticaActivity pratica = cerca(dallaHome(), "123456");

        Toolbar toolbar = pratica.findViewById(R.id.toolbarPratica);
        assertEquals("Pratica 0000123456", toolbar.getTitle().toString());
        assertEquals("Dettagli", toolbar.getSubtitle().toString());
        List<String> campi = new ArrayList<>();
        // Each name is appended to "textViewPraticaDettagli" and resolved with getIdentifier; a
        // renamed id resolves to 0, findViewById then returns null, and testo throws.
        for (String campo : ("Cedente NumeroRate ImportoRata Montante TAN TEG TAEG SoggettoPagante Prodotto Stato "
                + "DataCaricamento DataPerfezionamento DataDecorrenza").split(" ")) {
            campi.add(testo(pratica.getWindow().getDecorView(), pratica.getResources()
                    .getIdentifier("textViewPraticaDettagli" + campo, "id", pratica.getPackageName())));
        }
        // The expected values show the formatting rules: comma decimals, dot thousands, a " €" or
        // " %" suffix, and dates as dd-MM-yyyy.
        assertEquals(Arrays.asList("VERDI GIUSEPPE", "120", "350,00 €", "42.000,00 €", "6,20 %", "8,30 %",
                "8,97 %", "MINISTERO DELL'ISTRUZIONE", "CQS Dipendenti Pubblici", "Perfezionata", "04-03-2024",
                "15-04-2024", "01-05-2024"), campi);
    }

    @Test
    public void documentiCaricatiDaFotoInUnPdf() throws Exception {
        PraticaActivity pratica = cerca(dallaHome(), "123456");
        assertEquals(Arrays.asList("Documento di riconoscimento +", "Codice fiscale -", "Busta paga +",
                "Certificato di stipendio -"), documenti(pratica));

        // Un documento mancante: la scheda apre il caricamento col suo tipo e titolo.
        documentazione(pratica).performItemClick(null, 1, 1);
        // Position 1 is the missing "Codice fiscale", so clicking it starts the upload for a
        // result, carrying its type and title as extras.
        CaricaDocumentoActivity carica = carica(pratica);
        assertEquals("174", carica.getIntent().getStringExtra("tipo"));
        assertEquals("Codice fiscale", carica.getIntent().getStringExtra("titolo"));
        View pulsante = carica.findViewById(R.id.floatingActionButtonCaricaDocumentoCaricaDocumento);
        // The send button stays INVISIBLE until at least one photo is shown, and becomes VISIBLE
        // after the first one.
        assertEquals(View.INVISIBLE, pulsante.getVisibility());

        Bitmap prima = scatta(carica);
        assertTrue(shadowOf(prima).getDescription().contains("mipmap/tornetro_logo"));
        assertEquals(View.VISIBLE, pulsante.getVisibility());
        // Two photos are taken, so the swipes have somewhere to move and the PDF should have two
        // pages.
        Bitmap seconda = scatta(carica);

        // Il primo swipe a destra torna alla foto precedente, lo swipe a sinistra alla successiva.
        ImageView foto = carica.findViewById(R.id.imageViewCaricaDocumentoDocumento);
        // A 100→400 swipe goes back to the first photo and 400→100 forward again; assertSame
        // requires the very same Bitmap objects, not equal copies.
        swipe(foto, 100, 400);
        assertSame(prima, ((BitmapDrawable) foto.getDrawable()).getBitmap());
        swipe(foto, 400, 100);
        assertSame(seconda, ((BitmapDrawable) foto.getDrawable()).getBitmap());

        invia(carica);
        // Only .pdf files in external Pictures are listed, and the first one is expected to hold
        // one page per photo: 2.
        File[] pdf = carica.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(2, new PdfReader(pdf[0].getPath()).getNumberOfPages());

        // Tornati sulla scheda il documento è presente.
        shadowOf(pratica).receiveResult(carica.getIntent(), Activity.RESULT_OK, null);
        // A RESULT_OK from the upload makes the practice finish and restart itself, so the
        // document is checked on the new instance built from the Intent it started.
        assertTrue(pratica.isFinishing());
        pratica = buildActivity(PraticaActivity.class, shadowOf(pratica).getNextStartedActivity()).setup().get();
        assertEquals("Codice fiscale +", documenti(pratica).get(1));

        // Un nuovo documento dal pulsante della scheda, col titolo scritto.
        pratica.findViewById(R.id.floatingActionButtonTabPraticaDocumentazioneCaricaDocumento).performClick();
        // The tab's button first asks for a title in a dialog; once it is confirmed, the upload
        // starts with type "51" rather than a type from the list.
        scrivi("Contratto firmato");
        carica = carica(pratica);
        assertEquals("51", carica.getIntent().getStringExtra("tipo"));
        scatta(carica);
        invia(carica);

        // La ricerca successiva li legge entrambi dal back end.
        assertEquals(Arrays.asList("Documento di riconoscimento +", "Codice fiscale +", "Busta paga +",
                "Certificato di stipendio -", "Contratto firmato +"), documenti(dalMenu(pratica, "123456")));
    }

    @Test
    public void notaAggiuntaCompareDallaPraticaRicaricata() throws Exception {
        PraticaActivity pratica = cerca(dallaHome(), "123456");
        // The notes list is reached by moving the pager to page 2; it starts with 3 notes, the top
        // one by "backoffice.roma".
        ListView note = schedaNote(pratica);
        assertEquals(3, note.getAdapter().getCount());
        assertEquals("backoffice.roma", testo(note.getAdapter().getView(0, null, note), R.id.textViewListItemNoteUtente));

        pratica.findViewById(R.id.floatingActionButtonTabPraticaNoteAggiungiNota).performClick();
        scrivi("Cliente richiamato: invia il CF domani.");

        // The count goes from 3 to 4 and the new note is at row 0, so the newest note is listed
        // first.
        assertEquals(4, note.getAdapter().getCount());
        View nuova = note.getAdapter().getView(0, null, note);
        assertEquals("mario.rossi", testo(nuova, R.id.textViewListItemNoteUtente));
        assertEquals("Cliente richiamato: invia il CF domani.", testo(nuova, R.id.textViewListItemNoteTesto));
        String data = testo(nuova, R.id.textViewMistItemNoteData);
        // The date is parsed as "dd-MM-yyyy HH:mm" in Locale.ITALY; the 120000 ms (two minute)
        // window covers the lost seconds and a minute that rolls over during the test.
        long letta = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ITALY).parse(data).getTime();
        assertTrue(data, Math.abs(System.currentTimeMillis() - letta) < 120000);

        // Alla ricerca successiva l'ultima nota è dell'utente stesso: nessun pallino.
        assertEquals("Note", etichettaNote(dalMenu(pratica, "123456")));
    }

    @Test
    public void numeroSconosciutoDocumentoPresenteDataMancanteEPallinoDelleNote() {
        PraticaActivity pratica = dallaHome();
        // An unknown number starts nothing, so cerca returns null, the activity stays open, and
        // the snackbar shows msg_errore_pratica.
        assertNull(cerca(pratica, "999999"));
        assertEquals(pratica.getString(R.string.msg_errore_pratica), Supporto.snackbar(pratica));

        // Il menu riapre la ricerca. Ultima nota di un altro utente: di 20 giorni fa nessun
        // pallino, di un giorno fa sì; nessuna nota, nessun pallino.
        pratica = dalMenu(pratica, "234567");
        // A missing perfection date is shown as "--", not as an empty string.
        assertEquals("--", testo(pratica.getWindow().getDecorView(), R.id.textViewPraticaDettagliDataPerfezionamento));
        assertEquals("Note", etichettaNote(pratica));
        pratica = dalMenu(pratica, "123456");
        assertEquals("Note \u25CF", etichettaNote(pratica));
        // Toccare un documento presente non apre nulla.
        documentazione(pratica).performItemClick(null, 0, 0);
        // Row 0 is already present, so clicking it starts no activity.
        assertNull(shadowOf(pratica).getNextStartedActivity());
        // Uscire dal caricamento senza inviare lascia il documento mancante.
        documentazione(pratica).performItemClick(null, 1, 1);
        // With RESULT_CANCELED the practice does not finish, unlike RESULT_OK, and row 1 stays
        // "-".
        shadowOf(pratica).receiveResult(shadowOf(pratica).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(pratica.isFinishing());
        assertEquals("Codice fiscale -", documenti(pratica).get(1));
        pratica = dalMenu(pratica, "345678");
        assertEquals("Note", etichettaNote(pratica));
        // "345678" has no notes: an empty adapter and a label with no dot.
        assertEquals(0, schedaNote(pratica).getAdapter().getCount());
    }

    private static PraticaActivity dallaHome() {
        HomeActivity home = buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonHomePratica).performClick();
        // The practice is built from the Intent the Pratica button started, so it sees the same
        // extras a real tap would give.
        return buildActivity(PraticaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static PraticaActivity dalMenu(PraticaActivity pratica, String numero) {
        // The search menu item opens the same number dialog that cerca fills in.
        shadowOf(pratica).clickMenuItem(R.id.menuItemPraticaCerca);
        return cerca(pratica, numero);
    }

    /** La pratica che la ricerca riavvia, o null. */
    private static PraticaActivity cerca(PraticaActivity activity, String numero) {
        scrivi(numero);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // A found practice must finish the searching activity, so searches replace the screen
        // rather than stack new ones on it.
        assertTrue(activity.isFinishing());
        return buildActivity(PraticaActivity.class, intent).setup().get();
    }

    /** Scrive nel dialogo aperto, conferma e attende il task. */
    private static void scrivi(String testo) {
        // Idling the main looper first lets any posted work show the dialog before getLatestDialog
        // is read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // The text goes into the first EditText found in the dialog's views.
        Supporto.trova(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(testo);
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Supporto.attendiTask();
    }

    private static String testo(View radice, int id) {
        return ((TextView) radice.findViewById(id)).getText().toString();
    }

    private static ListView documentazione(PraticaActivity pratica) {
        return pratica.findViewById(R.id.listViewTabPraticaDocumentazioneDocumenti);
    }

    /** Titolo e " +" se si vede l'icona di presente, " -" se si vede quella di assente. */
    private static List<String> documenti(PraticaActivity pratica) {
        ListView lista = documentazione(pratica);
        List<String> righe = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // A null convertView makes each row freshly built from the adapter's current data.
            View riga = lista.getAdapter().getView(i, null, lista);
            boolean presente = riga.findViewById(R.id.imageViewListItemDocumentazionePresente).getVisibility() == View.VISIBLE;
            // Exactly one of the two icons must be visible; a row with both or neither fails here.
            assertEquals(!presente, riga.findViewById(R.id.imageViewListItemDocumentazioneAssente).getVisibility() == View.VISIBLE);
            righe.add(testo(riga, R.id.textViewListItemDocumentazioneTitolo) + (presente ? " +" : " -"));
        }
        return righe;
    }

    private static ListView schedaNote(PraticaActivity pratica) {
        ((ViewPager) pratica.findViewById(R.id.viewPagerPratica)).setCurrentItem(2);
        // After the page change, idling lets page 2 build its views before the list is looked up.
        shadowOf(getMainLooper()).idle();
        return pratica.findViewById(R.id.listViewTabPraticaNoteNote);
    }

    private static String etichettaNote(PraticaActivity pratica) {
        return ((TabLayout) pratica.findViewById(R.id.tabLayoutPratica)).getTabAt(2).getText().toString();
    }

    private static CaricaDocumentoActivity carica(Activity da) {
        // Only activities started for a result are taken here, and they must carry "fromActivity"
        // = "pratica".
        Intent intent = shadowOf(da).getNextStartedActivityForResult().intent;
        assertEquals("pratica", intent.getStringExtra("fromActivity"));
        return buildActivity(CaricaDocumentoActivity.class, intent).setup().get();
    }

    /** La fotocamera scrive la foto nel file dell'URI di EXTRA_OUTPUT e risponde OK. */
    private static Bitmap scatta(CaricaDocumentoActivity carica) throws Exception {
        carica.findViewById(R.id.floatingActionButtonCaricaDocumentoAggiungiFoto).performClick();
        Intent richiesta = shadowOf(carica).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, richiesta.getAction());
        // "immagini" nell'URI del FileProvider è getExternalFilesDir(Pictures).
        String nome = ((android.net.Uri) richiesta.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        try (FileOutputStream out = new FileOutputStream(new File(carica.getExternalFilesDir(Environment.DIRECTORY_PICTURES), nome))) {
            // A blank 640x480 bitmap is saved as a JPEG at quality 90 before RESULT_OK is sent, so
            // the activity finds the file already written when it loads it.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(carica).receiveResult(richiesta, Activity.RESULT_OK, null);
        // Returns the bitmap that is now displayed, so callers can later compare photos with
        // assertSame.
        return ((BitmapDrawable) ((ImageView) carica.findViewById(R.id.imageViewCaricaDocumentoDocumento)).getDrawable()).getBitmap();
    }

    private static void invia(CaricaDocumentoActivity carica) {
        carica.findViewById(R.id.floatingActionButtonCaricaDocumentoCaricaDocumento).performClick();
        Supporto.attendiTask();
        // Sending must end the upload with RESULT_OK once its task is done; tests then pass that
        // result back to the practice themselves.
        assertTrue(carica.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(carica).getResultCode());
    }

    /** Da x1 a x2 in 40 ms: un fling per l'OnSwipeTouchListener dell'immagine. */
    private static void swipe(View view, float x1, float x2) {
        // All three events share y = 200 and are 20 ms apart; the x move is x2 − x1, so 100→400 is
        // 300 px in 40 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 200, 0));
    }
}
