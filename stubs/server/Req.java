// One request to the replacement server, parsed: query, urlencoded form, multipart fields and files, JSON body,
// headers and the bearer token. See the header of Server.java.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Req {
    /** A multipart file part. */
    public static class Part {
        public final String name, filename, type; public final byte[] bytes;
        Part(String name, String filename, String type, byte[] bytes) { this.name = name; this.filename = filename; this.type = type; this.bytes = bytes; }
    }

    public final Server server;
    public final HttpExchange exchange;
    public final String method, host, path;
    public final byte[] body;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    final Matcher match;
    JsonElement json;

    Req(Server server, HttpExchange ex, String host, Matcher match) throws IOException {
        this.server = server;
        this.exchange = ex;
        this.method = ex.getRequestMethod();
        this.host = host;
        this.path = ex.getRequestURI().getPath();
        this.match = match;
        this.body = ex.getRequestBody().readAllBytes();
        parseUrlencoded(ex.getRequestURI().getRawQuery(), query);
        String type = header("Content-Type").toLowerCase();
        String text = text().trim();
        if (type.startsWith("multipart/")) parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"));
        else if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try { json = JsonParser.parseString(text); } catch (RuntimeException e) { json = null; }
        } else if (body.length > 0) parseUrlencoded(text, form);
    }

    /** Group i of the route's path regex. */
    public String group(int i) { return match.group(i); }

    public String query(String k) { return firstOf(query, k); }

    /** An urlencoded form field or a multipart text field. */
    public String form(String k) { return firstOf(form, k); }

    /** Query parameter, else form field, else top-level field of a JSON object body; null when none. */
    public String param(String k) {
        String v = query(k);
        if (v == null) v = form(k);
        if (v == null && json() != null && json().has(k) && !json().get(k).isJsonNull())
            v = json().get(k).isJsonPrimitive() ? json().get(k).getAsString() : json().get(k).toString();
        return v;
    }

    /** All query, form and top-level JSON fields (first value each) as one JsonObject of strings. */
    public JsonObject params() {
        JsonObject o = new JsonObject();
        if (json() != null) for (Map.Entry<String, JsonElement> e : json().entrySet()) o.add(e.getKey(), e.getValue());
        for (Map<String, List<String>> m : List.of(form, query)) for (String k : m.keySet()) o.addProperty(k, m.get(k).get(0));
        return o;
    }

    public Part file(String name) {
        for (Part p : files) if (p.name.equals(name)) return p;
        return null;
    }

    public String text() { return new String(body, StandardCharsets.UTF_8); }

    /** The body as a JSON object, or null. */
    public JsonObject json() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : null; }

    public JsonElement jsonElement() { return json; }

    public String header(String k) {
        String v = exchange.getRequestHeaders().getFirst(k);
        return v == null ? "" : v;
    }

    /** The bearer token sent in "Authorization: Bearer <token>", or null. */
    public String bearer() {
        String a = header("Authorization").trim();
        return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    /** The token record of a valid bearer token; otherwise answers 401 JSON. */
    public JsonObject requireToken() {
        JsonObject t = server.store.token(bearer());
        if (t == null) throw new Server.Fail(401, Store.obj("error", "unauthorized", "message", "Unauthenticated."));
        return t;
    }

    /** The "customers" record (the signed-in resident) of the valid bearer token; otherwise answers 401 JSON. */
    public JsonObject user() {
        JsonObject u = server.store.get("customers", requireToken().get("customer_id"));
        if (u == null) throw new Server.Fail(401, Store.obj("error", "unauthorized", "message", "Unknown customer."));
        return u;
    }

    static String firstOf(Map<String, List<String>> m, String k) {
        List<String> l = m.get(k);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    static void parseUrlencoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    void parseMultipart(String contentType) {
        String b = contentType.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next boundary
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headEnd + 4, Math.max(0, end - headEnd - 4));
            String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
            for (String h : head.split("\r\n")) if (h.toLowerCase().startsWith("content-type:")) type = h.substring(13).trim();
            if (filename != null) files.add(new Part(name, filename, type, content.toByteArray()));
            else if (name != null) form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content.toByteArray(), StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
