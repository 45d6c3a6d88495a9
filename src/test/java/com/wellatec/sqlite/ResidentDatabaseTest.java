/*
 * Checks the Room DAOs of the resident database under Robolectric, one table group per test.
 * open() takes the database from resident.getDatabase before each test and close() calls
 * resident.destoryInstance afterwards. Every DAO call goes through bg or run, which hand it to the
 * single worker thread and wait for it to finish, so each write completes before the next read is
 * sent. Each test chains insert, query, update and delete calls and asserts on the rows that come
 * back.
 */
package com.wellatec.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.fcmSetEntity;
import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.entity.pushmsgSetEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javabeans.pushmsg_search_context;

/** The DAOs against Resident.db, opened as the app opens it; Room refuses the main thread, so calls run on a worker. */
@RunWith(RobolectricTestRunner.class)
public class ResidentDatabaseTest {
    /**
     * One thread, and every submission is awaited, so DAO calls run strictly in the order the test
     * writes them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Application app;
    private resident db;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        db = resident.getDatabase(app);
    }

    @After
    public void close() {
        // Every task has already finished here, because run and bg block on get() before
        // returning.
        resident.destoryInstance();
        worker.shutdown();
    }

    /**
     * Future.get rethrows anything the callable throws, including assertion errors, wrapped in
     * ExecutionException, so the test fails instead of losing the error on the worker.
     */
    private <T> T bg(Callable<T> c) throws Exception {
        return worker.submit(c).get();
    }

    /**
     * Same as bg for calls with no result; get() only waits and rethrows.
     */
    private void run(Runnable r) throws Exception {
        worker.submit(r).get();
    }

    @Test
    public void token_loginReplacesRow_newestFirst() throws Exception {
        // The first insert followed by deleteAll leaves only the a1 row, as the size check below
        // confirms.
        run(() -> {
            // as Myfare_startup_webview stores a login: deleteAll, then insert
            db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", "60", "Bearer old", "Bearer r0"));
            db.getAuthorizationToken().deleteAll();
            db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", "3600", "Bearer a1", "Bearer r1"));
        });
        List<authorizationTokenEntity> rows = bg(() -> db.getAuthorizationToken().getAll());
        assertEquals(1, rows.size());
        assertEquals("Bearer a1", rows.get(0).getAccess_token());
        assertEquals("3600", rows.get(0).getExpires_in());
        // This insert skips deleteAll, so two rows exist; get(0) returning a2 depends on getAll
        // putting the newest row first.
        run(() -> db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", "7200", "Bearer a2", "Bearer r2")));
        assertEquals("Bearer a2", bg(() -> db.getAuthorizationToken().getAll()).get(0).getAccess_token());
    }

    /**
     * On an empty table getMaxIndex returns 0 (asserted in the next test), so the first visitor
     * gets now_id 1.
     */
    private void addVisitor(String name) {
        // VisitorAddPerDetail "add": now_id = getMaxIndex() + 1
        db.addVisitorDao().insert(new addVisitorEntity(db.addVisitorDao().getMaxIndex() + 1, name, "09", "xx", "", "", "", "", "img", null, null, null, null));
    }

    @Test
    public void visitor_nowIdNumbering_updateSelectDelete() throws Exception {
        assertEquals(0, (int) bg(() -> db.addVisitorDao().getMaxIndex()));
        run(() -> { addVisitor("A"); addVisitor("B"); addVisitor("C"); });
        run(() -> db.addVisitorDao().updateData(2, "B2", "0911", "B1", "red", "P7", "Mazda", "ABC-1", "i1", "i2", null, null, null));
        addVisitorEntity b = bg(() -> db.addVisitorDao().getSelect(2)).get(0);
        assertEquals("B2", b.getName());
        assertEquals("ABC-1", b.getCarId());
        assertEquals("Mazda", b.getCarLabel());
        assertEquals("i2", b.getImage2());
        assertEquals("A", bg(() -> db.addVisitorDao().getSelect(1)).get(0).getName());
        // After deleting 2 the ids are 1 and 3, so the maximum is 3 and D gets 4; freed ids are
        // not reused.
        run(() -> { db.addVisitorDao().delete(2); addVisitor("D"); });
        List<addVisitorEntity> all = bg(() -> db.addVisitorDao().getAll());
        assertEquals(Arrays.asList(1, 3, 4), Arrays.asList(all.get(0).getNow_id(), all.get(1).getNow_id(), all.get(2).getNow_id()));
        assertEquals("D", all.get(2).getName());
        run(() -> db.addVisitorDao().deleteAll());
        assertTrue(bg(() -> db.addVisitorDao().getAll()).isEmpty());
    }

    /**
     * Only the group id, household id, mode, join flag, badge and date vary; every row shares
     * iintid "i1".
     */
    private static pushMsgListEntity group(String gid, String hid, String mode, Boolean join, int badge, String date) {
        return new pushMsgListEntity("2024-01-01 10:00:00", 1, gid, "i1", hid, mode, "[]", 0, true, join, "", "", badge, "hi", date, "");
    }

    @Test
    public void pushMsgList_householdFilter_latestFirst_refetchReplaces() throws Exception {
        run(() -> db.pushMsgListDao().insertDesc(Arrays.asList(
                group("1", "h1", "general", null, 0, "2024-01-02 08:00:00"),
                group("2", "h1", "committee", true, 1, "2024-01-03 08:00:00"),
                group("3", "h2", "general", true, 0, "2024-01-04 08:00:00"))));
        // pushMsgThread: getData(pref iintid, pref hid)
        List<pushMsgListEntity> rows = bg(() -> db.pushMsgListDao().getData("i1", "h1"));
        // Group 3 belongs to household h2 and is left out; group 2 comes first because its date,
        // 01-03, is later than group 1's 01-02.
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(0).getGroup_id());
        assertEquals(Boolean.TRUE, rows.get(0).getIs_join());
        assertNull(rows.get(1).getIs_join());
        // Re-inserting group 1 replaces its row rather than adding one (the count stays 2), and
        // its newer date moves it to the front with badge 5.
        run(() -> db.pushMsgListDao().insertDesc(Arrays.asList(group("1", "h1", "general", false, 5, "2024-01-05 08:00:00"))));
        rows = bg(() -> db.pushMsgListDao().getData("i1", "h1"));
        assertEquals(2, rows.size());
        assertEquals(5, rows.get(0).getBadge());
        // The entity passed here matches the stored group 2 only in group id and household, with
        // blank mode and date, yet the row is removed.
        run(() -> db.pushMsgListDao().delete(group("2", "h1", "", null, 0, "")));
        assertEquals(1, bg(() -> db.pushMsgListDao().getData("i1", "h1")).size());
    }

    /**
     * Every message has owner custid "c1", iintid "i1" and household "h1"; the sender's member id
     * is "u" plus the sender custid.
     */
    private static pushMsgDescEntity msg(int id, String gid, String fromCustid, String text, String date) {
        return new pushMsgDescEntity("", id, "i1", "c1", gid, "customer", "i9", fromCustid, "group", "", 0, "h1", "u" + fromCustid,
                "", "", "", "text", text, "", "", 0, 0, 0, "", date, 0, 0, 0, 0, 0);
    }

    @Test
    public void pushMsgDesc_groupMessagesPagedAndSearched() throws Exception {
        final pushMsgDescEntity last = msg(3, "7", "c2", "hello again", "2024-02-02 09:00:00");
        last.setNext("p2");
        run(() -> db.pushMsgDescDao().insertDesc(Arrays.asList(msg(2, "7", "c1", "Hello", "2024-02-01 09:00:00"),
                msg(1, "7", "c2", "first", "2024-02-01 08:00:00"), last, msg(4, "8", "c2", "hello", "2024-02-03 09:00:00"))));
        // pushMsgDescThread: getData(group_id, pref custid, pref iintid, page)
        List<pushMsgDescEntity> rows = bg(() -> db.pushMsgDescDao().getData("7", "c1", "i1", 0));
        // Page 0 gives the three group-7 messages oldest first: id 1 (Feb 1 08:00), id 2 (Feb 1
        // 09:00), id 3 (Feb 2). Id 4 is in group 8.
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).getId());
        assertEquals("p2", rows.get(2).getNext());
        // With page 2 only ids 2 and 3 come back, so the page argument narrows the result.
        rows = bg(() -> db.pushMsgDescDao().getData("7", "c1", "i1", 2));
        assertEquals(Arrays.asList(2, 3), Arrays.asList(rows.get(0).getId(), rows.get(1).getId()));
        // The custid argument filters on the owner, so an owner with no messages gets an empty
        // list.
        assertTrue(bg(() -> db.pushMsgDescDao().getData("7", "c9", "i1", 0)).isEmpty());
        // The two Feb 1 messages collapse into one date; Feb 3 belongs to group 8 and is left out.
        assertEquals(Arrays.asList("2024-02-01", "2024-02-02"), bg(() -> db.pushMsgDescDao().date("7", "c1", "i1")));
        // "Hello" (id 2) and "hello again" (id 3) both match, so the match ignores case; the newer
        // id 3 is listed first.
        List<pushmsg_search_context.search_context> found = bg(() -> db.pushMsgDescDao().search_desc("7", "c1", "i1", "hello"));
        assertEquals(2, found.size());
        assertEquals(3, found.get(0).getId());
        // Only messages sent by c2 in group 7 are searched: "first" does not match and id 4 is in
        // group 8, which leaves id 3.
        found = bg(() -> db.pushMsgDescDao().search_member_desc("c2", "i9", "h1", "hello", "7"));
        assertEquals(1, found.size());
        assertEquals("hello again", found.get(0).getContext());
        last.setIs_read(1);
        // updateUsers writes is_read back to the stored row; the delete removes id 1 even though
        // its text and date are blank.
        run(() -> { db.pushMsgDescDao().updateUsers(last); db.pushMsgDescDao().delete(msg(1, "7", "", "", "")); });
        rows = bg(() -> db.pushMsgDescDao().getData("7", "c1", "i1", 0));
        // Ids 2 and 3 remain, and rows.get(1) is id 3, now read.
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(1).getIs_read());
    }

    private static pushMsgMemberListEntity member(int mid, int gid, String custid, String hid, String name) {
        return new pushMsgMemberListEntity(mid, gid, "customer", "i1", hid, custid, "", name, "", "", null);
    }

    @Test
    public void pushMsgMember_groupSelfAndSearch() throws Exception {
        run(() -> db.pushMsgMemberListDao().insertMember(Arrays.asList(member(11, 7, "c1", "h1", "Me"),
                member(12, 7, "c2", "h2", "Lin"), member(13, 7, "c3", "h3", "Chen"), member(21, 8, "c1", "h1", "Me"))));
        // Member 21 is in group 8, so group 7 has three members.
        assertEquals(3, bg(() -> db.pushMsgMemberListDao().getData(7)).size());
        // pushMsgMemberThread: getData_remove_self(group_id, custid, iintid)
        List<pushMsgMemberListEntity> others = bg(() -> db.pushMsgMemberListDao().getData_remove_self(7, "c1", "i1"));
        // c1 is the caller, so only c2 and c3 are left.
        assertEquals(Arrays.asList("c2", "c3"), Arrays.asList(others.get(0).getCustid(), others.get(1).getCustid()));
        // Myfare_pushmsg: getSelfData(custid, iintid, hid)
        assertEquals(2, bg(() -> db.pushMsgMemberListDao().getSelfData("c1", "i1", "h1")).size());
        // The group id is passed as a string here, unlike getData; c1's row in group 8 is member
        // 21.
        assertEquals(21, bg(() -> db.pushMsgMemberListDao().getGroup_member_id("c1", "i1", "h1", "8")).get(0).getGroup_member_id());
        // "li" matches only "Lin".
        assertEquals("c2", bg(() -> db.pushMsgMemberListDao().searchMemberData(7, "li")).get(0).getCustid());
        // This entity has member id 0 and a blank household, yet it still removes c2 from group 7.
        run(() -> db.pushMsgMemberListDao().delete(member(0, 7, "c2", "", "")));
        assertEquals(2, bg(() -> db.pushMsgMemberListDao().getData(7)).size());
    }

    @Test
    public void pushmsgSet_saveTwiceKeepsOneRowPerSlot() throws Exception {
        final List<pushmsgSetEntity> data = new ArrayList<>(Arrays.asList(new pushmsgSetEntity("Mon", "08:00", "09:00", "c1"),
                new pushmsgSetEntity("Tue", "10:00", "11:00", "c1")));
        // the same slot twice in one insert
        data.add(new pushmsgSetEntity("Mon", "08:00", "09:00", "c1"));
        // The duplicate Monday slot inside one insert ends up as a single row.
        run(() -> { db.pushmsgSetDao().deleteAll(); db.pushmsgSetDao().insert(data); });
        assertEquals(2, bg(() -> db.pushmsgSetDao().getAll()).size());
        assertEquals("10:00", bg(() -> db.pushmsgSetDao().getWeek("Tue")).get(0).getStarttime());
        // deleteAll returns the number of rows removed: 2 after the duplicate collapsed.
        assertEquals(2, (int) bg(() -> db.pushmsgSetDao().deleteAll()));
        // delete("c1") removes every slot of that customer, so the table is empty.
        run(() -> { db.pushmsgSetDao().insert(data); db.pushmsgSetDao().delete("c1"); });
        assertTrue(bg(() -> db.pushmsgSetDao().getAll()).isEmpty());
    }

    @Test
    public void fcmSetAndAnnouncements() throws Exception {
        // Both rows are named "chat" and only one survives; its value is false, so the later row
        // wins.
        run(() -> db.fcmSetDao().insert(Arrays.asList(new fcmSetEntity("chat", true), new fcmSetEntity("chat", false))));
        List<fcmSetEntity> fcm = bg(() -> db.fcmSetDao().getAll());
        assertEquals(1, fcm.size());
        assertEquals(Boolean.FALSE, fcm.get(0).getOpen());
        run(() -> db.pushMsgAnnDao().insertAnnounce(Arrays.asList(
                new pushMsgAnnounceEntity(7, "t1", "c", "h1", "", "", "c1", "", "", null),
                new pushMsgAnnounceEntity(7, "t2", "c", "h1", "", "", "c1", "", "", 1),
                new pushMsgAnnounceEntity(8, "t3", "c", "h1", "", "", "c1", "", "", 1))));
        List<pushMsgAnnounceEntity> ann = bg(() -> db.pushMsgAnnDao().getAnnounce(7));
        // t3 belongs to group 8; for group 7, t2 (inserted second) is listed before t1.
        assertEquals(Arrays.asList("t2", "t1"), Arrays.asList(ann.get(0).getAnnTitle(), ann.get(1).getAnnTitle()));
        assertNull(ann.get(1).getStatus());
        final pushMsgAnnounceEntity first = ann.get(1), second = ann.get(0);
        first.setStatus(0);
        // The status change on t1 is written back, and t2 is deleted, which leaves one
        // announcement.
        run(() -> { db.pushMsgAnnDao().updateAnnounce(first); db.pushMsgAnnDao().delete(second); });
        ann = bg(() -> db.pushMsgAnnDao().getAnnounce(7));
        assertEquals(1, ann.size());
        assertEquals(Integer.valueOf(0), ann.get(0).getStatus());
        run(() -> { db.fcmSetDao().deleteAll(); db.pushMsgAnnDao().deleteAll(); });
        assertTrue(bg(() -> db.fcmSetDao().getAll()).isEmpty());
        // deleteAll also cleared group 8, not just the group queried above.
        assertTrue(bg(() -> db.pushMsgAnnDao().getAnnounce(8)).isEmpty());
    }

    @Test
    public void clearAllTables_emptiesTheFile() throws Exception {
        run(() -> {
            db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", "1", "Bearer a", "Bearer r"));
            addVisitor("A");
            db.pushMsgListDao().insertDesc(Arrays.asList(group("1", "h1", "general", true, 0, "")));
            db.pushmsgSetDao().insert(Arrays.asList(new pushmsgSetEntity("Mon", "08:00", "09:00", "c1")));
        });
        // The DAOs write to a real file named Resident.db in the app's database directory.
        assertTrue(app.getDatabasePath("Resident.db").isFile());
        // Myfare_startup_webview clears the database on a fresh login
        run(() -> db.clearAllTables());
        assertTrue(bg(() -> db.getAuthorizationToken().getAll()).isEmpty());
        assertTrue(bg(() -> db.addVisitorDao().getAll()).isEmpty());
        assertTrue(bg(() -> db.pushMsgListDao().getData("i1", "h1")).isEmpty());
        assertTrue(bg(() -> db.pushmsgSetDao().getAll()).isEmpty());
        // With the visitor table empty the maximum index is 0 again, so the next visitor would get
        // now_id 1.
        assertEquals(0, (int) bg(() -> db.addVisitorDao().getMaxIndex()));
    }
}
