// Work log endpoints (MyfareDayPlainActivity, MyfareWork*Fragment, MyfareDayPlainSecond, AdapterDayPlain*), any host.
// State (seed.json): "work_user_info" (comid, name, bName: who fills in a community's work log),
// "work_days" (work items: comid, work_type 1 resident / 2 committee / 3 manager, year, month, day, info, result,
// plan_cost, state 0 open / 1 done, author, bName, resident {member,name,house,season}, file + file_id,
// pic1..pic5 + pic1_id..pic5_id (ids in "files")), "work_day_missions" (dp_id = work item id, comid, mission_date
// yyyy-MM-dd, info, state). A day lists fileUrl/picNUrl, originName and next_* (its latest mission's date) derived.
// Query filters filter[<field>]=<value> arrive literal or percent-encoded (Req decodes both) and match stored fields.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WorkApi {
    static final String V1 = "/mobile_api/work_info/v1";

    static void register(Server s) {
        Store st = s.store;
        s.route("GET", "*", "/work/admin_view_3\\.php", r -> {
            JsonObject u = "service/get-merge".equals(r.query("r")) ? st.first("work_user_info", "comid", r.query("comid")) : null;
            if (u == null) return Store.obj("result", "error", "message", "no work log user for this community");
            return Store.obj("result", "success", "name", u.get("name"), "bName", u.get("bName"));
        });
        s.route("GET", "*", V1 + "/days", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filtered(st, "work_days", r)) out.add(day(st, r.host, d));
            return Store.obj("list", Store.arr(out));
        });
        s.route("POST", "*", V1 + "/days", r -> {
            if (r.param("comid") == null || r.param("work_type") == null || r.param("info") == null)
                throw new Server.Fail(422, Store.obj("result", "error", "message", "comid, work_type and info are required"));
            JsonObject d = Store.obj("comid", r.param("comid"), "work_type", r.param("work_type"), "year", r.param("year"),
                    "month", r.param("month"), "day", r.param("day"), "info", r.param("info"), "plan_cost", r.param("plan_cost") == null ? "0" : r.param("plan_cost"),
                    "author", r.param("author"), "bName", r.param("bName"), "state", 0, "result", null);
            for (Req.Part p : r.files) {
                if (!p.name.matches("file|pic[1-5]")) continue;
                d.addProperty(p.name, p.filename);
                d.add(p.name + "_id", FilesApi.add(st, p.filename, p.type, p.bytes).get("id"));
            }
            st.add("work_days", d);
            return Store.obj("result", "success", "message", "created", "id", Store.str(d, "id"));
        });
        s.route("DELETE", "*", V1 + "/days/(\\d+)", r -> {
            if (!st.remove("work_days", r.group(1))) throw new Server.Fail(404, Store.obj("result", "error", "message", "not found"));
            for (JsonObject m : st.where("work_day_missions", "dp_id", r.group(1))) st.remove("work_day_missions", m.get("id"));
            return Store.obj("result", "success", "message", "deleted");
        });
        s.route("GET", "*", V1 + "/day-missions", r -> {
            List<JsonObject> l = filtered(st, "work_day_missions", r);
            String sort = r.query("sort") == null ? "id" : r.query("sort");
            Comparator<JsonObject> c = Comparator.comparing(o -> Store.str(o, sort.replace("-", "")));
            l.sort(sort.startsWith("-") ? c.reversed() : c);
            return Store.obj("result", "success", "list", Store.arr(l));
        });
        s.route("POST", "*", V1 + "/day-updates", r -> {
            JsonObject d = st.get("work_days", r.param("id"));
            if (d == null || !Store.str(d, "comid").equals(r.param("comid")))
                throw new Server.Fail(404, Store.obj("result", "error", "message", "no such work item"));
            int state = "1".equals(r.param("state")) ? 1 : 0;
            JsonObject m = st.add("work_day_missions", Store.obj("dp_id", Store.str(d, "id"), "comid", r.param("comid"),
                    "mission_date", LocalDate.now().toString(), "info", r.param("info"), "state", String.valueOf(state)));
            st.update("work_days", d.get("id"), Store.obj("result", r.param("info"), "state", state));
            return Store.obj("result", "success", "message", "updated", "id", Store.str(m, "id"), "mission_date", Store.str(m, "mission_date"));
        });
        s.route("DELETE", "*", V1 + "/day-missions/(\\d+)", r -> {
            if (!st.remove("work_day_missions", r.group(1))) throw new Server.Fail(404, Store.obj("result", "error", "message", "not found"));
            return Store.obj("result", "success", "message", "deleted");
        });
    }

    /** The collection's objects that match every filter[field]=value of the query, in id order. */
    static List<JsonObject> filtered(Store st, String coll, Req r) {
        List<Object> fv = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            if (!e.getKey().matches("filter\\[\\w+\\]")) continue;
            fv.add(e.getKey().substring(7, e.getKey().length() - 1));
            fv.add(e.getValue().get(0));
        }
        return st.where(coll, fv.toArray());
    }

    /** A stored work item as the app reads it: every field present (null when unset), URLs and next_* derived. */
    static JsonObject day(Store st, String host, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "comid", "no", "wp_id", "year", "month", "week", "day", "bName", "author", "work_type",
                "info", "result", "plan_cost", "file", "pic1", "pic2", "pic3", "pic4", "pic5", "state", "date", "type", "del"})
            o.add(k, d.has(k) ? d.get(k) : null);
        if (o.get("date").isJsonNull() && d.has("year")) o.addProperty("date", Store.str(d, "year") + "-" + Store.str(d, "month") + "-" + Store.str(d, "day"));
        o.add("fileUrl", url(st, host, d.get("file_id")));
        JsonObject origin = new JsonObject();
        for (int i = 1; i <= 5; i++) {
            o.add("pic" + i + "Url", url(st, host, d.get("pic" + i + "_id")));
            origin.add("pic" + i, d.has("pic" + i) ? d.get("pic" + i) : null);
        }
        o.add("originName", origin);
        o.add("resident", d.has("resident") ? d.get("resident") : Store.obj("member", null, "name", null, "house", null, "season", null));
        String last = null;
        for (JsonObject m : st.where("work_day_missions", "dp_id", Store.str(d, "id")))
            if (last == null || Store.str(m, "mission_date").compareTo(last) > 0) last = Store.str(m, "mission_date");
        String[] next = last == null ? new String[3] : last.split("-");
        o.add("next_year", next[0] == null ? null : new JsonPrimitive(Integer.parseInt(next[0]) + ""));
        o.add("next_month", next[1] == null ? null : new JsonPrimitive(Integer.parseInt(next[1]) + ""));
        o.add("next_week", null);
        o.add("next_day", next[2] == null ? null : new JsonPrimitive(Integer.parseInt(next[2]) + ""));
        return o;
    }

    static JsonElement url(Store st, String host, JsonElement fileId) {
        JsonObject f = fileId == null || fileId.isJsonNull() ? null : st.get("files", fileId);
        return f == null ? null : new JsonPrimitive(FilesApi.url(host, f));
    }
}
