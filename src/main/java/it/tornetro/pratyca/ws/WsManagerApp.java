/*
 * Keeps a second base URL and path, set through its own setWsSettings, and returns a new SOAP
 * transport on each call. The transport has a 300000 ms timeout, which is five minutes.
 */
package it.tornetro.pratyca.ws;

import org.ksoap2.transport.HttpTransportSE;

public class WsManagerApp
{
    private static final WsManagerApp sInstance = new WsManagerApp();

    private static String _baseUrl;
    private static String _url;

    public static WsManagerApp instance()
    {
        return sInstance;
    }

    public static void setWsSettings(String baseUrl, String url)
    {
        _baseUrl = baseUrl;
        _url = url;
    }

    public HttpTransportSE getService()
    {
        int timeout = 300000;
        return new HttpTransportSE(_baseUrl + _url, timeout);
    }
}
