package it.tornetro.pratyca;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import it.tornetro.pratyca.client.SessionDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.WsManager;
import it.tornetro.pratyca.ws.WsManagerApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Aiuti comuni ai test: back end, sessione e attesa dei task SOAP. */
final class Supporto {

    private Supporto() {
    }

    /** Avvia il back end (una volta) e ne riporta i dati al seme. */
    static void backend() {
        BackendStandIn.start();
        BackendStandIn.reset();
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Come su un dispositivo: la cartella pubblica Download c'è già e una fotocamera risponde
        // ad ACTION_IMAGE_CAPTURE.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ComponentName fotocamera = new ComponentName("it.esempio.fotocamera", "it.esempio.fotocamera.Scatta");
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(fotocamera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(fotocamera, filtro);
        // FileProvider tiene in una cache statica le cartelle del test precedente.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        WsManager.setWsSettings(context.getString(R.string.endpoint), context.getString(R.string.url));
        WsManagerApp.setWsSettings(context.getString(R.string.endpoint), context.getString(R.string.urlApp));
    }

    /** Sessione come dopo un login riuscito, senza passare dalla schermata. */
    static void sessione(String username, String password) {
        backend();
        SessionDTO sessionDTO = new SessionDTO();
        sessionDTO.setUsername(username);
        sessionDTO.setPassword(StringUtils.toMD5(password));
        Constants.sessionDTO = sessionDTO;
        RuntimeEnvironment.getApplication().getSharedPreferences("Pratyca", 0).edit()
                .putString("USERNAME", username).apply();
    }

    /** Fa girare il looper principale finché nessuna finestra di attesa è aperta (anche di task in cascata o paralleli). */
    static void attendiTask() {
        attendi(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static void attendi(Callable<Boolean> condizione) {
        long limite = System.currentTimeMillis() + 20000;
        try {
            shadowOf(getMainLooper()).idle();
            while (!condizione.call()) {
                assertTrue("tempo scaduto", System.currentTimeMillis() < limite);
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Il testo dell'ultima Snackbar mostrata nell'activity, o null. */
    static String snackbar(Activity activity) {
        shadowOf(getMainLooper()).idle();
        String testo = null;
        for (TextView vista : trova(activity.getWindow().getDecorView(), TextView.class)) {
            testo = vista.getId() == android.support.design.R.id.snackbar_text ? vista.getText().toString() : testo;
        }
        return testo;
    }

    /** Le viste del tipo dato sotto vista (compresa), in ordine. */
    @SuppressWarnings("unchecked")
    static <T extends View> List<T> trova(View vista, Class<T> tipo) {
        List<T> trovate = new ArrayList<>();
        if (tipo.isInstance(vista)) {
            trovate.add((T) vista);
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            trovate.addAll(trova(((ViewGroup) vista).getChildAt(i), tipo));
        }
        return trovate;
    }
}
