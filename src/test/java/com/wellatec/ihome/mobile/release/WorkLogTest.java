/*
 * Robolectric tests of the work log against the test server. They cover MyfareDayPlainActivity
 * with its own-plan, manager and committee pages, and the MyfareDayPlainSecond detail screen.
 * Before each test, Retrofit is set to deliver on the main looper and the prefs get community "1".
 * start() builds the screen as the menu would and waits until all three page fragments exist. Rows
 * are found by their text through row() and the recursive shows(). The server's collections are
 * read back as JSON text with store(), so the tests can check what a send, finish or delete left
 * on the server.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.ChatTestUtil.store;
import static com.wellatec.ihome.mobile.release.ChatTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Work log against the replacement server (fresh instance: the tests delete and add work items). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WorkLogTest {

    /** Retrofit picks its callback thread when its Platform class loads: the main looper on a VM named "Dalvik". */
    @Before
    public void community() throws Exception {
        // Must run before any activity class uses Retrofit, because Retrofit decides its callback
        // thread only once.
        MyfareActivityTest.retrofitOnMainLooper();
        // Community "1" is the one whose plans the seed holds. The reload test switches to "99" to
        // get none.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("comid", "1").apply();
    }

    /** As the main menu's work-log cell would start it. */
    private MyfareDayPlainActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfareDayPlainActivity.class).putExtra("title", "工作日誌");
        MyfareDayPlainActivity a = Robolectric.buildActivity(MyfareDayPlainActivity.class, intent).setup().get();
        // The three page fragments are set up asynchronously, so every page's field is awaited
        // before a test reaches into it.
        waitFor(() -> a.MyfareWorkPlainFragment != null && a.MyfareWorkManagerFragment != null && a.MyfareWorkCommitteeFragment != null);
        return a;
    }

    /** After a rotation the restored pages answer the next-day arrow. */
    @Test
    public void nextDayAfterRotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfareDayPlainActivity.class).putExtra("title", "工作日誌");
        // recreate() destroys and rebuilds the activity as a rotation would, so the fields awaited
        // below belong to the restored pages.
        MyfareDayPlainActivity a = Robolectric.buildActivity(MyfareDayPlainActivity.class, intent).setup().recreate().get();
        waitFor(() -> a.MyfareWorkPlainFragment != null && a.MyfareWorkManagerFragment != null && a.MyfareWorkCommitteeFragment != null);
        // Tomorrow is now plus 86400000 ms (24 hours), formatted the way getDate() returns dates.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        a.findViewById(R.id.textView54).performClick();
        // The date changes as soon as the arrow is clicked. The hud wait afterwards lets that
        // day's request finish before the test ends.
        assertEquals(tomorrow, a.getDate());
        waitFor(() -> !a.hud.isShowing());
    }

    @Test
    public void tabsLoadedFromServer() throws Exception {
        MyfareDayPlainActivity a = start();
        assertEquals("工作日誌", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView manager = list(a.MyfareWorkManagerFragment.getView(), R.id.recycler);
        RecyclerView committee = list(a.MyfareWorkCommitteeFragment.getView(), R.id.recycler);
        // Both lists are filled by separate server answers, so the test waits for a known row in
        // each.
        waitFor(() -> row(manager, "Check the fire pumps") != null && row(committee, "Repaint the lobby") != null);
        assertTrue(shows(row(committee, "Repaint the lobby"), "Committee Chen Yu A-3F 2025"));
        // The user info arrives with its own answer, so it is awaited separately from the lists.
        waitFor(() -> a.getWork_plain_user_info() != null);
        assertEquals("Lin Wei", a.getWork_plain_user_info().getName());

        // own plan of 2025-03-05, picked in the date picker
        a.findViewById(R.id.textDatePicker).performClick();
        // The picker is a dialog fragment, and it can only be found by its tag once the main
        // looper has run.
        idle();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) a.getSupportFragmentManager().findFragmentByTag("main_calendar");
        // The month argument is zero-based, so 2 is shown as month 03 in the date label.
        a.onDateSet(picker, 2025, 2, 5);
        RecyclerView own = list(a.MyfareWorkPlainFragment.getView(), R.id.recycler);
        waitFor(() -> row(own, "Sort the parcel room") != null);
        assertEquals("2025年03月05日", ((TextView) a.findViewById(R.id.textDatePicker)).getText().toString());
    }

    @Test
    public void ownPlanEntryWithAttachmentUploaded() throws Exception {
        MyfareDayPlainActivity a = start();
        View page = a.MyfareWorkPlainFragment.getView();
        ((EditText) page.findViewById(R.id.edit_info)).setText("Check the roof drains");
        // btn_file starts an ACTION_GET_CONTENT picker for a result. The PDF is then written and
        // returned as a file Uri, as a picker would return it.
        page.findViewById(R.id.btn_file).performClick();
        File pdf = new File(Files.createTempDirectory("work").toFile(), "drains.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 drains".getBytes(StandardCharsets.UTF_8));
        Intent picked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picked.getAction());
        shadowOf(a).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        RecyclerView files = list(page, R.id.recycler_file);
        // The picked file first appears in the attachment list. The test waits for it there before
        // sending.
        waitFor(() -> files.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.btn_send).performClick();
        RecyclerView own = list(page, R.id.recycler);
        waitFor(() -> row(own, "Check the roof drains") != null);
        String days = store("work_days");
        // The day entry is stored with the attachment's file name, and the files collection gets
        // the upload under the same name.
        assertTrue(days, days.contains("\"info\":\"Check the roof drains\"") && days.contains("\"file\":\"drains.pdf\""));
        assertTrue(store("files").contains("\"name\":\"drains.pdf\""));
        // After a send, the attachment list is expected to be empty again.
        assertEquals(0, files.getAdapter().getItemCount());
    }

    @Test
    public void managerListWithBothSections() throws Exception {
        MyfareDayPlainActivity a = start();
        RecyclerView manager = list(a.MyfareWorkManagerFragment.getView(), R.id.recycler);
        waitFor(() -> row(manager, "Clean the water tank") != null);
        View open = row(manager, "Check the fire pumps"), done = row(manager, "Clean the water tank");
        // Open items come before finished ones, each under its own section header row.
        assertTrue(manager.getChildAdapterPosition(open) < manager.getChildAdapterPosition(done));
        assertNotNull(row(manager, "未完成"));
        assertNotNull(row(manager, "已完成"));
        // no result yet: shown as such, not as the text "null"
        assertEquals("尚未執行", ((TextView) open.findViewById(R.id.textFinishDate)).getText().toString());
        assertEquals("尚無結果", ((TextView) open.findViewById(R.id.textView63)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.textDownload).getVisibility());
        // A finished item's date is shown without zero padding, unlike the date picker's label.
        assertEquals("2025年3月3日", ((TextView) done.findViewById(R.id.textFinishDate)).getText().toString());
        assertEquals("Tank cleaned", ((TextView) done.findViewById(R.id.textView63)).getText().toString());

        open.performClick();
        // Clicking an open item starts the detail screen for a result, passing the item's id and
        // the same finish-date placeholder the row shows.
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("尚未執行", detail.getStringExtra("finishDate"));
    }

    @Test
    public void committeeDelete() throws Exception {
        MyfareDayPlainActivity a = start();
        RecyclerView committee = list(a.MyfareWorkCommitteeFragment.getView(), R.id.recycler);
        waitFor(() -> row(committee, "Replace the gate lock") != null);
        // A long click asks for confirmation. Its positive button sends the delete.
        row(committee, "Replace the gate lock").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is shown in an androidx AlertDialog, so it is told apart from the framework
        // confirm dialog by its type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(android.R.id.message), "刪除成功"));
        assertTrue(!store("work_days").contains("Replace the gate lock"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the result dialog is dismissed, the list is expected to reload without the deleted
        // item while keeping the others.
        waitFor(() -> row(committee, "Replace the gate lock") == null && row(committee, "Repaint the lobby") != null);
    }

    @Test
    public void detailWithEntriesAndUpdate() throws Exception {
        // as AdapterDayPlainManager sends it for the open "Inspect the elevator" item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfareDayPlainSecond.class)
                .putExtra("main_title", "管理工作").putExtra("title", "項目內容").putExtra("id", "6").putExtra("state", "0")
                .putExtra("desc", "Inspect the elevator").putExtra("release", "2025年3月6日").putExtra("finishDate", "2025年3月6日");
        MyfareDayPlainSecond a = Robolectric.buildActivity(MyfareDayPlainSecond.class, intent).setup().get();
        // The entries list is searched from the window's decor view, which takes in the whole
        // screen.
        RecyclerView entries = list(a.getWindow().getDecorView(), R.id.recyclerview);
        waitFor(() -> row(entries, "Called the elevator company") != null);
        assertEquals("管理工作", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // The last laid-out child is the footer with the input field and finish button.
        View footer = entries.getChildAt(entries.getChildCount() - 1);
        ((EditText) footer.findViewById(R.id.edit_info)).setText("Cables replaced");
        footer.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> row(entries, "Cables replaced") != null);
        // Finishing leaves the existing entry plus the new one, and removes the footer.
        assertEquals(2, entries.getAdapter().getItemCount()); // finished: no footer any more
        String missions = store("work_day_missions");
        // The mission is stored against work day 6 with state "1". The work day itself then has
        // state 1 as a number.
        assertTrue(missions, missions.contains("\"dp_id\":\"6\",\"comid\":\"1\",\"mission_date\"") && missions.contains("\"info\":\"Cables replaced\",\"state\":\"1\""));
        String days = store("work_days");
        assertTrue(days, days.contains("\"info\":\"Inspect the elevator\",\"plan_cost\":\"300\",\"state\":1"));
    }

    @Test
    public void dateArrowsCrossMonthEnds() throws Exception {
        MyfareDayPlainActivity a = start();
        a.findViewById(R.id.textDatePicker).performClick();
        idle();
        a.onDateSet((CalendarDatePickerDialogFragment) a.getSupportFragmentManager().findFragmentByTag("main_calendar"), 2025, 2, 1);
        // the picked day's list is answered before stepping on, so the two answers don't race for the title
        for (int i = 0; i < 20; i++) { idle(); Thread.sleep(50); }
        // textView46 steps back one day, from the first of the month to the last day of the
        // previous one, which is the 28th because that year is not a leap year.
        a.findViewById(R.id.textView46).performClick();
        waitFor(() -> "2025-02-28".equals(a.getDate()));
        assertEquals("2025年02月28日", ((TextView) a.findViewById(R.id.textDatePicker)).getText().toString());
        // Two steps forward from the 28th pass the month end and land on the second day of the
        // next month.
        a.findViewById(R.id.textView54).performClick();
        a.findViewById(R.id.textView54).performClick();
        waitFor(() -> "2025-03-02".equals(a.getDate()));
    }

    @Test
    public void committeeDeleteOfUnknownItemShowsError() throws Exception {
        MyfareDayPlainActivity a = start();
        // The delete is called directly with an id the server does not have. The server's failure
        // must end in an error dialog.
        a.MyfareWorkCommitteeFragment.delete("999");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(android.R.id.message), "發生錯誤"));
    }

    /** A reload that finds no plans (as after deleting the last one) empties the manager and committee lists. */
    @Test
    public void reloadWithNoPlansEmptiesLists() throws Exception {
        MyfareDayPlainActivity a = start();
        RecyclerView manager = list(a.MyfareWorkManagerFragment.getView(), R.id.recycler);
        RecyclerView committee = list(a.MyfareWorkCommitteeFragment.getView(), R.id.recycler);
        waitFor(() -> row(manager, "Check the fire pumps") != null && row(committee, "Repaint the lobby") != null);
        // Community "99" has no plans on the server, so both reloads come back empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("comid", "99").apply();
        a.MyfareWorkManagerFragment.reload_data();
        a.MyfareWorkCommitteeFragment.reload_data();
        // Each list must drop the rows it already showed, not keep its old rows.
        waitFor(() -> row(manager, "Check the fire pumps") == null && row(committee, "Repaint the lobby") == null);
    }

    /** Leaving the work log before a delete is answered: the answer is dropped, nothing is shown on the closed screen. */
    @Test
    public void deleteAnsweredAfterLeaving() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfareDayPlainActivity.class).putExtra("title", "工作日誌");
        ActivityController<MyfareDayPlainActivity> c = Robolectric.buildActivity(MyfareDayPlainActivity.class, intent).setup();
        MyfareDayPlainActivity a = c.get();
        waitFor(() -> a.MyfareWorkManagerFragment != null && a.MyfareWorkCommitteeFragment != null);
        RecyclerView manager = list(a.MyfareWorkManagerFragment.getView(), R.id.recycler);
        RecyclerView committee = list(a.MyfareWorkCommitteeFragment.getView(), R.id.recycler);
        waitFor(() -> row(manager, "Check the fire pumps") != null && row(committee, "Repaint the lobby") != null);
        // Both deletes are still waiting for an answer when the activity is destroyed. The idling
        // below gives those answers time to arrive, and the test passes only if handling them on
        // the closed screen does not throw.
        a.MyfareWorkManagerFragment.delete("999");
        a.MyfareWorkCommitteeFragment.delete("999");
        c.pause().stop().destroy();
        for (int i = 0; i < 20; i++) { idle(); Thread.sleep(50); }
        assertTrue(a.isDestroyed());
    }

    // ---- helpers ----

    private static RecyclerView list(View root, int id) {
        // findViewById is generic, so the result is returned as a RecyclerView without a cast.
        return root.findViewById(id);
    }

    /** The laid-out row of the list that shows this text, or null. */
    private static View row(RecyclerView rv, String text) {
        // Only laid-out children are searched. An item scrolled out of view counts as absent.
        for (int i = 0; i < rv.getChildCount(); i++) if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    private static boolean shows(View v, String text) {
        // EditTexts are skipped, so text typed into an input field is never taken for a listed
        // row.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static void idle() {
        // Runs only the tasks already queued on the main looper. Server answers still on their way
        // need waitFor or repeated idling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
