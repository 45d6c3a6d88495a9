/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * One month page of the calendar.
 */
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

public class CalendarMonth {
    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return yearMonth.getMonthValue();
    }
}
