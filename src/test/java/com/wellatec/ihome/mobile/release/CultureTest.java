/*
 * Robolectric tests that start the culture and parking web screens with the intents a push or
 * another screen would send. Each checks the URL loaded into the WebView and that the screen
 * resets its badge counter in the MYFARE_MOBILE preferences to "0". The first test also drives the
 * page's "Android" bridge: savedata is answered with JavaScript that is loaded asynchronously, and
 * signupInfo starts the sign-up info screen. household() from the support class must run first so
 * the screen has a household to hand to the page.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CultureTest extends CommunityTestSupport {

    /** A culture push (gototype 118): the activity page, its badge cleared, the household handed over, a sign-up shown. */
    @Test
    public void culturePushAndSignup() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // The badge is set to a non-zero value first, so the later "0" proves that opening the
        // screen cleared it.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xnoActinfo", "2").commit();
        // "fcm" marks the start as coming from a push, and "type" is a path joined to the culture
        // base URL: base + "/index.html" gives the URL asserted below.
        Intent push = new Intent(app, culture.class).putExtra("fcm", true).putExtra("type", "/index.html");
        culture a = Robolectric.buildActivity(culture.class, push).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://portal.example/myfare_resident/culture/index.html", shadow.getLastLoadedUrl());
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xnoActinfo", ""));
        // The screen answers savedata by loading a javascript: URL on the main looper, so the test
        // waits until the last loaded URL is that answer before checking that comid was stored as
        // "1".
        CommunityWebTest.call(web, "savedata");
        waitFor(() -> shadow.getLastLoadedUrl().contains("changeLanguage"));
        assertTrue(shadow.getLastLoadedUrl().contains("localStorage.setItem('comid',\"1\")"));
        Object bridge = shadow.getJavascriptInterface("Android");
        // The method is looked up on the bridge object's runtime class, and setAccessible lets
        // invoke go through even if that class is not accessible from the test.
        Method signup = bridge.getClass().getMethod("signupInfo", String.class);
        signup.setAccessible(true);
        signup.invoke(bridge, "{\"name\":\"Amy\",\"status\":\"2\"}");
        // The JSON the page passes to signupInfo must reach ActivityMemberSignupInfo unchanged as
        // the "data" extra.
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMemberSignupInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("{\"name\":\"Amy\",\"status\":\"2\"}", info.getStringExtra("data"));
    }

    /** Parking: the shared-parking push (gototype 121) and VisitorAddDetail's contract page. */
    @Test
    public void parkingPages() {
        Context app = RuntimeEnvironment.getApplication();
        // The parking badge starts at "1" so its reset to "0" on open can be seen.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xnoParking", "1").commit();
        Myfare_td_parking p = Robolectric.buildActivity(Myfare_td_parking.class, new Intent(app, Myfare_td_parking.class).putExtra("fcm", true)).setup().get();
        assertEquals("https://portal.example/myfare_resident/parking/index.html", shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xnoParking", ""));
        // With "parking" true, the same culture screen uses the parking base path instead, and the
        // "type" path with its query string is appended as given.
        Intent visitor = new Intent(app, culture.class).putExtra("parking", true).putExtra("type", "/contract.html?first_parking=1&name=Ann&carNo=AB-1");
        culture c = Robolectric.buildActivity(culture.class, visitor).setup().get();
        assertEquals("https://portal.example/myfare_resident/parking/contract.html?first_parking=1&name=Ann&carNo=AB-1",
                shadowOf((WebView) c.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
