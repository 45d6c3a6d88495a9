/*
 * Opens web-backed screens, checks the URL each loads, then calls methods on the object the screen
 * registered as the "Android" JavaScript interface, in place of the page script. call looks a
 * method up by name with no parameters and invokes it by reflection; other tests use it too. The
 * shared-facilities test checks that Start answers with a script that puts the token and household
 * into the page's localStorage.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class CommunityWebTest extends CommunityTestSupport {

    static void call(WebView web, String method) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // getMethod finds only public methods with no parameters; any other name throws
        // NoSuchMethodException.
        Method m = bridge.getClass().getMethod(method);
        // setAccessible lets a public method be invoked even when the bridge class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(bridge);
    }

    /** Shared public facilities (gototype 122 sends fcm): the share_pub page, Start() hands the household and token to it. */
    @Test
    public void sharedFacilitiesPage() throws Exception {
        household();
        // The page's localStorage is expected to hold only the part after "Bearer ".
        MyfareApp.access_token = "Bearer tok123";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_comm_webpublic_td.class).putExtra("fcm", true);
        Myfare_comm_webpublic_td a = Robolectric.buildActivity(Myfare_comm_webpublic_td.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://portal.resident.example/myfare_resident/share_pub/reserve_des.html", shadow.getLastLoadedUrl());
        call(web, "Start");
        // The answer to Start may follow a server call, so the test idles until the last loaded
        // URL is the script containing getlist().
        waitFor(() -> shadow.getLastLoadedUrl().contains("getlist()"));
        assertTrue(shadow.getLastLoadedUrl().contains("localStorage.setItem('access_token',\"tok123\")"));
        assertTrue(shadow.getLastLoadedUrl().contains("localStorage.setItem('iintid',\"1001\")"));
        call(web, "backtolifebutler");
        waitFor(a::isFinishing);
    }

    /** The e-home page; its bridge closes it. */
    @Test
    public void ehomePage() throws Exception {
        Myfare_butler_ehome a = Robolectric.buildActivity(Myfare_butler_ehome.class).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        assertEquals("https://portal.resident-app.example/mobile_ehome/index.htm", shadowOf(web).getLastLoadedUrl());
        call(web, "backtolifebutler");
        waitFor(a::isFinishing);
    }
}
