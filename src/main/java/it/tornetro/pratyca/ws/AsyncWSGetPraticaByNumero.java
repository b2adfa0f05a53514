/*
 * Loads one pratica by its number from the SOAP operation getPraticaByNumero on an AsyncTask and
 * returns it as a PraticaDTO with its documents and notes. onPreExecute shows a non-cancelable
 * dialog. doInBackground sends the session plus numeroPratica and maps only the first returned
 * object, sorting its nested children into documents and notes. onPostExecute dismisses the dialog
 * and passes the PraticaDTO or a String error to the delegate.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.client.NotaDTO;
import it.tornetro.pratyca.client.PraticaDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSGetPraticaByNumero extends AsyncTask<Object, Void, Object> {

    private ProgressDialog dialog;
    private final Context context;
    private final AsyncResponse delegate;

    /**
     * Number of the pratica to look up, added to the request unchanged.
     */
    private final String numeroPratica;

    public AsyncWSGetPraticaByNumero(final AsyncResponse delegate, final String numeroPratica, final Context context) {
        this.delegate = delegate;
        this.context = context;
        this.numeroPratica = numeroPratica;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        // The back key cannot remove the dialog, so it stays until onPostExecute runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {

        SoapObject request = new SoapObject("http://ws.service.example/", "getPraticaByNumero");

        // Reads the shared static session at request time, so it must be set before execute.
        request.addProperty("session", Constants.sessionDTO);
        request.addProperty("numeroPratica", numeroPratica);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);

        envelope.dotNet = false;

        HttpTransportSE service = WsManagerApp.instance().getService();

        // The DTO is created before the call, so an empty response still returns a PraticaDTO. In
        // that case all its fields are unset, and the document and note vectors are not assigned
        // here.
        PraticaDTO praticaDTO = new PraticaDTO();

        try {

            // With debug on, the transport keeps dumps of the request and response.
            service.debug = true;

            service.call("getPraticaByNumero", envelope);

            Object resultObj = envelope.bodyIn;
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                // A fault comes back as its message String, the same type as the generic error.
                return resultErr.getMessage();
            } else {
                SoapObject resultSoap = (SoapObject) resultObj;
                // Only the first top-level property is mapped; any further ones are ignored.
                if (resultSoap.getPropertyCount() > 0) {
                    SoapObject praticaObj = (SoapObject) resultSoap.getProperty(0);
                    SoapPrimitive property;
                    // Every field from codiceFascicolo through teg is required. A missing one
                    // makes getProperty throw, and the task returns the generic error. Of the
                    // pratica's own fields, only dataPerfezionamento is optional.
                    property = (SoapPrimitive) praticaObj.getProperty("codiceFascicolo");
                    praticaDTO.setCodiceFascicolo((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("codicePratica");
                    praticaDTO.setCodicePratica((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("dataDecorrenza");
                    praticaDTO.setDataDecorrenza((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("dataInserimento");
                    praticaDTO.setDataInserimento((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("importoRata");
                    praticaDTO.setImportoRata((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("montante");
                    praticaDTO.setMontante((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("nominativoCedente");
                    praticaDTO.setNominativoCedente((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("numeroPratica");
                    praticaDTO.setNumeroPratica((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("numeroRate");
                    praticaDTO.setNumeroRate((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("prodotto");
                    praticaDTO.setProdotto((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("siglaFascicolo");
                    praticaDTO.setSiglaFascicolo((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("soggettoPagante");
                    praticaDTO.setSoggettoPagante((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("statoPratica");
                    praticaDTO.setStatoPratica((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("taeg");
                    praticaDTO.setTaeg((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("tan");
                    praticaDTO.setTan((String) property.getValue());
                    property = (SoapPrimitive) praticaObj.getProperty("teg");
                    praticaDTO.setTeg((String) property.getValue());
                    if (praticaObj.hasProperty("dataPerfezionamento")) {
                        property = (SoapPrimitive) praticaObj.getProperty("dataPerfezionamento");
                        praticaDTO.setDataPerfezionamento((String) property.getValue());
                    }
                    // Fresh vectors are set before the loop, so the lists hold only the children
                    // of this response.
                    praticaDTO.setDocumentoDTOs(new Vector<>());
                    praticaDTO.setNotaDTOs(new Vector<>());
                    // nested objects with "tipo" are documents, those with "testo" are notes
                    for (int j = 0; j < praticaObj.getPropertyCount(); j++) {
                        Object rObj = praticaObj.getProperty(j);
                        // Primitive fields, which were already read above, are skipped; only
                        // nested objects are classified.
                        if (rObj instanceof SoapObject) {
                            SoapObject childObj = (SoapObject) praticaObj.getProperty(j);
                            // A child that has tipo becomes a document. Its title comes from
                            // descrizione, which must be present, while dataInserimento is
                            // optional.
                            if (childObj.getPropertyCount() > 0 && childObj.hasProperty("tipo")) {
                                DocumentoDTO documentoDTO = new DocumentoDTO();
                                property = (SoapPrimitive) childObj.getProperty("tipo");
                                documentoDTO.setTipo((String) property.getValue());
                                property = (SoapPrimitive) childObj.getProperty("descrizione");
                                documentoDTO.setTitolo((String) property.getValue());
                                if (childObj.hasProperty("dataInserimento")) {
                                    property = (SoapPrimitive) childObj.getProperty("dataInserimento");
                                    documentoDTO.setDataInserimento((String) property.getValue());
                                }
                                praticaDTO.getDocumentoDTOs().add(documentoDTO);
                            }
                            // This check is independent of the document check, so a child carrying
                            // both tipo and testo is added both as a document and as a note. For a
                            // note, testo, data and utente must all be present or the call returns
                            // the generic error.
                            if (childObj.getPropertyCount() > 0 && childObj.hasProperty("testo")) {
                                NotaDTO notaDTO = new NotaDTO();
                                property = (SoapPrimitive) childObj.getProperty("testo");
                                notaDTO.setTesto((String) property.getValue());
                                property = (SoapPrimitive) childObj.getProperty("data");
                                notaDTO.setData((String) property.getValue());
                                property = (SoapPrimitive) childObj.getProperty("utente");
                                notaDTO.setUtente((String) property.getValue());
                                praticaDTO.getNotaDTOs().add(notaDTO);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including a missing required field or a failed cast, becomes the
            // localized generic message.
            return context.getString(R.string.msg_errore_generico);
        }

        return praticaDTO;
    }

    @Override
    protected void onPostExecute(final Object response) {
        // The dialog is closed first, then the delegate receives the PraticaDTO or the String.
        dialog.dismiss();
        delegate.processFinish(response);
    }

}
