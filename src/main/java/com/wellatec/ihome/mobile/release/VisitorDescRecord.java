package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Objects;

import javabeans.reservation_delete;
import javabeans.reservation_visitor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.BaseActivity;
import tool.CircleTransform;
import tool.FnToolString;
import tool.UIUtil;

public class VisitorDescRecord extends BaseActivity {

    private TextView text_name, text_reservation_type, text_visitor_type, text_count, text_start_time, text_end_time, text_repeat_time, text_resident_explain

            , text_tell, text_car_type, text_stop_car, text_visitor_car_no, text_car_type_2, text_car_color, text_enter_time, text_type, text_icon, text_arrive;
    private ImageView back, img_icon, img_pic1, img_pic2, img_pic3, img_pic4, img_pic5;
    private ImageView[] img_ui = new ImageView[5];
    private Button btn_cancel;

    private SharedPreferences settings;
    private AlertDialog.Builder indicator_radio;
    private HashMap<String, String> dataMap;

    private String week_name[] = new String[7], id, week, images;
    private String[] tmp_visit_type;

    private JSONObject visit, visit_arrive;

    private reservation_visitor reservation_visitor;
    private int visitor_index = 0;

    private String[] image_url = {"", "", "", "", ""};


    private Retrofit retrofit;

    private int unreadBadgeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_deputy_member_info);

        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        reservation_visitor = VisitorListRecord.reservation_visitor;


        Intent intent = getIntent();
        dataMap = (HashMap<String, String>) intent.getSerializableExtra("data");
        visitor_index = intent.getIntExtra("index", 999);

        id = intent.getStringExtra("id");
        images = intent.getStringExtra("images");

        week = intent.getStringExtra("weekdays");


        findView();

        ConstraintLayout constraintLayout =findViewById(R.id.constraintLayout2);
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }



        if (TextUtils.equals(intent.getStringExtra("status"), "appointment"))
            btn_cancel.setVisibility(View.VISIBLE);
        else
            btn_cancel.setVisibility(View.GONE);

        unreadBadgeCount = Integer.parseInt(settings.getString("xno62", "0"));


        try {

            if(FnToolString.isJSON(settings.getString("visit", ""))){
                visit = new JSONObject(settings.getString("visit", ""));
            }
            else {
                visit = new JSONObject();
            }

            if(FnToolString.isJSON(settings.getString("visit_arrive", ""))){
                visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
            }
            else {
                visit_arrive = new JSONObject();
            }

            try {
                if(FnToolString.isJSON(settings.getString("visit_arrive", ""))){

                    if (new JSONObject(settings.getString("visit_arrive", "")).has(id))
                    {
                        text_arrive.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        text_arrive.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                text_arrive.setVisibility(View.GONE);
                e.printStackTrace();
            }

            SharedPreferences.Editor edit = settings.edit();

            if(visit.has(id)){
                unreadBadgeCount -= Integer.parseInt(visit.getString(id));
                visit.remove(id);
            }

            if(visit_arrive.has(id)){
                unreadBadgeCount -= Integer.parseInt(visit_arrive.getString(id));
                visit_arrive.remove(id);
            }



            edit.putString("xno62", String.valueOf(unreadBadgeCount));
            edit.putString("visit", visit.toString());
            edit.putString("visit_arrive", visit_arrive.toString());
            edit.apply();

            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }



        if (TextUtils.equals(intent.getStringExtra("tabType"), "0") || TextUtils.equals(intent.getStringExtra("tabType"), "2"))
            btn_cancel.setVisibility(View.INVISIBLE);


        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        if (dataMap.size() == 0) {

            text_type.setText(getString(R.string.all_data));

            for (int i = 0; i < reservation_visitor.getData().getAppointment().size(); i++) {

                if (TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), id)) {

                    if (reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().size() > 0) {
                        text_icon.setVisibility(View.INVISIBLE);
                        img_icon.setVisibility(View.VISIBLE);

                        Picasso.get()
                                .load(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(0))
                                .transform(new CircleTransform(false))
                                .into(img_icon);
                    } else {
                        text_icon.setVisibility(View.VISIBLE);
                        text_icon.setText(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getName().substring(0, 1));
                        img_icon.setVisibility(View.INVISIBLE);
                    }

                    text_visitor_type.setText(reservation_visitor.getData().getAppointment().get(i).getV_type());
                    text_count.setText(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getVisitors().size()));
                    text_start_time.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getR_s_datetime()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getR_s_datetime());
                    text_end_time.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getR_e_datetime()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getR_e_datetime());
                    text_resident_explain.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getI_remarks()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getI_remarks());

                    text_reservation_type.setText(TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()), "0") ? getString(R.string.per_one_point) :
                            TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()), "1") ? getString(R.string.cycle_time) :
                                    getString(R.string.unlimit));


                    String cellphone = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCellphone();
                    String parkType = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getParkType();
                    String parkid = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getParkid();
                    String carId = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarId();
                    String carLabel = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarLabel();
                    String carColor = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarColor();
                    String name = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getName();

                    text_tell.setText(TextUtils.isEmpty(cellphone) ? getString(R.string.nothing) : cellphone);
                    text_car_type.setText(TextUtils.isEmpty(parkType) ? getString(R.string.nothing) : parkType);
                    text_stop_car.setText(TextUtils.isEmpty(parkid) ? getString(R.string.nothing) : parkid);
                    text_visitor_car_no.setText(TextUtils.isEmpty(carId) ? getString(R.string.nothing) : carId);
                    text_car_type_2.setText(TextUtils.isEmpty(carLabel) ? getString(R.string.nothing) : carLabel);
                    text_car_color.setText(TextUtils.isEmpty(carColor) ? getString(R.string.nothing) : carColor);
                    text_name.setText(TextUtils.isEmpty(name) ? getString(R.string.nothing) : name);


                    for (int imgs_count = 0; imgs_count < reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().size(); imgs_count++) {
                        if (!TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count))) {

                            Picasso.get()
                                    .load(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count))
                                    .error(R.drawable.no_image_2x)
                                    .into(img_ui[imgs_count]);


                            image_url[imgs_count] = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count);
                        }
                    }


                    week_name[0] = getString(R.string.週一);
                    week_name[1] = getString(R.string.週二);
                    week_name[2] = getString(R.string.週三);
                    week_name[3] = getString(R.string.週四);
                    week_name[4] = getString(R.string.週五);
                    week_name[5] = getString(R.string.週六);
                    week_name[6] = getString(R.string.週日);

                    StringBuilder weekBuilder = new StringBuilder();
                    if (reservation_visitor.getData().getAppointment().get(i).getR_weekdays().size() > 0) {

                        String week = reservation_visitor.getData().getAppointment().get(i).getR_weekdays().toString().replaceAll("\\[", "").replaceAll("\\]", "");

                        tmp_visit_type = week.split(", ");

                        for (String s : tmp_visit_type) {
                            weekBuilder.append(week_name[Integer.parseInt(s) - 1]).append(" ");
                        }

                        text_repeat_time.setText(weekBuilder.toString());
                    } else {
                        text_repeat_time.setText(getString(R.string.nothing));
                    }
                }
            }


            for (int i = 0; i < reservation_visitor.getData().getHistory().size(); i++) {

                if (TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), id)) {

                    if (reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().size() > 0) {
                        text_icon.setVisibility(View.INVISIBLE);
                        img_icon.setVisibility(View.VISIBLE);

                        Picasso.get()
                                .load(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(0))
                                .transform(new CircleTransform(false))
                                .into(img_icon);
                    } else {
                        text_icon.setVisibility(View.VISIBLE);
                        text_icon.setText(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getName().substring(0, 1));
                        img_icon.setVisibility(View.INVISIBLE);
                    }


                    text_visitor_type.setText(reservation_visitor.getData().getHistory().get(i).getV_type());
                    text_count.setText(String.valueOf(reservation_visitor.getData().getHistory().get(i).getVisitors().size()));
                    text_start_time.setText(reservation_visitor.getData().getHistory().get(i).getR_s_datetime());
                    text_end_time.setText(reservation_visitor.getData().getHistory().get(i).getR_e_datetime());
                    text_resident_explain.setText(TextUtils.isEmpty(reservation_visitor.getData().getHistory().get(i).getI_remarks()) ? getString(R.string.nothing) : reservation_visitor.getData().getHistory().get(i).getI_remarks());

                    text_reservation_type.setText(TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()), "0") ? getString(R.string.per_one_point) :
                            TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()), "1") ? getString(R.string.cycle_time) :
                                    getString(R.string.unlimit));


                    String cellphone = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCellphone();
                    String parkType = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getParkType();
                    String parkid = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getParkid();
                    String carId = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarId();
                    String carLabel = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarLabel();
                    String carColor = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarColor();
                    String name = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getName();


                    text_tell.setText(TextUtils.isEmpty(cellphone) ? getString(R.string.nothing) : cellphone);
                    text_car_type.setText(TextUtils.isEmpty(parkType) ? getString(R.string.nothing) : parkType);
                    text_stop_car.setText(TextUtils.isEmpty(parkid) ? getString(R.string.nothing) : parkid);
                    text_visitor_car_no.setText(TextUtils.isEmpty(carId) ? getString(R.string.nothing) : carId);
                    text_car_type_2.setText(TextUtils.isEmpty(carLabel) ? getString(R.string.nothing) : carLabel);
                    text_car_color.setText(TextUtils.isEmpty(carColor) ? getString(R.string.nothing) : carColor);
                    text_name.setText(TextUtils.isEmpty(name) ? getString(R.string.nothing) : name);


                    for (int imgs_count = 0; imgs_count < reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().size(); imgs_count++) {
                        if (!TextUtils.isEmpty(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count))) {

                            Picasso.get()
                                    .load(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count))
                                    .error(R.drawable.no_image_2x)
                                    .into(img_ui[imgs_count]);

                            image_url[imgs_count] = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(imgs_count);

                        }
                    }


                    week_name[0] = getString(R.string.週一);
                    week_name[1] = getString(R.string.週二);
                    week_name[2] = getString(R.string.週三);
                    week_name[3] = getString(R.string.週四);
                    week_name[4] = getString(R.string.週五);
                    week_name[5] = getString(R.string.週六);
                    week_name[6] = getString(R.string.週日);


                    String week = reservation_visitor.getData().getHistory().get(i).getR_weekdays().toString().replaceAll("\\[", "").replaceAll("\\]", "");
                    tmp_visit_type = week.split(", ");

                    StringBuilder weekBuilder = new StringBuilder();
                    for (String s : tmp_visit_type) {
                        // records without repeat days yield one empty entry
                        if (!TextUtils.isEmpty(s))
                            weekBuilder.append(week_name[Integer.parseInt(s) - 1]).append(" ");
                    }

                    text_repeat_time.setText(!TextUtils.isEmpty(weekBuilder.toString()) ? weekBuilder.toString() : getString(R.string.nothing));
                }
            }
        } else {


            if (!TextUtils.isEmpty(images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ")[0])) {
                text_icon.setVisibility(View.INVISIBLE);
                img_icon.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(images.replaceAll("\\[", "").replaceAll("\\]", "").split(",")[0])
                        .transform(new CircleTransform(false))
                        .into(img_icon);
            } else {
                text_icon.setVisibility(View.VISIBLE);
                text_icon.setText(dataMap.get("name").substring(0, 1));
                img_icon.setVisibility(View.INVISIBLE);
            }

            text_name.setText(dataMap.get("name"));

            text_reservation_type.setText(TextUtils.equals(dataMap.get("r_type"), "0") ? getString(R.string.per_one_point) :
                    TextUtils.equals(dataMap.get("r_type"), "1") ? getString(R.string.cycle_time) :
                            getString(R.string.unlimit));

            text_visitor_type.setText(dataMap.get("v_type"));
            text_count.setText(dataMap.get("v_num"));
            text_start_time.setText(TextUtils.isEmpty(dataMap.get("r_s_datetime")) ? getString(R.string.nothing) : dataMap.get("r_s_datetime"));
            text_end_time.setText(TextUtils.isEmpty(dataMap.get("r_e_datetime")) ? getString(R.string.nothing) : dataMap.get("r_e_datetime"));
            text_resident_explain.setText(TextUtils.isEmpty(dataMap.get("i_remarks")) ? getString(R.string.nothing) : dataMap.get("i_remarks"));

            text_tell.setText(TextUtils.isEmpty(dataMap.get("cellphone")) ? getString(R.string.nothing) : dataMap.get("cellphone"));
            text_car_type.setText(TextUtils.isEmpty(dataMap.get("parkType")) ? getString(R.string.nothing) : dataMap.get("parkType"));
            text_stop_car.setText(TextUtils.isEmpty(dataMap.get("parkid")) ? getString(R.string.nothing) : dataMap.get("parkid"));
            text_visitor_car_no.setText(TextUtils.isEmpty(dataMap.get("carId")) ? getString(R.string.nothing) : dataMap.get("carId"));
            text_car_type_2.setText(TextUtils.isEmpty(dataMap.get("carLabel")) ? getString(R.string.nothing) : dataMap.get("carLabel"));
            text_car_color.setText(TextUtils.isEmpty(dataMap.get("carColor")) ? getString(R.string.nothing) : dataMap.get("carColor"));


            String images_and_count = images.replaceAll("\\[", "").replaceAll("\\]", "");
            String[] image_array = images_and_count.split(", ");

            for (int i = 0; i < image_array.length; i++) {
                if (!TextUtils.isEmpty(image_array[i])) {

                    Picasso.get()
                            .load(image_array[i])
                            .error(R.drawable.no_image_2x)
                            .into(img_ui[i]);

                    image_url[i] = image_array[i];

                }
            }


            week_name[0] = getString(R.string.週一);
            week_name[1] = getString(R.string.週二);
            week_name[2] = getString(R.string.週三);
            week_name[3] = getString(R.string.週四);
            week_name[4] = getString(R.string.週五);
            week_name[5] = getString(R.string.週六);
            week_name[6] = getString(R.string.週日);


            String week_and_count = week.replaceAll("\\[", "").replaceAll("\\]", "");

            tmp_visit_type = week_and_count.split(", ");

            StringBuilder weekBuilder = new StringBuilder();
            for (String s : tmp_visit_type) {
                if (!TextUtils.isEmpty(s))
                    weekBuilder.append(week_name[Integer.parseInt(s) - 1]).append(" ");
            }

            text_repeat_time.setText(!TextUtils.isEmpty(weekBuilder.toString()) ? weekBuilder.toString() : getString(R.string.nothing));

        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicator_radio = new AlertDialog.Builder(VisitorDescRecord.this, R.style.AppCompatAlertDialogStyle);

                indicator_radio.setMessage(getString(R.string.cancel_visitor) + "?");

                indicator_radio.setPositiveButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SET_reservation_delete_request();
                    }
                });

                indicator_radio.setNegativeButton(getString(R.string.pause_not_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                indicator_radio.show();
            }
        });
    }


    private View.OnClickListener zoom = new View.OnClickListener() {
        public void onClick(View v) {
            final View popupView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
            indicator_radio = new AlertDialog.Builder(VisitorDescRecord.this);
            PhotoView imageview = (PhotoView) popupView.findViewById(R.id.imageView);

            if (v.getId() == img_pic1.getId()) {

                if (!TextUtils.isEmpty(image_url[0])) {

                    Picasso.get()
                            .load(image_url[0])
                            .resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this))
                            .centerInside()
                            .error(R.drawable.no_image_2x)
                            .into(imageview);

                    show_zoom_dialog(indicator_radio, popupView);
                }
            } else if (v.getId() == img_pic2.getId()) {

                if (!TextUtils.isEmpty(image_url[1])) {

                    Picasso.get()
                            .load(image_url[1])
                            .resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this))
                            .centerInside()
                            .error(R.drawable.no_image_2x)
                            .into(imageview);

                    show_zoom_dialog(indicator_radio, popupView);
                }
            } else if (v.getId() == img_pic3.getId()) {

                if (!TextUtils.isEmpty(image_url[2])) {

                    Picasso.get()
                            .load(image_url[2])
                            .resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this))
                            .centerInside()
                            .error(R.drawable.no_image_2x)
                            .into(imageview);

                    show_zoom_dialog(indicator_radio, popupView);
                }
            } else if (v.getId() == img_pic4.getId()) {

                if (!TextUtils.isEmpty(image_url[3])) {

                    Picasso.get()
                            .load(image_url[3])
                            .resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this))
                            .centerInside()
                            .error(R.drawable.no_image_2x)
                            .into(imageview);

                    show_zoom_dialog(indicator_radio, popupView);
                }
            } else if (v.getId() == img_pic5.getId()) {

                if (!TextUtils.isEmpty(image_url[4])) {

                    Picasso.get()
                            .load(image_url[4])
                            .resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this))
                            .centerInside()
                            .error(R.drawable.no_image_2x)
                            .into(imageview);

                    show_zoom_dialog(indicator_radio, popupView);
                }
            }
        }
    };


    private void show_zoom_dialog(AlertDialog.Builder indicator_radio, View popupView) {
        indicator_radio.setView(popupView);
        indicator_radio.create().show();
    }


    private void findView() {

        text_name = (TextView) findViewById(R.id.text_name);
        text_type = (TextView) findViewById(R.id.text_type);
        text_arrive = (TextView) findViewById(R.id.text_arrive);


        text_icon = (TextView) findViewById(R.id.text_icon);
        text_reservation_type = (TextView) findViewById(R.id.text_reservation_type);
        text_visitor_type = (TextView) findViewById(R.id.text_visitor_type);
        text_count = (TextView) findViewById(R.id.text_count);
        text_start_time = (TextView) findViewById(R.id.text_start_time);
        text_end_time = (TextView) findViewById(R.id.text_end_time);
        text_repeat_time = (TextView) findViewById(R.id.text_repeat_time);
        text_resident_explain = (TextView) findViewById(R.id.text_resident_explain);
        text_tell = (TextView) findViewById(R.id.text_tell);
        text_car_type = (TextView) findViewById(R.id.text_car_type);
        text_stop_car = (TextView) findViewById(R.id.text_stop_car);
        text_visitor_car_no = (TextView) findViewById(R.id.text_visitor_car_no);
        text_car_type_2 = (TextView) findViewById(R.id.text_car_type_2);
        text_car_color = (TextView) findViewById(R.id.text_car_color);
        text_enter_time = (TextView) findViewById(R.id.text_enter_time);
        back = (ImageView) findViewById(R.id.back);

        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_pic1 = (ImageView) findViewById(R.id.img_pic1);
        img_pic2 = (ImageView) findViewById(R.id.img_pic2);
        img_pic3 = (ImageView) findViewById(R.id.img_pic3);
        img_pic4 = (ImageView) findViewById(R.id.img_pic4);
        img_pic5 = (ImageView) findViewById(R.id.img_pic5);

        img_pic1.setOnClickListener(zoom);
        img_pic2.setOnClickListener(zoom);
        img_pic3.setOnClickListener(zoom);
        img_pic4.setOnClickListener(zoom);
        img_pic5.setOnClickListener(zoom);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        img_ui = new ImageView[]{img_pic1, img_pic2, img_pic3, img_pic4, img_pic5};
    }


    private interface ApiService {

        @FormUrlEncoded
        @POST("/icmc/api/reservation-visitor/delete")
        Call<reservation_delete> delete(@Field("id") String id
        );
    }

    private void SET_reservation_delete_request() {

        ApiService api = retrofit.create(ApiService.class);

        Call<reservation_delete> call = api.delete(id

        );

        call.enqueue(new Callback<reservation_delete>() {
            @Override
            public void onResponse(Call<reservation_delete> call, Response<reservation_delete> response) {

                if (response.body() != null && response.isSuccessful()) {

                    reservation_delete json = response.body();

                    if (TextUtils.equals(json.getStatus(), "success")) {
                        indicator_radio = new AlertDialog.Builder(VisitorDescRecord.this, R.style.AppCompatAlertDialogStyle);
                        indicator_radio.setTitle(getString(R.string.reservations_del_record));

                        indicator_radio.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        });

                        indicator_radio.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<reservation_delete> call, Throwable t) {

            }
        });
    }

}
