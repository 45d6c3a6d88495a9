package tool;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareApp;

import javabeans.userinfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reloads the customer's user info (households, news, version) from the server on its own thread
 * and hands it to connectionTestResult.Member_list on the main thread; null when the request
 * fails. Callers set connectionTestResult right after the constructor; the delivery waits up to
 * one second for it. run is true while a load is under way.
 */
public class userinfoThread {

    public static volatile boolean run = false;
    public volatile AsyncTaskMemResult<userinfo> connectionTestResult = null;

    public userinfoThread(final Context context, boolean flag, Notification notification, String msgType) {
        run = true;
        final String custid = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getString("custid", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                userinfo data = null;
                try {
                    String url = "https://portal.residentapp.example/laravel-push/api/customers/" + Uri.encode(custid) + "?identity=customer";
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                            .header("Authorization", MyfareApp.access_token).build()).execute();
                    String json = response.body().string();
                    if (response.isSuccessful()) {
                        data = new Gson().fromJson(json, userinfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                run = false;
                deliver(new Handler(Looper.getMainLooper()), data, 10);
            }
        }).start();
    }

    private void deliver(final Handler handler, final userinfo data, final int tries) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionTestResult != null) {
                    connectionTestResult.Member_list(data);
                } else if (tries > 0) {
                    deliver(handler, data, tries - 1);
                }
            }
        }, connectionTestResult == null ? 100 : 0);
    }
}
