/*
 * Opens community web screens with the intents the app uses, checks the URL each loads and drives
 * its JavaScript bridge through CommunityWebTest.call, as the page script would. When a bridge
 * call leaves a screen, the test reads the next started activity to see where it went. Pushes
 * opened with goback "0" go to the home screen, and public facilities go to the community menu.
 * The hall test feeds a scan result back and checks the JavaScript call built from it.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ButlerPagesTest extends CommunityTestSupport {

    /**
     * Returns the class name of the next started activity; if nothing was started, the null intent
     * makes this throw.
     */
    static String home(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The pages the home screen's pushes open with goback "0" (62, 63, 108, 115): each page, its bridge back home. */
    @Test
    public void pushPagesGoHome() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        Preferential_main p = Robolectric.buildActivity(Preferential_main.class, new Intent(app, Preferential_main.class).putExtra("goback", "0")).setup().get();
        // getLastLoadedUrl reflects only loadUrl calls; no page runs here, so the bridge methods
        // are invoked by hand below.
        assertEquals("https://portal.example/myfare_resident/preferential/main.html", shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
        CommunityWebTest.call(p.findViewById(R.id.webView1), "back");
        assertEquals(MyfareActivity.class.getName(), home(p));
        Preferential_main1 p1 = Robolectric.buildActivity(Preferential_main1.class, new Intent(app, Preferential_main1.class).putExtra("goback", "0")).setup().get();
        assertEquals("https://portal.example/myfare_resident/preferential/main1.html", shadowOf((WebView) p1.findViewById(R.id.webView1)).getLastLoadedUrl());

        Intent msg = new Intent(app, Myfare_butler_act_1cata_new.class).putExtra("goback", "0").putExtra("type", "訊息");
        Myfare_butler_act_1cata_new m = Robolectric.buildActivity(Myfare_butler_act_1cata_new.class, msg).setup().get();
        WebView web = m.findViewById(R.id.webView1);
        // The type extra is placed in the query string percent-encoded as UTF-8.
        assertEquals("https://portal.resident-app.example/myfare_resident/act_1cata/index.html?type=%E8%A8%8A%E6%81%AF", shadowOf(web).getLastLoadedUrl());
        // After Start the test looks for getlist() in the last loaded URL, which shows the screen
        // has answered the page through loadUrl.
        CommunityWebTest.call(web, "Start");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("getlist()"));
        CommunityWebTest.call(web, "backtolifebutler");
        // The screen may finish only after a posted step, so the test waits for isFinishing before
        // reading the started intent.
        waitFor(m::isFinishing);
        assertEquals(MyfareActivity.class.getName(), home(m));

        Myfare_butler_Waithandle w = Robolectric.buildActivity(Myfare_butler_Waithandle.class, new Intent(app, Myfare_butler_Waithandle.class)).setup().get();
        assertEquals("https://portal.resident-app.example/myfare_resident/waithandle/index.html", shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** Public facilities (MyfareActivity gototype 1): the reservation page, badge cleared on load, its bridge back to the community menu. */
    @Test
    public void publicFacilitiesBackToCommunityMenu() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // A count of "2" is stored first so the test can see the page load reset it to "0".
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xno56", "2").commit();
        Intent booking = new Intent(app, Myfare_comm_webpublic.class).putExtra("main_iextid", "0922333444").putExtra("user_type", "0");
        Myfare_comm_webpublic a = Robolectric.buildActivity(Myfare_comm_webpublic.class, booking).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://portal.resident.example/myfare_resident/pub/reserve_des.html", shadow.getLastLoadedUrl());
        // Robolectric never completes a page load, so onPageFinished is called by hand; the reset
        // of the counter is checked right after it.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xno56", ""));
        CommunityWebTest.call(web, "backtolifebutler");
        waitFor(a::isFinishing);
        assertEquals(Myfare_comm_tao.class.getName(), home(a));
    }

    /** The hall page: a scanned code handed to the page's qrback. */
    @Test
    public void hallScan() throws Exception {
        // Built with no extras and no household prefs; the URL and the scan bridge are checked on
        // that alone.
        Myfare_butler_comm_rest a = Robolectric.buildActivity(Myfare_butler_comm_rest.class).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        assertEquals("https://portal.resident-app.example/myfare_resident/hall/index.html", shadowOf(web).getLastLoadedUrl());
        CommunityWebTest.call(web, "qrcall");
        // qrcall starts the scanner for a result, so the request is taken from the for-result
        // record.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "H1,Gym,2026-12-20,x,10:00"));
        // The result has five comma-separated fields; qrback receives the first, second, third and
        // fifth, and the fourth ("x") is dropped.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("qrback('H1','Gym','2026-12-20','10:00')"));
    }
}
