/*
 * Loads the list of GruppoProdottoDTO records matching a FiltroSimulazioneDTO from the
 * findGruppiProdottoByFiltro SOAP operation on a background thread, behind a wait dialog that
 * cannot be cancelled. The filter object and Constants.sessionDTO are added to the request. Each
 * child of the reply body becomes one record with descrizione and codice. The delegate receives
 * the list, which may be empty, or a String holding the fault message or the generic error.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.client.GruppoProdottoDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSFindGruppiProdottoByFiltro extends AsyncTask<Object, Void, Object> {
    private final AsyncResponse delegate;
    private final Context context;
    private final FiltroSimulazioneDTO filtro;
    private ProgressDialog dialog;

    public AsyncWSFindGruppiProdottoByFiltro(AsyncResponse delegate, Context context, FiltroSimulazioneDTO filtro) {
        this.delegate = delegate;
        this.context = context;
        this.filtro = filtro;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        SoapObject RPC = new SoapObject("http://ws.soapservice.example/", "findGruppiProdottoByFiltro");
        // The filter is added before the session, and properties are serialized in the order they
        // are added.
        RPC.addProperty("filtro", filtro);
        RPC.addProperty("session", Constants.sessionDTO);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(RPC);
        envelope.dotNet = false;
        // Uses WsManager rather than WsManagerApp, so this call goes through that manager's
        // transport.
        HttpTransportSE service = WsManager.instance().getService();
        SoapObject resultsRequestSOAP = null;
        SoapPrimitive property = null;
        // Starts empty, so a reply with no children returns an empty list.
        List<GruppoProdottoDTO> gruppoProdottoDTOs = new ArrayList<>();

        try {
            service.call("findGruppiProdottoByFiltro", envelope);
            Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            }
            resultsRequestSOAP = (SoapObject) resultObj;
            // Every child must be a record object. A single item that is not makes the cast fail,
            // and the call yields the generic error instead of a partial list; three records in
            // the body produce a three-element list in reply order.
            for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
                SoapObject gruppoObj = (SoapObject) resultsRequestSOAP.getProperty(i);
                GruppoProdottoDTO gruppoProdottoDTO = new GruppoProdottoDTO();

                property = (SoapPrimitive) gruppoObj.getProperty("descrizione");
                gruppoProdottoDTO.setDescrizione((String) property.getValue());

                property = (SoapPrimitive) gruppoObj.getProperty("codice");
                gruppoProdottoDTO.setCodice((String) property.getValue());

                gruppoProdottoDTOs.add(gruppoProdottoDTO);
            }
            return gruppoProdottoDTOs;
        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Dismisses the dialog on the UI thread, then delivers the list or String to the delegate.
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
