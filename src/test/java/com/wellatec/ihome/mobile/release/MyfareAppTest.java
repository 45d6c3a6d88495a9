/*
 * Checks that MyfareApp.onCreate loads the access and refresh tokens from the stored authorization
 * token row into its static fields, and sets access_token to "" when there is no row. The resident
 * database singleton is dropped before and after the test, so each onCreate opens it anew.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyfareAppTest {

    @Before
    @After
    public void closeDatabase() {
        resident.destoryInstance();
    }

    @Test
    public void tokenReloadedFromStoredRowAtStart() throws Exception {
        final MyfareApp app = (MyfareApp) RuntimeEnvironment.getApplication();

        MyfareApp.access_token = "stale";
        app.onCreate();
        // With no stored row, onCreate replaces the stale value with an empty string.
        assertEquals("", MyfareApp.access_token);

        // The login page stores the token row (as Myfare_startup_webview does), then the process restarts.
        Thread insert = new Thread(() -> resident.getDatabase(app).getAuthorizationToken()
                .insert(new authorizationTokenEntity("Bearer", "3600", "Bearer acc-1", "Bearer ref-1")));
        insert.start();
        // join waits for the insert to finish before onCreate reads the row.
        insert.join();
        // The fields are cleared first, so the values asserted below can only come from the stored
        // row.
        MyfareApp.access_token = "";
        MyfareApp.refresh_token = "";
        app.onCreate();

        assertEquals("Bearer acc-1", MyfareApp.access_token);
        assertEquals("Bearer ref-1", MyfareApp.refresh_token);
    }
}
