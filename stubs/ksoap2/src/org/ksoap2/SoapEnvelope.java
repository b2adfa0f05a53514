/*
 * Stand-in for the ksoap2 library, which no registry serves here: a small working replacement with
 * only what the app calls. SOAP 1.1 envelope: writes the request body, reads the answer's body.
 */
package org.ksoap2;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.List;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The answer's body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /**
     * In ksoap2 bodyOut is a public field that callers assign directly, whereas here it is
     * protected; write() casts it to SoapObject, so any other body type throws a
     * ClassCastException.
     */
    protected Object bodyOut;

    /** Only SOAP 1.1 (VER10) is written, whatever the version. */
    public SoapEnvelope(int version) {
    }

    /** The whole request envelope as text. */
    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        sb.append("<v:Header/><v:Body>");
        SoapObject request = (SoapObject) bodyOut;
        sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        writeChildren(sb, request);
        sb.append("</n0:").append(request.getName()).append(">");
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private static void writeChildren(StringBuilder sb, KvmSerializable obj) {
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            info.name = null;
            info.type = null;
            obj.getPropertyInfo(i, null, info);
            writeValue(sb, info.name, obj.getProperty(i));
        }
    }

    private static void writeValue(StringBuilder sb, String name, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                writeValue(sb, name, item);
            }
        } else if (value == null) {
            sb.append('<').append(name).append(" i:nil=\"true\"/>");
        } else if (value instanceof KvmSerializable) {
            sb.append('<').append(name).append('>');
            writeChildren(sb, (KvmSerializable) value);
            sb.append("</").append(name).append('>');
        } else {
            sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the first element of Body into bodyIn. */
    public void parseBody(Element body) {
        Element first = firstElement(body);
        if (first == null) {
            bodyIn = new SoapObject("", "");
        } else if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
            Element code = child(first, "faultcode");
            Element string = child(first, "faultstring");
            bodyIn = new SoapFault(code == null ? null : code.getTextContent(),
                    string == null ? null : string.getTextContent());
        } else {
            bodyIn = read(first);
        }
    }

    private static SoapObject read(Element element) {
        SoapObject obj = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Element e = (Element) n;
            String text = e.getTextContent();
            if (firstElement(e) != null || text.isEmpty()) {
                obj.addSoapObject(read(e));
            } else {
                obj.addProperty(e.getLocalName(), new SoapPrimitive(text));
            }
        }
        return obj;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && localName.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
