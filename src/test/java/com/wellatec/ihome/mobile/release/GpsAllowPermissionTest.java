/*
 * Robolectric test of the GPS permission screen opened without extras, as the rescue menu's tile
 * does. A signed-in user with stored consent and granted location permissions must see all three
 * checkboxes ticked. Once the community's terms load, the unit-terms link must be visible and open
 * ActivityDeveloper with the service_note of the rescue_settings row for comid "1".
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rescue menu's 允許權限 tile (no extras): granted location, stored consent and the community's terms. */
@RunWith(RobolectricTestRunner.class)
public class GpsAllowPermissionTest extends ProfileTestSupport {

    @Test
    public void showsGrantsConsentAndCommunityTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedIn();
        // The stored "gps" consent is what ticks the consent checkboxes below.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putBoolean("gps", true).commit();
        // Both fine and coarse location are granted, so the GPS checkbox reflects a full grant.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityGPSAllowPermission screen = Robolectric.buildActivity(ActivityGPSAllowPermission.class,
                new Intent(app, ActivityGPSAllowPermission.class)).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxGPS)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxDeveloper)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxUnit)).isChecked());
        View unitTerms = screen.findViewById(R.id.textView161);
        // The terms link gets its click listener only after the community's terms have been
        // fetched, so the test idles until it has one.
        waitFor(unitTerms::hasOnClickListeners);
        assertEquals(View.VISIBLE, unitTerms.getVisibility());
        unitTerms.performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDeveloper.class.getName(), terms.getComponent().getClassName());
        // The expected text is read from the seeded rescue_settings row, so the assertion follows
        // the seed data rather than a fixed string.
        assertEquals(first("rescue_settings", "comid", "1").get("service_note").getAsString(), terms.getStringExtra("text"));
    }
}
