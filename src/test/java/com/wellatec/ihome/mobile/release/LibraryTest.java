/*
 * Robolectric test of the digital library web screen, driven through its "Android" bridge.
 * savedata must answer with a show_push call carrying the stored unread count, and qrCall must
 * start the QR scanner for a result. The scan result is passed to the page's bookingAlert, and
 * cleanUnread must reset the stored count to "0".
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends CommunityTestSupport {

    /** The digital library (share menu): its page, savedata with the unread count, a QR booking, clearing the badge. */
    @Test
    public void libraryPageScanAndUnread() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // The unread count "3" appears verbatim in the show_push answer and is the value
        // cleanUnread resets.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("library", "3").commit();
        library a = Robolectric.buildActivity(library.class, new Intent(app, library.class)).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://portal.example/myfare_resident/library/index.html", shadow.getLastLoadedUrl());

        CommunityWebTest.call(web, "savedata");
        // The answer to savedata is loaded asynchronously, so the test waits for the show_push
        // URL.
        waitFor(() -> shadow.getLastLoadedUrl().contains("show_push"));
        assertEquals("javascript:show_push('library-notify', '3');", shadow.getLastLoadedUrl());

        CommunityWebTest.call(web, "qrCall");
        // The scanner is started for a result, with library_type set so it returns a booking code.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("library_type", false));
        // receiveResult delivers RESULT_OK with the "result" extra to the screen, which passes the
        // code to the page quoted inside bookingAlert.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "BOOK-42"));
        assertEquals("javascript: bookingAlert(\"BOOK-42\");", shadow.getLastLoadedUrl());

        CommunityWebTest.call(web, "cleanUnread");
        // The count is checked right after the call, with no waiting, so cleanUnread writes it on
        // the calling thread.
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("library", ""));
    }
}
