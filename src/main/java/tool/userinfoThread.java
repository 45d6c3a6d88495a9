package tool;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.softWaresDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.entity.softWaresEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javabeans.userinfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reloads the customer's user info (households, news, version) from the server on its own thread,
 * stores each household's images in person_image, and hands the info to
 * connectionTestResult.Member_list on the main thread; null when the request fails. Callers set
 * connectionTestResult right after the constructor; the delivery waits up to one second for it.
 * run is true while a load is under way.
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
                        personalImageDao dao = resident.getDatabase(context).personalImageDao();
                        for (userinfo.DataBeanX.CustHidsBean h : data.getData().getCust_hids()) {
                            dao.insertDesc(new personalImageEntity(h.getHid(), h.getIintid(), String.valueOf(h.getComid()),
                                    h.getInner_count(), h.getCompany_image_white(), h.getCompany_image_inner(),
                                    h.getCompany_image_startup(), h.getBuilding_image_inners(),
                                    h.getOrigin_building_image_inners(), h.getRecognition()));
                            // The household's software modules, read by FnSoftwares.
                            softWaresDao sdao = resident.getDatabase(context).softWaresDao();
                            List<softWaresEntity> rows = new ArrayList<>();
                            if (h.getSoftwares() != null) {
                                for (userinfo.DataBeanX.CustHidsBean.SoftwaresBean w : h.getSoftwares()) {
                                    rows.add(new softWaresEntity(String.valueOf(h.getComid()), h.getIintid(), w.getSoftwares_name(),
                                            w.getSoftwares_code(), w.getSoftwares_type(), w.getFunction_name(), w.getAction()));
                                }
                            }
                            // Replaced in one transaction: a reader sees the old set or the new one.
                            resident.getDatabase(context).runInTransaction(new Runnable() {
                                @Override
                                public void run() {
                                    sdao.delete(String.valueOf(h.getComid()), h.getIintid());
                                    sdao.insert(rows);
                                }
                            });
                        }
                        // The current household's company id, committee title and unread counters, written after its software rows:
                        // the home's prefs listener redraws the badges and reads the rows.
                        SharedPreferences sp = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        for (userinfo.DataBeanX.CustHidsBean h : data.getData().getCust_hids()) {
                            if (TextUtils.equals(h.getIintid(), sp.getString("iintid", ""))) {
                                editor.putString("company_id", h.getCompany_id());
                                editor.putString("committee_title", h.getCmc_title());
                                for (Map.Entry<String, String> e : h.getUnread().entrySet())
                                    editor.putString(e.getKey(), e.getValue());
                            }
                        }
                        editor.apply();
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
