package tool;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.wellatec.callback.AsyncTaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 檔案下載. token 不為空時帶 Authorization header.
 */
public class HTTPDownload {

    // imageDownload 完成時回報 (true: 成功)
    public AsyncTaskResult<Boolean> connectionTestResult = null;

    /**
     * 下載到外部儲存的 dir + fileName (同步, 需在背景執行緒呼叫).
     * @return -1: 下載失敗, 1: 檔案已經存在, 0: 下載完成
     */
    public int downFile(String urlStr, String dir, String fileName, String token) {
        File file = new File(Environment.getExternalStorageDirectory() + dir + fileName);
        if (file.exists()) return 1;
        return download(urlStr, file, token) ? 0 : -1;
    }

    /** 同 downFile, 但已存在的檔案也重新下載覆蓋. @return -1: 下載失敗, 0: 下載完成 */
    public int downFile_WithOut(String urlStr, String dir, String fileName, String token) {
        return download(urlStr, new File(Environment.getExternalStorageDirectory() + dir + fileName), token) ? 0 : -1;
    }

    /** 背景下載圖片到 dir + fileName (App 目錄), 完成後在主執行緒呼叫 connectionTestResult.taskFinish */
    public void imageDownload(final Application application, final String urlStr, final String dir, final String fileName, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(urlStr, new File(dir + fileName), token);
                new Handler(application.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionTestResult != null) connectionTestResult.taskFinish(ok);
                    }
                });
            }
        }).start();
    }

    private static boolean download(String urlStr, File file, String token) {
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (!TextUtils.isEmpty(token)) connection.setRequestProperty("Authorization", token);
            if (connection.getResponseCode() / 100 != 2) return false;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(file) || (file.delete() && temp.renameTo(file));
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
