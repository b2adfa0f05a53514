/*
 * Fetches one AssumibilitaProdottoDTO by its codice from the findAssumibilitaProdottoByPK SOAP
 * operation on a background thread, with a wait dialog that cannot be cancelled shown from
 * onPreExecute until onPostExecute. The request carries the shared Constants.sessionDTO and the
 * constructor's codice, and the first child of the reply supplies four string fields. The delegate
 * receives the DTO, the SOAP fault message or the generic error text, so it must check the type of
 * what it gets.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.AssumibilitaProdottoDTO;
import it.tornetro.pratyca.utils.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Declared with the raw AsyncTask type, so execute() accepts any arguments; doInBackground ignores
 * them and reads only the fields set in the constructor.
 */
public class AsyncWSFindAssumibilitaProdottoByPK extends AsyncTask {
    private final AsyncResponse delegate;
    private final Context context;
    private final String codice;
    private ProgressDialog dialog;

    public AsyncWSFindAssumibilitaProdottoByPK(AsyncResponse delegate, String codice, Context context) {
        this.delegate = delegate;
        this.context = context;
        this.codice = codice;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until onPostExecute
        // dismisses it.
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        SoapObject RPC = new SoapObject("http://ws.soapservice.example/", "findAssumibilitaProdottoByPK");
        RPC.addProperty("session", Constants.sessionDTO);
        RPC.addProperty("codice", codice);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(RPC);
        envelope.dotNet = false;
        HttpTransportSE service = WsManagerApp.instance().getService();
        SoapObject resultsRequestSOAP = null;
        SoapPrimitive property = null;
        // Returned as it is, with no setter called, when the reply body has no children.
        AssumibilitaProdottoDTO assumibilitaProdottoDTO = new AssumibilitaProdottoDTO();

        try {
            service.debug = true;
            service.call("findAssumibilitaProdottoByPK", envelope);

            Object resultObj = envelope.bodyIn;
            // A SOAP fault is delivered as the body rather than thrown, and its message becomes
            // the result.
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            }
            resultsRequestSOAP = (SoapObject) resultObj;
            if (resultsRequestSOAP.getPropertyCount() > 0) {
                // Only the first child is mapped, and any named lookup or cast that fails jumps to
                // the catch.
                SoapObject obj = (SoapObject) resultsRequestSOAP.getProperty(0);
                property = (SoapPrimitive) obj.getProperty("asspCodice");
                assumibilitaProdottoDTO.setAsspCodice((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspNome");
                assumibilitaProdottoDTO.setAsspNome((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspNote");
                assumibilitaProdottoDTO.setAsspNote((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspEtaMassimaScadenzaPiano");
                assumibilitaProdottoDTO.setAsspEtaMassimaScadenzaPiano((String) property.getValue());
            }
            return assumibilitaProdottoDTO;
        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread after doInBackground and closes the dialog before handing the
        // result over.
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
