/*
 * Edits the weekly time windows for push messages, one list of windows per weekday. onCreate loads
 * the saved rows from the database on a worker thread, sorts them into seven day lists and hands
 * today's list to the RecyclerView adapter. The day buttons swap which list the adapter shows, and
 * findWeek first copies the adapter's current list back into the day that was showing. Save checks
 * every day's windows for order and overlap, rebuilds the whole table off the UI thread, then
 * signals ProgressHandler to show a success dialog that closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterPushSetTime;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.entity.pushmsgSetEntity;
import com.wellatec.sqlite.resident;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;

/**
 * The adapter shows one day list at a time and holds its edits until findWeek writes them back.
 * choose_button is what tells findWeek which day field receives them. Until the worker thread in
 * onCreate creates the adapter, the add, save and day-button handlers all return early.
 */
public class push_msg_set extends BaseActivity {
    TextView text_add,text_save;
    RecyclerView recyclerview;
    RecyclerViewAdapterPushSetTime RecyclerViewAdapterPushSetTime;
    Button btn_one,btn_two,btn_three,btn_four,btn_five,btn_six,btn_sen;
    ImageView back,imageView5;
    /**
     * Index 0 is Monday through index 5 Saturday, and index 6 is Sunday. The day buttons leave
     * exactly one flag true. findWeek and save both depend on this order.
     */
    boolean []choose_button={false,false,false,false,false,false,false};
    /**
     * Scratch list that save refills for each day in turn. findviewbyid pads it with empty
     * strings, but save clears it before every use.
     */
    List<String> time=new ArrayList<>();
    ProgressHandler handler = new ProgressHandler(this);
    /**
     * Set to true when save reaches the Sunday pass, and never set back to false in this class.
     * The database write runs only once it is true.
     */
    boolean last=false;
    /**
     * Localized weekday name of the day save is processing. It is stored in each row built for
     * that day.
     */
    String weekname="";
    pushmsgSetDao pushmsgSetDao;
    SharedPreferences settings;
    /**
     * Rows built by save across all seven days. They are cleared at the start of each save.
     */
    List<pushmsgSetEntity> data=new ArrayList<>();
    List<String> monday=new ArrayList<>();
    List<String> tuesday=new ArrayList<>();
    List<String> wednesday=new ArrayList<>();
    List<String> thursday=new ArrayList<>();
    List<String> friday=new ArrayList<>();
    List<String> saturday=new ArrayList<>();
    List<String> sunday=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontalbarchart);//顯示主介面
        // The same preferences file supplies the optional background colour and the custid stored
        // with every saved row.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        findviewbyid();
        // The colour is applied only when one is stored. Color.parseColor throws on a string it
        // cannot parse.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        pushmsgSetDao=resident.getDatabase(this).pushmsgSetDao();
        // The database read runs off the UI thread. The day lists are filled here before
        // runOnUiThread posts the adapter setup, so the UI code sees them complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<pushmsgSetEntity> resault=pushmsgSetDao.getAll();
                for(int x=0;x<resault.size();x++) {
                    // Rows are matched by comparing the stored weekday with the localized string
                    // resources. A row whose weekday matches none of the seven is dropped.
                    if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週日))) {
                        sunday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週一))) {
                        monday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週二))) {
                        tuesday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週三))) {
                        wednesday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週四))) {
                        thursday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週五))) {
                        friday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    } else if(TextUtils.equals(resault.get(x).getWeekday(),getString(R.string.週六))) {
                        saturday.add(resault.get(x).getStarttime()+"@@@"+resault.get(x).getEndtime());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Calendar numbers days 1 for Sunday through 7 for Saturday. They map to
                // choose_button index 6 and then 0 to 5: on a Wednesday the value is 4, so index 2
                // and btn_three are selected and the wednesday list is shown.
                switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
                    case 1:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,sunday);
                        choose_button[6]=true;
                        btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_sen.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,monday);
                        clear_background();
                        choose_button[0]=true;
                        btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_one.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 3:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,tuesday);
                        clear_background();
                        choose_button[1]=true;
                        btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_two.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 4:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,wednesday);
                        choose_button[2]=true;
                        btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_three.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 5:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,thursday);
                        choose_button[3]=true;
                        btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_four.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 6:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,friday);
                        choose_button[4]=true;
                        btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_five.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 7:
                        RecyclerViewAdapterPushSetTime=new RecyclerViewAdapterPushSetTime(push_msg_set.this,saturday);
                        choose_button[5]=true;
                        btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_six.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                // The layout manager is set here together with the adapter, once the adapter
                // exists.
                recyclerview.setLayoutManager(new LinearLayoutManager(push_msg_set.this));
                recyclerview.setAdapter(RecyclerViewAdapterPushSetTime);
                    }
                });
            }
        }).start();
        // Appends a default 09:00 to 18:00 window to the list the adapter is showing. setItem then
        // hands the list back so the adapter shows the new row.
        text_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RecyclerViewAdapterPushSetTime!=null){
                    List<String> temp=RecyclerViewAdapterPushSetTime.getItem();
                    temp.add("09:00@@@18:00");
                    RecyclerViewAdapterPushSetTime.setItem(temp);
                }
            }
        });
        text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be saved before the worker thread in onCreate has built the adapter.
                if(RecyclerViewAdapterPushSetTime==null){
                    return;
                }
                // Writes the edits of the day on screen back into its day list, so validation sees
                // them.
                findWeek();
                boolean check_repeat=true;
                // Without this, a second tap on save would add every row again.
                data.clear();
                //檢查重複時間
                for(int y=0;y< choose_button.length;y++) {
                    //檢測是否為最後一筆
                    if(y==(choose_button.length-1)){
                        // y reaches 6 only if Monday through Saturday all passed validation.
                        last=true;
                    }
                    // Only one day's windows are checked at a time. Overlap is never tested across
                    // days.
                    time.clear();
                    switch (y){
                        case 0:
                            time.addAll(monday);
                            weekname=getString(R.string.週一);
                            break;
                        case 1:
                            time.addAll(tuesday);
                            weekname=getString(R.string.週二);
                            break;
                        case 2:
                            time.addAll(wednesday);
                            weekname=getString(R.string.週三);
                            break;
                        case 3:
                            time.addAll(thursday);
                            weekname=getString(R.string.週四);
                            break;
                        case 4:
                            time.addAll(friday);
                            weekname=getString(R.string.週五);
                            break;
                        case 5:
                            time.addAll(saturday);
                            weekname=getString(R.string.週六);
                            break;
                        case 6:
                            time.addAll(sunday);
                            weekname=getString(R.string.週日);
                            break;
                    }
                    //檢測時間格式及時間段重複
                    for(int x=0;x<time.size();x++){
                        // Blank entries are left out of both the order check and the overlap
                        // check.
                        if (TextUtils.isEmpty(time.get(x))) {
                            continue;
                        } else {
                            int starttime = 0, endtime = 0;
                            //判斷是否有AM\PM
                            if (time.get(x).split("@@@")[0].split("  ").length > 1) {
                                // With a prefix, the clock text after the two spaces is split at
                                // ":" and the hour and minute digits are joined. For example, a
                                // start "X  09:30" gives "0930", which is 930.
                                starttime = Integer.parseInt(time.get(x).split("@@@")[0].split("  ")[1].split(":")[0] + time.get(x).split("@@@")[0].split("  ")[1].split(":")[1]);
                                endtime = Integer.parseInt(time.get(x).split("@@@")[1].split("  ")[1].split(":")[0] + time.get(x).split("@@@")[1].split("  ")[1].split(":")[1]);
                            } else {
                                // Without a prefix, removing the colon gives the same hhmm number:
                                // "18:00" becomes 1800. Comparing these numbers keeps clock order
                                // within one day.
                                starttime= Integer.parseInt(time.get(x).split("@@@")[0].replace(":",""));
                                endtime=Integer.parseInt(time.get(x).split("@@@")[1].replace(":",""));
                            }
                            // An end not later than its start stops the whole save with an error
                            // dialog. check_repeat=false also skips the later days and the
                            // database write.
                            if(endtime<=starttime){
                                ShowDialog(getString(R.string.systemmessage),getString(R.string.push_time_error));
                                check_repeat=false;
                                break;
                            }
                            // Compares window x with every other window of the same day. Each pair
                            // is tested in both directions, so a window that encloses another is
                            // also caught. For example, with 08:00-17:00 and 09:00-10:00, when x
                            // is the short window its start 900 lies in [800,1700).
                            for(int z=0;z<time.size();z++){
                                if(x!=z){
                                    if (TextUtils.isEmpty(time.get(z))) {
                                        continue;
                                    } else {
                                        int A_ST = 0, A_ET = 0;
                                        //判斷是否有AM\PM
                                        if (time.get(z).split("@@@")[0].split("  ").length > 1) {
                                            A_ST = Integer.parseInt(time.get(z).split("@@@")[0].split("  ")[1].split(":")[0] + time.get(z).split("@@@")[0].split("  ")[1].split(":")[1]);
                                            A_ET = Integer.parseInt(time.get(z).split("@@@")[1].split("  ")[1].split(":")[0] + time.get(z).split("@@@")[1].split("  ")[1].split(":")[1]);
                                        } else {
                                            A_ST = Integer.parseInt(time.get(z).split("@@@")[0].replace(":",""));
                                            A_ET = Integer.parseInt(time.get(z).split("@@@")[1].replace(":",""));
                                        }

                                        // Start is checked against the half-open range [A_ST,
                                        // A_ET) and end against (A_ST, A_ET]. So 09:00-12:00
                                        // against 11:00-13:00 is rejected, because 1200 lies in
                                        // (1100,1300]. Back-to-back 09:00-12:00 and 12:00-15:00
                                        // pass.
                                        if ((starttime >= A_ST && starttime < A_ET) || (endtime > A_ST && endtime <= A_ET)||starttime==endtime) {
                                            ShowDialog(getString(R.string.systemmessage),getString(R.string.push_time_repeat));
                                            check_repeat=false;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Together with the check after the day loop, this carries the inner
                            // break outward. The dialog is shown only once, and no rows are
                            // written.
                            if(!check_repeat){
                                break;
                            }
                        }
                    }
                    if(!check_repeat){
                        break;
                    }
                    // Rows for this day are built only after all of its windows pass. Each row
                    // keeps the "hh:mm" text without any prefix.
                    for(int x=0;x<time.size();x++){
                        // The regex " {2}" matches exactly two spaces, the same separator the
                        // other splits use.
                        if (time.get(x).split("@@@")[0].split(" {2}").length>1) {
                            data.add(new pushmsgSetEntity(weekname,time.get(x).split("@@@")[0].split("  ")[1].split(":")[0] + ":" + time.get(x).split("@@@")[0].split("  ")[1].split(":")[1], time.get(x).split("@@@")[1].split("  ")[1].split(":")[0] + ":" + time.get(x).split("@@@")[1].split("  ")[1].split(":")[1], settings.getString("custid","")));
                        }else{
                            data.add(new pushmsgSetEntity(weekname,time.get(x).split("@@@")[0], time.get(x).split("@@@")[1], settings.getString("custid","")));
                        }
                    }

                }
                if(check_repeat){
                    // The worker thread gets its own copy, so a later save that clears data does
                    // not change the rows being inserted.
                    final List<pushmsgSetEntity> rows=new ArrayList<>(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Locking on the activity keeps two save threads from interleaving
                            // their delete and insert. The table is replaced as a whole: every row
                            // is deleted, then the rows from all seven days are inserted.
                            if(last) synchronized (push_msg_set.this) {
                                //刪除所有紀錄
                                int good = pushmsgSetDao.deleteAll();
                                // Insert runs only when deleteAll returns a non-negative count.
                                // Otherwise the thread ends without inserting and without any
                                // dialog.
                                if(good>=0) {
                                    pushmsgSetDao.insert(rows);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The message goes through ProgressHandler, whose
                                            // handleMessage ignores obj and shows the success
                                            // dialog.
                                            Message msg = new Message();
                                            msg.obj = "";
                                            handler.sendMessage(msg);
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Binds the views and gives all seven day buttons the single day listener, which tells them
     * apart by view id. It also tints imageView5 white.
     */
    private void findviewbyid(){
        text_add=findViewById(R.id.text_add);
        text_save=findViewById(R.id.text_save);
        recyclerview=findViewById(R.id.recyclerview);
        back=findViewById(R.id.back);
        btn_one=findViewById(R.id.btn_one);
        btn_two=findViewById(R.id.btn_two);
        btn_three=findViewById(R.id.btn_three);
        btn_four=findViewById(R.id.btn_four);
        btn_five=findViewById(R.id.btn_five);
        btn_six=findViewById(R.id.btn_six);
        btn_sen=findViewById(R.id.btn_sen);
        btn_one.setOnClickListener(day);
        btn_two.setOnClickListener(day);
        btn_three.setOnClickListener(day);
        btn_four.setOnClickListener(day);
        btn_five.setOnClickListener(day);
        btn_six.setOnClickListener(day);
        btn_sen.setOnClickListener(day);
        imageView5=findViewById(R.id.imageView5);
        imageView5.setColorFilter(Color.parseColor("#ffffff"));
        // Fills time with 28 empty strings. save clears the list before reading it.
        for(int x=0;x<28;x++){
            time.add("");
        }
    }
    /**
     * Each branch resets every button's look and calls findWeek while the old flags still mark the
     * day being left. Only then does it move the flag, highlight the pressed button and show that
     * day's list. Calling findWeek after changing the flags would write the old day's edits into
     * the new day.
     */
    private View.OnClickListener day=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(RecyclerViewAdapterPushSetTime==null){
                return;
            }
            if(v.getId()==R.id.btn_one){
                clear_background();
                findWeek();
                choose_button[0]=true;
                choose_button[1]=false;
                choose_button[2]=false;
                choose_button[3]=false;
                choose_button[4]=false;
                choose_button[5]=false;
                choose_button[6]=false;
                btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                // The flag was set true just above, so the text here is white.
                btn_one.setTextColor(Color.parseColor(choose_button[0] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(monday);
            }else if(v.getId()==R.id.btn_two){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=true;
                choose_button[2]=false;
                choose_button[3]=false;
                choose_button[4]=false;
                choose_button[5]=false;
                choose_button[6]=false;
                btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_two.setTextColor(Color.parseColor(choose_button[1] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(tuesday);
            }else if(v.getId()==R.id.btn_three){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=false;
                choose_button[2]=true;
                choose_button[3]=false;
                choose_button[4]=false;
                choose_button[5]=false;
                choose_button[6]=false;
                btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_three.setTextColor(Color.parseColor(choose_button[2] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(wednesday);
            }else if(v.getId()==R.id.btn_four){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=false;
                choose_button[2]=false;
                choose_button[3]=true;
                choose_button[4]=false;
                choose_button[5]=false;
                choose_button[6]=false;
                btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_four.setTextColor(Color.parseColor(choose_button[3] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(thursday);
            }else if(v.getId()==R.id.btn_five){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=false;
                choose_button[2]=false;
                choose_button[3]=false;
                choose_button[4]=true;
                choose_button[5]=false;
                choose_button[6]=false;
                btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_five.setTextColor(Color.parseColor(choose_button[4] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(friday);
            }else if(v.getId()==R.id.btn_six){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=false;
                choose_button[2]=false;
                choose_button[3]=false;
                choose_button[4]=false;
                choose_button[5]=true;
                choose_button[6]=false;
                btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_six.setTextColor(Color.parseColor(choose_button[5] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(saturday);
            }else if(v.getId()==R.id.btn_sen){
                clear_background();
                findWeek();
                choose_button[0]=false;
                choose_button[1]=false;
                choose_button[2]=false;
                choose_button[3]=false;
                choose_button[4]=false;
                choose_button[5]=false;
                choose_button[6]=true;
                btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_sen.setTextColor(Color.parseColor(choose_button[6] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(sunday);
            }
        }
    };
    /**
     * Returns all seven buttons to the unselected drawable and grey text. The callers then
     * highlight a single button.
     */
    private void clear_background(){
        btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week);

        btn_one.setTextColor(Color.parseColor("#8D949E"));
        btn_two.setTextColor(Color.parseColor("#8D949E"));
        btn_three.setTextColor(Color.parseColor("#8D949E"));
        btn_four.setTextColor(Color.parseColor("#8D949E"));
        btn_five.setTextColor(Color.parseColor("#8D949E"));
        btn_six.setTextColor(Color.parseColor("#8D949E"));
        btn_sen.setTextColor(Color.parseColor("#8D949E"));
    }
    /**
     * Only success messages reach here, sent after the database write. Its dialog closes the
     * screen on confirm.
     */
    private void handleMessage(Message msg) {
        ShowDialog(getString(R.string.systemmessage),getString(R.string.edit_time_ok));
    }

    //自定義訊息顯示視窗地Method
    private void ShowDialog(String title, String message) {
        // Shows a dialog that cannot be dismissed without pressing confirm. Any exception from
        // building or showing it is caught and printed, so a failed dialog does not end the
        // activity.
        try {

            AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the success text closes the screen. After the time-error and overlap
                    // dialogs the user stays on the screen to correct the windows.
                    if (TextUtils.equals(message,getString(R.string.edit_time_ok))) {
                        finish();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the adapter's current list in the day whose flag is set. Only the first true flag
     * counts, and nothing is stored when no flag is set.
     */
    private void findWeek(){
        if(choose_button[0]){
            monday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[1]){
            tuesday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[2]){
            wednesday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[3]){
            thursday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[4]){
            friday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[5]){
            saturday=RecyclerViewAdapterPushSetTime.getItem();
        }else if(choose_button[6]){
            sunday=RecyclerViewAdapterPushSetTime.getItem();
        }
    }
    /**
     * The activity is held by a WeakReference, so a queued message does not keep a closed screen
     * alive. A message that arrives after the activity is collected is dropped.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<Activity> mActivity;

        ProgressHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast requires that the Activity given to the constructor is a push_msg_set, as
            // it is when the field is initialized.
            push_msg_set reh =(push_msg_set)mActivity.get();
            if (reh != null) {
                reh.handleMessage(msg);
            }
        }
    }
}
