/*
 * Holds the views of one calendar day cell for the day binder in Calendar_new, which stores the
 * bound CalendarDay in day on each bind.
 */
package com.wellatec.ihome.mobile.release;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.ViewContainer;

class DayViewContainer extends ViewContainer {
    CalendarDay day;
    TextView textView;
    View exThreeDotView;
    final Calendar_new activity;

    DayViewContainer(final Calendar_new example, View view) {
        super(view);
        this.activity = example;
        textView = view.findViewById(R.id.exThreeDayText);
        exThreeDotView = view.findViewById(R.id.exThreeDotView);

        // Taps on days of other months are ignored; a tap in the shown month makes that day the
        // listed and selected date, updates the header and refreshes the list.
        view.setOnClickListener(v -> {
            if (day.getOwner() == DayOwner.THIS_MONTH) {
                example.click_date = day.getDate();
                example.exThreeSelectedDateText.setText(new StringBuffer().append(day.getDate().getMonth().getValue()).append(example.getString(R.string.reserve_datelist_month)).append(" ").append(day.getDate().getYear()));
                example.selectDate(day.getDate());
                example.RecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

}
