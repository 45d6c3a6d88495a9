// Replacement server endpoints of repair requests (rsc: create, list, view, reply, delete, files), mail and parcels
// (mail-reg/get-package-data, push/update_read.php), the entrusted items/cash pages (myfare_resident/Laundry) and the
// community agenda posts (mobile_and/put_comm_msg_popup[_admin].php).
// Collections: rsc_posts, rsc_replies, rsc_equips, mail_packages, laundry, comm_agendum; uploads go to FilesApi's files.
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RepairApi {
    static final String[] POST_FIELDS = {"comid", "f_type", "f_title", "f_place", "f_content", "p_from", "p_name", "p_gender",
            "p_email", "p_userid", "p_cust_id", "p_cust_name", "p_company_id", "p_type"};

    static void register(Server s) {
        Store st = s.store;
        s.route("POST", "*", "/rsc/index.php", r -> {
            String action = r.query("r") == null ? "" : r.query("r");
            switch (action) {
                case "rsc/api-create": return create(st, r);
                case "rsc/api-list": return list(st, r);
                case "rsc/api-view": return view(st, r);
                case "rsc/api-reply": return reply(st, r);
                case "rsc/api-delete": return delete(st, r);
                default: throw new Server.Fail(404, "unknown action " + action);
            }
        });
        // pictures are FilesApi files (Picasso loads them without a header); attachments need the bearer token
        s.route("GET", "*", "/rsc/attach/(\\d+)/[^/]*", r -> {
            r.requireToken();
            JsonObject f = st.first("files", "id", r.group(1), "rsc_attach", "1");
            if (f == null) throw new Server.Fail(404, "no such file");
            return Server.Raw.bytes(200, Store.str(f, "type"), FilesApi.bytes(f));
        });

        s.route("POST", "*", "/icmc/index.php/api/mail-reg/get-package-data", r -> packages(st, r));
        s.route("POST", "*", "/push/update_read.php", r -> {
            JsonObject p = st.first("mail_packages", "extcode", r.param("theid"));
            if (!"package".equals(r.param("msgtype")) || p == null)
                return Store.obj("status", "error", "msg", "查無此郵件");
            st.update("mail_packages", p.get("id"), Store.obj("read", "1", "read_by", r.param("custid")));
            return Store.obj("status", "OK");
        });

        // entrusted items (service.example) / cash (portal.example, which=1): the page asks Android.savedata() for the
        // household, then lists that household's laundry records (or one barcode's record)
        s.route("GET", "*", "/myfare_resident/Laundry/(reservation_forward_list|reservation_barcode|reservation_finish)\\.html", r -> {
            String kind = "1".equals(r.query("which")) ? "zeny" : "item";
            String script = "function main(){var x=new XMLHttpRequest();x.open('GET','/myfare_resident/Laundry/api?kind=" + kind
                    + "&hid='+encodeURIComponent(localStorage.getItem('hid'))+'&comid='+encodeURIComponent(localStorage.getItem('comid'))"
                    + "+'&barcode='+encodeURIComponent(new URLSearchParams(location.search).get('barcode')||''));"
                    + "x.onload=function(){document.getElementById('list').textContent=x.responseText};x.send();}"
                    + "function picBack(){}";
            return Server.Raw.text(200, "text/html; charset=utf-8", "<html><head><meta charset='utf-8'><script>" + script
                    + "</script></head><body onload='Android.savedata()'><div class='navbar'>" + r.group(1)
                    + "</div><pre id='list'></pre><button onclick='Android.back()'>back</button></body></html>");
        });
        s.route("GET", "*", "/myfare_resident/Laundry/api", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("laundry", "kind", r.query("kind"), "comid", r.query("comid"), "hid", r.query("hid")))
                if (r.query("barcode") == null || r.query("barcode").isEmpty() || Store.str(o, "barcode").equals(r.query("barcode"))) out.add(o);
            return out;
        });

        s.route("POST", "*", "/mobile_and/put_comm_msg_popup(_admin)?\\.php", r -> {
            JsonObject msg = Store.obj("kind", r.group(1) == null ? "user" : "admin", "c_date", now());
            for (String k : new String[] {"icomid", "itid", "isex", "iaccesskey", "iemail", "iintid"}) msg.addProperty(k, r.form(k));
            for (String k : new String[] {"iname", "icontent", "ihid", "ititle", "chkpic", "occu"})
                if (r.form(k) != null) msg.addProperty(k, URLDecoder.decode(r.form(k), StandardCharsets.UTF_8));
            if (Store.str(msg, "ititle").isEmpty() || Store.str(msg, "icontent").isEmpty()) throw new Server.Fail(400, "title and content required");
            Req.Part pic = r.file("item_pic");
            if (pic != null) msg.addProperty("item_pic", saveFile(st, r, pic, "pic"));
            st.add("comm_agendum", msg);
            return Store.obj("result", "success", "id", msg.get("id"));
        });
    }

    static Object create(Store st, Req r) throws Exception {
        JsonObject post = fields(r, POST_FIELDS);
        for (String k : new String[] {"f_title", "f_content", "f_place", "p_from", "p_name"})
            if (Store.str(post, k).isEmpty()) return Store.obj("error", "缺少欄位 " + k);
        post.addProperty("c_date", now());
        attachFiles(st, r, post);
        st.add("rsc_posts", post);
        return Store.obj("success", "報修單 " + post.get("id").getAsString() + " 已送出");
    }

    static Object list(Store st, Req r) {
        boolean pub = "1".equals(r.param("public"));
        List<JsonObject> posts = pub ? st.where("rsc_posts", "comid", r.param("comid"), "f_type", "6")
                : st.where("rsc_posts", "p_userid", r.param("userid"));
        JsonArray data = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) data.add(postView(posts.get(i)));
        return Store.obj("success", "ok", "data", data);
    }

    static Object view(Store st, Req r) {
        JsonObject post = st.get("rsc_posts", r.param("id"));
        if (post == null) return Store.obj("error", "查無此報修單");
        JsonArray replies = new JsonArray();
        for (JsonObject rep : st.where("rsc_replies", "rsc_id", post.get("id"))) {
            JsonObject v = Store.obj("id", Store.str(rep, "id"), "c_date", Store.str(rep, "c_date"), "p_from", Store.str(rep, "p_from"),
                    "can_del", Store.str(rep, "p_userid").equals(r.param("userid")) ? "1" : "0",
                    "extra", extra(rep, "f_content", "p_email"));
            replies.add(v);
        }
        JsonArray equip = new JsonArray();
        for (JsonObject e : st.where("rsc_equips", "rsc_id", post.get("id"))) equip.add(e);
        return Store.obj("success", "ok", "data", Store.obj("post", postView(post), "reply", replies, "equip", equip));
    }

    static Object reply(Store st, Req r) throws Exception {
        JsonObject rep = fields(r, "rsc_id", "f_content", "p_from", "p_name", "p_gender", "p_email", "p_userid", "p_cust_id",
                "p_cust_name", "p_company_id", "p_type");
        if (st.get("rsc_posts", r.param("rsc_id")) == null) return Store.obj("error", "查無此報修單");
        if (Store.str(rep, "f_content").isEmpty()) return Store.obj("error", "缺少欄位 f_content");
        rep.addProperty("c_date", now());
        attachFiles(st, r, rep);
        st.add("rsc_replies", rep);
        return Store.obj("success", "回覆已送出");
    }

    static Object delete(Store st, Req r) {
        JsonObject rep = st.first("rsc_replies", "id", r.query("id"), "p_userid", r.query("user"));
        if (rep == null || r.query("user").isEmpty()) return Store.obj("error", "無法刪除");
        st.remove("rsc_replies", rep.get("id"));
        return Store.obj("success", "已刪除");
    }

    static Object packages(Store st, Req r) {
        JsonObject q = JsonParser.parseString(r.param("data") == null ? "{}" : r.param("data")).getAsJsonObject();
        String pstate = Store.str(q, "pstate"), ptype = Store.str(q, "ptype");
        String extcode = URLDecoder.decode(Store.str(q, "extcode"), StandardCharsets.UTF_8);
        JsonArray msg = new JsonArray();
        for (JsonObject p : st.where("mail_packages", "comid", r.param("comid"), "hid", Store.str(q, "hid"))) {
            if (pstate.equals("0") != Store.str(p, "pstate").equals("0") && !pstate.isEmpty()) continue;
            if (!ptype.isEmpty() && !Arrays.asList(ptype.split(",")).contains(Store.str(p, "ptype"))) continue;
            if (!extcode.isEmpty() && !extcode.equals(Store.str(p, "extcode"))) continue;
            msg.add(p);
        }
        return Store.obj("status", "success", "msg", msg);
    }

    // ---- helpers ----

    static JsonObject fields(Req r, String... names) {
        JsonObject o = new JsonObject();
        // MultipartUtility callers send a literal "+" as the text "%2b"
        for (String k : names) o.addProperty(k, r.param(k) == null ? "" : r.param(k).replaceAll("(?i)%2b", "+"));
        return o;
    }

    static void attachFiles(Store st, Req r, JsonObject into) throws Exception {
        JsonArray pics = new JsonArray();
        for (Req.Part p : r.files) {
            if (p.name.equals("RscPost[pics][]")) pics.add(saveFile(st, r, p, "pic"));
            if (p.name.equals("RscPost[attach]")) {
                int dot = p.filename.lastIndexOf('.');
                into.add("f_attach", Store.obj("name", dot < 0 ? p.filename : p.filename.substring(0, dot),
                        "ext", dot < 0 ? "" : p.filename.substring(dot + 1), "url", saveFile(st, r, p, "attach")));
            }
        }
        into.add("f_pics", pics);
    }

    static String saveFile(Store st, Req r, Req.Part p, String kind) throws Exception {
        JsonObject f = FilesApi.add(st, p.filename, p.type, p.bytes);
        if (kind.equals("pic")) return FilesApi.url(r.host, f);
        f.addProperty("rsc_attach", "1");
        return "https://" + r.host + "/rsc/attach/" + Store.str(f, "id") + "/" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static JsonObject postView(JsonObject p) {
        return Store.obj("id", Store.str(p, "id"), "c_date", Store.str(p, "c_date"), "f_title", Store.str(p, "f_title"),
                "f_type", Store.str(p, "f_type"), "extra", extra(p, "f_place", "f_content", "p_email"));
    }

    static JsonObject extra(JsonObject src, String... keys) {
        JsonObject e = new JsonObject();
        for (String k : keys) e.addProperty(k, Store.str(src, k));
        e.add("f_pics", src.has("f_pics") ? src.get("f_pics") : new JsonArray());
        if (src.has("f_attach")) e.add("f_attach", src.get("f_attach"));
        return e;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
