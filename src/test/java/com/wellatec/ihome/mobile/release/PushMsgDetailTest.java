/*
 * Tests the chat detail screen for committee group 1. The open helper signs in, starts the screen
 * with the group's extras, waits for at least two messages and lays the list out tall so rows get
 * view holders. One test checks that opening the group moves its unread entry from xno6_group to
 * xno6_detail in the MYFARE_MOBILE preferences, and that a typed message is appended and stored.
 * The other reads the private members list by reflection, taps the first sender's avatar and
 * follows the dialog's general button into a new private chat.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushMsgDetailTest {

    /**
     * Callers rely on this order: sign in, build the activity, wait for two rows, then measure and
     * lay out at 1000x4000 so the first rows are bound.
     */
    private Myfare_pushmsgdetail open() throws Exception {
        ChatTestUtil.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_pushmsgdetail.class)
                .putExtra("group_id", "1").putExtra("mode", "committee").putExtra("icon", "").putExtra("title", "管委會(3)");
        Myfare_pushmsgdetail activity = Robolectric.buildActivity(Myfare_pushmsgdetail.class, intent).setup().get();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> recycle.getAdapter().getItemCount() >= 2);
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1000, 4000);
        return activity;
    }

    @Test
    public void messagesAreReadAndOneIsSent_andTheGroupsUnreadMovesToXno6Detail() throws Exception {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Unread counts are keyed by group id: group 1 has 2 and group 5 has 1.
        settings.edit().putString("xno6_group", "{\"1\":\"2\",\"5\":\"1\"}").apply();
        Myfare_pushmsgdetail activity = open();
        // Traced: {"1":"2","5":"1"} splits so that {"1":"2"} moves to xno6_detail and {"5":"1"}
        // stays in xno6_group, because only the opened group's entry moves.
        assertEquals("{\"1\":\"2\"}", settings.getString("xno6_detail", ""));
        assertEquals("{\"5\":\"1\"}", settings.getString("xno6_group", ""));

        RecyclerView recycle = activity.findViewById(R.id.recycle);
        // The count is taken before sending, so the wait below requires exactly one new row.
        int before = recycle.getAdapter().getItemCount();
        ((EditText) activity.findViewById(R.id.edit_msg)).setText("明天見");
        activity.findViewById(R.id.text_send).performClick();
        ChatTestUtil.waitFor(() -> recycle.getAdapter().getItemCount() == before + 1);
        // The stored message must carry the signed-in phone account as sender, empty to_identity
        // and theid, is_read 0 and household A-3F. The contains check also depends on this exact
        // field order in the stored text.
        assertTrue(ChatTestUtil.store("chat_messages").contains("\"from_custid\":\"0922333444\",\"to_identity\":\"\",\"theid\":\"\",\"is_read\":0,\"hid\":\"A-3F\""));
        assertTrue(ChatTestUtil.store("chat_messages").contains("明天見"));
    }

    @Test
    public void aPrivateChatIsStartedFromASendersAvatar() throws Exception {
        Myfare_pushmsgdetail activity = open();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        // members is private, so it is read by reflection. Waiting for three entries ensures the
        // avatar dialog has member data before the tap.
        java.lang.reflect.Field members = Myfare_pushmsgdetail.class.getDeclaredField("members");
        members.setAccessible(true);
        ChatTestUtil.waitFor(() -> {
            try {
                // IllegalAccessException is checked and cannot escape the lambda, so it is
                // rethrown as an AssertionError, which fails the test instead of being swallowed.
                return ((java.util.List<?>) members.get(activity)).size() == 3;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // the first message is the committee chair's
        recycle.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_profile).performClick();
        // button3 is looked up in the newest dialog and must be visible before it is clicked.
        View general = ShadowDialog.getLatestDialog().findViewById(R.id.button3);
        assertEquals(View.VISIBLE, general.getVisibility());
        general.performClick();
        ChatTestUtil.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myfare_pushmsgdetail.class.getName(), next.getComponent().getClassName());
        assertEquals("Chen Yu", next.getStringExtra("title"));
        // This path stores the new group with mode general, unlike the committee.general mode that
        // the new-conversation screen produces.
        assertTrue(ChatTestUtil.store("chat_groups").contains("\"id\":" + next.getStringExtra("group_id") + ",\"mode\":\"general\""));
    }
}
