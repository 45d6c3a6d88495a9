package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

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
