/*
 * Opens ActivityNewsList with the "fcm" extra and waits for its RecyclerView to fill from the
 * server. The first test then follows the filter round trip: the list starts ActivityNewsFilter
 * with its category names, the filter returns the chosen category, and the list shows only
 * matching items once it gets that result. The second test signs in through LoginTestUtil and
 * loads the home before the list, so the company the list asks for comes from the login flow
 * rather than from preferences set by hand.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.wellatec.sqlite.resident;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Test
    public void newsAreListedAfterAHouseholdSwitch_andFilteredByCategory() throws Exception {
        ChatTestUtil.signIn();
        // changeFamily stores ShareNews "0" for a household that has none
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit()
                .putString("company_id", "1").putString("comid", "1").putString("ShareNews", "0").apply();
        ActivityNewsList activity = Robolectric.buildActivity(ActivityNewsList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNewsList.class).putExtra("fcm", true)).setup().get();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        // All three news items are listed before any filter is applied.
        ChatTestUtil.waitFor(() -> recycle.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.textFilter).performClick();
        Intent toFilter = shadowOf(activity).getNextStartedActivity();
        // The list hands the filter its categories in this order.
        assertEquals(new ArrayList<>(Arrays.asList("公告", "活動")), toFilter.getStringArrayListExtra("type"));

        ActivityNewsFilter filter = Robolectric.buildActivity(ActivityNewsFilter.class, toFilter).setup().get();
        // Index 2 is the entry the result below expects to be "活動".
        filter.spinnerType.setSelectedIndex(2);
        filter.findViewById(R.id.textSearch).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("活動", result.getStringExtra("type"));

        // receiveResult delivers the filter's answer to the list, which drops from three items to
        // the one "活動" item.
        shadowOf(activity).receiveResult(toFilter, Activity.RESULT_OK, result);
        assertEquals(1, recycle.getAdapter().getItemCount());
    }

    /** After a login the home's user-info reload stores the household's company, whose news the list asks for. */
    @Test
    public void loginStoresTheCompanyWhoseNewsAreListed() throws Exception {
        LoginTestUtil.signIn("0922333444", "pass1234");
        LoginTestUtil.home();

        ActivityNewsList activity = Robolectric.buildActivity(ActivityNewsList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNewsList.class).putExtra("fcm", true)).setup().get();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        // Any non-empty list is enough here; the point is that the company stored by the login
        // flow yields news.
        ChatTestUtil.waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() > 0);
        // The database singleton is dropped here because this class has no @After doing it.
        resident.destoryInstance();
    }
}
