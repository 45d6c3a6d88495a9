/*
 * Shows the permission screen, with checkboxes for location permission and for accepting the unit
 * and developer terms, and links to ActivityDeveloper for each terms text. onCreate starts a
 * Retrofit request for the unit's settings, and its response decides whether the unit-terms
 * checkbox and link are shown and supplies the text that link passes on. The checkboxes are
 * initialised from current permissions and from the stored "gps" flag only when the screen is
 * created.
 */
package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import java.util.Objects;

import javabeans.getEventsBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import tool.BaseActivity;

public class ActivityGPSAllowPermission extends BaseActivity {

    Retrofit retrofit;
    SharedPreferences settings;
    CheckBox checkBoxGPS;
    CheckBox checkBoxUnit;
    CheckBox checkBoxDeveloper;
    /**
     * Starts empty and is filled by the settings response; the unit-terms link reads it when
     * clicked, so it passes the latest value.
     */
    String service_note = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_permission);

        // API
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Same preferences file as the access-control screen; this screen reads background_color,
        // gps and comid from it.
        settings   = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        // Started before the checkboxes are looked up; Retrofit delivers the callback on the main
        // thread after onCreate returns, so checkBoxUnit is assigned by then.
        connectAPI();

        // 標題
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.允許權限));

        // 背景顏色
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        checkBoxUnit = findViewById(R.id.checkBoxUnit);
        checkBoxDeveloper = findViewById(R.id.checkBoxDeveloper);
        // A stored true checks both terms boxes, while a false or missing value leaves them as the
        // layout defines; this class never writes the flag.
        if (settings.getBoolean("gps", false)) {
            checkBoxUnit.setChecked(true);
            checkBoxDeveloper.setChecked(true);
        }
        checkBoxGPS = findViewById(R.id.checkBoxGPS);
        // Checked only when both fine and coarse location are already granted, and this state is
        // read once, at creation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkBoxGPS.setChecked(true);
        }
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // Opens the developer terms through the "developer" extra set to true.
        findViewById(R.id.textView162).setOnClickListener(view -> {
            Intent intent = new Intent(this, ActivityDeveloper.class);
            intent.putExtra("developer", true);
            startActivity(intent);
        });
    }

    private void connectAPI() {
        retrofit.create(ApiGetEventInfo.class).event(MyfareApp.access_token, settings.getString("comid", ""))
                .enqueue(new Callback<getEventsBean>() {
                    @Override
                    public void onResponse(@NonNull Call<getEventsBean> call, @NonNull Response<getEventsBean> response) {
                        // A non-2xx reply or an empty body leaves the unit-terms views as the
                        // layout defines them.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                try {
                                    // A null note is stored as an empty string, and an empty note
                                    // hides both the unit checkbox and its link.
                                    service_note = response.body().getData().getService_note() == null ? "" : response.body().getData().getService_note();
                                    if (service_note.isEmpty()) {
                                        checkBoxUnit.setVisibility(View.GONE);
                                        findViewById(R.id.textView161).setVisibility(View.GONE);
                                    } else {
                                        checkBoxUnit.setVisibility(View.VISIBLE);
                                        findViewById(R.id.textView161).setVisibility(View.VISIBLE);
                                    }
                                    findViewById(R.id.textView161).setOnClickListener(view -> {
                                        Intent intent = new Intent(ActivityGPSAllowPermission.this, ActivityDeveloper.class);
                                        intent.putExtra("developer", false);
                                        intent.putExtra("text", service_note);
                                        startActivity(intent);
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<getEventsBean> call, @NonNull Throwable t) {
                        ImageView imageView81 = findViewById(R.id.imageView81);
                        TextView textView151 = findViewById(R.id.textView151);
                        TextView textTermService = findViewById(R.id.textTermService);
                        imageView81.setVisibility(View.GONE);
                        textView151.setVisibility(View.GONE);
                        textTermService.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fetches the settings for the comid read from preferences, which is an empty string when none
     * is stored, with the token as the Authorization header.
     */
    private interface ApiGetEventInfo {
        @GET("/laravel-push/api/resident-rescue/setting/{comid}")
        Call<getEventsBean> event(@Header("Authorization") String token,
                                                            @Path("comid") String comid);
    }
}
