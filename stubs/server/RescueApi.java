// Rescue (GPS tracking / SOS) and door access endpoints (MapsActivity, tool.gpsService, ActivityGPS*Permission,
// AccessControlListActivity), any host, bearer token required.
// State (seed.json): "rescue_settings" (comid, service_note, phone = manager's phone, frequency = seconds between
// posts), "rescue_events" (custid, comid, iintid, resident_description, type 0 tracking / 1 emergency, uuid,
// status open / closed, description, created_at, closed_at), "rescue_directions" (event_id, longitude, latitude,
// elevation, created_at), "person_orders" (customer_id = customers.id, person_order_id, person_id, company_id, comid,
// device_id, device_name, device_number, device_type, device_type_name, bluetooth_uid, start_date, end_date,
// created_at, updated_at), "door_opens" (device_id, customer_id, person_order_id, opened_at).
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RescueApi {
    static final String R = "/laravel-push/api/resident-rescue";
    static final String O = "/laravel-push/api/hrm-person-orders";

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static void register(Server s) {
        Store st = s.store;
        s.route("GET", "*", R + "/setting/([^/]*)", r -> {
            r.requireToken();
            JsonObject set = st.first("rescue_settings", "comid", r.group(1));
            if (set == null) throw new Server.Fail(404, Store.obj("message", "no rescue service for this community"));
            return Store.obj("data", set);
        });
        s.route("POST", "*", R + "/events", r -> {
            r.requireToken();
            JsonObject set = st.first("rescue_settings", "comid", r.param("comid"));
            if (set == null || r.param("custid") == null || !"0".equals(r.param("type")) && !"1".equals(r.param("type")))
                throw new Server.Fail(422, Store.obj("message", "comid with a rescue service, custid and type 0/1 are required"));
            JsonObject e = st.add("rescue_events", Store.obj("custid", r.param("custid"), "comid", r.param("comid"),
                    "iintid", r.param("iintid"), "resident_description", r.param("resident_description"), "type", r.param("type"),
                    "uuid", UUID.randomUUID().toString(), "status", "open", "description", "", "created_at", now(), "closed_at", null));
            JsonObject out = e.deepCopy();
            out.add("setting", Store.obj("phone", set.get("phone"), "frequency", set.get("frequency")));
            return Store.obj("data", out);
        });
        s.route("GET", "*", R + "/events", r -> {
            r.requireToken();
            List<JsonObject> l = r.query("status") == null ? st.list("rescue_events") : st.where("rescue_events", "status", r.query("status"));
            return Store.obj("data", Store.arr(l));
        });
        s.route("PATCH", "*", R + "/events/(\\d+)", r -> {
            r.requireToken();
            JsonObject e = st.get("rescue_events", r.group(1));
            if (e == null) throw new Server.Fail(404, Store.obj("message", "no such event"));
            if ("open".equals(Store.str(e, "status")))
                e = st.update("rescue_events", e.get("id"), Store.obj("status", "closed", "closed_at", now(),
                        "description", r.param("description") == null ? "" : r.param("description")));
            return Store.obj("data", e);
        });
        s.route("POST", "*", R + "/directions", r -> {
            r.requireToken();
            JsonObject e = st.get("rescue_events", r.param("event_id"));
            if (e == null || !"open".equals(Store.str(e, "status")))
                throw new Server.Fail(422, Store.obj("message", "event_id must name an open event"));
            JsonObject d = st.add("rescue_directions", Store.obj("event_id", Store.str(e, "id"), "longitude", r.param("longitude"),
                    "latitude", r.param("latitude"), "elevation", r.param("elevation"), "created_at", now()));
            return Store.obj("data", d);
        });
        s.route("GET", "*", O + "/list", r -> {
            JsonObject u = r.user();
            return Store.obj("result", "success", "data", Store.arr(st.where("person_orders", "customer_id", u.get("id"))));
        });
        s.route("POST", "*", O + "/remote-open", r -> {
            JsonObject u = r.user();
            String now = now();
            JsonObject order = null;
            for (JsonObject o : st.where("person_orders", "customer_id", u.get("id"), "device_id", r.param("device_id")))
                if (Store.str(o, "start_date").compareTo(now) < 0 && now.compareTo(Store.str(o, "end_date")) < 0) order = o;
            if (order == null) {
                List<String> err = new ArrayList<>();
                err.add("no valid order for this device");
                throw new Server.Fail(422, Store.obj("result", "error", "message", "not allowed",
                        "errors", Store.obj("device_id", Store.arr(err))));
            }
            st.add("door_opens", Store.obj("device_id", r.param("device_id"), "customer_id", u.get("id"),
                    "person_order_id", order.get("person_order_id"), "opened_at", now));
            return Store.obj("result", "success", "message", "opened");
        });
    }
}
