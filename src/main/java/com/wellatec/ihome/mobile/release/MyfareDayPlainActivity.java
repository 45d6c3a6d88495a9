/*
 * Hosts a three-tab day-plan screen whose pages are fragments built by the inner pager adapter,
 * with a date bar that is visible only on the first tab. The selected date lives in year, month
 * (zero-based) and day. The title, the previous/next arrows and the calendar dialog all update it,
 * then pass it to the first tab's fragment through getData and setData. A user-info record is
 * fetched once in the background with Retrofit and exposed through a getter. Tab position, the
 * filter buttons, resume and activity results all route into the current fragment through the
 * references the adapter stores.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javabeans.work_plain_user_info;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.FnToolString;
import tool.ProgressRequestBody;

/**
 * Besides the date-set callback it implements the upload callbacks, which are left empty, so
 * upload progress reported here has no effect.
 */
public class MyfareDayPlainActivity extends FragmentActivity implements CalendarDatePickerDialogFragment.OnDateSetListener, ProgressRequestBody.UploadCallbacks {

    com.kaopiz.kprogresshud.KProgressHUD hud;
    com.google.android.material.tabs.TabLayout tablayout;
    ViewPager my_viewpage;
    ConstraintLayout textTabBackground;
    PagerAdapter TabsPagerAdapter;
    SharedPreferences settings;
    TextView textDatePicker;
    Button btn_nowrite,btn_no_finish,btn_finish;
    ConstraintLayout constraint_datepicker;
    /**
     * Index of the current tab: 0 is the work-plan page, 1 the manager page and 2 the committee
     * page, matching the order in which tabs are added and pages are created.
     */
    int select_tab=0;
    /**
     * month is zero-based like Calendar, so it is shifted by one wherever it is shown or
     * formatted. calc is an offset added to every MoveToPosition target; it starts at -1 and only
     * onActivityResult changes it.
     */
    int year=0,month=0,day=0,calc=-1;
    /**
     * These three fragment references are set only by the pager adapter and stay null until a page
     * has been created, which is why reload checks them.
     */
    MyfareWorkPlainFragment MyfareWorkPlainFragment;
    MyfareWorkManagerFragment MyfareWorkManagerFragment;
    MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment;
    /**
     * Stays null until the background request in getData answers, and also stays null if that
     * request fails.
     */
    work_plain_user_info work_plain_user_info;
    Retrofit retrofit ;
    TextView DateBefore,DateAfter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_log);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));

        // The stored comid is parsed as an int in getData, so it must be a numeric string before
        // this screen opens.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // retrofit must exist before getData runs on the next line.
        retrofit = (new Retrofit.Builder()).baseUrl("https://portal.example").addConverterFactory(GsonConverterFactory.create()).build();

        // The request is asynchronous, so this only starts it; the view lookups that follow do not
        // depend on it.
        getData();
        findviewbyid();

        //設定defaultview背景顏色
        ConstraintLayout imageview = (ConstraintLayout)findViewById(R.id.constraintLayout);
        // A colour is applied only when one is stored, and it must be in a form Color.parseColor
        // accepts or the call throws.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            imageview.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // Starts with the first filter button highlighted, the same look that change_state gives
        // when btn_nowrite is pressed.
        btn_nowrite.setBackgroundResource(R.drawable.workplain_corners);

        btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
        btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
        btn_nowrite.setTextColor(Color.parseColor("#81AB01"));
        btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
        btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));

        btn_nowrite.setOnClickListener(change_state);
        btn_no_finish.setOnClickListener(change_state);
        btn_finish.setOnClickListener(change_state);
        findViewById(R.id.text_gray_line).setVisibility(View.GONE);


        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        tablayout.addTab(tablayout.newTab().setText(getString(R.string.work_plain)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.manager_work)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.committee_work)));
        tablayout.setTabMode(TabLayout.MODE_FIXED);

        TabsPagerAdapter= new PagerAdapter(getSupportFragmentManager(),tablayout.getTabCount());
        my_viewpage.setAdapter(TabsPagerAdapter);
        // Keeps the tab strip in step with swipes; the selected tab then fires onTabSelected
        // below, which updates select_tab.
        my_viewpage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        // With a limit of 3 and only three pages, every fragment stays alive, so the stored
        // references remain attached while the user switches tabs.
        my_viewpage.setOffscreenPageLimit(3);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                select_tab=tab.getPosition();
                my_viewpage.setCurrentItem(tab.getPosition());
                if (select_tab==0){
                    textTabBackground.setVisibility(View.VISIBLE);
                }else if (select_tab==1){
                    textTabBackground.setVisibility(View.GONE);
                }else {
                    textTabBackground.setVisibility(View.GONE);
                }
                // Passing false never hides the bar while tab 0 is current, because hide_calendar
                // checks select_tab again.
                hide_calendar(select_tab == 0);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The date fields are seeded by formatting today and splitting the text on the three CJK
        // markers, rather than by reading a Calendar.
        String datetitle=new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
        textDatePicker.setText(datetitle);
        year=Integer.parseInt(datetitle.split("年")[0]);
        // The month text is one-based, so one is subtracted: a title month of 03 gives month 2.
        month=Integer.parseInt(datetitle.split("年")[1].split("月")[0])-1;
        day=Integer.parseInt(datetitle.split("月")[1].split("日")[0]);

        textDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(MyfareDayPlainActivity.this)
                        .setThemeCustom(R.style.date_picker);
                if (getFragmentManager() != null) {
                    datePicker.show(getSupportFragmentManager(), "main_calendar");
                }
            }
        });


        DateBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // The lenient parse accepts unpadded parts, so a value such as 2024-3-9 still
                    // parses; formatting the result back through yyyy-MM-dd pads it again before
                    // it is split.
                    Date date = sdf.parse(year+"-"+(month+1)+"-"+day);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Calendar handles rollover. Going back from day 1 of month 0 gives day 31 of
                    // month 11 of the previous year, and the split below picks up all three
                    // changed fields.
                    c.add(Calendar.DAY_OF_YEAR, -1);
                    String strDate = sdf.format(c.getTime());
                    year=Integer.parseInt(strDate.split("-")[0]);
                    month=Integer.parseInt(strDate.split("-")[1])-1;
                    day=Integer.parseInt(strDate.split("-")[2]);
                    textDatePicker.setText(year+"年"+ FnToolString.FnStringAddZero(String.valueOf(month+1))+"月"+day+"日");
                    // The spinner stays up until hide_hud is called, which also rewrites the title
                    // text.
                    hud.show();
                    // Fails with a NullPointerException if the first page has not been created
                    // yet, since these calls are not null-checked.
                    MyfareWorkPlainFragment.getData(year,month,day);
                    MyfareWorkPlainFragment.setData(year,month,day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        DateAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdf.parse(year+"-"+(month+1)+"-"+day);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Mirrors the previous-day handler with +1, so month-end and year-end roll
                    // forward in the same way.
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    String strDate = sdf.format(c.getTime());
                    year=Integer.parseInt(strDate.split("-")[0]);
                    month=Integer.parseInt(strDate.split("-")[1])-1;
                    day=Integer.parseInt(strDate.split("-")[2]);
                    textDatePicker.setText(year+"年"+ FnToolString.FnStringAddZero(String.valueOf(month+1))+"月"+day+"日");
                    hud.show();
                    MyfareWorkPlainFragment.getData(year,month,day);
                    MyfareWorkPlainFragment.setData(year,month,day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void findviewbyid(){

        tablayout = findViewById(R.id.tabLayout2);
        my_viewpage = findViewById(R.id.viewpage);
        textDatePicker=findViewById(R.id.textDatePicker);
        DateBefore=findViewById(R.id.textView46);
        DateAfter=findViewById(R.id.textView54);
        constraint_datepicker=findViewById(R.id.constraint_datepicker);
        textTabBackground=findViewById(R.id.textTabBackground);

        btn_nowrite = findViewById(R.id.btn_nowrite);
        btn_no_finish = findViewById(R.id.btn_no_finish);
        btn_finish = findViewById(R.id.btn_finish);
    }

    /**
     * Shared by the three filter buttons. Each case highlights the pressed button, resets the
     * other two, and passes 0, 1 or 2 to the first page's list filter. The two gray lines are set
     * per case: only text_gray_line2 is shown for 0, neither for 1 and only text_gray_line for 2.
     */
    private View.OnClickListener change_state = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {//判断被点击的是哪个按钮
                case R.id.btn_nowrite:
                    btn_nowrite.setBackgroundResource(R.drawable.workplain_corners);
                    btn_nowrite.setTextColor(Color.parseColor("#81AB01"));
                    btn_no_finish.setTextColor(Color.parseColor("#000000"));
                    btn_finish.setTextColor(Color.parseColor("#000000"));

                    btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
                    btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));

                    MyfareWorkPlainFragment.set_recyclerview_data(0);
                    findViewById(R.id.text_gray_line).setVisibility(View.GONE);
                    findViewById(R.id.text_gray_line2).setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_no_finish:

                    btn_no_finish.setBackgroundResource(R.drawable.workplain_corners);

                    btn_no_finish.setTextColor(Color.parseColor("#81AB01"));
                    btn_nowrite.setTextColor(Color.parseColor("#000000"));
                    btn_finish.setTextColor(Color.parseColor("#000000"));

                    btn_nowrite.setBackgroundColor(Color.parseColor("#00CFDB9E"));
                    btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));

                    MyfareWorkPlainFragment.set_recyclerview_data(1);
                    findViewById(R.id.text_gray_line).setVisibility(View.GONE);
                    findViewById(R.id.text_gray_line2).setVisibility(View.GONE);
                    break;
                case R.id.btn_finish:
                    btn_finish.setBackgroundResource(R.drawable.workplain_corners);

                    btn_finish.setTextColor(Color.parseColor("#81AB01"));
                    btn_no_finish.setTextColor(Color.parseColor("#000000"));
                    btn_nowrite.setTextColor(Color.parseColor("#000000"));

                    btn_nowrite.setBackgroundColor(Color.parseColor("#00CFDB9E"));
                    btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));

                    MyfareWorkPlainFragment.set_recyclerview_data(2);
                    findViewById(R.id.text_gray_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.text_gray_line2).setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sends one GET with r and the stored comid. On success the body is kept for
     * getWork_plain_user_info; on failure only a log line is written and the field stays null.
     */
    private void getData(){
        ApiService api = retrofit.create(ApiService.class);
        Call<work_plain_user_info> call = api.get_list("service/get-merge",Integer.parseInt(settings.getString("comid", "")));
        call.enqueue(new Callback<work_plain_user_info>() {
            @Override
            public void onResponse(Call<work_plain_user_info> call, Response<work_plain_user_info> response) {
                work_plain_user_info=response.body();
            }
            @Override
            public void onFailure(Call<work_plain_user_info> call, Throwable t) {
                Log.v("response onFailure ", " " + t.getMessage());
            }
        });
    }

    /**
     * true always shows the date bar. false hides it only when the current tab is not 0, so a
     * stale false cannot remove it from the first page.
     */
    public void hide_calendar(Boolean b) {
        if (b)
            constraint_datepicker.setVisibility(View.VISIBLE);
        else {
            if (select_tab!=0) {
                constraint_datepicker.setVisibility(View.GONE);
            }
        }
    }

    public int getSelect_tab(){
        return select_tab;
    }

    /**
     * Returns null until the request started in onCreate has answered successfully.
     */
    public work_plain_user_info getWork_plain_user_info(){
        return work_plain_user_info;
    }

    /**
     * Delegates to the first page without a null check, so it must not be called before that page
     * exists.
     */
    public String getDate(){
        return MyfareWorkPlainFragment.get_date();
    }

    /**
     * Reloads only the page for the current tab. The null checks cover the first onResume, which
     * can run before the pager has created any fragment.
     */
    public void reload(){

        switch (select_tab) {
            case 0:
                if (MyfareWorkPlainFragment != null)
                    MyfareWorkPlainFragment.reload_data();
                break;
            case 1:
                if (MyfareWorkManagerFragment != null)
                    MyfareWorkManagerFragment.reload_data();
                break;
            case 2:
                if (MyfareWorkCommitteeFragment != null)
                    MyfareWorkCommitteeFragment.reload_data();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    /**
     * n is first shifted by calc, so with the default -1 a request for 5 scrolls to item 4. Above
     * the visible range, scrollToPosition is enough. Inside the range, the item's view is found by
     * its offset from the first visible item and the list is scrolled by its top so it lands at
     * the top edge. For example, with first 2 and target 4, child 2 is used. Below the range,
     * scrollToPosition only brings the item into view.
     */
    public  void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n){

        n=n+calc;

        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {

            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Called to end the spinner that the arrow handlers start; the text passed in replaces the
     * date title.
     */
    public void hide_hud(String date){
        if (hud!=null){
            hud.dismiss();
        }
        textDatePicker.setText(date);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Reacts only to the dialog shown with the main_calendar tag, matched against the
        // fragment's string form, which includes its tag.
        if (dialog.toString().contains("main_calendar")) {
            int days = dayOfMonth;
            // Unlike the arrow handlers, this pads both month and day to two digits.
            String time =year+"年"+ FnToolString.FnStringAddZero(String.valueOf(monthOfYear+1))+"月"+FnToolString.FnStringAddZero(String.valueOf(days))+"日";
            this.year=year;
            this.month=monthOfYear;
            this.day=dayOfMonth;
            textDatePicker.setText(time);
            // Here the fragment is checked for null, and no spinner is shown before the reload.
            if(MyfareWorkPlainFragment!=null) {
                MyfareWorkPlainFragment.getData(year, monthOfYear, dayOfMonth);
                MyfareWorkPlainFragment.setData(year, monthOfYear, dayOfMonth);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the fragments' own results (the attachment picker) on to them.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the only one handled here. Result 0 turns the scroll offset off and result
        // 1 restores the default of -1; other results leave calc unchanged.
        if (requestCode == 10) {
            switch (resultCode) {
                case 0:
                    calc=0;
                    break;
                case 1:
                    calc=-1;
                    break;
            }
        }
    }

    @Override
    public void onProgressUpdate(String ss) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Creates the three tab pages in tab order and records each instance in the activity fields,
     * so other methods can call into them.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        int count;
        PagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Each page receives the activity in its constructor, so the fragments can
                    // call back into it.
                    MyfareWorkPlainFragment = new MyfareWorkPlainFragment(MyfareDayPlainActivity.this);
                    return MyfareWorkPlainFragment;
                case 1:
                    MyfareWorkManagerFragment = new MyfareWorkManagerFragment(MyfareDayPlainActivity.this);
                    return MyfareWorkManagerFragment;
                case 2:
                    MyfareWorkCommitteeFragment = new MyfareWorkCommitteeFragment(MyfareDayPlainActivity.this);
                    return MyfareWorkCommitteeFragment;
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore the superclass can return a restored fragment without calling
            // getItem. Reassigning here keeps the fields pointing at the instances actually shown.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    MyfareWorkPlainFragment = (MyfareWorkPlainFragment) item;
                    break;
                case 1:
                    MyfareWorkManagerFragment = (MyfareWorkManagerFragment) item;
                    break;
                case 2:
                    MyfareWorkCommitteeFragment = (MyfareWorkCommitteeFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Three, taken from the tab count in onCreate.
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps the existing pages when the data set changes, so
            // notifyDataSetChanged does not rebuild them.
            return super.getItemPosition(object);
        }
    }

    private interface ApiService {

        /**
         * The leading slash resolves the path from the host root of the base URL. encoded = true
         * sends both query values without further URL encoding.
         */
        @GET("/work/admin_view_3.php")
        Call<work_plain_user_info> get_list(@Query(value = "r", encoded = true)String r ,@Query(value = "comid", encoded = true)int comid);

    }
}
