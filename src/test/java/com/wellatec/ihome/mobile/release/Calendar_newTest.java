/*
 * Checks the calendar screen against events seeded for December 2026. It waits for the event
 * list's adapter, scrolls to that month and taps the cell for the 25th that shows an event dot,
 * then reads the first listed event. Tapping the event must start the document viewer with the
 * file URL and a true type extra for a PDF. day finds the cell by walking the view tree
 * recursively.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class Calendar_newTest extends VisitorsTestSupport {

    /** A day with events lists them; an event whose file is a PDF opens as one. (Seed dates: December 2026.) */
    @Test
    public void listsDayEventsAndOpensPdf() {
        household();
        Calendar_new screen = Robolectric.buildActivity(Calendar_new.class).setup().get();
        RecyclerView events = screen.findViewById(R.id.exThreeRv);
        // The calendar is driven only once the screen has attached the event list's adapter.
        waitFor(() -> events.getAdapter() != null);

        CalendarView calendar = screen.findViewById(R.id.exThreeCalendar);
        calendar.scrollToMonth(YearMonth.of(2026, 12));
        // Laid out after the scroll so the December day cells exist as views to search.
        layout(calendar);
        // If no cell matches, day returns null and this click throws.
        day(calendar, "25").performClick();
        // Laid out again because the click changed the list's data, and getChildAt only sees
        // laid-out rows.
        layout(events);
        View item = events.getChildAt(0);
        assertEquals("聖誕晚會", ((TextView) item.findViewById(R.id.text_title)).getText().toString());
        assertEquals(screen.getString(R.string.comm_button_2), ((TextView) item.findViewById(R.id.text_type)).getText().toString());
        assertEquals("2026-12-25", ((TextView) item.findViewById(R.id.text_date)).getText().toString());

        item.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Myfare_butler_movie_2a4docket.class.getName(), open.getComponent().getClassName());
        assertEquals("https://portal.example/files/xmas.pdf", open.getStringExtra("url"));
        assertTrue(open.getBooleanExtra("type", false));
    }

    /** The day cell showing that day number with an event dot. */
    private static View day(View view, String number) {
        // A match needs the day-text id, the given number and a visible dot in the same parent, so
        // a cell with the same number but no dot is passed over.
        if (view.getId() == R.id.exThreeDayText && number.contentEquals(((TextView) view).getText())
                && ((View) view.getParent()).findViewById(R.id.exThreeDotView).getVisibility() == View.VISIBLE) return (View) view.getParent();
        // Searches depth first and returns the first match; for a view that is not a group, the
        // loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = day(((ViewGroup) view).getChildAt(i), number);
            if (found != null) return found;
        }
        return null;
    }
}
