/*
 * Tests the home screen MyfareActivity end to end against a server reached over HTTP, with
 * Robolectric driving the activity. signIn posts the login form to put a bearer token into
 * MyfareApp.access_token and writes the household's preferences. The tests then open the home and
 * poll the main looper with waitFor until the server's answers arrive. Server state is read and
 * seeded through the /__store/ collection endpoints with store and add. Order matters:
 * retrofitOnMainLooper runs before any screen loads Retrofit, and tearDown drops the resident
 * database singleton so each test opens it anew.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellatec.sqlite.resident;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tool.FnSoftwares;
import tool.userinfoThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen against the replacement server: user info, feature row, news, notification routing, push. */
@RunWith(RobolectricTestRunner.class)
public class MyfareActivityTest {

    /**
     * Every test shares the app's MYFARE_MOBILE preferences, the same file the screens read and
     * write.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

    /**
     * Retrofit picks its callback thread when its Platform class loads: the main looper only on a VM named "Dalvik",
     * as on a device. Loaded so before the screens load it (the other tests' Retrofit answers rely on it).
     */
    static void retrofitOnMainLooper() throws Exception {
        // The host value is saved so the finally block can restore it once Platform has loaded.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true to Class.forName runs Platform's static setup now, while the property
            // reads "Dalvik". A class is initialized only once, so the restored property does not
            // change the choice already made, and later calls in @Before do nothing new.
            Class.forName("retrofit2.Platform", true, MyfareActivityTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void picasso() throws Exception {
        retrofitOnMainLooper();
        // Robolectric starts no library content provider; Picasso takes its context from this one.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() {
        resident.destoryInstance();
    }

    /** Signs in as the portal page does and stores what the login web screen stores for household A-3F. */
    private void signIn(String account, String password, String comArray) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://portal.residentapp.example/myfare_resident/login/login.php")
                .post(new FormBody.Builder().add("account", account).add("password", password).build()).build()).execute()) {
            JsonObject token = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("token");
            // The "Bearer " prefix is added here, so access_token holds the whole header value.
            MyfareApp.access_token = "Bearer " + token.get("access_token").getAsString();
        }
        // commit writes synchronously, so the screens built right after sign-in read these values;
        // "first" and "xno1" are preset along with the identity.
        prefs.edit().putString("custid", account).putString("comid", "1").putString("hid", "A-3F").putString("iintid", "1001")
                .putString("cname", "Harbor View").putString("iname", "Amy").putString("first", "1").putString("xno1", "0")
                .putString("com_array", comArray).commit();
    }

    private void signIn() throws Exception {
        // com_array holds one household (id 1, community 1) matching the comid and hid stored
        // above; noHouseholdsOnServerAsksToLogInAgain passes "[]" instead.
        signIn("0922333444", "pass1234", "[{\"id\":1,\"comid\":1,\"hid\":\"A-3F\",\"iintid\":\"1001\"}]");
    }

    private MyfareActivity open(Intent intent) {
        return Robolectric.buildActivity(MyfareActivity.class, intent).setup().get();
    }

    private MyfareActivity openHome() {
        MyfareActivity home = open(new Intent(RuntimeEnvironment.getApplication(), MyfareActivity.class));
        RecyclerView news = home.findViewById(R.id.announcement);
        // The news adapter is set only once the server's answer arrives, so its presence marks the
        // home as loaded; tests that don't need the news use open instead.
        waitFor(() -> news.getAdapter() != null);
        return home;
    }

    /**
     * Makes up to 200 rounds. Each round advances the main looper by 50 ms, checks the condition,
     * then sleeps 50 ms of real time so network threads can finish, which gives about 20 seconds
     * before failing with "timed out". The check comes after idling, so callbacks posted by a
     * finished request have run before it.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static JsonArray store(String collection) throws Exception {
        // The whole collection is read as one JSON array; a body that is not an array makes
        // getAsJsonArray throw.
        try (InputStream in = new URL("https://portal.example/__store/" + collection).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    /** Adds a record to the server's state, as its back office would. */
    static void add(String collection, JsonObject record) throws Exception {
        // The response is closed without reading its body, so add reports failure only through an
        // exception from execute.
        new OkHttpClient().newCall(new Request.Builder().url("https://portal.example/__store/" + collection)
                .post(RequestBody.create(MediaType.parse("application/json"), record.toString())).build()).execute().close();
    }

    private static RecyclerView.ViewHolder cell(RecyclerView rv, int position) {
        // A fresh holder is created and bound for the position, so a cell can be inspected and
        // clicked whether or not the RecyclerView has laid it out.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** The next screen started (permission requests, which name no component, are passed over). */
    private static Intent nextScreen(MyfareActivity home) {
        Intent next;
        do {
            // Each getNextStartedActivity call takes one intent off the queue, so the loop skips
            // component-less permission requests and ends on null when nothing else was started.
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static String next(MyfareActivity home) {
        Intent next = nextScreen(home);
        // Null when no screen was started, which doorAccessGrantOpensAccessList asserts.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeFilledFromUserInfo() throws Exception {
        signIn();
        // Badge counters are preset before opening, so the feature row shows them.
        prefs.edit().putString("xno7", "1").putString("xno21", "4").commit();
        MyfareActivity home = openHome();

        assertEquals("Harbor View", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.hid_title_inside)).getText().toString().startsWith("A-3F"));
        // the household's documents on the server are its news
        RecyclerView news = home.findViewById(R.id.announcement);
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("Water outage notice", ((TextView) cell(news, 0).itemView.findViewById(R.id.textView22)).getText().toString());
        // badges: my info (xno6 from the server + xno7), repair (xno21, software rsc of community 1)
        RecyclerView row = home.findViewById(R.id.recyclerView3);
        // Cell 0 is the my-info entry and cell 3 the repair entry, as the badge checks below rely
        // on.
        assertEquals(7, row.getAdapter().getItemCount());
        // The my-info badge is xno6, which the home stores from the server, plus xno7 preset to 1;
        // for example, xno6 "2" gives "3".
        assertEquals(String.valueOf(1 + Integer.parseInt(prefs.getString("xno6", ""))),
                ((Button) cell(row, 0).itemView.findViewById(R.id.unread)).getText().toString());
        assertEquals("4", ((Button) cell(row, 3).itemView.findViewById(R.id.unread)).getText().toString());
    }

    /** A mail the server gets while the home is open shows in its mail summary after the next resume. */
    @Test
    public void newMailOnTheServerRaisesTheMailBadgeOnResume() throws Exception {
        signIn();
        ActivityController<MyfareActivity> home = Robolectric.buildActivity(MyfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyfareActivity.class)).setup();
        waitFor(() -> ((RecyclerView) home.get().findViewById(R.id.announcement)).getAdapter() != null);
        // xno3 is read after the home has loaded, so it holds the mail count from before the new
        // mail.
        int unread = Integer.parseInt(prefs.getString("xno3", ""));
        // The first stored mail is copied as a template. Its id and read fields are dropped, and a
        // new extcode and this household's comid and hid are set, so the copy is added as a new
        // mail for the signed-in household.
        JsonObject mail = store("mail_packages").get(0).getAsJsonObject();
        mail.remove("id");
        mail.remove("read");
        mail.addProperty("extcode", "PK-new-1");
        mail.addProperty("comid", prefs.getString("comid", ""));
        mail.addProperty("hid", prefs.getString("hid", ""));
        add("mail_packages", mail);

        // Only pause and resume trigger the reload; the summary must then show the old count plus
        // one, for example 2 becoming 3.
        home.pause().resume();
        TextView summary = home.get().findViewById(R.id.mail_statement);
        waitFor(() -> summary.getText().toString().contains(String.valueOf(unread + 1)));
    }

    @Test
    public void featureCellOpensItsScreen() throws Exception {
        signIn();
        MyfareActivity home = openHome();
        RecyclerView row = home.findViewById(R.id.recyclerView3);
        cell(row, 3).itemView.performClick();
        assertEquals(Myfare_repair_tao.class.getName(), next(home));
        // Opening the feature screen also finishes the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void footerEntriesOpenTheirScreens() throws Exception {
        signIn();
        // xno43 feeds the calendar badge checked below.
        prefs.edit().putString("xno43", "2").commit();
        MyfareActivity home = openHome();
        assertEquals("2", ((Button) home.findViewById(R.id.calendar_unread_count)).getText().toString());
        home.findViewById(R.id.footer_calendar).performClick();
        assertEquals(Calendar_new.class.getName(), next(home));
        home.findViewById(R.id.footer_worklog).performClick();
        // The worklog screen is recognised by its title extra, taken from the footer_worklog
        // string.
        Intent work = nextScreen(home);
        assertEquals(MyfareDayPlainActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(home.getString(R.string.footer_worklog), work.getStringExtra("title"));
    }

    @Test
    public void newsItemOpensDocument() throws Exception {
        signIn();
        // xno51 starts at "2", so the reset to "0" after the click shows at the end.
        prefs.edit().putString("xno51", "2").putString("xno51t", "2026-12-01 09:00:00").commit();
        MyfareActivity home = openHome();
        cell(home.findViewById(R.id.announcement), 0).itemView.performClick();
        Intent doc = nextScreen(home);
        assertEquals(Myfare_butler_movie_2a4docket.class.getName(), doc.getComponent().getClassName());
        assertEquals("https://service.example/web/doctype1/1/notice_water.pdf", doc.getStringExtra("url"));
        assertEquals("Water outage notice", doc.getStringExtra("title"));
        assertTrue(doc.getBooleanExtra("type", false));
        assertTrue(doc.getBooleanExtra("mainactivity", false));
        assertEquals("0", prefs.getString("xno51", ""));
    }

    @Test
    public void notificationOpensItsTarget() throws Exception {
        signIn();
        // gototype 51 with msgtype "com_info.3" should make the home go straight to
        // Myfare_comm_webdoc. The expected intent carries "3", the part after the dot, as dtype,
        // the stored comid "1", and goback "0", and the home finishes itself.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyfareActivity.class)
                .putExtra("gototype", 51).putExtra("theid", "com_info.3").putExtra("msgtype", "com_info.3");
        MyfareActivity home = open(push);
        Intent doc = nextScreen(home);
        assertEquals(Myfare_comm_webdoc.class.getName(), doc.getComponent().getClassName());
        assertEquals("1", doc.getStringExtra("comid"));
        assertEquals("3", doc.getStringExtra("dtype"));
        assertEquals("0", doc.getStringExtra("goback"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void pushRegistrationReachesServer() throws Exception {
        signIn();
        // The FCM key is preset so the home can send it as it opens.
        prefs.edit().putString("registrationKey_FCM", "fcm-token-home").commit();
        openHome();
        // Registration runs in the background, so the store is polled until the token appears; any
        // error reading the store counts as "not yet".
        waitFor(() -> {
            try {
                return store("device_list_androids").toString().contains("fcm-token-home");
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject reg = null;
        // The record is found by regid; if several match, the last one is kept.
        for (com.google.gson.JsonElement e : store("device_list_androids"))
            if (e.getAsJsonObject().get("regid").getAsString().equals("fcm-token-home")) reg = e.getAsJsonObject();
        // The server record must tie the token to the signed-in identity: iintid and custid as
        // stored by signIn, and customer_id 1.
        assertEquals("customer", reg.get("identity").getAsString());
        assertEquals("1001", reg.get("iintid").getAsString());
        assertEquals("0922333444", reg.get("custid").getAsString());
        assertEquals(1, reg.get("customer_id").getAsInt());
    }

    @Test
    public void noHouseholdsOnServerAsksToLogInAgain() throws Exception {
        // A second account, with no households in com_array.
        signIn("0955000321", "pass9012", "[]");
        MyfareActivity home = open(new Intent(RuntimeEnvironment.getApplication(), MyfareActivity.class));
        // The wait also matches the relogin message, so a different dialog showing first cannot
        // end it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && home.getString(R.string.account_change_relogin).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The blankj Utils library is given the application before the positive button is pressed,
        // so code run by the click can use it.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Myfare_startup_webview.class.getName(), next(home));
        // Confirming clears custid and returns to Myfare_startup_webview.
        assertEquals("", prefs.getString("custid", ""));
    }

    /** A resume reloads the banner: the household's images once each, on a new adapter, the old one left as it was. */
    @Test
    public void bannerKeepsItsPagesOnResume() throws Exception {
        signIn();
        ActivityController<MyfareActivity> home = Robolectric.buildActivity(MyfareActivity.class).setup();
        ViewGroup header = home.get().findViewById(R.id.include); // the banner FnToolVideoLoop adds comes last
        ViewPager banner = header.getChildAt(header.getChildCount() - 1).findViewById(R.id.custome_image);
        waitFor(() -> banner.getAdapter() != null);
        PagerAdapter first = banner.getAdapter();
        // The page count is taken before the resume; afterwards both the old adapter and the new
        // one must still report it.
        int pages = first.getCount();
        home.pause().resume();
        // This compares adapter identity: the wait ends when the resume has set a new adapter.
        waitFor(() -> banner.getAdapter() != first);
        assertEquals(pages, first.getCount());
        assertEquals(pages, banner.getAdapter().getCount());
    }

    /** The home reads the software rows (FnSoftwares) while userinfoThread rewrites them: it sees a whole set. */
    @Test
    public void softwaresAreReadWholeWhileRewritten() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Constructing userinfoThread starts a reload; userinfoThread.run being true is taken to
        // mean the reload is still running.
        new userinfoThread(app, true, null, "");
        waitFor(() -> !userinfoThread.run);
        // The first complete reload gives the size of the whole software set.
        int whole = new FnSoftwares().FnGetSoftwares(app).size();
        for (int i = 0; i < 20; i++) {
            new userinfoThread(app, true, null, "");
            // The do-while reads at least once each round and keeps reading while the rewrite
            // runs; any read that sees a partial set fails the assertion.
            do assertEquals(whole, new FnSoftwares().FnGetSoftwares(app).size()); while (userinfoThread.run);
        }
    }

    /** userinfoThread writes the counters, whose listener (the home's softWaresRemove) reads the software rows, after the rows. */
    @Test
    public void countersAreWrittenAfterTheSoftwareRows() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The raw writable database behind the resident Room database.
        SupportSQLiteDatabase db = resident.getDatabase(app).getOpenHelper().getWritableDatabase();
        ExecutorService other = Executors.newSingleThreadExecutor();
        // A single-thread executor is used because an SQLite transaction belongs to the thread
        // that began it; endTransaction must run on that same thread to release the lock.
        other.submit(db::beginTransaction).get(); // another writer holds the database: the rows wait
        new userinfoThread(app, true, null, "");
        // The software rows stay blocked for two seconds, and xno62 must still be absent, showing
        // the counters wait for the rows.
        Thread.sleep(2000);
        assertFalse(prefs.contains("xno62"));
        // No setTransactionSuccessful call is made, so the empty transaction ends and the lock is
        // released.
        other.submit(db::endTransaction).get();
        waitFor(() -> !userinfoThread.run);
        // Once the rows are written, the "visit" software exists and xno62 has been stored.
        assertTrue(new FnSoftwares().FnGetSoftwares(app).containsKey("visit"));
        assertTrue(prefs.contains("xno62"));
        other.shutdown();
    }

    /** A fresh location grant for door access opens the access list once (request code doorLocation = 3). */
    @Test
    public void doorAccessGrantOpensAccessList() throws Exception {
        signIn();
        MyfareActivity home = openHome();
        home.findViewById(R.id.textAccessControl).performClick();
        // Without location permission the click asks for it; next skips the permission request, so
        // null means no screen opened yet.
        assertNull(next(home));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission callback is called directly with request code 3, as if the user had just
        // granted both permissions.
        home.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(AccessControlListActivity.class.getName(), next(home));
        // A second null proves the access list was started only once.
        assertNull(next(home));
    }
}
