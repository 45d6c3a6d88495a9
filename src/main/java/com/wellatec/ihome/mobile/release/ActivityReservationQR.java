/*
 * Shows one visitor reservation and a time-limited QR code for it. onCreate fills the labels from
 * the Intent extras and builds the Retrofit client. Each onResume calls connectAPI, which asks the
 * server to issue a code, then loads the returned qrcode string as a 480x480 image through Volley;
 * once the image arrives, startTime runs a countdown from the server's validity time. The fields
 * timer and count, set by the countdown and by the last response, decide whether the two refresh
 * views may request a new code. onPause stops a running countdown, and onDestroy cancels the
 * pending Retrofit call and all Volley requests.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Objects;

import javabeans.reservationQRBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;

public class ActivityReservationQR extends BaseActivity {
    /**
     * Volley queue used only for the QR image download; it is stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private KProgressHUD hud;
    private Retrofit retrofit;
    private SharedPreferences settings;
    /**
     * Reservation id from the Intent, 0 when the extra is missing; it is sent to the server as a
     * string query value.
     */
    private int id = 0;
    private Call<reservationQRBean> mCall;
    /**
     * Countdown for the current code; it is replaced on each successful image load, so only the
     * newest one is held here.
     */
    CountDownTimer CountDown = null;
    String date_start="";
    String date_end="";
    String type="";
    String location="";
    /**
     * True while a countdown is ticking and false once it finishes; it starts true, so the refresh
     * views do nothing before the first countdown has ended.
     */
    boolean timer = true;
    /**
     * qrcode_issue_count from the last successful response; a refresh is allowed only while it is
     * above zero.
     */
    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_verification);
        mQueue = Volley.newRequestQueue(this);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        Intent in = getIntent();
        id = in.getIntExtra("id",0);
        date_start = in.getStringExtra("date_start");
        date_end = in.getStringExtra("date_end");
        type = in.getStringExtra("type");
        location = in.getStringExtra("location");
        ((TextView)findViewById(R.id.textType)).setText(type);
        ((TextView)findViewById(R.id.textSpace)).setText(location);
        ((TextView)findViewById(R.id.textStart)).setText(date_start);
        ((TextView)findViewById(R.id.textEnd)).setText(date_end);
        ConstraintLayout mConL = findViewById(R.id.constraintLayout2);
        // A stored background_color is parsed with Color.parseColor; an empty or missing value
        // leaves the layout's own background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
        {
            mConL.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        // BuildConfig.IP is the base URL, and the endpoint path in ApiGetReservation starts with
        // '/', so it resolves against the host rather than any path in that base.
        retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.IP)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        findViewById(R.id.imageView87).setOnClickListener(view -> {
            // A new code may be requested only after the countdown has finished (timer false) and
            // the server still reports issues left (count > 0); the old timer is cancelled before
            // connectAPI starts a new one.
            if (!timer && count > 0 ) {
                if (CountDown != null) {
                    CountDown.cancel();
                    connectAPI();
                }
            }
        });
        findViewById(R.id.textView177).setOnClickListener(view -> {
            // Same gate as the image view above, so either view can trigger the refresh.
            if (!timer && count > 0 ) {
                if (CountDown != null) {
                    CountDown.cancel();
                    connectAPI();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to the screen
        // requests a freshly issued code.
        connectAPI();
    }
    private void connectAPI()
    {
        // A new HUD is created for each call, and the user may cancel it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.請稍後))
                .setDetailsLabel(getString(R.string.loading) + "...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The callbacks dismiss this local reference rather than the hud field, so a later
        // connectAPI that replaces hud does not leave this request's HUD showing.
        final KProgressHUD requestHud = hud;
        ApiGetReservation mApiManage = retrofit.create(ApiGetReservation.class);
        // Arguments follow the order of getData: the literal "0" fills comid and the stored comid
        // fills v_comid.
        Call<reservationQRBean> call = mApiManage.getData(
                MyfareApp.access_token,
                String.valueOf(id),
                settings.getString("company_id",""),
                "0",
                settings.getString("comid",""),
                settings.getString("iintid",""),
                settings.getString("custid","")
        );
        // Kept so onDestroy can cancel the request if the activity closes first.
        mCall = call;
        call.enqueue(new Callback<reservationQRBean>() {
            @Override
            public void onResponse(@NonNull Call<reservationQRBean> call, @NonNull Response<reservationQRBean> response) {
                reservationQRBean retrofitData = response.body();
                // A non-success HTTP status, a result other than "success" or an empty data list
                // is shown as an error dialog; otherwise only the first data entry is used.
                if (!response.isSuccessful() || !TextUtils.equals(retrofitData.result,"success") || retrofitData.data.size() <= 0) {
                    new AlertDialog.Builder(ActivityReservationQR.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.systemmessage))
                            .setMessage(getString(R.string.網路錯誤))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                            }).show();
                    requestHud.dismiss();
                } else {
                    try {
                        // count is updated before the image loads, so the refresh gate reflects
                        // this response even if the image request fails.
                        count = retrofitData.data.get(0).qrcode_issue_count;
                        // The qrcode string is passed through Uri.encode, so characters such as
                        // '&' or '#' cannot break the chl query value.
                        ImageRequest imageRequest = new ImageRequest(
                            ("https://chart.googleapis.com/chart?chs=480x480&cht=qr&chl=" + Uri.encode(retrofitData.data.get(0).qrcode)) + "&choe=UTF-8",
                            response1 -> {
                                // Only after the image arrives are the count label, the refresh
                                // views and the timer label shown and the countdown started.
                                requestHud.dismiss();
                                ((TextView)findViewById(R.id.textCount)).setText(String.valueOf(retrofitData.data.get(0).qrcode_issue_count));
                                findViewById(R.id.imageView87).setVisibility(View.VISIBLE);
                                findViewById(R.id.textView177).setVisibility(View.VISIBLE);
                                findViewById(R.id.textTime).setVisibility(View.VISIBLE);
                                findViewById(R.id.textView178).setVisibility(View.VISIBLE);
                                ((ImageView)findViewById(R.id.imgQR)).setImageBitmap(response1);
                                // guest_qrcode_valid_time is in seconds and is scaled to
                                // milliseconds; for example, "60" becomes 60000 ms.
                                startTime(Long.parseLong(retrofitData.data.get(0).guest_qrcode_valid_time) * 1000);
                            },
                            480,
                            480,
                            ImageView.ScaleType.FIT_CENTER,
                            Bitmap.Config.RGB_565,
                            error -> {
                                // On an image error only the HUD is dismissed; no dialog is shown
                                // and no countdown starts, so timer keeps its previous value.
                                requestHud.dismiss();
                            }
                        );
                        mQueue.add(imageRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<reservationQRBean> call, @NonNull Throwable t) {
                // A call cancelled by onDestroy also reports here; returning early keeps a dialog
                // from being built for a closing activity.
                if (call.isCanceled()) {
                    return;
                }
                new AlertDialog.Builder(ActivityReservationQR.this,R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage(getString(R.string.網路錯誤))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                        }).show();
                requestHud.dismiss();
            }
        });
    }
    /**
     * The parameter count is the duration in milliseconds; it shadows the field count, which this
     * method does not touch.
     */
    private void startTime(long count)
    {
        TextView textView = findViewById(R.id.textTime);
        //宣告一個CountDownTimer物件
        CountDown = new CountDownTimer(count, 1000) {
            //每秒更新剩餘秒數
            public void onTick(long millisUntilFinished) {
                // The seconds left come from integer division, so 45300 ms gives "45"; that value
                // is passed through FnToolString.FnStringAddZero and shown after "00:".
                textView.setText("00:" + FnToolString.FnStringAddZero(String.valueOf(millisUntilFinished/1000)));
                timer = true;
            }

            // Ending the countdown is what enables the refresh views.
            public void onFinish() { timer = false; }
        };

        CountDown.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only a running countdown is cancelled; onResume then fetches a new code and starts a
        // fresh one.
        if (timer && CountDown != null) {
            CountDown.cancel();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
        }
        if (mQueue != null) {
            // Cancels every pending Volley request, then stops the queue's worker threads.
            mQueue.cancelAll(request -> true);
            mQueue.stop();
        }
    }
    /**
     * Query values are marked encoded, so Retrofit inserts them as given without percent-encoding
     * them.
     */
    private interface ApiGetReservation {
        @GET("/laravel-push/api/visitor/issueQrcode")
        Call<reservationQRBean> getData(@Header("Authorization") String Authorization,
                                        @Query(value = "id", encoded = true) String id,
                                        @Query(value = "company_id", encoded = true) String company_id,
                                        @Query(value = "comid", encoded = true) String comid,
                                        @Query(value = "v_comid", encoded = true) String v_comid,
                                        @Query(value = "v_iintid", encoded = true) String v_iintid,
                                        @Query(value = "v_custid", encoded = true) String v_custid
        );
    }
}
