/*
 * Exercises two shop flows against the test server with the seeded household. The address test
 * loads the delivery-address list, adds one address through the editor, follows the list as it
 * restarts itself on the editor's result, then deletes another with a long press and a
 * confirmation, checking the server's ord_addresses collection after each change. The order test
 * opens an order's detail from the list, then builds the detail screen as a push would, with
 * goback "0", so Previous leads to MyfareActivity; finally the store_menu3_one list should load
 * one row.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends CommunityTestSupport {

    /**
     * Scans every ord_addresses record on the server and compares iname exactly; true on the first
     * match.
     */
    static boolean hasAddress(String name) throws Exception {
        JsonArray all = store("ord_addresses");
        for (int i = 0; i < all.size(); i++) if (all.get(i).getAsJsonObject().get("iname").getAsString().equals(name)) return true;
        return false;
    }

    /**
     * Searches only child views currently laid out, so a row scrolled out of view gives -1 just
     * like a missing name.
     */
    static int row(ListView lv, String name) {
        for (int i = 0; i < lv.getChildCount(); i++) if (((TextView) lv.getChildAt(i).findViewById(R.id.tvDeliveryUserName)).getText().toString().equals(name)) return i;
        return -1;
    }

    /** Delivery addresses: the list (from the personal-data menu), one added in the editor and shown in the reopened list, one deleted with a long press. */
    @Test
    public void addressesAddAndDelete() throws Exception {
        household();
        Context app = RuntimeEnvironment.getApplication();
        store_menu4_two2 list = Robolectric.buildActivity(store_menu4_two2.class, new Intent(app, store_menu4_two2.class)).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        // The list fills from a background load; at least two seeded addresses must arrive before
        // checking.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
        layout(lv);
        // The last row carries the default-data marker.
        assertEquals("(預設資料)", ((TextView) lv.getChildAt(lv.getAdapter().getCount() - 1).findViewById(R.id.tvDefdata)).getText().toString());

        list.findViewById(R.id.add_address).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        // The editor is opened for result with aid "add", not an existing address id.
        assertEquals("add", add.getStringExtra("aid"));
        store_menu4_three2 edit = Robolectric.buildActivity(store_menu4_three2.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.edit_iname)).setText("Cara Wu");
        ((EditText) edit.findViewById(R.id.edit_addr)).setText("No. 3, Pier Rd.");
        edit.findViewById(R.id.bt_save).performClick();
        // Saving posts to the server and finishes the editor only afterwards, so the store is
        // checked once it is finishing.
        waitFor(edit::isFinishing);
        assertTrue(hasAddress("Cara Wu"));
        int before = lv.getAdapter().getCount();
        // On the editor's result the list finishes and starts itself again; the next started
        // intent is used to build the new list.
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), null);
        assertTrue(list.isFinishing());
        list = Robolectric.buildActivity(store_menu4_two2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView again = list.findViewById(R.id.listView);
        // The reopened list must hold exactly one row more than before the add.
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == before + 1);
        layout(again);
        assertTrue(row(again, "Cara Wu") >= 0);

        int row = row(again, "Ben Lin");
        // The long press calls the listener directly, passing the row index as both position and
        // id.
        again.getOnItemLongClickListener().onItemLongClick(again, again.getChildAt(row), row, row);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已刪除"));
        // The confirmation message alone is not enough: the server must no longer hold Ben Lin.
        assertTrue(!hasAddress("Ben Lin"));
    }

    /** Orders: the order list, an order's detail, and a shop push (gototype 61) going back home. */
    @Test
    public void ordersAndDetail() {
        household();
        Context app = RuntimeEnvironment.getApplication();
        store_menu1_one orders = Robolectric.buildActivity(store_menu1_one.class, new Intent(app, store_menu1_one.class)).setup().get();
        ListView lv = orders.findViewById(R.id.listView);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // A null view is enough for performItemClick to reach the list's click listener.
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("ORD1001", detail.getStringExtra("oid"));
        // Built as a shop push would deliver it: goback "0" sends Previous to MyfareActivity
        // instead of back.
        Intent push = new Intent(app, store_menu4_three1.class).putExtra("oid", "ORD1001").putExtra("ostatus", "20").putExtra("goback", "0");
        store_menu4_three1 d = Robolectric.buildActivity(store_menu4_three1.class, push).setup().get();
        TextView text = d.findViewById(R.id.text_detail);
        // The detail text arrives after a server call, so the wait is on the expected item line.
        waitFor(() -> text.getText().toString().contains("Rice 5kg x2"));
        d.findViewById(R.id.bt_Previous).performClick();
        assertEquals(MyfareActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        store_menu3_one back = Robolectric.buildActivity(store_menu3_one.class, new Intent(app, store_menu3_one.class)).setup().get();
        ListView returned = back.findViewById(R.id.listView);
        // The test passes only if this list reaches exactly one row within the wait; no further
        // assertion follows.
        waitFor(() -> returned.getAdapter() != null && returned.getAdapter().getCount() == 1);
    }
}
