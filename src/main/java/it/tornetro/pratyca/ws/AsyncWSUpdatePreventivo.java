/*
 * Sends a new percentage for a financing quote to the service and rebuilds the practice's
 * resulting amounts as an ImportiPraticaDTO. The request carries the simulation filter, the
 * session from Constants.sessionDTO and the percentage as text. The first child of the answer
 * holds the fields, which are read one by one into the DTO, together with a list of anti-usury
 * checks. doInBackground returns the filled DTO, or a String on a SOAP fault or on any exception.
 * onPostExecute closes the wait dialog and passes that result to the delegate.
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

import java.math.BigDecimal;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSUpdatePreventivo extends AsyncTask<Object, Void, Object> {

	private final Context context;
	private final AsyncResponse delegate;
	private final FiltroSimulazioneDTO filtroSimulazioneDTO;
	/**
	 * Kept as a BigDecimal so that the exact value typed by the caller is sent without any
	 * floating point rounding.
	 */
	private final BigDecimal nuovaPercentuale;

	private ProgressDialog dialog;

	public AsyncWSUpdatePreventivo(AsyncResponse delegate, Context context,
			FiltroSimulazioneDTO filtroSimulazioneDTO, BigDecimal nuovaPercentuale) {
		super();
		this.delegate = delegate;
		this.context = context;
		this.filtroSimulazioneDTO = filtroSimulazioneDTO;
		this.nuovaPercentuale = nuovaPercentuale;
	}

	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "",
				context.getString(R.string.attendere), true);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(
				"http://ws.service.example/",
				"updatePreventivoFinanziamento");
		// Inserimento parametri "SOAP"
		request.addProperty("filtro", filtroSimulazioneDTO);
		request.addProperty("session", Constants.sessionDTO);
		// BigDecimal.toString keeps the scale, so 5.50 is sent as "5.50", not "5.5". The value
		// must not be null, because the toString call runs outside the try, on the background
		// thread.
		request.addProperty("nuovaPercentuale", nuovaPercentuale.toString());

		// Inserimento dati nel pacchetto "SOAP"
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.setOutputSoapObject(request);
		soapEnvelope.dotNet = false;

		// "Creazione" variabile di ritorno
		Object returnedObj = null;

		// Creazione DTO
		ImportiPraticaDTO importiPraticaDTO = new ImportiPraticaDTO();

		// A new transport is built for each call, from the base URL and path last given to
		// WsManager.setWsSettings.
		HttpTransportSE httpTransportSE = WsManager.instance().getService();

		try {
			// Chiamata al servizio WebService
			httpTransportSE.call("updatePreventivoFinanziamento", soapEnvelope);

			returnedObj = soapEnvelope.bodyIn;

			if (returnedObj instanceof SoapFault) {
				SoapFault err = (SoapFault) returnedObj;
				return err.getMessage();
			} else {
				SoapObject rsRequestSuccess = (SoapObject) returnedObj;

				// Only the first child of the body is read. All the amounts, codes and checks are
				// taken from that one element.
				SoapObject request_result = (SoapObject) rsRequestSuccess
						.getProperty(0);

				SoapPrimitive returned = (SoapPrimitive) request_result
						.getProperty("agenziaCaricanteImp");
				importiPraticaDTO.setAgenziaCaricanteImp((String) returned
						.getValue());

				returned = (SoapPrimitive) request_result
						.getProperty("agenziaCaricantePerc");
				importiPraticaDTO.setAgenziaCaricantePerc((String) returned
						.getValue());

				/*==========FILLING LIST OF VECTOR CHECK ANTIUSURA==========*/
				// recupero l'oggetto contenente la lista di "checkAntiusura"
				SoapObject checkAntiusuraResult = (SoapObject) request_result
						.getProperty("checkAntiusura");

				Vector<CheckAntiusuraDTO> checkAntiusuraDTOList = new Vector<>();

				// With no entries the DTO still gets an empty Vector, never null. Each check is
				// its own "checkAntiusura" child of the result, as in getPreventiviFinanziamento.
				if (checkAntiusuraResult.getPropertyCount() > 0) {
					for (int i = 0; i < request_result
							.getPropertyCount(); i++) {
						// Primitive children, such as the amounts, are skipped, and so are objects
						// without codiceConvenzione. Only check entries reach the list, and any
						// object child that holds that field is treated as one.
						if (!(request_result.getProperty(i) instanceof SoapObject)
								|| !((SoapObject) request_result.getProperty(i)).hasProperty("codiceConvenzione")) {
							continue;
						}
						SoapObject voce = (SoapObject) request_result.getProperty(i);
						CheckAntiusuraDTO checkAntiusuraDTO = new CheckAntiusuraDTO();

						returned = (SoapPrimitive) voce
								.getProperty("codiceConvenzione");
						String codiceConvenzione = (String) returned.getValue();
						// new Long parses the code as a decimal integer, so "123" becomes 123. A
						// code that is empty or not numeric throws NumberFormatException, and the
						// whole result becomes the generic message.
						checkAntiusuraDTO.setCodiceConvenzione(new Long(codiceConvenzione));

						returned = (SoapPrimitive) voce
								.getProperty("descrizioneConvenzione");
						checkAntiusuraDTO
								.setDescrizioneConvenzione((String) returned
										.getValue());

						returned = (SoapPrimitive) voce
								.getProperty("esito");
						// esito and flagConvenzioneAmministrazione are true only when the text is
						// "true", in any letter case. Any other text gives false.
						checkAntiusuraDTO.setEsito(Boolean
								.valueOf((String) returned.getValue()));

						returned = (SoapPrimitive) voce
								.getProperty("flagConvenzioneAmministrazione");
						checkAntiusuraDTO.setFlagConvenzioneAmministrazione(Boolean
								.valueOf((String) returned.getValue()));

						returned = (SoapPrimitive) voce
								.getProperty("limiteControllato");
						// The limit and the two rates are kept as the raw text the service sent,
						// with no parsing, so their number format is whatever the service uses.
						checkAntiusuraDTO
								.setLimiteControllato((String) returned
										.getValue());

						returned = (SoapPrimitive) voce
								.getProperty("valoreTassoCalcolato");
						checkAntiusuraDTO
								.setValoreTassoCalcolato((String) returned
										.getValue());

						returned = (SoapPrimitive) voce
								.getProperty("valoreTassoRiferimento");
						checkAntiusuraDTO
								.setValoreTassoRiferimento((String) returned
										.getValue());

						// Checks are appended in the order the service lists them, so the Vector
						// keeps the response order.
						checkAntiusuraDTOList.add(checkAntiusuraDTO);
					}
				}
				// fine for

				// popolo il dto con la lista di vector recuperato
				importiPraticaDTO.setCheckAntiusura(checkAntiusuraDTOList);

				// codice
				returned = (SoapPrimitive) request_result
						.getProperty("codicePortafoglio");
				String codicePortafoglio = (String) returned.getValue();
				// Like codiceConvenzione, the portfolio code must be a decimal integer, or
				// NumberFormatException sends the result to the catch.
				importiPraticaDTO.setCodicePortafoglio(new Long(codicePortafoglio));

				// commissioni
				returned = (SoapPrimitive) request_result
						.getProperty("commissioni");
				// From here on, each amount, percentage and description is copied as the raw text
				// the service sent. Every field is required except documento and importoBonus,
				// which are read further down only when present.
				importiPraticaDTO.setCommissioni((String) returned.getValue());

				// commissioni amministrazione
				returned = (SoapPrimitive) request_result
						.getProperty("commissioniAmministrazione");
				importiPraticaDTO
						.setCommissioniAmministrazione((String) returned
								.getValue());

				// commissioni banca
				returned = (SoapPrimitive) request_result
						.getProperty("commissioniBanca");
				importiPraticaDTO.setCommissioniBanca((String) returned
						.getValue());

				// costo assicurativo
				returned = (SoapPrimitive) request_result
						.getProperty("costoAssicurativo");
				importiPraticaDTO.setCostoAssicurativo((String) returned
						.getValue());

				// costo finanziamento
				returned = (SoapPrimitive) request_result
						.getProperty("costoFinanziamento");
				importiPraticaDTO.setCostoFinanziamento((String) returned
						.getValue());

				// descrizione
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneAssicurazioneImpCre");
				importiPraticaDTO
						.setDescrizioneAssicurazioneImpCre((String) returned
								.getValue());

				// descrizione
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneAssicurazioneVitPre");
				importiPraticaDTO
						.setDescrizioneAssicurazioneVitPre((String) returned
								.getValue());

				// descrizione
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneIstitutoFinanziatore");
				importiPraticaDTO
						.setDescrizioneIstitutoFinanziatore((String) returned
								.getValue());

				// descrizione
				returned = (SoapPrimitive) request_result
						.getProperty("descrizionePoliticaTassi");
				importiPraticaDTO.setDescrizionePoliticaTassi((String) returned
						.getValue());

				// descrizione
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneProdotto");
				importiPraticaDTO.setDescrizioneProdotto((String) returned
						.getValue());

				// descrizioneTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneTariffarioImpCre");
				// Service fields named "descrizioneTariffario..." go into setters named
				// "...Tariffazione...". The names differ, but each service field maps to exactly
				// one setter.
				importiPraticaDTO
						.setDescrizioneTariffazioneImpCre((String) returned
								.getValue());

				// descrizioneTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("descrizioneTariffarioVitPre");
				importiPraticaDTO
						.setDescrizioneTariffazioneVitPre((String) returned
								.getValue());

				// diIntermediazione
				returned = (SoapPrimitive) request_result
						.getProperty("diIntermediazione");
				importiPraticaDTO.setDiIntermediazione((String) returned
						.getValue());

				// documento
				if (request_result.hasProperty("documento")) {
					returned = (SoapPrimitive) request_result
							.getProperty("documento");
					importiPraticaDTO.setDocumento((String) returned.getValue());
				}

				// finanziarie
				returned = (SoapPrimitive) request_result
						.getProperty("finanziarie");
				importiPraticaDTO.setFinanziarie((String) returned.getValue());

				// importiPraticaVO
				returned = (SoapPrimitive) request_result
						.getProperty("importiPraticaVO");
				importiPraticaDTO.setImportiPraticaVO((String) returned
						.getValue());

				// importoImpCre
				returned = (SoapPrimitive) request_result
						.getProperty("importoImpCre");
				importiPraticaDTO.setImportoImpCre((String) returned.getValue());

				// importoNetto
				returned = (SoapPrimitive) request_result
						.getProperty("importoNetto");
				importiPraticaDTO.setImportoNetto((String) returned.getValue());

				// importoVitPre
				returned = (SoapPrimitive) request_result
						.getProperty("importoVitPre");
				importiPraticaDTO.setImportoVitPre((String) returned.getValue());

				// interessiScalari
				returned = (SoapPrimitive) request_result
						.getProperty("interessiScalari");
				importiPraticaDTO.setInteressiScalari((String) returned
						.getValue());

				// montante
				returned = (SoapPrimitive) request_result
						.getProperty("montante");
				importiPraticaDTO.setMontante((String) returned.getValue());

				// nomeTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("nomeTariffarioImpCre");
				// As with the descriptions, service fields named "nomeTariffario..." are stored
				// through setters named "...Tariffazione...".
				importiPraticaDTO
						.setNomeTariffazioneImpCre((String) returned.getValue());

				// nomeTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("nomeTariffarioVitPre");
				importiPraticaDTO
						.setNomeTariffazioneVitPre((String) returned.getValue());

				// provvigioni
				returned = (SoapPrimitive) request_result
						.getProperty("provvigioniImp");
				importiPraticaDTO.setProvvigioniImp((String) returned.getValue());

				// provvigioni
				returned = (SoapPrimitive) request_result
						.getProperty("provvigioniPerc");
				importiPraticaDTO.setProvvigioniPerc((String) returned
						.getValue());

				// reteImp
				returned = (SoapPrimitive) request_result
						.getProperty("reteImp");
				importiPraticaDTO.setReteImp((String) returned.getValue());

				// retePerc
				returned = (SoapPrimitive) request_result
						.getProperty("retePerc");
				importiPraticaDTO.setRetePerc((String) returned.getValue());

				// rivalsa
				returned = (SoapPrimitive) request_result
						.getProperty("rivalsa");
				importiPraticaDTO.setRivalsa((String) returned.getValue());

				// speseGestioneQuote
				returned = (SoapPrimitive) request_result
						.getProperty("speseGestioneQuote");
				importiPraticaDTO.setSpeseGestioneQuote((String) returned
						.getValue());

				// speseIstruttoria
				returned = (SoapPrimitive) request_result
						.getProperty("speseIstruttoria");
				importiPraticaDTO.setSpeseIstruttoria((String) returned
						.getValue());

				// taeg
				returned = (SoapPrimitive) request_result.getProperty("taeg");
				importiPraticaDTO.setTaeg((String) returned.getValue());

				// tan
				returned = (SoapPrimitive) request_result.getProperty("tan");
				importiPraticaDTO.setTan((String) returned.getValue());

				// teg
				returned = (SoapPrimitive) request_result.getProperty("teg");
				importiPraticaDTO.setTeg((String) returned.getValue());

				// tipoTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("tipoTariffarioImpCre");
				// The setter name swaps the word order (CreImp instead of ImpCre), but it receives
				// the ImpCre value from the service.
				importiPraticaDTO.setTipoTariffarioCreImp((String) returned
						.getValue());

				// tipoTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("tipoTariffarioVitPre");
				importiPraticaDTO.setTipoTariffarioVitPre((String) returned
						.getValue());

				// codicePoliticaTassi
				returned = (SoapPrimitive) request_result
						.getProperty("codicePoliticaTassi");
				importiPraticaDTO.setCodicePoliticaTassi((String) returned
						.getValue());

				// codiceTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("codiceTariffarioImpCre");
				importiPraticaDTO.setCodiceTariffarioImpCre((String) returned
						.getValue());

				// codiceTariffario
				returned = (SoapPrimitive) request_result
						.getProperty("codiceTariffarioVitPre");
				importiPraticaDTO.setCodiceTariffarioVitPre((String) returned
						.getValue());

				// codiceTabellaFinanziaria
				returned = (SoapPrimitive) request_result
						.getProperty("codiceTabellaFinanziaria");
				importiPraticaDTO.setCodiceTabellaFinanziaria((String) returned
						.getValue());

				// codiceProdotto
				returned = (SoapPrimitive) request_result
						.getProperty("codiceProdotto");
				importiPraticaDTO.setCodiceProdotto((String) returned
						.getValue());
				
				// importoBonus
				if (request_result.hasProperty("importoBonus")) {
					returned = (SoapPrimitive) request_result
							.getProperty("importoBonus");
					importiPraticaDTO.setImportoBonus((String) returned.getValue());
				}

				// This line is reached only after every required field has been read without
				// error, so the delegate gets either a complete DTO or a message.
				returnedObj = importiPraticaDTO;
			}
		} catch (Exception e) {
			// This covers transport errors, missing elements, wrong casts and failed number
			// parsing. All of them give the same localized generic message.
			returnedObj = context.getString(R.string.msg_errore_generico);
		}

		return returnedObj;
	}

	protected void onPostExecute(Object result) {
		dialog.dismiss();
		delegate.processFinish(result);
	}
}
