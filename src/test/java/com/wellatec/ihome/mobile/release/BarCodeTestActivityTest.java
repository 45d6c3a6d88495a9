/*
 * Checks the store-code scan flow. A button starts the capture activity, and the test feeds back a
 * result intent whose "result" extra carries the scanned text. The screen then looks the code up
 * and fills its text views. Three scans run in order on the same activity: a known code, an
 * unknown one and one with an empty value.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BarCodeTestActivityTest extends VisitorsTestSupport {

    /** A scanned partner-store code is looked up on the server; an unknown store says so. */
    @Test
    public void verifiesScannedStoreCode() {
        BarCodeTestActivity activity = Robolectric.buildActivity(BarCodeTestActivity.class).setup().get();
        // Both fields are fetched once and read again after each scan.
        TextView name = activity.findViewById(R.id.tv_scan_result3), vid = activity.findViewById(R.id.tv_scan_result4);

        activity.findViewById(R.id.btn_scan_barcode2).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The text after "vid:" is the store code; V100 is a seeded store, and the name, vid and
        // offer fields are checked against it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "vid:V100"));
        waitFor(() -> name.length() > 0);
        assertEquals("巷口咖啡", name.getText().toString());
        assertEquals("V100", vid.getText().toString());
        assertEquals("全品項九折", ((TextView) activity.findViewById(R.id.tv_scan_result5)).getText().toString());

        activity.findViewById(R.id.btn_scan_barcode2).performClick();
        // A code no seeded store has, so the name field must show the not-found text.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "vid:V999"));
        waitFor(() -> name.length() > 0);
        assertEquals(activity.getString(R.string.查無此特約商), name.getText().toString());

        // a code with no value after "vid:" is refused, not looked up under the last scan's vid
        activity.findViewById(R.id.btn_scan_barcode2).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "vid:"));
        // There is no wait here, so the refusal dialog must already be showing when the result has
        // been handled.
        assertEquals(activity.getString(R.string.此QR憑證失敗此店家可能並非為特約商店), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
