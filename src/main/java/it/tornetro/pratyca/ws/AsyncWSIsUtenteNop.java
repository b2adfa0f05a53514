/*
 * Asks the SOAP operation isUtenteNOP about the user of the current session and passes the answer
 * to the delegate as a Boolean. It uses the WsManagerApp transport and shows a modal wait dialog
 * while the call runs. A fault yields its message and any exception yields the generic localized
 * message, both as a String.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.utils.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSIsUtenteNop extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final AsyncResponse delegate;
    private final Context context;

    public AsyncWSIsUtenteNop(AsyncResponse delegate, Context context) {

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

        SoapObject request = new SoapObject("http://ws.service.example/", "isUtenteNOP");
        // The session from Constants is the only input, read when the worker thread runs.
        request.addProperty("session", Constants.sessionDTO);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        HttpTransportSE service = WsManagerApp.instance().getService();

        try {

            service.call("isUtenteNOP", envelope);

            Object obj = envelope.bodyIn;

            if (obj instanceof SoapFault) {

                SoapFault resultErr = (SoapFault) obj;
                return resultErr.getMessage();

            }else{

                SoapObject resultSoap = (SoapObject) obj;
                SoapPrimitive resultStr =  (SoapPrimitive) resultSoap.getProperty("return");
                String result =  (String) resultStr.getValue();

                // Only a reply of "true", in any letter case, gives true; everything else gives
                // false.
                return Boolean.valueOf(result);

            }
        }catch (Exception e) {
            // Covers transport failures and failed casts on the reply alike.
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dialog.dismiss();
        // Callers must check whether the result is a Boolean or an error String.
        delegate.processFinish(result);
    }
}
