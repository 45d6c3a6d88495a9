package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.PicassoProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test helpers of the login tests: the portal page's sign-in, idling until a condition, Room off the main thread. */
class LoginTestUtil {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    /** Signs in as the portal's login page does: {"userinfo": ..., "token": ...}. */
    static JsonObject portalLogin(String account, String password) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://portal.residentapp.example/myfare_resident/login/login.php")
                .post(new FormBody.Builder().add("account", account).add("password", password).build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Signs in through the login page as a user does (the portal's answer handed to Android.getvlu); waits for the app's token. */
    static void signIn(String account, String password) throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        WebView page = Robolectric.buildActivity(Myfare_startup_webview.class).setup().get().findViewById(R.id.webView1);
        Thread.sleep(300); // the login screen clears the database first
        JsonObject login = portalLogin(account, password);
        ((Myfare_startup_webview.JsObject) shadowOf(page).getJavascriptInterface("Android"))
                .getvlu(login.get("userinfo").toString(), account, password, login.get("token").toString());
        String token = login.getAsJsonObject("token").get("access_token").getAsString();
        waitFor(() -> ("Bearer " + token).equals(MyfareApp.access_token));
    }

    /** After signIn: the home, once its user-info reload has stored the household's company and committee. */
    static MyfareActivity home() throws Exception {
        MyfareActivityTest.retrofitOnMainLooper();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        waitFor(() -> prefs().contains("committee_title"));
        return home;
    }

    /** The HTTP status of a user-info request with this bearer token. */
    static int userinfoStatus(String account, String bearer) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://portal.residentapp.example/laravel-push/api/customers/" + account)
                .header("Authorization", bearer).build()).execute()) {
            return r.code();
        }
    }

    /** Idles the main looper (and its clock, for delayed posts) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        MyfareActivityTest.waitFor(condition);
    }

    /** Runs a database call off the main thread, as Room requires. */
    static <T> T db(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
