/*
 * Fetches financing quotes for a simulation filter from a SOAP service and passes them to a
 * caller-supplied AsyncResponse. AsyncTask runs onPreExecute on the UI thread to show a modal wait
 * dialog. It then runs doInBackground on a worker thread, which sends the filter plus the shared
 * session from Constants. Finally onPostExecute runs back on the UI thread to close the dialog and
 * hand over the result. Each child of the response body becomes one ImportiPraticaDTO, and any
 * nested complex child that carries codiceConvenzione becomes a CheckAntiusuraDTO entry. The
 * single Object result is a List of those DTOs on success, or a String message on a SOAP fault or
 * any exception.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.CheckAntiusuraDTO;
import it.tornetro.pratyca.client.FiltroSimulazioneDTO;
import it.tornetro.pratyca.client.ImportiPraticaDTO;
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

/**
 * The Object parameter type is not read, because every input comes through the constructor, so
 * execute() can be called with no arguments.
 */
public class AsyncWSGetPreventiviFinanziamento extends AsyncTask<Object, Void, Object> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute; AsyncTask runs both on the UI thread
     * and in that order, so the dialog is set before dismiss() is reached.
     */
    private ProgressDialog dialog;
    /**
     * Receives exactly the value doInBackground returns, whether that is the list or an error
     * string.
     */
    private final AsyncResponse delegate;
    /**
     * Handed unchanged to ksoap2 as the request property filtro.
     */
    private final FiltroSimulazioneDTO filtro;
    /**
     * Used for the dialog and for string lookups, including the generic error message, which is
     * read on the worker thread.
     */
    private final Context context;

    /**
     * Only stores its arguments; nothing is shown or sent until the task is executed.
     */
    public AsyncWSGetPreventiviFinanziamento(AsyncResponse delegate, Context context, FiltroSimulazioneDTO filtro) {

        this.delegate = delegate;
        this.context = context;
        this.filtro = filtro;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate spinner with an empty title and the localized wait text.
        dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
        // Not cancellable, so Back does not close it while the call is in flight; only
        // onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The params array is ignored; the request is built entirely from the fields set in the
     * constructor.
     */
    @Override
    protected Object doInBackground(Object[] params) {

        // The operation name here is passed again as the SOAP action in call(), so the two must be
        // changed together.
        SoapObject request = new SoapObject("http://ws.service.example/", "getPreventiviFinanziamento");

        request.addProperty("filtro", this.filtro);
        // Constants.sessionDTO is shared static state read at the moment the worker runs, so
        // whatever session is current then is the one sent.
        request.addProperty("session", Constants.sessionDTO);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        // Leaving dotNet false keeps ksoap2's standard encoding instead of its .NET-specific mode.
        envelope.dotNet = false;

        // The transport comes from the WsManager singleton, so every task that uses it shares one
        // endpoint setup.
        HttpTransportSE service = WsManager.instance().getService();

        // Filled inside the loop and returned only if the whole response parses; any exception
        // discards it and returns the error string instead.
        List<ImportiPraticaDTO> importiPraticaDTOs = new ArrayList<>();

        try {
            // Blocks this worker thread until the reply arrives; ksoap2 leaves the parsed body in
            // envelope.bodyIn.
            service.call("getPreventiviFinanziamento", envelope);
            Object obj = envelope.bodyIn;

            // A fault body is returned as its message text, so the delegate sees a String here,
            // just as it does for the generic error.
            if (obj instanceof SoapFault) {

                SoapFault resultErr = (SoapFault) obj;
                return resultErr.getMessage();

            } else {

                //Il metodo ritorna una lista

                SoapObject resultSoap = (SoapObject) obj;

                // Each top-level property of the body is one quote; a body with no properties
                // yields an empty list, not an error.
                for (int i = 0; i < resultSoap.getPropertyCount(); i++) {

                    // Each quote must be a complex object; a primitive child makes this cast
                    // throw, and the whole call then ends in the generic error.
                    SoapObject preventivoObj = (SoapObject) resultSoap.getProperty(i);

                    ImportiPraticaDTO importiPraticaDTO = new ImportiPraticaDTO();

                    // Starts with an empty Vector so that getCheckAntiusura() is never null, even
                    // when the quote has no checks.
                    importiPraticaDTO.setCheckAntiusura(new Vector<CheckAntiusuraDTO>());

                    // Scans every property of the quote; only complex children can be checks,
                    // while the primitive fields are read by name further down.
                    for (int j = 0; j < preventivoObj.getPropertyCount(); j++) {

                        //checkAntiusura e convenzioni --> sottoviauggetti
                        if (preventivoObj.getProperty(j) instanceof SoapObject) {

                            SoapObject checkObj = (SoapObject) preventivoObj.getProperty(j);
                            // Empty complex children are skipped, and of the rest only those
                            // carrying codiceConvenzione become checks, so other nested objects in
                            // the quote are ignored.
                            if (checkObj.getPropertyCount() > 0) {
                                if (checkObj.hasProperty("codiceConvenzione")) {

                                    CheckAntiusuraDTO checkAntiusuraDTO = new CheckAntiusuraDTO();

                                    SoapPrimitive sp = (SoapPrimitive) checkObj.getProperty("codiceConvenzione");
                                    String tmp = (String) sp.getValue();
                                    // Parsed as a whole number, e.g. "1042" gives 1042L; a
                                    // non-numeric value throws and turns the whole result into the
                                    // generic error.
                                    checkAntiusuraDTO.setCodiceConvenzione(new Long(tmp));

                                    sp = (SoapPrimitive) checkObj.getProperty("descrizioneConvenzione");
                                    tmp = (String) sp.getValue();
                                    checkAntiusuraDTO.setDescrizioneConvenzione(tmp);

                                    sp = (SoapPrimitive) checkObj.getProperty("esito");
                                    tmp = (String) sp.getValue();
                                    // Boolean.valueOf gives true only for "true" in any letter
                                    // case; "1", "yes" or a null value all give false rather than
                                    // an error.
                                    checkAntiusuraDTO.setEsito(Boolean.valueOf(tmp));

                                    sp = (SoapPrimitive) checkObj.getProperty("flagConvenzioneAmministrazione");
                                    tmp = (String) sp.getValue();
                                    checkAntiusuraDTO.setFlagConvenzioneAmministrazione(Boolean.valueOf(tmp));

                                    sp = (SoapPrimitive) checkObj.getProperty("limiteControllato");
                                    tmp = (String) sp.getValue();
                                    // The limit and the two rates below are kept as text, with no
                                    // numeric parsing.
                                    checkAntiusuraDTO.setLimiteControllato(tmp);

                                    sp = (SoapPrimitive) checkObj.getProperty("valoreTassoCalcolato");
                                    tmp = (String) sp.getValue();
                                    checkAntiusuraDTO.setValoreTassoCalcolato(tmp);

                                    sp = (SoapPrimitive) checkObj.getProperty("valoreTassoRiferimento");
                                    tmp = (String) sp.getValue();
                                    checkAntiusuraDTO.setValoreTassoRiferimento(tmp);

                                    // Checks are appended in the order they appear in the quote.
                                    importiPraticaDTO.getCheckAntiusura().add(checkAntiusuraDTO);
                                }
                            }
                        }
                    }

                    // Unlike importoBonus, these fields are read with no hasProperty check, so the
                    // quote must contain every one of them. Each must also arrive as a
                    // primitive, or the cast fails and the whole result becomes the generic error.
                    SoapPrimitive sp = (SoapPrimitive) preventivoObj.getProperty("agenziaCaricanteImp");
                    String tmp = (String) sp.getValue();
                    importiPraticaDTO.setAgenziaCaricanteImp(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("agenziaCaricantePerc");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setAgenziaCaricantePerc(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codicePortafoglio");
                    tmp = (String) sp.getValue();
                    // codicePortafoglio is the one quote field parsed to a number; e.g. "7"
                    // becomes 7L, while a non-numeric value aborts the whole call with the generic
                    // error.
                    importiPraticaDTO.setCodicePortafoglio(new Long(tmp));

                    sp = (SoapPrimitive) preventivoObj.getProperty("commissioni");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCommissioni(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("commissioniAmministrazione");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCommissioniAmministrazione(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("commissioniBanca");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCommissioniBanca(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("costoAssicurativo");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCostoAssicurativo(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("costoFinanziamento");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCostoFinanziamento(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneAssicurazioneImpCre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizioneAssicurazioneImpCre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneAssicurazioneVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizioneAssicurazioneVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneIstitutoFinanziatore");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizioneIstitutoFinanziatore(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizionePoliticaTassi");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizionePoliticaTassi(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneProdotto");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizioneProdotto(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneTariffarioImpCre");
                    tmp = (String) sp.getValue();
                    // The response keys say Tariffario while these setters say Tariffazione; the
                    // four name and description fields for ImpCre and VitPre map across that
                    // difference.
                    importiPraticaDTO.setDescrizioneTariffazioneImpCre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("descrizioneTariffarioVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDescrizioneTariffazioneVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("diIntermediazione");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setDiIntermediazione(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("finanziarie");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setFinanziarie(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("importiPraticaVO");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setImportiPraticaVO(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("importoImpCre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setImportoImpCre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("importoNetto");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setImportoNetto(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("importoVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setImportoVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("interessiScalari");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setInteressiScalari(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("montante");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setMontante(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("nomeTariffarioImpCre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setNomeTariffazioneImpCre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("nomeTariffarioVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setNomeTariffazioneVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("provvigioniImp");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setProvvigioniImp(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("provvigioniPerc");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setProvvigioniPerc(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("reteImp");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setReteImp(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("retePerc");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setRetePerc(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("rivalsa");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setRivalsa(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("speseGestioneQuote");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setSpeseGestioneQuote(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("speseIstruttoria");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setSpeseIstruttoria(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("taeg");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setTaeg(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("tan");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setTan(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("teg");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setTeg(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("tipoTariffarioImpCre");
                    tmp = (String) sp.getValue();
                    // The key tipoTariffarioImpCre feeds setTipoTariffarioCreImp, whose suffix
                    // parts come in a different order from the key.
                    importiPraticaDTO.setTipoTariffarioCreImp(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("tipoTariffarioVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setTipoTariffarioVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codicePoliticaTassi");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCodicePoliticaTassi(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codiceTariffarioImpCre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCodiceTariffarioImpCre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codiceTariffarioVitPre");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCodiceTariffarioVitPre(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codiceTabellaFinanziaria");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCodiceTabellaFinanziaria(tmp);

                    sp = (SoapPrimitive) preventivoObj.getProperty("codiceProdotto");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setCodiceProdotto(tmp);

                    // importoBonus is the only optional field; when it is absent the DTO's bonus
                    // is left as it was after construction.
                    if (preventivoObj.hasProperty("importoBonus")) {
                        sp = (SoapPrimitive) preventivoObj.getProperty("importoBonus");
                        tmp = (String) sp.getValue();
                        importiPraticaDTO.setImportoBonus(tmp);
                    }

                    // maxPercProvv is read after the optional field, but it is required like the
                    // others.
                    sp = (SoapPrimitive) preventivoObj.getProperty("maxPercProvv");
                    tmp = (String) sp.getValue();
                    importiPraticaDTO.setMaxPercProvv(tmp);

                    // A quote is added only after every required field has been read, so the
                    // returned list never holds a partly filled DTO.
                    importiPraticaDTOs.add(importiPraticaDTO);
                }

            }


        } catch (Exception e) {
            // Network errors, failed casts and number parsing all end up here as one localized
            // message, so the delegate cannot tell which step failed.
            return context.getString(R.string.msg_errore_generico);
        }

        // Reached only when there was no fault and no exception; the list may be empty.
        return importiPraticaDTOs;

    }

    @Override
    protected void onPostExecute(Object result) {
        // Closed before the delegate runs, so the delegate can open new UI without the wait dialog
        // on top.
        dialog.dismiss();
        // The delegate must check the runtime type: a List means success and a String is a message
        // to show.
        delegate.processFinish(result);
    }
}
