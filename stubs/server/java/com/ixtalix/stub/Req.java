/*
 * Part of the stand-in backend (see StubServer): one request's parameters, from the query string,
 * a url-encoded form or a multipart body, and its uploaded files.
 */
package com.ixtalix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by field name (a field sent several times keeps every file, in order). */
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();

    public static class Upload {
        public final String name;
        public final byte[] content;

        Upload(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = pathOf(ex);
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** For tests of the handlers themselves. */
    public Req(String path, Map<String, String> params) {
        this.method = "POST";
        this.path = path;
        this.params.putAll(params);
    }

    /**
     * The request's path, repeated slashes collapsed. URI.getPath() would take the first segment
     * of "//Mobile/..." (the app's addresses have a double slash) for a host.
     */
    static String pathOf(HttpExchange ex) {
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        return decode(q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double getDouble(String name, double fallback) {
        try {
            return Double.parseDouble(get(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Every file sent, whatever its field name. */
    public List<Upload> allFiles() {
        List<Upload> all = new ArrayList<>();
        files.values().forEach(all::addAll);
        return all;
    }

    private void parseForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(contentEnd - contentStart, 0)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String attr) {
        int i = headers.indexOf(" " + attr + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + attr + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + attr.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
