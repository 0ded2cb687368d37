/*
 * Splits a multipart body at its boundary into parts, each with a name, a file name and bytes, and
 * reads only the Content-Disposition header. Unlike a full RFC 2046 reader, it stops without error
 * at the first part that lacks the blank line after its headers or a following delimiter, which
 * drops that part and all after it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tiny multipart/form-data parser for the stand-in servers (not part of the app).
 * Each part keeps its field name, its file name (null for a plain field) and its bytes.
 */
public class Multipart {

    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }

        public boolean isFile() {
            return filename != null;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Parses a request body; contentType is the request's Content-Type header. */
    public static List<Part> parse(String contentType, InputStream in) throws IOException {
        return parse(contentType, readAll(in));
    }

    public static List<Part> parse(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = boundary(contentType);
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            // "--" after the boundary closes the body
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int h = indexOf(body, headEnd, pos);
            if (h < 0) {
                break;
            }
            String headers = new String(body, pos, h - pos, StandardCharsets.UTF_8);
            int start = h + headEnd.length;
            int end = indexOf(body, next, start);
            if (end < 0) {
                break;
            }
            parts.add(new Part(param(headers, "name"), param(headers, "filename"),
                    Arrays.copyOfRange(body, start, end)));
            pos = end + 2;
        }
        return parts;
    }

    /** The first part with this field name, or null. */
    public static Part find(List<Part> parts, String name) {
        for (Part p : parts) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        for (String s : contentType.split(";")) {
            s = s.trim();
            if (s.toLowerCase().startsWith("boundary=")) {
                return unquote(s.substring("boundary=".length()));
            }
        }
        return null;
    }

    /** A parameter of the Content-Disposition header, e.g. name="img0". */
    private static String param(String headers, String key) {
        // The RFC 7578 extended form filename*= is not matched. Quoted values lose only their
        // outer quotes, and any escapes inside stay as they are.
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String s : line.substring(line.indexOf(':') + 1).split(";")) {
                s = s.trim();
                if (s.toLowerCase().startsWith(key + "=")) {
                    return unquote(s.substring(key.length() + 1));
                }
            }
        }
        return null;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
