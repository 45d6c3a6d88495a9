/*
 * Exercises the MyfareStartup login form: open builds the activity, types the account and password
 * into the two fields and presses OK. A valid household login must store the identity fields in
 * preferences and start MyfareActivity once the server answers. An empty account must be rejected
 * at once with a dialog, and no screen may start. waitFor and prefs come from LoginTestUtil
 * through the static import.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legacy login form: household account and password checked against checklogintype.php. */
@RunWith(RobolectricTestRunner.class)
public class MyfareStartupTest {

    private MyfareStartup open(String account, String password) {
        MyfareStartup activity = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        ((TextView) activity.findViewById(R.id.Startup_textUname)).setText(account);
        ((TextView) activity.findViewById(R.id.Startup_textUpass)).setText(password);
        // The click runs the form's check and, when it passes, the request to the server.
        activity.findViewById(R.id.Startup_btnOK).performClick();
        return activity;
    }

    @Test
    public void loginStoresIdentityAndOpensMenu() throws Exception {
        ShadowActivity activity = shadowOf(open("harbor1001", "h1001"));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        waitFor(() -> activity.peekNextStartedActivity() != null);
        Intent next = activity.getNextStartedActivity();
        assertEquals(MyfareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0922333444", prefs().getString("custid", ""));
        assertEquals("A-3F", prefs().getString("hid", ""));
        assertEquals("Harbor View", prefs().getString("cname", ""));
        // iextid holds the account typed into the form, not the phone number stored as custid.
        assertEquals("harbor1001", prefs().getString("iextid", ""));
        assertEquals("Harbor View Management Committee", prefs().getString("committee_title", ""));
    }

    @Test
    public void emptyAccountAsksForTheAccount() {
        MyfareStartup activity = open("", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message joins the pls_input and label_account strings and adds "!".
        assertEquals(activity.getString(R.string.pls_input) + activity.getString(R.string.label_account) + "!",
                shadowOf(dialog).getMessage().toString());
        // The empty account stops the login before any screen starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
