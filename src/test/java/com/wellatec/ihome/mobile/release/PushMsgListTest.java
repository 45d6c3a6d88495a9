package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.wellatec.sqlite.resident;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMsgListTest {

    private Myfare_pushmsg open() throws Exception {
        // the database stays open across tests: start with an empty cache, as after a fresh login
        ChatTestUtil.db(() -> {
            resident.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
            return null;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_pushmsg.class).putExtra("msgc_no", "1");
        return Robolectric.buildActivity(Myfare_pushmsg.class, intent).setup().get();
    }

    @Test
    public void groupsComeFromServerIntoRoomAndOnScreen_andAGroupIsJoined() throws Exception {
        ChatTestUtil.signIn();
        Myfare_pushmsg activity = open();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() >= 2);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(recycle.getAdapter().getItemCount(), (int) ChatTestUtil.db(() -> resident.getDatabase(context).pushMsgListDao().getData("1001", "A-3F").size()));
        // committee first, joined: the new-conversation button shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_edit).getVisibility());

        // the controller group comes second and is not joined yet: tapping it joins
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1000, 2000);
        recycle.findViewHolderForAdapterPosition(1).itemView.performClick();
        ChatTestUtil.waitFor(() -> {
            try {
                return ChatTestUtil.store("chat_members").contains("\"group_id\":2,\"identity\":\"customer\",\"iintid\":\"1001\",\"hid\":\"A-3F\",\"custid\":\"resident1\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aHouseholdWithNoGroupsShowsNoData() throws Exception {
        ChatTestUtil.signIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("iintid", "2001").putString("custid", "resident2").apply();
        Myfare_pushmsg activity = open();
        ChatTestUtil.waitFor(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount() == 0);
    }
}
