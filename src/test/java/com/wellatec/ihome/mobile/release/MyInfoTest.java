/*
 * Drives the my-info screen, Myfare_new_myinfo, through the JavaScript bridge object its WebView
 * registers under the name "Android", calling the bridge methods directly as the page would. Each
 * test first calls ChatTestUtil.signIn and then builds the activity with a "goback" extra. It then
 * checks the URL the WebView last loaded, the MYFARE_MOBILE preferences the bridge writes, the
 * next screen started, or the alert dialog shown.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    @Test
    public void thePageBridgeKeepsProfileAndHouseholdsAndOpensTheChats() throws Exception {
        ChatTestUtil.signIn();
        // logintype "m" and an empty com_array are stored before the activity is built, so the
        // household added below lands in a known, empty list.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        settings.edit().putString("logintype", "m").putString("com_array", "[]").apply();
        Myfare_new_myinfo activity = Robolectric.buildActivity(Myfare_new_myinfo.class,
                new Intent(RuntimeEnvironment.getApplication(), Myfare_new_myinfo.class).putExtra("goback", "0")).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        // With no "type" extra the WebView loads the id detail page; aPaymentPushOpensItsCcashPage
        // shows how extras change this URL.
        assertEquals("https://portal.example/myfare_resident/information/id_detail.html", shadowOf(webView).getLastLoadedUrl());
        // The bridge object is taken from the WebView's shadow, so its methods run here on the
        // test thread.
        Myfare_new_myinfo.JsObject page = (Myfare_new_myinfo.JsObject) shadowOf(webView).getJavascriptInterface("Android");

        page.save_nickname("小明");
        page.save_email("a@b.example");
        assertEquals("小明", settings.getString("iname", ""));
        assertEquals("a@b.example", settings.getString("email", ""));

        // The first argument is empty and the second is one household record as JSON; only the
        // presence of its hid in the stored com_array text is checked.
        page.add_hid("", "{\"id\":\"9\",\"comid\":\"3\",\"comname\":\"幸福社區\",\"hid\":\"C3-1F\",\"iintid\":\"I0004\",\"iextid\":\"E4\",\"ipasswd\":\"cDQ=\",\"title\":\"林\"}");
        assertTrue(settings.getString("com_array", "").contains("\"hid\":\"C3-1F\""));

        // Opening the chats must start Myfare_pushmsg with msgc_no "1".
        page.gotosms();
        Intent chats = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myfare_pushmsg.class.getName(), chats.getComponent().getClassName());
        assertEquals("1", chats.getStringExtra("msgc_no"));
    }

    /** The page's logout and password-change logout come on the WebView's bridge thread; each asks on the screen. */
    @Test
    public void thePageLogoutsAskOnTheScreen() throws Exception {
        ChatTestUtil.signIn();
        Myfare_new_myinfo activity = Robolectric.buildActivity(Myfare_new_myinfo.class,
                new Intent(RuntimeEnvironment.getApplication(), Myfare_new_myinfo.class).putExtra("goback", "0")).setup().get();
        Myfare_new_myinfo.JsObject page = (Myfare_new_myinfo.JsObject) shadowOf((WebView) activity.findViewById(R.id.webView1)).getJavascriptInterface("Android");
        // Both bridge calls need the same steps, so each method reference runs as a Runnable on
        // its own plain thread, standing for the WebView's bridge thread.
        for (Runnable call : new Runnable[]{page::logout, page::change_logout}) {
            Thread bridge = new Thread(call);
            bridge.start();
            // join makes sure the call has posted its work before the main looper is idled; idling
            // first could find nothing queued.
            bridge.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // reset clears the latest dialog, so the second call's assertion cannot pass on the
            // first call's dialog.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void aPaymentPushOpensItsCcashPage() {
        ChatTestUtil.signIn();
        Myfare_new_myinfo activity = Robolectric.buildActivity(Myfare_new_myinfo.class,
                new Intent(RuntimeEnvironment.getApplication(), Myfare_new_myinfo.class).putExtra("goback", "0").putExtra("type", "pay_add_2").putExtra("theid", 42)).setup().get();
        assertEquals("https://portal.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=2&id=42",
                shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
