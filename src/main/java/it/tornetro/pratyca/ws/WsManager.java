/*
 * Keeps the service base URL and path in static fields, and on each getService call builds a new
 * SOAP transport for their concatenation. setWsSettings must be called first.
 */
package it.tornetro.pratyca.ws;

import org.ksoap2.transport.HttpTransportSE;

public class WsManager {

	private static final WsManager sInstance = new WsManager();

	 private static String _baseUrl ;
	 private static String _url;

	public static WsManager instance() {
		return sInstance;
	}

	public static void setWsSettings(String baseUrl, String url) {
		_baseUrl = baseUrl;
		_url = url;
	}

	public HttpTransportSE getService() {
		// The ksoap2 timeout is in milliseconds, so 300000 allows five minutes.
		int timeout = 300000;
		return new HttpTransportSE(_baseUrl + _url, timeout);
	}
}
