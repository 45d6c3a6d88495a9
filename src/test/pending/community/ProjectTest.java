package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest extends CommunityTestSupport {

    static void call(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** A project push (gototype 131): the menu with its badges, the project page, an unread one read, a file opened, back closes. */
    @Test
    public void projectMenuAndPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MYFARE_MOBILE", 0);
        prefs.edit().putString("actinfo", "2").putString("actmy", "0").putString("activity_actinfo", "{\"T9\":\"1\",\"T8\":\"1\"}").commit();
        Myfare_Projectivestigation menu = Robolectric.buildActivity(Myfare_Projectivestigation.class).setup().get();
        RecyclerView rv = menu.findViewById(R.id.recycle_view);
        layout(rv);
        assertEquals("2", ((Button) rv.getChildAt(0).findViewById(R.id.unread)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals("crm_app_web/activity/index.html?type=1", page.getStringExtra("type"));

        projectInvestigation a = Robolectric.buildActivity(projectInvestigation.class, page).setup().get();
        WebView web = a.findViewById(R.id.webView1);
        assertEquals("https://portal.residence.example/crm_app_web/activity/index.html?type=1", shadowOf(web).getLastLoadedUrl());
        call(web, "clearUnread", "T9", "1");
        assertEquals("1", prefs.getString("actinfo", ""));
        call(web, "openFile", "https://service.example/web/doctype1/1/notice_water.pdf", "notice_water.pdf");
        Intent file = shadowOf(a).getNextStartedActivity();
        assertEquals(Myfare_butler_movie_2a4docket.class.getName(), file.getComponent().getClassName());
        assertTrue(file.getBooleanExtra("hide_data", false));

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.residence.example/crm_app_web/activity/index.html?type=1");
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
