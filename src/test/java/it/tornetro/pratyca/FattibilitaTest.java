/*
 * Walks the feasibility wizard from HomeActivity through screens 1 to 5, plus the quinto
 * calculator, and checks texts, visibility and navigation. premi clicks a button and builds the
 * activity from the intent the screen started. clic follows a click with Supporto.attendiTask.
 * scegli idles the main looper so spinner listeners run. Expected dates are computed from the
 * current Calendar so they stay valid as time passes. One test moves the JVM-wide default
 * TimeZone, which tearDown restores, and setUp clears the static Constants fields the screens
 * share.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Year;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import it.tornetro.pratyca.note.RowItemNote;
import it.tornetro.pratyca.utils.Constants;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static it.tornetro.pratyca.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Fattibilità (schermate 1-5) e Calcolo del V, contro il back end sostitutivo. */
@RunWith(RobolectricTestRunner.class)
public class FattibilitaTest {

    /**
     * JUnit builds a new instance for each test, so this captures the zone before the test can
     * change it.
     */
    private final TimeZone fuso = TimeZone.getDefault();
    /**
     * Taken at construction, before oggiAFineMese can shift the zone. Birth years and decorrenza
     * years below are relative to it.
     */
    private final int anno = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() {
        Supporto.sessione("mario.rossi", "rossi2024");
        Constants.aBCoD = "";
        Constants.aBCoDPrev = "";
        Constants.calDataDecorrenzaNew = null;
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault is process-wide. Without this, later tests would see the shifted
        // clock.
        TimeZone.setDefault(fuso);
    }

    private static <T extends Activity> T avvia(Class<T> classe) {
        return Robolectric.buildActivity(classe).setup().get();
    }

    /** Preme il pulsante e avvia l'activity chiesta dalla schermata. */
    private static <T extends Activity> T premi(Activity da, int id, Class<T> classe) {
        da.findViewById(id).performClick();
        Intent intent = shadowOf(da).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    private static void clic(Activity a, int id) {
        a.findViewById(id).performClick();
        Supporto.attendiTask();
    }

    private static String testo(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void visibili(int attesa, Activity a, int... ids) {
        for (int id : ids) {
            assertEquals(attesa, a.findViewById(id).getVisibility());
        }
    }

    private static void scegli(Activity a, int id, int posizione) {
        ((Spinner) a.findViewById(id)).setSelection(posizione);
        // The selection listener runs through the main looper, and idling it runs the listener
        // before the next step reads the screen.
        shadowOf(getMainLooper()).idle();
    }

    /** Cerca il datore di lavoro e riporta i criteri mostrati come "nome=rank". */
    private static String verificaDatore(Fattibilita2Activity f2, String valore) {
        ((EditText) f2.findViewById(editTextFattibilita2PivaCF)).setText(valore);
        clic(f2, buttonFattibilita2Verifica);
        ListView lista = f2.findViewById(listViewFattibilita2Valutazioni);
        List<String> criteri = new ArrayList<>();
        // The null check lets a screen that never set an adapter give "[]" instead of throwing.
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            // Criteria rows reuse RowItemNote: getUtente holds the criterion name and getTesto its
            // rank, so the result reads "[name=rank, ...]".
            RowItemNote riga = (RowItemNote) lista.getAdapter().getItem(i);
            criteri.add(riga.getUtente() + "=" + riga.getTesto());
        }
        return criteri.toString();
    }

    /** "Torna alla home": Robolectric ignora navigateUpTo, che con un genitore passa da qui. */
    private static String tornaAllaHome(Activity a, int id) {
        Intent[] su = new Intent[1];
        // mParent is the framework's private parent field. Once it is set, up navigation is handed
        // to navigateUpToFromChild, which stores the intent in su. su is a one-element array
        // because the anonymous class cannot assign a local variable.
        ReflectionHelpers.setField(a, "mParent", new Activity() {
            @Override
            public boolean navigateUpToFromChild(Activity figlia, Intent intent) {
                su[0] = intent;
                return true;
            }
        });
        a.findViewById(id).performClick();
        // If the click started no up navigation, su[0] is null and this throws, failing the test.
        return su[0].getComponent().getClassName();
    }

    /** Data di nascita dal DatePickerDialog, poi Verifica. */
    private static void verificaNascita(Fattibilita5Activity f5, int anno, int mese) {
        f5.findViewById(editTextFattibilita5DataDiNascitaDelCliente).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, as Calendar does. The day is always 5.
        picker.updateDate(anno, mese, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date set by the picker must reach the field before Verifica reads it.
        shadowOf(getMainLooper()).idle();
        clic(f5, buttonFattibilita5Verifica);
    }

    @Test
    public void fattibilitaDipendentePrivatoRinnovaLaCessioneEVedeIlProdotto() {
        Fattibilita1Activity f1 = premi(avvia(HomeActivity.class), buttonHomeFattibilita, Fattibilita1Activity.class);
        Fattibilita2Activity f2 = premi(f1, buttonFattibilita1DipendentePrivato, Fattibilita2Activity.class);

        // The criteria appear in the order the adapter returns them, and the label names the
        // employer found.
        assertEquals("[Solidità patrimoniale=A, Anzianità dell'azienda=B, Settore di attività=A]",
                verificaDatore(f2, "01234567890"));
        assertEquals(f2.getString(R.string.ilDatoreDiLavoroEValutatoConIlSeguenteCriterioLabel,
                "Officine Meccaniche Tiberine S.r.l."), testo(f2, textViewFattibilita2Valutazione));
        visibili(VISIBLE, f2, cardViewFattibilita2Valutazioni);

        Fattibilita3Activity f3 = premi(f2, buttonFattibilita2Avanti, Fattibilita3Activity.class);
        clic(f3, buttonFattibilita3SiCessione);
        // Il dipendente privato non ha la delega.
        visibili(INVISIBLE, f3, buttonFattibilita3ContraiRinnovaDelega);
        Fattibilita4Activity f4 = premi(f3, buttonFattibilita3ContraiRinnovaCessione, Fattibilita4Activity.class);

        // 60 rate da marzo di tre anni fa: il 40% (24 rate) porta a marzo dell'anno scorso.
        scegli(f4, spinnerNumeroRate, 3);
        // Month position 2 is March, since spinner positions start at 0.
        scegli(f4, spinnerFattibilita4MeseDecorrenza, 2);
        scegli(f4, spinnerFattibilita4AnnoDecorrenza, 3);
        Fattibilita5Activity f5 = premi(f4, buttonFattibilita4Avanti, Fattibilita5Activity.class);
        assertEquals(f5.getString(R.string.ilClientePuoRinnovareLaCessioneADecorrereDaLabel),
                testo(f5, textViewFattibilita5IlClientePuoRinnovare));
        // Worked: decorrenza three years back plus 24 rates (two years) lands one year back, hence
        // anno - 1.
        assertEquals("Marzo " + (anno - 1), testo(f5, textViewFattibilita5DataRinnovo));

        // Born in March forty years ago, the client gets the private-employee cessione product,
        // which is limited to employers rated A or B.
        verificaNascita(f5, anno - 40, Calendar.MARCH);
        assertEquals("Cessione del quinto dipendenti privati", testo(f5, textViewFattibilita5NomeProdotto));
        assertEquals("Solo con datore di lavoro valutato A o B", testo(f5, textViewFattibilita5Risultato));
        visibili(VISIBLE, f5, textViewFattibilita5Risultato);

        // The last button goes up to HomeActivity instead of back through the wizard.
        assertEquals(HomeActivity.class.getName(), tornaAllaHome(f5, buttonFattibilita5TornaAllaHome));
    }

    @Test
    public void calcoloDelVDipendenteDalLordoMensile() {
        CalcoloDelVActivity calcolo =
                premi(avvia(HomeActivity.class), buttonHomeCalcoloDelV, CalcoloDelVActivity.class);

        // Calcola starts disabled while the salary field is empty.
        assertFalse(calcolo.findViewById(buttonCalcoloDelVCalcola).isEnabled());
        ((EditText) calcolo.findViewById(editTextCalcoloDelVStipendio)).setText("2000");
        // The expected text has one decimal, not the two that StringUtils.formatCurrency gives.
        clic(calcolo, buttonCalcoloDelVCalcola);

        // 2000 lordi: netto 1340, un quinto 268.00.
        assertEquals("268,0 €", testo(calcolo, textViewCalcoloDelVQuota));
        // The attention note is shown together with the maximum quota.
        visibili(VISIBLE, calcolo, textViewCalcoloDelVMassimaQuotaCedibile, textViewCalcoloDelVAttenzione);

        assertEquals(HomeActivity.class.getName(), tornaAllaHome(calcolo, buttonCalcoloDelVTornaAllaHome));
    }

    @Test
    public void pensionatoCalcolaUnQuintoSulDispositivoEIlCambioNascondeIlRisultato() {
        // Opened directly, without going through the home screen.
        CalcoloDelVActivity calcolo = avvia(CalcoloDelVActivity.class);
        calcolo.findViewById(radioButtonCalcoloDelVPensionato).performClick();
        assertEquals(calcolo.getString(R.string.inserisciPensione),
                testo(calcolo, textViewCalcoloDelVInserisciStipendio));

        ((EditText) calcolo.findViewById(editTextCalcoloDelVStipendio)).setText(",");
        // A plain performClick with no Supporto.attendiTask: the pensioner result must appear
        // synchronously for the checks below to pass.
        calcolo.findViewById(buttonCalcoloDelVCalcola).performClick();
        assertEquals(calcolo.getString(R.string.input_non_valido), Supporto.snackbar(calcolo));

        // La virgola decimale vale come punto.
        ((EditText) calcolo.findViewById(editTextCalcoloDelVStipendio)).setText("1234,5");
        calcolo.findViewById(buttonCalcoloDelVCalcola).performClick();
        // Subito, senza chiamate al server.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Worked: 1234.5 / 5 = 246.9, so here the whole pension is the base. For the employee,
        // 2000 gross gave 268.
        assertEquals("246,9 €", testo(calcolo, textViewCalcoloDelVQuota));
        visibili(VISIBLE, calcolo, buttonCalcoloDelVTornaAllaHome);

        calcolo.findViewById(radioButtonCalcoloDelVDipendente).performClick();
        // Switching back to employee hides the previous result and the home button.
        visibili(INVISIBLE, calcolo, textViewCalcoloDelVQuota, buttonCalcoloDelVTornaAllaHome);
    }

    @Test
    public void datoreDiLavoroSconosciutoECercatoPerCodiceFiscale() {
        Fattibilita2Activity f2 = premi(avvia(Fattibilita1Activity.class),
                buttonFattibilita1DipendenteAziendaMunicipalizzata, Fattibilita2Activity.class);

        // An unknown partita IVA gives no criteria and the "not in DB" text, but Avanti stays
        // visible.
        assertEquals("[]", verificaDatore(f2, "11111111111"));
        assertEquals(f2.getString(R.string.datoreDiLavoroNonPresenteNelDb),
                testo(f2, textViewFattibilita2Valutazione));
        visibili(INVISIBLE, f2, cardViewFattibilita2Valutazioni);
        visibili(VISIBLE, f2, buttonFattibilita2Avanti);

        // Per codice fiscale (di persona, diverso dalla partita IVA).
        f2.findViewById(radioButtonFattibilita2CodiceFiscale).performClick();
        // Choosing the codice fiscale option hides Avanti again.
        visibili(INVISIBLE, f2, buttonFattibilita2Avanti);
        // A 16-character personal tax code goes into the same field and finds an employer with a
        // single criterion.
        assertEquals("[Anzianità dell'azienda=C]", verificaDatore(f2, "BNCLCU70C15L219K"));
        assertEquals(f2.getString(R.string.ilDatoreDiLavoroEValutatoConIlSeguenteCriterioLabel,
                "Bianchi Luca Impianti Elettrici"), testo(f2, textViewFattibilita2Valutazione));
    }

    /**
     * Porta "oggi" di Calendar.getInstance() (ora di sistema nel fuso di default) al mezzogiorno
     * del 29-31 più vicino, con un fuso fittizio: l'offset (int in ms) sposta di ~24,8 giorni al
     * più, quindi dal 25/2 al 4/3 degli anni non bisestili "oggi" resta vero.
     */
    private static void oggiAFineMese() {
        long adesso = System.currentTimeMillis();
        LocalDate oggi = Instant.ofEpochMilli(adesso).atZone(ZoneOffset.UTC).toLocalDate();
        // g runs 0, 1, -1, 2, -2, ..., 24, -24, so the nearest day is found first and a tie goes
        // to the future.
        for (int g = 0; g <= 24; g = g > 0 ? -g : 1 - g) {
            // The offset that makes local time equal noon UTC on that day, so now + ms = noon.
            // Three days ahead is about +259,200,000 ms.
            long ms = oggi.plusDays(g).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli() - adesso;
            // SimpleTimeZone takes an int offset, so only days whose shift fits in an int are
            // usable.
            if (oggi.plusDays(g).getDayOfMonth() >= 29 && Math.abs(ms) < Integer.MAX_VALUE) {
                // Noon leaves about twelve hours on either side, so local "today" is the chosen
                // day.
                TimeZone.setDefault(new SimpleTimeZone((int) ms, "FineMese"));
                return;
            }
        }
    }

    @Test
    public void pensionatoNonPuoAncoraRinnovareEVedeIlMeseGiusto() {
        // Called before any activity is built, so every screen reads the shifted date.
        oggiAFineMese();
        Fattibilita3Activity f3 =
                premi(avvia(Fattibilita1Activity.class), buttonFattibilita1Pensionato, Fattibilita3Activity.class);
        // The pensioner has no delega option at all: the button is GONE, not INVISIBLE.
        visibili(GONE, f3, buttonFattibilita3SiCessioneDelega);
        clic(f3, buttonFattibilita3SiCessione);
        Fattibilita4Activity f4 = premi(f3, buttonFattibilita3ContraiRinnovaCessione, Fattibilita4Activity.class);

        // 120 rate (+48 mesi) da febbraio: si rinnova a febbraio di un anno non bisestile, lontano
        // più di sei mesi. Oggi è il 29-31: il vecchio codice finiva a marzo e mostrava ottobre.
        int oggi = Calendar.getInstance().get(Calendar.YEAR);
        // The year is read again after the zone shift, which may land in a different year than
        // anno. With Y as this year, rinnovo is Y+2, or Y+3 when Y+2 is a leap year, so its
        // February has 28 days.
        int rinnovo = Year.isLeap(oggi + 2) ? oggi + 3 : oggi + 2;
        scegli(f4, spinnerNumeroRate, 8);
        scegli(f4, spinnerFattibilita4MeseDecorrenza, 1);
        // The year position is this year minus the wanted year, which assumes position 0 is the
        // current year counting back. Decorrenza is February of rinnovo - 4, and four years later
        // gives February of rinnovo.
        scegli(f4, spinnerFattibilita4AnnoDecorrenza, oggi - (rinnovo - 4));
        Fattibilita5Activity f5 = premi(f4, buttonFattibilita4Avanti, Fattibilita5Activity.class);

        // The message names September of rinnovo - 1, while the renewal date shows February of
        // rinnovo.
        assertEquals(f5.getString(R.string.ilClienteNonPuoAncoraRinnovareIlPrestito, "Settembre",
                String.valueOf(rinnovo - 1)), testo(f5, textViewFattibilita5IlClientePuoRinnovare));
        assertEquals("Febbraio " + rinnovo, testo(f5, textViewFattibilita5DataRinnovo));
        // When renewal is not yet possible, the birth date field and Verifica are GONE and only
        // the home button remains.
        visibili(GONE, f5, editTextFattibilita5DataDiNascitaDelCliente, buttonFattibilita5Verifica);
        visibili(VISIBLE, f5, buttonFattibilita5TornaAllaHome);
    }

    @Test
    public void prodottoNonPrevistoPerPocheRateOPerDelegaNonOfferta() {
        // Calendar.MONTH is 0-based, which matches what verificaNascita passes to updateDate.
        int mese = Calendar.getInstance().get(Calendar.MONTH);

        // Pensionato, nuova cessione (AA01, fino a 90 anni).
        Fattibilita3Activity f3 =
                premi(avvia(Fattibilita1Activity.class), buttonFattibilita1Pensionato, Fattibilita3Activity.class);
        clic(f3, buttonFattibilita3No);
        // After answering No, the cessione button goes straight to screen 5 and skips screen 4.
        Fattibilita5Activity f5 = premi(f3, buttonFattibilita3ContraiRinnovaCessione, Fattibilita5Activity.class);

        // Senza data: errore, e i risultati si nascondono.
        clic(f5, buttonFattibilita5Verifica);
        // Verifica with an empty date shows the date-format error.
        assertEquals(f5.getString(R.string.msg_errore_formato_data), Supporto.snackbar(f5));
        visibili(INVISIBLE, f5, textViewFattibilita5NomeProdotto, buttonFattibilita5TornaAllaHome);

        // 89 anni: restano 12 mesi, meno delle 24 rate minime. Il nome torna visibile.
        verificaNascita(f5, anno - 89, mese);
        assertEquals(f5.getString(R.string.prodottoNonPrevisto), testo(f5, textViewFattibilita5NomeProdotto));
        visibili(VISIBLE, f5, textViewFattibilita5NomeProdotto, buttonFattibilita5TornaAllaHome);
        // When the product is not foreseen, the result line stays hidden even though the name is
        // shown.
        visibili(INVISIBLE, f5, textViewFattibilita5Risultato);

        // Medico convenzionato, nuova delega (BB04): età massima 0, mai prevista.
        f3 = premi(avvia(Fattibilita1Activity.class), buttonFattibilita1MedicoConvenzionato,
                Fattibilita3Activity.class);
        clic(f3, buttonFattibilita3No);
        // The delega path also skips screen 4.
        f5 = premi(f3, buttonFattibilita3ContraiRinnovaDelega, Fattibilita5Activity.class);
        verificaNascita(f5, anno - 40, mese);
        // With a maximum age of 0, any age gives the same not-foreseen text.
        assertEquals(f5.getString(R.string.prodottoNonPrevisto), testo(f5, textViewFattibilita5NomeProdotto));
    }
}
