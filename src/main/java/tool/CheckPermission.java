/*
 * Each public method names its permissions and delegates to check. check stops at the first
 * permission not granted and, from an Activity, requests the whole set under one request code;
 * from other contexts it only returns false. The answer comes later in onRequestPermissionsResult,
 * so false does not yet mean the user refused.
 */
package tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 檢查權限; 尚未允許時 (由 Activity 呼叫) 同時向使用者要求, 回傳 false
 */
public class CheckPermission {

    private static final int REQUEST_CODE = 0x7F01;

    public static boolean hasCameraPermission(Context context) {
        return check(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Context context) {
        return check(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCalendarReadPermission(Context context) {
        return check(context, Manifest.permission.READ_CALENDAR);
    }

    public static boolean hasCalendarWritePermission(Context context) {
        return check(context, Manifest.permission.WRITE_CALENDAR);
    }

    private static boolean check(Context context, String... permissions) {
        // Example: storage with read granted and write missing returns false at write and requests
        // both.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity)
                    ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
