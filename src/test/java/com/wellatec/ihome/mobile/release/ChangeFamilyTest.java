package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellatec.sqlite.resident;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.FnToolString;

/** changeFamily: lists the households after the user-info reload and switches to the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFamilyTest {

    @After
    public void tearDown() {
        resident.destoryInstance();
    }

    @Test
    public void choosingHouseholdSwitchesPreferencesAndOpensMenu() throws Exception {
        JsonObject login = portalLogin("resident2", "pass5678");
        MyfareApp.access_token = "Bearer " + login.getAsJsonObject("token").get("access_token").getAsString();
        JSONArray households = new JSONArray();
        for (JsonElement e : login.getAsJsonObject("userinfo").getAsJsonObject("data").getAsJsonArray("cust_hids")) {
            JsonObject h = e.getAsJsonObject();
            households.put(new JSONObject().put("id", h.get("id").getAsInt()).put("comid", h.get("comid").getAsInt())
                    .put("comname", h.get("comname").getAsString()).put("hid", h.get("hid").getAsString())
                    .put("iintid", h.get("iintid").getAsString()).put("iextid", h.get("iextid").getAsString())
                    .put("iextpasswd", h.get("ipasswd").getAsString()));
        }
        prefs().edit().putString("custid", "resident2").putString("iname", "Ben").putString("com_array", households.toString())
                .putString("cname", "Harbor View").putString("hid", "B-5F").putString("iintid", "1002").putString("comid", "1").apply();

        changeFamily activity = Robolectric.buildActivity(changeFamily.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyfareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Maple Court", prefs().getString("cname", ""));
        assertEquals("12", prefs().getString("hid", ""));
        assertEquals("2", prefs().getString("comid", ""));
        assertEquals("maple2001", prefs().getString("iextid", ""));
        assertEquals("B-5F", activity.getSharedPreferences(FnToolString.FnCheckFileValid("Harbor ViewB-5F", "_"), Context.MODE_PRIVATE).getString("hid", ""));
        assertEquals("https://service.example/laravel-push/storage/files/6/maple_startup.png",
                db(() -> resident.getDatabase(activity).personalImageDao().getData("12", "2001", "2").get(0).getCompany_image_startup()));
    }
}
