/*
 * Sends a new contact, with any attached documents, to the SOAP service through the WsManagerApp
 * transport, together with the shared session from Constants. The contact is built by hand as a
 * nested SoapObject named contatto rather than passed as a DTO, and each document is added as its
 * own repeated documenti child. A modal wait dialog shows while the call runs. The delegate then
 * receives the returned identifier as a Long, or a String message on a fault or any exception.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSInserisciContatto extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final AsyncResponse delegate;
    /**
     * Read only in doInBackground, where its fields and its documenti vector are copied into the
     * request.
     */
    private final ContattoDTO contatto;
    private final Context context;


    public AsyncWSInserisciContatto(AsyncResponse delegate, Context context, ContattoDTO contatto) {

        this.delegate = delegate;
        this.context = context;
        this.contatto = contatto;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object[] params) {

        SoapObject request = new SoapObject("http://ws.service.example/", "inserisciContatto");


        // Built field by field with an empty namespace; the DTO object itself is never handed to
        // ksoap2.
        SoapObject xContatto = new SoapObject("", "contatto");
            xContatto.addProperty("agenzia", this.contatto.getAgenzia());
            xContatto.addProperty("codiceFiscale", this.contatto.getCodiceFiscale());
            xContatto.addProperty("cognome", this.contatto.getCognome());
            xContatto.addProperty("filtro", this.contatto.getFiltro());
            xContatto.addProperty("flagP1", this.contatto.getFlagP1());
            xContatto.addProperty("flagP2", this.contatto.getFlagP2());
            xContatto.addProperty("flagP3", this.contatto.getFlagP3());
            xContatto.addProperty("flagP4", this.contatto.getFlagP4());

            xContatto.addProperty("idAppuntamento", null);
            xContatto.addProperty("nome", this.contatto.getNome());
            // The note sent is always this fixed text, not a value taken from the DTO.
            xContatto.addProperty("nota", "Contatto inserito da App Pratyca Android");
            xContatto.addProperty("preventivo", this.contatto.getPreventivo());
            xContatto.addProperty("telefono", this.contatto.getTelefono());
            xContatto.addProperty("email", this.contatto.getEmail());

            if(this.contatto.getIdAppuntamento() != null)
                xContatto.addProperty("idAppuntamento", this.contatto.getIdAppuntamento());

            // idCliente is added only when set, so a null client id leaves the element out
            // entirely.
            if(this.contatto.getIdCliente() != null)
                xContatto.addProperty("idCliente", this.contatto.getIdCliente());

            // This loop runs before the try block, so a null documenti vector throws outside the
            // error handling instead of producing the generic message; an empty one simply adds no
            // documents.
            Vector<DocumentoDTO> documenti = this.contatto.getDocumenti();
            SoapObject xDocumento;
            for(DocumentoDTO documento: documenti){

                // Each document becomes a separate child named documenti, so three documents give
                // three sibling elements.
                xDocumento = new SoapObject("", "documenti");
                xDocumento.addProperty("tipo", documento.getTipo());
                xDocumento.addProperty("documento", documento.getDocumento());
                xDocumento.addProperty("titolo", documento.getTitolo());

                xContatto.addSoapObject(xDocumento);
            }

        request.addSoapObject(xContatto);
        // The session is appended after the contatto object, at the top level of the request.
        request.addProperty("session", Constants.sessionDTO);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;

        // The transport comes from WsManagerApp, not from the WsManager used by the quote and
        // version tasks.
        HttpTransportSE service = WsManagerApp.instance().getService();

        try {

            service.debug = true;

            service.call("inserisciContatto", envelope);

            Object obj = envelope.bodyIn;

            if (obj instanceof SoapFault) {

                SoapFault resultErr = (SoapFault) obj;
                return resultErr.getMessage();

            }else{

                SoapObject resultSoap = (SoapObject) obj;
                SoapPrimitive resultStr =  (SoapPrimitive) resultSoap.getProperty("return");
                String result = (String) resultStr.getValue();

                // The reply is parsed as a whole number, e.g. "315" gives 315L; a non-numeric
                // reply throws and yields the generic error.
                return new Long(result);

            }


        } catch (Exception e) {
            return context.getString(R.string.msg_errore_generico);
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        dialog.dismiss();
        // The delegate tells success from failure by type: a Long for the new id, a String for a
        // message.
        delegate.processFinish(result);
    }
}
