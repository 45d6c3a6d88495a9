package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the profile tests share: the signed-in household (seed: account 0922333444, community 1, A-3F), waiting, server state. */
abstract class ProfileTestSupport {

    /**
     * Retrofit picks its callback thread when its Platform class loads: the main looper only on a VM named "Dalvik",
     * as on a device. Loaded under that name here (and the name put back at once).
     */
    @org.junit.Before
    public void retrofitOnMainLooper() throws Exception {
        MyfareActivityTest.retrofitOnMainLooper();
    }

    /** Each test starts with its own Resident.db (the app keeps one open instance). */
    @org.junit.After
    public void closeDatabase() {
        com.wellatec.sqlite.resident.destoryInstance();
    }

    /** Runs a database call off the main thread, as the screens do. */
    static <T> T offMain(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.ExecutorService ex = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return ex.submit(call).get();
        } finally {
            ex.shutdown();
        }
    }

    /** Prefs as the sign-in leaves them, and MyfareApp.access_token from the server's token endpoint. */
    static void signedIn() throws Exception {
        // Picasso takes its context from its ContentProvider, which a device starts from the manifest
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("comid", "1").putString("iintid", "1001").putString("custid", "0922333444")
                .putString("hid", "A-3F").putString("iname", "Amy").putString("email", "amy@mail.example").commit();
        HttpURLConnection c = (HttpURLConnection) new URL("https://service.example/laravel-push/oauth/token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("grant_type=password&username=0922333444&password=pass1234".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            MyfareApp.access_token = "Bearer " + JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("access_token").getAsString();
        }
    }

    /** Runs the main looper until the condition holds (network and database work finish on other threads). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lays a list out so that its rows are bound. */
    static void layout(RecyclerView rv) {
        VisitorsTestSupport.layout(rv);
    }

    /** A collection of the replacement server's state. */
    static JsonArray store(String collection) throws Exception {
        try (InputStream in = new URL("https://service.example/__store/" + collection).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    static JsonObject first(String collection, String field, String value) throws Exception {
        JsonArray all = store(collection);
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }
}
