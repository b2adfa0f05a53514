/*
 * Asks the service to check the acquisition criteria of a practice and reduces the answer to a
 * single criterion. The request carries the practice DTO and the session held in
 * Constants.sessionDTO, so that session has to be set before the task runs. doInBackground returns
 * a CritAssApplicatoSmallVO, or a String on a SOAP fault or on any exception. onPostExecute shows
 * the criterion's log in an alert when the criterion was not passed, and then passes the same
 * object to the delegate whatever its type.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.client.CritAssApplicatoSmallVO;
import it.tornetro.pratyca.client.PraticaCriterioAssuntivoDTO;
import it.tornetro.pratyca.utils.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSReliableCriteriAssuntiviByPratica extends
		AsyncTask<Object, Void, Object> {

	private final Context context;
	private final AsyncResponse delegate;
	private final PraticaCriterioAssuntivoDTO praticaCriterioAssuntivoDTO;

	private ProgressDialog dialog;

	public AsyncWSReliableCriteriAssuntiviByPratica(AsyncResponse delegate,
			Context context,
			PraticaCriterioAssuntivoDTO praticaCriterioAssuntivoDTO) {
		super();
		this.delegate = delegate;
		this.context = context;
		this.praticaCriterioAssuntivoDTO = praticaCriterioAssuntivoDTO;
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
				"reliableCriteriAssuntiviByPratica");
		// Inserimento parametri "SOAP"
		request.addProperty("pratica", praticaCriterioAssuntivoDTO);
		request.addProperty("session", Constants.sessionDTO);

		// Inserimento dati nel pacchetto "SOAP"
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.setOutputSoapObject(request);
		soapEnvelope.dotNet = false;

		// "Creazione" variabile di ritorno
		Object returnedObj = null;
		HttpTransportSE httpTransportSE = WsManager.instance().getService();

		// One object is reused for every criterion, and each pass of the loop overwrites all of
		// its fields. After the loop it therefore holds exactly the values of the criterion where
		// the loop stopped. If the body has no children the loop never runs, and the object is
		// returned as it was built.
		CritAssApplicatoSmallVO crt = new CritAssApplicatoSmallVO();

		try {
			// Chiamata al servizio WebService
			httpTransportSE.call("reliableCriteriAssuntiviByPratica",
					soapEnvelope);

			returnedObj = soapEnvelope.bodyIn;

			if (returnedObj instanceof SoapFault) {
				SoapFault err = (SoapFault) returnedObj;
				return err.getMessage();
			} else {
				SoapObject rsRequestSuccess = (SoapObject) returnedObj;

				// Each child of the response body is one criterion. Every named field must be
				// present, or the catch turns the whole result into the generic message. The
				// result is the first criterion not passed, or else the last one.
				for (int i = 0; i < rsRequestSuccess
						.getPropertyCount(); i++) {
					SoapObject request_result = (SoapObject) rsRequestSuccess
							.getProperty(i);

					SoapPrimitive returned = (SoapPrimitive) request_result
							.getProperty("codiceAncr");
					crt.setCodiceAncr((String) returned.getValue());

					returned = (SoapPrimitive) request_result
							.getProperty("descrizione");
					crt.setDescrizione((String) returned.getValue());

					returned = (SoapPrimitive) request_result
							.getProperty("istituto");
					crt.setIstituto(Boolean.valueOf((String) returned
							.getValue()));

					returned = (SoapPrimitive) request_result
							.getProperty("log");
					crt.setLog((String) returned.getValue());

					returned = (SoapPrimitive) request_result
							.getProperty("privilegioForzatura");
					crt.setPrivilegioForzatura((String) returned.getValue());

					returned = (SoapPrimitive) request_result
							.getProperty("sigla");
					crt.setSigla((String) returned.getValue());

					returned = (SoapPrimitive) request_result
							.getProperty("superato");
					// Only "true", in any letter case, reads as passed. Example: three criteria
					// answering "true", "false", "true" stop the loop at the second, and the
					// second one's values are returned. An unexpected text such as "yes" also
					// reads as false and stops the loop.
					crt.setSuperato(Boolean.valueOf((String) returned
							.getValue()));

					// The first criterion not passed decides, so a later passed one cannot hide it.
					if (!crt.getSuperato()) {
						break;
					}
				}

				returnedObj = crt;
			}
		} catch (Exception e) {
			// The message replaces the whole result even when some criteria were already read, so
			// the delegate never receives a partly filled object.
			returnedObj = context.getString(R.string.msg_errore_generico);
		}

		return returnedObj;
	}

	protected void onPostExecute(Object response) {
		dialog.dismiss();

		// In caso di errore la risposta è un messaggio di testo
		if (response instanceof CritAssApplicatoSmallVO) {
			CritAssApplicatoSmallVO crt = (CritAssApplicatoSmallVO) response;

			// Only a criterion that was not passed raises the alert. The OK button has no listener
			// and showing the dialog does not block, so the delegate is called at once, without
			// waiting for the user to close the alert.
			if (!crt.getSuperato()) {
				new AlertDialog.Builder(context).setMessage(
						crt.getLog()).setPositiveButton("OK", null).show();
			}
		}
		
		delegate.processFinish(response);
	}

}
