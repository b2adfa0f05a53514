/*
 * Launches the app the way a launcher would, by resolving the launch intent the manifest declares.
 * It checks that the first screen is LoginActivity, that its title ends with the version suffix,
 * that the username saved beforehand is filled in, and that the login button starts disabled.
 */
package it.tornetro.pratyca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L'app parte dal launcher del manifest e mostra la schermata di login. */
@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

    @Test
    @SuppressWarnings("unchecked")
    public void ilLauncherApreIlLoginConLUsernameRicordato() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The preference is written before the activity is built, so it is already stored when
        // setup runs and the screen can show it.
        context.getSharedPreferences("Pratyca", 0).edit().putString("USERNAME", "mario.rossi").apply();

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is loaded from the launch intent, so the test follows whichever activity
        // the manifest marks as launcher. The cast cannot be checked, hence the suppression.
        Class<? extends Activity> classe =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the views are ready to read.
        Activity activity = Robolectric.buildActivity(classe, launcher).setup().get();

        assertTrue(activity instanceof LoginActivity);
        String titolo = ((TextView) activity.findViewById(R.id.textViewLoginPratyca)).getText().toString();
        assertTrue(titolo, titolo.endsWith(" v3.0.4"));
        assertEquals("mario.rossi",
                ((EditText) activity.findViewById(R.id.editTextLoginUsername)).getText().toString());
        // Nessuna risposta sulla versione è ancora arrivata: Accedi resta disabilitato.
        assertFalse(((Button) activity.findViewById(R.id.buttonLoginAccedi)).isEnabled());
    }
}
