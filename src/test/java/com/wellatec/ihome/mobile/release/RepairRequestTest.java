/*
 * Tests the repair request screens, each built from the intent its caller would send. Covered are
 * the menu with its unread badge and optional public-area cell, the public list, submitting a form
 * with a picked file, the detail page with replies and equipment, and deleting one's own reply.
 * Also covered are scrolling replies with and without pictures followed by a reload, and replying
 * with two camera photos. Before every test, setUp initialises the utility library with the
 * application and sets up the household. Stored state is checked with RepairTestSupport.store,
 * which returns a JsonArray per collection name, and find, which returns the record whose field
 * has a given value or null.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.RepairTestSupport.find;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.store;
import static com.wellatec.ihome.mobile.release.RepairTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Repair requests: menu, list, submit, detail, delete own reply, reply - each started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class RepairRequestTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Utils.init gets the application before any activity is built.
        com.blankj.utilcode.util.Utils.init(app);
        RepairTestSupport.household();
    }

    /** Page 0's list (page 1, the equipment, uses the same layout). */
    private static RecyclerView detailList(Myfare_repair_descript d) {
        for (androidx.fragment.app.Fragment f : d.getSupportFragmentManager().getFragments())
            if (f instanceof Myfare_repair_fragment_recycle) return f.getView().findViewById(R.id.recycle);
        return null;
    }

    /** The laid-out row showing text; the list is laid out tall enough to hold every row. */
    private static View rowWithText(RecyclerView rv, int textId, String text) {
        return rowWithText(rv, textId, text, 4000);
    }

    /** The row showing text, the list laid out height pixels tall. */
    private static View rowWithText(RecyclerView rv, int textId, String text, int height) {
        // Exact 480-wide, height-high measure specs decide how many rows fit: only rows inside
        // that window become children, so a row outside it is reported as null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, height);
        // Only attached children are scanned, not adapter positions, so the returned view is
        // whichever recycled row shows the text right now.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void menu_showsUnreadBadgeAndOpensList() {
        // the main menu's repair cell starts the menu without extras
        Myfare_repair_tao tao = Robolectric.buildActivity(Myfare_repair_tao.class, new Intent(app, Myfare_repair_tao.class)).setup().get();
        RecyclerView rv = tao.findViewById(R.id.recycle_view);
        // Runs queued main-looper work so the menu cells are bound before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) rv.getChildAt(0).findViewById(R.id.unread)).getText().toString());
        // The third cell is the public-area one, hidden when the committee title is absent.
        assertEquals(View.GONE, rv.getChildAt(2).getVisibility()); // no committee title: no public-area tracking
        rv.getChildAt(0).findViewById(R.id.image_icon).performClick();
        assertEquals(Myfare_repair_list.class.getName(), shadowOf(tao).getNextStartedActivity().getComponent().getClassName());
    }

    /** After a login the home's user-info reload stores the community's committee: the menu offers public-area tracking. */
    @Test
    public void menuAfterLogin_opensPublicTracking() throws Exception {
        LoginTestUtil.signIn("0922333444", "pass1234");
        LoginTestUtil.home();
        // Built without an intent, as the menu is started in the login case.
        Myfare_repair_tao tao = Robolectric.buildActivity(Myfare_repair_tao.class).setup().get();
        RecyclerView rv = tao.findViewById(R.id.recycle_view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the login and the home's reload, the third cell is visible.
        assertEquals(View.VISIBLE, rv.getChildAt(2).getVisibility());
        rv.getChildAt(2).findViewById(R.id.image_icon).performClick();
        Intent next = shadowOf(tao).getNextStartedActivity();
        assertEquals(Myfare_repair_list.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("public", false));
    }

    @Test
    public void publicList_showsCommunityRequestsAndOpensDetail() throws Exception {
        Intent intent = new Intent(app, Myfare_repair_list.class).putExtra("public", true);
        Myfare_repair_list list = Robolectric.buildActivity(Myfare_repair_list.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycle);
        // Each poll lays the list out again. The same lookup is then repeated to get the row to
        // click.
        waitFor(() -> rowWithText(rv, R.id.title, "B棟電梯異音") != null);
        rowWithText(rv, R.id.title, "B棟電梯異音").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Myfare_repair_descript.class.getName(), next.getComponent().getClassName());
        // The detail is opened for request id 1, flagged as public.
        assertEquals("1", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("public", false));
    }

    @Test
    public void submit_postsFormWithAttachment() throws Exception {
        // after a login the menu's 我要報修 hands on the household password, decoded
        LoginTestUtil.signIn("0922333444", "pass1234");
        Myfare_repair_tao tao = Robolectric.buildActivity(Myfare_repair_tao.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RecyclerView) tao.findViewById(R.id.recycle_view)).getChildAt(1).findViewById(R.id.image_icon).performClick();
        Intent intent = shadowOf(tao).getNextStartedActivity();
        // The menu passes the household password decoded as h1001.
        assertEquals("h1001", intent.getStringExtra("password"));
        Myfare_repair_add add = Robolectric.buildActivity(Myfare_repair_add.class, intent).setup().get();
        // The hid field is pre-filled with household A-3F.
        assertEquals("A-3F", ((EditText) add.findViewById(R.id.hid)).getText().toString());
        ((EditText) add.findViewById(R.id.input_title)).setText("門口燈+開關壞了");
        ((EditText) add.findViewById(R.id.input_descript)).setText("一樓門口燈不亮");
        ((EditText) add.findViewById(R.id.input_location)).setText("A棟一樓");
        ((RadioButton) add.findViewById(R.id.RadioButton_private)).setChecked(true);

        Uri doc = Uri.parse("content://com.example.docs/document/report.pdf");
        // Fixed bytes are registered for the content uri, so the activity can read the picked
        // document through the content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("pdf-bytes".getBytes(StandardCharsets.UTF_8)));
        add.findViewById(R.id.take_file).performClick();
        // The picker's started intent is answered directly with RESULT_OK and the document uri as
        // its data.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(doc));

        add.findViewById(R.id.send).performClick();
        // The alert shown after send marks the submission as finished before the store is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonObject post = find(store("rsc_posts"), "f_title", "門口燈+開關壞了");
        assertNotNull(post);
        // The stored post must have f_type 5, p_userid 1001 and an f_attach field.
        assertEquals("5", post.get("f_type").getAsString());
        assertEquals("1001", post.get("p_userid").getAsString());
        assertTrue(post.has("f_attach"));
    }

    @Test
    public void detail_showsPostRepliesAndEquipment() throws Exception {
        // as Myfare_repair_response's back button starts it
        Intent intent = new Intent(app, Myfare_repair_descript.class).putExtra("id", "1");
        Myfare_repair_descript d = Robolectric.buildActivity(Myfare_repair_descript.class, intent).setup().get();
        TextView title = d.findViewById(R.id.title);
        waitFor(() -> "B棟電梯異音".equals(title.getText().toString()));
        assertEquals("B棟電梯", ((TextView) d.findViewById(R.id.place)).getText().toString());
        RecyclerView rv = detailList(d);
        waitFor(() -> rowWithText(rv, R.id.reply, "已通知廠商檢修") != null);
        assertNotNull(rowWithText(rv, R.id.text_reply, "電梯運轉時有異音"));
        // device_List is static, so it is read from the class; its first entry's name must be the
        // equipment name.
        assertEquals("電梯", Myfare_repair_fragment_recycle.device_List.get(0).get("name"));
    }

    @Test
    public void deleteOwnReply_removesItOnServer() throws Exception {
        Intent intent = new Intent(app, Myfare_repair_descript.class).putExtra("id", "1");
        Myfare_repair_descript d = Robolectric.buildActivity(Myfare_repair_descript.class, intent).setup().get();
        RecyclerView rv = detailList(d);
        waitFor(() -> rowWithText(rv, R.id.reply, "我家也聽到異音") != null);
        rowWithText(rv, R.id.reply, "已通知廠商檢修").performClick(); // not own: nothing asked
        // A reply by another user opens no dialog, so the latest dialog stays null.
        assertNull(ShadowDialog.getLatestDialog());
        rowWithText(rv, R.id.reply, "我家也聽到異音").performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> rowWithText(rv, R.id.reply, "我家也聽到異音") == null);
        JsonArray replies = store("rsc_replies");
        // Only the own reply is gone from the store; the other reply is still there.
        assertNull(find(replies, "f_content", "我家也聽到異音"));
        assertNotNull(find(replies, "f_content", "已通知廠商檢修"));
    }

    /** A short list of replies with and without pictures: a row shown again for a reply without pictures shows none.
     *  Then the reload after a delete, which the page can't read to the end (an equipment record without its info), shows the replies left. */
    @Test
    public void scrolledRepliesAndUnreadableReload() throws Exception {
        JsonObject post = new JsonObject(); // a post of its own: the record the page can't read stays on the server
        post.addProperty("comid", "1");
        post.addProperty("f_type", "5");
        // System.nanoTime makes the title unique, so find picks this post among those added by
        // other tests.
        post.addProperty("f_title", "陽台門卡住 " + System.nanoTime());
        post.addProperty("p_userid", "1001");
        post.add("f_pics", new JsonArray());
        MyfareActivityTest.add("rsc_posts", post);
        // The store assigns the id, so it is read back by the unique title.
        String id = find(store("rsc_posts"), "f_title", post.get("f_title").getAsString()).get("id").getAsString();
        JsonObject withPicture = reply(id, "照片在這", 0);
        // Only this reply has a picture; the eight others keep the empty f_pics that reply sets.
        withPicture.add("f_pics", JsonParser.parseString("[\"https://service.example/laravel-push/storage/files/1/harbor_white.png\"]"));
        MyfareActivityTest.add("rsc_replies", withPicture);
        // Minutes 1 to 8 give distinct dates, 10:11:00 to 10:18:00, after the picture reply's
        // 10:10:00.
        for (int i = 1; i <= 8; i++) MyfareActivityTest.add("rsc_replies", reply(id, "沒有照片 " + i, i));
        Myfare_repair_descript d = Robolectric.buildActivity(Myfare_repair_descript.class, new Intent(app, Myfare_repair_descript.class).putExtra("id", id)).setup().get();
        RecyclerView rv = detailList(d);
        View[] row = new View[1];
        // Picasso hands its results over in batches, after a delay on the clock that the main looper advances
        for (int i = 0; i < 150 && ((row[0] = shortRowWithText(rv, "照片在這")) == null || ((ImageView) row[0].findViewById(R.id.ima_1)).getDrawable() == null); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Thread.sleep(100);
        }
        assertNotNull(((ImageView) row[0].findViewById(R.id.ima_1)).getDrawable());
        int checked = 0;
        // Twelve 300 px scrolls through a 400 px window make the list recycle rows. Every visible
        // reply whose text starts with the no-picture prefix must show no drawable in ima_1.
        for (int step = 0; step < 12; step++) {
            rv.scrollBy(0, 300);
            // Called with an empty text only for its measure and layout; the result is ignored.
            shortRowWithText(rv, "");
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView text = rv.getChildAt(i).findViewById(R.id.reply);
                if (text != null && text.getText().toString().startsWith("沒有照片")) {
                    checked++;
                    assertNull(text.getText().toString(), ((ImageView) rv.getChildAt(i).findViewById(R.id.ima_1)).getDrawable());
                }
            }
        }
        // This guards against passing when no no-picture row was ever checked.
        assertTrue(checked > 0);

        JsonObject equip = new JsonObject();
        equip.addProperty("rsc_id", id);
        equip.add("e_pics", new JsonArray());
        equip.add("e_components", new JsonArray());
        // An equipment record with empty pics and components is added now, so the reload after the
        // delete meets a record the page cannot read to the end.
        MyfareActivityTest.add("rsc_equips", equip);
        // Scrolls to the last position so the last reply, minute 18, is laid out in the short
        // window.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> (row[0] = shortRowWithText(rv, "沒有照片 8")) != null);
        row[0].performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shortRowWithText(rv, "沒有照片 8") == null);
        assertNull(shortRowWithText(rv, "沒有照片 8"));
        // Reply 7 must still be shown after the reload, proving the remaining replies are listed.
        assertNotNull(shortRowWithText(rv, "沒有照片 7"));
        assertNull(find(store("rsc_replies"), "f_content", "沒有照片 8"));
    }

    /**
     * Every reply comes from user 1001 at A-3F; with this, the reply-8 deletion above succeeds.
     */
    private static JsonObject reply(String postId, String content, int minute) {
        JsonObject r = new JsonObject();
        r.addProperty("rsc_id", postId);
        r.addProperty("f_content", content);
        r.addProperty("p_from", "A-3F");
        r.addProperty("p_email", "amy@mail.example");
        r.addProperty("p_userid", "1001");
        // Traced: minute 0 gives 10:10:00 and minute 8 gives 10:18:00.
        r.addProperty("c_date", "2026-12-05 10:" + (10 + minute) + ":00");
        r.add("f_pics", new JsonArray());
        return r;
    }

    /** The row showing this reply text, the list laid out in a short window (a few rows at a time). */
    private static View shortRowWithText(RecyclerView rv, String text) {
        return rowWithText(rv, R.id.reply, text, 400);
    }

    @Test
    public void reply_withTwoCameraPhotos_uploadsBothPhotos() throws Exception {
        // Permissions are granted before the activity is built, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as the detail's reply footer starts it
        Intent intent = new Intent(app, Myfare_repair_response.class).putExtra("rsc_id", "1");
        Myfare_repair_response r = Robolectric.buildActivity(Myfare_repair_response.class, intent).setup().get();
        for (String photo : new String[] {"first-photo", "second-photo"}) {
            r.findViewById(R.id.take_camera).performClick();
            Intent camera = shadowOf(r).getNextStartedActivity();
            // The test writes each photo's bytes to the camera intent's EXTRA_OUTPUT uri itself,
            // then answers that intent with RESULT_OK.
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
                os.write(photo.getBytes(StandardCharsets.UTF_8));
            }
            shadowOf(r).receiveResult(camera, Activity.RESULT_OK, new Intent());
            Thread.sleep(5);
        }
        ((EditText) r.findViewById(R.id.input_descript)).setText("附兩張照片");
        r.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        JsonObject reply = find(store("rsc_replies"), "f_content", "附兩張照片");
        // Both photos must end up in the reply's f_pics.
        assertEquals(2, reply.getAsJsonArray("f_pics").size());
        JsonArray files = store("files");
        String[] data = new String[2];
        for (int i = 0; i < 2; i++) {
            String url = reply.getAsJsonArray("f_pics").get(i).getAsString();
            data[i] = find(files, "id", url.split("/")[6]).get("base64").getAsString();
        }
        // Different base64 data proves each upload holds its own photo rather than the same file
        // twice.
        assertNotEquals(data[0], data[1]);

        // The alert's positive button leads back to the detail page for request 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent back = shadowOf(r).getNextStartedActivity();
        assertEquals(Myfare_repair_descript.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("id"));
    }
}
