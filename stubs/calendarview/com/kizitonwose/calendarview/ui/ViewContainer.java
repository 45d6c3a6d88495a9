/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * Base of the holders that binders create for a day or header view.
 */
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {
    public ViewContainer(View view) {
    }
}
