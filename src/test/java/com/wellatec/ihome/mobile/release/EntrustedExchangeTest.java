/*
 * Robolectric tests of the entrusted-items and entrusted-cash web screens, each started by the
 * intent that a tile of the mail menu (Myfare_mail_tao) starts. Each test checks the loaded URL
 * and that the screen's unread counter is reset. It then calls the bridge's savedata and checks
 * the javascript: URL the screen loads in answer, which writes household values into the page's
 * localStorage. setUp runs before each test to give the utility library its context and seed the
 * household.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Entrusted items and cash: opened from the mail menu, they load their pages and answer the page's savedata(). */
@RunWith(RobolectricTestRunner.class)
public class EntrustedExchangeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The blankj utility library needs the application before screens that use it are built.
        com.blankj.utilcode.util.Utils.init(app);
        RepairTestSupport.household();
    }

    /**
     * Returns the intent that clicking the given tile's icon starts; tile 2 leads to the items
     * screen and tile 3 to the cash screen in these tests.
     */
    private Intent fromMailMenu(int tile) {
        Myfare_mail_tao tao = Robolectric.buildActivity(Myfare_mail_tao.class, new Intent(app, Myfare_mail_tao.class)).setup().get();
        RecyclerView rv = tao.findViewById(R.id.recycle_view);
        // Idling lets the menu's RecyclerView bind and lay out its tiles so getChildAt can find
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        rv.getChildAt(tile).findViewById(R.id.image_icon).performClick();
        return shadowOf(tao).getNextStartedActivity();
    }

    @Test
    public void items_loadForwardListAndHandHouseholdToPage() {
        itemExchange a = Robolectric.buildActivity(itemExchange.class, fromMailMenu(2)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://service.example/myfare_resident/Laundry/reservation_forward_list.html", shadowOf(web).getLastLoadedUrl());
        SharedPreferences sp = app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        assertEquals("0", sp.getString("unreaditem", ""));
        // After the item counter is cleared, the mail badge total xno3 holds "4".
        assertEquals("4", sp.getString("xno3", ""));

        // savedata is called directly on the test thread; the screen posts its answer to the main
        // looper, which is idled before the last loaded URL is read.
        a.new JsObject().savedata();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        // The items screen quotes the phone in double quotes, tags the storage with
        // 'zenyoritem','item' and ends its script with main().
        assertTrue(js, js.contains("localStorage.setItem('phone', \"0922333444\")") && js.contains("'zenyoritem','item'") && js.endsWith("main();"));
    }

    @Test
    public void cash_quotesHouseholdValuesInPageStorage() {
        zenyExchange a = Robolectric.buildActivity(zenyExchange.class, fromMailMenu(3)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://portal.example/myfare_resident/Laundry/reservation_forward_list.html?which=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getString("unreadzeny", ""));

        a.new JsObject().savedata();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        // Unlike the items screen, the cash screen quotes the phone in single quotes and tags the
        // storage with 'zeny'.
        assertTrue(js, js.contains("localStorage.setItem('phone', '0922333444')") && js.contains("'zenyoritem','zeny'"));
    }
}
