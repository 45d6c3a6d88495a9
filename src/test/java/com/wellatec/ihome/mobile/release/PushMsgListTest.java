/*
 * Tests the chat group list screen, which each test opens with msgc_no 1 through open. open first
 * empties every Room table, so the screen starts from an empty cache. The tests cover groups
 * fetched and written to Room, joining a not-yet-joined group by tapping it, a household with no
 * groups showing the no-data view, and cached rows surviving a failed fetch plus a typed and
 * cleared search. The last test is a round trip that starts a private chat from the detail screen
 * and then checks the list's titles and the new-conversation member list. The titles helper lays
 * the list out tall and reads each row's text_title.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.wellatec.sqlite.resident;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushMsgListTest {

    private Myfare_pushmsg open() throws Exception {
        // the database stays open across tests: start with an empty cache, as after a fresh login
        ChatTestUtil.db(() -> {
            // clearAllTables runs before the activity is built, so rows inserted by an earlier
            // test cannot appear as cached groups.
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
        // The null check is needed because the adapter may not be attached yet when polling
        // starts.
        ChatTestUtil.waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() >= 2);
        Context context = RuntimeEnvironment.getApplication();
        // The on-screen count must equal the Room rows for account 1001 at A-3F, which ties what
        // is shown to what was written to the database.
        assertEquals(recycle.getAdapter().getItemCount(), (int) ChatTestUtil.db(() -> resident.getDatabase(context).pushMsgListDao().getData("1001", "A-3F").size()));
        // committee first, joined: the new-conversation button shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_edit).getVisibility());

        // the controller group comes second and is not joined yet: tapping it joins
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1000, 2000);
        // Position 1 is the controller group. Tapping it must add a chat_members record for group
        // 2 with this household's customer identity and custid.
        recycle.findViewHolderForAdapterPosition(1).itemView.performClick();
        ChatTestUtil.waitFor(() -> {
            try {
                return ChatTestUtil.store("chat_members").contains("\"group_id\":2,\"identity\":\"customer\",\"iintid\":\"1001\",\"hid\":\"A-3F\",\"custid\":\"0922333444\"");
            } catch (Exception e) {
                // An exception while reading the store counts as "not yet", so waitFor keeps
                // polling instead of failing on it.
                return false;
            }
        });
    }

    @Test
    public void aHouseholdWithNoGroupsShowsNoData() throws Exception {
        ChatTestUtil.signIn();
        // Overrides the account with iintid 2001 and another custid after signIn, so the fetch is
        // for a household with no groups. apply updates the in-memory preferences at once, so open
        // already sees these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("iintid", "2001").putString("custid", "0933222111").apply();
        Myfare_pushmsg activity = open();
        ChatTestUtil.waitFor(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // Both must hold: the no-data view is visible and the adapter has zero rows.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount() == 0);
    }

    /** A fetch that fails (expired token): the cached groups stay listed, also after a search is typed and cleared. */
    @Test
    public void cachedGroupsStayWhenFetchFails() throws Exception {
        ChatTestUtil.signIn();
        // The first screen fills the Room cache with fetched groups, so the second screen has rows
        // to fall back on.
        RecyclerView cachedList = open().findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> cachedList.getAdapter() != null && cachedList.getAdapter().getItemCount() >= 2);
        int cached = cachedList.getAdapter().getItemCount();
        // A token the server rejects makes the second screen's fetch fail. Its row count must
        // still match the first screen's cached count.
        MyfareApp.access_token = "Bearer expired";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_pushmsg.class).putExtra("msgc_no", "1");
        Myfare_pushmsg again = Robolectric.buildActivity(Myfare_pushmsg.class, intent).setup().get();
        RecyclerView groups = again.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == cached);
        // Twenty rounds of idling the main looper with 50 ms sleeps let any work that finishes
        // after the cached rows appear run before the search is typed.
        for (int i = 0; i < 20; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        EditText search = again.findViewById(R.id.search);
        search.setText("x");
        // Typing a search and then clearing it must bring back the full cached list.
        search.setText("");
        assertEquals(cached, groups.getAdapter().getItemCount());
    }

    @Test
    public void afterAPrivateChatANewConversationOffersTheCommitteesMembers_andEveryGroupHasATitle() throws Exception {
        ChatTestUtil.signIn();
        // a private chat: the committee group, a resident's avatar (its label ends with the account's digits 6-9), the member dialog's committee button
        Myfare_pushmsg list = open();
        RecyclerView groups = list.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 2);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // Row 0 is the committee group. Robolectric does not launch started activities on its own,
        // so the captured intent is used to build the detail screen.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        Myfare_pushmsgdetail detail = Robolectric.buildActivity(Myfare_pushmsgdetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView messages = detail.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> messages.getAdapter().getItemCount() >= 2);
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 4000);
        // Position 1 holds a resident's message, not the committee chair's.
        View avatar = messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_profile);
        // The click is repeated on each poll, and getLatestDialog reads the dialog from the last
        // click, until the mode buttons become visible.
        ChatTestUtil.waitFor(() -> { // the dialog shows the modes once the members are read
            avatar.performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.button5).getVisibility() == View.VISIBLE;
        });
        // Per the comment above, the label ends with digits 6-9 of custid 0933222111, which gives
        // 2111.
        assertEquals("B-5F Wu Ben Wu-2111", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button5).performClick();
        ChatTestUtil.waitFor(detail::isFinishing);
        // The started detail's title is the other member's name. It is kept so the private chat
        // can be found in the list later.
        String other = shadowOf(detail).getNextStartedActivity().getStringExtra("title");

        // the list again: every group has a title, the private chat the other member's name
        Myfare_pushmsg again = open();
        // At least three groups are expected now: the earlier two plus the new private chat.
        List<String> titles = titles(again, 3);
        // A title that is empty, or that starts with "(" and so has nothing before its bracketed
        // part, counts as untitled.
        assertFalse(titles.toString(), titles.stream().anyMatch(t -> t.isEmpty() || t.startsWith("(")));
        assertTrue(titles.toString(), titles.contains(other));

        // a new conversation offers the members of the community's committee group
        again.findViewById(R.id.img_edit).performClick();
        Myfare_pushmsgdetailadd add = Robolectric.buildActivity(Myfare_pushmsgdetailadd.class, shadowOf(again).getNextStartedActivity()).setup().get();
        ChatTestUtil.waitFor(() -> add.findViewById(R.id.recycle) != null && ((RecyclerView) add.findViewById(R.id.recycle)).getAdapter().getItemCount() > 0);
        // The regex needs a closing quote right after committee, so committee.general groups are
        // not matched.
        Matcher committee = Pattern.compile("\"id\":(\\d+),\"mode\":\"committee\"").matcher(ChatTestUtil.store("chat_groups"));
        assertTrue(committee.find());
        // Splitting on "group_id":N, gives one more piece than there are matches, so length - 1 is
        // the member count; two members give three pieces. The trailing comma stops group 1 from
        // also matching group 12.
        assertEquals(ChatTestUtil.store("chat_members").split("\"group_id\":" + committee.group(1) + ",").length - 1,
                ((RecyclerView) add.findViewById(R.id.recycle)).getAdapter().getItemCount());

        // the other member sees the private chat under the starter's name
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("iintid", "1002").putString("hid", "B-5F").putString("custid", "0933222111").apply();
        // From the other side, the same private chat must appear under the starter's name.
        assertTrue(titles(open(), 2).contains("Amy Lin"));
    }

    /** The titles of the list's rows, once it shows at least the given number of groups. */
    private static List<String> titles(Myfare_pushmsg list, int groups) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recycle);
        ChatTestUtil.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= groups);
        rows.measure(0, 0);
        // A height of 8000 px keeps every row on screen, so each position has a view holder; a
        // shorter layout would leave later positions null.
        rows.layout(0, 0, 1000, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            titles.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_title)).getText().toString());
        return titles;
    }
}
