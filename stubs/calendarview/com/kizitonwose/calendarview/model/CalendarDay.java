/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * One day cell of a month grid: its date and the month it belongs to.
 */
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

public class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
