/*
 * Fetches the agencies available to the current operator through the findAgenzieByOperatore SOAP
 * operation, showing a non-cancelable progress dialog while it runs. Each child of the response
 * becomes an AgenziaDTO with description, default percentage and numeric code. The delegate
 * receives a List of AgenziaDTO on success, the raw fault message on a SOAP fault, or the generic
 * error String on any exception.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.AgenziaDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSFindAgenzieByOperatore extends AsyncTask<Object, Void, Object> {

    private final AsyncResponse delegate;
    private final Context context;
    private ProgressDialog dialog;

    public AsyncWSFindAgenzieByOperatore(final AsyncResponse delegate, final Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Object doInBackground(final Object[] params) {
        final SoapObject request = new SoapObject("http://ws.creditoweb.tornetro.it/", "findAgenzieByOperatore");
        request.addProperty("session", Constants.sessionDTO);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        final HttpTransportSE service = WsManager.instance().getService();
        // Returned only if every agency was parsed; an exception partway through discards the
        // agencies already built.
        List<AgenziaDTO> agenziaDTOs = new ArrayList<>();
        try {
            service.call("findAgenzieByOperatore", envelope);
            // get the response
            final Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                final SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            } else {
                final SoapObject resultSoap = (SoapObject) resultObj;
                // Every child property is treated as one agency, in response order; an empty
                // response gives an empty list.
                for (int i = 0; i < resultSoap.getPropertyCount(); i++) {
                    final SoapObject agenziaObj = (SoapObject) resultSoap.getProperty(i);
                    final AgenziaDTO agenziaDTO = new AgenziaDTO();

                    // descrizione and codice are required: if either is missing, the cast or
                    // getValue throws and the whole call returns the generic message.
                    final SoapPrimitive descrizione = (SoapPrimitive) agenziaObj.getProperty("descrizione");
                    agenziaDTO.setDescrizione((String) descrizione.getValue());

                    // The safe getter does not throw when percDefault is absent, so this field is
                    // optional.
                    agenziaDTO.setPercDefault(agenziaObj.getPropertySafelyAsString("percDefault"));

                    final SoapPrimitive codice = (SoapPrimitive) agenziaObj.getProperty("codice");
                    // The code text is parsed into a Long, for example "42" into 42; text that is
                    // not a number throws and leads to the generic message.
                    agenziaDTO.setCodice(new Long((String) codice.getValue()));

                    agenziaDTOs.add(agenziaDTO);
                }
                return agenziaDTOs;
            }

        } catch (final Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }
    }

    protected void onPostExecute(final Object o) {
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
