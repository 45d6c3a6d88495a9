package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the repair/mail/agenda tests: the household of the seed, looper idling, server state. */
final class RepairTestSupport {
    private RepairTestSupport() {
    }

    static void household() {
        // Picasso takes its context from its ContentProvider, which a device starts from the manifest
        Robolectric.setupContentProvider(PicassoProvider.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("comid", "1").putString("iintid", "1001").putString("hid", "A-3F")
                .putString("custid", "0922333444").putString("iname", "Amy Lin").putString("email", "amy@mail.example")
                .putString("sex", "1").putString("real_username", "Amy Lin").putString("company_id", "1")
                .putString("xno21", "1").putString("xno22", "2").putString("xno3", "5").putString("unreaditem", "1")
                .putString("unreadzeny", "1").putString("alreadyreadMail", "1").putString("registrationKey_FCM", "fcm-a13")
                .putString("iextid", "harbor1001").commit();
    }

    /** Idles the main looper until the condition holds (background work posts its results there). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The replacement server's collection (GET /__store/name). */
    static JsonArray store(String collection) throws Exception {
        return MyfareActivityTest.store(collection);
    }

    /** One field of one object of a collection, or null. */
    static String storeField(String collection, String id, String field) {
        try {
            JsonObject o = find(store(collection), "id", id);
            return o == null || !o.has(field) ? null : o.get(field).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }
}
