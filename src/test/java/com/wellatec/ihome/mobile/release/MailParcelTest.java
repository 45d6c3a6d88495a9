/*
 * Robolectric tests of the mail and parcel screens, each started with the intent its real caller
 * sends. The mail menu opened for unreceived items forwards at once to the per-day screen. That
 * screen must count items per day, clear the unread-mail part of the badge and start the one-day
 * list. The one-day list must filter by search text and start the detail screen. The detail of a
 * received parcel must mark it read by the household in the store and show the signature. setUp
 * seeds the household before each test.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.RepairTestSupport.find;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.store;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Mail and parcels: per day, one day's items, one item's detail (marked read), as the app's callers start them. */
@RunWith(RobolectricTestRunner.class)
public class MailParcelTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        RepairTestSupport.household();
    }

    @Test
    public void perDay_unreceivedFromPush_countsItemsByDay() throws Exception {
        // MyfareActivity gototype 3
        Intent push = new Intent(app, Myfare_mail_tao.class).putExtra("goback", "0").putExtra("type", "unreceived");
        Myfare_mail_tao tao = Robolectric.buildActivity(Myfare_mail_tao.class, push).setup().get();
        // With type "unreceived", the mail menu starts the per-day screen itself, without any
        // click.
        Intent perDay = shadowOf(tao).getNextStartedActivity();
        assertEquals(Myfare_mail_date.class.getName(), perDay.getComponent().getClassName());

        Myfare_mail_date date = Robolectric.buildActivity(Myfare_mail_date.class, perDay).setup().get();
        RecyclerView rv = date.findViewById(R.id.recycle);
        // Rows are loaded asynchronously, so the test waits until at least one is bound.
        waitFor(() -> rv.getChildCount() > 0);
        // The seeded unreceived items fall on one day, 2026-12-10, so the total 共2筆 and that day's
        // 2筆 match.
        assertEquals("共2筆", ((TextView) date.findViewById(R.id.textCount)).getText().toString());
        assertEquals("2026-12-10", ((TextView) rv.getChildAt(0).findViewById(R.id.textDate)).getText().toString());
        assertEquals("2筆", ((TextView) rv.getChildAt(0).findViewById(R.id.textCount)).getText().toString());
        // the unread-mail part of the badge is cleared: xno3 = entrusted items + cash + picked-up mail
        assertEquals("3", app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getString("xno3", ""));

        // Clicking a day's row starts the one-day list with that day as the "date" extra.
        rv.getChildAt(0).performClick();
        Intent day = shadowOf(date).getNextStartedActivity();
        assertEquals(Myfare_mail_list.class.getName(), day.getComponent().getClassName());
        assertEquals("2026-12-10", day.getStringExtra("date"));
    }

    @Test
    public void oneDay_listsItemsAndSearches() throws Exception {
        // as a Myfare_mail_date row starts it
        Intent intent = new Intent(app, Myfare_mail_list.class).putExtra("type", "unreceived").putExtra("goback", "1").putExtra("date", "2026-12-10");
        Myfare_mail_list list = Robolectric.buildActivity(Myfare_mail_list.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycle);
        // The adapter is set only after the day's items load, so the wait checks for a non-null
        // adapter with both items.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        ((EditText) list.findViewById(R.id.search)).setText("LT2026");
        // Searching for "LT2026" narrows the two rows to the one whose extcode is LT20261210002.
        list.findViewById(R.id.search_button).performClick();
        // The filtered list is laid out on the main looper before its first child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("LT20261210002", ((TextView) rv.getChildAt(0).findViewById(R.id.extcode)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Myfare_mail_received_detail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row's extcode and the list's "type" unchanged.
        assertEquals("LT20261210002", detail.getStringExtra("extcode"));
        assertEquals("unreceived", detail.getStringExtra("type"));
    }

    @Test
    public void detail_receivedItem_isMarkedReadAndShowsSignature() throws Exception {
        // as a Myfare_mail_list row starts it
        Intent intent = new Intent(app, Myfare_mail_received_detail.class).putExtra("extcode", "PK20261205003")
                .putExtra("hid", "A-3F").putExtra("comid", "1").putExtra("type", "received");
        // The detail of parcel PK20261205003, already received, as a list row of type "received"
        // would open it.
        Myfare_mail_received_detail d = Robolectric.buildActivity(Myfare_mail_received_detail.class, intent).setup().get();
        TextView extcode = d.findViewById(R.id.extcode);
        // Marking read happens asynchronously at the server, so the test waits both for the shown
        // extcode and for record 3's read field to become "1".
        waitFor(() -> extcode.getText().toString().contains("PK20261205003")
                && "1".equals(RepairTestSupport.storeField("mail_packages", "3", "read")));
        assertTrue(((TextView) d.findViewById(R.id.already_sign_note)).getText().toString().contains("本人領取"));
        // read_by records the household's phone as the reader.
        assertEquals("0922333444", find(store("mail_packages"), "id", "3").get("read_by").getAsString());

        // show_sign opens a dialog that shows the stored signature.
        d.findViewById(R.id.show_sign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the dialog window's content frame is the view set as the dialog's
        // content, which must be a SignView.
        View content = ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof SignView);
    }
}
