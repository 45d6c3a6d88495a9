/*
 * Tags each device calendar event this app adds with the package in CUSTOM_APP_PACKAGE and the web
 * activity id in CUSTOM_APP_URI, so the events can be removed all at once or one by one without
 * touching the user's own events. Inserts go to the first visible calendar the provider lists with
 * at least contributor access. Errors are printed and swallowed, so callers get no failure signal.
 */
package tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 裝置行事曆: 本 App 加入的活動 (CUSTOM_APP_PACKAGE = 本 App) 整批刪除後再依網頁清單重新加入, 或依 theid 刪除一筆.
 */
public class FnToolCalendarAPP {

    /**
     * Removes every event this package added, across all calendars; without calendar write
     * permission the SecurityException is caught and nothing is deleted.
     */
    public static void deleteCalendarEvent(Context context) {
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_PACKAGE + "=?", new String[]{context.getPackageName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只刪除網頁活動 theid 的那一筆 (addCalendarEvent 把 theid 存在 CUSTOM_APP_URI)
    public static void deleteCalendarEvent(Context context, String theid) {
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_PACKAGE + "=? AND " + CalendarContract.Events.CUSTOM_APP_URI + "=?",
                    new String[]{context.getPackageName(), theid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addCalendarEvent(Context context, String title, String desc, long start, long end, String theid) {
        ContentResolver cr = context.getContentResolver();
        // -1 means no writable calendar was found, and the event is then silently not added.
        long calendarId = -1;
        try (Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + "=? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            // Only the first matching row is used, whichever calendar the provider returns first.
            if (c != null && c.moveToFirst()) calendarId = c.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (calendarId < 0) return;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        // start and end are epoch milliseconds, the unit DTSTART and DTEND expect.
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        // The provider requires EVENT_TIMEZONE on insert; the device's current zone ID is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        values.put(CalendarContract.Events.CUSTOM_APP_URI, theid);
        try {
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
