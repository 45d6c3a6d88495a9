/*
 * Drives the profile settings screen under Robolectric against the replacement server reached over
 * HTTP, and checks what a save writes to the server, to the MYFARE_MOBILE prefs and to the Room
 * store. Each test starts from signedIn(), opens the screen through open(), edits widgets and then
 * goes through save(), which confirms the dialog a save raises. Server effects are polled with
 * waitFor() and read back with first(). Follow-on screens are built from the Intent the palette
 * started, so the tests also cover what those screens read from the saved state.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** MyfarePersonPalette (opened from MyfareActivity's avatar, no extras) and firebase_push_set (from the palette). */
@RunWith(RobolectricTestRunner.class)
public class ProfilePaletteTest extends ProfileTestSupport {

    /**
     * Both fields are built per test instance; prefs is the same file signedIn() writes, so reads
     * here see the seeded sign-in values plus whatever the screen commits.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

    /**
     * Builds the screen with no extras and runs the looper until the real name field is filled,
     * the sign that the profile load has come back; callers can then read widgets without racing
     * that load.
     */
    private MyfarePersonPalette open() {
        MyfarePersonPalette p = Robolectric.buildActivity(MyfarePersonPalette.class, new Intent(app, MyfarePersonPalette.class)).setup().get();
        waitFor(() -> !((TextView) p.findViewById(R.id.realname)).getText().toString().isEmpty());
        return p;
    }

    /** Save, then confirm the "save settings?" dialog. */
    private static void save(MyfarePersonPalette p) {
        p.findViewById(R.id.save).performClick();
        // Idling lets the click's posted work run and commits the confirm DialogFragment; without
        // it findFragmentByTag would find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The same confirm_dialog tag is used again for the dialog that follows the save, so a
        // caller looking it up after save() gets that next dialog.
        DialogFragment f = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second idle runs the confirm's handler; network work it starts finishes on other
        // threads, so callers still poll with waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A swatch is stored on save and applied by the screens that read background_color (push_msg_set's header). */
    @Test
    public void storesAndAppliesColour() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        // Tapping a swatch recolours the header at once, before any save.
        p.findViewById(R.id.blue).performClick();
        assertEquals(Color.parseColor("#0069C5"), ((ColorDrawable) p.findViewById(R.id.linearLayout7).getBackground()).getColor());
        save(p);
        // The pref holds the hex string rather than the colour int, so every screen reading
        // background_color has to parse it.
        assertEquals("#0069C5", prefs.getString("background_color", ""));

        // text_feature_set starts push_msg_set; the recorded Intent is replayed so the new screen
        // reads the colour that save just committed.
        p.findViewById(R.id.text_feature_set).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        push_msg_set set = Robolectric.buildActivity(push_msg_set.class, next).setup().get();
        assertEquals(Color.parseColor("#0069C5"), ((ColorDrawable) set.findViewById(R.id.constraintLayout2).getBackground()).getColor());
    }

    /** Nickname, email and sex go to the server (PATCH with the token) and into the prefs. */
    @Test
    public void savesNicknameEmailAndSex() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        ((EditText) p.findViewById(R.id.nickname)).setText("Amy L");
        ((EditText) p.findViewById(R.id.edit_email)).setText("amy.l@mail.example");
        ((NiceSpinner) p.findViewById(R.id.sex)).setSelectedIndex(1);
        // Spinner index 1 is the choice under test; the asserts below expect "2" on the server and
        // "0" in the prefs, so the two stores hold different codes for the same choice.
        save(p);
        // The save runs off the main thread; the store is read only once the new nickname shows up
        // in iname.
        waitFor(() -> "Amy L".equals(prefs.getString("iname", "")));
        // first() returns the customer row for the seeded account, or null if there is none, which
        // would fail on the next line.
        JsonObject c = first("customers", "account", "0922333444");
        assertEquals("Amy L", c.get("nickname").getAsString());
        assertEquals("amy.l@mail.example", c.get("email").getAsString());
        assertEquals("2", c.get("sex").getAsString());
        assertEquals("0", prefs.getString("sex", ""));
    }

    /** An email the server refuses: its error is shown in place of the "set finish" dialog, the screen stays and the prefs keep the old email. */
    @Test
    public void refusedEmailIsShownAndScreenStays() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        // Captured before the edit so the last assert can show that a refused save leaves the
        // seeded email pref untouched.
        String before = prefs.getString("email", "");
        ((EditText) p.findViewById(R.id.edit_email)).setText("amy.l-at-mail");
        save(p);
        // Because the tag is reused, the wait checks the message text as well as the fragment,
        // telling the server's error apart from the confirm that was just dismissed.
        waitFor(() -> {
            DialogFragment f = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
            return f != null && f.getDialog() != null && ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString().contains("信箱格式錯誤");
        });
        DialogFragment f = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the error is dismissed no dialog is left under the tag and the activity is not
        // finishing, so the user stays on the screen to correct the address.
        assertEquals(null, p.getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
        assertFalse(p.isFinishing());
        assertEquals(before, prefs.getString("email", ""));
    }

    /** A camera photo is uploaded and served back as the profile picture; the default choice deletes it. */
    @Test
    public void sendsAndDeletesProfilePicture() throws Exception {
        signedIn();
        // onActivityResult below gets null data, so the screen has to find the captured photo at
        // this fixed path and name.
        File photo = new File(Environment.getExternalStorageDirectory(), "background_self.jpg");
        // An 8x8 red bitmap keeps the JPEG tiny; its exact bytes on disk are later compared with
        // what the server serves back.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MyfarePersonPalette p = open();
        // Calls the result handler directly with RESULT_OK and no Intent, as the camera would on
        // return.
        p.onActivityResult(p.REQUEST_CAPTURE_IMAGE_SELF, Activity.RESULT_OK, null);
        save(p);
        // Polls until the customer row points at a profile file and a files row with the photo's
        // name exists; an exception while reading counts as not yet.
        waitFor(() -> {
            try {
                JsonObject c = first("customers", "account", "0922333444");
                return !c.get("profile_file").isJsonNull() && first("files", "name", "background_self.jpg") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Fetches the picture as another client would, with the same bearer token; byte equality
        // with the file shows the upload sent it unchanged.
        HttpURLConnection get = (HttpURLConnection) new URL("https://service.example/laravel-push/api/customers/profile?identity=customer&custid=0922333444").openConnection();
        get.setRequestProperty("Authorization", MyfareApp.access_token);
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // A second screen instance reloads the profile, now with a picture, before the delete
        // choice is made.
        MyfarePersonPalette again = open();
        again.findViewById(R.id.self_image).performClick();
        // The latest dialog is the chooser raised by tapping the avatar; its delete row makes the
        // next save drop the picture.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.delete).performClick();
        save(again);
        // Success is profile_file going back to JSON null on the customer row.
        waitFor(() -> {
            try {
                return first("customers", "account", "0922333444").get("profile_file").isJsonNull();
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The privacy settings shown are the server's; a change is sent back on save. */
    @Test
    public void readsAndUpdatesPrivacy() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        // Read after open(), so this is the state the screen loaded.
        JsonObject before = first("privacy", "custid", "0922333444");
        JsonObject visitor = before.getAsJsonObject("setting").getAsJsonObject("visitor");
        // Any status other than "0" counts as on, which is how the switch is expected to show it.
        boolean was = !visitor.get("status").getAsString().equals("0");
        assertEquals(before.get("name").getAsString(), ((TextView) p.findViewById(R.id.realname)).getText().toString());
        assertEquals(was, ((Switch) p.findViewById(R.id.switch2)).isChecked());

        ((Switch) p.findViewById(R.id.switch2)).setChecked(!was);
        // Expected status after the save is the opposite of before: a status of "1" shows checked,
        // is switched off and must come back as "0".
        save(p);
        waitFor(() -> {
            try {
                String now = first("privacy", "custid", "0922333444").getAsJsonObject("setting").getAsJsonObject("visitor").get("status").getAsString();
                return now.equals(was ? "0" : "1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** English chosen and saved: MyfareActivity, where the closing dialog leads, starts in English. */
    @Test
    public void switchesLanguage() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        ((NiceSpinner) p.findViewById(R.id.multiple_language)).setSelectedIndex(1);
        save(p);
        // Index 1 of the language spinner is stored as language_type 1; the default 0 passed to
        // getInt makes a missing key fail the assert.
        assertEquals(1, prefs.getInt("language_type", 0));
        // After save() the tag names the closing dialog, whose positive button leads to
        // MyfareActivity.
        DialogFragment done = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        ((AlertDialog) done.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent home = shadowOf(p).getNextStartedActivity();
        assertEquals(MyfareActivity.class.getName(), home.getComponent().getClassName());
        // Built without setup(); the assert reads the locale the activity's resources carry, which
        // must be English after index 1 was saved.
        MyfareActivity next = Robolectric.buildActivity(MyfareActivity.class, home).get();
        assertEquals("en", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** firebase_push_set lists the household's categories from the user info and sends the changed set. */
    @Test
    public void sendsPushCategories() throws Exception {
        signedIn();
        MyfarePersonPalette p = open();
        // text_feature_set_, with the trailing underscore, is a different view from
        // text_feature_set; it opens firebase_push_set.
        p.findViewById(R.id.text_feature_set_).performClick();
        firebase_push_set set = Robolectric.buildActivity(firebase_push_set.class, shadowOf(p).getNextStartedActivity()).setup().get();
        RecyclerView rv = set.findViewById(R.id.recycler);
        // The adapter is set only once the user info arrives, hence the wait before laying the
        // list out.
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        // Seven categories are listed, and the saved notify_setting must also hold seven keys, one
        // per row.
        assertEquals(7, rv.getAdapter().getItemCount());
        // Only the first row is toggled; the assert below ties its switch to set_comm_push.
        Switch first = rv.getChildAt(0).findViewById(R.id.open);
        boolean was = first.isChecked();
        first.performClick();
        set.findViewById(R.id.text_save).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The cust_hids row for customer_id 1 carries the notify_setting object the save sent.
        JsonObject setting = first("cust_hids", "customer_id", "1").getAsJsonObject("notify_setting");
        assertEquals(!was, setting.get("set_comm_push").getAsBoolean());
        assertEquals(7, setting.size());
        // The sent set is also kept in the prefs under fcm_push_set.
        assertFalse(prefs.getString("fcm_push_set", "").isEmpty());
    }

    /** The household's home images (person_image, filled by the user info at sign-in) are listed; one picked is added and one deleted. */
    @Test
    public void addsAndDeletesBackgroundImages() throws Exception {
        signedIn();
        // Runs the user info fetch first so person_image is filled before the screen reads it; the
        // wait treats the static run flag going false as the fetch being done.
        new tool.userinfoThread(app, false, null, "");
        waitFor(() -> !tool.userinfoThread.run);
        MyfarePersonPalette p = open();
        RecyclerView rv = p.findViewById(R.id.recyclerView2);
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        // Two home images are listed before anything is added.
        assertEquals(2, rv.getAdapter().getItemCount());

        // Three bytes are enough: only the stored path is checked, never the image contents.
        File pic = new File(app.getFilesDir(), "room.jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        p.onActivityResult(p.SELECT_IMAGE, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages",
                new java.util.ArrayList<>(java.util.Collections.singletonList(new com.nguyenhoanglam.imagepicker.model.Image(pic.getPath())))));
        // The picked path is expected in the inner_2 entry of the stored JSON.
        waitFor(() -> pic.getPath().equals(inner("inner_2")));

        layout(rv);
        // Deleting the second row makes the entries close up: the picked path moves from inner_2
        // to inner_1 and inner_2 becomes empty.
        rv.getChildAt(1).findViewById(R.id.delete).performClick();
        // the screen edits the adapter's list on its worker thread: no layout pass until the store is written
        for (int i = 0; i < 100 && !inner("inner_2").isEmpty(); i++) Thread.sleep(50);
        // waitFor then idles the main looper until both sides of that shift are stored.
        waitFor(() -> inner("inner_2").isEmpty() && pic.getPath().equals(inner("inner_1")));
    }

    /** One entry of the household's stored home images. */
    private String inner(String key) {
        try {
            // Reads the Room row keyed by A-3F, 1001 and 1 from the seeded sign-in, off the main
            // thread, and parses its building_image_inners JSON; optString gives "" for a missing
            // key.
            return new org.json.JSONObject(offMain(() -> com.wellatec.sqlite.resident.getDatabase(app).personalImageDao()
                    .getData("A-3F", "1001", "1").get(0).getBuilding_image_inners())).optString(key);
        } catch (Exception e) {
            // Any failure, including no row yet, reads as empty, so the waits above just keep
            // polling.
            return "";
        }
    }
}
