/*
 * Asks the SOAP service for the pratica start date on a background AsyncTask while a blocking
 * progress dialog is shown. doInBackground sends only the shared session and parses the returned
 * yyyy-MM-dd value into a java.util.Date. onPostExecute then passes either that Date or a String
 * error to the delegate.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSGetDataDecorrenzaPratica extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final Context context;
    private final AsyncResponse delegate;

    public AsyncWSGetDataDecorrenzaPratica(final AsyncResponse delegate, final Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        // The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {

        SoapObject request = new SoapObject("http://ws.service.example/", "getDataDecorrenzaPratica");

        request.addProperty("session", Constants.sessionDTO);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);

        envelope.dotNet = false;

        // The transport comes from the WsManager singleton.
        HttpTransportSE service = WsManager.instance().getService();

        try {

            service.call("getDataDecorrenzaPratica", envelope);

            Object resultObj = envelope.bodyIn;
            // A fault is returned as its message String, which shares a type with the generic
            // error below.
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            } else {
                SoapObject resultSoap = (SoapObject) resultObj;
                SoapPrimitive property;
                // The value is read from the property named "return". If that property is absent,
                // getProperty throws and the result is the generic error.
                property = (SoapPrimitive) resultSoap.getProperty("return");
                // parse reads from the start of the text and ignores trailing characters, so a
                // value with a time part after the day still yields midnight of that day in the
                // default time zone. The format is lenient by default, so a month of 13 rolls into
                // January of the following year instead of failing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);

                return format.parse(property.getValue().toString());
            }

        } catch (Exception e) {
            // Parse errors and transport failures both become the same localized message.
            return context.getString(R.string.msg_errore_generico);
        }

    }

    @Override
    protected void onPostExecute(final Object response) {
        dialog.dismiss();
        delegate.processFinish(response);
    }

}
