/*
 * Covers screens reached from the profile and culture pages: push time windows stored in Room by
 * push_msg_set, the payment notice flow with its attachment size limit, and two text screens.
 * Tests share the support base: signedIn() seeds the prefs and a token, waitFor() pumps the main
 * looper while server and database work finish elsewhere, and first() and store() read the
 * replacement server's state back. Room rows are read through offMain() because Room refuses
 * queries on the main thread by default.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.wellatec.sqlite.entity.pushmsgSetEntity;
import com.wellatec.sqlite.resident;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ProfileTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /** push_msg_set (opened from MyfarePersonPalette without extras): a window added to today is stored in Room. */
    @Test
    public void storesPushTimeWindows() throws Exception {
        signedIn();
        push_msg_set set = Robolectric.buildActivity(push_msg_set.class, new Intent(app, push_msg_set.class)).setup().get();
        RecyclerView rv = set.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter() != null);
        // One add with no other choice gives the default window, which the asserts expect as 09:00
        // to 18:00.
        set.findViewById(R.id.text_add).performClick();
        set.findViewById(R.id.text_save).performClick();
        // The result dialog is polled for, since the save writes Room on another thread before
        // raising it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(app.getString(R.string.edit_time_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        List<pushmsgSetEntity> rows = offMain(() -> resident.getDatabase(app).pushmsgSetDao().getAll());
        // Exactly one row: the save stores only the windows the list shows.
        assertEquals(1, rows.size());
        assertEquals("09:00", rows.get(0).getStarttime());
        assertEquals("18:00", rows.get(0).getEndtime());
        // custid comes from the prefs signedIn() seeded.
        assertEquals("0922333444", rows.get(0).getCustid());
    }

    /** push_msg_set: after a save refused for overlapping windows, the next save stores only the windows then shown. */
    @Test
    public void refusedPushTimeSaveLeavesNothingBehind() throws Exception {
        signedIn();
        push_msg_set set = Robolectric.buildActivity(push_msg_set.class, new Intent(app, push_msg_set.class)).setup().get();
        RecyclerView rv = set.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter() != null);
        // btn_one and btn_sen pick the day; each add then puts a default window on the day picked.
        set.findViewById(R.id.btn_one).performClick();
        set.findViewById(R.id.text_add).performClick();
        set.findViewById(R.id.btn_sen).performClick();
        set.findViewById(R.id.text_add).performClick();
        // A second default window on the same day overlaps the first, which is what makes the save
        // refuse.
        set.findViewById(R.id.text_add).performClick();
        set.findViewById(R.id.text_save).performClick();
        assertEquals(app.getString(R.string.push_time_repeat), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Back on the first day, its only window is deleted.
        set.findViewById(R.id.btn_one).performClick();
        layout(rv);
        View delete = rv.getChildAt(0).findViewById(R.id.delete);
        delete.performClick();
        delete.performClick(); // tapped again before the list is laid out anew: removes nothing more
        set.findViewById(R.id.btn_sen).performClick();
        // On the second day one of the two overlapping windows is removed, leaving a single window
        // in all.
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.delete).performClick();
        set.findViewById(R.id.text_save).performClick();
        waitFor(() -> app.getString(R.string.edit_time_ok).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        List<pushmsgSetEntity> rows = offMain(() -> resident.getDatabase(app).pushmsgSetDao().getAll());
        // One row with the btn_sen day's label: nothing from the refused save or the deleted
        // windows was kept.
        assertEquals(1, rows.size());
        assertEquals(app.getString(R.string.週日), rows.get(0).getWeekday());
    }

    /** A sign-up awaiting payment (from the culture page) sends its payment notice with the resident's token. */
    @Test
    public void sendsPaymentNoticeWithToken() throws Exception {
        signedIn();
        // pay_status "0" is the unpaid state in which imgPay leads on to the payment screen.
        String data = "{\"id\":\"1\",\"title\":\"Autumn Concert\",\"name\":\"Amy Lin\",\"relationship_name\":\"self\","
                + "\"status\":\"1\",\"pay_status\":\"0\",\"sex\":\"1\"}";
        ActivityMemberSignupInfo info = Robolectric.buildActivity(ActivityMemberSignupInfo.class,
                new Intent(app, ActivityMemberSignupInfo.class).putExtra("data", data)).setup().get();
        info.findViewById(R.id.imgPay).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivityMemberAlreadySignupInfo.class.getName(), next.getComponent().getClassName());

        // Built from the Intent the first screen started, so it receives the sign-up data through
        // that Intent.
        ActivityMemberAlreadySignupInfo pay = Robolectric.buildActivity(ActivityMemberAlreadySignupInfo.class, next).setup().get();
        ((EditText) pay.findViewById(R.id.editTextData)).setText("transferred 500");
        pay.findViewById(R.id.textConfirmSend).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.已送出繳費通知), shadowOf(done).getMessage().toString());

        // The notice is found by its description; signup_id ties it to sign-up 1, whose pay_status
        // must move from "0" to "2".
        JsonObject notice = first("signup_payments", "description", "transferred 500");
        assertNotNull(notice);
        assertEquals("1", notice.get("signup_id").getAsString());
        assertEquals("2", first("culture_signups", "id", "1").get("pay_status").getAsString());
        // The positive button is what finishes the screen, polled because the finish may be
        // posted.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(pay::isFinishing);
    }

    /** A file of 20 MB or more is refused; after a send that failed, the next confirm sends the description without the file. */
    @Test
    public void refusedAttachmentIsNotSent() throws Exception {
        signedIn();
        // Uses the first stored sign-up and passes only its id.
        String id = store("culture_signups").get(0).getAsJsonObject().get("id").getAsString();
        ActivityMemberAlreadySignupInfo pay = Robolectric.buildActivity(ActivityMemberAlreadySignupInfo.class,
                new Intent(app, ActivityMemberAlreadySignupInfo.class).putExtra("data", "{\"id\":\"" + id + "\"}")).setup().get();
        // a small file is sent and refused (the sign-in has expired), then a file over 20 MB replaces it and is refused
        pick(pay, 1024);
        String token = MyfareApp.access_token;
        // An invalid token makes the first send fail at the server; the real token is put back
        // before the next send.
        MyfareApp.access_token = "Bearer expired";
        pay.findViewById(R.id.textConfirmSend).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.無法連線請檢查網路).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        MyfareApp.access_token = token;
        // 21L << 20 is 21 × 1,048,576 = 22,020,096 bytes, over the 20 MB limit; the refusal must
        // also clear the earlier small file's name from textFileUpload.
        pick(pay, 21L << 20);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(app.getString(R.string.上傳檔案不得超過)));
        assertEquals("", ((android.widget.TextView) pay.findViewById(R.id.textFileUpload)).getText().toString());

        ((EditText) pay.findViewById(R.id.editTextData)).setText("receipt follows");
        pay.findViewById(R.id.textConfirmSend).performClick();
        waitFor(() -> app.getString(R.string.已送出繳費通知).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The send after the failed one carries no file, so the server row's file field is JSON
        // null.
        assertTrue(first("signup_payments", "description", "receipt follows").get("file").isJsonNull());
    }

    /** Picks a file of this size in the payment notice's file picker. */
    private void pick(ActivityMemberAlreadySignupInfo pay, long size) throws Exception {
        // The size is part of the name so the two picks in one test use distinct files.
        File file = new File(app.getCacheDir(), "receipt" + size + ".pdf");
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its exact size without writing data.
            f.setLength(size);
        }
        pay.findViewById(R.id.textFileUpload).performClick();
        // Replays the picker's start Intent with a result holding one MediaFile under MEDIA_FILES,
        // as the picker would return it.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES",
                new ArrayList<>(Collections.singletonList(new MediaFile(file.getName(), file.getPath())))));
    }

    /** privacy_descript (from MyfarePersonPalette's image_descript, no extras) lists its four cards. */
    @Test
    public void showsPrivacyDescription() {
        privacy_descript d = Robolectric.buildActivity(privacy_descript.class, new Intent(app, privacy_descript.class)).setup().get();
        RecyclerView rv = d.findViewById(R.id.recycle);
        layout(rv);
        // Four cards; the third, at index 2, carries the only_self title.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.only_self), ((android.widget.TextView) rv.getChildAt(2).findViewById(R.id.text_title)).getText().toString());
    }

    /** ActivityDeveloper shows the unit's terms passed as "text" (ActivityGPSPermission's service_note), or the developer's. */
    @Test
    public void showsTerms() {
        ActivityDeveloper unit = Robolectric.buildActivity(ActivityDeveloper.class,
                new Intent(app, ActivityDeveloper.class).putExtra("text", "GPS is shared with the guard room")).setup().get();
        // With a text extra the given terms are shown as is; with developer set to true the app's
        // developer_text string is shown.
        assertEquals("GPS is shared with the guard room", ((android.widget.TextView) unit.findViewById(R.id.textDesc)).getText().toString());
        ActivityDeveloper dev = Robolectric.buildActivity(ActivityDeveloper.class,
                new Intent(app, ActivityDeveloper.class).putExtra("developer", true)).setup().get();
        assertEquals(app.getString(R.string.developer_text), ((android.widget.TextView) dev.findViewById(R.id.textDesc)).getText().toString());
    }
}
