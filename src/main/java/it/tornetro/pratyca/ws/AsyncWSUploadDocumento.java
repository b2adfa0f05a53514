/*
 * Uploads a document to a case file through the "uploadDocumento" SOAP operation, using the
 * transport configured in WsManagerApp, not in WsManager. The four text fields and an insertion
 * date are wrapped in a nested "documento" element, which is followed by the session from
 * Constants.sessionDTO. The result is a Boolean taken from the service's "return" value, or a
 * String on a SOAP fault or on any exception. The delegate receives it after the wait dialog
 * closes.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.utils.Constants;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSUploadDocumento extends AsyncTask<Object, Void, Object> {

	private final Context context;
	private final AsyncResponse delegate;
	private final String codiceFascicolo;
	private final String documento;
	private final String tipo;
	private final String titolo;

	private ProgressDialog dialog;

	public AsyncWSUploadDocumento(AsyncResponse delegate, Context context,
			String codiceFascicolo, String documento, String tipo, String titolo) {
		super();
		this.delegate = delegate;
		this.context = context;
		this.codiceFascicolo = codiceFascicolo;
		this.documento = documento;
		this.tipo = tipo;
		this.titolo = titolo;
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
				"http://ws.service.example/", "uploadDocumento");

		// The document fields travel as one nested element inside the request rather than as
		// separate top-level parameters.
		SoapObject SoapDto = new SoapObject("", "documento");

		// Inserimento parametri "SOAP"
		SoapDto.addProperty("codiceFascicolo", codiceFascicolo);
		SoapDto.addProperty("documento", documento);
		SoapDto.addProperty("tipo", tipo);
		SoapDto.addProperty("titolo", titolo);
		// The insertion date is the device's current time as Date.toString text, in the default
		// time zone. It is not an ISO timestamp.
		SoapDto.addProperty("dataInserimento", new Date().toString());
		// Properties are serialized in the order they were added, so the nested document element
		// comes before the session.
		request.addSoapObject(SoapDto);
		request.addProperty("session", Constants.sessionDTO);

		// Inserimento dati nel pacchetto "SOAP"
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.setOutputSoapObject(request);
		soapEnvelope.dotNet = false;

		// "Creazione" variabile di ritorno
		Object returnedObj = null;
		// WsManagerApp has its own settings, so its setWsSettings must have been called before
		// this task runs, separately from WsManager.
		HttpTransportSE httpTransportSE = WsManagerApp.instance().getService();

		try {
			// Chiamata al servizio WebService
			httpTransportSE.debug = true;
			httpTransportSE.call("uploadDocumento", soapEnvelope);

			returnedObj = soapEnvelope.bodyIn;

			// Verifica del tipo dell'oggetto SOAP di ritorno
			if (returnedObj instanceof SoapFault) {
				SoapFault err = (SoapFault) returnedObj;

				// The fault message is assigned here rather than returned at once, but the task
				// still returns the same String.
				returnedObj = err.getMessage();
			} else {
				SoapObject rsRequestSuccess = (SoapObject) returnedObj;

				// Recupero del valore del parametro "return" dell'oggetto
				// SOAP, quindi del valore di ritorno della funzione del
				// WS
				SoapPrimitive returned = (SoapPrimitive) rsRequestSuccess.getProperty("return");
				// The upload counts as successful only when the text is "true", in any letter
				// case. Any other text gives false.
				returnedObj = Boolean.valueOf((String) returned.getValue());
			}
		} catch (Exception e) {
			returnedObj = context.getString(R.string.msg_errore_generico);
		}

		return returnedObj;
	}

	protected void onPostExecute(Object result) {
		dialog.dismiss();
		delegate.processFinish(result);
	}
}
