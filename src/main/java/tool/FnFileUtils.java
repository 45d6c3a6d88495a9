/*
 * Two file helpers: one reads a content Uri's display name through the content resolver, the other
 * deletes a path if it exists.
 */
package tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * 檔案的共用函式
 */
public class FnFileUtils {

    /** content Uri 的檔案資訊; 取不到名稱時 displayName 為 "" */
    public static class FileMetaData {
        public String displayName = "";
    }

    public FileMetaData getFileMetaData(Context context, Uri uri) {
        FileMetaData metaData = new FileMetaData();
        // query can return null, which keeps the default name; only the first row is read, and the
        // finally block closes the cursor even when reading throws.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) metaData.displayName = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        return metaData;
    }

    /** 檔案存在就刪除 */
    public void isFileExistDelete(String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
    }
}
