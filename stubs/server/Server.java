// Local replacement of the app's backend: one HTTPS server (JDK com.sun.net.httpserver) for every host the app calls.
//
// Start:  bash stubs/server/run.sh [bind-ip]     (from anywhere; default 127.0.0.1; port 443; foreground)
//   First start writes stubs/.certs/{server.p12,server.crt,truststore.p12} (password changeit): a self-signed cert
//   whose subjectAltName is every name in stubs/hosts (regenerated when that list changes). Tests get the hosts file
//   and the trust store through surefire's argLine. One log line per request: "METHOD host path?query -> status".
//   curl --resolve portal.example:443:127.0.0.1 --cacert stubs/.certs/server.crt https://portal.example/__store/customers
//   Own instance on another loopback IP (tests: -Dstub.hosts=$PWD/target/hosts):
//     sed "s/127\.0\.0\.1/127.0.0.12/" stubs/hosts > target/hosts; bash stubs/server/run.sh 127.0.0.12 & (kill by PID)
//
// Adding endpoints: one file stubs/server/<Area>Api.java with `static void register(Server s)`, and one line
// `<Area>Api.register(s);` in Main.java. In register():
//   s.route("POST", "*", "/laravel-push/api/foo/(\\d+)", r -> { ... return someObject; });
//     method  "GET"/"POST"/... or "*";  host  exact name, "*" (any host) or a glob like "portal.*";
//     path    a regex that must match the whole path (no query); routes are tried in the order registered.
//   The handler returns: a JsonObject/JsonArray/Map/List/bean (sent as JSON, 200, nulls kept), a String (sent
//   as is, text/plain), or a Server.Raw (Raw.json(status, obj), Raw.bytes(status, type, bytes), Raw.text(status,
//   type, text)). `throw new Server.Fail(status, obj)` answers status with obj as JSON. Other exceptions -> 500 JSON.
//   Req r (see Req.java):  r.method, r.host, r.path, r.group(i) (path regex groups), r.query(k), r.form(k)
//     (urlencoded or multipart text field), r.param(k) (query, then form, then top-level JSON field), r.params(),
//     r.file(k) / r.files (multipart: name, filename, type, bytes), r.body (bytes), r.text(), r.json() (JsonObject
//     or null), r.jsonElement(), r.header(k), r.bearer(), r.requireToken() (token record for "Authorization: Bearer <t>",
//     else Fail 401 JSON), r.user() (the "customers" record, i.e. the signed-in resident, that token belongs to).
//   s.store (see Store.java): in-memory, seeded from stubs/server/seed.json ({"collection": [ {...}, ... ], ...});
//     list(c), where(c, "field", value, ...), first(c, "field", value, ...), get(c, id), add(c, obj) (issues a
//     numeric "id": max+1), update(c, id, changes), remove(c, id); issueToken(customerId) / token(t) / refresh /
//     revoke: the "tokens" collection. Store.obj("k", v, ...) builds a JsonObject. Values compare as strings.
//   Files (uploads, images): FilesApi.add(s.store, name, type, bytes) -> "files" record; FilesApi.url(host, file)
//     is where every host serves it (/laravel-push/storage/files/<id>/<name>).
//   Test inspection, on every host: GET /__store/<collection> returns that collection as a JSON array; POST a JSON
//   object there to add it (what the back office would add, e.g. a new mail), answered with the stored record.
//   Unknown route -> 404 {"error":"no route",...} and the log line says NO ROUTE.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A response other than 200 JSON. */
    public static class Raw {
        public final int status; public final String type; public final byte[] body;
        public Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Raw bytes(int status, String type, byte[] body) { return new Raw(status, type, body); }
        public static Raw text(int status, String type, String text) { return new Raw(status, type, text.getBytes(StandardCharsets.UTF_8)); }
        public static Raw json(int status, Object o) { return text(status, "application/json; charset=utf-8", GSON.toJson(o)); }
    }

    /** Thrown by a handler (or Req.requireToken) to answer with an error status and a JSON body. */
    public static class Fail extends RuntimeException {
        public final int status; public final Object body;
        public Fail(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
        public Fail(int status, String message) { this(status, Store.obj("error", message)); }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String PASS = "changeit";

    public final Store store;
    final String bind;
    final List<Object[]> routes = new ArrayList<>(); // {method, host Pattern, path Pattern, Handler}

    public Server(String bind) throws IOException {
        this.bind = bind;
        this.store = Store.load(Paths.get("stubs/server/seed.json"));
        route("GET", "*", "/__store/([^/]+)", r -> store.list(r.group(1)));
        route("POST", "*", "/__store/([^/]+)", r -> store.add(r.group(1), r.json()));
    }

    public void route(String method, String hostPattern, String pathRegex, Handler h) {
        String hostRegex = Pattern.quote(hostPattern.toLowerCase(Locale.ROOT)).replace("*", "\\E.*\\Q");
        routes.add(new Object[] {method, Pattern.compile(hostRegex), Pattern.compile(pathRegex), h});
    }

    public void start() throws Exception {
        Path dir = Paths.get("stubs/.certs").toAbsolutePath();
        Path serverKs = dir.resolve("server.p12"), trustKs = dir.resolve("truststore.p12");
        List<String> hosts = readHosts(Paths.get("stubs/hosts"));
        if (!Files.exists(serverKs) || !Files.exists(trustKs) || !sanMatches(serverKs, hosts)) generate(dir, serverKs, trustKs, hosts);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(serverKs), PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("replacement server listening on https://" + bind + ":443, " + routes.size() + " routes");
    }

    void serve(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String line = ex.getRequestMethod() + " " + host + " " + ex.getRequestURI();
        Raw out;
        try {
            out = null;
            for (Object[] rt : routes) {
                if (!rt[0].equals("*") && !rt[0].equals(ex.getRequestMethod())) continue;
                if (!((Pattern) rt[1]).matcher(host).matches()) continue;
                Matcher m = ((Pattern) rt[2]).matcher(path);
                if (!m.matches()) continue;
                Req r = new Req(this, ex, host, m);
                out = toRaw(((Handler) rt[3]).handle(r));
                break;
            }
            if (out == null) {
                line += " NO ROUTE";
                out = Raw.json(404, Store.obj("error", "no route", "host", host, "path", path));
            }
        } catch (Fail f) {
            out = Raw.json(f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            out = Raw.json(500, Store.obj("error", String.valueOf(e)));
        }
        System.out.println(line + " -> " + out.status);
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out.body); }
    }

    static Raw toRaw(Object o) {
        if (o instanceof Raw) return (Raw) o;
        if (o instanceof String) return Raw.text(200, "text/plain; charset=utf-8", (String) o);
        return Raw.json(200, o);
    }

    // ---- certificate, as in shared/recipes/net: generated with the JDK's keytool, SAN = names in stubs/hosts ----

    static List<String> readHosts(Path hostsFile) throws IOException {
        TreeSet<String> names = new TreeSet<>(List.of("localhost"));
        for (String line : Files.readAllLines(hostsFile)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) names.add(f[i].toLowerCase(Locale.ROOT));
        }
        return new ArrayList<>(names);
    }

    static KeyStore load(Path p) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p)) { ks.load(in, PASS.toCharArray()); }
        return ks;
    }

    static boolean sanMatches(Path serverKs, List<String> hosts) {
        try {
            java.security.cert.X509Certificate c = (java.security.cert.X509Certificate) load(serverKs).getCertificate("stub");
            TreeSet<String> dns = new TreeSet<>();
            for (List<?> san : c.getSubjectAlternativeNames()) if ((Integer) san.get(0) == 2) dns.add((String) san.get(1));
            c.checkValidity();
            return dns.equals(new TreeSet<>(hosts));
        } catch (Exception e) {
            return false;
        }
    }

    static void generate(Path dir, Path serverKs, Path trustKs, List<String> hosts) throws Exception {
        Files.createDirectories(dir);
        Path tmp = Files.createTempDirectory(dir, "gen");
        Path ks = tmp.resolve("server.p12"), crt = tmp.resolve("server.crt"), ts = tmp.resolve("truststore.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=stub server", "-ext", san.toString(), "-ext", "BC=ca:false",
            "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PASS,
            "-file", crt.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(),
            "-storetype", "PKCS12", "-keystore", ts.toString(), "-storepass", PASS);
        Files.move(crt, dir.resolve("server.crt"), StandardCopyOption.REPLACE_EXISTING);
        Files.move(ts, trustKs, StandardCopyOption.REPLACE_EXISTING);
        Files.move(ks, serverKs, StandardCopyOption.REPLACE_EXISTING);
        Files.delete(tmp);
        System.out.println("generated " + serverKs + " and " + trustKs);
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
    }
}
