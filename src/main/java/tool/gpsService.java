/*
 * Runs location tracking as a foreground service: it registers one listener on both the GPS and
 * network providers, appends each fix it receives to the coordinate list, and keeps the newest
 * accepted latitude, longitude and elevation as formatted strings. A worker thread started by
 * onStartCommand wakes every frequency seconds, reports the newest stored fix to a bound client
 * through ServiceCallbacks and posts the formatted strings with the event id to the directions
 * endpoint through Retrofit. Clients in the same process bind through LocalBinder and register
 * callbacks with setCallbacks. A start intent with action "stop", a disabled provider, or
 * onDestroy unregisters the listener and shuts the service down; only onDestroy sets the flag that
 * ends the worker loop.
 */
package tool;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.wellatec.ihome.mobile.release.MyFirebaseMessagingService;
import com.wellatec.ihome.mobile.release.MyfareActivity;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.R;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javabeans.DirectionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class gpsService extends Service {

    private Location mLocation;
    private SharedPreferences settings;
    /**
     * 120,000 ms; isBetterLocation uses it to decide when a fix's timestamp alone decides the
     * comparison.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    public NotificationManager mNM;
    /**
     * Holds the pre-Oreo foreground notification and is later reused for the provider-disabled
     * notice.
     */
    Notification notification_channel;
    private Retrofit retrofit = null;
    /**
     * Set by getLocation and getLastKnownLocation; set back to null right after removeUpdates, so
     * the stop path and onDestroy unregister the listener at most once between them.
     */
    private LocationManager mLocationManager = null;
    /**
     * Every listener callback appends its fix here, whether or not it was accepted, so the last
     * element is the comparison reference for the next fix and the point the worker loop reports.
     */
    private ArrayList<Location> coordinate = new ArrayList<>();

    /**
     * The single registered client; each call site checks for null because a client may never bind
     * or may detach at any time.
     */
    private ServiceCallbacks serviceCallbacks = null;
    public interface ServiceCallbacks {
        void setNowGPSData(Location location);
        void serviceGPSData(LatLng current, LatLng last, Boolean isFirst);
        void closeService();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the LocalBinder, so a client in the same process gets this instance directly.
        // Field initializers run before onBind can be called, so binder is already set.
        return binder;
    }

    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {

        public gpsService getService() {
            return gpsService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mode 0 is MODE_PRIVATE; onProviderDisabled writes its flags to the same file.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        // The Gson converter lets the endpoint's JSON body parse into DirectionsResponse.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // From Android 8 a notification must name an existing channel, so the channel is created
        // before startForeground posts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel chan = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification csnotification = new NotificationCompat.Builder(this, "my_channel_01")
                                            .setContentText("定位模組背景執行中，正在蒐集定位資訊。")
                                            .setSmallIcon(R.drawable.gcmicon)
                                            .build();
            // Notification ID cannot be 0.
            startForeground(Integer.MAX_VALUE, csnotification);

        } else {

            // Older releases have no channels, so the plain builder is used.
            notification_channel = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentText("定位模組背景執行中，正在蒐集定位資訊。")
                    .setStyle(new Notification.BigTextStyle().bigText("定位模組背景執行中，正在蒐集定位資訊。"))
                    .setSmallIcon(R.mipmap.gcmicon)
                    .setWhen(System.currentTimeMillis())
                    .build();

            // Notification ID cannot be 0.
            startForeground(Integer.MAX_VALUE, notification_channel);
        }

    }

    /**
     * Event id from the start intent; while it is empty, connectAPI sends nothing.
     */
    private String id = "";
    /**
     * Seconds between worker-loop passes. The same value also sets the wake-lock timeout.
     */
    private int frequency = 0;
    /**
     * Volatile so the worker thread sees the write made by onDestroy on the main thread.
     */
    private volatile Boolean stop = false;
    private float accuracy = 0f;
    /**
     * These three strings are written by the location listener and read by connectAPI, including
     * from the worker thread. Latitude and longitude carry 7 decimals and elevation carries 5.
     */
    private String latitude = "";
    private String longitude = "";
    private String elevation = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart after the process was killed: the event id and frequency are gone.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Extras replace id and frequency on every start command, the stop command included.
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            id = bundle.getString("id");
            frequency = bundle.getInt("frequency");
        }
        // The stop action tears down the listener, the client and the foreground state. It does
        // not set stop, so a running worker loop keeps going until onDestroy.
        if(TextUtils.equals(intent.getAction(), "stop")){
            FnToolString.FnClearGPS(this);

            // Stop location updates.
            if(mLocationManager != null){
                mLocationManager.removeUpdates(locationListener);
                mLocationManager = null;
            }

            if(serviceCallbacks != null){
                serviceCallbacks.closeService();
            }

            // A pending push message is shown only when both its title and its text are non-empty
            // and a top activity exists to host the dialog. Clearing them afterwards means the
            // message is shown once.
            if(!MyFirebaseMessagingService.title.isEmpty() && !MyFirebaseMessagingService.desc.isEmpty() && ActivityUtils.getTopActivity() != null) {
                new AlertDialog.Builder(ActivityUtils.getTopActivity(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(MyFirebaseMessagingService.title)
                        .setMessage(MyFirebaseMessagingService.desc)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();

                MyFirebaseMessagingService.title = "";
                MyFirebaseMessagingService.desc = "";
            }

            try{
                // stopForeground(true) removes the ongoing notification before the service stops
                // itself. If anything here throws, FnToolString.FnClearGPS is called once more.
                stopForeground(true);
                stopSelfResult(startId);
                stopSelf();
            } catch(Exception e){
                e.printStackTrace();
                FnToolString.FnClearGPS(this);
            }
        } else {
            // Registers the listener and returns the best cached fix, or null without location
            // permission, in which case no updates are registered.
            mLocation = getLocation();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Each non-stop start command creates its own partial wake lock and its own worker
            // thread.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":MyWakelockTag");

            Runnable runnable = () -> {
                while (!stop){
                    // Each pass acquires the lock with a timeout of frequency seconds, e.g. 30
                    // gives 30,000 ms, so the CPU stays awake through the sleep that follows. The
                    // lock lapses on its own if it is not acquired again.
                    wakeLock.acquire(frequency * 1000);   //會使CPU保持運作
                    // Without reference counting, repeated acquires do not pile up, so the one
                    // release after the loop frees the lock.
                    wakeLock.setReferenceCounted(false);
                    try{
                        // Nothing is reported or sent until at least one fix has arrived. After
                        // that, each pass reports the newest stored fix as a first point and posts
                        // the current formatted strings.
                        if(coordinate.size() > 0){
                            Location current = coordinate.get(coordinate.size() - 1);
                            LatLng now = new LatLng(current.getLatitude(), current.getLongitude());
                            if(serviceCallbacks != null){
                                serviceCallbacks.serviceGPSData(now, null, true);
                            }
                            connectAPI();
                        }

                        // An interruption is only logged; the loop keeps running until stop is
                        // set.
                        Thread.sleep(frequency * 1000);
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                wakeLock.release();
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }

        // Super returns START_STICKY, which is why a restart with a null intent is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the worker loop at its next check, up to frequency seconds later.
        stop = true;
        if(mLocationManager != null){
            mLocationManager.removeUpdates(locationListener);
            mLocationManager = null;
        }
        FnToolString.FnClearGPS(this);
    }

    private Location getLocation(){
        // 判斷是否有權限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            return null;
        }

        // Both providers call the same listener every 1000 ms with no minimum distance, so fixes
        // from the two sources interleave and isBetterLocation sorts them out. Called from
        // onStartCommand, the callbacks run on the main thread's looper.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // 取得已啟用provider中最準確的最後已知位置
        Location location = getLastKnownLocation();

        // 建立Listener來監聽定位資料改變時
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);

        // NETWORK_PROVIDER是利用基地台來定位
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);

        // 設置保留小數點後7位
        DecimalFormat df = new DecimalFormat("##0.0000000");
        // The cached fix only seeds the shared strings, and only when its altitude, formatted to 5
        // decimals, differs from the format of 0. For example, 0.000004 formats to "0.00000" and
        // is skipped, while a negative altitude such as -3.2 passes. This fix is not added to the
        // coordinate list.
        DecimalFormat df2 = new DecimalFormat("##0.00000");
        if(location != null) {
            if(!df2.format(location.getAltitude()).isEmpty() && !TextUtils.equals(df2.format(location.getAltitude()), df2.format(0))){
                latitude = df.format(location.getLatitude());
                longitude = df.format(location.getLongitude());
                elevation = df2.format(location.getAltitude());
            }
        }

        return location;
    }

    /**
     * 監聽定位資訊變化，更新緯度、經度與高度
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            DecimalFormat df = new DecimalFormat("##0.0000000");
            DecimalFormat df2 = new DecimalFormat("##0.00000");
            // This branch runs once at least one fix is stored; the new fix is compared with the
            // last stored one, which may itself have been rejected.
            if (location != null && coordinate.size() > 0 && isBetterLocation(location, coordinate.get(coordinate.size() - 1))) {
                latitude = df.format(location.getLatitude());
                longitude = df.format(location.getLongitude());
                elevation = df2.format(location.getAltitude());
                accuracy = location.getAccuracy();

                // Map updates go out only while the activity class named in the string exists.
                if(ActivityUtils.isActivityExists(getPackageName(), "com.wellatec.ihome.mobile.release.MapsActivity")){
                    LatLng now = new LatLng(location.getLatitude(), location.getLongitude());
                    if(coordinate.size() > 0){
                        Location last = coordinate.get(coordinate.size() - 1);
                        LatLng beforeNow = new LatLng(last.getLatitude(), last.getLongitude());
                        if(serviceCallbacks != null){
                            // Sends the previous point first and the new one second, with isFirst
                            // false, so the client can draw a segment.
                            serviceCallbacks.serviceGPSData(beforeNow, now, false);
                        }
                    } else {
                        if(serviceCallbacks != null){
                            serviceCallbacks.serviceGPSData(now, null, true);
                        }
                    }
                }
            } else if (location != null && coordinate.size() == 0 && location.getAltitude() > 0) {
                latitude = df.format(location.getLatitude());
                longitude = df.format(location.getLongitude());
                elevation = df2.format(location.getAltitude());
                accuracy = location.getAccuracy();

                if(ActivityUtils.isActivityExists(getPackageName(), "com.wellatec.ihome.mobile.release.MapsActivity")){
                    LatLng now = new LatLng(location.getLatitude(), location.getLongitude());
                    if(serviceCallbacks != null){
                        serviceCallbacks.serviceGPSData(now, null, true);
                    }
                }

                connectAPI();
            }

            coordinate.add(location);
        }
        @Override
        public void onProviderDisabled(String provider) {
            // Disabling either registered provider posts a notice that opens the activity, clears
            // both service flags and stops the service.
            mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent start_intent = new Intent(getApplicationContext(), MyfareActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel("channel_gps", "gps通知", NotificationManager.IMPORTANCE_DEFAULT);

                chan.setLightColor(Color.GREEN);
                chan.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                mNM.createNotificationChannel(chan);
                notification_channel = new Notification.Builder(getApplicationContext(), "channel_gps")
                                    .setAutoCancel(true)
                                    .setContentText(getString(R.string.close_gps))
                                    .setStyle(new Notification.BigTextStyle().bigText(getString(R.string.close_gps)))
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(R.mipmap.gcmicon)
                                    .setWhen(System.currentTimeMillis())
                                    .build();
            } else {
                notification_channel = new Notification.Builder(getApplicationContext())
                        .setAutoCancel(true)
                        .setContentText(getString(R.string.close_gps))
                        .setStyle(new Notification.BigTextStyle().bigText(getString(R.string.close_gps)))
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.gcmicon)
                        .setWhen(System.currentTimeMillis())
                        .build();
            }
            // The flags become the defaults value with auto-cancel added, so the notice clears
            // when tapped. Its id, Integer.MAX_VALUE - 1, differs from the foreground one, so
            // stopForeground(true) below does not remove it.
            notification_channel.flags = notification_channel.defaults | Notification.FLAG_AUTO_CANCEL;

            // Send the notification.
            mNM.notify(Integer.MAX_VALUE - 1, notification_channel);

            settings.edit().putBoolean("gpsService", false).putBoolean("gpsServiceUrgent", false).apply();
            stopForeground(true);
            stopSelf();
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Among enabled providers, picks the cached fix with the smallest accuracy radius; a lower
     * getAccuracy value means a tighter fix. For example, GPS at 12 m beats network at 40 m.
     * Returns null when nothing is cached or permission is missing.
     */
    private Location getLastKnownLocation() {
        // 判斷是否有權限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            return null;
        }

        mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }

            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        return bestLocation;
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With no reference fix, any new fix wins.
        if (currentBestLocation == null) {
            // 無效，用新定位
            return true;
        } else if(location == null || location.getAltitude() <= 0){
            // 無效，用舊定位
            return false;
        }

        // Check whether the new location fix is newer or older.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // For example, a delta of 150,000 ms wins regardless of accuracy, and -130,000 ms loses.
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            // 比舊定位新超過兩分鐘，用新定位
            return true;
        } else if (isSignificantlyOlder) {
            // 比舊定位舊超過兩分鐘，用舊定位
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Example: a new fix of 30 m against 10 m, 5 s newer, gives a delta of 20. That is less
        // accurate but not by more than 200, so it is accepted only if both come from the same
        // provider.
        if (isMoreAccurate) {
            // 比舊定位準確，用新定位
            return true;
        } else if (isNewer && !isLessAccurate) {
            // 比舊定位新且不較不準確，用新定位
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // 比舊定位新，準確度差距不大，且利用相同provider定位，用新定位
            return true;
        }

        return false;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe comparison: two null providers count as the same.
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void connectAPI(){
        // Sends only when an event id is set. The call is enqueued asynchronously, and both the
        // response and any failure are ignored.
        if(!id.isEmpty()){
            ApiServiceDirections directions = retrofit.create(ApiServiceDirections.class);
            Call<DirectionsResponse> response = directions.directions(MyfareApp.access_token, id, longitude, latitude, elevation);

            response.enqueue(new Callback<DirectionsResponse>() {
                @Override
                public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                }

                @Override
                public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Returns the live list, not a copy, so the caller sees later appends.
     */
    public ArrayList<Location> getData() {
        return coordinate;
    }

    /**
     * Replaces any earlier client; only one receives callbacks.
     */
    public void setCallbacks(ServiceCallbacks callbacks){
        serviceCallbacks = null;
        serviceCallbacks = callbacks;
    }

    /**
     * After this, every callback site skips its call until setCallbacks is used again.
     */
    public void destoryCallback(){
        serviceCallbacks = null;
    }

    /**
     * A form-encoded POST: the token goes into the Authorization header exactly as passed, and the
     * coordinates go as string fields.
     */
    private interface ApiServiceDirections{
        @FormUrlEncoded
        @POST("/laravel-push/api/resident-rescue/directions")
        Call<DirectionsResponse> directions(@Header("Authorization") String access_token,
                                            @Field("event_id") String event_id,
                                            @Field("longitude") String longitude,
                                            @Field("latitude") String latitude,
                                            @Field("elevation") String elevation);
    }

}
