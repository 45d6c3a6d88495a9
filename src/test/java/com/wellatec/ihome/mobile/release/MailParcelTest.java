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
    public void detail_receivedItem_isMarkedReadAndShowsSignature() throws Exception {
        // as a Myfare_mail_list row starts it
        Intent intent = new Intent(app, Myfare_mail_received_detail.class).putExtra("extcode", "PK20261205003")
                .putExtra("hid", "A-3F").putExtra("comid", "1").putExtra("type", "received");
        Myfare_mail_received_detail d = Robolectric.buildActivity(Myfare_mail_received_detail.class, intent).setup().get();
        TextView extcode = d.findViewById(R.id.extcode);
        waitFor(() -> extcode.getText().toString().contains("PK20261205003")
                && "1".equals(RepairTestSupport.storeField("mail_packages", "3", "read")));
        assertTrue(((TextView) d.findViewById(R.id.already_sign_note)).getText().toString().contains("本人領取"));
        assertEquals("resident1", find(store("mail_packages"), "id", "3").get("read_by").getAsString());

        d.findViewById(R.id.show_sign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof SignView);
    }
}
