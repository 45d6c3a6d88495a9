/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * Which month a day cell of a month grid belongs to.
 */
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
