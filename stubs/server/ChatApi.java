// Replacement server endpoints of chat groups and news (Myfare_pushmsg, Myfare_pushmsgdetail, Myfare_pushmsgdetailadd,
// tool.pushmsg_person_dialog, ActivityNewsList).
// Collections: chat_people (who can be put in a group: identity, iintid, hid, custid, title, username, profile,
// items), chat_groups (mode, name, icon, profile, is_show, iintid = household it is offered to, create_date,
// updated_at), chat_members (group_id, identity, iintid, hid, custid, title, username, profile, items, read_id),
// chat_messages (group_id, from_*, hid, title, username, profile, context, create_date, ...), news.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatApi {
    static final String API = "/laravel-push/api/";
    static final int PER_PAGE = 20;

    static void register(Server s) {
        Store st = s.store;

        // groups of the household: the ones the customer is in, and the ones offered to the household
        s.route("GET", "*", API + "device-list-chats/group/?", r -> {
            r.requireToken();
            String iintid = r.query("iintid"), custid = r.query("custid"), since = r.query("updated_at");
            JsonArray data = new JsonArray();
            for (JsonObject g : st.list("chat_groups")) {
                JsonObject me = member(st, g, iintid, custid);
                if (me == null && !Store.str(g, "iintid").equals(iintid)) continue;
                if (since != null && !since.isEmpty() && Store.str(g, "updated_at").compareTo(since) < 0) continue;
                data.add(listItem(st, g, me, iintid, custid));
            }
            return Store.obj("result", "success", "datetime", now(), "data", data);
        });

        // join a group
        s.route("POST", "*", API + "device-group-members/(\\d+)", r -> {
            r.requireToken();
            JsonObject g = group(st, r.group(1));
            if (member(st, g, r.param("iintid"), r.param("custid")) == null) {
                JsonObject p = st.first("chat_people", "iintid", r.param("iintid"), "custid", r.param("custid"));
                if (p == null) return Store.obj("result", "error", "message", "unknown customer");
                addMember(st, g, p);
            }
            g.addProperty("updated_at", now());
            return Store.obj("result", "success");
        });

        s.route("GET", "*", API + "device-group-members/(\\d+)", r -> {
            r.requireToken();
            return Store.obj("data", members(st, group(st, r.group(1))));
        });

        // a page of a group's messages (page 1 = newest) with its members; reading marks them read
        s.route("GET", "*", API + "device-group-messages/(\\d+)", r -> {
            r.requireToken();
            JsonObject g = group(st, r.group(1));
            JsonObject me = member(st, g, r.query("iintid"), r.query("custid"));
            if (me == null) throw new Server.Fail(403, "not a member of this group");
            List<JsonObject> all = st.where("chat_messages", "group_id", g.get("id"));
            int page = r.query("page") == null ? 1 : Integer.parseInt(r.query("page"));
            int total = all.size(), pages = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, total - page * PER_PAGE); i < total - (page - 1) * PER_PAGE; i++) data.add(all.get(i));
            if (total > 0) me.add("read_id", all.get(total - 1).get("id"));
            String next = page < pages ? "https://" + r.host + r.path + "?page=" + (page + 1) : "";
            return Store.obj("data", data, "group_members", Store.obj("data", members(st, g)),
                    "meta", Store.obj("pagination", Store.obj("total", total, "count", data.size(), "per_page", PER_PAGE,
                            "current_page", page, "total_pages", pages, "links", Store.obj("next", next))));
        });

        // send a message
        s.route("POST", "*", API + "device-group-messages/(\\d+)", r -> {
            r.requireToken();
            JsonObject g = group(st, r.group(1));
            JsonObject me = member(st, g, r.param("iintid"), r.param("custid"));
            if (me == null) throw new Server.Fail(403, "not a member of this group");
            JsonObject m = st.add("chat_messages", Store.obj("group_id", g.get("id"), "from_identity", me.get("identity"),
                    "from_iintid", me.get("iintid"), "from_custid", me.get("custid"), "to_identity", "", "theid", "",
                    "is_read", 0, "hid", me.get("hid"), "username", me.get("username"), "title", me.get("title"),
                    "profile", me.get("profile"), "status", "", "type", "text", "context", r.param("context"),
                    "original_name", "", "mime_type", "", "width", 0, "height", 0, "size", 0, "url", "", "create_date", now()));
            me.add("read_id", m.get("id"));
            g.addProperty("updated_at", now());
            return Store.obj("result", "success", "data", m);
        });

        // make a group of the customer and the given members
        s.route("POST", "*", API + "device-groups", r -> {
            r.requireToken();
            JsonObject owner = st.first("chat_people", "iintid", r.param("iintid"), "custid", r.param("custid"));
            JsonArray wanted = r.json().getAsJsonArray("members");
            if (owner == null || wanted == null || wanted.size() == 0) return Store.obj("result", "error");
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement e : wanted) {
                JsonObject p = st.first("chat_people", "iintid", Store.str(e.getAsJsonObject(), "iintid"), "custid", Store.str(e.getAsJsonObject(), "custid"));
                if (p == null) return Store.obj("result", "error");
                others.add(p);
            }
            // "committee" and "controller" alone are the community's groups (Myfare_pushmsg: order_list, img_edit, search):
            // a chat started in one of those roles is "<mode>.general"; named as sent, else (listItem) after the other member
            String mode = r.param("mode"), name = r.param("name") != null ? r.param("name") : "";
            JsonObject g = st.add("chat_groups", Store.obj("mode", "general".equals(mode) ? mode : mode + ".general", "name", name, "icon", "", "profile", "",
                    "is_show", true, "iintid", "", "create_date", now(), "updated_at", now()));
            addMember(st, g, owner);
            for (JsonObject p : others) addMember(st, g, p);
            return Store.obj("result", "success", "data", List.of(Store.obj("group_id", g.get("id"), "mode", g.get("mode"),
                    "icon", g.get("icon"), "group_members", Store.obj("data", List.of(Store.obj("name", others.get(0).get("username")))))));
        });

        s.route("GET", "*", API + "latest-news/(\\d+)/company/?", r -> {
            r.requireToken();
            int limit = r.query("limit") == null ? 10 : Integer.parseInt(r.query("limit"));
            int page = r.query("page") == null ? 1 : Integer.parseInt(r.query("page"));
            List<JsonObject> all = st.where("news", "company_id", r.group(1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
            return Store.obj("data", data);
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject group(Store st, String id) {
        JsonObject g = st.get("chat_groups", id);
        if (g == null) throw new Server.Fail(404, "no such group");
        return g;
    }

    static JsonObject member(Store st, JsonObject g, String iintid, String custid) {
        return st.first("chat_members", "group_id", g.get("id"), "iintid", iintid, "custid", custid);
    }

    static JsonArray members(Store st, JsonObject g) {
        JsonArray a = new JsonArray();
        for (JsonObject m : st.where("chat_members", "group_id", g.get("id"))) {
            JsonObject o = m.deepCopy();
            o.add("group_member_id", m.get("id"));
            a.add(o);
        }
        return a;
    }

    static void addMember(Store st, JsonObject g, JsonObject p) {
        st.add("chat_members", Store.obj("group_id", g.get("id"), "identity", p.get("identity"), "iintid", p.get("iintid"),
                "hid", p.get("hid"), "custid", p.get("custid"), "title", p.get("title"), "username", p.get("username"),
                "profile", p.get("profile"), "items", p.get("items"), "deleted_at", "", "read_id", 0));
    }

    // one row of the group list: names (general: the other members; else the group's name, for an unnamed
    // one-to-one group the other member's, and size, then the others), unread count and the last message
    static JsonObject listItem(Store st, JsonObject g, JsonObject me, String iintid, String custid) {
        List<JsonObject> mem = st.where("chat_members", "group_id", g.get("id")), others = new ArrayList<>();
        for (JsonObject m : mem)
            if (!(Store.str(m, "iintid").equals(iintid) && Store.str(m, "custid").equals(custid))) others.add(m);
        JsonArray names = new JsonArray();
        if (!Store.str(g, "mode").startsWith("general"))
            names.add(Store.obj("name", Store.str(g, "name").isEmpty() && others.size() == 1 ? others.get(0).get("username") : g.get("name"), "total", mem.size()));
        for (JsonObject m : others) names.add(Store.obj("name", m.get("username"), "total", mem.size()));
        List<JsonObject> msgs = st.where("chat_messages", "group_id", g.get("id"));
        int badge = 0;
        if (me != null)
            for (JsonObject m : msgs) if (m.get("id").getAsLong() > me.get("read_id").getAsLong()) badge++;
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        return Store.obj("id", g.get("id"), "group_id", g.get("id"), "mode", g.get("mode"), "group_members", Store.obj("data", names),
                "is_show", g.get("is_show"), "is_join", me != null, "icon", g.get("icon"), "profile", g.get("profile"), "badge", badge,
                "context", last == null ? "" : last.get("context"), "create_date", last == null ? g.get("create_date") : last.get("create_date"));
    }
}
