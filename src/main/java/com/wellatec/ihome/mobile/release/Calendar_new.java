/*
 * Shows a month calendar of community events and a list of the events on the chosen day. onCreate
 * sets up the views and the calendar and starts getData, whose Retrofit callback flattens the
 * response into mList, groups it by display date into mark_item, and installs RecyclerViewAdapter
 * over that map. The day binder reads mark_item to draw event dots, while click_date decides which
 * date's entries the adapter lists; DayViewContainer updates click_date and the selection on a
 * tap. selectDate moves the highlight by asking the calendar to rebind the old and new days.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javabeans.calendar_comm;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;

public class Calendar_new extends BaseActivity {

    private com.kizitonwose.calendarview.CalendarView CalendarView;
    TextView exThreeSelectedDateText;
    private RecyclerView exThreeRv;
    private LocalDate today;
    private LocalDate selectedDate;
    /**
     * Day whose events the list shows, read by RecyclerViewAdapter; it is set from selectedDate
     * after a fetch and by DayViewContainer on a tap, and while it is null the list shows only the
     * placeholder.
     */
    LocalDate click_date;
    private Retrofit retrofit;
    private ImageView back;
    RecyclerViewAdapter RecyclerViewAdapter;
    private SharedPreferences settings;
    /**
     * One row per display date of each fetched event, holding that event's fields plus that date
     * under showDate; rebuilt on each successful fetch.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> item;
    /**
     * Maps a showDate string to the events shown that day, each stored as its file, f_type, title,
     * desc and type joined with special; the day binder and the adapter look days up by key text,
     * so dots and rows appear only where the key matches their own date string.
     */
    private HashMap<String, List<String>> mark_item = new HashMap<String, List<String>>();
    private final String special = "@@@!!!";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_3_fragment);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // ThreeTenABP needs this before any time-zone based call such as the LocalDate.now below.
        AndroidThreeTen.init(Calendar_new.this);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://calendar.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CalendarView = findViewById(R.id.exThreeCalendar);
        exThreeRv = findViewById(R.id.exThreeRv);
        exThreeSelectedDateText = findViewById(R.id.exThreeSelectedDateText);
        back = findViewById(R.id.back);
        final ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // The background colour is applied only when one is stored; Color.parseColor accepts forms
        // such as #RRGGBB.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color",""))))
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));

        today = LocalDate.now();
        selectedDate = today;

        // Header text is the month number, the localized month suffix, a space, then the year.
        exThreeSelectedDateText.setText(new StringBuffer().append(today.getMonth().getValue()).append(getString(R.string.reserve_datelist_month)).append(" ").append(today.getYear()));
        // The request runs asynchronously; its callback fills mark_item and builds the list
        // adapter later, so until then the day binder finds no dots.
        getData();
        CalendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(Calendar_new.this, view);
            }

            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                container.textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                container.day = day;
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.textView.setVisibility(View.VISIBLE);
                    if (day.getDate().compareTo(selectedDate) == 0) {
                        container.textView.setTextColor(getResources().getColor(R.color.example_3_white));
                        container.textView.setBackgroundResource(R.drawable.example_3_selected_bg);
                    } else {
                        if (day.getDate().compareTo(today) == 0) {
                            container.textView.setTextColor(getResources().getColor(R.color.example_3_white));
                            container.textView.setBackgroundResource(R.drawable.example_3_today_bg);
                        } else {
                            container.textView.setTextColor(getResources().getColor(R.color.example_3_black));
                            container.textView.setBackground(null);
                        }
                    }
                    // LocalDate.toString gives ISO yyyy-MM-dd text, which is compared with the
                    // showDate keys exactly as the server sent them.
                    if(mark_item.containsKey(day.getDate().toString()))
                        container.exThreeDotView.setVisibility(View.VISIBLE);
                    else
                        container.exThreeDotView.setVisibility(View.INVISIBLE);
                } else {
                    container.textView.setTextColor(getResources().getColor(R.color.gray));
                    container.textView.setBackground(null);
                    container.exThreeDotView.setVisibility(View.INVISIBLE);
                }
            }

        });

        CalendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<ViewContainer>() {
            @Override
            public ViewContainer create(View view) {
                return null;
            }

            @Override
            public void bind(ViewContainer container, CalendarMonth data) {
                
            }
        });

        CalendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On every scroll state change the header shows the first visible month and the
                // selection goes back to today.
                exThreeSelectedDateText.setText(new StringBuffer().append(CalendarView.findFirstVisibleMonth().getMonth()).append(getString(R.string.reserve_datelist_month)).append(" ").append(CalendarView.findFirstVisibleMonth().getYear()));
                selectDate(today);
            }
        });

        // The calendar spans ten months either side of the current one, 21 months in all.
        YearMonth currentMonth = YearMonth.now();
        YearMonth firstMonth = currentMonth.minusMonths(10);
        YearMonth lastMonth = currentMonth.plusMonths(10);

        // The week starts on the first day of the device locale, such as Sunday or Monday.
        WeekFields weekFields = WeekFields.of(Locale.getDefault());
        DayOfWeek firstDayOfWeek = weekFields.getFirstDayOfWeek();
        CalendarView.setup(firstMonth, lastMonth, firstDayOfWeek);

        CalendarView.scrollToMonth(currentMonth);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the events for the community id stored under comid in preferences.
     */
    private void getData() {

        ApiService apiService = retrofit.create(ApiService.class);
        Call<calendar_comm> messageBeanCall = apiService.get_list("-ddatetime", settings.getString("comid", ""));

        messageBeanCall.enqueue(new Callback<calendar_comm>() {
            @Override
            public void onResponse(@NonNull Call<calendar_comm> call, @NonNull Response<calendar_comm> response) {
                calendar_comm myInfoBeanCall = response.body();
                if (myInfoBeanCall != null && response.isSuccessful()) {
                    // Both collections are rebuilt from scratch; mark_item gets a new map rather
                    // than being cleared, and a new adapter is made over it further down.
                    mList.clear();
                    mark_item = new HashMap<String, List<String>>();
                    for (int i = 0; i < myInfoBeanCall.getData().size(); i++) {
                        // Events without display dates add no rows; an event with n dates adds n
                        // rows that share all other fields.
                        if (myInfoBeanCall.getData().get(i).getDisdates() != null)
                            for (int j = 0; j < myInfoBeanCall.getData().get(i).getDisdates().length; j++) {
                                // A fresh map per row is needed because mList keeps a reference to
                                // each one added.
                                item = new HashMap<String, String>();
                                item.put("webid", myInfoBeanCall.getData().get(i).getWebid());
                                item.put("type", String.valueOf(myInfoBeanCall.getData().get(i).getType()));
                                item.put("datetime", myInfoBeanCall.getData().get(i).getDatetime());
                                item.put("file", myInfoBeanCall.getData().get(i).getFile());
                                item.put("f_type", myInfoBeanCall.getData().get(i).getF_type());
                                item.put("title", myInfoBeanCall.getData().get(i).getTitle());
                                item.put("desc", myInfoBeanCall.getData().get(i).getDesc());
                                item.put("showDate", myInfoBeanCall.getData().get(i).getDisdates()[j]);
                                mList.add(item);
                            }
                    }

                    for (int i = 0; i < mList.size(); i++) {
                        // Only dates that are non-empty and split into exactly three
                        // dash-separated parts are grouped and marked.
                        if (!TextUtils.isEmpty(mList.get(i).get("showDate")) && mList.get(i).get("showDate").split("-").length == 3) {
                            if (!mark_item.containsKey(mList.get(i).get("showDate"))) {
                                List<String> tmp = new ArrayList<String>();
                                tmp.add(mList.get(i).get("file") + special + mList.get(i).get("f_type") + special + mList.get(i).get("title") + special + mList.get(i).get("desc") + special + mList.get(i).get("type"));
                                mark_item.put(mList.get(i).get("showDate"), tmp);
                            } else {
                                // Later events on the same date are appended, so each day's list
                                // keeps response order.
                                List<String> tmp = mark_item.get(mList.get(i).get("showDate"));
                                tmp.add(mList.get(i).get("file") + special + mList.get(i).get("f_type") + special + mList.get(i).get("title") + special + mList.get(i).get("desc") + special + mList.get(i).get("type"));
                                mark_item.put(mList.get(i).get("showDate"), tmp);
                            }
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                            LocalDate localDate = LocalDate.parse(mList.get(i).get("showDate"), formatter);
                            // Rebinding that day lets the day binder draw its dot.
                            CalendarView.notifyDateChanged(localDate);
                        }
                    }

                    
                    exThreeRv.setLayoutManager(new LinearLayoutManager(Calendar_new.this));
                    RecyclerViewAdapter = new RecyclerViewAdapter(Calendar_new.this, mark_item);
                    exThreeRv.setAdapter(RecyclerViewAdapter);

                    // After a fetch the list follows the current selection.
                    click_date = selectedDate;
                    exThreeSelectedDateText.setText(new StringBuffer().append(selectedDate.getMonth().getValue()).append(getString(R.string.reserve_datelist_month)).append(" ").append(selectedDate.getYear()));
                    selectDate(selectedDate);
                    RecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<calendar_comm> call, @NonNull Throwable t) {
                // No data arrived, so the list shows the placeholder row for the selected day.
                exThreeRv.setLayoutManager(new LinearLayoutManager(Calendar_new.this));
                click_date = selectedDate;
                RecyclerViewAdapter = new RecyclerViewAdapter(Calendar_new.this, mark_item);
                exThreeRv.setAdapter(RecyclerViewAdapter);
            }
        });
    }

    /**
     * Stores the new selection and rebinds both the previous and the new day so the highlight
     * moves; nothing is rebound when selectedDate already holds the same reference.
     */
    final void selectDate(LocalDate date) {
        if (selectedDate != date) {
            LocalDate oldDate = selectedDate;
            selectedDate = date;
            CalendarView.notifyDateChanged(oldDate);
            CalendarView.notifyDateChanged(selectedDate);
        }
    }

    /**
     * Retrofit maps sort and filter[comid] to query parameters; encoded = true inserts comid
     * without Retrofit encoding it further.
     */
    private interface ApiService {
        @GET("/mobile_api/com_info/v1/communities")
        Call<calendar_comm> get_list(@Query("sort") String sort, @Query(value = "filter[comid]", encoded = true) String comid);
    }

    /**
     * Lists the entries of click_date from the map given at construction, or one placeholder row
     * when that day has none; because it keeps that map, a new map needs a new adapter.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private HashMap<String, List<String>> markItems;
        private Context context;

        RecyclerViewAdapter(Context context, HashMap<String, List<String>> markItems) {
            this.context = context;
            this.markItems = markItems;
        }

        /**
         * There is a single row layout, so every row has type 0.
         */
        @Override
        public int getItemViewType(int position) {

            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.title_list, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // A NullPointerException anywhere in binding, for example while click_date is still
            // null and getItemCount reports its default single row, leaves the placeholder text in
            // the description.
            try {
                final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
                // The lookup key is built from the year, month and day of click_date, each passed
                // through FnToolString.FnStringAddZero, and must equal a mark_item key for events
                // to show.
                final String date = FnToolString.FnStringAddZero(String.valueOf(click_date.getYear())) + "-" + FnToolString.FnStringAddZero(String.valueOf(click_date.getMonth().getValue())) + "-" + FnToolString.FnStringAddZero(String.valueOf(click_date.getDayOfMonth()));

                // With no entries for the day the row shows the placeholder text and gets a click
                // listener that does nothing, which also replaces any listener left on a recycled
                // view.
                if (markItems.get(date) == null) {
                    itemHolder.text_title.setText("");
                    itemHolder.text_descript.setText(context.getString(R.string.沒有行事曆事件));
                    itemHolder.text_type.setText("");
                    itemHolder.text_date.setText("");
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    });
                } else {
                    // Parts after splitting: 0 file, 1 f_type, 2 title, 3 desc, 4 type.
                    final String data[] = markItems.get(date).get(position).split(special);
                    if (markItems.containsKey(date)) {
                        itemHolder.text_title.setText(data[2]);
                        itemHolder.text_descript.setText(data[3]);
                        String type = "";
                        // Type codes 1 to 5 and 7 map to labels; any other code leaves the label
                        // empty.
                        switch (data[4]) {
                            case "1":
                                type = context.getString(R.string.comm_button_1);
                                break;
                            case "2":
                                type = context.getString(R.string.comm_button_2);
                                break;
                            case "3":
                                type = context.getString(R.string.comm_button_3);
                                break;
                            case "4":
                                type = context.getString(R.string.comm_button_4);
                                break;
                            case "5":
                                type = context.getString(R.string.comm_button_5);
                                break;
                            case "7":
                                type = context.getString(R.string.comm_button_7);
                                break;
                        }
                        itemHolder.text_type.setText(type);
                        itemHolder.text_date.setText(date);
                    }
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An f_type of 0 always opens the detail screen with the boolean extra
                            // type set to true; other f_types open it only when the file field is
                            // a valid URL, and then without that extra.
                            if (TextUtils.equals(data[1], "0")) {
                                Intent foo = new Intent();
                                foo.setClass(Calendar_new.this, Myfare_butler_movie_2a4docket.class);
                                foo.putExtra("url", data[0]);
                                foo.putExtra("title", data[2]);
                                foo.putExtra("desc", data[3]);
                                foo.putExtra("type", true);
                                startActivity(foo);
                            } else {
                                if (URLUtil.isValidUrl(data[0])) {
                                    Intent foo = new Intent();
                                    foo.setClass(Calendar_new.this, Myfare_butler_movie_2a4docket.class);
                                    foo.putExtra("url", data[0]);
                                    foo.putExtra("title", data[2]);
                                    foo.putExtra("desc", data[3]);

                                    startActivity(foo);
                                }
                            }
                        }
                    });
                }
            } catch (NullPointerException e) {
                ((ItemViewHolder) holder).text_descript.setText(context.getString(R.string.沒有行事曆事件));
            }
        }

        @Override
        public int getItemCount() {
            // Defaults to one row so the placeholder can show; if click_date has, say, three
            // entries, three rows are listed.
            int size = 1;

            if (click_date != null && markItems != null) {
                final String date = FnToolString.FnStringAddZero(String.valueOf(click_date.getYear())) + "-" + FnToolString.FnStringAddZero(String.valueOf(click_date.getMonth().getValue())) + "-" + FnToolString.FnStringAddZero(String.valueOf(click_date.getDayOfMonth()));
                if (markItems.containsKey(date))
                    size = markItems.get(date).size();
            }
            return size;
        }

        /**
         * Holds the four text views of one title_list row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_title;
            TextView text_descript;
            TextView text_date;
            TextView text_type;

            ItemViewHolder(View view) {
                super(view);
                text_title = view.findViewById(R.id.text_title);
                text_descript = view.findViewById(R.id.text_descript);
                text_date = view.findViewById(R.id.text_date);
                text_type = view.findViewById(R.id.text_type);
            }

        }
    }
}
