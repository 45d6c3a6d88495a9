/*
 * Sets the seed household, signs in and opens the resident agenda form with goback "0". It fills
 * the title and description with text that mixes spaces, Chinese and an ampersand, then sends the
 * form. Once the answer dialog appears, the test reads the server's comm_agendum store. The stored
 * post must carry the same text plus the household's name, unit and key, so text changed in
 * transit shows up as a mismatch.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.RepairTestSupport.find;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.store;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Community agenda: a resident's post after a login (MyfareActivity gototype 42) reaches the server with its fields decoded. */
@RunWith(RobolectricTestRunner.class)
public class CommAgendumTest {
    @Before
    public void setUp() {
        // Runs before each test so the household prefs exist before the sign-in.
        RepairTestSupport.household();
    }

    @Test
    public void residentPost_isStored() throws Exception {
        // The login runs before the form is built so the account's values are stored when the form
        // sends.
        LoginTestUtil.signIn("0922333444", "pass1234");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Myfare_comm_agendum_user.class).putExtra("goback", "0");
        Myfare_comm_agendum_user a = Robolectric.buildActivity(Myfare_comm_agendum_user.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.input_title)).setText("中庭 停車");
        ((EditText) a.findViewById(R.id.input_descript)).setText("建議增設 & 改善照明");
        a.findViewById(R.id.send).performClick();
        // the upload shows a ProgressDialog first; the answer is the dialog after it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // The post is looked up by its exact title, so a garbled title gives null and fails the
        // next check.
        JsonObject msg = find(store("comm_agendum"), "ititle", "中庭 停車");
        assertNotNull(msg);
        assertEquals("user", msg.get("kind").getAsString());
        assertEquals("建議增設 & 改善照明", msg.get("icontent").getAsString());
        assertEquals("Amy", msg.get("iname").getAsString());
        assertEquals("A-3F", msg.get("ihid").getAsString());
        // No picture was attached, so chkpic is expected to be "0".
        assertEquals("0", msg.get("chkpic").getAsString());
        assertEquals("h1001", msg.get("iaccesskey").getAsString()); // the household password, decoded
    }
}
