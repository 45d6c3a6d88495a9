// Replacement server endpoints of the login and household flow, and the QR image of chart.googleapis.com.
// State (seed.json): "customers" (the residents who sign in: account, password, nickname, username, email, sex,
// logintype, profile_file = id in "files" or null), "cust_hids" (a customer's households: customer_id, household_id,
// iextid, ipasswd, usertype, notify_setting), "households" (comid, hid, iintid, title, ivalue, ivalue_bought, imoney,
// vip), "communities" (id = comid: company_id, comname, cmc_title, comurl, softwares, company_image_*), "webdocs" (a
// community's documents, listed as cust_hids[].news), "app_versions" (myfareVersion), "tokens" (issued by the server).
// A test signs in as the portal page does with POST /myfare_resident/login/login.php (account, password) and passes
// the answer's "userinfo" and "token" (as JSON text) to Myfare_startup_webview's Android.getvlu.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;

public class LoginApi {
    static void register(Server s) {
        Store st = s.store;

        // The portal's login page, loaded by Myfare_startup_webview (server content: it signs in and calls Android.getvlu)
        s.route("GET", "portal.residentapp.example", "/myfare_resident/login/index.html",
                r -> Server.Raw.text(200, "text/html; charset=utf-8", LOGIN_PAGE));

        // The page's sign-in: account + password -> {"userinfo": <javabeans.userinfo>, "token": <javabeans.getToken>}
        s.route("POST", "*", "/myfare_resident/login/login.php", r -> {
            JsonObject c = st.first("customers", "account", r.param("account"), "password", r.param("password"));
            if (c == null || r.param("account") == null)
                throw new Server.Fail(401, Store.obj("result", "fail", "message", "wrong account or password"));
            return Store.obj("userinfo", userinfo(st, c), "token", tokenJson(st.issueToken(c.get("id"))));
        });

        // Token issue and refresh, OAuth2 style: grant_type=password (username, password) or refresh_token
        // (refresh_token, with or without "Bearer "). Refresh: tool.FnAuthorizationToken.
        s.route("POST", "*", "/laravel-push/oauth/token", r -> {
            if ("refresh_token".equals(r.param("grant_type"))) {
                JsonObject t = st.refresh(stripBearer(r.param("refresh_token")));
                if (t == null) throw new Server.Fail(401, Store.obj("error", "invalid_request", "message", "The refresh token is invalid."));
                return tokenJson(t);
            }
            if (!"password".equals(r.param("grant_type"))) throw new Server.Fail(400, Store.obj("error", "unsupported_grant_type"));
            JsonObject c = st.first("customers", "account", r.param("username"), "password", r.param("password"));
            if (c == null || r.param("username") == null)
                throw new Server.Fail(400, Store.obj("error", "invalid_grant", "message", "The user credentials were incorrect."));
            return tokenJson(st.issueToken(c.get("id")));
        });

        // Sign-out: revokes the bearer token and its refresh token. tool.FnDeleteToken
        s.route("DELETE", "*", "/laravel-push/oauth/token", r -> {
            r.requireToken();
            st.revoke(r.bearer());
            return Store.obj("result", "success");
        });

        // Profile picture of a customer (custid = account), as image bytes. Myfare_startup_webview.getvlu,
        // MyfareActivity.Member_list, Myfare_repair_tao (through tool.HTTPDownload.imageDownload)
        s.route("GET", "*", "/laravel-push/api/customers/profile", r -> {
            r.requireToken();
            JsonObject c = r.query("custid") == null ? r.user() : st.first("customers", "account", r.query("custid"));
            JsonObject f = c == null ? null : st.get("files", c.get("profile_file"));
            if (f == null) throw new Server.Fail(404, Store.obj("result", "fail", "message", "no profile picture"));
            return Server.Raw.bytes(200, Store.str(f, "type"), FilesApi.bytes(f));
        });

        // User info of the signed-in customer (its households, news, notify settings, app version). tool.userinfoThread
        s.route("GET", "*", "/laravel-push/api/customers/(?!profile$)([^/]+)", r -> {
            JsonObject c = r.user();
            if (!Store.str(c, "account").equals(r.group(1))) throw new Server.Fail(403, Store.obj("result", "fail", "message", "not your account"));
            return userinfo(st, c);
        });

        // Legacy household sign-in with the household's own login (iextid + passwd, ident 0 = resident). MyfareStartup
        s.route("GET", "*", "/mobile_and/checklogintype.php", r -> {
            JsonObject ch = "0".equals(r.query("ident")) && r.query("iextid") != null
                    ? st.first("cust_hids", "iextid", r.query("iextid"), "ipasswd", r.query("passwd")) : null;
            if (ch == null) return Store.obj("status", "ERROR", "message", "wrong account or password");
            JsonObject c = st.get("customers", ch.get("customer_id"));
            JsonObject h = st.get("households", ch.get("household_id"));
            JsonObject com = st.get("communities", h.get("comid"));
            return Store.obj("status", "OK", "comname", com.get("comname"), "hid", h.get("hid"), "iname", c.get("nickname"),
                    "cmc_title", com.get("cmc_title"), "iintid", h.get("iintid"), "comurl", com.get("comurl"),
                    "custid", c.get("account"), "custpass", c.get("password"), "usertype", ch.get("usertype"),
                    "iextid", ch.get("iextid"), "iextpasswd", encoded(ch));
        });

        // QR image, as the chart service draws it: /chart?chs=<w>x<h>&cht=qr&chl=<text>&choe=UTF-8 -> PNG.
        // ActivityReservationQR, ActivityMemberSignupInfo (Volley ImageRequest)
        s.route("GET", "chart.googleapis.com", "/chart", r -> {
            String chs = r.query("chs") == null ? "" : r.query("chs");
            if (!"qr".equals(r.query("cht")) || r.query("chl") == null || !chs.matches("\\d{1,4}x\\d{1,4}"))
                throw new Server.Fail(400, "cht=qr, chl and chs=<w>x<h> are required");
            int w = Integer.parseInt(chs.split("x")[0]), h = Integer.parseInt(chs.split("x")[1]);
            BitMatrix m = new QRCodeWriter().encode(r.query("chl"), BarcodeFormat.QR_CODE, w, h,
                    Map.of(EncodeHintType.CHARACTER_SET, r.query("choe") == null ? "UTF-8" : r.query("choe")));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return Server.Raw.bytes(200, "image/png", png.toByteArray());
        });
    }

    /** The household password as the server hands it out: Base64 of the stored one (the app decodes it to send it on). */
    static String encoded(JsonObject ch) {
        return Base64.getEncoder().encodeToString(Store.str(ch, "ipasswd").getBytes(StandardCharsets.UTF_8));
    }

    /** javabeans.getToken's shape. */
    static JsonObject tokenJson(JsonObject t) {
        return Store.obj("token_type", "Bearer", "expires_in", Store.TOKEN_SECONDS,
                "access_token", t.get("token"), "refresh_token", t.get("refresh_token"));
    }

    /** javabeans.userinfo's shape: {result, data: {customer, profile URL ("&hash="), myfareVersion, cust_hids[]}}. */
    static JsonObject userinfo(Store st, JsonObject c) {
        JsonArray hids = new JsonArray();
        for (JsonObject ch : st.where("cust_hids", "customer_id", c.get("id"))) {
            JsonObject h = st.get("households", ch.get("household_id"));
            JsonObject com = st.get("communities", h.get("comid"));
            JsonObject o = Store.obj("id", ch.get("id"), "comid", h.get("comid"), "comname", com.get("comname"),
                    "hid", h.get("hid"), "iintid", h.get("iintid"), "iextid", ch.get("iextid"), "ipasswd", encoded(ch),
                    "title", h.get("title"), "ivalue", h.get("ivalue"), "ivalue_bought", h.get("ivalue_bought"),
                    "imoney", h.get("imoney"), "vip", h.get("vip"), "notify_setting", ch.get("notify_setting"),
                    "news", Store.arr(st.where("webdocs", "comid", h.get("comid"))), "company_id", com.get("company_id"),
                    "cmc_title", com.get("cmc_title"),
                    "unread", unread(st, c, h));
            for (Map.Entry<String, JsonElement> e : com.entrySet())
                if (e.getKey().startsWith("company_image") || e.getKey().contains("building_image")
                        || e.getKey().equals("softwares") || e.getKey().equals("recognition") || e.getKey().equals("inner_count"))
                    o.add(e.getKey(), e.getValue());
            hids.add(o);
        }
        JsonObject f = st.get("files", c.get("profile_file"));
        String profile = f == null ? "" : "https://service.example/laravel-push/api/customers/profile?identity=customer&custid="
                + URLEncoder.encode(Store.str(c, "account"), StandardCharsets.UTF_8) + "&hash=" + Store.str(f, "hash");
        JsonObject v = st.first("app_versions", "platform", "android");
        return Store.obj("result", "success", "data", Store.obj("customer_id", c.get("id"), "account", c.get("account"),
                "nickname", c.get("nickname"), "username", c.get("username"), "email", c.get("email"), "sex", c.get("sex"),
                "logintype", c.get("logintype"), "profile", profile,
                "myfareVersion", v == null ? null : Store.obj("version", v.get("version"), "update_status", v.get("update_status"),
                        "store_url", v.get("store_url")),
                "cust_hids", hids));
    }

    /** The household's counters under the app's badge pref names: mail not read (xno3), chat messages not read (xno6),
     *  visitor requests pending (xno62, and "visit" {reservation id: "1"} that the home's visitor summary sums). */
    static JsonObject unread(Store st, JsonObject c, JsonObject h) {
        int mail = 0, chat = 0;
        for (JsonObject p : st.where("mail_packages", "comid", h.get("comid"), "hid", h.get("hid")))
            if (!Store.str(p, "read").equals("1")) mail++;
        for (JsonObject m : st.where("chat_members", "iintid", h.get("iintid"), "custid", c.get("account")))
            for (JsonObject msg : st.where("chat_messages", "group_id", m.get("group_id")))
                if (msg.get("id").getAsLong() > m.get("read_id").getAsLong()) chat++;
        JsonObject visit = new JsonObject();
        for (JsonObject v : st.where("visitor_reservations", "comid", h.get("comid"), "iintid", h.get("iintid"),
                "custid", c.get("account"), "status", "pending", "del", 0)) visit.addProperty(Store.str(v, "id"), "1");
        return Store.obj("xno3", String.valueOf(mail), "xno6", String.valueOf(chat), "xno62", String.valueOf(visit.size()),
                "visit", visit.toString());
    }

    static String stripBearer(String t) {
        return t != null && t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    static final String LOGIN_PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <script>
            // the page's side of Myfare_startup_webview: $(sel).html(text) for getVid, callbacks the app calls
            function $(sel) { return { html: function (t) { document.querySelectorAll(sel).forEach(function (e) { e.innerHTML = t; }); } }; }
            function getBarcodeStatus(s) { document.getElementById('msg').textContent = s; }
            function picBack() { document.getElementById('msg').textContent = 'picture ' + pic1.length; }
            function login() {
              var a = document.getElementById('account').value, p = document.getElementById('password').value;
              fetch('login.php', { method: 'POST', body: new URLSearchParams({ account: a, password: p }) })
                .then(function (r) { return r.json(); })
                .then(function (d) {
                  if (!d.userinfo) { document.getElementById('msg').textContent = d.message; return; }
                  Android.getvlu(JSON.stringify(d.userinfo), a, p, JSON.stringify(d.token));
                });
            }
            </script></head>
            <body onload="if (window.Android) Android.getVid()">
            <div class="content_title_01"></div>
            <input id="account" placeholder="account"><input id="password" type="password" placeholder="password">
            <button onclick="login()">Login</button><div id="msg"></div>
            <div class="bottom_logo"></div>
            </body></html>
            """;
}
