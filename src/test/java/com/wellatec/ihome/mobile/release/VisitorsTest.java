/*
 * Robolectric tests that drive the visitor reservation screens against the test server, then check
 * both what the screens show and what the server stored. Each test first writes the household
 * prefs with household(). It then builds each following screen with Robolectric.buildActivity from
 * the intent the previous screen started. waitFor runs the main looper until server answers, which
 * arrive on background threads, have been applied. The store and record helpers read the server's
 * collections as JSON, so stored fields such as status, del or visitors can be compared with the
 * rows and labels on screen.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitorsTest extends VisitorsTestSupport {

    /**
     * The application context used both to build the intents and to reach the MYFARE_MOBILE prefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The three tabs hold the household's reservations as the server keeps them; a push opens its reservation. */
    @Test
    public void listsReservationsByTabAndOpensPushedOne() throws Exception {
        // The prefs are written before any screen is built, so the list loads this account's
        // reservations and the pending count below filters on the same custid.
        household();
        // The extras type "fcm" and theid "3" make the list act as if it were opened from a push,
        // so it starts the details screen for reservation 3 right away.
        VisitorListRecord list = openList(new Intent(app, VisitorListRecord.class).putExtra("type", "fcm").putExtra("theid", "3"));
        // getNextStartedActivity consumes this intent, so later row clicks on this list are not
        // confused with the push's screen.
        Intent pushed = shadowOf(list).getNextStartedActivity();
        assertEquals(VisitorDescRecordList.class.getName(), pushed.getComponent().getClassName());
        assertEquals("3", pushed.getStringExtra("id"));
        assertEquals("history", pushed.getStringExtra("status"));

        RecyclerView rv = list.findViewById(R.id.recyclerView);
        layout(rv);
        // The expected row count of the first tab is worked out from the server's own data:
        // reservations that are pending, not deleted (del 0) and belong to this account. For
        // example, three pending records for the account, one of them with del 1, give 2 rows.
        int pending = 0;
        JsonArray all = store("visitor_reservations");
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.get("status").getAsString().equals("pending") && o.get("del").getAsInt() == 0 && o.get("custid").getAsString().equals("0922333444")) pending++;
        }
        assertEquals(pending, rv.getAdapter().getItemCount());

        ((TabLayout) list.findViewById(R.id.tlTabTitle)).getTabAt(2).select();
        layout(rv);
        // The row is found by its shown enter time. Its leave time and visitor count must then
        // come from the same stored record.
        View row = row(rv, R.id.text_enter_time, "2026-11-01 10:00");
        assertEquals("2026-11-01 12:00", ((TextView) row.findViewById(R.id.text_leave_time)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.text_count)).getText().toString());
    }

    /** One representative visitor, added from the list's add button through both steps, is stored and listed; its row shows labels. */
    @Test
    public void addsSingleReservation() throws Exception {
        household();
        VisitorListRecord list = openList(new Intent(app, VisitorListRecord.class));
        // textView92 is the list's add button. It starts VisitorAdd, which is built from that
        // intent so any extras the list passes reach it.
        list.findViewById(R.id.textView92).performClick();
        VisitorAdd add = Robolectric.buildActivity(VisitorAdd.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.edit_start_time)).setText("2030-12-30 10:00");
        ((EditText) add.findViewById(R.id.edit_leave_time)).setText("2030-12-31 12:00");
        ((EditText) add.findViewById(R.id.edit_remark)).setText("來送禮");
        // btn_next carries the first step's times and remark into VisitorAddDetail, the second
        // step.
        add.findViewById(R.id.btn_next).performClick();

        VisitorAddDetail detail = Robolectric.buildActivity(VisitorAddDetail.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // Waits until the parking-type choices have arrived from the server before the form is
        // filled.
        waitFor(() -> detail.arrayAdapter_car_type.getCount() > 0);
        ((TextView) detail.findViewById(R.id.text_type)).setText("廠商");
        ((EditText) detail.findViewById(R.id.edit_count)).setText("2");
        ((EditText) detail.findViewById(R.id.edit_name)).setText("測試訪客");
        ((EditText) detail.findViewById(R.id.editText3)).setText("0987654321");
        ((EditText) detail.findViewById(R.id.editText5)).setText("AAA-0001");
        ((TextView) detail.findViewById(R.id.text_car_type)).setText("訪客車位");
        ((TextView) detail.findViewById(R.id.text_car_park)).setText("V02");
        detail.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous. The test waits for the dialog whose message is the 新增完成 string,
        // and keeps it so its button can be pressed later.
        AlertDialog done = dialog(detail.getString(R.string.新增完成));

        JsonArray all = store("visitor_reservations");
        // The new reservation is taken to be the collection's last element, which means the server
        // is expected to append.
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        // r_type "0" is the single kind, against "1" for the weekly batch below. v_type "2" is
        // what the chosen visitor-type label is stored as.
        assertEquals("0", stored.get("r_type").getAsString());
        assertEquals("2", stored.get("v_type").getAsString());
        assertEquals("2", stored.get("v_num").getAsString());
        assertEquals("來送禮", stored.get("i_remarks").getAsString());
        // The enter and leave days fall on a Monday and a Tuesday, and the stored weekdays are "1"
        // and "2". With the batch test's Sunday stored as "7", Monday counts as 1.
        assertEquals("[\"1\",\"2\"]", stored.get("r_weekdays").toString());
        JsonObject visitor = stored.getAsJsonArray("visitors").get(0).getAsJsonObject();
        assertEquals("測試訪客", visitor.get("name").getAsString());
        // The parking label picked on screen is stored as a code: the visitor-parking label gives
        // "visitor", and the batch test's motorcycle label gives "moto".
        assertEquals("visitor", visitor.get("parkType").getAsString());
        assertEquals("V02", visitor.get("parkid").getAsString());

        // Confirming the done dialog starts the list again. peekNextStartedActivity waits for that
        // start without consuming it, so getNextStartedActivity can still take the intent.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        VisitorListRecord again = openList(shadowOf(detail).getNextStartedActivity());
        ((TabLayout) again.findViewById(R.id.tlTabTitle)).getTabAt(1).select();
        RecyclerView rv = again.findViewById(R.id.recyclerView);
        layout(rv);
        View added = row(rv, R.id.text_enter_time, "2030-12-30 10:00");
        // The row's count shows the stored v_num.
        assertEquals("2", ((TextView) added.findViewById(R.id.text_count)).getText().toString());
        added.performClick();
        // Clicking a single reservation's row opens VisitorDescRecord directly. Its fields must
        // show the labels again, not the stored codes.
        VisitorDescRecord desc = Robolectric.buildActivity(VisitorDescRecord.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("廠商", ((TextView) desc.findViewById(R.id.text_visitor_type)).getText().toString());
        assertEquals("訪客車位", ((TextView) desc.findViewById(R.id.text_car_type)).getText().toString());
    }

    /** A weekly batch: three visitors are added, two deleted by their rows, the last edited; only that one is sent. */
    @Test
    public void addsBatchReservation() throws Exception {
        household();
        // VisitorAdd is built on its own here, without going through the list.
        VisitorAdd add = Robolectric.buildActivity(VisitorAdd.class, new Intent(app, VisitorAdd.class)).setup().get();
        ((RadioButton) add.findViewById(R.id.radio_week)).setChecked(true);
        add.findViewById(R.id.check_sun).performClick();
        add.findViewById(R.id.check_wed).performClick();
        ((EditText) add.findViewById(R.id.edit_start_time)).setText("2026-12-20 09:00");
        ((EditText) add.findViewById(R.id.edit_leave_time)).setText("2027-01-31 18:00");
        add.findViewById(R.id.btn_next).performClick();

        VisitorAddDetail detail = Robolectric.buildActivity(VisitorAddDetail.class, shadowOf(add).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.arrayAdapter_car_type.getCount() > 0);
        // btn_week switches the second step to the batch form, where visitors are added one at a
        // time through btn_add_visitor and sent with btn_send_2.
        detail.findViewById(R.id.btn_week).performClick();
        addVisitor(detail, "甲", "訪客車位");
        addVisitor(detail, "乙", "訪客車位");
        addVisitor(detail, "丙", "機車位");
        RecyclerView rv = detail.findViewById(R.id.recycler);
        // The batch list's adapter can be replaced or set late, so both its presence and its count
        // of 3 are awaited.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // Position 0 is deleted twice. Each delete moves the remaining rows up, so only the third
        // visitor, the one with motorcycle parking, is left. The list is laid out before each
        // click because the holder at position 0 has changed.
        for (int i = 0; i < 2; i++) {
            layout(rv);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        }
        TextView count = detail.findViewById(R.id.text_count);
        assertEquals("1", count.getText().toString());

        layout(rv);
        // img_edit starts VisitorAddPerDetail for a result. The intent is kept so that result can
        // be delivered against it.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        VisitorAddPerDetail per = Robolectric.buildActivity(VisitorAddPerDetail.class, edit).setup().get();
        EditText name = per.findViewById(R.id.edit_name);
        // The edit screen fills its fields asynchronously, so the test waits until the name field
        // has text before reading it.
        waitFor(() -> name.length() > 0);
        assertEquals("丙", name.getText().toString());
        assertEquals("機車位", ((TextView) per.findViewById(R.id.text_car_type)).getText().toString());
        // After back is pressed, a canceled result with no data is delivered. The detail screen is
        // expected to put a new adapter in place. The wait requires both a different adapter and a
        // count still at 1, so returning from an edit must neither drop the visitor nor add it
        // twice.
        per.findViewById(R.id.back).performClick();
        RecyclerView.Adapter<?> before = rv.getAdapter();
        shadowOf(detail).receiveResult(edit, Activity.RESULT_CANCELED, null);
        waitFor(() -> rv.getAdapter() != before && count.getText().toString().equals("1"));

        detail.findViewById(R.id.btn_send_2).performClick();
        dialog(detail.getString(R.string.新增完成));
        JsonArray all = store("visitor_reservations");
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("1", stored.get("r_type").getAsString());
        assertEquals("[\"7\",\"3\"]", stored.get("r_weekdays").toString());
        // Only the single remaining visitor is sent, although three were added.
        assertEquals(1, stored.getAsJsonArray("visitors").size());
        JsonObject visitor = stored.getAsJsonArray("visitors").get(0).getAsJsonObject();
        assertEquals("丙", visitor.get("name").getAsString());
        assertEquals("moto", visitor.get("parkType").getAsString());
    }

    /** A visitor's request is allowed, another refused; the server moves them to appointment and history. */
    @Test
    public void approvesAndRejectsPendingRequests() throws Exception {
        household();
        // Seeds two prefs that the waiting-request screen works with. After the first request is
        // opened, the test expects xno62 to have gone from "5" to "3".
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("xno62", "5").putString("visit", "{\"1\":\"2\"}").commit();
        VisitorListRecord list = openList(new Intent(app, VisitorListRecord.class));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        layout(rv);

        // The first tab lists pending requests, and the request is picked by the visitor's name in
        // its row.
        row(rv, R.id.text_name, "林小華").performClick();
        VisitorWaitRecord wait = Robolectric.buildActivity(VisitorWaitRecord.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("0912000111", ((TextView) wait.findViewById(R.id.textVisitorCellphone)).getText().toString());
        assertEquals("3", app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getString("xno62", ""));
        ((RadioButton) wait.findViewById(R.id.RadioButtonAllow)).setChecked(true);
        wait.findViewById(R.id.textSend).performClick();
        // The screen only finishes after the server has answered, so waiting for isFinishing also
        // waits for the stored status change.
        waitFor(wait::isFinishing);
        assertEquals("appointment", record("visitor_reservations", "1").get("status").getAsString());

        // The same list, without a reload, still holds the second request's row.
        row(rv, R.id.text_name, "周先生").performClick();
        VisitorWaitRecord refuse = Robolectric.buildActivity(VisitorWaitRecord.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((RadioButton) refuse.findViewById(R.id.RadioButtonNotAllow)).setChecked(true);
        refuse.findViewById(R.id.textSend).performClick();
        waitFor(refuse::isFinishing);
        // A refused request goes to history with visitor_audit "0", while the allowed one went to
        // appointment.
        assertEquals("history", record("visitor_reservations", "4").get("status").getAsString());
        assertEquals("0", record("visitor_reservations", "4").get("visitor_audit").getAsString());
    }

    /** An appointment's details, its photo zoomed, then cancelled on the server. */
    @Test
    public void showsDetailsAndCancels() throws Exception {
        household();
        VisitorListRecord list = openList(new Intent(app, VisitorListRecord.class));
        ((TabLayout) list.findViewById(R.id.tlTabTitle)).getTabAt(1).select();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        layout(rv);
        row(rv, R.id.text_enter_time, "2026-12-30 10:00").performClick();
        // Even a reservation with one visitor opens VisitorDescRecordList first. Its first list
        // item then leads to the details.
        VisitorDescRecordList one = Robolectric.buildActivity(VisitorDescRecordList.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf((ListView) one.findViewById(R.id.list_view)).performItemClick(0);
        VisitorDescRecord desc = Robolectric.buildActivity(VisitorDescRecord.class, shadowOf(one).getNextStartedActivity()).setup().get();
        assertEquals("吳小姐", ((TextView) desc.findViewById(R.id.text_name)).getText().toString());
        assertEquals("0912000666", ((TextView) desc.findViewById(R.id.text_tell)).getText().toString());
        assertEquals("XYZ-5678", ((TextView) desc.findViewById(R.id.text_visitor_car_no)).getText().toString());
        assertEquals(desc.getString(R.string.per_one_point), ((TextView) desc.findViewById(R.id.text_reservation_type)).getText().toString());

        desc.findViewById(R.id.img_pic1).performClick();
        // Clicking the photo shows an AlertDialog whose content view holds a PhotoView, which is
        // what makes it zoomable.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.imageView) instanceof PhotoView);

        // The cancel button is visible for an appointment. Its confirmation dialog's positive
        // button sends the cancel.
        assertEquals(View.VISIBLE, desc.findViewById(R.id.btn_cancel).getVisibility());
        desc.findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is detected by a newer dialog whose title is the reservations_del_record string.
        // String.valueOf keeps a missing title from failing the comparison before the dialog
        // appears.
        waitFor(() -> desc.getString(R.string.reservations_del_record).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Cancelling marks the record as deleted (del 1) rather than removing it from the store.
        assertEquals(1, record("visitor_reservations", "5").get("del").getAsInt());
    }

    /** A group reservation's row lists its visitors; one of them opens in the details screen. */
    @Test
    public void listsGroupVisitors() {
        household();
        VisitorListRecord list = openList(new Intent(app, VisitorListRecord.class));
        ((TabLayout) list.findViewById(R.id.tlTabTitle)).getTabAt(1).select();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        layout(rv);
        row(rv, R.id.text_enter_time, "2026-12-01 08:00").performClick();
        Intent group = shadowOf(list).getNextStartedActivity();
        assertEquals(VisitorDescRecordList.class.getName(), group.getComponent().getClassName());
        VisitorDescRecordList screen = Robolectric.buildActivity(VisitorDescRecordList.class, group).setup().get();
        ListView lv = screen.findViewById(R.id.list_view);
        // The group reservation's list holds one item per visitor, and each item is the visitor's
        // name.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("張先生", lv.getAdapter().getItem(0));

        shadowOf(lv).performItemClick(1);
        VisitorDescRecord desc = Robolectric.buildActivity(VisitorDescRecord.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("李小姐", ((TextView) desc.findViewById(R.id.text_name)).getText().toString());
        // The repeat text is built by adding each weekday label followed by a space, which leaves
        // a trailing space.
        assertEquals(desc.getString(R.string.all_data), ((TextView) desc.findViewById(R.id.text_type)).getText().toString());
        assertEquals(desc.getString(R.string.週一) + " " + desc.getString(R.string.週三) + " ",
                ((TextView) desc.findViewById(R.id.text_repeat_time)).getText().toString());
    }

    private static VisitorListRecord openList(Intent intent) {
        // The static field is cleared first so the wait below only ends once this list instance
        // has loaded. A value left over from an earlier test would otherwise end the wait at once.
        VisitorListRecord.reservation_visitor = null;
        VisitorListRecord list = Robolectric.buildActivity(VisitorListRecord.class, intent).setup().get();
        waitFor(() -> VisitorListRecord.reservation_visitor != null);
        return list;
    }

    /** The bound row whose text view holds the text. */
    private static View row(RecyclerView rv, int id, String text) {
        // Only attached children are searched, so the list must have been laid out. Unlike the
        // work-log tests' row(), a miss fails the test here instead of returning null.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(id)).getText().toString().equals(text)) return rv.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    private static AlertDialog dialog(String message) {
        // Waits for the latest dialog to show exactly this message, so an earlier dialog with
        // other text does not count. String.valueOf turns a null message into text that never
        // matches.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** One visitor of a batch, added through VisitorAddPerDetail as the add button starts it. */
    private static void addVisitor(VisitorAddDetail detail, String name, String parking) {
        // Each visitor goes through its own VisitorAddPerDetail started for a result. The form is
        // sent, and once that screen finishes a canceled result with no data is delivered so the
        // detail screen's result handling runs. The batch test still expects every visitor sent
        // this way in the list.
        detail.findViewById(R.id.btn_add_visitor).performClick();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        VisitorAddPerDetail per = Robolectric.buildActivity(VisitorAddPerDetail.class, open).setup().get();
        ((EditText) per.findViewById(R.id.edit_name)).setText(name);
        ((EditText) per.findViewById(R.id.editText3)).setText("0911000000");
        ((TextView) per.findViewById(R.id.text_car_type)).setText(parking);
        per.findViewById(R.id.btn_send).performClick();
        waitFor(per::isFinishing);
        shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
    }
}
