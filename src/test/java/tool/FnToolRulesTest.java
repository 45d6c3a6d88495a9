package tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FnToolRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

    // Mail date search and the news filter: range ends are inclusive; the filter sends unpadded dates.
    // Weekly visitor reservations send ISO weekdays (Sunday = "7").
    @Test
    public void dateRangeAndWeekday() {
        assertTrue(FnToolTime.isDate2Bigger("2024-1-5", "2024-01-05"));
        assertTrue(FnToolTime.isDate2Bigger("2024-01-05", "2024-01-06 10:00:00"));
        assertFalse(FnToolTime.isDate2Bigger("2024-01-06", "2024-01-05"));
        assertFalse(FnToolTime.isDate2Bigger("", "2024-01-05"));
        assertEquals("7", FnToolTime.dateToWeek("2024-01-07"));
        assertEquals("1", FnToolTime.dateToWeek("2024-01-08"));
    }

    // MapsActivity/MyFirebaseMessagingService read the stored GPS state through FnGetGPSData: never null,
    // and a key only when it was stored (so MapsActivity falls back to its own eventID).
    @Test
    public void gpsDataOnlyStoredKeysAndClear() throws Exception {
        JSONObject empty = FnToolString.FnGetGPSData(context);
        assertEquals(0, empty.length());

        settings.edit().putBoolean("gpsServiceUrgent", true).putString("eventID", "42").putString("gps_uuid", "u-1").commit();
        JSONObject data = FnToolString.FnGetGPSData(context);
        assertTrue(data.getBoolean("gpsServiceUrgent"));
        assertEquals("42", data.getString("eventID"));
        assertFalse(data.has("gpsService"));

        FnToolString.FnClearGPS(context);
        data = FnToolString.FnGetGPSData(context);
        assertFalse(data.getBoolean("gpsServiceUrgent"));
        assertEquals("", data.getString("gps_uuid"));
    }

    // The launcher badge is the sum of the menu's unread counters; visitor marks of reservations the
    // server no longer lists are dropped from visit/visit_arrive and from the visitor count xno62.
    @Test
    public void unreadTotalAndStaleVisitorMarks() {
        settings.edit().putString("xno1", "2").putString("xno3", "1").putString("xno6", "x")
                .putString("xno6_detail", "{\"a\":\"5\"}").putString("xno62", "4")
                .putString("visit", "{\"11\":\"2\",\"12\":\"1\"}").putString("visit_arrive", "{\"13\":\"1\"}").commit();
        assertEquals("7", FnToolString.FnTotalOperationUnread(context));

        FnToolString.FnClearVisitorRead(context, Arrays.asList("11"), Collections.<String>emptyList());

        assertEquals("2", settings.getString("xno62", ""));
        assertEquals("{\"11\":\"2\"}", settings.getString("visit", ""));
        assertEquals("{}", settings.getString("visit_arrive", ""));
        assertEquals("5", FnToolString.FnTotalOperationUnread(context));
    }
}
