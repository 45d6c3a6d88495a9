/*
 * Drives the rescue screens under Robolectric against the test server: the GPS menu tiles, the
 * consent screen, the map screen that opens a tracking event (type "0") or an SOS event (type
 * "1"), and the position service that posts fixes and closes events. setUp grants location and
 * call permissions, enables the GPS provider, and routes any bindService for gpsService to one
 * Robolectric-built instance. Results are checked through the MYFARE_MOBILE preferences (gps
 * flags, eventID), through intents queued on the application and activity shadows, and through
 * records read back from the server's collections. Robolectric only records startService calls, so
 * tests hand the start and stop intents to the service through onStartCommand.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import tool.gpsService;

/** Rescue: the GPS menu, the consent, tracking with the position service, and the SOS report. */
@RunWith(RobolectricTestRunner.class)
public class RescueTest extends ProfileTestSupport {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The gpsService instance that bind calls reach; trackingOpensEventPostsFixAndCloses creates
     * it, feeds it start and stop intents, and destroys it.
     */
    private ServiceController<gpsService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initializes the blankj utilcode library with this application, which its helpers such as
        // ServiceUtils need before use.
        Utils.init(app);
        signedIn();
        prefs = app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Granting these up front lets every screen pass its runtime checks;
        // mapClosesWithLocationRefused denies the two location permissions again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // GPS starts enabled, so Start opens an event directly; startWithGpsOffOpensEventOnReturn
        // turns it off to go through the settings screen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the service a bind reaches, as the system would create it
        service = Robolectric.buildService(gpsService.class);
        // get() builds the service without running onCreate; the binder from onBind(null) is what
        // every bindService to gpsService receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, gpsService.class), service.get().onBind(null));
    }

    /** The position service is listed as running (what ServiceUtils reads). */
    private void serviceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, gpsService.class);
        // Replaces the whole running-services list, so calling with false clears an earlier true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * Drains the application's started-service queue and returns the first intent with this
     * action; every intent before it is consumed, so asking again for the same action needs a new
     * start.
     */
    private Intent startedService(String action) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) if (action.equals(i.getAction())) return i;
        // Reached when the queue runs out without a match.
        throw new AssertionError("no " + action + " intent sent to gpsService");
    }

    /** The event the screen got from the server (its id is kept in the prefs). */
    private JsonObject event() throws Exception {
        // Tests call this only after waiting until eventID is non-empty.
        return first("rescue_events", "id", prefs.getString("eventID", ""));
    }

    @Test
    public void menuShowsRunningSosAndRoutesTiles() {
        // Consent given and an SOS run flagged; with the service also listed as running, the menu
        // should mark the SOS tile and dim the tracking tile.
        prefs.edit().putBoolean("gps", true).putBoolean("gpsServiceUrgent", true).commit();
        serviceRunning(true);
        MyfareGpsMenu menu = Robolectric.buildActivity(MyfareGpsMenu.class, new Intent(app, MyfareGpsMenu.class)).setup().get();
        RecyclerView rv = menu.findViewById(R.id.recycle_view);
        // RecyclerView children exist only after a layout pass; before it
        // findViewHolderForAdapterPosition returns null.
        layout(rv);
        View tracking = rv.findViewHolderForAdapterPosition(0).itemView, sos = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, tracking.findViewById(R.id.unread).getVisibility());
        assertEquals(View.VISIBLE, sos.findViewById(R.id.unread).getVisibility());
        // Alpha must be exactly 0.5 (delta 0) on the tracking title.
        assertEquals(0.5f, tracking.findViewById(R.id.text_title).getAlpha(), 0f);
        tracking.performClick();
        // Tapping the dimmed tracking tile shows a dialog rather than opening the map.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("緊急求救功能啟用中"));
        sos.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so a missing extra fails here as well as a tracking-type
        // extra.
        assertFalse(next.getBooleanExtra("type", true));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(ActivityGPSAllowPermission.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentShowsCommunityTermsAndStoresAgreement() throws Exception {
        // Without the gps flag, the tracking tile leads to the consent screen instead of the map.
        MyfareGpsMenu menu = Robolectric.buildActivity(MyfareGpsMenu.class).setup().get();
        RecyclerView rv = menu.findViewById(R.id.recycle_view);
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toConsent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityGPSPermission.class.getName(), toConsent.getComponent().getClassName());
        ActivityGPSPermission consent = Robolectric.buildActivity(ActivityGPSPermission.class, toConsent).setup().get();
        TextView terms = consent.findViewById(R.id.textTermService);
        // The expected terms text is read from the server's rescue_settings record for community
        // 1.
        String note = first("rescue_settings", "comid", "1").get("service_note").getAsString();
        // The terms link becomes visible only later, so the main looper is idled until it shows.
        waitFor(() -> terms.getVisibility() == View.VISIBLE);
        terms.performClick();
        assertEquals(note, shadowOf(consent).getNextStartedActivity().getStringExtra("text"));
        consent.findViewById(R.id.btnAgree).performClick();
        assertTrue(prefs.getBoolean("gps", false));
        Intent toMap = shadowOf(consent).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());
        assertTrue(toMap.getBooleanExtra("type", false));
        // After agreeing, the consent screen finishes itself once the map is started.
        assertTrue(consent.isFinishing());
    }

    /** With location refused, the map opened from the GPS menu closes (its providers receiver was never registered). */
    @Test
    public void mapClosesWithLocationRefused() {
        // No assertions: the test passes if the map goes from setup to destroy without throwing.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class).putExtra("type", true)).setup().pause().stop().destroy();
    }

    /** Start pressed with GPS off: once GPS is on in the settings, the event is opened and tracked under its id. */
    @Test
    public void startWithGpsOffOpensEventOnReturn() throws Exception {
        prefs.edit().putBoolean("gps", true).commit();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the provider off, Start asks to turn GPS on instead of opening the event.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsActivity m = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class).putExtra("type", true)).setup().get();
        m.findViewById(R.id.btnStart).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The settings screen is started for result after the dialog choice, so the test waits for
        // it to be queued.
        waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(m).getNextStartedActivityForResult().intent;
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result code is RESULT_CANCELED, as a settings screen returns, so the event opens
        // because the provider is now enabled and not because of the code.
        shadowOf(m).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(() -> !prefs.getString("eventID", "").isEmpty());
        assertEquals("0", event().get("type").getAsString());
        assertEquals(prefs.getString("eventID", ""), startedService("start").getStringExtra("id"));
    }

    @Test
    public void trackingOpensEventPostsFixAndCloses() throws Exception {
        prefs.edit().putBoolean("gps", true).commit();
        Intent fromMenu = new Intent(app, MapsActivity.class).putExtra("type", true);
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class, fromMenu).setup();
        ((EditText) screen.get().findViewById(R.id.editDesc)).setText("walking home");
        screen.get().findViewById(R.id.btnStart).performClick();
        // The event id reaches the prefs only after the server replies on a background thread.
        waitFor(() -> !prefs.getString("eventID", "").isEmpty());
        JsonObject event = event();
        assertEquals("walking home", event.get("resident_description").getAsString());
        assertEquals("0", event.get("type").getAsString());
        assertEquals("open", event.get("status").getAsString());
        // The gpsService flag marks a tracking run, where the SOS test checks gpsServiceUrgent
        // instead.
        assertTrue(prefs.getBoolean("gpsService", false));
        Intent start = startedService("start");
        assertEquals(30, start.getIntExtra("frequency", 0));
        // create() runs onCreate on the same instance bound in setUp; the start intent is then
        // delivered by hand with startId 1.
        service.create().get().onStartCommand(start, 0, 1);
        serviceRunning(true);
        screen.pause().stop().destroy(); // tracking goes on in the background

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0339639);
        fix.setLongitude(121.5644722);
        fix.setAltitude(12.5);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix goes to the service's location listener; it should post a
        // rescue_directions record for this event.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String id = event.get("id").getAsString();
        // Lookup exceptions while nothing has been posted yet count as not done.
        waitFor(() -> { try { return first("rescue_directions", "event_id", id) != null; } catch (Exception e) { return false; } });
        JsonObject posted = first("rescue_directions", "event_id", id);
        assertEquals("25.0339639", posted.get("latitude").getAsString());
        assertEquals("121.5644722", posted.get("longitude").getAsString());
        // Altitude 12.5 comes back formatted with five decimals, "12.50000".
        assertEquals("12.50000", posted.get("elevation").getAsString());

        // back on the tracking screen: close
        MapsActivity again = Robolectric.buildActivity(MapsActivity.class, fromMenu).setup().get();
        again.findViewById(R.id.btnClose).performClick();
        // The Close button sent a stop intent; it is delivered by hand with startId 2.
        service.get().onStartCommand(startedService("stop"), 0, 2);
        waitFor(() -> { try { return "closed".equals(first("rescue_events", "id", id).get("status").getAsString()); } catch (Exception e) { return false; } });
        assertFalse(prefs.getBoolean("gpsService", true));
        // eventID is reset to "", not removed: with a null default, removal would read back as
        // null.
        assertEquals("", prefs.getString("eventID", null));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnStart).getVisibility());
        service.destroy();

        // restarted by the system after its process was killed, with no intent: it stops itself
        gpsService restarted = Robolectric.buildService(gpsService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service.
        restarted.onStartCommand(null, 0, 3);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void sosReportsEmergencyAndCallsManager() throws Exception {
        prefs.edit().putBoolean("gps", true).commit();
        MapsActivity sos = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class).putExtra("type", false)).setup().get();
        // The checkbox is ticked before Send, which the send path requires.
        sos.findViewById(R.id.checkBox).performClick();
        Button send = sos.findViewById(R.id.btnSend);
        send.performClick();
        // The button switches to the close label at once, before the server answers.
        assertEquals(sos.getString(R.string.關閉定位通報), send.getText().toString());
        waitFor(() -> !prefs.getString("eventID", "").isEmpty());
        JsonObject event = event();
        assertEquals("1", event.get("type").getAsString());
        assertEquals("open", event.get("status").getAsString());
        assertTrue(prefs.getBoolean("gpsServiceUrgent", false));
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        String phone = first("rescue_settings", "comid", "1").get("phone").getAsString();
        // Each '#' in the manager's number becomes ',' in the dial URI: "02-1234#56" gives
        // "tel:02-1234,56".
        assertEquals("tel:" + phone.replace("#", ","), call.getDataString());
        // The service is started under the same event id the server created.
        assertEquals(event.get("id").getAsString(), startedService("start").getStringExtra("id"));
    }
}
