/*
 * Sends a gross monthly amount, as text, with the shared session to the calcolaQuotaCedibile SOAP
 * operation, showing a non-cancelable progress dialog while it runs. On success the delegate
 * receives a Double. A SOAP fault gives the raw fault message, and any exception gives the generic
 * error String, so the delegate can tell success from failure by checking for a Double.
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

public class AsyncWSCalcoloQuotaCedibile extends AsyncTask<Object, Void, Object> {

    private final AsyncResponse delegate;
    private final Context context;
    private ProgressDialog dialog;
    private final String lordoMensile;

    public AsyncWSCalcoloQuotaCedibile(final AsyncResponse delegate,
                                       final String lordoMensile,
                                       final Context context) {
        this.delegate = delegate;
        this.context = context;
        this.lordoMensile = lordoMensile;
    }

    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Object doInBackground(final Object[] params) {
        final String METHOD_NAME = "calcolaQuotaCedibile";
        final SoapObject request = new SoapObject("http://ws.creditoweb.tornetro.it/", METHOD_NAME);

        request.addProperty("session", Constants.sessionDTO);
        request.addProperty("lordoMensile", lordoMensile);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        // Takes its transport from WsManagerApp, not from WsManager like the other tasks.
        final HttpTransportSE service = WsManagerApp.instance().getService();
        try {
            // With debug on, the ksoap2 transport keeps the request and response dumps of the
            // call.
            service.debug = true;
            service.call(METHOD_NAME, envelope);
            // get the response
            final Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                // The fault message is returned without any prefix.
                return resultErr.getMessage();
            } else {
                final SoapObject resultSoap = (SoapObject) resultObj;
                final SoapPrimitive result = (SoapPrimitive) resultSoap.getProperty("return");
                // Parses the returned text, for example "350.5" into 350.5; text that is not a
                // number throws and is turned into the generic message below.
                Double quinto = new Double(result.getValue().toString());
                return quinto;
            }
        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }
    }

    protected void onPostExecute(final Object o) {
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
