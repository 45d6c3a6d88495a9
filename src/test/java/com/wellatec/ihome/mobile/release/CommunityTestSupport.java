package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.wellatec.sqlite.resident;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        VisitorsTestSupport.waitFor(done);
    }

    static void layout(View v) {
        VisitorsTestSupport.layout(v);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static JsonArray store(String collection) throws Exception {
        return MyfareActivityTest.store(collection);
    }

    /** Opens the screen and closes it while the database is held, so that the screen's background read answers after
     *  it is destroyed; that answer must start nothing (an image load on a destroyed screen throws). */
    static void closeBeforeDatabaseRead(Class<? extends Activity> screen) throws InterruptedException {
        ActivityController<? extends Activity> c;
        synchronized (resident.class) { // resident.getDatabase waits for this lock
            c = Robolectric.buildActivity(screen).setup();
            c.get().finish();
            c.pause().stop().destroy();
        }
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(c.get().isDestroyed());
    }
}
