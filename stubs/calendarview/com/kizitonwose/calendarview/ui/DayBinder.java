/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * Creates the holder of a day view and binds a day to it.
 */
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
