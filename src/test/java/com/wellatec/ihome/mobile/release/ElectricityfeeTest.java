/*
 * Robolectric test of the electricity-charge records screen and its date range. A record dated at
 * the moment of the run is added to the store so that the screen's default range always has at
 * least one row. The expected row counts come from since(), which counts the store's records from
 * the start date shown on screen. A row click opens a signature dialog. Setting an earlier start
 * date through the picker callback reloads the list with the wider range.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ElectricityfeeTest extends CommunityTestSupport {

    /**
     * Opened as Myfare_new_myinfo's charge() bridge does: the last 3 months' records, then an earlier start date.
     * The seed's record 1 is charged again on the day of the run, so that the last 3 months hold one on any day.
     */
    @Test
    public void chargeRecordsByDateRangeWithSignature() throws Exception {
        household();
        // The first seeded charge record is copied and, without its id, added back with the
        // current time as o_datetime, in the same "yyyy-MM-dd HH:mm" form that since() compares as
        // text.
        JsonObject again = store("charge_records").get(0).getAsJsonObject();
        again.remove("id");
        again.addProperty("o_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        MyfareActivityTest.add("charge_records", again);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_Electricityfee.class);
        Myfare_Electricityfee a = Robolectric.buildActivity(Myfare_Electricityfee.class, intent).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        // The expected count is derived from the start date the screen itself displays, so the
        // test holds whatever default range the screen picks.
        int recent = since(((TextView) a.findViewById(R.id.text_start)).getText().toString());
        // Records load asynchronously, so the test idles until the bound row count equals the
        // expected one.
        waitFor(() -> count(recycle) == recent);
        layout(recycle);
        TextView where = recycle.getChildAt(0).findViewById(R.id.where);
        assertEquals("B1 charger 3", where.getText().toString());
        // The degree value is shown with the 度 unit appended.
        assertEquals("12.5度", ((TextView) recycle.getChildAt(0).findViewById(R.id.degree)).getText().toString());

        recycle.getChildAt(0).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());

        a.findViewById(R.id.text_start_date).performClick();
        // The picker is shown through a fragment transaction that completes on the main looper, so
        // the test waits until the fragment tagged "start" is attached.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("start") != null);
        Fragment picker = a.getSupportFragmentManager().findFragmentByTag("start");
        // onDateSet takes a zero-based month, so (2025, 0, 1) must show as "2025-01-01".
        a.onDateSet((CalendarDatePickerDialogFragment) picker, 2025, 0, 1);
        assertEquals("2025-01-01", ((TextView) a.findViewById(R.id.text_start)).getText().toString());
        int all = since("2025-01-01");
        waitFor(() -> count(recycle) == all);
    }

    /** How many of the household's stored charge records are of that day or later (none is later than the run). */
    private static int since(String day) throws Exception {
        int n = 0;
        for (JsonElement e : store("charge_records"))
            if (e.getAsJsonObject().get("iintid").getAsString().equals("1001") && e.getAsJsonObject().get("o_datetime").getAsString().compareTo(day) >= 0) n++;
        return n;
    }
}
