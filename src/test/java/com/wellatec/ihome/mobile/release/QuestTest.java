/*
 * Tests the questionnaire screens, using the household setup and the waitFor, count and layout
 * helpers from CommunityTestSupport. The resident test seeds an unread count in xno64, opens the
 * list and waits for one row. It then checks that the count was reset to "0" and that tapping the
 * row starts the web page activity with the survey's url. The company test opens the web page as a
 * push would, with fcm and company extras, presses back and builds a new list from the started
 * intent; that list must show the company's event.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestTest extends CommunityTestSupport {

    /** Resident questionnaires (opened as MyfareQuestWebview's back does): the server's list, the badge cleared, a row opens its survey page. */
    @Test
    public void residentListOpensSurvey() {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the count is stored before the activity is built.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("xno64", "2").commit();
        MyfareQuest a = Robolectric.buildActivity(MyfareQuest.class, new Intent(app, MyfareQuest.class)).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> count(recycle) == 1);
        // Opening the list must clear the badge count: "2" before, "0" after.
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xno64", ""));
        // Rows become children only after a layout pass, so getChildAt(0) is used only after it.
        layout(recycle);
        assertEquals("Parking survey", ((TextView) recycle.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        // The state text must be the quest_done string resource.
        assertEquals(app.getString(R.string.quest_done), ((TextView) recycle.getChildAt(0).findViewById(R.id.text_state)).getText().toString());
        recycle.getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MyfareQuestWebview.class.getName(), started.getComponent().getClassName());
        assertEquals("https://portal.residence.example/questionnaire/survey/501.html", started.getStringExtra("url"));
    }

    /** A company questionnaire push (gototype 130): its page; back opens the company list, which lists the company's event. */
    @Test
    public void companyPushBackToCompanyList() {
        household();
        Context app = RuntimeEnvironment.getApplication();
        // company_id 1 selects the company whose event the company list should show.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("company_id", "1").commit();
        Intent push = new Intent(app, MyfareQuestWebview.class).putExtra("url", "https://portal.residence.example/questionnaire/event/502.html")
                .putExtra("title", "Year-end party").putExtra("desc", "").putExtra("fcm", true).putExtra("company", true);
        MyfareQuestWebview web = Robolectric.buildActivity(MyfareQuestWebview.class, push).setup().get();
        // The WebView shadow records the last loaded url, which must be the one passed in the url
        // extra.
        assertEquals("https://portal.residence.example/questionnaire/event/502.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.back).performClick();
        Intent back = shadowOf(web).getNextStartedActivity();
        // The back intent carries company true, and that same intent builds the list below.
        assertTrue(back.getBooleanExtra("company", false));
        MyfareQuest list = Robolectric.buildActivity(MyfareQuest.class, back).setup().get();
        RecyclerView recycle = list.findViewById(R.id.recycle);
        waitFor(() -> count(recycle) == 1);
        layout(recycle);
        assertEquals("Year-end party", ((TextView) recycle.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
    }
}
