/*
 * Checks where SplashScreen routes once it starts its next activity, chosen from the stored
 * customer id, the household list in com_array and the saved token. With no customer id it opens
 * the login web page without a url; with an id but no households it opens the visitor page; with
 * one household it refreshes the token and opens MyfareActivity; with several it opens
 * changeFamily. The token test seeds the database with a real portal login and then checks with
 * the server that only the refreshed token is still accepted.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** SplashScreen's four routes after 2.5 s, from the stored identity and households. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * A com_array with exactly one household, which takes the one-household route.
     */
    private static final String ONE = "[{\"id\":1,\"comid\":1,\"comname\":\"Harbor View\",\"hid\":\"A-3F\",\"iintid\":\"1001\",\"iextid\":\"harbor1001\",\"iextpasswd\":\"h1001\"}]";

    @After
    public void tearDown() {
        // Drops the database singleton so the token rows from one test don't reach the next.
        resident.destoryInstance();
    }

    private Intent route() throws Exception {
        // Each call builds a fresh splash screen; the route is only posted after its delay, hence
        // the wait.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    @Test
    public void noIdentityOpensLoginPage() throws Exception {
        Intent next = route();
        assertEquals(Myfare_startup_webview.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("url"));
    }

    @Test
    public void noHouseholdOpensVisitorPage() throws Exception {
        prefs().edit().putString("custid", "0922333444").apply();
        Intent next = route();
        assertEquals(Myfare_startup_webview.class.getName(), next.getComponent().getClassName());
        assertEquals("/myfare_resident/visitor/index.html", next.getStringExtra("url"));
    }

    @Test
    public void oneHouseholdRefreshesTokenAndOpensMenu() throws Exception {
        JsonObject token = portalLogin("0922333444", "pass1234").getAsJsonObject("token");
        String old = "Bearer " + token.get("access_token").getAsString();
        // Seeds the token table with a real login so the splash screen has a refresh token the
        // server accepts.
        db(() -> {
            resident.getDatabase(RuntimeEnvironment.getApplication()).getAuthorizationToken().insert(new authorizationTokenEntity(
                    "Bearer", "3600", old, "Bearer " + token.get("refresh_token").getAsString()));
            return null;
        });
        prefs().edit().putString("custid", "0922333444").putString("com_array", ONE).apply();

        Intent next = route();
        assertEquals(MyfareActivity.class.getName(), next.getComponent().getClassName());
        String stored = db(() -> resident.getDatabase(RuntimeEnvironment.getApplication()).getAuthorizationToken().getAll().get(0).getAccess_token());
        // The splash screen must have stored a new access token and published it to
        // MyfareApp.access_token.
        assertNotEquals(old, stored);
        assertEquals(stored, MyfareApp.access_token);
        assertEquals(200, userinfoStatus("0922333444", stored));
        // The server answers 401 for the token that was refreshed away, 200 for the new one.
        assertEquals(401, userinfoStatus("0922333444", old));
    }

    @Test
    public void severalHouseholdsOpenHouseholdChoice() throws Exception {
        prefs().edit().putString("custid", "0933222111")
                .putString("com_array", "[{\"id\":2,\"hid\":\"B-5F\"},{\"id\":3,\"hid\":\"12\"}]").apply();
        assertEquals(changeFamily.class.getName(), route().getComponent().getClassName());
    }

    /** Closed before its picture is read from the database: the closed screen starts no image load. */
    @Test
    public void closedBeforePictureIsRead() throws Exception {
        CommunityTestSupport.closeBeforeDatabaseRead(SplashScreen.class);
    }
}
