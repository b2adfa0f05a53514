/*
 * Logs a user in against the SOAP service in the background, while a wait dialog blocks the
 * screen, and then hands the outcome to the delegate on the UI thread. onPreExecute shows the
 * dialog. doInBackground builds the "login" request and sends it through a transport obtained from
 * WsManager. onPostExecute closes the dialog before it calls processFinish. The result is a
 * Boolean when the service answers normally, and a String message on a SOAP fault or on any
 * exception, so the delegate has to check its type.
 */
package it.tornetro.pratyca.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.tornetro.pratyca.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncWSLogin extends AsyncTask<Object, Void, Object> {

	private final Context context;
	private final AsyncResponse delegate;
	private final String username;
	private final String password;

	private ProgressDialog dialog;

	public AsyncWSLogin(AsyncResponse delegate, Context context,
			String username, String password) {
		super();
		this.delegate = delegate;
		this.context = context;
		this.username = username;
		this.password = password;
	}

	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.attendere), true);
		// With setCancelable(false) the back key cannot close the dialog, so it stays on screen
		// until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(
				"http://ws.service.example/", "login");
		// Inserimento parametri "SOAP"
		request.addProperty("username", username);
		request.addProperty("password", password);

		// Inserimento dati nel pacchetto "SOAP"
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.setOutputSoapObject(request);
		soapEnvelope.dotNet = false;

		// "Creazione" variabile di ritorno
		Object returnedObj = null;
		HttpTransportSE httpTransportSE = WsManager.instance().getService();

		try {
			// Chiamata al servizio WebService
			httpTransportSE.call("login", soapEnvelope);

			returnedObj = soapEnvelope.bodyIn;

			if (returnedObj instanceof SoapFault) {
				SoapFault err = (SoapFault) returnedObj;
				return err.getMessage();
			} else {
				SoapObject rsRequestSuccess = (SoapObject) returnedObj;

				// Recupero del valore del parametro "return" dell'oggetto
				// SOAP, quindi del valore di ritorno della funzione del
				// WS
				SoapPrimitive returned = (SoapPrimitive) rsRequestSuccess
						.getProperty("return");
				// Boolean.valueOf is true only for the text "true", in any letter case. An answer
				// of "false", "1" or any other text gives false, so only a literal true counts as
				// a successful login.
				returnedObj = Boolean.valueOf((String) returned.getValue());
			}
		} catch (Exception e) {
			// Every failure here ends as the same localized generic message: a network error, a
			// missing "return" property or a cast to the wrong type.
			returnedObj = context.getString(R.string.msg_errore_generico);
		}

		return returnedObj;
	}

	protected void onPostExecute(Object result) {
		dialog.dismiss();
		delegate.processFinish(result);
	}
}
