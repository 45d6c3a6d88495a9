package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the community tests: the seed household's prefs, waiting for the server, reading its store. */
abstract class CommunityTestSupport {

    /**
     * Retrofit picks its callback thread once, when its Platform class loads: the main looper only on a VM named
     * "Dalvik", as on a device. Loaded under that name here, so the screens' Retrofit answers arrive on the main
     * looper as they do on a device (the name is put back at once, for the libraries that read it later).
     */
    @org.junit.Before
    public void retrofitOnMainLooper() throws Exception {
        MyfareActivityTest.retrofitOnMainLooper();
    }

    /** The seed's household: community 1, household A-3F (iintid 1001), account 0922333444. */
    static void household() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("comid", "1").putString("iintid", "1001").putString("custid", "0922333444")
                .putString("hid", "A-3F").putString("iname", "Amy").putString("cname", "Harbor View").commit();
    }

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

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static JsonArray store(String collection) throws Exception {
        try (InputStream in = new URL("https://portal.example/__store/" + collection).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }
}
