/*
 * Process-wide mutable state that screens and web-service tasks share through public static
 * fields, plus request codes and helpers for runtime permissions. A task or screen stores the
 * current session, pratica, quotes and contacts here, and later screens read them directly, so a
 * field can be null until some earlier step has set it. Each permission helper checks one
 * permission and, if it is missing, starts a request whose answer comes back to the activity
 * tagged with the matching request code.
 */
package it.tornetro.pratyca.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.client.ImportiPraticaDTO;
import it.tornetro.pratyca.client.PraticaDTO;
import it.tornetro.pratyca.client.SessionDTO;
import it.tornetro.pratyca.client.TabellaFinanziariaDurataDTO;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class Constants {
    public static final int NUOVA_SIMULAZIONE = 123;
    /**
     * Request codes 1, 2 and 3 are distinct so the activity's permission callback can tell which
     * request an answer belongs to.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The request asks for read and write storage together, although only write access is checked
     * before asking.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final int RC_HANDLE_CAMERA_PERM = 2;
    private static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };
    public static final int RC_HANDLE_CALL_PERM = 3;
    private static final String[] PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };

    public static List<ImportiPraticaDTO> preventivi;

    public static List<TabellaFinanziariaDurataDTO> durate;
    /**
     * Sent as the "session" property by every web-service task shown, so it has to be set before
     * any of them runs.
     */
    public static SessionDTO sessionDTO;
    public static Long durataOriginale;
    public static String importoRataOriginale;
    public static ImportiPraticaDTO preventivo;

    public static FiltroSimulazioneDTO filtroSimulazioneDTO;

    public static Boolean utenteNop = true;
    /**
     * Null means no pratica is loaded; TabPraticaNote reads it and replaces it after a note is
     * inserted.
     */
    public static PraticaDTO pratica;
    public static Vector<DocumentoDTO> documentiTemp;
    public static ContattoDTO contatto;
    public static List<ContattoDTO> contatti;
    public static Boolean contattoInserito = false;
    public static boolean isRicalcola = false;
    public static String codiceProdottoFattibilitaParte1 = "";
    public static String codiceProdottoFattibilitaParte2 = "";
    public static String aBCoD = "";
    public static String aBCoDPrev = "";
    public static Calendar calDataDecorrenzaNew = null;
    public static String dataDecorrenzaIniziale = "";


    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(AppCompatActivity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Nothing is returned, so the caller cannot tell whether access was already granted or a
        // request was just started.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Returns true only if the camera permission is already granted; false means a request has
     * just been started and its answer arrives later with RC_HANDLE_CAMERA_PERM.
     */
    public static boolean verifyCameraPermission(AppCompatActivity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CAMERA,
                    RC_HANDLE_CAMERA_PERM
            );
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern as the camera check: true only if the phone-call permission is already granted,
     * false after starting a request coded RC_HANDLE_CALL_PERM.
     */
    public static boolean verifyCallPermission(AppCompatActivity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CALL,
                    RC_HANDLE_CALL_PERM
            );
            return false;
        } else {
            return true;
        }
    }
}
