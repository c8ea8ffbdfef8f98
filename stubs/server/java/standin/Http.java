// Stand-in HTTP helpers for tests and the start command: send a response, read a request body and its parameters.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small helpers shared by the stand-in services. */
public final class Http {

    private Http() {
    }

    /** Sends status, Content-Type and body (Content-Length set), then closes the exchange. */
    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Sends a text body in UTF-8; {@code contentType} gets "; charset=utf-8" appended. */
    public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends 404 with a short text body. */
    public static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "Not Found");
    }

    /** The whole request body as bytes. */
    public static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** The whole request body as UTF-8 text. */
    public static String readBodyText(HttpExchange ex) throws IOException {
        return new String(readBody(ex), StandardCharsets.UTF_8);
    }

    /** The URL query parameters, URL-decoded, in order (the first value wins for a repeated name). */
    public static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    /**
     * Parses "a=1&b=x%20y" (a raw query or a form body) into URL-decoded name/value pairs, in order.
     * A name without '=' gets "". A null or empty text gives an empty map.
     */
    public static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.putIfAbsent(name, value);
        }
        return out;
    }

    /** URL-decodes UTF-8 text ('+' becomes a space); text that is not valid encoding is returned as it is. */
    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
