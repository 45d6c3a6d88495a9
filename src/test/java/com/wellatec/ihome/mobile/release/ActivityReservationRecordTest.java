/*
 * Drives the reservation list end to end against the test server. It seeds the household
 * preferences, signs in and reads the seeded reservation's QR issue count. It then opens the list,
 * taps the first row through its dialog and builds the QR screen from the intent the list started.
 * The count is checked both on screen and in the server's record, so each step needs the one
 * before it to have finished on the main looper.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityReservationRecordTest extends VisitorsTestSupport {

    /** The facility reservations list with their remaining QR issues; a row opens its guest QR, which uses one up. */
    @Test
    public void listsReservationsAndIssuesGuestQr() throws Exception {
        household();
        // The token sits in a static field, so it is set before the activity is built and outlasts
        // it.
        MyfareApp.access_token = "Bearer " + login();
        // Read before the screen opens, so the later checks can expect exactly one fewer: with 3
        // before, both the screen and the record must show 2.
        int before = record("facility_reservations", "1").get("qrcode_issue_count").getAsInt();

        ActivityReservationRecord list = Robolectric.buildActivity(ActivityReservationRecord.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycle);
        waitFor(() -> rv.getAdapter() != null);
        // Layout is forced so the recycler creates view holders; findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        layout(rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(list.getString(R.string.共享公設), ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("B1 健身房", ((TextView) row.findViewById(com.wellatec.portal.mobile.release.R.id.textName)).getText().toString());

        row.performClick();
        // The row opens a dialog, and its negative button is the choice that leads to the QR
        // screen here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // peek leaves the intent queued for the next line to take, while the wait covers a start
        // that only follows a reply.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the intent is replayed into a
        // new activity by hand.
        ActivityReservationQR qr = Robolectric.buildActivity(ActivityReservationQR.class, open).setup().get();
        ImageView image = qr.findViewById(R.id.imgQR);
        // The QR image arrives later than setup, so the text checks wait until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        assertEquals("B1 健身房", ((TextView) qr.findViewById(R.id.textSpace)).getText().toString());
        assertEquals(String.valueOf(before - 1), ((TextView) qr.findViewById(R.id.textCount)).getText().toString());
        assertEquals(before - 1, record("facility_reservations", "1").get("qrcode_issue_count").getAsInt());
    }
}
