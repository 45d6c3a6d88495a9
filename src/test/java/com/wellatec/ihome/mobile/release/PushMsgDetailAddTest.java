/*
 * Drives the new-conversation screen end to end under Robolectric. After a sign-in and one cached
 * group row in the Room database, the screen is opened with no extras and its member list is
 * narrowed by a typed search. The single remaining row is then tapped. The test checks three
 * things: the screen finishes, it starts the chat detail titled with the picked member's name, and
 * the stored chat groups gain a committee.general group whose id matches the started intent's
 * group_id.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.resident;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMsgDetailAddTest {

    @Test
    public void theCommitteeStartsANewConversationWithAFoundMember() throws Exception {
        ChatTestUtil.signIn();
        // the group list has cached the household's groups, the committee one among them
        ChatTestUtil.db(() -> {
            // The row belongs to account 1001 at household A-3F with mode committee. It is
            // inserted before the activity is built, so it is already in Room when the screen
            // starts.
            resident.getDatabase(RuntimeEnvironment.getApplication()).pushMsgListDao().insertDesc(Collections.singletonList(
                    new pushMsgListEntity("2026-01-03 10:05:00", 1, "1", "1001", "A-3F", "committee", "[{\"name\":\"管委會\",\"total\":\"3\"}]",
                            1, true, true, "", "", 0, "", "2026-01-03 10:05:00", "")));
            return null;
        });
        // Myfare_pushmsg's img_edit starts it with no extras
        Intent add = new Intent(RuntimeEnvironment.getApplication(), Myfare_pushmsgdetailadd.class);

        Myfare_pushmsgdetailadd activity = Robolectric.buildActivity(Myfare_pushmsgdetailadd.class, add).setup().get();
        // Waiting for at least two rows first means the later drop to exactly one comes from the
        // search filter, not from a list that is still loading.
        ChatTestUtil.waitFor(() -> activity.findViewById(R.id.recycle) != null
                && ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount() >= 2);
        ((android.widget.EditText) activity.findViewById(R.id.edit_search)).setText("Ben");
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> recycle.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView has no bound view holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1000, 2000);
        recycle.findViewHolderForAdapterPosition(0).itemView.performClick();

        ChatTestUtil.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myfare_pushmsgdetail.class.getName(), next.getComponent().getClassName());
        assertEquals("Ben Wu", next.getStringExtra("title"));
        // The group id is read back from the started intent, which ties the new detail screen to
        // one exact stored group record.
        assertTrue(ChatTestUtil.store("chat_groups").contains("\"id\":" + next.getStringExtra("group_id") + ",\"mode\":\"committee.general\""));
    }
}
