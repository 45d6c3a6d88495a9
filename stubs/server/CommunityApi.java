// Community area endpoints: community documents (get_webdoc.php + the files under /web/doctypeN/<comid>/), the
// questionnaire list, charging-fee records, the shop (special_shop orders and delivery addresses) and the community
// web pages the app's WebViews load (culture, parking, library, pub, share_pub, hall, preferential, act_1cata,
// waithandle, crm_app_web/activity, the questionnaire pages, mobile_ehome). Collections: "webdocs" (shared with the home news feed),
// "surveys" {comid, company_id, title, context, send_date, event_id, event_url, survey_url, system, answered_by[]},
// "charge_records" {comid, iintid, use_chargeKwh, cost, name, o_datetime, o_sign}, "ord_addresses" {comid, custid,
// iintid, iname, itel, addr, uid, city, roads} (id = aid), "ord_orders" {oid, comid, iintid, odate, ostatus, ototal,
// items[{pname, qty, price}]}. Document files are "files" records found by name.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class CommunityApi {
    static void register(Server s) {
        Store st = s.store;
        // Myfare_comm_webdoc (and MyfareActivity's news items): one community's documents of one type
        s.route("GET", "*", "/mobile_and/get_webdoc.php", r -> Store.obj("func", "webdoc",
                "data", Store.arr(st.where("webdocs", "comid", r.query("comid"), "dtype", r.query("dtype")))));
        s.route("GET", "*", "/web/doctype(\\d+)/([^/]+)/(.+)", r -> {
            JsonObject doc = st.first("webdocs", "comid", r.group(2), "dtype", r.group(1), "dfilename", r.group(3));
            JsonObject f = doc == null ? null : st.first("files", "name", r.group(3));
            if (f == null) throw new Server.Fail(404, "no such document");
            return Server.Raw.bytes(200, Store.str(f, "type"), FilesApi.bytes(f));
        });

        // MyfareQuest: form msgtype, t (custid), tt (iintid), company_id ("0" = resident list), comid ("0" = company list:
        // the company's own surveys, comid "0")
        s.route("POST", "*", "/questionnaire/api/survey/noticelist", r -> {
            boolean company = !"0".equals(r.param("company_id"));
            JsonArray out = new JsonArray();
            for (JsonObject q : company ? st.where("surveys", "company_id", r.param("company_id"), "comid", "0") : st.where("surveys", "comid", r.param("comid"))) {
                JsonObject row = q.deepCopy();
                row.remove("answered_by");
                row.addProperty("survey", q.has("answered_by") && q.getAsJsonArray("answered_by").toString().contains("\"" + r.param("t") + "\""));
                out.add(row);
            }
            return out;
        });

        // Myfare_Electricityfee: records of a household with o_datetime's date within [s_date, e_date]
        s.route("GET", "*", "/icmc/index.php/api/getinfomation/get-charge-record", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("charge_records", "comid", r.query("comid"), "iintid", r.query("iintid"))) {
                String day = Store.str(c, "o_datetime").substring(0, 10);
                if (day.compareTo(r.query("s_date")) >= 0 && day.compareTo(r.query("e_date")) <= 0) rows.add(c);
            }
            return Store.obj("status", "success", "data", Store.arr(rows));
        });

        // Shop: delivery addresses. The list is asked with the resident's custid in the "iintid" parameter.
        String shop = "/myfare_resident/mobile_app_api/special_shop/";
        s.route("GET", "*", shop + "get_ord_address.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.where("ord_addresses", "comid", r.query("comid"), "custid", r.query("iintid"))) {
                JsonObject row = a.deepCopy();
                row.add("aid", a.get("id"));
                out.add(row);
            }
            return Store.obj("data", out);
        });
        s.route("POST", "*", shop + "put_ord_addr_del.php", r -> {
            JsonObject a = st.first("ord_addresses", "id", r.param("aid"), "comid", r.param("comid"));
            if (!"del".equals(r.param("act")) || a == null) throw new Server.Fail(404, Store.obj("status", "0"));
            st.remove("ord_addresses", r.param("aid"));
            return Store.obj("status", "1", "aid", r.param("aid"));
        });
        s.route("POST", "*", shop + "put_ord_addr.php", r -> {
            JsonObject fields = Store.obj("comid", r.param("comid"), "custid", r.param("custid"), "iintid", r.param("iintid"));
            for (String k : new String[]{"iname", "itel", "addr", "uid", "city", "roads"}) Store.put(fields, k, r.param(k) == null ? "" : r.param(k));
            if ("add".equals(r.param("act"))) return Store.obj("status", "1", "aid", st.add("ord_addresses", fields).get("id"));
            if (st.first("ord_addresses", "id", r.param("aid"), "comid", r.param("comid")) == null) throw new Server.Fail(404, Store.obj("status", "0"));
            st.update("ord_addresses", r.param("aid"), fields);
            return Store.obj("status", "1", "aid", r.param("aid"));
        });
        // Shop orders: atype 1 orders, 2 orders with their item lines, 3 returned orders (ostatus "30")
        s.route("GET", "*", shop + "get_ord_list.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : st.where("ord_orders", "comid", r.query("comid"), "iintid", r.query("iintid"))) {
                if ("3".equals(r.query("atype")) && !"30".equals(Store.str(o, "ostatus"))) continue;
                out.add(order(o, "2".equals(r.query("atype"))));
            }
            return Store.obj("data", out);
        });
        s.route("GET", "*", shop + "get_ord_detail.php", r -> {
            JsonObject o = st.first("ord_orders", "comid", r.query("comid"), "oid", r.query("oid"));
            if (o == null) throw new Server.Fail(404, Store.obj("status", "0"));
            JsonObject row = order(o, true);
            row.add("items", o.get("items"));
            return Store.obj("data", row);
        });

        // The community web pages: a page that hands itself to the app's "Android" bridge as each screen expects
        // (the visitor page, for a resident without a household, offers the sign-out)
        s.route("GET", "*", "/(myfare_resident/(culture|parking|library|pub|share_pub|hall|preferential|act_1cata|waithandle|visitor)/[^/]+|crm_app_web/activity/[^/]+|questionnaire/(survey|event)/[^/]+\\.html|mobile_ehome/index\\.htm)",
                r -> Server.Raw.text(200, "text/html; charset=utf-8", "<html><head><meta charset='utf-8'><title>" + r.path
                        + "</title><script>function changeLanguage(){} function getlist(){} function main(){} function show_push(){}"
                        + " window.onload=function(){var a=window.Android;if(!a)return;if(a.savedata)a.savedata();else if(a.Start)a.Start();};"
                        + "</script></head><body><nav class='navbar list-group-item'>" + r.path + "</nav>"
                        + (r.path.contains("/visitor/") ? "<button onclick='Android.logout()'>登出</button>" : "") + "</body></html>"));
    }

    static JsonObject order(JsonObject o, boolean lines) {
        StringBuilder desc = new StringBuilder();
        if (lines && o.has("items")) for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            desc.append(desc.length() > 0 ? ", " : "").append(Store.str(i, "pname")).append(" x").append(Store.str(i, "qty"));
        }
        return Store.obj("oid", Store.str(o, "oid"), "odate", Store.str(o, "odate"), "ostatus", Store.str(o, "ostatus"),
                "ototal", Store.str(o, "ototal"), "odesc", desc.toString());
    }
}
