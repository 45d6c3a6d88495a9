// Files the replacement server holds (seeded images, uploads): the "files" collection {id, name, type, hash (md5),
// base64}, served on every host at /laravel-push/storage/files/<id>/<name>. An area that receives an upload keeps it
// with FilesApi.add(s.store, part.filename, part.type, part.bytes) and hands out FilesApi.url(host, file).
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class FilesApi {
    static void register(Server s) {
        // Company images (SplashScreen, changeFamily via Glide), any stored upload
        s.route("GET", "*", "/laravel-push/storage/files/(\\d+)(/.*)?", r -> {
            JsonObject f = s.store.get("files", r.group(1));
            if (f == null) throw new Server.Fail(404, "no such file");
            return Server.Raw.bytes(200, Store.str(f, "type"), bytes(f));
        });
    }

    static JsonObject add(Store store, String name, String type, byte[] bytes) throws Exception {
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hash.append(String.format("%02x", b));
        return store.add("files", Store.obj("name", name == null || name.isEmpty() ? "file" : name,
                "type", type == null || type.isEmpty() ? "application/octet-stream" : type,
                "hash", hash.toString(), "base64", Base64.getEncoder().encodeToString(bytes)));
    }

    static byte[] bytes(JsonObject file) {
        return Base64.getDecoder().decode(Store.str(file, "base64"));
    }

    static String url(String host, JsonObject file) {
        return "https://" + host + "/laravel-push/storage/files/" + Store.str(file, "id") + "/"
                + URLEncoder.encode(Store.str(file, "name"), StandardCharsets.UTF_8).replace("+", "%20");
    }
}
