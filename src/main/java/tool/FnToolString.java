package tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 字串與未讀數相關的共用函式
 */
public class FnToolString {

    // 主選單各功能的未讀數 (MYFARE_MOBILE); 合計即為桌面圖示上的數字
    private static final String[] UNREAD_KEYS = {
            "xno1", "xno3", "xno6", "xno7", "xno8", "xno59", "xno63", "xno60", "xno21", "xno22", "xno62",
            "xno41", "xno42", "xno51", "xno52", "xno53", "xno54", "xno55", "xno56", "xno57", "xno61", "xno64",
            "actinfo", "actmy", "xnoActinfo", "xnoActmy", "xnoActvideo", "xnoParking", "xnoSharePub",
            "xnoShareNews", "xno65", "library"};

    // 定位服務的暫存狀態 (MYFARE_MOBILE)
    private static final String[] GPS_BOOLEAN_KEYS = {"gpsService", "gpsServiceUrgent"};
    private static final String[] GPS_STRING_KEYS = {"eventID", "gps_uuid", "manager_phone"};

    /** 整數字串 (可帶負號) 才算數字; 空字串與 null 不算 */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?[0-9]+");
    }

    /** 可解析為 JSONObject 的字串 */
    public static boolean isJSON(String str) {
        if (str == null) return false;
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** 一位數補零: "5" -> "05" */
    public static String FnStringAddZero(String str) {
        return str.length() < 2 ? "0" + str : str;
    }

    /** 檔名不可用的字元 (\ / : * ? " < > | 與空白) 換成 replace */
    public static String FnCheckFileValid(String name, String replace) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", replace);
    }

    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** 目前社區 (MYFARE_MOBILE) 的未讀合計 */
    public static String FnTotalOperationUnread(Context context) {
        return String.valueOf(sumUnread(context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE)));
    }

    /** 指定社區檔 (changeFamily 的 sp_name) 的未讀合計 */
    public static int FnOperationUnread(Context context, String spName) {
        return sumUnread(context.getSharedPreferences(spName, Context.MODE_PRIVATE));
    }

    private static int sumUnread(SharedPreferences sp) {
        int total = 0;
        for (String key : UNREAD_KEYS) {
            String value;
            try {
                value = sp.getString(key, "0");
            } catch (ClassCastException e) {
                continue;
            }
            if (isNumeric(value) && Integer.parseInt(value) > 0)
                total += Integer.parseInt(value);
        }
        return total;
    }

    /**
     * 桌面圖示的未讀數. Android 沒有標準 API; 送出各家桌面 (Samsung, LG, HTC, Sony...) 採用的
     * BADGE_COUNT_UPDATE 廣播, 不支援的桌面不理會.
     */
    public static void FnSetShortcutBadger(Context context, String count) {
        int badge = isNumeric(count) ? Math.max(0, Integer.parseInt(count)) : 0;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /** 定位服務的暫存狀態; 只放有存過的項目, 不會回傳 null */
    public static JSONObject FnGetGPSData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        JSONObject data = new JSONObject();
        try {
            for (String key : GPS_BOOLEAN_KEYS)
                if (settings.contains(key)) data.put(key, settings.getBoolean(key, false));
            for (String key : GPS_STRING_KEYS)
                if (settings.contains(key)) data.put(key, settings.getString(key, ""));
            if (settings.contains("frequency")) data.put("frequency", settings.getInt("frequency", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** 定位結束: 清除暫存的定位狀態 */
    public static void FnClearGPS(Context context) {
        context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putBoolean("gpsService", false)
                .putBoolean("gpsServiceUrgent", false)
                .putString("eventID", "")
                .putString("gps_uuid", "")
                .putInt("frequency", 0)
                .apply();
    }

    /**
     * 訪客清單重新載入後, 伺服器已不再列出 (不在 預約/審核 也不在 歷史) 的預約,
     * 從 visit / visit_arrive 移除並由訪客未讀數 xno62 扣掉
     */
    public static void FnClearVisitorRead(Context context, List<String> visitorList, List<String> historyList) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int unread = isNumeric(settings.getString("xno62", "0")) ? Integer.parseInt(settings.getString("xno62", "0")) : 0;
        SharedPreferences.Editor editor = settings.edit();
        try {
            for (String key : new String[]{"visit", "visit_arrive"}) {
                if (!isJSON(settings.getString(key, ""))) continue;
                JSONObject read = new JSONObject(settings.getString(key, ""));
                Iterator<String> it = read.keys();
                while (it.hasNext()) {
                    String id = it.next();
                    if (!visitorList.contains(id) && !historyList.contains(id)) {
                        if (isNumeric(read.getString(id))) unread -= Integer.parseInt(read.getString(id));
                        it.remove();
                    }
                }
                editor.putString(key, read.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        editor.putString("xno62", String.valueOf(Math.max(unread, 0)));
        editor.apply();
        FnSetShortcutBadger(context, FnTotalOperationUnread(context));
    }
}
