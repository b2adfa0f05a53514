/*
 * Fetches an AssumibilitaAtcDTO and its detail rows from the findAssumibilitaAtcByPIVAoCF SOAP
 * operation on a background thread, while a wait dialog that cannot be cancelled blocks the
 * screen. onPreExecute shows the dialog on the UI thread. doInBackground builds the request from
 * the constructor values and the shared Constants.sessionDTO, then maps the reply. onPostExecute
 * closes the dialog and hands the result to the delegate. The delegate receives either the DTO or
 * a String, which is the SOAP fault message or the generic error text, so it must check the type.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.AssumibilitaAtcDTO;
import it.tornetro.pratyca.client.AssumibilitaAtcDettDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF extends AsyncTask<Object, Void, Object> {
    private final AsyncResponse delegate;
    private final Context context;
    private final boolean pivaFlag;
    private final String valoreDaRicercare;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until the task is
     * executed.
     */
    private ProgressDialog dialog;

    public AsyncWSFindAssumibilitaProdottoAtcByPIVAoCF(AsyncResponse delegate, boolean pivaFlag, String valoreDaRicercare, Context context) {
        this.delegate = delegate;
        this.context = context;
        this.pivaFlag = pivaFlag;
        this.valoreDaRicercare = valoreDaRicercare;
    }

    @Override
    protected void onPreExecute() {
        // The final true makes the dialog indeterminate, and setCancelable(false) stops Back from
        // closing it, so only onPostExecute removes it.
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        SoapObject RPC = new SoapObject("http://ws.soapservice.example/", "findAssumibilitaAtcByPIVAoCF");
        // The session is read from the shared Constants.sessionDTO at run time, so it must already
        // be set when the task executes.
        RPC.addProperty("session", Constants.sessionDTO);
        RPC.addProperty("valoreDaRicercare", valoreDaRicercare);
        RPC.addProperty("pivaFlag", pivaFlag);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(RPC);
        envelope.dotNet = false;
        HttpTransportSE service = WsManagerApp.instance().getService();
        SoapObject resultsRequestSOAP = null;
        SoapPrimitive property = null;
        // Built before the call, so a reply with an empty body still returns a DTO on which no
        // setter was called.
        AssumibilitaAtcDTO assumibilitaAtcDTO = new AssumibilitaAtcDTO();

        try {
            service.debug = true;
            service.call("findAssumibilitaAtcByPIVAoCF", envelope);

            Object resultObj = envelope.bodyIn;
            // A server fault arrives as the body rather than as a thrown exception, and its
            // message string becomes the task result.
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            }
            resultsRequestSOAP = (SoapObject) resultObj;
            // Only the first child of the body is mapped, and with zero children the empty DTO
            // built above is returned.
            if (resultsRequestSOAP.getPropertyCount() > 0) {
                SoapObject obj = (SoapObject) resultsRequestSOAP.getProperty(0);
                // A named lookup fails when the field is absent, and the cast fails when the value
                // is not a primitive; both go to the catch and yield the generic error text.
                property = (SoapPrimitive) obj.getProperty("assCodiceFiscale");
                assumibilitaAtcDTO.setAssCodiceFiscale((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("assId");
                assumibilitaAtcDTO.setAssId((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("assPartitaIva");
                assumibilitaAtcDTO.setAssPartitaIva((String) property.getValue());

                property = (SoapPrimitive) obj.getProperty("assRagioneSociale");
                assumibilitaAtcDTO.setAssRagioneSociale((String) property.getValue());

                // The empty list is set before the loop so that detail rows can be appended
                // through getAssumibilitaAtcDetts().
                assumibilitaAtcDTO.setAssumibilitaAtcDetts(new Vector<AssumibilitaAtcDettDTO>());
                // Scans every child of the record: the primitive fields read above fail the
                // instanceof test, and only nested objects that contain assdId become rows. For
                // example, a record with four primitives and two nested objects, one of them
                // empty, yields one detail row.
                for (int j = 0; j < obj.getPropertyCount(); j++) {
                    if (obj.getProperty(j) instanceof SoapObject) {
                        SoapObject dettObj = (SoapObject) obj.getProperty(j);
                        if (dettObj.getPropertyCount() > 0) {
                            if (dettObj.hasProperty("assdId")) {
                                AssumibilitaAtcDettDTO assumibilitaAtcDettDTO = new AssumibilitaAtcDettDTO();

                                property = (SoapPrimitive) dettObj.getProperty("assdId");
                                assumibilitaAtcDettDTO.setAssdId((String) property.getValue());

                                property = (SoapPrimitive) dettObj.getProperty("assdNome");
                                assumibilitaAtcDettDTO.setAssdNome((String) property.getValue());

                                property = (SoapPrimitive) dettObj.getProperty("assdRank");
                                assumibilitaAtcDettDTO.setAssdRank((String) property.getValue());

                                assumibilitaAtcDTO.getAssumibilitaAtcDetts().add(assumibilitaAtcDettDTO);
                            }
                        }
                    }
                }
            }
            return assumibilitaAtcDTO;
        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread after doInBackground and closes the dialog before the delegate
        // receives the result.
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
