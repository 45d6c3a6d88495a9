/*
 * Exercises projectInvestigation, a WebView screen whose JavaScript bridge, registered as Android,
 * is invoked straight through reflection by call(), and the project menu that opens it. The menu
 * test checks the unread badge and the page the row opens; the other tests feed page-finished
 * callbacks or bridge calls and check the button, the calendar and the Download folder. The nested
 * Calendars provider, registered under the calendar authority in one test, answers every query
 * with a single calendar and keeps inserted events in a static list the test inspects.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest extends CommunityTestSupport {

    /**
     * Finds the object registered as Android and invokes the named method with all-String
     * parameters, so the number of args picks the overload; setAccessible(true) allows the call
     * even when the bridge's class is not public.
     */
    static void call(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** A project push (gototype 131): the menu with its badges, the project page, an unread one read, a file opened, back closes. */
    @Test
    public void projectMenuAndPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MYFARE_MOBILE", 0);
        // actinfo 2 is the unread count shown as the first row's badge; activity_actinfo holds the
        // per-item unread flags for T9 and T8.
        prefs.edit().putString("actinfo", "2").putString("actmy", "0").putString("activity_actinfo", "{\"T9\":\"1\",\"T8\":\"1\"}").commit();
        Myfare_Projectivestigation menu = Robolectric.buildActivity(Myfare_Projectivestigation.class).setup().get();
        RecyclerView rv = menu.findViewById(R.id.recycle_view);
        layout(rv);
        assertEquals("2", ((Button) rv.getChildAt(0).findViewById(R.id.unread)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        // The row passes the page's relative path as the type extra; the page screen prefixes the
        // portal host, as the next assert shows.
        assertEquals("crm_app_web/activity/index.html?type=1", page.getStringExtra("type"));

        projectInvestigation a = Robolectric.buildActivity(projectInvestigation.class, page).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        assertEquals("https://portal.residence.example/crm_app_web/activity/index.html?type=1", shadowOf(web).getLastLoadedUrl());
        // Clearing T9's unread flag drops actinfo from 2 to 1.
        call(web, "clearUnread", "T9", "1");
        assertEquals("1", prefs.getString("actinfo", ""));
        // openFile hands the document to the in-app viewer with hide_data set.
        call(web, "openFile", "https://service.example/web/doctype1/1/notice_water.pdf", "notice_water.pdf");
        Intent file = shadowOf(a).getNextStartedActivity();
        assertEquals(Myfare_butler_movie_2a4docket.class.getName(), file.getComponent().getClassName());
        assertTrue(file.getBooleanExtra("hide_data", false));

        // Robolectric's WebView loads nothing, so the page-finished callback is driven by hand
        // before back is tapped.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.residence.example/crm_app_web/activity/index.html?type=1");
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    /** The device's calendar (a device part): one visible calendar, events kept in memory. */
    public static class Calendars extends ContentProvider {
        /**
         * Static so the test can read what the app inserted; calendarEvents clears it before use.
         */
        static final List<ContentValues> events = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its selection, returns one row with calendar id 7, so the app sees
         * exactly one calendar.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            c.addRow(new Object[]{7L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returns a URI ending in the new list size; the second insert, for example, ends in 2.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { events.add(v); return Uri.withAppendedPath(uri, "" + events.size()); }
        /**
         * args[0] is matched against each event's app package and, when a second arg is given,
         * args[1] against its app URI; the result is how many events were removed.
         */
        @Override public int delete(Uri uri, String sel, String[] args) {
            int n = events.size();
            events.removeIf(v -> args[0].equals(v.getAsString(CalendarContract.Events.CUSTOM_APP_PACKAGE))
                    && (args.length < 2 || args[1].equals(v.getAsString(CalendarContract.Events.CUSTOM_APP_URI))));
            return n - events.size();
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 篩選 on the index page opens the filter, also after a sign-up page in edit mode gave the button its cancel tap. */
    @Test
    public void filterAfterEditedSignUp() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), projectInvestigation.class).putExtra("type", "crm_app_web/activity/index.html?type=2");
        projectInvestigation a = Robolectric.buildActivity(projectInvestigation.class, page).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        TextView button = a.findViewById(R.id.textView164);
        // A sign-up page in edit mode finishing first switches the button to its cancel role; the
        // index page finishing afterwards must restore the filter label and action.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.residence.example/crm_app_web/activity/signUp.html?editMode=1");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.residence.example/crm_app_web/activity/index.html?type=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("篩選", button.getText().toString());
        button.performClick();
        // The filter tap runs change_search(true) in the page through a javascript: URL.
        assertEquals("javascript:{ change_search(true) }", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's calendar bridge: its list replaces the app's own events, each with its time span; del_calendar removes the listed ones. */
    @Test
    public void calendarEvents() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both calendar permissions are granted up front, and the provider is registered under
        // CalendarContract.AUTHORITY so the app's resolver calls reach it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        Calendars.events.clear();
        Intent page = new Intent(app, projectInvestigation.class).putExtra("type", "crm_app_web/activity/index.html?type=2").putExtra("title", "My");
        WebView web = Robolectric.buildActivity(projectInvestigation.class, page).setup().get().findViewById(R.id.webView1);
        String list = "[{\"title\":\"Clean-up\",\"desc\":\"B1\",\"time\":\"2026/12/20 09:00-11:30\",\"theid\":\"T1\"},"
                + "{\"title\":\"Talk\",\"desc\":\"\",\"time\":\"2026/12/21 14:00-15:00\",\"theid\":\"T2\"}]";
        call(web, "add_calendar", list);
        // Adding the same list twice still leaves two events, because a list replaces the app's
        // earlier events instead of adding to them.
        call(web, "add_calendar", list);
        assertEquals(2, Calendars.events.size());
        ContentValues first = Calendars.events.get(0);
        assertEquals("Clean-up", first.getAsString(CalendarContract.Events.TITLE));
        // 09:00-11:30 is 150 minutes: 150 × 60 × 1000 = 9,000,000 ms between DTSTART and DTEND.
        assertEquals(150 * 60 * 1000L, first.getAsLong(CalendarContract.Events.DTEND) - first.getAsLong(CalendarContract.Events.DTSTART));
        // 7 is the only calendar id the provider's query returns.
        assertEquals(7L, (long) first.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // Deleting T2 leaves T1, whose theid is stored as the event's app URI.
        call(web, "del_calendar", "[{\"title\":\"Talk\",\"desc\":\"\",\"time\":\"2026/12/21 14:00-15:00\",\"theid\":\"T2\"}]");
        assertEquals(1, Calendars.events.size());
        assertEquals("T1", Calendars.events.get(0).getAsString(CalendarContract.Events.CUSTOM_APP_URI));
        // Deleting the full list removes the rest; T2, already gone, simply matches nothing.
        call(web, "del_calendar", list);
        assertEquals(0, Calendars.events.size());
    }

    /** The page's download bridge: the file fetched from the server into the Download folder (names leaving it are refused). */
    @Test
    public void downloadFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent page = new Intent(app, projectInvestigation.class).putExtra("type", "crm_app_web/activity/index.html?type=2").putExtra("title", "My");
        WebView web = Robolectric.buildActivity(projectInvestigation.class, page).setup().get().findViewById(R.id.webView1);
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download");
        // The Download folder is created first because the bridge writes into it.
        dir.mkdirs();
        call(web, "download", "https://service.example/web/doctype1/1/notice_water.pdf", "notice.pdf", "");
        assertTrue(new java.io.File(dir, "notice.pdf").length() > 0);
        // A name with ../ would land in the parent folder; the assert checks that no escape.pdf
        // appears there.
        call(web, "download", "https://service.example/web/doctype1/1/notice_water.pdf", "../escape.pdf", "");
        assertTrue(!new java.io.File(dir.getParentFile(), "escape.pdf").exists());
    }
}
