/*
 * Fetches the contacts of an appointment from the SOAP operation getAppuntamentoDettaglio on an
 * AsyncTask and hands them to an AsyncResponse delegate. onPreExecute puts up a non-cancelable
 * progress dialog on the UI thread. doInBackground builds the request from the shared session and
 * the optional codiceFiscale, then maps each returned object into a ContattoDTO together with its
 * documents. onPostExecute closes the dialog and calls processFinish. The delegate receives either
 * a List<ContattoDTO> or a String message, so it has to check the type of what it gets.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSGetAppuntamentoDettaglio extends AsyncTask<Object, Void, Object> {

    /**
     * Assigned in onPreExecute and dismissed in onPostExecute; AsyncTask runs the two on the UI
     * thread in that order, so the field is set by the time it is dismissed.
     */
    private ProgressDialog dialog;
    private final Context context;
    /**
     * Receives the raw return value of doInBackground, on the UI thread.
     */
    private final AsyncResponse delegate;

    /**
     * Fiscal code used to filter the request; may be null.
     */
    private final String codiceFiscale;

    public AsyncWSGetAppuntamentoDettaglio(final AsyncResponse delegate, final String codiceFiscale, final Context context) {
        this.delegate = delegate;
        this.context = context;
        this.codiceFiscale = codiceFiscale;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        // The back key cannot remove the dialog, so it stays until onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {

        SoapObject request = new SoapObject("http://ws.service.example/", "getAppuntamentoDettaglio");

        // The shared static session is read when the request is built, so it must be populated
        // before the task is executed.
        request.addProperty("session", Constants.sessionDTO);
        // A null codiceFiscale leaves the parameter out of the request entirely rather than
        // sending an empty value.
        if (codiceFiscale != null) request.addProperty("codiceFiscale", codiceFiscale);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);

        envelope.dotNet = false;

        HttpTransportSE service = WsManagerApp.instance().getService();

        List<ContattoDTO> contattoDTOs = new ArrayList<>();

        try {

            // With debug on, HttpTransportSE keeps dumps of the request and response it exchanged.
            service.debug = true;

            service.call("getAppuntamentoDettaglio", envelope);

            Object resultObj = envelope.bodyIn;
            // A SOAP fault is returned as its message String. The generic error from the catch
            // below is also a String, so the delegate cannot tell the two apart by type.
            if (resultObj instanceof SoapFault) {
                SoapFault resultErr = (SoapFault) resultObj;
                return resultErr.getMessage();
            } else {
                // Each top-level property is treated as one contact. A primitive there fails the
                // cast and ends in the generic error, which discards any contacts already parsed.
                SoapObject resultSoap = (SoapObject) resultObj;
                for (int i = 0; i < resultSoap.getPropertyCount(); i++) {
                    SoapObject contattoObj = (SoapObject) resultSoap.getProperty(i);
                    ContattoDTO contattoDTO = new ContattoDTO();
                    contattoDTO.setDocumenti(new Vector<>());
                    // every non-empty nested object of a contact is one of its documents
                    for (int j = 0; j < contattoObj.getPropertyCount(); j++) {
                        // Primitive children such as nome are skipped here and are read by name
                        // below. Nested objects that have no properties are dropped.
                        Object rObj = contattoObj.getProperty(j);
                        if (rObj instanceof SoapObject) {
                            SoapObject documentoObj = (SoapObject) contattoObj.getProperty(j);
                            if (documentoObj.getPropertyCount() > 0) {
                                DocumentoDTO documentoDTO = new DocumentoDTO();
                                SoapPrimitive property;
                                // Document fields are optional, and any that are missing stay
                                // unset on the DocumentoDTO.
                                if (documentoObj.hasProperty("titolo")) {
                                    property = (SoapPrimitive) documentoObj.getProperty("titolo");
                                    documentoDTO.setTitolo((String) property.getValue());
                                }
                                if (documentoObj.hasProperty("tipo")) {
                                    property = (SoapPrimitive) documentoObj.getProperty("tipo");
                                    documentoDTO.setTipo((String) property.getValue());
                                }
                                if (documentoObj.hasProperty("documento")) {
                                    property = (SoapPrimitive) documentoObj.getProperty("documento");
                                    documentoDTO.setDocumento((String) property.getValue());
                                }
                                contattoDTO.getDocumenti().add(documentoDTO);
                            }
                        }
                    }
                    SoapPrimitive property;
                    // Unlike the document fields, these contact fields are required. getProperty
                    // by name throws when one is absent, and the whole call then returns the
                    // generic error.
                    property = (SoapPrimitive) contattoObj.getProperty("nome");
                    contattoDTO.setNome((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("cognome");
                    contattoDTO.setCognome((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("telefono");
                    contattoDTO.setTelefono((String) property.getValue());
                    // Email is read with getPropertySafelyAsString, so a contact without an email
                    // does not make the call fail.
                    contattoDTO.setEmail(contattoObj.getPropertySafelyAsString("email"));
                    property = (SoapPrimitive) contattoObj.getProperty("codiceFiscale");
                    contattoDTO.setCodiceFiscale((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("flagP1");
                    // Boolean.valueOf yields true only for the text "true" in any letter case:
                    // "TRUE" gives true, while "1" or a null value gives false.
                    contattoDTO.setFlagP1(Boolean.valueOf((String) property.getValue()));
                    property = (SoapPrimitive) contattoObj.getProperty("flagP2");
                    contattoDTO.setFlagP2(Boolean.valueOf((String) property.getValue()));
                    property = (SoapPrimitive) contattoObj.getProperty("flagP3");
                    contattoDTO.setFlagP3(Boolean.valueOf((String) property.getValue()));
                    property = (SoapPrimitive) contattoObj.getProperty("flagP4");
                    contattoDTO.setFlagP4(Boolean.valueOf((String) property.getValue()));
                    property = (SoapPrimitive) contattoObj.getProperty("dataNascita");
                    contattoDTO.setDataNascita((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("dataAssunzione");
                    contattoDTO.setDataAssunzione((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("idAppuntamento");
                    contattoDTO.setIdAppuntamento((String) property.getValue());
                    property = (SoapPrimitive) contattoObj.getProperty("idCliente");
                    contattoDTO.setIdCliente((String) property.getValue());
                    contattoDTOs.add(contattoDTO);
                }
            }

        } catch (Exception e) {
            // Any exception here, whether a network failure, a missing field or a bad cast, is
            // reduced to the localized generic message.
            return context.getString(R.string.msg_errore_generico);
        }

        // An empty list is returned when the response contains no properties.
        return contattoDTOs;
    }

    @Override
    protected void onPostExecute(final Object response) {
        // The dialog is closed before the delegate runs, whatever the result type.
        dialog.dismiss();
        delegate.processFinish(response);
    }

}
