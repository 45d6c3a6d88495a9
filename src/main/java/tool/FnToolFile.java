package tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 檔案與目錄的共用函式
 */
public class FnToolFile {

    /** App 的資料目錄 (頭像等下載檔) */
    public static String FnGetAppDataDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** 外部儲存的根目錄 (相機拍照的輸出位置) */
    public static String FnGetExternalStorageRootDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean FnGetFileExists(String path) {
        return new File(path).exists();
    }

    public static void FnFileDelete(File[] files) {
        for (File file : files) {
            if (file != null && file.exists()) file.delete();
        }
    }

    /** 依副檔名取得 MIME type; 不認得時為任意型別 */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /** 以其他 App 開啟檔案 (經由 FileProvider) */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getPath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 登出: 清除 App 全部的設定檔 (MYFARE_MOBILE 與各社區檔);
     * 只保留本機的推播註冊碼 registrationKey_FCM, 重新登入後註冊裝置要用.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        String fcmKey = settings.getString("registrationKey_FCM", "");
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".xml"))
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        settings.edit().clear().putString("registrationKey_FCM", fcmKey).commit();
    }
}
