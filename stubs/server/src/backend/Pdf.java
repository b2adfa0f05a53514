/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * Writes a minimal one-page PDF of text lines by hand (Helvetica, WinAnsi), with exact xref
 * offsets, so the quote documents the app opens are real PDFs.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

final class Pdf {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private Pdf() {
    }

    static String base64(String title, List<String> lines) {
        return Base64.getEncoder().encodeToString(onePage(title, lines));
    }

    /** An A4 page with the title in 16 pt and each line in 11 pt below it. */
    static byte[] onePage(String title, List<String> lines) {
        StringBuilder content = new StringBuilder();
        content.append("BT /F1 16 Tf 50 790 Td (").append(literal(title)).append(") Tj ET\n");
        content.append("BT /F1 11 Tf 16 TL 50 760 Td\n");
        for (String line : lines) {
            content.append('(').append(literal(line)).append(") Tj T*\n");
        }
        content.append("ET\n");
        byte[] stream = content.toString().getBytes(LATIN1);

        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
                + "/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add(null); // the content stream, written below

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long[] offsets = new long[objects.size() + 1];
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets[i + 1] = out.size();
            write(out, (i + 1) + " 0 obj\n");
            if (objects.get(i) != null) {
                write(out, objects.get(i) + "\n");
            } else {
                write(out, "<< /Length " + stream.length + " >>\nstream\n");
                out.write(stream, 0, stream.length);
                write(out, "endstream\n");
            }
            write(out, "endobj\n");
        }
        long xref = out.size();
        write(out, "xref\n0 " + (objects.size() + 1) + "\n");
        write(out, "0000000000 65535 f \n");
        for (int i = 1; i <= objects.size(); i++) {
            write(out, String.format(Locale.ROOT, "%010d 00000 n \n", offsets[i]));
        }
        write(out, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\n");
        write(out, "startxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** A PDF literal string body: escapes \ ( ) and maps what Latin-1 lacks (the euro sign). */
    private static String literal(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '(' || c == ')') {
                sb.append('\\').append(c);
            } else if (c == '\u20AC') {
                sb.append("EUR");
            } else if (c > 0xFF || c < 0x20) {
                sb.append('?');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(LATIN1);
        out.write(b, 0, b.length);
    }
}
