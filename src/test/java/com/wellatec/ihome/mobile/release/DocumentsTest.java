/*
 * Robolectric tests of the community document list and the document viewer. The first test opens
 * the list as a push does and waits for the server's rows. It clicks a row, which starts the
 * viewer with a PDF URL, and runs the viewer far enough to see the file land in the cache, then
 * checks that back leads to the home screen. The second test opens the viewer on a web page with a
 * title and a description overlay that a toggle hides, then leaves through back.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends CommunityTestSupport {

    /** A community-document push (gototype 51, "com_info.1"): the type's list, its badge cleared, a file opened as a PDF, back to the home screen. */
    @Test
    public void documentListOpensPdf() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // xno51 is the badge for this document push and xno51t a time stored with it; only xno51
        // is checked, as reset to "0" by opening the list.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xno51", "1").putString("xno51t", "2026-12-01 09:00:00").commit();
        // With "goback" set to "0", the list's back button starts MyfareActivity, as the last
        // assertion of this test checks.
        Intent push = new Intent(app, Myfare_comm_webdoc.class).putExtra("comid", "1").putExtra("dtype", "1").putExtra("goback", "0");
        Myfare_comm_webdoc list = Robolectric.buildActivity(Myfare_comm_webdoc.class, push).setup().get();
        RecyclerView recycle = list.findViewById(R.id.recycle);
        // The rows come from the server asynchronously, so the test idles until exactly one is
        // bound.
        waitFor(() -> count(recycle) == 1);
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xno51", ""));
        // A layout pass is needed before getChildAt, since the RecyclerView has no child views
        // until it is measured and laid out.
        layout(recycle);
        assertEquals("Water outage notice", ((TextView) recycle.getChildAt(0).findViewById(R.id.text_desc)).getText().toString());
        recycle.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("https://service.example/web/doctype1/1/notice_water.pdf", open.getStringExtra("url"));
        // The boolean "type" extra tells the viewer the URL is a PDF; in that mode it hides its
        // WebView, as checked next.
        assertTrue(open.getBooleanExtra("type", false));

        // The PDF is fetched from the server into the cache; its pages need PdfRenderer, a device part that
        // Robolectric lacks, so the main looper is not run on to the pager's onSuccess.
        Myfare_butler_movie_2a4docket pdf = Robolectric.buildActivity(Myfare_butler_movie_2a4docket.class, open).create().get();
        assertEquals(View.GONE, pdf.findViewById(R.id.webView).getVisibility());
        File saved = new File(pdf.getCacheDir(), "notice_water.pdf");
        // The download runs on another thread, so this polls up to 100 times every 50 ms (about 5
        // s) until the file has at least 8 bytes. ISO_8859_1 maps each byte to one char, so the
        // "%PDF" header can be compared as text.
        for (int i = 0; i < 100 && saved.length() < 8; i++) Thread.sleep(50);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Back on the list starts the home screen instead of just closing.
        list.findViewById(R.id.back).performClick();
        assertEquals(MyfareActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** A web document from Calendar_new: the page with its description overlay, which the toggle hides. */
    @Test
    public void webDocumentWithDescription() {
        // The extras Calendar_new passes: the page URL, a title and a description for the overlay.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_butler_movie_2a4docket.class)
                .putExtra("url", "https://portal.example/myfare_resident/pub/intro.html").putExtra("title", "Gym").putExtra("desc", "Open 6-22");
        Myfare_butler_movie_2a4docket a = Robolectric.buildActivity(Myfare_butler_movie_2a4docket.class, intent).setup().get();
        assertEquals("https://portal.example/myfare_resident/pub/intro.html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        TextView desc = a.findViewById(R.id.textDesc);
        assertEquals("Open 6-22", desc.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());
        // img_more toggles the description overlay; one click from its visible start hides it.
        a.findViewById(R.id.img_more).performClick();
        assertEquals(View.GONE, desc.getVisibility());
        a.findViewById(R.id.back).performClick();
        // Back on the viewer finishes it instead of starting another screen.
        assertTrue(a.isFinishing());
        assertNotNull(a.findViewById(R.id.title));
    }
}
