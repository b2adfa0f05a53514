/*
 * Asks the SOAP service for the current app version and reports, through the AsyncResponse
 * delegate, whether it differs from the installed build's BuildConfig.VERSION_NAME. A modal wait
 * dialog covers the call. The delegate gets Boolean true when the versions differ, false when they
 * match, or a String on a fault or any exception.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.BuildConfig;
import it.tornetro.pratyca.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSGetVersione extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final AsyncResponse delegate;
    private final Context context;

    public AsyncWSGetVersione(AsyncResponse delegate, Context context) {

        this.delegate = delegate;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Unlike the other calls, no session is attached, so the request carries no properties at
        // all.
        SoapObject request = new SoapObject("http://ws.service.example/", "getVersioneSymulaAndroid");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        HttpTransportSE service = WsManager.instance().getService();

        try {
            service.call("getVersioneSymulaAndroid", envelope);
            Object obj = envelope.bodyIn;

            if (obj instanceof SoapFault) {

                SoapFault resultErr = (SoapFault) obj;
                return resultErr.getMessage();

            }else{

                SoapObject resultSoap = (SoapObject) obj;
                // The server version is read from the body's return property as text.
                SoapPrimitive versioneServer =  (SoapPrimitive) resultSoap.getProperty("return");
                String version = (String) versioneServer.getValue();

                // true se la versione del server è diversa da quella dell'app
                if(!BuildConfig.VERSION_NAME.equals(version))
                    return true;

            }


        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }

        // Reached only when the two strings are equal character for character; "1.2" against
        // "1.2.0", or a null server value, counts as different and returns true.
        return false;

    }

    @Override
    protected void onPostExecute(Object result) {
        dialog.dismiss();
        // Callers must check the type: a Boolean for the comparison, a String for an error.
        delegate.processFinish(result);
    }
}
