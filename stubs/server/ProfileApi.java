// Replacement server endpoints of the profile and settings screens (MyfarePersonPalette, firebase_push_set) and the
// culture sign-up payment notice (ActivityMemberAlreadySignupInfo).
// State: "customers" (nickname, email, sex, profile_file: the PATCH and the picture upload/delete change them),
// "privacy" {comid, iintid, custid, name, use_privacy, setting {package {status, day, handle}, visitor {status}}},
// "cust_hids".notify_setting (POST cust-hids), "culture_signups" {id, customer_id, title, name, ..., pay_status}
// and "signup_payments" {signup_id, customer_id, description, file (id in "files") or null} (response-pay).
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

public class ProfileApi {
    static void register(Server s) {
        Store st = s.store;

        // Privacy settings of a resident in a household. MyfarePersonPalette (Volley GET, no token)
        s.route("GET", "*", "/icmc/api/getinfomation/get-privacy", r -> {
            JsonObject p = privacy(st, r.query("comid"), r.query("iintid"), r.query("custid"));
            return Store.obj("status", "success", "data", Store.obj("name", p.get("name"), "setting", p.get("setting")));
        });

        // MyfarePersonPalette save (Volley form POST: "setting" is JSON text)
        s.route("POST", "*", "/icmc/api/getinfomation/update-privacy", r -> {
            JsonObject p = privacy(st, r.param("comid"), r.param("iintid"), r.param("custid"));
            String setting = r.param("setting");
            if (setting == null || r.param("name") == null) throw new Server.Fail(422, Store.obj("status", "fail", "message", "name and setting are required"));
            st.update("privacy", p.get("id"), Store.obj("name", r.param("name"), "use_privacy", r.param("use_privacy"),
                    "setting", JsonParser.parseString(setting)));
            return Store.obj("status", "success");
        });

        // Nickname, email and sex of the signed-in customer (custid = account). MyfarePersonPalette (Retrofit PATCH JSON)
        s.route("PATCH", "*", "/laravel-push/api/customers/([^/]+)", r -> {
            JsonObject c = r.user();
            if (!Store.str(c, "account").equals(r.group(1))) throw new Server.Fail(403, Store.obj("result", "fail", "message", "not your account"));
            String email = r.param("email"), nickname = r.param("nickname"), sex = r.param("sex");
            List<String> eEmail = new ArrayList<>(), eSex = new ArrayList<>(), eNick = new ArrayList<>();
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) eEmail.add("The email must be a valid email address.");
            if (!"1".equals(sex) && !"2".equals(sex)) eSex.add("The selected sex is invalid.");
            if (nickname == null || nickname.isEmpty() || nickname.length() > 20) eNick.add("The nickname must be 1 to 20 characters.");
            if (!eEmail.isEmpty() || !eSex.isEmpty() || !eNick.isEmpty())
                return Store.obj("result", "fail", "errors", Store.obj("email", eEmail, "sex", eSex, "nickname", eNick));
            st.update("customers", c.get("id"), Store.obj("email", email, "nickname", nickname, "sex", sex));
            return Store.obj("result", "success");
        });

        // Profile picture upload: the part "profile" becomes the customer's profile_file (served back by GET
        // /laravel-push/api/customers/profile). MyfarePersonPalette (Retrofit multipart, token)
        s.route("POST", "*", "/laravel-push/api/customers/profile", r -> {
            JsonObject c = r.user();
            if (!"customer".equals(r.param("identity")) || !Store.str(c, "account").equals(r.param("custid")))
                throw new Server.Fail(403, Store.obj("result", "fail", "message", "not your account"));
            Req.Part f = r.file("profile");
            if (f == null || f.bytes.length == 0) throw new Server.Fail(422, Store.obj("result", "fail", "message", "profile file is required"));
            JsonObject file = FilesApi.add(st, f.filename, f.type, f.bytes);
            st.update("customers", c.get("id"), Store.obj("profile_file", file.get("id")));
            return Store.obj("result", "success");
        });

        // Profile picture reset to the default (form body, sent without a token). MyfarePersonPalette
        s.route("DELETE", "*", "/laravel-push/api/customers/profile", r -> {
            JsonObject c = "customer".equals(r.param("identity")) ? st.first("customers", "account", r.param("custid")) : null;
            if (c == null) throw new Server.Fail(404, Store.obj("result", "fail", "message", "no such customer"));
            st.update("customers", c.get("id"), Store.obj("profile_file", null));
            return Store.obj("result", "success");
        });

        // Push categories of one household of the signed-in customer. firebase_push_set (Retrofit form POST, token)
        s.route("POST", "*", "/laravel-push/api/cust-hids", r -> {
            JsonObject c = r.user();
            JsonObject h = st.first("households", "comid", r.param("comid"), "iintid", r.param("iintid"));
            JsonObject ch = h == null ? null : st.first("cust_hids", "customer_id", c.get("id"), "household_id", h.get("id"));
            if (ch == null) return Store.obj("result", "fail", "message", "household not found");
            JsonObject set = JsonParser.parseString(r.param("notify_setting")).getAsJsonObject();
            st.update("cust_hids", ch.get("id"), Store.obj("notify_setting", set));
            return Store.obj("result", "success", "message", "saved");
        });

        // Payment notice of a culture sign-up (multipart id, description, optional file; token).
        // ActivityMemberAlreadySignupInfo
        s.route("POST", "*", "/culture/index\\.php", r -> {
            if (!"api/signup/response-pay/".equals(r.query("r"))) throw new Server.Fail(404, Store.obj("result", "fail", "message", "no route"));
            JsonObject c = r.user();
            JsonObject signup = st.first("culture_signups", "id", r.param("id"), "customer_id", c.get("id"));
            if (signup == null) return Store.obj("result", "fail", "message", "sign-up not found");
            Req.Part f = r.file("file");
            String description = r.param("description") == null ? "" : r.param("description");
            if (description.isEmpty() && (f == null || f.bytes.length == 0))
                return Store.obj("result", "fail", "message", "attachment or description is required");
            JsonObject file = f == null ? null : FilesApi.add(st, f.filename, f.type, f.bytes);
            st.add("signup_payments", Store.obj("signup_id", signup.get("id"), "customer_id", c.get("id"),
                    "description", description, "file", file == null ? null : file.get("id")));
            st.update("culture_signups", signup.get("id"), Store.obj("pay_status", "2"));
            return Store.obj("result", "success", "message", "payment notice sent");
        });
    }

    /** The privacy record of (comid, iintid, custid); a new one (all off, name = the customer's username) if none. */
    static JsonObject privacy(Store st, String comid, String iintid, String custid) {
        JsonObject p = st.first("privacy", "comid", comid, "iintid", iintid, "custid", custid);
        if (p != null) return p;
        if (st.first("households", "comid", comid, "iintid", iintid) == null) throw new Server.Fail(404, Store.obj("status", "fail", "message", "household not found"));
        JsonObject c = st.first("customers", "account", custid);
        return st.add("privacy", Store.obj("comid", comid, "iintid", iintid, "custid", custid,
                "name", c == null ? "" : c.get("username"), "use_privacy", "0",
                "setting", Store.obj("package", Store.obj("status", "0", "day", "1", "handle", "0"), "visitor", Store.obj("status", "0"))));
    }
}
