/*
 * Lists the access-control devices the signed-in user holds orders for, and feeds the door list
 * from Eddystone beacon monitoring. On each resume it fetches the order list with Retrofit and
 * copies each order into a string map in beaconId. It then starts a background thread that, every
 * 30 seconds, keeps the entries whose start/end window contains the current time. From the first
 * such pass it builds Eddystone-UID regions for a RegionBootstrap, whose region callbacks update
 * adapter rows by matching a region's identifiers against bluetooth_uid. The network callback, the
 * scan thread and the region callbacks share the lists under listLock, and all adapter changes are
 * posted to the UI thread; onPause ends the loop and monitoring.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterAccessControl;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javabeans.openDoorBean;
import javabeans.orderData;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import tool.BaseActivity;
import tool.FnToolTime;

/**
 * Implements BootstrapNotifier so that the RegionBootstrap instances built with this activity
 * deliver their region callbacks here.
 */
public class AccessControlListActivity extends BaseActivity implements BootstrapNotifier {

    private Retrofit retrofit;
    private SharedPreferences settings;
    /**
     * Reassigned in both onResume and openDoor, so each callback dismisses the spinner that was
     * current when it captured or read the field.
     */
    KProgressHUD hud;
    private BeaconManager iBeaconManager;
    private RegionBootstrap regionBootstrap;
    /**
     * Sleep in milliseconds between two filter passes of the scan thread (30,000 ms = 30 s); it is
     * separate from the 2,000 ms BeaconManager scan periods set in onCreate.
     */
    private final int period = 30 * 1000; // 搜尋週期(掃描區間)
    /**
     * Every order from the last successful fetch, one map per order with all values as strings;
     * several orders for one device_id are all kept here.
     */
    private ArrayList<HashMap<String, String>> beaconId = new ArrayList<>();
    /**
     * In-window subset rebuilt on each scan pass, keeping the first order per device_id; the
     * region callbacks search this list for a matching bluetooth_uid.
     */
    private ArrayList<HashMap<String, String>> validBeaconId = new ArrayList<>();
    /**
     * One single-entry map per distinct device_type_name, mapping that name to its device_type,
     * where the first order with a given name decides the value.
     */
    private List<HashMap<String, String>> type = new ArrayList<>();
    /**
     * Filled once, on the first scan pass, and reused by every later pass to build a replacement
     * RegionBootstrap.
     */
    private List<Region> arrayRegion = new ArrayList<>();
    private RecyclerView recyclerView = null;
    private AdapterAccessControl adapterAccessControl = null;
    /**
     * Orders of device_type 112; these are pushed to the adapter directly on every pass, without
     * waiting for a region callback.
     */
    private ArrayList<HashMap<String, String>> map112 = new ArrayList<>(); // 磁扣-112
    /**
     * Read by the scan loop as its exit condition; cleared in onResume before a new loop starts
     * and set in onPause.
     */
    private Boolean stop = false;
    /**
     * Lets the scan loop build arrayRegion only once per activity instance, even when that build
     * yields no region.
     */
    private boolean first = true;
    /**
     * Guards beaconId, validBeaconId, type and map112, which are written on the main thread and
     * the scan thread and read in the region callbacks.
     */
    private final Object listLock = new Object();
    /**
     * Volatile so that assigning a newer thread makes an older loop, which compares this field
     * with itself, exit at its next condition check.
     */
    private volatile Thread scanThread;
    // Set while the adapter is on because this screen turned it on.
    private boolean bluetoothTurnedOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_control);

        // Same preferences file as ActivityGPSAllowPermission; only background_color is read here.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // 直向排列
        adapterAccessControl = new AdapterAccessControl(this, new ArrayList<>());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
        mDividerItemDecoration.setHeight(20); // 分隔線高度
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setAdapter(adapterAccessControl);

        findViewById(R.id.back).setOnClickListener(view -> runOnUiThread(this::finish));

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // A stored colour is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // 設定 Bluetooth
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is turned on only when it is off, and the result of enable() is kept so that
        // onPause switches off only an adapter this screen switched on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothTurnedOn = bluetoothAdapter.enable();
        }

        iBeaconManager = BeaconManager.getInstanceForApplication(this);
        // Replaces every registered layout with three Eddystone frames: UID with a 10-byte and a
        // 6-byte identifier (the split the region builder mirrors at 20 hex characters), TLM as an
        // extra frame, and URL.
        iBeaconManager.getBeaconParsers().clear(); // 移除所有廣播格式
        iBeaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")); // eddyston uid 廣播格式
        iBeaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15")); // eddyston TLM -> 需加上連線
        iBeaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v")); // eddyston URL 廣播格式
        try {
            // Scans for 2,000 ms with 2,000 ms between foreground scans; updateScanPeriods can
            // throw RemoteException, which is only logged along with IllegalStateException.
            iBeaconManager.setBackgroundScanPeriod(2000);
            iBeaconManager.setForegroundBetweenScanPeriod(2000);
            iBeaconManager.setForegroundScanPeriod(2000);
            iBeaconManager.updateScanPeriods();
            iBeaconManager.setEnableScheduledScanJobs(false);
        } catch (IllegalStateException | RemoteException e) {
            e.printStackTrace();
        }

        // 以下選項僅管理背景偵測監控
        new BackgroundPowerSaver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume and dismissed by the getNewOrder response, whether that response
        // succeeds or fails.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.請稍後))
                .setDetailsLabel(getString(R.string.loading) + "...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            // The OR keeps an earlier true flag when enable() returns false here, so a flag set in
            // onCreate is not lost before onPause.
            bluetoothTurnedOn = bluetoothAdapter.enable() || bluetoothTurnedOn;
        }
        // Must be cleared before getNewOrder; otherwise a loop started by the response would see
        // stop still true from onPause and end at once.
        stop = false;
        // Each resume refetches and, on success, starts a new scan thread; assigning scanThread
        // there makes any earlier loop stop at its next check.
        getNewOrder();
    }

    private void getNewOrder() {
        // Local copy so that this response dismisses the spinner from its own onResume, even if
        // openDoor has since replaced the field.
        final KProgressHUD requestHud = hud;
        retrofit.create(ApiGetOrderInfo.class).event(MyfareApp.access_token).enqueue(new Callback<orderData>() {
            @Override
            public void onResponse(@NonNull Call<orderData> call, @NonNull Response<orderData> response) {
                orderData orderData = response.body();
                requestHud.dismiss();
                // A non-2xx reply or an empty body shows the no-data image and text instead of
                // touching the lists.
                if (response.isSuccessful() && orderData != null) {
                    synchronized (listLock) {
                    // Clearing all three lists first makes a refetch replace the previous orders
                    // instead of appending to them.
                    type.clear();
                    beaconId.clear();
                    map112.clear();
                    // Example: orders named "Door" with type 101 and then "Door" with type 102
                    // leave one type entry, {"Door": "101"}, but both orders still go into
                    // beaconId.
                    for (int i = 0; i < orderData.data.size(); i++) {
                        boolean typeExists = false;
                        for (HashMap<String, String> typeMap : type) {
                            if (typeMap.containsKey(orderData.data.get(i).device_type_name)) {
                                typeExists = true;
                                break;
                            }
                        }
                        if (!typeExists) {
                            HashMap<String, String> typeMap = new HashMap<>();
                            typeMap.put(orderData.data.get(i).device_type_name, orderData.data.get(i).device_type.toString());
                            type.add(typeMap);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("person_order_id", orderData.data.get(i).person_order_id);
                        map.put("company_id", String.valueOf(orderData.data.get(i).company_id));
                        map.put("comid", String.valueOf(orderData.data.get(i).comid));
                        map.put("person_id", orderData.data.get(i).person_id);
                        map.put("device_id", orderData.data.get(i).device_id);
                        map.put("device_name", orderData.data.get(i).device_name);
                        map.put("device_number", orderData.data.get(i).device_number);
                        map.put("device_type", String.valueOf(orderData.data.get(i).device_type));
                        map.put("device_type_name", orderData.data.get(i).device_type_name);
                        map.put("bluetooth_uid", orderData.data.get(i).bluetooth_uid);
                        map.put("start_date", orderData.data.get(i).start_date);
                        map.put("end_date", orderData.data.get(i).end_date);
                        map.put("created_at", orderData.data.get(i).created_at);
                        map.put("updated_at", orderData.data.get(i).updated_at);
                        if (orderData.data.get(i).device_type == 112) {
                            map112.add(map);
                        }
                        beaconId.add(map);
                    }
                    // The list is handed to the adapter while the lock is held; later fetches
                    // clear and refill this same list.
                    adapterAccessControl.setType(type);
                    // Type-112 orders appear before any date check; the first scan pass clears the
                    // adapter and reposts only the in-window ones.
                    for (HashMap<String, String> map : map112) {
                        runOnUiThread(() -> adapterAccessControl.setItem(map, false));
                    }
                    }
                    // Called after the lock is released, and only on a successful fetch, so a
                    // failed refetch leaves any running loop alone.
                    refreshData();
                } else {
                    findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                    findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<orderData> call, @NonNull Throwable t) {
                requestHud.dismiss();
                findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 開始執行 BLE 掃描
     */
    private void refreshData() {
        // Runs the periodic filter pass on its own thread; the lock covers each pass but not the
        // sleep after it, so region callbacks can run in between.
        scanThread = new Thread(() -> {
            while (!stop && scanThread == Thread.currentThread()) {
                try {
                    synchronized (listLock) {
                    // Each pass starts from empty: the valid list, the type-112 list and the
                    // adapter rows are all cleared and then rebuilt from beaconId.
                    validBeaconId.clear();
                    map112.clear();
                    runOnUiThread(() -> adapterAccessControl.clearData());
                    for (HashMap<String, String> map : beaconId) {
                        // The current time is formatted by FnToolTime and parsed back with this
                        // pattern, so a format mismatch there or in either stored date throws
                        // ParseException, which is handled below.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // The window is strict on both sides: an order whose start or end equals
                        // the current second is treated as outside.
                        if (simpleDateFormat.parse(map.get("start_date")).before(simpleDateFormat.parse(FnToolTime.FnNowDateTimeForFileName())) &&
                                simpleDateFormat.parse(FnToolTime.FnNowDateTimeForFileName()).before(simpleDateFormat.parse(map.get("end_date")))) {
                            // Deduplicates by device_id, so only the first in-window order per
                            // device reaches the valid list and the adapter.
                            boolean isExist = false;
                            for (HashMap<String, String> validMap : validBeaconId) {
                                if (validMap.get("device_id").equals(map.get("device_id"))) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                if (TextUtils.equals(map.get("device_type"), "112")) {
                                    map112.add(map);
                                }
                                validBeaconId.add(map);
                            }
                        }
                    }
                    for (HashMap<String, String> map : map112) {
                        runOnUiThread(() -> adapterAccessControl.setItem(map, false));
                    }
                    // The region list is built only on the first pass, from that pass's valid
                    // entries, and later passes reuse it for a new RegionBootstrap, which replaces the
                    // previous one. If the first pass yields no region, no monitoring starts on later
                    // passes.
                    if (!arrayRegion.isEmpty()) {
                        // The previous bootstrap is disabled before a new one is made from the
                        // same regions.
                        if (regionBootstrap != null) regionBootstrap.disable();
                        regionBootstrap = new RegionBootstrap(this, arrayRegion);
                    } else {
                        if (first) {
                            first = false;
                            arrayRegion.clear();
                            int uniqueId = 0;
                            for (HashMap<String, String> map : validBeaconId) {
                                // Empty uids get no region; for a 32-character uid, the first 20
                                // hex characters become the namespace and the last 12 the
                                // instance, and a uid shorter than 20 characters throws and is
                                // skipped.
                                if (!map.get("bluetooth_uid").isEmpty()) {
                                    try {
                                        Identifier id1 = Identifier.parse(map.get("bluetooth_uid").substring(0, 20));
                                        Identifier id2 = Identifier.parse(map.get("bluetooth_uid").substring(20));
                                        // Region ids run myRangingUniqueId0, 1, 2 … in list order,
                                        // and the null third identifier matches any value.
                                        Region region = new Region("myRangingUniqueId" + uniqueId++, id1, id2, null);
                                        arrayRegion.add(region);
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Created even when arrayRegion stayed empty; from then on every pass
                            // takes the empty-list branch and first is already false.
                            regionBootstrap = new RegionBootstrap(this, arrayRegion);
                        }
                    }
                    }
                    // An interrupt during this sleep is only logged, and the loop goes straight
                    // into its next pass without waiting.
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        });
        scanThread.start();
    }

    /**
     * Asks for confirmation before sending a remote-open request; the confirm action is attached
     * to the negative button and Cancel to the positive one.
     */
    public void openDoor(String device_id, String name) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(AccessControlListActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.開啟門鎖)
                .setMessage("即將開啟「" + name + "」\n" + "是否確定？")
                .setCancelable(false)
                .setNegativeButton(getString(R.string.confirm), (dialogInterface, i) -> {
                    // 顯示等待轉圈圈
                    hud = KProgressHUD.create(this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(getString(R.string.請稍後))
                            .setDetailsLabel(getString(R.string.loading) + "...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();

                    // Sends device_id as a form field, with the stored access token as the
                    // Authorization header.
                    retrofit.create(ApiOpenDoor.class).open(MyfareApp.access_token, device_id)
                            .enqueue(new Callback<openDoorBean>() {
                        @Override
                        public void onResponse(@NonNull Call<openDoorBean> call, @NonNull Response<openDoorBean> response) {
                            openDoorBean openDoorBean = response.body();
                            // Dismisses whatever spinner the field holds when the reply arrives.
                            hud.dismiss();
                            // A 2xx reply with result "success" shows a success dialog; any other
                            // 2xx reply shows the HTTP reason phrase, and a non-2xx reply shows no
                            // dialog.
                            if (response.isSuccessful()) {
                                if (TextUtils.equals(openDoorBean.result, "success")) {
                                    new AlertDialog.Builder(AccessControlListActivity.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(getString(R.string.system_message))
                                            .setMessage("開啟成功")
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), (dialogInterface1, i1) -> {})
                                            .show();
                                } else if (response.message() != null) {
                                    new AlertDialog.Builder(AccessControlListActivity.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(getString(R.string.system_message))
                                            .setMessage(response.message())
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), (dialogInterface1, i1) -> {})
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<openDoorBean> call, @NonNull Throwable t) {
                            // A network failure only removes the spinner; no message is shown.
                            hud.dismiss();
                        }
                    });
                })
                .setPositiveButton(getString(R.string.Cancel), null)
                .show();
    }

    /**
     * 停止掃描後銷毀 Thread
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The scan loop ends after its current sleep. Monitoring, and Bluetooth where this screen
        // turned it on, are switched off right away.
        stop = true;
        if (regionBootstrap != null) {
            regionBootstrap.disable();
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The flag is reset after disabling so that the next resume judges afresh whether to turn
        // Bluetooth on.
        if (bluetoothTurnedOn) {
            bluetoothAdapter.disable();
            bluetoothTurnedOn = false;
        }
    }

    @Override
    public void didEnterRegion(Region region) {
    }

    @Override
    public void didExitRegion(Region region) {
        // Rebuilds a uid from the region: each identifier's text has "0x" stripped and is
        // uppercased, then joined, e.g. 0x00112233445566778899 and 0xaabbccddeeff give
        // 00112233445566778899AABBCCDDEEFF, which matches bluetooth_uid only when stored in that
        // exact form.
        String uuid = region.getId1().toString().replace("0x", "").toUpperCase() + region.getId2().toString().replace("0x", "").toUpperCase();
        synchronized (listLock) {
            // Only the first entry with this uid is passed to setItem, with true as its flag.
            for (HashMap<String, String> map : validBeaconId) {
                if (TextUtils.equals(map.get("bluetooth_uid"), uuid)) {
                    runOnUiThread(() -> adapterAccessControl.setItem(map, true));
                    break;
                }
            }
        }
        // The no-data views are hidden when the adapter data is null or non-empty and shown only
        // for an empty list.
        runOnUiThread(() -> {
            if (adapterAccessControl != null) {
                if (adapterAccessControl.getData() == null || adapterAccessControl.getData().size() != 0) {
                    findViewById(R.id.imgNoData).setVisibility(View.GONE);
                    findViewById(R.id.textNoData).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                    findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        // Only the INSIDE state acts here; other states leave the list unchanged.
        if (i == INSIDE) {
            String uuid = region.getId1().toString().replace("0x", "").toUpperCase() + region.getId2().toString().replace("0x", "").toUpperCase();
            // Skips the lookup when the adapter's compare returns true for this uid; otherwise the
            // first matching valid entry goes to setItem with false.
            if (adapterAccessControl != null && !adapterAccessControl.compare(uuid)) {
                synchronized (listLock) {
                    for (HashMap<String, String> map : validBeaconId) {
                        if (TextUtils.equals(map.get("bluetooth_uid"), uuid)) {
                            runOnUiThread(() -> adapterAccessControl.setItem(map, false));
                            break;
                        }
                    }
                }
                runOnUiThread(() -> {
                    if (adapterAccessControl != null) {
                        if (adapterAccessControl.getData() == null || adapterAccessControl.getData().size() != 0) {
                            findViewById(R.id.imgNoData).setVisibility(View.GONE);
                            findViewById(R.id.textNoData).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                            findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.imgNoData).setVisibility(View.VISIBLE);
                        findViewById(R.id.textNoData).setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Path starts with a slash, so it resolves against the host root.
     */
    private interface ApiOpenDoor {
        @FormUrlEncoded
        @POST("/laravel-push/api/hrm-person-orders/remote-open")
        Call<openDoorBean> open(@Header("Authorization") String access_token,
                                @Field("device_id") String device_id);
    }

    /**
     * Relative path; with a base URL that has no path it resolves to the same root as the
     * open-door call.
     */
    private interface ApiGetOrderInfo {
        @GET("laravel-push/api/hrm-person-orders/list")
        Call<orderData> event(@Header("Authorization") String token);
    }
}
