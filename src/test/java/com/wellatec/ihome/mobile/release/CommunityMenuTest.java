/*
 * Checks two tile menus built on RecyclerViews. Each tile shows a badge count taken from the
 * MYFARE prefs and opens a screen with specific extras. The tests write the counters first, build
 * the menu and find tiles by their title text through tile. Started intents queue in order, so
 * each click's intent is taken before the next click.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityMenuTest extends CommunityTestSupport {

    /**
     * Lays the list out first because only attached children are searched; a title with no
     * attached tile throws an AssertionError.
     */
    static View tile(RecyclerView rv, String title) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.text_title)).getText().toString().equals(title)) return rv.getChildAt(i);
        }
        throw new AssertionError("no tile " + title);
    }

    /** The community menu: each tile's badge from the home screen's counters, tiles open their screens, back goes home. */
    @Test
    public void communityMenu() {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // The td_menu_3 tile is expected to show "4", which matches actinfo 1 plus actmy 3 stored
        // here.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xno56", "2").putString("actinfo", "1").putString("actmy", "3").commit();
        Myfare_comm_tao a = Robolectric.buildActivity(Myfare_comm_tao.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        String[] docs = app.getResources().getStringArray(R.array.comm_doc_types);
        // docs[5] is the sixth document type; clicking it sends dtype "6", one more than its array
        // index.
        assertEquals("2", ((Button) tile(rv, docs[5]).findViewById(R.id.unread)).getText().toString());
        assertEquals("4", ((Button) tile(rv, app.getString(R.string.td_menu_3)).findViewById(R.id.unread)).getText().toString());
        tile(rv, docs[5]).performClick();
        Intent doc = shadowOf(a).getNextStartedActivity();
        assertEquals(Myfare_comm_webdoc.class.getName(), doc.getComponent().getClassName());
        assertEquals("6", doc.getStringExtra("dtype"));
        // comid comes from the "1" that household() stored.
        assertEquals("1", doc.getStringExtra("comid"));
        tile(rv, app.getString(R.string.公設預約)).performClick();
        assertEquals(Myfare_comm_webpublic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Back must start the home screen, which the check below reads from the started-activity
        // queue.
        a.findViewById(R.id.back).performClick();
        assertEquals(MyfareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The share menu: badges and the company questionnaire list, shared facilities, culture's activity page. */
    @Test
    public void shareMenu() {
        // household() is not called here; only the two badge counters are written.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xno65", "5").putString("xnoShareNews", "2").commit();
        Myfare_td_tao a = Robolectric.buildActivity(Myfare_td_tao.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        View quest = tile(rv, app.getString(R.string.問卷調查));
        assertEquals("5", ((Button) quest.findViewById(R.id.unread)).getText().toString());
        assertEquals("2", ((Button) tile(rv, app.getString(R.string.最新消息)).findViewById(R.id.unread)).getText().toString());
        quest.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("company", false));
        tile(rv, app.getString(R.string.共享公設)).performClick();
        assertEquals(Myfare_comm_webpublic_td.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tile(rv, app.getString(R.string.td_menu_3)).performClick();
        // The culture tile passes its page path in the type extra.
        assertEquals("/index.html", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }
}
