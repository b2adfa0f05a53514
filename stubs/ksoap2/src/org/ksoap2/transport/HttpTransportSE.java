/*
 * Stand-in for the ksoap2 library, which no registry serves here: POSTs the SOAP 1.1 envelope to
 * the URL and reads the answer (or its Fault) into the envelope's bodyIn.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** Kept for the callers; this replacement keeps no dumps. */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Content-Type and SOAPAction are always the SOAP 1.1 ones here, whatever the envelope's
        // version, unlike ksoap2, which sends application/soap+xml for a SOAP 1.2 envelope.
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            // A Fault comes with status 500, its envelope in the error stream.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            Document document;
            try (InputStream body = in) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                document = factory.newDocumentBuilder().parse(body);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // A body that is not XML gives an IOException here, unlike ksoap2, which throws
                // XmlPullParserException.
                throw new IOException("HTTP " + status + ": " + e.getMessage(), e);
            }
            Element body = (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            if (body == null) {
                throw new IOException("HTTP " + status + ": no SOAP Body");
            }
            envelope.parseBody(body);
        } finally {
            connection.disconnect();
        }
    }
}
