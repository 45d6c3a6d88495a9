/*
 * Lists the user's visitor reservations. onCreate sets up the layout, the list styling and the
 * Retrofit client. Each onResume shows a HUD and asks the visitor list endpoint for entries of
 * type "reserve", using the company and user ids stored in the MYFARE_MOBILE preferences. A
 * successful reply replaces the RecyclerView adapter with a new AdapterReservationRecord over the
 * returned data.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterReservationRecord;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Objects;

import javabeans.reservationBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import tool.BaseActivity;

public class ActivityReservationRecord extends BaseActivity {
    private SharedPreferences settings;
    private AdapterReservationRecord adapterReservationRecord;
    private RecyclerView recycle = null;
    private KProgressHUD hud;
    private Retrofit retrofit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_record);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        ConstraintLayout mConL = findViewById(R.id.constraintLayout2);
        // An empty or missing background_color keeps the layout's default background; a non-empty
        // one is parsed with Color.parseColor.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
        {
            mConL.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a white drawable with its height set to 20; the decoration is
        // added once here, so later resumes do not stack more of them.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
        itemDecoration.setHeight(20);
        recycle.addItemDecoration(itemDecoration);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.IP)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the screen returns to the
        // front.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.請稍後))
                .setDetailsLabel(getString(R.string.loading) + "...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The callbacks dismiss this captured HUD rather than the field, so the HUD from a later
        // resume is unaffected.
        final KProgressHUD requestHud = hud;
        ApiGetReservation mApiManage = retrofit.create(ApiGetReservation.class);
        // The literal "reserve" fills type; the stored comid, iintid and custid fill the v_
        // parameters.
        Call<reservationBean> call = mApiManage.getData(
                MyfareApp.access_token,
                settings.getString("company_id",""),
                settings.getString("comid",""),
                settings.getString("iintid",""),
                "reserve",
                settings.getString("custid","")
        );
        call.enqueue(new Callback<reservationBean>() {
            @Override
            public void onResponse(@NonNull Call<reservationBean> call, @NonNull Response<reservationBean> response) {
                reservationBean retrofitData = response.body();
                // The HUD is dismissed before the result is checked, so it closes whether or not
                // the list is shown.
                requestHud.dismiss();
                // On a non-success status or result, the previous adapter, if any, stays in place
                // and no message is shown.
                if (response.isSuccessful() && TextUtils.equals(retrofitData.result,"success")) {
                    adapterReservationRecord = new AdapterReservationRecord(ActivityReservationRecord.this, retrofitData.data);
                    recycle.setAdapter(adapterReservationRecord);
                }
            }
            @Override
            public void onFailure(@NonNull Call<reservationBean> call, @NonNull Throwable t) {
                // A network failure only closes the HUD; the list keeps whatever it showed before.
                requestHud.dismiss();
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private interface ApiGetReservation {
        /**
         * As with the other endpoints, the query values are sent as given, without further
         * percent-encoding.
         */
        @GET("/laravel-push/api/visitor/list")
        Call<reservationBean> getData(@Header("Authorization") String Authorization,
                                      @Query(value = "company_id", encoded = true) String company_id,
                                      @Query(value = "v_comid", encoded = true) String v_comid,
                                      @Query(value = "v_iintid", encoded = true) String v_iintid,
                                      @Query(value = "type", encoded = true) String type,
                                      @Query(value = "v_custid", encoded = true) String v_custid
        );
    }
}
