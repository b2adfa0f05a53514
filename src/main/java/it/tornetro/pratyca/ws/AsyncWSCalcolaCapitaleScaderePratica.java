/*
 * Calls the capitaleScaderePratica SOAP operation with total installments, remaining installments,
 * TAN, installment amount and the shared session. A non-cancelable progress dialog is opened
 * before the call, the request runs in the background, and the dialog is closed before the
 * delegate gets the result. Every outcome is a String: the returned value, "Errore " followed by
 * the fault message, or the generic error text, so the delegate can only tell them apart by
 * content.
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

public class AsyncWSCalcolaCapitaleScaderePratica extends AsyncTask<Object, Void, Object> {

    private final AsyncResponse delegate;
    private final Context context;
    /**
     * Not final because it is created in onPreExecute, which runs before onPostExecute dismisses
     * it.
     */
    private ProgressDialog dialog;
    private final String numeroRateTotali;
    private final String numeroRateResidue;
    private final String tan;
    private final String importoRata;

    public AsyncWSCalcolaCapitaleScaderePratica(final AsyncResponse delegate, final Context context,
                                                final String numeroRateTotali, final String numeroRateResidue,
                                                final String tan, final String importoRata) {
        this.delegate = delegate;
        this.context = context;
        this.numeroRateTotali = numeroRateTotali;
        this.numeroRateResidue = numeroRateResidue;
        this.tan = tan;
        this.importoRata = importoRata;
    }

    protected void onPreExecute() {
        // Not cancelable, so the user cannot leave the wait screen until onPostExecute dismisses
        // it.
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Object doInBackground(final Object[] params) {
        final SoapObject request = new SoapObject("http://ws.creditoweb.tornetro.it/", "capitaleScaderePratica");
        request.addProperty("numeroRateTotali", numeroRateTotali);
        request.addProperty("numeroRateResidue", numeroRateResidue);
        request.addProperty("tan", tan);
        request.addProperty("importoRata", importoRata);
        // The session is read when the background work runs, not when the task is built.
        request.addProperty("session", Constants.sessionDTO);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        // Uses the transport shared through WsManager, like AsyncWSFindAgenzieByOperatore.
        final HttpTransportSE service = WsManager.instance().getService();
        try {
            service.call("capitaleScaderePratica", envelope);
            // get the response
            final Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                final SoapFault resultErr = (SoapFault) resultObj;
                // Only this task prefixes the fault message with "Errore ".
                return "Errore " + resultErr.getMessage();
            } else {
                final SoapObject resultSoap = (SoapObject) resultObj;
                final SoapPrimitive capitaleScadere = ((SoapPrimitive) resultSoap.getProperty("return"));
                // If the value is not a String, the cast throws and the catch below returns the
                // generic message instead.
                return (String) capitaleScadere.getValue();
            }

        } catch (final Exception e) {
            // Network errors, a missing "return" property or a failed cast all end up as the same
            // generic message.
            return context.getString(R.string.msg_errore_generico);
        }
    }

    /**
     * Runs on the main thread, so the delegate may update views directly.
     */
    protected void onPostExecute(final Object o) {
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
