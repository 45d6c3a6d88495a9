/*
 * Runs a location-reporting screen with two panels, chosen by the boolean "type" intent extra: a
 * tracking panel and an emergency panel with call shortcuts. Starting either mode posts an event
 * through ApiStartEvents and saves the returned event id, manager phone and frequency in the
 * "MYFARE_MOBILE" preferences. It then starts and binds gpsService, which calls serviceGPSData,
 * setNowGPSData and closeService to draw on the map and reset controls. Stopping sends a PATCH
 * through EventClose, clears the saved GPS data and sends gpsService a "stop" action. Network and
 * location-provider listeners keep two status icons current, and onDestroy releases them.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Objects;

import javabeans.eventsBean;
import javabeans.updateStatus;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tool.BaseFragmentActivity;
import tool.FnToolString;
import tool.ToastShow;
import tool.gpsService;

/**
 * Implements gpsService.ServiceCallbacks so that a bound gpsService can push positions and a close
 * notice back here. This works only after onServiceConnected has registered the activity with
 * setCallbacks.
 */
public class MapsActivity extends BaseFragmentActivity implements OnMapReadyCallback, gpsService.ServiceCallbacks {

    ImageView imgNetwork,back;
    ImageView imgRight;  // back = left, imgRight = right
    ImageView imgGPS;

    ImageView imgManager, imgPressing, imgFire, imgPolice;//啟動後
    TextView textManager, textPressing, textFire, textPolice; //啟動後

    TextView textMangert, textPressingt, textFiret, textPolicet;//啟動前

    private Button btnStart, btnPressing,btnSend,btnClose;
    private EditText editDesc;
    TextView textGPSPrompt,textSuggest;
    LocationManager mLocationManager;
    /**
     * Stays null until onMapReady runs. serviceGPSData and setNowGPSData dereference it, so they
     * expect the map to be ready before the service reports positions.
     */
    GoogleMap mMap = null;
    private CheckBox checkBox;
    ConstraintLayout gpsbg, pressing;
    /**
     * Lets the camera jump to the first reported point only. Whichever position callback sees a
     * location first clears it, and later points add markers or segments without recentring.
     */
    private Boolean firstMove = true;
    private Boolean bindService = false; //判斷是否有綁過服務
    /**
     * Created in onMapReady only when a location permission is granted. The position callbacks
     * check it for null before moving its centre.
     */
    private Circle circle = null; //半徑
    private KProgressHUD hud; //等待動畫
    private SupportMapFragment mapFragment = null;
    /**
     * phone is scratch storage for CallPhone. manager_phone holds the server's number with '#'
     * turned into ','. eventID and uuid come either from the start-event response or from
     * preferences when the activity reattaches to a running service.
     */
    private String phone = "", manager_phone = "", eventID = "", uuid = "";
    /**
     * Parsed from the server setting and passed to gpsService as the "frequency" extra. It
     * defaults to 0 when restored from preferences without a saved value.
     */
    private int frequency = 0;
    private Retrofit retrofit;
    private SharedPreferences settings;
    private LocationManager locationManager = null;
    private ConnectivityManager ConnectivityManager;
    /**
     * A JSON snapshot of saved GPS state that may be null. Code here reads its "gpsService",
     * "gpsServiceUrgent" and "eventID" keys, and sendCloseStatus refreshes it before each close
     * request.
     */
    private JSONObject gpsDataSP = null;
    /**
     * Kept so that onDestroy can unregister it. It stays null on API levels below LOLLIPOP, where
     * registerNetworkCallback registers nothing.
     */
    private android.net.ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Holds the event type of a start request that was postponed because GPS was off.
     * onActivityResult consumes it once and resets it to null before retrying.
     */
    private String pendingEventType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        gpsDataSP = FnToolString.FnGetGPSData(MapsActivity.this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A single Retrofit client with a Gson converter is shared by the start-event and
        // close-event calls.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        gpsbg = (ConstraintLayout) findViewById(R.id.gpsbg);
        pressing = (ConstraintLayout) findViewById(R.id.pressing);

        imgNetwork = (ImageView) findViewById(R.id.imgNetwork);
        imgGPS = (ImageView) findViewById(R.id.imgGPS);
        imgRight = (ImageView) findViewById(R.id.imgRight);

        textManager = (TextView) findViewById(R.id.textManager);
        textMangert = (TextView) findViewById(R.id.textMangert);
        textPressing = (TextView) findViewById(R.id.textPressing);
        textPressingt = (TextView) findViewById(R.id.textPressingt);
        textFire = (TextView) findViewById(R.id.textFire);
        textFiret = (TextView) findViewById(R.id.textFiret);
        textPolice = (TextView) findViewById(R.id.textPolice);
        textPolicet = (TextView) findViewById(R.id.textPolicet);

        imgManager = (ImageView) findViewById(R.id.imgManager);
        imgPressing = (ImageView) findViewById(R.id.imgPressing);
        imgFire = (ImageView) findViewById(R.id.imgFire);
        imgPolice = (ImageView) findViewById(R.id.imgPolice);

        btnStart = (Button) findViewById(R.id.btnStart);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnPressing = (Button) findViewById(R.id.btnPressing);
        editDesc = (EditText) findViewById(R.id.editDesc);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btnSend = (Button) findViewById(R.id.btnSend);
        textSuggest = (TextView) findViewById(R.id.textSuggest);
        back = (ImageView) findViewById(R.id.back);
        textGPSPrompt = (TextView) findViewById(R.id.textGPSPrompt);
        ConnectivityManager = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Mode 0 is private mode. This store supplies custid, comid, iintid and background_color,
        // and forgroundGPS writes the event state back into it.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        // imgRight reflects the saved "gps" flag only once, at creation; nothing else in this
        // class updates it.
        if(settings.getBoolean("gps",false)) {
            imgRight.setImageResource(R.drawable.gps_status_ok);
        } else {
            imgRight.setImageResource(R.drawable.gps_status_notok);
        }

        //gps服務中，隱藏按鈕
        try {
            if(gpsDataSP != null) {
                // The JSON "gpsService" flag is used only when it is present and true; otherwise
                // the preference flag decides. hideShowButton still shows the stop controls only
                // if gpsService is actually running, so a stale true flag still leaves the start
                // button showing.
                hideShowButton(gpsDataSP.has("gpsService") && gpsDataSP.getBoolean("gpsService") ? gpsDataSP.getBoolean("gpsService") : settings.getBoolean("gpsService",false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.title);

        // true selects the tracking panel, while false or a missing extra selects the emergency
        // panel. closeService and onKeyDown read the same extra again later.
        Intent intent = getIntent();
        //點選到按鈕，顯示對應頁面
        if (intent.getBooleanExtra("type", false)) {  //true => gps screen
            title.setText(getString(R.string.定位保鑣));
            gpsbg.setVisibility(View.VISIBLE);
            findViewById(R.id.editDesc).setVisibility(View.VISIBLE);
            pressing.setVisibility(View.GONE);
        } else {
            title.setText(getString(R.string.緊急求救));
            gpsbg.setVisibility(View.GONE);
            findViewById(R.id.editDesc).setVisibility(View.GONE);
            pressing.setVisibility(View.VISIBLE);

            try {
                // Restores the "stop report" state only when the urgent flag is saved and
                // gpsService is running. Reopening the screen during an active emergency then
                // shows the close label and hides the checkbox and back arrow.
                if(gpsDataSP != null && gpsDataSP.has("gpsServiceUrgent") && gpsDataSP.getBoolean("gpsServiceUrgent") && ServiceUtils.isServiceRunning(gpsService.class)) {
                    btnSend.setText(R.string.關閉定位通報);
                    textSuggest.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                    back.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //背景色
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.constraintLayout2);
        // The saved value must be a colour string that Color.parseColor accepts, such as
        // "#RRGGBB", or the call throws. A missing key yields the empty default, so the background
        // is left unchanged.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout2.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        //回上頁
        back.setOnClickListener(v -> finish());

        //開啟GPS定位
        btnStart.setOnClickListener(view -> {
            // Taps are ignored while the service runs, so a second event is not created. The
            // description field is locked so its text matches what was sent.
            if (!ServiceUtils.isServiceRunning(gpsService.class)) {
                editDesc.setEnabled(false);
                // Type "0" is the tracking event, according to the type field comment in
                // ApiStartEvents.
                forgroundGPS("0");
            }
        });

        //如果點選通報時已經有服務在背景執行
        if (ServiceUtils.isServiceRunning(gpsService.class) && intent.getBooleanExtra("type", false)) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                //取得ＧｏｏｇｌｅＭａｐ物件來操作地圖，OnMapReadyCallback()抓經緯度
                mapFragment.getMapAsync(MapsActivity.this);
            }

            // Bind gpsService.
            Intent serviceIntent = new Intent(this, gpsService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindService = true;   //判斷是否有綁過服務

            eventID = settings.getString("eventID", "");
            uuid = settings.getString("gps_uuid", "");
            manager_phone = settings.getString("manager_phone", "");
            frequency = settings.getInt("frequency", 0);
            editDesc.setEnabled(false);
        }

        //全頁定位跟緊急求助切換按鈕
        btnPressing.setOnClickListener(view -> {
            // Swapping to the emergency panel does not stop a running service; it only changes
            // which controls are visible, and passing false makes the start button visible again.
            hideShowButton(false);
            title.setText(getString(R.string.緊急求救));
            gpsbg.setVisibility(View.GONE);
            findViewById(R.id.editDesc).setVisibility(View.GONE);
            pressing.setVisibility(View.VISIBLE);
        });

        //關閉ＧＰＳ服務
        btnClose.setOnClickListener(view -> {
            // The close request is queued before the service is stopped. sendCloseStatus takes the
            // event id from the saved GPS data at call time.
            sendCloseStatus();
            closeForgroundGPS();
            editDesc.setEnabled(true);
        });
        //緊急
        btnSend.setOnClickListener(view -> {
            //打開緊急前，關閉裡面的定位服務
            if(TextUtils.equals(btnSend.getText().toString(), getString(R.string.發出求救定位通報)) && btnSend.getVisibility() == View.VISIBLE) {
                // A running service, for example from tracking, is closed first so that the
                // emergency event gets its own service.
                if(ServiceUtils.isServiceRunning(gpsService.class)) {
                    sendCloseStatus();
                    closeForgroundGPS();
                }

                // Type "1" is the emergency event. The label switches immediately, before the
                // server answers.
                forgroundGPS("1");
                btnSend.setText(R.string.關閉定位通報);
                textSuggest.setVisibility(View.VISIBLE);

                // At this point manager_phone may still hold an earlier event's number or be
                // empty, in which case CallPhone dials nothing. The response handler in
                // forgroundGPS places the same call once the new number is known.
                if (checkBox.isChecked()) {
                    CallPhone("manager");
                }

                checkBox.setVisibility(View.INVISIBLE);
                back.setVisibility(View.INVISIBLE);
            } else {
                sendCloseStatus();
                closeForgroundGPS();
                btnSend.setText(R.string.發出求救定位通報);
                checkBox.setVisibility(View.VISIBLE);
                textSuggest.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
            }
        });

        //各種撥打電話按鈕
        textManager.setOnClickListener(v -> {
            CallPhone("manager");
        });
        textMangert.setOnClickListener(v -> {
            CallPhone("manager");
        });
        textPressing.setOnClickListener(v -> {
            CallPhone("pressing");
        });
        textPressingt.setOnClickListener(v -> {
            CallPhone("pressing");
        });
        textFire.setOnClickListener(v -> {
            CallPhone("fire");
        });
        textFiret.setOnClickListener(v -> {
            CallPhone("fire");
        });
        textPolice.setOnClickListener(v -> {
            CallPhone("police");
        });
        textPolicet.setOnClickListener(v -> {
            CallPhone("police");
        });
        imgManager.setOnClickListener(v -> {
            CallPhone("manager");
        });
        imgPressing.setOnClickListener(v -> {
            CallPhone("pressing");
        });
        imgFire.setOnClickListener(v -> {
            CallPhone("fire");
        });
        imgPolice.setOnClickListener(v -> {
            CallPhone("police");
        });

        //網路跟GPS
        registerNetworkCallback();
        gpsCallback();
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            imgGPS.setImageResource(R.drawable.gps_status_notok);
        } else {
            imgGPS.setImageResource(R.drawable.gps_status_ok);

        }
    }

    //開啟ＧＰＳ定位服務
    private void forgroundGPS(String type) {
        // With GPS off, a dialog either ends the activity or saves the type in pendingEventType
        // and opens location settings with request code 10, so that onActivityResult can retry.
        // With GPS on, a cancellable spinner is shown and the event is posted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //系統訊息 - 點選確認之後跳到設定頁面
            new AlertDialog.Builder(MapsActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.systemmessage))
                    .setMessage("為享有更佳的使用體驗，請開啟裝置定位功能(需使用Google定位服務)。")
                    .setCancelable(false)
                    .setPositiveButton(R.string.不用了謝謝, (dialog, id) -> finish())
                    .setNegativeButton(getString(R.string.confirm), (dialog, which) -> {
                        pendingEventType = type;
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
                    })
                    .show();
        } else {
            hud = KProgressHUD.create(MapsActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.請稍後))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            ApiStartEvents studyService = retrofit.create(ApiStartEvents.class);
            // Form fields come from preferences, and missing ones are sent as empty strings.
            // MyfareApp.access_token is sent unchanged as the Authorization header.
            studyService.event(MyfareApp.access_token, settings.getString("custid", ""), settings.getString("comid", ""), settings.getString("iintid", ""), editDesc.getText().toString(), type).enqueue(new Callback<eventsBean>() {
                @Override
                public void onResponse(Call<eventsBean> call, Response<eventsBean> response) {
                    eventsBean bean = response.body();
                    ToastShow toastShow = new ToastShow();

                    // Success needs a 2xx status and a body, and getData and getSetting are then
                    // dereferenced directly. For '#' replacement, "0212345678#123" becomes
                    // "0212345678,123", so the dialer pauses before the extension.
                    if (response.isSuccessful() && bean != null && response.body() != null) {
                        eventID = String.valueOf(response.body().getData().getId());
                        manager_phone = response.body().getData().getSetting().getPhone().replace("#", ",");
                        // The server's frequency must be an integer string; otherwise parseInt
                        // throws inside this callback.
                        frequency = Integer.parseInt(response.body().getData().getSetting().getFrequency());
                        // Calls this activity's own startService(String) overload, which checks
                        // GPS, prepares the map, then starts and binds gpsService.
                        startService(eventID);
                        //暫存開啟狀況
                        settings.edit()
                                .putBoolean(TextUtils.equals(type, "0") ? "gpsService" : "gpsServiceUrgent", true)
                                .putString("eventID", eventID)
                                .putString("manager_phone", manager_phone)
                                .putInt("frequency", frequency)
                                .putString("gps_uuid", response.body().getData().getUuid())
                                .apply();

                        // hideShowButton checks that gpsService is running, so the stop controls
                        // appear only if the service is reported as running at this moment.
                        hideShowButton(true);
                        toastShow.showToast("已開始定位\n請勿關閉App，否則定位將會失效", 5000, MapsActivity.this);

                        // For an emergency whose label already reads "close", this places the
                        // manager call with the number just received, if the checkbox is ticked.
                        if(TextUtils.equals(type, "1")) {
                            if(TextUtils.equals(btnSend.getText().toString(), getString(R.string.關閉定位通報))) {
                                if(checkBox.isChecked()) {
                                    CallPhone("manager");
                                }
                            }
                        }

                        textGPSPrompt.setVisibility(View.VISIBLE); //大大的GPS

                        //5秒後顯示10秒然後消失
                        new Thread(() -> {
                            try {
                                Thread.sleep(5000);
                                runOnUiThread(() -> findViewById(R.id.textDesc).setVisibility(View.VISIBLE));
                                Thread.sleep(10000);
                                runOnUiThread(() -> findViewById(R.id.textDesc).setVisibility(View.GONE));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } else {
                        hideShowButton(false);
                        toastShow.showToast(getString(R.string.網路錯誤), 5000, MapsActivity.this);
                    }

                    // The spinner is dismissed on both the success and error paths of onResponse;
                    // onFailure dismisses it separately.
                    hud.dismiss();
                }

                @Override
                public void onFailure(Call<eventsBean> call, Throwable t) {
                    // A transport failure resets the buttons to the start state and shows the
                    // network error toast.
                    hideShowButton(false);
                    hud.dismiss();
                    ToastShow toastShow = new ToastShow();
                    toastShow.showToast(getString(R.string.網路錯誤), 5000, MapsActivity.this);
                }
            });
        }
    }

    //關閉ＧＰＳ定位服務
    private void closeForgroundGPS() {
        // Always resets the buttons and hides the GPS prompt. The "stop" action is delivered
        // through startService so that gpsService shuts itself down, and the activity unbinds only
        // if it bound earlier.
        hideShowButton(false); //定位跟緊急求救切換按鈕
        if (ServiceUtils.isServiceRunning(gpsService.class)) {
            Intent intent = new Intent(this, gpsService.class);
            intent.setAction("stop");
            startService(intent);   // Stop GPS Service

            if (bindService) {
                unbindService(serviceConnection);
            }
        }

        textGPSPrompt.setVisibility(View.GONE);
    }

    //call api to close event
    private void sendCloseStatus() {
        // Re-reads the saved GPS data so the event id sent is the persisted one. The current field
        // value is used when no saved id exists.
        gpsDataSP = FnToolString.FnGetGPSData(MapsActivity.this);
        // Gson serialises the fields, not the getters, so the body is sent as custid and
        // description, with description empty.
        apiCloseBody apiCloseBody = new apiCloseBody();
        apiCloseBody.setNickname(settings.getString("custid", ""));
        apiCloseBody.setEmail("");
        if(gpsDataSP != null && gpsDataSP.has("eventID")) {
            try {
                eventID = gpsDataSP.getString("eventID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventClose studyService = retrofit.create(EventClose.class);
        studyService.updateClose(MyfareApp.access_token, eventID, apiCloseBody).enqueue(new Callback<updateStatus>() {
            @Override
            public void onResponse(Call<updateStatus> call, Response<updateStatus> response) {
                // Saved GPS data is cleared on any reply, including error statuses, and on
                // failure.
                FnToolString.FnClearGPS(MapsActivity.this);
            }

            @Override
            public void onFailure(Call<updateStatus> call, Throwable t) {
                FnToolString.FnClearGPS(MapsActivity.this);
            }
        });
    }

    /**
     * true shows the switch and close buttons only while gpsService is running; every other case
     * shows just the start button.
     */
    private void hideShowButton(Boolean status) {
        if (status && ServiceUtils.isServiceRunning(gpsService.class)) {
            btnStart.setVisibility(View.GONE);
            btnPressing.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.VISIBLE);
            btnPressing.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
        }
    }


    /**
     * Returns without dialling when CALL_PHONE is not granted, and the permission is not requested
     * here. The "manager" case places its own call and empties phone, so the shared dial step
     * below is skipped; the other keys set fixed numbers, for example "police" gives 110.
     */
    private void CallPhone(String s) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        switch (s) {
            case "police":  //110
                phone = "110";
                break;
            case "manager":
                phone = "";
                if(!manager_phone.isEmpty()) {
                    // Both branches produce "tel:" followed by the stored string. For example,
                    // "A,B" is rebuilt as "A,B", and any other shape is used whole.
                    Intent intent = manager_phone.split(",").length == 2 ? new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + manager_phone.split(",")[0] + "," + manager_phone.split(",")[1])) : new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + manager_phone));
                    startActivity(intent);
                }
                break;
            case "pressing":
                phone = "112";
                break;
            case "fire":
                phone = "119";
                break;
        }

        if(!phone.isEmpty()) {
            //逗號讓電話號碼停頓後再撥分機
            Intent intent = phone.split(",").length == 2 ? new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.split(",")[0] + "," + phone.split(",")[1])) : new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }

    }


    /**
     * Re-checks GPS before starting. The dialog here does not set pendingEventType, so returning
     * from settings resumes through startService(eventID). With GPS on, it requests the map and
     * starts gpsService with the id, frequency and "start" action.
     */
    public void startService(String id) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(MapsActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.systemmessage))
                    .setMessage("為享有更佳的使用體驗，請開啟裝置定位功能(需使用Google定位服務)。")
                    .setCancelable(false)
                    .setPositiveButton(R.string.不用了謝謝, (dialog, id1) -> finish())
                    .setNegativeButton(getString(R.string.confirm), (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10))
                    .show();
        } else {

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                //取得ＧｏｏｇｌｅＭａｐ物件來操作地圖，OnMapReadyCallback()抓經緯度
                mapFragment.getMapAsync(MapsActivity.this);
            }

            // Start gpsService.
            Intent intent = new Intent(this, gpsService.class);
            intent.putExtra("id", id);
            intent.putExtra("frequency", frequency);
            intent.setAction("start");
            // Skipped when the service already runs, so an existing service is neither restarted
            // nor bound a second time.
            if (!ServiceUtils.isServiceRunning(gpsService.class)) {
                startService(intent);   // Start GPS Service

                // Bind gpsService.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                bindService = true;   //判斷是否有綁過服務
            }

        }
    }


    /**
     * API 24 and later follow the default network. API 21 to 23 follow any network with internet
     * capability. The icon changes only on these events, so it keeps its layout state until the
     * first callback.
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager.registerDefaultNetworkCallback(networkCallback = new android.net.ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    imgNetwork.setImageResource(R.drawable.gps_status_ok);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    imgNetwork.setImageResource(R.drawable.gps_status_notok);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest builder = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            ConnectivityManager.registerNetworkCallback(builder, networkCallback = new android.net.ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    imgNetwork.setImageResource(R.drawable.gps_status_ok);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    imgNetwork.setImageResource(R.drawable.gps_status_notok);
                }
            });
        }
    }

    private void gpsCallback() {
        // The receiver is registered only with fine location granted. onDestroy unregisters it
        // under the same check, so the two conditions must stay in step.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        registerReceiver(this.gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The icon reflects the overall location mode, while onCreate checks only the GPS
                // provider.
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0)!=Settings.Secure.LOCATION_MODE_OFF) {
                    imgGPS.setImageResource(R.drawable.gps_status_ok);
                } else {
                    imgGPS.setImageResource(R.drawable.gps_status_notok);
                }
            }
        }
    };


    /**
     * Called when the map is ready: enables the my-location layer, moves the
     * my-location button to the bottom and adds the range circle.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored even without permission so that the callbacks can draw on it. The
        // circle is then never created, and the circle updates are skipped.
        mMap = googleMap;

        // Check if location permission is granted or not.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Do nothing.
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        //我的位置按鈕移至下方
        if (mapFragment != null) {
            // Finds the my-location button through the fragment's view tree by numeric ids and
            // casts it to ImageView to replace its icon. The margins are pixels: 30 on the right
            // and 30 at the bottom.
            View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            ((ImageView) locationButton).setImageResource(R.drawable.locationself);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // A value of 0 removes the top rule; keeping it alongside the bottom rule would leave
            // both alignments applied.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 30, 30);
        }

        // The circle starts at (0,0) until the first location moves it, with a radius of 100
        // metres. The fill is the stroke colour with a 0x4D alpha prefix.
        circle = mMap.addCircle(new CircleOptions()
                .center(new LatLng(0, 0))
                .radius(100)
                .strokeColor(Color.parseColor("#78A9DE"))
                .strokeWidth(0.5f)
                .fillColor(Color.parseColor("#4D78A9DE")));


    }


    //畫線
    private void showCurvedPolyline(LatLng p1, LatLng p2) {
        // Adds a new two-point segment, red and 2 px wide, on each call, so the drawn track grows
        // one segment at a time.
        PolylineOptions options = new PolylineOptions().width(2).color(Color.parseColor("#FF0000"));
        options.add(p1);
        options.add(p2);
        mMap.addPolyline(options);
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // We've bound to gpsService, cast the IBinder and get the gpsService instance
            gpsService.LocalBinder binder = (gpsService.LocalBinder) service;
            gpsService = binder.getService();
            gpsService.setCallbacks(MapsActivity.this); // register
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
    /**
     * Set only in onServiceConnected. It stays null until binding completes, and onDestroy checks
     * it before unbinding and clearing callbacks.
     */
    private gpsService gpsService;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only while the service still runs and this activity bound it. The kept reference
        // is used again below for destoryCallback.
        if (ServiceUtils.isServiceRunning(gpsService.class) && bindService) {
            if (gpsService != null) {
                unbindService(serviceConnection);
            }
        }

        // gpsCallback registers the receiver only with fine location granted
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Mirrors the permission check in gpsCallback, so the receiver is unregistered only
            // when it was registered.
            unregisterReceiver(gpsReceiver);
        }
        if (networkCallback != null) {
            ConnectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (ServiceUtils.isServiceRunning(gpsService.class) && bindService) {
            if (gpsService != null) {
                gpsService.destoryCallback();
            }
        }
    }

    @Override
    public void serviceGPSData(LatLng setP1, LatLng setP2, Boolean type) {
        // When type is true with a known setP1, a marker is added on the UI thread. Otherwise the
        // segment from setP1 to setP2 is drawn and the first camera move targets setP2.
        if(type && setP1 != null) {
            runOnUiThread(() -> {
                mMap.addMarker(new MarkerOptions().position(setP1).title("所在位置"));
                if (firstMove) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(setP1, 16));
                    firstMove = false;
                }
            });
        } else {
            showCurvedPolyline(setP1, setP2);
            if (firstMove) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(setP2, 16));
                firstMove = false;
            }
        }

        // The circle follows setP2 when it is present and falls back to setP1 otherwise.
        runOnUiThread(() -> {
            if (setP2 != null && circle != null) {
                circle.setCenter(setP2);
            } else if (circle != null) {
                circle.setCenter(setP1);
            }
        });

    }

    @Override
    public void setNowGPSData(Location location) {
        // Adds the starting marker and recentres only on the first location. A null location
        // changes nothing.
        runOnUiThread(() -> {
            if (location != null) {
                LatLng setP1 = new LatLng(location.getLatitude(), location.getLongitude());

                mMap.addMarker(new MarkerOptions().position(setP1).title("初始位置"));
                if (firstMove) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(setP1, 16));
                    firstMove = false;
                }

                // Already on the UI thread, so runOnUiThread runs this block at once.
                runOnUiThread(() -> {
                    if (circle != null) {
                        circle.setCenter(setP1);
                    }

                });
            }
        });

    }

    @Override
    public void closeService() {
        // Called by gpsService when it stops. It resets whichever panel the intent's type extra
        // selected.
        textGPSPrompt.setVisibility(View.GONE);
        //Receive from gpsService.class, 關閉服務時候更新按鈕狀態

        Intent intent = getIntent();
        if (intent.getBooleanExtra("type", false)) {
            hideShowButton(false);
        } else {
            btnSend.setText(R.string.發出求救定位通報);
            checkBox.setVisibility(View.VISIBLE);
            textSuggest.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to EasyPermissions, with this activity as the receiver of its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 10 is the location-settings screen opened from either dialog. If GPS is
        // still off the activity ends; a postponed event is retried; otherwise the service
        // restarts for the current eventID.
        if (requestCode == 10) {
            if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(MapsActivity.this, "抱歉\n無法啟用本服務", Toast.LENGTH_SHORT).show();
                finish();
            } else if (pendingEventType != null) {
                // GPS was off when the event was requested, so the event is created now.
                String type = pendingEventType;
                pendingEventType = null;
                forgroundGPS(type);
            } else {
                startService(eventID);
            }

        }
    }

    /**
     * The close-event body: Gson writes the custid and description fields, whatever the accessor
     * names say.
     */
    class apiCloseBody {
        String custid;
        String description;

        public String getNickname() {
            return custid;
        }

        public void setNickname(String custid) {
            this.custid = custid;
        }

        public String getEmail() {
            return description;
        }

        public void setEmail(String description) {
            this.description = description;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while an emergency report is running on the emergency screen.
        // Otherwise the back key closes the activity; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !getIntent().getBooleanExtra("type", false) && settings.getBoolean("gpsServiceUrgent",false) && ServiceUtils.isServiceRunning(gpsService.class)) {
            // Returning true consumes the back key, so the emergency screen stays open while the
            // report runs.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A form-encoded POST. The path starts with '/', so Retrofit resolves it from the base URL's
     * host root.
     */
    private interface ApiStartEvents {
        //post event
        @FormUrlEncoded
        @POST("/laravel-push/api/resident-rescue/events")
        Call<eventsBean> event(
                @Header("Authorization") String access_token,
                @Field("custid") String custid,
                @Field("comid") String comid,
                @Field("iintid") String IntId,
                @Field("resident_description") String desc,
                @Field("type") String type //0: 定位導航, 1: 緊急事件
        );
    }

    /**
     * A PATCH whose {eventID} segment is replaced by the eventID argument, with apiCloseBody
     * serialised by Gson as the JSON body.
     */
    public interface EventClose {
        //update event - {event}
        @PATCH("/laravel-push/api/resident-rescue/events/{eventID}")
        Call<updateStatus> updateClose(@Header("Authorization") String Authorization,
                                       @Path("eventID") String eventID,
                                       @Body apiCloseBody apiCloseBody
        );
    }
}
