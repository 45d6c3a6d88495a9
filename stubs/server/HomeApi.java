// Home screen endpoints (MyfareActivity). The community documents (get_webdoc.php) are CommunityApi's, the user info
// and the profile picture LoginApi's. Collection "device_list_androids": a device's push registration {regid,
// identity, iintid, custid, customer_id}, one per regid.
import com.google.gson.JsonObject;

public class HomeApi {
    static void register(Server s) {
        Store st = s.store;
        // Push registration of the device's FCM token: PUT ?regid=&identity=customer&iintid=&custid= (empty body),
        // Authorization = the bearer token. MyfareActivity.doRegid -> javabeans.register_fcm {result}
        s.route("PUT", "*", "/laravel-push/api/device-list-androids", r -> {
            JsonObject c = r.user();
            if (r.query("regid") == null || r.query("regid").isEmpty())
                throw new Server.Fail(422, Store.obj("result", "fail", "message", "regid is required"));
            JsonObject reg = Store.obj("regid", r.query("regid"), "identity", r.query("identity"),
                    "iintid", r.query("iintid"), "custid", r.query("custid"), "customer_id", c.get("id"));
            JsonObject old = st.first("device_list_androids", "regid", r.query("regid"));
            if (old == null) st.add("device_list_androids", reg);
            else st.update("device_list_androids", old.get("id"), reg);
            return Store.obj("result", "success");
        });
    }
}
