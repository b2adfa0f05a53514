/*
 * Adds a text note to the case identified by numeroPratica through the SOAP service, using the
 * WsManagerApp transport and the shared session from Constants. A modal wait dialog covers the
 * call. The delegate then receives the service's Boolean answer, or a String message on a fault or
 * any exception.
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

public class AsyncWSInserisciNota extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final AsyncResponse delegate;
    private final String numeroPratica;
    private final String testo;
    private final Context context;


    public AsyncWSInserisciNota(AsyncResponse delegate, Context context, String numeroPratica, String testo) {

        this.delegate = delegate;
        this.context = context;
        this.numeroPratica = numeroPratica;
        this.testo = testo;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object[] params) {

        SoapObject request = new SoapObject("http://ws.service.example/", "inserisciNota");

        // The text travels inside a nested nota object, while numeroPratica and session are
        // top-level request properties.
        SoapObject xNota = new SoapObject("", "nota");
            xNota.addProperty("testo", this.testo);

        request.addSoapObject(xNota);
        request.addProperty("numeroPratica", this.numeroPratica);
        request.addProperty("session", Constants.sessionDTO);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        HttpTransportSE service = WsManagerApp.instance().getService();

        try {

            service.debug = true;

            service.call("inserisciNota", envelope);

            Object obj = envelope.bodyIn;

            if (obj instanceof SoapFault) {

                SoapFault resultErr = (SoapFault) obj;
                return resultErr.getMessage();

            }else{

                SoapObject resultSoap = (SoapObject) obj;
                SoapPrimitive resultStr =  (SoapPrimitive) resultSoap.getProperty("return");
                String result = (String) resultStr.getValue();

                // Boolean.valueOf gives true only for "true" in any letter case; any other reply,
                // including null, becomes false rather than an error.
                return Boolean.valueOf(result);

            }


        } catch (Exception e) {
            // Transport errors and failed casts all collapse into this one localized message.
            return context.getString(R.string.msg_errore_generico);
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        dialog.dismiss();
        // Dismissing first means the dialog is gone before the delegate reacts to the Boolean or
        // String.
        delegate.processFinish(result);
    }
}
