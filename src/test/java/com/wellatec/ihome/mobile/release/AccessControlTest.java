package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterAccessControl;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Door access from the home screen's entry (no extras): orders valid now, remote open recorded by the server. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlTest extends ProfileTestSupport {

    private ActivityController<AccessControlListActivity> open() throws Exception {
        signedIn();
        return Robolectric.buildActivity(AccessControlListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccessControlListActivity.class)).setup();
    }

    /** The valid magnetic lock under its header; the expired one and the card reader (no beacon in range) are not listed. */
    @Test
    public void listsDoorsValidNow() throws Exception {
        ActivityController<AccessControlListActivity> c = open();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        AdapterAccessControl a = (AdapterAccessControl) rv.getAdapter();
        waitFor(() -> a.getItemCount() == 2 && "D-112-1".equals(a.getData().get(1).get("device_id")));
        assertEquals("磁扣", a.getData().get(0).get("header"));
        layout(rv);
        assertEquals("大門磁扣", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textName)).getText().toString());

        // back from the background: the reloaded orders are filtered again
        c.pause().resume();
        waitFor(() -> !c.get().hud.isShowing());
        waitFor(() -> a.getItemCount() == 2 && "D-112-1".equals(a.getData().get(1).get("device_id")));
        c.pause();
    }

    @Test
    public void remoteOpenReachesServer() throws Exception {
        ActivityController<AccessControlListActivity> c = open();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        AdapterAccessControl a = (AdapterAccessControl) rv.getAdapter();
        waitFor(() -> a.getItemCount() == 2 && "D-112-1".equals(a.getData().get(1).get("device_id")));
        int before = store("door_opens").size();
        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("大門磁扣"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog() != confirm);
        assertEquals("開啟成功", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(before + 1, store("door_opens").size());
        assertNotNull(first("door_opens", "device_id", "D-112-1"));
        c.pause();
    }
}
