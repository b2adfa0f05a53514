/*
 * Fetches an AssumibilitaProdottoDTO for a codice and a dataNascita through the
 * findAssumibilitaProdottoByPKAndDataNascita SOAP operation, running the call off the UI thread
 * behind a wait dialog that cannot be cancelled. Both strings go into the request unchanged,
 * together with the shared Constants.sessionDTO. The first child of the reply fills four required
 * string fields and one optional field. The delegate gets the DTO, the fault message or the
 * generic error text.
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

public class AsyncWSFindAssumibilitaProdottoByPKAndDataNascita extends AsyncTask<Object, Void, Object> {
    private final AsyncResponse delegate;
    private final Context context;
    private final String codice;
    private final String dataNascita;
    private ProgressDialog dialog;

    public AsyncWSFindAssumibilitaProdottoByPKAndDataNascita(AsyncResponse delegate, String codice, String dataNascita, Context context) {
        this.delegate = delegate;
        this.context = context;
        this.codice = codice;
        this.dataNascita = dataNascita;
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
        SoapObject RPC = new SoapObject("http://ws.soapservice.example/", "findAssumibilitaProdottoByPKAndDataNascita");
        RPC.addProperty("session", Constants.sessionDTO);
        RPC.addProperty("codice", codice);
        // Sent exactly as the caller gave it; this class does not parse or format the date.
        RPC.addProperty("dataNascita", dataNascita);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(RPC);
        envelope.dotNet = false;
        HttpTransportSE service = WsManagerApp.instance().getService();
        SoapObject resultsRequestSOAP = null;
        SoapPrimitive property = null;
        // Built before the call, so a reply with an empty body returns this DTO with no setter
        // called.
        AssumibilitaProdottoDTO assumibilitaProdottoDTO = new AssumibilitaProdottoDTO();

        try {
            service.debug = true;
            service.call("findAssumibilitaProdottoByPKAndDataNascita", envelope);

            Object resultObj = envelope.bodyIn;
            // A fault comes back as the body instead of an exception, and its message string is
            // the result.
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            }
            resultsRequestSOAP = (SoapObject) resultObj;
            if (resultsRequestSOAP.getPropertyCount() > 0) {
                SoapObject obj = (SoapObject) resultsRequestSOAP.getProperty(0);
                property = (SoapPrimitive) obj.getProperty("asspCodice");
                // This field and the next three are required: a missing name or a non-primitive
                // value ends in the catch.
                assumibilitaProdottoDTO.setAsspCodice((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspNome");
                assumibilitaProdottoDTO.setAsspNome((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspNote");
                assumibilitaProdottoDTO.setAsspNote((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("asspEtaMassimaScadenzaPiano");
                assumibilitaProdottoDTO.setAsspEtaMassimaScadenzaPiano((String) property.getValue());

                // Read with getPropertySafelyAsString rather than a named lookup and cast, so if
                // this field is absent the task does not go to the catch and the mapping still
                // succeeds.
                assumibilitaProdottoDTO.setAsspEtaMassimaNonSeniorScadenzaPianoMesi(obj.getPropertySafelyAsString("asspEtaMassimaNonSeniorScadenzaPianoMesi"));
            }
            return assumibilitaProdottoDTO;
        } catch (Exception e) {
            // Any exception, including network errors, is turned into the localized generic error
            // string.
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Closes the dialog on the UI thread first, then passes the DTO or String to the delegate.
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
