/*
 * Signs in through the login page as an account with two households, opens the household chooser
 * and taps one row. Choosing the second household must rewrite the shared MYFARE prefs with that
 * household's values. It must also keep the first household's values in a per-household prefs
 * file, store its startup image in the Room database and start the home screen. Choosing the
 * current household must open a home screen titled with the current community name. The database
 * singleton is dropped after each test.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.sqlite.resident;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.FnToolString;

/** changeFamily: lists the households after the user-info reload and switches to the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFamilyTest {

    @After
    public void tearDown() {
        // Drops the database singleton so rows written by one test do not carry into the next.
        resident.destoryInstance();
    }

    /** Logs in with account 0933222111 through the login page (its first household, B-5F, current) and taps the household at position. */
    private changeFamily choose(int position) throws Exception {
        signIn("0933222111", "pass5678");
        changeFamily activity = Robolectric.buildActivity(changeFamily.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Waits until position 1 has a view holder, so both households are laid out and either
        // position can be tapped.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return activity;
    }

    @Test
    public void choosingHouseholdSwitchesPreferencesAndOpensMenu() throws Exception {
        changeFamily activity = choose(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyfareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Maple Court", prefs().getString("cname", ""));
        assertEquals("12", prefs().getString("hid", ""));
        assertEquals("2", prefs().getString("comid", ""));
        assertEquals("maple2001", prefs().getString("iextid", ""));
        // The previous household's values are read back from a prefs file whose name
        // FnCheckFileValid builds from "Harbor ViewB-5F" with "_".
        assertEquals("B-5F", activity.getSharedPreferences(FnToolString.FnCheckFileValid("Harbor ViewB-5F", "_"), Context.MODE_PRIVATE).getString("hid", ""));
        assertEquals("https://service.example/laravel-push/storage/files/6/maple_startup.png",
                db(() -> resident.getDatabase(activity).personalImageDao().getData("12", "2001", "2").get(0).getCompany_image_startup()));
    }

    @Test
    public void choosingTheCurrentHouseholdOpensTheMenu() throws Exception {
        changeFamily activity = choose(0);
        // Registers Picasso's provider before the home screen is built, since that screen loads
        // images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The home screen must still be open after setup with the household just chosen.
        assertFalse(home.isFinishing());
        assertEquals(prefs().getString("cname", ""), ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    /** Closed before its picture is read from the database: the closed screen starts no image load. */
    @Test
    public void closedBeforePictureIsRead() throws Exception {
        CommunityTestSupport.closeBeforeDatabaseRead(changeFamily.class);
    }
}
