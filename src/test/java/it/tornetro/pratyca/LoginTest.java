/*
 * Drives LoginActivity and HomeActivity under Robolectric. Each test builds the login screen,
 * types a username and password, clicks Accedi and waits with Supporto.attendiTask(). It then
 * reads the Intent the login started and builds the home screen from it. The tests check four
 * things: a successful login shows the username and remembers it; the logo and the Pratica and CRM
 * buttons follow the username; empty fields and a wrong password keep the user on the login screen
 * with a snackbar; and a "versione" of "3.1.0" set through BackendStandIn blocks login behind a
 * dialog that cannot be cancelled.
 */
package it.tornetro.pratyca;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Controllo di versione, login e home, contro il back end sostitutivo. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test, before any activity is built, so the login screen's launch-time
        // work already finds the back end in place.
        Supporto.backend();
    }

    private LoginActivity avviaLogin() {
        // setup() runs the lifecycle through resume; the wait after it matters because the version
        // check runs at launch, and the Accedi button's enabled state is asserted only once that
        // check is done.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Supporto.attendiTask();
        return activity;
    }

    /**
     * Returns the next Intent the login started, or null when the login started nothing; the tests
     * read null as a refused login.
     */
    private Intent accedi(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.editTextLoginUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText(password);
        activity.findViewById(R.id.buttonLoginAccedi).performClick();
        // The started activity is read only after the task started by the click has been waited
        // for; reading it earlier would give null even for a valid login.
        Supporto.attendiTask();
        return shadowOf(activity).getNextStartedActivity();
    }

    private HomeActivity home(Intent intent) {
        // Fails first if the login opened anything but HomeActivity; the home is then built from
        // that same Intent so it gets whatever the login passed.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void loginRiuscitoApreLaHomeEDRicordaLUsername() {
        LoginActivity login = avviaLogin();
        assertTrue(login.findViewById(R.id.buttonLoginAccedi).isEnabled());
        ((CheckBox) login.findViewById(R.id.checkBoxLoginRicordaUsername)).setChecked(true);

        // The "A1_" prefix in the username picks the a1life logo and leaves both Pratica and CRM
        // visible, as the asserts below check.
        HomeActivity home = home(accedi(login, "A1_giulia.verdi", "a1life2024"));

        assertEquals("A1_giulia.verdi", ((Toolbar) home.findViewById(R.id.toolbarHome)).getSubtitle().toString());
        ImageView logo = home.findViewById(R.id.imageViewHomeLogoTornetro);
        assertEquals(R.drawable.tornetro_logo_testo_a1life, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonHomePratica).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonHomeCRM).getVisibility());

        // Al riavvio l'username è già scritto.
        LoginActivity riavvio = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This second login screen is built without waiting and with the checkbox ticked earlier,
        // so the username must come from storage written during the first login.
        assertEquals("A1_giulia.verdi",
                ((EditText) riavvio.findViewById(R.id.editTextLoginUsername)).getText().toString());
    }

    @Test
    public void utenteNopNonVedePraticaECrmELogoSegueIlPrefisso() {
        // "luca.neri" has no prefix: both buttons become INVISIBLE, not GONE, and the plain text
        // logo is used.
        HomeActivity home = home(accedi(avviaLogin(), "luca.neri", "nop2024"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonHomePratica).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonHomeCRM).getVisibility());
        ImageView logo = home.findViewById(R.id.imageViewHomeLogoTornetro);
        assertEquals(R.drawable.tornetro_logo_testo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Each case pairs a username with its expected drawable id, kept as a string and parsed
        // back at the assert.
        for (String[] caso : new String[][]{
                {"IGEABANCA_paolo.gialli", String.valueOf(R.drawable.tornetro_logo_testo_igea)},
                {"BANCAANGHIARI_sara.blu", String.valueOf(R.drawable.tornetro_logo_testo_anghiari)}}) {
            // Writes USERNAME straight into the "Pratyca" preferences with commit(), so the write
            // is finished before the next home is built; that home gets no Intent, so its logo can
            // only come from this stored value.
            RuntimeEnvironment.getApplication().getSharedPreferences("Pratyca", 0).edit()
                    .putString("USERNAME", caso[0]).commit();
            HomeActivity altra = Robolectric.buildActivity(HomeActivity.class).setup().get();
            logo = altra.findViewById(R.id.imageViewHomeLogoTornetro);
            // The username is the failure message, so a failing case names itself.
            assertEquals(caso[0], Integer.parseInt(caso[1]), shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void campiVuotiEPasswordErrataMostranoIlMessaggio() {
        LoginActivity login = avviaLogin();
        // The hints are read up front because the expected message is campo_vuoto formatted with
        // the hint of the empty field.
        String hintPassword = ((EditText) login.findViewById(R.id.editTextLoginPassword)).getHint().toString();
        String hintUsername = ((EditText) login.findViewById(R.id.editTextLoginUsername)).getHint().toString();

        // With the username empty the username hint is reported, even though a password is
        // present; each snackbar is read before the next click replaces it.
        assertNull(accedi(login, "", "x"));
        assertEquals(login.getString(R.string.campo_vuoto, hintUsername), Supporto.snackbar(login));

        assertNull(accedi(login, "mario.rossi", ""));
        assertEquals(login.getString(R.string.campo_vuoto, hintPassword), Supporto.snackbar(login));

        // Both fields are filled but the password is refused, so the message switches from
        // campo_vuoto to msg_errore_login.
        assertNull(accedi(login, "mario.rossi", "sbagliata"));
        assertEquals(login.getString(R.string.msg_errore_login), Supporto.snackbar(login));
    }

    @Test
    public void versioneDiversaMostraLAggiornamentoObbligatorio() {
        // Set before the login screen is built, so the launch-time check already sees a different
        // version.
        BackendStandIn.set("versione", "3.1.0");
        LoginActivity login = avviaLogin();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled and Accedi stays disabled, so no login path is left open.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(((Button) login.findViewById(R.id.buttonLoginAccedi)).isEnabled());
    }
}
