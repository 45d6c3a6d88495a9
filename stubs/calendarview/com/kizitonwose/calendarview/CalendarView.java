/*
 * Local stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * A RecyclerView of month pages, scrolled sideways one page at a time. Each page is a grid of
 * 6 weeks x 7 days starting on the first day of week given to setup(); every cell is inflated from
 * the layout named by the app:cv_dayViewResource attribute (declared in
 * src/main/res/values/attrs_calendarview.xml), is as tall as it is wide, and is bound through the
 * DayBinder. Days of the adjacent months that fill the grid carry PREVIOUS_MONTH or NEXT_MONTH.
 * No month header layout is taken, so, as in the library without cv_monthHeaderResource, the
 * month header binder is never called.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RecyclerView {

    private static final int CELLS = 6 * 7;

    private int dayViewResource;
    private DayBinder<ViewContainer> dayBinder;
    private final List<YearMonth> months = new ArrayList<>();
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("cv_dayViewResource".equals(attrs.getAttributeName(i))) {
                    dayViewResource = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<?> binder) {
        dayBinder = (DayBinder<ViewContainer>) binder;
        adapter.notifyDataSetChanged();
    }

    /** No header layout is taken (see the top comment), so the binder has nothing to bind. */
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> binder) {
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        months.clear();
        for (YearMonth m = startMonth; !m.isAfter(endMonth); m = m.plusMonths(1)) {
            months.add(m);
        }
        adapter.notifyDataSetChanged();
    }

    public void scrollToMonth(YearMonth month) {
        int index = months.indexOf(month);
        if (index >= 0) scrollToPosition(index);
    }

    /** Rebinds the day on every month page whose grid shows it. */
    public void notifyDateChanged(LocalDate date) {
        for (int i = 0; i < months.size(); i++) {
            LocalDate start = gridStart(months.get(i));
            if (!date.isBefore(start) && date.isBefore(start.plusDays(CELLS))) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /** The month of the first page on screen, or null before the pages are laid out. */
    public CalendarMonth findFirstVisibleMonth() {
        int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        return position == NO_POSITION ? null : new CalendarMonth(months.get(position));
    }

    private LocalDate gridStart(YearMonth month) {
        LocalDate first = month.atDay(1);
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        return first.minusDays(lead);
    }

    private static class MonthHolder extends RecyclerView.ViewHolder {
        final ViewContainer[] days = new ViewContainer[CELLS];

        MonthHolder(View page) {
            super(page);
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @Override
        public int getItemCount() {
            return dayBinder == null ? 0 : months.size();
        }

        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            int side = parent.getWidth() / 7;
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            MonthHolder holder = new MonthHolder(page);
            for (int week = 0; week < CELLS / 7; week++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                for (int day = 0; day < 7; day++) {
                    View cell = inflater.inflate(dayViewResource, row, false);
                    row.addView(cell, new LinearLayout.LayoutParams(0, side > 0 ? side : LayoutParams.WRAP_CONTENT, 1f));
                    holder.days[week * 7 + day] = dayBinder.create(cell);
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MonthHolder holder, int position) {
            YearMonth month = months.get(position);
            LocalDate date = gridStart(month);
            for (int i = 0; i < CELLS; i++, date = date.plusDays(1)) {
                DayOwner owner = YearMonth.from(date).equals(month) ? DayOwner.THIS_MONTH
                        : date.isBefore(month.atDay(1)) ? DayOwner.PREVIOUS_MONTH : DayOwner.NEXT_MONTH;
                dayBinder.bind(holder.days[i], new CalendarDay(date, owner));
            }
        }
    }
}
