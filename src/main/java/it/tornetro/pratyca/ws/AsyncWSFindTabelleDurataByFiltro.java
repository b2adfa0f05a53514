/*
 * Loads the TabellaFinanziariaDurataDTO rows for a FiltroSimulazioneDTO from the
 * findTabelleDurataByFiltro SOAP operation on a background thread, behind a wait dialog that
 * cannot be cancelled, and caches them in the shared Constants.durate. onPreExecute clears that
 * cache before the call, and doInBackground fills it only after every row has parsed, so after a
 * fault or error it stays null. Each child of the reply becomes a row whose durata and codice are
 * parsed to Long. The delegate receives the list or an error String.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.client.TabellaFinanziariaDurataDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSFindTabelleDurataByFiltro extends AsyncTask<Object, Void, Object> {
    private final AsyncResponse delegate;
    private final Context context;
    private final FiltroSimulazioneDTO filtro;
    private ProgressDialog dialog;

    public AsyncWSFindTabelleDurataByFiltro(AsyncResponse delegate, Context context, FiltroSimulazioneDTO filtro) {
        this.delegate = delegate;
        this.context = context;
        this.filtro = filtro;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
        // Cleared on the UI thread before the call, so no earlier result survives a failed call.
        Constants.durate = null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        SoapObject RPC = new SoapObject("http://ws.soapservice.example/", "findTabelleDurataByFiltro");
        RPC.addProperty("filtro", filtro);
        RPC.addProperty("session", Constants.sessionDTO);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(RPC);
        envelope.dotNet = false;
        HttpTransportSE service = WsManager.instance().getService();
        SoapObject resultsRequestSOAP = null;
        SoapPrimitive property = null;
        List<TabellaFinanziariaDurataDTO> tabellaFinanziariaDurataDTOs = new ArrayList<>();

        try {
            service.call("findTabelleDurataByFiltro", envelope);
            Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            }
            resultsRequestSOAP = (SoapObject) resultObj;
            for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
                SoapObject durataObj = (SoapObject) resultsRequestSOAP.getProperty(i);
                TabellaFinanziariaDurataDTO tabellaFinanziariaDurataDTO = new TabellaFinanziariaDurataDTO();

                property = (SoapPrimitive) durataObj.getProperty("durata");
                // The text is parsed with new Long(String), so "36" becomes 36. Non-numeric text
                // throws NumberFormatException, and the whole call ends in the generic error with
                // no rows kept.
                tabellaFinanziariaDurataDTO.setDurata(new Long((String) property.getValue()));

                property = (SoapPrimitive) durataObj.getProperty("codice");
                // The code is parsed the same way, so both fields must be numeric for the row to
                // be accepted.
                tabellaFinanziariaDurataDTO.setCodice(new Long((String) property.getValue()));

                tabellaFinanziariaDurataDTOs.add(tabellaFinanziariaDurataDTO);
            }
            // Written from the worker thread before onPostExecute runs, and only once all rows
            // have succeeded. An empty reply stores an empty list rather than null.
            Constants.durate = tabellaFinanziariaDurataDTOs;
            return tabellaFinanziariaDurataDTOs;
        } catch (Exception e) {
            // Any failure returns the localized generic error string and leaves Constants.durate
            // null.
            return context.getString(R.string.msg_errore_generico);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Dismisses the dialog on the UI thread, then hands the list or String to the delegate.
        dialog.dismiss();
        delegate.processFinish(o);
    }
}
