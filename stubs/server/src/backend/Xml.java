/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * SOAP 1.1 plumbing: reads the request envelope into a small tree (In) and writes answers (Out),
 * faults included. Plain JDK only.
 */
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private Xml() {
    }

    /** A SOAP fault: the operation answers HTTP 500 with this faultstring. */
    static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fault(String message) {
            super(message);
        }
    }

    /** One request element: its local name, its text (leaf), whether it is i:nil, its children. */
    static final class In {
        final String name;
        final String text;
        final boolean nil;
        final List<In> kids = new ArrayList<In>();

        In(String name, String text, boolean nil) {
            this.name = name;
            this.text = text;
            this.nil = nil;
        }

        /** The first child with this name, or null. */
        In child(String childName) {
            for (In k : kids) {
                if (k.name.equals(childName)) {
                    return k;
                }
            }
            return null;
        }

        /** All children with this name, in document order. */
        List<In> all(String childName) {
            List<In> out = new ArrayList<In>();
            for (In k : kids) {
                if (k.name.equals(childName)) {
                    out.add(k);
                }
            }
            return out;
        }

        /** Trimmed text of the last non-nil child with this name; null when absent, nil or empty. */
        String text(String childName) {
            String value = null;
            for (In k : kids) {
                if (k.name.equals(childName) && !k.nil && k.kids.isEmpty()) {
                    String t = k.text.trim();
                    if (!t.isEmpty()) {
                        value = t;
                    }
                }
            }
            return value;
        }

        /** Like text(), but a Fault when the value is missing. */
        String need(String childName) {
            String value = text(childName);
            if (value == null) {
                throw new Fault("Parametro mancante: " + (name.isEmpty() ? "" : name + ".") + childName);
            }
            return value;
        }
    }

    /** The parsed request: operation (body element's local name), its namespace, its tree. */
    static final class Request {
        final String operation;
        final String namespace;
        final In body;

        Request(String operation, String namespace, In body) {
            this.operation = operation;
            this.namespace = namespace;
            this.body = body;
        }
    }

    static Request parse(byte[] bytes) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            doc = b.parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new Fault("Richiesta SOAP non leggibile: " + e.getMessage());
        }
        Element envelope = doc.getDocumentElement();
        if (!"Envelope".equals(envelope.getLocalName()) || !ENV.equals(envelope.getNamespaceURI())) {
            throw new Fault("Richiesta SOAP non valida: manca l'Envelope SOAP 1.1");
        }
        Element body = null;
        for (Element e : elements(envelope)) {
            if ("Body".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI())) {
                body = e;
            }
        }
        List<Element> ops = body == null ? new ArrayList<Element>() : elements(body);
        if (ops.isEmpty()) {
            throw new Fault("Richiesta SOAP non valida: Body vuoto");
        }
        Element op = ops.get(0);
        String ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
        return new Request(op.getLocalName(), ns, tree(op));
    }

    private static In tree(Element e) {
        String nil = e.getAttributeNS(XSI, "nil");
        List<Element> children = elements(e);
        In in = new In(e.getLocalName(), children.isEmpty() ? e.getTextContent() : "",
                "true".equals(nil) || "1".equals(nil));
        for (Element c : children) {
            in.kids.add(tree(c));
        }
        return in;
    }

    private static List<Element> elements(Element parent) {
        List<Element> out = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** One answer element: a leaf with text, or a parent of other elements. */
    static final class Out {
        final String name;
        final String text;
        final List<Out> kids = new ArrayList<Out>();

        Out(String name) {
            this(name, null);
        }

        /** A leaf element with this (non-empty) text. */
        static Out leaf(String name, String text) {
            if (text == null || text.isEmpty()) {
                throw new IllegalStateException("Valore vuoto per " + name);
            }
            return new Out(name, text);
        }

        private Out(String name, String text) {
            this.name = name;
            this.text = text;
        }

        /** Adds a leaf; null or empty values are left out (an empty element would read as an object). */
        Out add(String childName, Object value) {
            if (value != null && !value.toString().isEmpty()) {
                kids.add(new Out(childName, value.toString()));
            }
            return this;
        }

        Out add(Out child) {
            kids.add(child);
            return this;
        }

        void write(StringBuilder sb) {
            sb.append('<').append(name).append('>');
            if (text != null) {
                sb.append(escape(text));
            }
            for (Out k : kids) {
                k.write(sb);
            }
            sb.append("</").append(name).append('>');
        }
    }

    /** The answer envelope: OPERATIONResponse in the request's namespace, holding the children. */
    static String response(String operation, String namespace, List<Out> children) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<S:Envelope xmlns:S=\"").append(ENV).append("\"><S:Body>");
        sb.append("<ns2:").append(operation).append("Response xmlns:ns2=\"").append(escape(namespace)).append("\">");
        for (Out o : children) {
            o.write(sb);
        }
        sb.append("</ns2:").append(operation).append("Response>");
        sb.append("</S:Body></S:Envelope>");
        return sb.toString();
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"" + ENV + "\"><S:Body><S:Fault>"
                + "<faultcode>S:Server</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</S:Fault></S:Body></S:Envelope>";
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:
                    // Control characters other than tab/newline/CR are not allowed in XML 1.0.
                    if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                        sb.append(' ');
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
