package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the visitor and reservation tests share: the household's prefs, waiting for the server, reading its store. */
abstract class VisitorsTestSupport {

    /**
     * Retrofit 2.9 delivers callbacks on the main looper, as on a device, only when it finds a Dalvik VM; on the JVM
     * it would call the screens' callbacks on OkHttp's threads. Its platform is chosen once, when the class loads.
     */
    @Before
    public void retrofitOnMainLooper() throws Exception {
        MyfareActivityTest.retrofitOnMainLooper();
        // Picasso takes its context from its content provider, which Robolectric does not start by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The household of the server's seed: community 1, household A-3F (iintid 1001), account 0922333444. */
    static void household() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("comid", "1").putString("company_id", "1").putString("iintid", "1001")
                .putString("custid", "0922333444").putString("hid", "A-3F").putString("iname", "Amy").commit();
    }

    /** Runs the main looper until the condition holds (network answers arrive on background threads). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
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

    /** Lays a view out (a list: so that its rows are bound). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** A collection of the replacement server's state. */
    static JsonArray store(String collection) throws Exception {
        return MyfareActivityTest.store(collection);
    }

    /** Signs in as the seed's account 0922333444 the way the app's token refresh does, and returns the access token. */
    static String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://portal.residentapp.example/laravel-push/oauth/token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("grant_type=password&username=0922333444&password=pass1234".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("access_token").getAsString();
        }
    }

    static JsonObject record(String collection, String id) throws Exception {
        JsonArray all = store(collection);
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }
}
