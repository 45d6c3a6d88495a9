package com.wellatec.ihome.mobile.release;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Test helpers of the chat tests: the signed-in customer, idling until a condition, server state. */
class ChatTestUtil {

    static void signIn() {
        MyfareApp.access_token = "Bearer chattoken";
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("iintid", "1001").putString("custid", "0922333444").putString("hid", "A-3F").apply();
    }

    /** Idles the main looper (Volley, Retrofit, AsyncTask and Handler posts) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        VisitorsTestSupport.waitFor(condition);
    }

    /** Runs a database call off the main thread, as Room requires. */
    static <T> T db(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** A collection of the replacement server's state. */
    static String store(String collection) throws Exception {
        try (InputStream in = new URL("https://portal.example/__store/" + collection).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
