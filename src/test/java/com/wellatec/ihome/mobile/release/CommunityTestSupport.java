package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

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
}
