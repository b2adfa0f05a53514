/*
 * Runs the login screen and the version gate that must pass before login is allowed. onCreate
 * configures both web-service managers from string resources, prefills the remembered username
 * from the "Pratyca" preferences, requests storage permission and starts checkUpdate, which
 * enables the login button only when the server reports no update is needed. A login click
 * validates the fields, calls the login service with the MD5-hashed password and, on success,
 * fills Constants.sessionDTO and saves the username preferences. It then queries the user flag
 * into Constants.utenteNop and opens HomeActivity. Results from each service call arrive through
 * AsyncResponse callbacks on this activity.
 */
package it.tornetro.pratyca;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import it.tornetro.pratyca.client.SessionDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.utils.NetworkUtils;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSGetVersione;
import it.tornetro.pratyca.ws.AsyncWSIsUtenteNop;
import it.tornetro.pratyca.ws.AsyncWSLogin;
import it.tornetro.pratyca.ws.WsManager;
import it.tornetro.pratyca.ws.WsManagerApp;

public class LoginActivity extends AppCompatActivity {

    /**
     * Root view used as the anchor for messages shown from async callbacks, which receive no view
     * of their own.
     */
    private View constraintLayoutLogin;
    /**
     * Only checkUpdate enables this, and only when the version service answers false (no update
     * required).
     */
    private Button buttonAccedi;
    private EditText editTextUsername;
    private EditText editTextPassword;
    /**
     * Its state is written to the "ricordami" preference after a successful login and decides, on
     * the next start, whether the username is prefilled.
     */
    private CheckBox checkBoxRicordaUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        constraintLayoutLogin = findViewById(R.id.constraintLayoutLogin);
        buttonAccedi = findViewById(R.id.buttonLoginAccedi);
        editTextUsername = findViewById(R.id.editTextLoginUsername);
        editTextPassword = findViewById(R.id.editTextLoginPassword);
        checkBoxRicordaUsername = findViewById(R.id.checkBoxLoginRicordaUsername);

        TextView textViewPratyca = findViewById(R.id.textViewLoginPratyca);
        textViewPratyca.append(" v" + BuildConfig.VERSION_NAME);
        // When the endpoint resource contains "collaudo", the version label gets the " (Collaudo)"
        // suffix.
        if (getString(R.string.endpoint).contains("collaudo")) {
            textViewPratyca.append(" (Collaudo)");
        }

        // Both managers share the same endpoint resource but use different URL resources. They are
        // set before checkUpdate starts the first service call.
        WsManager.setWsSettings(getString(R.string.endpoint), getString(R.string.url));
        WsManagerApp.setWsSettings(getString(R.string.endpoint), getString(R.string.urlApp));

        SharedPreferences sharedPref = getSharedPreferences("Pratyca", Context.MODE_PRIVATE);
        // Defaults to true, so on a first run the username lookup still happens and sets the field
        // to the "" default.
        boolean ricordaUsername = sharedPref.getBoolean("ricordami", true);

        if (ricordaUsername) {
            editTextUsername.setText(sharedPref.getString("USERNAME", ""));
        }

        // A grant that comes back with REQUEST_EXTERNAL_STORAGE makes onRequestPermissionsResult
        // run checkUpdate a second time.
        Constants.verifyStoragePermissions(this);

        checkUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as from a cancelled request, counts as a denial. Each
        // denial shows a message and asks again through the matching Constants helper. Only a
        // storage grant triggers further work, a new version check; camera and call grants do
        // nothing here.
        switch (requestCode) {
            case Constants.REQUEST_EXTERNAL_STORAGE: // permissions to write to the external storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_permesso_salvataggio)).show();
                    Constants.verifyStoragePermissions(this);
                }
                break;
            case Constants.RC_HANDLE_CAMERA_PERM: // permissions to access the camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_permesso_camera)).show();
                    Constants.verifyCameraPermission(this);
                }
                break;
            case Constants.RC_HANDLE_CALL_PERM: // permissions to make phone calls
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_permesso_call)).show();
                    Constants.verifyCallPermission(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks run in order (network, username, password) and only the first failure is shown. The
     * checks use the raw text, so a value made only of spaces passes.
     */
    public void onClickButtonLoginAccedi(View view) {
        KeyBoardUtils.hideSoftKeyboard(this);

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) { // se non c'è connessione di rete, mostra un messaggio
            MessageUtils.getMessage(view, getString(R.string.msg_errore_connessione)).show();
        } else if (editTextUsername.getText().toString().isEmpty()) {
            MessageUtils.getMessage(view, getString(R.string.campo_vuoto, editTextUsername.getHint().toString())).show();
        } else if (editTextPassword.getText().toString().isEmpty()) {
            MessageUtils.getMessage(view, getString(R.string.campo_vuoto, editTextPassword.getHint().toString())).show();
        } else {
            // The login callback output can be a String, shown verbatim as a server or connection
            // error; true, meaning the credentials were accepted; or false, which shows the
            // generic login error.
            AsyncResponse delegate = new AsyncResponse() {
                @Override
                public void processFinish(Object output) { // N.B: metodo chiamato alla fine dell'esecuzione di AsyncWSLogin
                    if (output instanceof String) {
                        MessageUtils.getMessage(constraintLayoutLogin, (String) output).show();
                    } else if ((boolean) output) {
                        SessionDTO sessionDTO = new SessionDTO();
                        sessionDTO.setUsername(editTextUsername.getText().toString());
                        // The session keeps the same MD5 hash that was sent to the login service,
                        // not the plain password.
                        sessionDTO.setPassword(StringUtils.toMD5(editTextPassword.getText().toString()));
                        Constants.sessionDTO = sessionDTO;

                        SharedPreferences sharedPref = getSharedPreferences("Pratyca", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("USERNAME", editTextUsername.getText().toString());
                        // The username is saved on every successful login. The checkbox controls
                        // only whether onCreate prefills it next time.
                        editor.putBoolean("ricordami", checkBoxRicordaUsername.isChecked());
                        editor.apply();

                        AsyncResponse delegateUtenteNop = new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                // Constants.utenteNop is updated only when the service returns a
                                // Boolean; otherwise it keeps its previous value. HomeActivity
                                // opens either way.
                                if (output instanceof Boolean) {
                                    Constants.utenteNop = (boolean) output;
                                }

                                // This activity is not finished, so it stays on the back stack
                                // beneath HomeActivity.
                                startActivity(new Intent(getBaseContext(), HomeActivity.class));
                            }
                        };
                        new AsyncWSIsUtenteNop(delegateUtenteNop, LoginActivity.this).execute();
                    } else {
                        MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_errore_login)).show();
                    }
                }
            };
            // Sends the username and the MD5 hash of the password; the delegate above handles the
            // result.
            new AsyncWSLogin(delegate, this, editTextUsername.getText().toString(),
                    StringUtils.toMD5(editTextPassword.getText().toString())).execute();
        }
    }

    /**
     * Without network, only a message appears and the login button keeps its current state. A
     * String result shows the fixed version-error message rather than the returned text. true
     * shows a blocking update dialog. false enables the login button.
     */
    private void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) { // se non c'è connessione di rete, mostra un messaggio
            MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_errore_connessione)).show();
        } else {
            AsyncResponse delegate = new AsyncResponse() { // verifica se l'app è aggiornata
                @Override
                public void processFinish(Object output) {
                    if (output instanceof String) {
                        MessageUtils.getMessage(constraintLayoutLogin, getString(R.string.msg_errore_versione)).show();
                    } else if ((boolean) output) {
                        // Because the dialog is not cancelable, Back cannot dismiss it. Its only
                        // button opens the download page with ACTION_VIEW, and the login button is
                        // not enabled on this path.
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle("Aggiornamento")
                                .setMessage("Per continuare è necessario installare l'ultima versione dell'applicazione!")
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-download.example/collaboratore/")));
                                    }
                                }).create().show();
                    } else {
                        buttonAccedi.setEnabled(true);
                    }
                }
            };
            new AsyncWSGetVersione(delegate, this).execute();
        }
    }

}
