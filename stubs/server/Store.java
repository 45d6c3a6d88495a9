// The replacement server's state: named collections of JSON objects, in memory, seeded from stubs/server/seed.json.
// Every object has a numeric "id" (issued by add(), max+1 in its collection). Field values compare as strings.
// Tokens the server issues are the "tokens" collection: {id, token, refresh_token, customer_id, expires_at}.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final long TOKEN_SECONDS = 3600;
    final Map<String, List<JsonObject>> data = new LinkedHashMap<>();

    static Store load(Path seed) throws IOException {
        Store s = new Store();
        if (Files.exists(seed)) {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet())
                for (JsonElement o : e.getValue().getAsJsonArray()) s.add(e.getKey(), o.getAsJsonObject());
        }
        return s;
    }

    /** The live list of a collection (created empty when unknown). */
    public synchronized List<JsonObject> list(String coll) {
        return data.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** Objects whose fields equal the given values: where("customers", "account", "a1", "household_id", 3). */
    public synchronized List<JsonObject> where(String coll, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(coll)) if (matches(o, fieldValues)) out.add(o);
        return out;
    }

    public synchronized JsonObject first(String coll, Object... fieldValues) {
        for (JsonObject o : list(coll)) if (matches(o, fieldValues)) return o;
        return null;
    }

    public synchronized JsonObject get(String coll, Object id) {
        return first(coll, "id", id);
    }

    /** Adds obj (kept as is, not copied), giving it the next "id" unless it has one. Returns obj. */
    public synchronized JsonObject add(String coll, JsonObject obj) {
        List<JsonObject> l = list(coll);
        if (!obj.has("id") || obj.get("id").isJsonNull()) {
            long max = 0;
            for (JsonObject o : l) if (o.has("id") && !o.get("id").isJsonNull()) max = Math.max(max, o.get("id").getAsLong());
            JsonObject withId = new JsonObject();
            withId.addProperty("id", max + 1);
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) withId.add(e.getKey(), e.getValue());
            for (String k : new ArrayList<>(obj.keySet())) obj.remove(k);
            for (Map.Entry<String, JsonElement> e : withId.entrySet()) obj.add(e.getKey(), e.getValue());
        }
        l.add(obj);
        return obj;
    }

    /** Copies the fields of changes into the object with that id; returns it (null when there is none). */
    public synchronized JsonObject update(String coll, Object id, JsonObject changes) {
        JsonObject o = get(coll, id);
        if (o != null) for (Map.Entry<String, JsonElement> e : changes.entrySet()) if (!e.getKey().equals("id")) o.add(e.getKey(), e.getValue());
        return o;
    }

    public synchronized boolean remove(String coll, Object id) {
        JsonObject o = get(coll, id);
        return o != null && list(coll).remove(o);
    }

    // ---- tokens ----

    /** Issues a new access + refresh token for a customer id (of the "customers" collection). */
    public synchronized JsonObject issueToken(Object customerId) {
        return add("tokens", obj("token", UUID.randomUUID().toString().replace("-", ""),
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "customer_id", customerId,
                "expires_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
    }

    /** The token record of a valid (known, unexpired) access token, else null. */
    public synchronized JsonObject token(String token) {
        JsonObject t = token == null ? null : first("tokens", "token", token);
        return t == null || t.get("expires_at").getAsLong() < System.currentTimeMillis() / 1000 ? null : t;
    }

    /** Replaces the token record that has this refresh token with a new one; null when the refresh token is unknown. */
    public synchronized JsonObject refresh(String refreshToken) {
        JsonObject old = refreshToken == null ? null : first("tokens", "refresh_token", refreshToken);
        if (old == null) return null;
        remove("tokens", old.get("id"));
        return issueToken(old.get("customer_id"));
    }

    public synchronized boolean revoke(String token) {
        JsonObject t = token == null ? null : first("tokens", "token", token);
        return t != null && remove("tokens", t.get("id"));
    }

    // ---- helpers ----

    /** obj("k1", v1, "k2", v2, ...): values may be JsonElement, Number, Boolean, String, Character or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(Server.GSON.toJsonTree(v));
        return a;
    }

    public static void put(JsonObject o, String k, Object v) {
        o.add(k, v instanceof JsonElement ? (JsonElement) v : Server.GSON.toJsonTree(v));
    }

    /** A field as a string ("" when missing or null). */
    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean matches(JsonObject o, Object[] fv) {
        for (int i = 0; i + 1 < fv.length; i += 2) {
            Object v = fv[i + 1];
            String want = v instanceof JsonElement ? (((JsonElement) v).isJsonPrimitive() ? ((JsonElement) v).getAsString() : v.toString()) : String.valueOf(v);
            if (!o.has((String) fv[i]) || !str(o, (String) fv[i]).equals(want)) return false;
        }
        return true;
    }
}
