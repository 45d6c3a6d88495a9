// Replacement server endpoints of visitors and reservations: visitor reservations (VisitorListRecord, VisitorAddDetail,
// VisitorWaitRecord, VisitorDescRecord), facility reservations and their guest QR (ActivityReservationRecord,
// ActivityReservationQR), the community calendar (Calendar_new) and the partner-store QR check (BarCodeTestActivity).
// Collections: visitor_reservations (status pending|appointment|history, del 0|1), visitor_images (uploaded photos),
// visitor_types, parking_types, share_parking, facility_reservations, calendar_events, partner_stores.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class VisitorApi {
    static void register(Server s) {
        Store st = s.store;

        // reservations of a household, by tab; an appointment whose end has passed is history
        s.route("GET", "*", "/icmc/api/reservation-visitor/history", r -> {
            JsonArray pending = new JsonArray(), appointment = new JsonArray(), history = new JsonArray();
            String now = now();
            for (JsonObject o : st.where("visitor_reservations", "comid", r.query("comid"), "iintid", r.query("iintid"),
                    "custid", r.query("custid"), "del", 0)) {
                String status = Store.str(o, "status");
                if (status.equals("appointment") && !Store.str(o, "r_e_datetime").isEmpty() && Store.str(o, "r_e_datetime").compareTo(now) < 0)
                    status = "history";
                (status.equals("pending") ? pending : status.equals("appointment") ? appointment : history).add(labelled(st, o));
            }
            return Store.obj("status", "success", "data", Store.obj("pending", pending, "appointment", appointment, "history", history));
        });

        s.route("GET", "*", "/icmc/api/reservation-visitor/data", r -> Store.obj("status", "success", "data", Store.obj(
                "visitorType", strip(st.where("visitor_types", "comid", r.query("comid"))),
                "parkingType", strip(st.where("parking_types", "comid", r.query("comid"))))));

        s.route("GET", "*", "/icmc/index.php/api/reservation-visitor/share-parking", r -> {
            JsonObject o = st.first("share_parking", "comid", r.query("comid"));
            return Store.obj("data", o == null ? "0" : Store.str(o, "data"));
        });

        // a resident's own reservation needs no approval: it is an appointment at once; photos become image URLs
        s.route("POST", "*", "/icmc/api/reservation-visitor/add", r -> {
            JsonObject b = r.json();
            if (b == null || Store.str(b, "comid").isEmpty() || Store.str(b, "custid").isEmpty()
                    || !b.has("visitors") || b.getAsJsonArray("visitors").size() == 0)
                return Store.obj("status", "error", "message", "comid, custid and visitors are required");
            JsonArray visitors = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("visitors")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                JsonArray urls = new JsonArray();
                for (JsonElement img : v.has("imgs") ? v.getAsJsonArray("imgs") : new JsonArray()) {
                    String data = img.getAsString().replaceFirst("^data:[^,]*,", "");
                    JsonObject saved = st.add("visitor_images", Store.obj("jpeg", data));
                    urls.add("https://" + r.host + "/icmc/uploads/visitor/" + Store.str(saved, "id") + ".jpg");
                }
                v.add("imgs", urls);
                if (!v.has("flr")) v.addProperty("flr", "");
                visitors.add(v);
            }
            JsonObject o = Store.obj("uuid", UUID.randomUUID().toString(), "comid", Store.str(b, "comid"),
                    "iintid", Store.str(b, "iintid"), "hid", Store.str(b, "hid"), "custid", Store.str(b, "custid"),
                    "i_name", Store.str(b, "i_name"), "i_remarks", Store.str(b, "i_remarks"), "v_type", Store.str(b, "v_type"),
                    "r_type", Store.str(b, "r_type"), "r_s_datetime", Store.str(b, "r_s_datetime"),
                    "r_e_datetime", Store.str(b, "r_e_datetime"), "v_num", Store.str(b, "v_num"), "del", 0,
                    "created_at", now(), "c_operator", Store.str(b, "custid"), "u_operator", null, "updated_at", null,
                    "deleted_at", null, "d_operator", null, "visitor_audit", "1", "visitor_custid", "",
                    "r_weekdays", b.has("r_weekdays") ? b.get("r_weekdays") : new JsonArray(),
                    "qrcode", UUID.randomUUID().toString().replace("-", ""), "qrcode_issue", "0", "qrcode_issue_count", "0",
                    "visitors", visitors, "enable_face", Store.str(b, "enable_face"), "status", "appointment");
            st.add("visitor_reservations", o);
            return Store.obj("status", "success", "data", Store.obj("id", o.get("id")));
        });

        s.route("GET", "*", "/icmc/uploads/visitor/(\\d+)\\.jpg", r -> {
            JsonObject o = st.get("visitor_images", r.group(1));
            if (o == null) throw new Server.Fail(404, "no such image");
            return Server.Raw.bytes(200, "image/jpeg", Base64.getMimeDecoder().decode(Store.str(o, "jpeg")));
        });

        // the resident's decision on a visitor's request: 1 allows (appointment), anything else rejects (history)
        s.route("GET", "*", "/icmc/index.php/api/reservation-visitor/is-verify", r -> {
            JsonObject o = st.first("visitor_reservations", "id", r.query("reserve_id"), "comid", r.query("comid"),
                    "status", "pending", "del", 0);
            if (o == null) return Store.obj("data", false, "result", "error");
            boolean allow = "1".equals(r.query("visitor_audit"));
            st.update("visitor_reservations", o.get("id"), Store.obj("status", allow ? "appointment" : "history",
                    "visitor_audit", allow ? "1" : "0", "updated_at", now()));
            return Store.obj("data", allow, "result", "success");
        });

        s.route("POST", "*", "/icmc/api/reservation-visitor/delete", r -> {
            JsonObject o = st.first("visitor_reservations", "id", r.form("id"), "del", 0);
            if (o == null) return Store.obj("status", "error", "message", "no such reservation");
            st.update("visitor_reservations", o.get("id"), Store.obj("del", 1, "deleted_at", now()));
            return Store.obj("status", "success");
        });

        // facility reservations of the signed-in resident
        s.route("GET", "*", "/laravel-push/api/visitor/list", r -> {
            r.requireToken();
            return Store.obj("result", "success", "data", Store.arr(st.where("facility_reservations",
                    "v_comid", r.query("v_comid"), "v_iintid", r.query("v_iintid"), "v_custid", r.query("v_custid"))));
        });

        // a new guest QR code for one facility reservation; each issue uses up one of its remaining issues
        s.route("GET", "*", "/laravel-push/api/visitor/issueQrcode", r -> {
            r.requireToken();
            JsonObject o = st.first("facility_reservations", "id", r.query("id"), "v_comid", r.query("v_comid"),
                    "v_iintid", r.query("v_iintid"), "v_custid", r.query("v_custid"));
            if (o == null || o.get("qrcode_issue_count").getAsInt() <= 0) return Store.obj("result", "error", "data", new JsonArray());
            st.update("facility_reservations", o.get("id"), Store.obj("qrcode", UUID.randomUUID().toString().replace("-", ""),
                    "qrcode_issue", now(), "qrcode_issue_count", o.get("qrcode_issue_count").getAsInt() - 1));
            JsonObject out = o.deepCopy();
            out.addProperty("guest_qrcode_valid_time", "30");
            JsonArray data = new JsonArray();
            data.add(out);
            return Store.obj("result", "success", "data", data);
        });

        s.route("GET", "*", "/mobile_api/com_info/v1/communities", r -> {
            List<JsonObject> events = st.where("calendar_events", "comid", r.query("filter[comid]"));
            if ("-ddatetime".equals(r.query("sort"))) events.sort((a, b) -> Store.str(b, "datetime").compareTo(Store.str(a, "datetime")));
            return Store.obj("data", strip(events));
        });

        s.route("GET", "*", "/mobile_and/get_sscqr.php", r -> {
            JsonObject o = st.first("partner_stores", "vid", r.query("vid"));
            return o == null ? Store.obj("func", "firm_QR", "firm", "NO")
                    : Store.obj("func", "firm_QR", "firm", "OK", "vname", Store.str(o, "vname"), "general", Store.str(o, "general"));
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A copy of a reservation whose visitor type and parking types (option values) read as their options' labels. */
    static JsonObject labelled(Store st, JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("v_type", label(st, "visitor_types", o, Store.str(o, "v_type")));
        for (JsonElement v : c.getAsJsonArray("visitors"))
            v.getAsJsonObject().addProperty("parkType", label(st, "parking_types", o, Store.str(v.getAsJsonObject(), "parkType")));
        return c;
    }

    static String label(Store st, String options, JsonObject reservation, String value) {
        JsonObject t = st.first(options, "comid", Store.str(reservation, "comid"), "value", value);
        return t == null ? value : Store.str(t, "text");
    }

    /** Copies of the records without the store's own keys (id, comid). */
    static JsonArray strip(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject o : records) {
            JsonObject c = o.deepCopy();
            c.remove("id");
            c.remove("comid");
            out.add(c);
        }
        return out;
    }
}
