package tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.sqlite.entity.softWaresEntity;
import com.wellatec.sqlite.resident;

import java.util.HashMap;
import java.util.List;

/**
 * The software modules enabled for the current household (prefs comid and iintid), read from the
 * Room softwares table that userinfoThread fills (rows of code ihome_app): softwares_name ->
 * function_name. A module that is not in the map is disabled.
 */
public class FnSoftwares {

    public HashMap<String, String> FnGetSoftwares(Context context) throws InterruptedException {
        final HashMap<String, String> map = new HashMap<>();
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        final String comid = settings.getString("comid", "");
        final String iintid = settings.getString("iintid", "");
        final Context app = context.getApplicationContext();
        // Room does not query on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<softWaresEntity> list = resident.getDatabase(app).softWaresDao().getSelect(comid, iintid);
                for (softWaresEntity e : list) {
                    map.put(e.getSoftwares_name(), e.getFunction_name());
                }
            }
        });
        thread.start();
        thread.join();
        return map;
    }
}
