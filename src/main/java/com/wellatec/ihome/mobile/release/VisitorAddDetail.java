/*
 * Builds the visitor-reservation screen. It collects either one visitor typed into a form or a
 * list of visitors kept in a local database table, then posts them as one JSON reservation.
 * onCreate reads the reservation window from the "data" extra and turns it into a weekday list,
 * loads visitor and parking choices through Retrofit, and asks Volley for a share-parking flag.
 * Photos come back through onActivityResult by request code, and the visitor list is reloaded
 * through SQLiteThread after the per-visitor editor returns with code 999. send_api builds the
 * payload for whichever mode add_type selects, and the Htmlcallback made in initVolleyCallback
 * routes the server replies.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.resident;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javabeans.reservation_visitor_data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnSoftwares;
import tool.FnToolImage;
import tool.FnToolTime;

/**
 * Every view, lookup map and flag below is an instance field so that the anonymous listeners, the
 * Retrofit callback, the Volley callback and SQLiteThread can all reach the same state.
 */
public class VisitorAddDetail extends BaseActivity {

    /**
     * The five photo slots pair with five delete icons. A visible delete icon is the only sign
     * send_api uses to decide that its slot holds a picture to upload.
     */
    ImageView img_pic1,img_pic2,img_pic3,img_pic4,img_pic5,img_del1,img_del2,img_del3,img_del4,img_del5,back;
    ConstraintLayout constraintlayout_2;
    Button btn_deputy ,btn_all ,btn_send ,btn_send_2 ,btn_before ,btn_before_2 ,btn_add_visitor ;
    TextView text_visitor_type,text_car_type,text_car_park, text_count;
    EditText edit_count,edit_name,edit_cellphone,editcarno,editcarmodel,editcarcolor;
    ScrollView scrollview;
    RecyclerView recycler;
    Callhttpback mVolleyService;
    /**
     * Must be assigned by initVolleyCallback before mVolleyService is built, because the
     * Callhttpback constructor receives the value this field holds at that moment.
     */
    Htmlcallback mResultCallback = null;
    ArrayAdapter<String> arrayAdapter_type, arrayAdapter_car_type, arrayAdapter_car_park;
    /**
     * Maps a visitor type's display text to the value sent as v_type; filled by getData.
     */
    HashMap<String ,String> visitor_park_value ;
    /**
     * Maps parking type display text to its server value. It supplies parkType in single-visitor
     * mode and is passed on to VisitorAddPerDetail.
     */
    HashMap<String ,String> visitor_car_type_value ;
    /**
     * Maps parking type text to the floors of its parking items, joined with "@@" in the same
     * order as the ids in car_park.
     */
    HashMap<String ,String> visitor_car_type_flr ;
    HashMap<String ,String> car_park ;
    /**
     * Mode flags: index 0 is the single-visitor form and index 1 the visitor list. The two mode
     * buttons always set exactly one of them to true.
     */
    Boolean[] add_type ;
    SharedPreferences settings;
    addVisitorDao addVisitorDao;
    KProgressHUD hud;
    JSONObject data;
    /**
     * Weekday strings sent as r_weekdays, built once in onCreate from the reservation kind.
     */
    List<String> week;
    Retrofit retrofit;
    /**
     * type holds the r_type code: "0" for a per reservation, "1" for weekly and "2" for any other
     * kind. The times and the remark come from the "data" extra.
     */
    String type, start_time, leave_time, i_remark;
    /**
     * Filled from FnSoftwares. The presence of the "share.park" key is one of the conditions for
     * offering a parking booking after a successful submit.
     */
    HashMap<String, String> softwaresMap = new HashMap<>();
    /**
     * Set from the share-parking reply. It stays false until that reply arrives with "1".
     */
    Boolean jumpParking = false;
    /**
     * Visitor rows loaded from the local table, keyed by the same names that send_api and the list
     * adapter read. The adapter holds this same list instance.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_reservation_one_add);
        week = new ArrayList<>();
        // Starts in single-visitor mode.
        add_type = new Boolean[]{true, false};
        visitor_park_value = new HashMap<>();
        visitor_car_type_value = new HashMap<>();
        visitor_car_type_flr = new HashMap<>();
        car_park = new HashMap<>();
        // DAO for the local table that holds visitors added through VisitorAddPerDetail.
        addVisitorDao = resident.getDatabase((Context)this).addVisitorDao();
        FnSoftwares fnSoftwares = new FnSoftwares();
        try {
            // If the call is interrupted the map stays empty, so the parking prompt after submit
            // is never offered.
            softwaresMap = fnSoftwares.FnGetSoftwares(VisitorAddDetail.this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clears the local visitor table so list mode starts empty each time this screen opens.
        // AsyncTask.execute runs tasks one after another, so this delete finishes before any later
        // getAll.
        new SQLiteThread().execute("delete");
        //id連結
        this.findviewbyid();
        // Must run before the Callhttpback below is constructed, otherwise the service would be
        // handed a null callback.
        this.initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, VisitorAddDetail.this);
        // The three adapters start empty. getData fills the visitor type and parking type
        // adapters, while the park adapter is rebuilt on each tap of the park field.
        arrayAdapter_type = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_type = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_park = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);

        // Preferences holding comid, hid and the other ids sent with requests, plus UI settings
        // such as background_color, language_type and first_parking.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        // Needs settings and the button references, so it runs after both are set.
        multiple_language_UI ();

        //取得APP設定背景顏色
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // Only a non-empty stored colour string is applied; otherwise the layout keeps its own
        // background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // getData uses this instance, so the builder must run before that call.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.visitor-service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        getData();

        // The caller must pass a JSON string in "data" with type, start_time, leave_time and
        // i_remark. A missing key throws at that key, which is caught below and leaves the later
        // fields unset.
        Intent intent = getIntent();
        try {
            data = new JSONObject(intent.getStringExtra("data"));
            // Maps the kind string to the r_type code: "per" gives "0", "week" gives "1" and
            // anything else gives "2". The branches below set the same value again.
            type = TextUtils.equals(data.getString("type"), "per") ? "0" : TextUtils.equals(data.getString("type"), "week") ? "1" : "2";
            start_time = data.getString("start_time");
            leave_time = data.getString("leave_time");
            i_remark = data.getString("i_remark");

            // For a per reservation, every weekday between the start and leave dates is collected
            // once, in the order the days occur.
            if (TextUtils.equals(data.getString("type"), "per")) {
                type = "0";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // Only the date part before the first space is parsed, so the times of day do
                    // not change the day count.
                    Date timeStart =  sdf.parse(start_time.split(" ")[0]);
                    Date timeEnd =  sdf.parse(leave_time.split(" ")[0]);

                    GregorianCalendar gdStart = new GregorianCalendar();
                    GregorianCalendar gdEnd = new GregorianCalendar();

                    gdStart.setTime(timeStart );
                    gdEnd.setTime(timeEnd);

                    // Rounding instead of truncating absorbs a day that is an hour short or long
                    // across a daylight-saving change: 23 hours gives 0.958, which rounds to 1. A
                    // span of nine days gives days = 9 and covers ten dates, so all seven weekdays
                    // end up in the list.
                    long days = Math.round((gdEnd.getTimeInMillis() - gdStart.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));

                    Date date = gdStart.getTime();
                    // The start date is added before the loop, so a same-day reservation (days =
                    // 0) still yields one weekday.
                    week.add(FnToolTime.dateToWeek(sdf.format(date)));

                    for (int i = 1; i <= days; i++) {
                        gdStart.add(GregorianCalendar.DAY_OF_YEAR, 1);
                        date = gdStart.getTime();

                        // Spans longer than a week repeat weekdays; the contains check keeps each
                        // weekday once.
                        if (!week.contains(FnToolTime.dateToWeek(sdf.format(date)))) {
                            week.add(FnToolTime.dateToWeek(sdf.format(date)));
                        }

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(data.getString("type"), "week")) {
                type = "1";
                // The aweek extra indexes weekdays from 0. Index 0 is sent as "7" and every other
                // index as its own number, so {true, false, true, false, false, false, false}
                // yields "7" then "2".
                Boolean[] mBooleans = (Boolean[]) intent.getSerializableExtra("aweek");
                for (int i = 0; i < mBooleans.length; i++) {
                    if (mBooleans[i]) {
                        week.add(String.valueOf(i == 0 ? 7 : i));
                    }
                }
            } else {
                // Any other kind covers every weekday, "1" to "7", and send_api blanks its start
                // and end times.
                type = "2";
                for (int i = 1; i <= 7; i++) {
                    week.add(String.valueOf(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Asks for the share-parking flag for this comid. The reply comes back under this request
        // name and sets jumpParking in notifySuccess.
        mVolleyService.getDataVolley("reservation-visitor-share-parking", "https://portal.visitor-service.example/icmc/index.php/api/reservation-visitor/share-parking?comid=" + settings.getString("comid", ""));

        // Slot 1 uses request code 6 and slots 2 to 5 use their own numbers. onActivityResult maps
        // the codes back to the same slots, and gallery picks add 10 to them.
        img_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_picture(6);
            }
        });
        img_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_picture(2);
            }
        });
        img_pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_picture(3);
            }
        });
        img_pic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_picture(4);
            }
        });
        img_pic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_picture(5);
            }
        });
        // Delete resets the slot to the placeholder and hides its icon. Hiding the icon is what
        // keeps the photo out of the next submit.
        img_del1.setOnClickListener(new View.OnClickListener() {
            //删除功能
            @Override
            public void onClick(View view) {
                img_pic1.setImageResource(R.drawable.photo_visitor);
                img_del1.setVisibility(View.GONE);
            }
        });
        img_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_pic2.setImageResource(R.drawable.photo_visitor);
                img_del2.setVisibility(View.GONE);
            }
        });
        img_del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_pic3.setImageResource(R.drawable.photo_visitor);
                img_del3.setVisibility(View.GONE);
            }
        });
        img_del4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_pic4.setImageResource(R.drawable.photo_visitor);
                img_del4.setVisibility(View.GONE);
            }
        });
        img_del5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_pic5.setImageResource(R.drawable.photo_visitor);
                img_del5.setVisibility(View.GONE);
            }
        });
        // Both send buttons share one listener; add_type decides what it sends.
        btn_send.setOnClickListener(send_api);
        btn_send_2.setOnClickListener(send_api);
        btn_deputy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting single-visitor mode shows the scrolling form and hides the list panel.
                // The list built so far is kept but not sent while this mode is active.
                add_type[0] = true; add_type[1] = false;
                btn_deputy.setTextColor(Color.parseColor("#FFFFFF"));
                btn_all.setTextColor(Color.parseColor("#4A4A4A"));
                constraintlayout_2.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                btn_deputy.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
                btn_all.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
            }
        });
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List mode shows the visitor list panel, and send_api then builds visitors from
                // mList instead of the form fields.
                add_type[0] = false; add_type[1] = true;
                btn_all.setTextColor(Color.parseColor("#FFFFFF"));
                btn_deputy.setTextColor(Color.parseColor("#4A4A4A"));
                scrollview.setVisibility(View.GONE);
                constraintlayout_2.setVisibility(View.VISIBLE);
                btn_all.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
                btn_deputy.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
            }
        });
        text_visitor_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists the visitor types loaded by getData. If the user never picks one, send_api
                // falls back to the first entry.
                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
                builder.setAdapter(arrayAdapter_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        text_visitor_type.setText(arrayAdapter_type.getItem(arg1));
                    }
                });
                builder.show();
            }
        });
        text_car_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
                builder.setAdapter(arrayAdapter_car_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Changing the parking type clears the chosen park id, because the ids
                        // belong to one type.
                        text_car_type.setText(arrayAdapter_car_type.getItem(arg1));
                        text_car_park.setText("");
                    }
                });
                builder.show();
            }
        });
        text_car_park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choices are rebuilt from car_park on every tap, so they always match the
                // current parking type.
                arrayAdapter_car_park.clear();
                if (!TextUtils.isEmpty(text_car_type.getText().toString())) {
                    if (car_park.containsKey(text_car_type.getText().toString())) {
                        // Splits the "@@" list. A type with no car_park entry leaves the adapter
                        // empty.
                        for (int i = 0; i < car_park.get(text_car_type.getText().toString()).split("@@").length; i++) {
                            arrayAdapter_car_park.add(car_park.get(text_car_type.getText().toString()).split("@@")[i]);
                        }
                    }
                }
                // With no choices, no dialog appears and the field stays as it is.
                if (arrayAdapter_car_park.getCount() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
                    builder.setAdapter(arrayAdapter_car_park, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            text_car_park.setText(arrayAdapter_car_park.getItem(arg1));
                        }
                    });
                    builder.show();
                }
            }
        });
        btn_add_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the per-visitor editor with the parking lookups. Request code 999 makes
                // onActivityResult reload the list from the database when the editor returns.
                Intent intent_add = new Intent(VisitorAddDetail.this, VisitorAddPerDetail.class);
                intent_add.putExtra("visitor_car_type_value",visitor_car_type_value);
                intent_add.putExtra("visitor_car_type_flr",visitor_car_type_flr);
                intent_add.putExtra("visitor_car_type_flr",visitor_car_type_flr);
                intent_add.putExtra("car_park",car_park);
                startActivityForResult(intent_add, 999);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both back buttons and the header back icon close the screen without sending.
        btn_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_before_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads visitor types and parking types for this comid and hid, fills the lookup maps and two
     * adapters, and then decides which parking fields are visible.
     */
    private void getData() {
        Call<reservation_visitor_data> call = retrofit.create(ApiService.class)
                .get_list(settings.getString("comid",""), settings.getString("hid", ""));

        // enqueue runs the request off the main thread. On Android, Retrofit delivers the callback
        // on the main thread, so the adapters can be updated directly.
        call.enqueue(new Callback<reservation_visitor_data>() {
            @Override
            public void onResponse(Call<reservation_visitor_data> call, Response<reservation_visitor_data> response) {
                reservation_visitor_data body = response.body();
                // A non-success status or an empty body leaves all lookups empty, but the
                // visibility step below still runs.
                if (body != null && response.isSuccessful()) {
                    if (TextUtils.equals(body.getStatus(), "success")) {
                        for (int i = 0; i < body.getData().getVisitorType().size(); i++) {
                            // The display text is both the list item and the key into
                            // visitor_park_value, so for two types with the same text only the
                            // later value is kept.
                            arrayAdapter_type.add(body.getData().getVisitorType().get(i).getText() );
                            visitor_park_value.put(body.getData().getVisitorType().get(i).getText(), body.getData().getVisitorType().get(i).getValue());
                        }

                        for (int i = 0; i < body.getData().getParkingType().size(); i++) {
                            // Null entries in the parking list are skipped.
                            if (body.getData().getParkingType().get(i) != null) {
                                arrayAdapter_car_type.add(body.getData().getParkingType().get(i).getText());
                                visitor_car_type_value.put(body.getData().getParkingType().get(i).getText(), body.getData().getParkingType().get(i).getValue());
                                StringBuilder sb = new StringBuilder();
                                StringBuilder sb_flr = new StringBuilder();
                                // A type whose item list is null or empty gets no car_park or
                                // floor entry, so its park picker offers nothing.
                                if (body.getData().getParkingType().get(i).getItems() != null) {
                                    for (int j = 0; j < body.getData().getParkingType().get(i).getItems().size(); j++) {
                                        sb.append(body.getData().getParkingType().get(i).getItems().get(j).getParkid());
                                        sb_flr.append(body.getData().getParkingType().get(i).getItems().get(j).getFlr());
                                        // Separators go between items. When the last item is
                                        // reached, both joined strings are stored, so items A1 and
                                        // A2 give the park string "A1@@A2".
                                        if (j != body.getData().getParkingType().get(i).getItems().size() - 1) {
                                            sb.append("@@");
                                            sb_flr.append("@@");
                                        } else {
                                            car_park.put(body.getData().getParkingType().get(i).getText(), sb.toString());
                                            visitor_car_type_flr.put(body.getData().getParkingType().get(i).getText(), sb_flr.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // When no parking type loaded, the label textView138 and the parking type picker
                // are hidden. Otherwise the label textView140 and the park picker are shown.
                if (arrayAdapter_car_type.getCount() <= 0) {
                    findViewById(R.id.textView138).setVisibility(View.GONE);
                    text_car_type.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.textView140).setVisibility(View.VISIBLE);
                    text_car_park.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<reservation_visitor_data> call, Throwable t) {
                // A failure is only logged, and the pickers stay empty.
                Log.v("response onFailure ", " " + t.getMessage());
            }
        });
    }

    /**
     * Binds every view reference used elsewhere. onCreate calls it before any listener or
     * multiple_language_UI touches a view.
     */
    private void findviewbyid () {
        img_pic1 = findViewById(R.id.img_pic1);
        img_pic2 = findViewById(R.id.img_pic2);
        img_pic3 = findViewById(R.id.img_pic3);
        img_pic4 = findViewById(R.id.img_pic4);
        img_pic5 = findViewById(R.id.img_pic5);
        img_del1 = findViewById(R.id.img_del1);
        img_del2 = findViewById(R.id.img_del2);
        img_del3 = findViewById(R.id.img_del3);
        img_del4 = findViewById(R.id.img_del4);
        img_del5 = findViewById(R.id.img_del5);
        back = findViewById(R.id.back);
        scrollview = findViewById(R.id.scrollview);
        constraintlayout_2 = findViewById(R.id.constraintlayout_2);
        btn_deputy = findViewById(R.id.btn_one);
        btn_all = findViewById(R.id.btn_week);
        btn_send = findViewById(R.id.btn_send);
        btn_send_2 = findViewById(R.id.btn_send_2);
        btn_before = findViewById(R.id.btn_before);
        btn_before_2 = findViewById(R.id.btn_before_2);
        text_visitor_type = findViewById(R.id.text_type);
        text_car_type = findViewById(R.id.text_car_type);
        text_car_park = findViewById(R.id.text_car_park);
        edit_count = findViewById(R.id.edit_count);
        edit_name = findViewById(R.id.edit_name);
        edit_cellphone = findViewById(R.id.editText3);
        editcarno = findViewById(R.id.editText5);
        editcarmodel = findViewById(R.id.editText6);
        editcarcolor = findViewById(R.id.editText7);
        btn_add_visitor = findViewById(R.id.btn_add_visitor);
        text_count = findViewById(R.id.text_count);
        recycler = findViewById(R.id.recycler);
    }

    /**
     * Offers camera, gallery or cancel for photo slot index. Camera results return with code index
     * and gallery results with index + 10. Choosing the third entry only closes the dialog.
     */
    private void take_picture (final int index) {
        ArrayAdapter<String> ak = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);
        ak.add(getString(R.string.camera));
        ak.add(getString(R.string.room_pic));
        ak.add(getString(R.string.Cancel));
        AlertDialog.Builder builder=new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
        builder.setAdapter(ak, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case 0:

                        // The camera path writes to external storage, so both camera and storage
                        // permission are checked. Without them only an informational dialog
                        // appears, and no permission is requested here.
                        if (CheckPermission.hasCameraPermission(VisitorAddDetail.this) && CheckPermission.hasStoragePermission(VisitorAddDetail.this)) {
                            Intent intent_take_pic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // One fixed file per slot, named visitor_image plus the code. A new
                            // shot overwrites that slot's earlier file, and onActivityResult
                            // rebuilds the same path from the request code.
                            File file_take_pic = new File(Environment.getExternalStorageDirectory(), "visitor_image" + index + ".jpg");
                            // The file is handed to the camera app as a FileProvider content URI
                            // under the package name plus ".fileprovider".
                            intent_take_pic.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                                    getPackageName() + ".fileprovider", file_take_pic));
                            startActivityForResult(intent_take_pic, index);
                        } else {
                            new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("權限需求")
                                    .setMessage("需要同意相機權限才可以使用")
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        }

                        break;
                    case 1:

                        if (CheckPermission.hasStoragePermission(VisitorAddDetail.this)) {
                            Intent intent_img = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Adding 10 lets onActivityResult tell a gallery pick (12 to 16) from
                            // a camera shot (2 to 6) for the same slot.
                            startActivityForResult(intent_img, index+10);
                        } else {
                            new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("權限需求")
                                    .setMessage("需要儲存的權限")
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        }
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Dispatches on the request code: 2 to 6 are camera shots, 12 to 16 are gallery picks, and 999
     * is a return from the visitor editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // A cancelled camera leaves the slot unchanged.
                if (resultCode==RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    // Rebuilds the output path chosen in take_picture from the same code.
                    File file = new File(Environment.getExternalStorageDirectory(), "visitor_image" + requestCode + ".jpg");
                    try {
                        // The image is rotated and written back under its slot name before it is
                        // shown. If that throws, the stack trace is printed and the file as it
                        // stands is still loaded below.
                        FnToolImage.saveBitmap2file(FnToolImage.rotateImage(file.getPath(), true), "visitor_image" + requestCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Each code maps to its slot, with code 6 going to slot 1. Loading a photo
                        // also reveals that slot's delete icon, which marks the slot for upload.
                        switch (requestCode) {
                            case 2:
                                Picasso.get().load(file).resize(600, 400).into(img_pic2);
                                img_del2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                Picasso.get().load(file).resize(600, 400).into(img_pic3);
                                img_del3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                Picasso.get().load(file).resize(600, 400).into(img_pic4);
                                img_del4.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                Picasso.get().load(file).resize(600, 400).into(img_pic5);
                                img_del5.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                Picasso.get().load(file).resize(600, 400).into(img_pic1);
                                img_del1.setVisibility(View.VISIBLE);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (resultCode==RESULT_OK) {
                    try {
                        // The gallery returns a content URI; the MediaStore DATA column gives the
                        // file path that Picasso loads.
                        Uri uri = data.getData();
                        String[]filePath={MediaStore.Images.Media.DATA};
                        Cursor cursor=getContentResolver().query(uri,filePath,null,null,null);
                        String str_file_path;
                        try {
                            // The cursor is closed in finally even if reading the path throws. Any
                            // exception here is caught by the outer handler, and the slot is left
                            // as it was.
                            cursor.moveToFirst();
                            str_file_path=cursor.getString(cursor.getColumnIndex(filePath[0]));
                        } finally {
                            cursor.close();
                        }
                        File file=new File(str_file_path);
                        // A path that no longer exists on disk leaves the slot unchanged.
                        if (file.exists()) {
                            switch (requestCode) {
                                case 12:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic2);
                                    img_del2.setVisibility(View.VISIBLE);
                                    break;
                                case 13:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic3);
                                    img_del3.setVisibility(View.VISIBLE);
                                    break;
                                case 14:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic4);
                                    img_del4.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic5);
                                    img_del5.setVisibility(View.VISIBLE);
                                    break;
                                case 16:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic1);
                                    img_del1.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 999:
                // Runs for any result code. The in-memory list is emptied and refilled from the
                // table, so additions and edits made in VisitorAddPerDetail appear.
                mList.clear();
                new SQLiteThread().execute("getAll");
                break;
        }
    }

    //圖片轉Base64
    private String getBitmapStrBase64(Bitmap bmp) {
        // Compresses the bitmap as JPEG at quality 70 and wraps the Base64, without line breaks
        // (NO_WRAP), in a data:image/jpeg URI. List mode builds the same form from stored images.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        return "data:image/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Builds the reservation payload. Single mode takes one visitor from the form, and list mode
     * takes one visitor per mList row. The request is sent only if the checks below pass;
     * otherwise a dialog lists what is missing.
     */
    private View.OnClickListener send_api = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JSONArray jsonArray = new JSONArray();
            JSONObject send_json = new JSONObject();
            JSONObject send_obj = new JSONObject();
            try {
                List<String> str = new ArrayList<>();
                // Only slots whose delete icon is visible are read. The cast expects the ImageView
                // to hold a bitmap drawable at that point, as set by Picasso.
                if (add_type[0]) {
                    if (img_del1.getVisibility() == View.VISIBLE) str.add(getBitmapStrBase64(((BitmapDrawable)img_pic1.getDrawable()).getBitmap()));
                    if (img_del2.getVisibility() == View.VISIBLE) str.add(getBitmapStrBase64(((BitmapDrawable)img_pic2.getDrawable()).getBitmap()));
                    if (img_del3.getVisibility() == View.VISIBLE) str.add(getBitmapStrBase64(((BitmapDrawable)img_pic3.getDrawable()).getBitmap()));
                    if (img_del4.getVisibility() == View.VISIBLE) str.add(getBitmapStrBase64(((BitmapDrawable)img_pic4.getDrawable()).getBitmap()));
                    if (img_del5.getVisibility() == View.VISIBLE) str.add(getBitmapStrBase64(((BitmapDrawable)img_pic5.getDrawable()).getBitmap()));

                    send_json.put("name", edit_name.getText().toString());
                    send_json.put("imgs", new JSONArray(str));
                    send_json.put("cellphone", edit_cellphone.getText().toString());
                    send_json.put("carColor", editcarcolor.getText().toString());
                    send_json.put("carLabel", editcarmodel.getText().toString());
                    send_json.put("carId", editcarno.getText().toString());
                    // The parking type text is turned into its server value. An unknown or empty
                    // choice sends the literal "xx".
                    send_json.put("parkType", TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? "xx" : visitor_car_type_value.get(text_car_type.getText().toString()));
                    // parkid is the chosen park text itself, and it may be empty.
                    send_json.put("parkid", text_car_park.getText().toString());
                    jsonArray.put(send_json);
                } else if (add_type[1]) {
                    // str is reused and cleared for each row. new JSONArray(str) copies the list
                    // each time, so earlier rows keep their images.
                    for (int i = 0; i < mList.size(); i++) {
                        str.clear();
                        JSONObject vjson = new JSONObject();
                        // Empty or missing image fields are skipped, so imgs may hold zero to five
                        // entries.
                        if (!TextUtils.isEmpty(mList.get(i).get("image1"))) {
                            str.add("data:image/jpeg;base64," + mList.get(i).get("image1"));
                        }
                        if (!TextUtils.isEmpty(mList.get(i).get("image2"))) {
                            str.add("data:image/jpeg;base64," + mList.get(i).get("image2"));
                        }
                        if (!TextUtils.isEmpty(mList.get(i).get("image3"))) {
                            str.add("data:image/jpeg;base64," + mList.get(i).get("image3"));
                        }
                        if (!TextUtils.isEmpty(mList.get(i).get("image4"))) {
                            str.add("data:image/jpeg;base64," + mList.get(i).get("image4"));
                        }
                        if (!TextUtils.isEmpty(mList.get(i).get("image5"))) {
                            str.add("data:image/jpeg;base64," + mList.get(i).get("image5"));
                        }

                        vjson.put("name", mList.get(i).get("name"));
                        vjson.put("imgs", new JSONArray(str));
                        vjson.put("cellphone", mList.get(i).get("cellphone"));
                        vjson.put("carColor", mList.get(i).get("car_color"));
                        vjson.put("carLabel", mList.get(i).get("car_type"));
                        vjson.put("carId", mList.get(i).get("car_no"));
                        // As in single mode, a row with no parking type sends "xx".
                        vjson.put("parkType", TextUtils.isEmpty(mList.get(i).get("park_space")) ? "xx" : mList.get(i).get("park_space"));
                        vjson.put("parkid", mList.get(i).get("parkid"));
                        jsonArray.put(vjson);
                    }
                }

                // Single mode needs a cellphone, a visitor count and a name; list mode needs at
                // least one row. For example, in list mode with two rows the check passes whatever
                // the form fields hold.
                if ((!TextUtils.isEmpty(edit_cellphone.getText().toString()) && (add_type[0] && !TextUtils.isEmpty(edit_count.getText().toString()) && !TextUtils.isEmpty(edit_name.getText().toString()))) || (add_type[1] && jsonArray.length() > 0)) {
                    // The spinner stays up until notifySuccess or notifyError for
                    // "reservation-visitor" dismisses it.
                    hud = KProgressHUD.create(VisitorAddDetail.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(getString(R.string.請稍後))
                            .setDetailsLabel(getString(R.string.資料上傳中) + "...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();

                    send_obj.put("enable_face", "false");

                    send_obj.put("comid", settings.getString("comid", ""));
                    send_obj.put("iintid", settings.getString("iintid", ""));
                    send_obj.put("hid", settings.getString("hid", ""));
                    send_obj.put("custid", settings.getString("custid", ""));
                    send_obj.put("i_name", settings.getString("iname", ""));
                    send_obj.put("i_remarks", i_remark);
                    // Uses the picked visitor type, or the first loaded type if none was picked,
                    // mapped to its server value. When no types were loaded the lookup yields
                    // null, and org.json's put drops a key given a null value.
                    send_obj.put("v_type", visitor_park_value.get( TextUtils.isEmpty(text_visitor_type.getText().toString()) ? (arrayAdapter_type.getCount() > 0 ? arrayAdapter_type.getItem(0) : "") : text_visitor_type.getText().toString() ) );
                    send_obj.put("r_type", type);
                    // Type "2" covers every weekday and sends blank start and end times.
                    send_obj.put("r_s_datetime", TextUtils.equals(type, "2") ? "" : start_time);
                    send_obj.put("r_e_datetime", TextUtils.equals(type, "2") ? "" : leave_time);
                    send_obj.put("r_weekdays", new JSONArray(week));
                    // List mode always sends "1" as v_num; single mode sends the typed count as
                    // text.
                    send_obj.put("v_num", add_type[1] ? "1" : edit_count.getText().toString());
                    send_obj.put("visitors", jsonArray);
                    System.out.println("sendObj = " + send_obj.toString());

                    // Sent under the request name "reservation-visitor"; the reply comes back to
                    // mResultCallback.
                    mVolleyService.postDataVolleyJSON("reservation-visitor", "https://portal.visitor-service.example/icmc/api/reservation-visitor/add", send_obj, "");
                } else {
                    // The message is built line by line. First comes a count-and-name line when
                    // single mode lacks a count or the name is empty. Then comes either a
                    // cellphone line or, when a cellphone is present, a line asking to add visitor
                    // information.
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((add_type[0] && TextUtils.isEmpty(edit_count.getText().toString())) || TextUtils.isEmpty(edit_name.getText().toString())) {
                        stringBuilder.append(getString(R.string.請輸入訪客人數與訪客姓名));
                    }
                    if (TextUtils.isEmpty(edit_cellphone.getText().toString())) {
                        if (!TextUtils.isEmpty(stringBuilder.toString())) stringBuilder.append("\n");
                        stringBuilder.append("請填寫訪客手機");
                    } else {
                        if (!TextUtils.isEmpty(stringBuilder.toString())) stringBuilder.append("\n");
                        stringBuilder.append(getString(R.string.請新增訪客資訊));
                    }
                    new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.systemmessage))
                            .setMessage(stringBuilder)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared failure dialog for a non-success status and for a network error on submit. Confirming
     * only closes it and leaves the form filled.
     */
    private void showAddError() {
        new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage(getString(R.string.新增錯誤))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    //callback
    private void initVolleyCallback() {
        // Handles Volley responses by request tag: submit results and the share-parking flag.
        // Errors are printed, and a failed submit also shows an error message.
        mResultCallback = new Htmlcallback() {
            // Dispatches on the request name given when the request was made; unknown names are
            // ignored.
            @Override
            public void notifySuccess(String requestType, String response) {
                if (TextUtils.equals(requestType, "reservation-visitor")) {
                    if (hud != null) hud.dismiss();
                    try {
                        System.out.println(response);
                        JSONObject o_data = new JSONObject(response);
                        // After a success, a parking booking is offered only for a single-visitor
                        // per reservation when softwaresMap has share.park and the share-parking
                        // flag was "1". Every other success confirms and opens VisitorListRecord.
                        if (TextUtils.equals(o_data.getString("status"), "success")) {
                            if (add_type[0] && TextUtils.equals(type, "0") && softwaresMap.containsKey("share.park") && jumpParking) {
                                new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.systemmessage))
                                        .setMessage(getString(R.string.新增完成) + "\n是否新增停車預約?")
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent();
                                                // The parking page opens in culture, with a page
                                                // path in the "type" extra and "parking" set to
                                                // true.
                                                intent.setClass(VisitorAddDetail.this, culture.class);

                                                String name = edit_name.getText().toString();
                                                String cellphone = edit_cellphone.getText().toString();
                                                String carNo = editcarno.getText().toString();

                                                intent.putExtra("name", edit_name.getText().toString());
                                                intent.putExtra("cellphone", edit_cellphone.getText().toString());
                                                intent.putExtra("carNo", editcarno.getText().toString());
                                                intent.putExtra("start_time", start_time);
                                                intent.putExtra("leave_time", leave_time);
                                                // The first time (first_parking still "0"), the
                                                // contract page opens with first_parking=1 and the
                                                // preference is set to "1", so later bookings go
                                                // straight to addParking.html. Visitor name,
                                                // cellphone, car number and times go along as query
                                                // parameters.
                                                if (TextUtils.equals(settings.getString("first_parking", "0"), "0")) {
                                                    if (add_type[0] && TextUtils.equals(type, "0") && softwaresMap.containsKey("share.park")) {
                                                        intent.putExtra("type", "/contract.html?first_parking=1&name=" + name + "&cellphone=" + cellphone + "&carNo=" + carNo
                                                                + "&start_time=" + start_time + "&leave_time=" + leave_time);
                                                    } else {
                                                        intent.putExtra("type", "/contract.html?first_parking=1");
                                                    }
                                                    SharedPreferences.Editor editor = settings.edit();
                                                    editor.putString("first_parking", "1");
                                                    editor.apply();
                                                } else {
                                                    if (add_type[0] && TextUtils.equals(type, "0") && softwaresMap.containsKey("share.park")) {
                                                        intent.putExtra("type", "/addParking.html?name=" + name + "&cellphone=" + cellphone + "&carNo=" + carNo
                                                                + "&start_time=" + start_time + "&leave_time=" + leave_time);
                                                    } else {
                                                        intent.putExtra("type", "/addParking.html");
                                                    }
                                                }
                                                intent.putExtra("parking", true);
                                                startActivity(intent);
                                                // Finishing removes this screen, so going back does
                                                // not return to the form that was already sent.
                                                finish();
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.取消), (dialog, wihich) -> {
                                            Intent intent_record = new Intent(VisitorAddDetail.this, VisitorListRecord.class);
                                            startActivity(intent_record);
                                            finish();
                                        })
                                        .show();
                            } else {
                                new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.systemmessage))
                                        .setMessage(getString(R.string.新增完成))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), (dialog, wihich) -> {
                                            Intent intent_record = new Intent(VisitorAddDetail.this, VisitorListRecord.class);
                                            startActivity(intent_record);
                                            finish();
                                        })
                                        .show();
                            }
                        } else {
                            showAddError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(requestType, "reservation-visitor-share-parking")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (TextUtils.equals(object.optString("data"), "0")) {
                            jumpParking = false;
                        } else if (TextUtils.equals(object.optString("data"), "1")) {
                            jumpParking = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                System.out.println("notifyError = " + error.networkResponse);
                // Errors on other request names, such as share-parking, are only printed and leave
                // jumpParking as it was.
                if (TextUtils.equals(requestType, "reservation-visitor")) {
                    if (hud != null) hud.dismiss();
                    showAddError();
                }

            }
        };
    }

    /**
     * Retrofit interface for the lookup data. The path is resolved against the base URL set in
     * onCreate, and comid and hid go as query parameters.
     */
    private interface ApiService {
        @GET("/icmc/api/reservation-visitor/data")
        Call<reservation_visitor_data> get_list(@Query("comid") String comid, @Query("hid") String hid);
    }

    /**
     * language_type 1 widens both mode buttons to dp_120 and sets text size 14. Any other value
     * uses dp_60 and keeps the layout's text size. setLayoutParams applies the changed widths.
     */
    private void multiple_language_UI () {
        ViewGroup.LayoutParams params_deputy = btn_deputy.getLayoutParams();
        ViewGroup.LayoutParams params_all = btn_all.getLayoutParams();
        if (settings.getInt("language_type", 0) == 1) {
            params_deputy.width = (int)getResources().getDimension(R.dimen.dp_120);
            params_all.width = (int)getResources().getDimension(R.dimen.dp_120);
            btn_deputy.setTextSize(14);
            btn_all.setTextSize(14);

        } else {
            params_deputy.width = (int)getResources().getDimension(R.dimen.dp_60);
            params_all.width = (int)getResources().getDimension(R.dimen.dp_60);
        }
        btn_deputy.setLayoutParams(params_deputy);
        btn_all.setLayoutParams(params_all);
    }

    /**
     * Runs DAO calls off the main thread, with the first argument choosing the action. "delete"
     * clears the table, "delete_one" removes the row whose id is the second argument, and "getAll"
     * returns every row. Only getAll hands a list to onPostExecute.
     */
    private class SQLiteThread extends AsyncTask<String, Integer, List<addVisitorEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<addVisitorEntity> doInBackground(String... strings) {
            switch (strings[0]) {
                case "delete"://删除
                    addVisitorDao.deleteAll();
                    break;
                case "delete_one"://删除
                    // The id string must parse as an int; it is the now_index taken from the row.
                    addVisitorDao.delete(Integer.parseInt(strings[1]));
                    break;
                case "getAll":
                    return addVisitorDao.getAll();
            }
            // Deletes and unknown actions return null, which onPostExecute ignores.
            return null;

        }

        @Override
        protected void onPostExecute(List<addVisitorEntity> object_list) {
            super.onPostExecute(object_list);
            // Rows are appended to mList, so callers clear it first, as the 999 branch of
            // onActivityResult does.
            if (object_list != null) {
                try {
                    for (int i = 0; i < object_list.size(); i++) {
                        HashMap<String, String> vlist = new HashMap<>();
                        vlist.put("name", object_list.get(i).getName());
                        vlist.put("cellphone", object_list.get(i).getCellphone());
                        vlist.put("park_space", object_list.get(i).getParkType());
                        vlist.put("parkid", object_list.get(i).getParkid());
                        vlist.put("car_no", object_list.get(i).getCarId());
                        vlist.put("car_type", object_list.get(i).getCarLabel());
                        vlist.put("car_color", object_list.get(i).getCarColor());
                        vlist.put("image1", object_list.get(i).getImage1());
                        vlist.put("image2", object_list.get(i).getImage2());
                        vlist.put("image3", object_list.get(i).getImage3());
                        vlist.put("image4", object_list.get(i).getImage4());
                        vlist.put("image5", object_list.get(i).getImage5());
                        // now_id is kept as text so that edit and delete can address the database
                        // row later.
                        vlist.put("now_index", String.valueOf(object_list.get(i).getNow_id()));

                        mList.add(vlist);
                    }

                    text_count.setText(String.valueOf(mList.size()));

                    // A new adapter is set on each reload. The divider is added only when none
                    // exists, so reloads do not stack dividers.
                    recycler.setLayoutManager(new LinearLayoutManager(VisitorAddDetail.this));
                    recycler.setAdapter(new RecyclerViewAdapter(VisitorAddDetail.this, mList));
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(VisitorAddDetail.this, 1, new ColorDrawable(Color.parseColor("#000000")));
                    dividerItemDecoration.setHeight(1);
                    if (recycler.getItemDecorationCount() == 0) {
                        recycler.addItemDecoration(dividerItemDecoration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /* ---------------------------- adapter start ---------------------------- */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This is the same list instance as mList, so removals through mList show up here.
         */
        private ArrayList<HashMap<String, String>> a1List;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> a1List) {
            this.a1List = a1List;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_visitor_add_list_item, parent, false);
            holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is read once at bind time and captured by the listeners below.
            int index = holder.getAdapterPosition();

            ((ItemViewHolder) holder).text_num.setText(getString(R.string.訪客) + String.valueOf(index + 1));
            ((ItemViewHolder) holder).text_name.setText(a1List.get(index).get("name"));

            ((ItemViewHolder) holder).img_edit.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Editing opens the per-visitor editor with the row's database id as "index"
                    // and request code 999, so the list reloads on return.
                    Intent intent_add = new Intent(VisitorAddDetail.this, VisitorAddPerDetail.class);
                    intent_add.putExtra("visitor_car_type_value", visitor_car_type_value);
                    intent_add.putExtra("visitor_car_type_flr", visitor_car_type_flr);
                    intent_add.putExtra("visitor_car_type_flr", visitor_car_type_flr);
                    intent_add.putExtra("car_park", car_park);
                    intent_add.putExtra("index", Integer.parseInt(a1List.get(index).get("now_index")));
                    startActivityForResult(intent_add, 999);
                }
            });

            ((ItemViewHolder) holder).img_delete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The row is removed from memory first, and the DAO delete runs afterwards in
                    // the background, addressing the row by its stored now_id.
                    String now_index = a1List.get(index).get("now_index");
                    mList.remove(index);
                    text_count.setText(String.valueOf(mList.size()));
                    // notifyDataSetChanged rebinds every row, so the numbering and the captured
                    // positions follow the new order.
                    RecyclerViewAdapter.this.notifyDataSetChanged();
                    new SQLiteThread().execute("delete_one", now_index);
                }
            });

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Tapping the row itself does nothing; only the icons act.
                @Override public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return a1List.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the single list-item layout.
            return 0;
        }

        /**
         * Holds the number label, the name label and the edit and delete icons of one row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_edit;
            ImageView img_delete;
            TextView text_num, text_name;

            ItemViewHolder(View view) {
                super(view);
                text_num = view.findViewById(R.id.text_num);
                text_name = view.findViewById(R.id.text_name);
                img_delete = view.findViewById(R.id.img_delete);
                img_edit = view.findViewById(R.id.img_edit);
            }
        }
    }

}
