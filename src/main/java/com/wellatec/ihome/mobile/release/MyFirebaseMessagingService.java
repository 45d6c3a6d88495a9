/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification
 * that opens MyfareActivity with extras saying where to go. For every message, sendNotification
 * stores the title and description in static fields. It then queues a task on a per-instance
 * SerialExecutor that builds a userinfoThread once any running one has finished or ten seconds
 * pass. Next it matches keywords in the title, description and msgtype against an ordered if-else
 * chain to choose a numeric gototype and its extras. The description is then stripped of reply and
 * tag markers, and a Notification is built (through a channel on Android 8.0 and later) and posted
 * under a process-wide counter id, subject to a push-setting preference. A chat message that
 * arrives while a push message screen is on top bumps a refresh counter in SharedPreferences, and
 * onNewToken saves new registration tokens to the same preferences file.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolString;
import tool.SerialExecutor;
import tool.gpsService;
import tool.userinfoThread;

/**
 * Instance fields such as settings, mNM, serialExecutor and userinfoThread_2 live only as long as
 * this service object. State that must outlast it is kept in the static fields or in
 * SharedPreferences.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Public statics are shared across the whole process. Within this class, only title, desc and
     * notify_index are changed.
     */
    public static String quake_msg = "";
    public static boolean visitor_dialog_show = false;
    public static boolean quake_dialog_show = false;
    public static String visitor_msg = "";
    public static String visitor_title = "";
    public static Boolean multiple_hid = false;
    /**
     * title and desc are overwritten at the start of every message with its raw data values, so
     * they hold the latest message's text. desc keeps the description before the reply and tag
     * markers are stripped, so it can differ from the text shown in the notification.
     */
    public static String title = "";
    public static String desc = "";
    public static String theid = "";

    public ConnectivityManager conManager = null;
    /**
     * Reloaded from the MYFARE_MOBILE preferences on every message and in onNewToken, so it is
     * null until one of those has run on this instance.
     */
    SharedPreferences settings;
    String iintid = "";
    String comid = "";
    /**
     * Set to the application context on each message. It is then used for the system services, the
     * Intent, the PendingIntent and the notification builder.
     */
    private Context context;
    public NotificationManager mNM;
    // Shared by every instance of this service in this process, so a recreated one continues.
    static int notify_index = 0;
    /**
     * Holds the last userinfoThread built by a queued task. It stays null until the first task
     * runs, which sends that first task through the waiting branch.
     */
    private userinfoThread userinfoThread_2;
    /**
     * Created lazily on the first message and kept for this service instance, so every task queued
     * by this instance goes to the same executor.
     */
    private SerialExecutor serialExecutor;
    /**
     * Despite its name this is the most recently built Notification, not a channel. It is
     * reassigned for every message and handed to each new userinfoThread.
     */
    Notification notification_channel;

    /**
     * Called for each incoming FCM message. Only the data map drives routing and text below, and a
     * missing key never fails because each is read with an empty-string default.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        sendNotification(message.getNotification(), message.getData());

    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // Missing keys become empty strings, so every contains, equals and startsWith test below
        // runs on a non-null value. A payload with no title, description or msgtype matches no
        // branch and leaves the intent without extras.
        String msgTitle = (data.get("title") == null) ? "" : data.get("title");
        String msgDesc = (data.get("description") == null) ? "" : data.get("description");
        String msgTheId = (data.get("theid") == null) ? "" : data.get("theid");
        title = msgTitle;
        desc = msgDesc;
        String msgType = (data.get("msgtype") == null) ? "" : data.get("msgtype");

        try {
            // The application context and preferences are refreshed on every message. Mode 0 is
            // Context.MODE_PRIVATE.
            this.context = this.getApplicationContext();
            settings = this.context.getSharedPreferences("MYFARE_MOBILE", 0);
            if (serialExecutor == null)
                serialExecutor = new SerialExecutor();
            // The task reads the notification_channel field when it runs, not when it is queued,
            // so it gets whatever Notification the field holds at that moment. It also captures
            // msgType from this message.
            serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A new userinfoThread is made at once only when one was created before and
                    // the static userinfoThread.run flag is false. Otherwise, including the very
                    // first message while userinfoThread_2 is still null, the else branch runs.
                    if (userinfoThread_2 != null && !userinfoThread.run) {
                        userinfoThread_2 = new userinfoThread(getApplicationContext(), false, notification_channel, msgType);
                    } else {
                        // wait up to 10 seconds for a running user info thread to finish
                        int count = 0;
                        // Polls once per second for at most 10 rounds, then builds the new
                        // userinfoThread whether or not the flag has cleared. When the flag is
                        // already false, the loop is skipped and construction is immediate.
                        while (userinfoThread.run && count < 10) {
                            count++;

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        userinfoThread_2 = new userinfoThread(getApplicationContext(), false, notification_channel, msgType);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the context assigned at the top of the try block above.
        this.mNM = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.conManager = (ConnectivityManager) this.context.getSystemService(this.context.CONNECTIVITY_SERVICE);

        // Every branch below only adds extras to this one intent, and the first condition that
        // matches wins, so the order decides the route. For example, msgtype visit with a
        // description containing 預約 skips gototype 1 and reaches 114, unless the description also
        // contains 公設 or 設施.
        Intent notificationIntent = new Intent(context, MyfareActivity.class);
        // Both chains are nearly the same. When the activity is visible, tg_discuss also carries
        // theid and 幸福居家 messages log their msgtype, but routes 118 to 122 are absent. So a
        // parking message here gets no extras unless an earlier keyword matches.
        if (MyfareApp.isActivityVisible()) {
            if ((msgDesc.contains("預約") && msgType.contains("visit") == false) || msgDesc.contains("公設") || msgDesc.contains("設施")) {
                // The notify extra is the same int, the hash of a fixed string, in every branch.
                // Only gototype and the optional extras differ between routes.
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 1);
            } else if (msgTitle.contains("修繕") && msgType.contains("aff") == false && msgType.contains("questionnaire") == false && msgType.contains("company_questionnaire") == false) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 21);
            } else if (msgTitle.contains("管理室已代收") || msgDesc.contains("管理室已代收")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 3);
            } else if (msgTitle.contains("簽領完成")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 30);
            } else if ((msgTitle.contains("交辦") && msgTitle.contains("事務交辦") == false) || msgTitle.contains("委員交辦")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 41);
            } else if (msgTitle.contains("反應") || msgTitle.contains("住戶反應")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 42);
            } else if (msgType.contains("com_info")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", msgTheId);
                notificationIntent.putExtra("msgtype", msgType);
                notificationIntent.putExtra("gototype", 51);
            } else if (msgType.contains("visit")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", msgTheId);
                notificationIntent.putExtra("msgtype", msgType);
                notificationIntent.putExtra("gototype", 114);
            } else if (msgDesc.contains("公設介紹")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 56);
            } else if (msgTitle.contains("管理人員")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 6);
            } else if (msgDesc.contains("管理費")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 7);
            } else if (msgDesc.contains("叫車確認")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 8);
            } else if (msgDesc.contains("幸福居家")) {
                Log.d("C2DM", "msgtype:" + msgType);
                // A msgtype outside these cases matches no case, so the intent gets no extras. The
                // later else-if branches are not tried because this branch was already taken.
                switch (msgType) {
                    case "ord_prepare":
                    case "ord_ship":
                    case "ord_back":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 61);
                        // The order id travels as a String extra named oid, not as theid.
                        notificationIntent.putExtra("oid", msgTheId);
                        Log.d("GCMIntentService", "oid:" + msgTheId);
                        break;
                    case "bonus_red":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 62);
                        break;
                    case "bonus_card":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 63);
                        break;
                }
            } else if (msgTitle.contains("已交託物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 100);
            } else if (msgTitle.contains("已交託物現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 101);
            } else if (msgTitle.contains("已轉交物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 102);
            } else if (msgTitle.contains("已轉交現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 103);
            } else if (msgTitle.contains("未領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 104);
            } else if (msgTitle.contains("未領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 105);
            } else if (msgTitle.contains("已領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 106);
            } else if (msgTitle.contains("已領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 107);
            } else if (msgType.equals("tg_discuss")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 108);
                notificationIntent.putExtra("theid", msgTheId);
            } else if (msgType.startsWith("ccash_")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 109);
            } else if (msgType.startsWith("pay_")) {
                if (msgType.startsWith("pay_auth")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 110);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                } else if (msgType.startsWith("pay_acencel")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 111);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                } else {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 112);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                }
            } else if (msgType.contains("eq")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 113);
            } else if (msgType.contains("aff")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 115);
            } else if (msgType.equals("questionnaire")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 116);

            } else if (msgType.contains("share.news")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 117);

            } else if (TextUtils.equals(msgType, "resident-rescue")) {
                try {
                    JSONObject jsonObject = FnToolString.FnGetGPSData(MyFirebaseMessagingService.this);
                    if (jsonObject.has("gps_uuid") && TextUtils.equals(msgTheId, jsonObject.getString("gps_uuid"))) {
                        if (ServiceUtils.isServiceRunning(gpsService.class)) {
                            Intent serviceEndIntent = new Intent(MyFirebaseMessagingService.this, gpsService.class);
                            serviceEndIntent.setAction("stop");
                            // The stop request is delivered as an Intent action through
                            // startService, so gpsService handles it in its own start command.
                            startService(serviceEndIntent);
                            // Clears the GPS flags, event id, uuid and frequency together, so a
                            // later check of these keys sees no active tracking.
                            settings.edit()
                                    .putBoolean("gpsService", false)
                                    .putBoolean("gpsServiceUrgent", false)
                                    .putString("eventID", "")
                                    .putString("gps_uuid", "")
                                    .putInt("frequency", 0)
                                    .apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msgType.equals("company_questionnaire")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 130);
            }else if (msgType.equals("activity.actinfo")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 131);
            }else if (msgType.equals("activity.actmy")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 132);
            }
        } else {
            // Same ordered chain as the visible case, so the same first-match rules apply here.
            if ((msgDesc.contains("預約") && msgType.contains("visit") == false) || msgDesc.contains("公設") || msgDesc.contains("設施")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 1);
            } else if (msgTitle.contains("修繕") && msgType.contains("aff") == false && msgType.contains("questionnaire") == false && msgType.contains("company_questionnaire") == false) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 21);
            } else if (msgTitle.contains("管理室已代收") || msgDesc.contains("管理室已代收")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 3);
            } else if (msgTitle.contains("簽領完成")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 30);
            } else if ((msgTitle.contains("交辦") && msgTitle.contains("事務交辦") == false) || msgTitle.contains("委員交辦")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 41);
            } else if (msgTitle.contains("反應") || msgTitle.contains("住戶反應")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 42);
            } else if (msgType.contains("com_info")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", msgTheId);
                notificationIntent.putExtra("msgtype", msgType);
                notificationIntent.putExtra("gototype", 51);
            } else if (msgType.contains("visit")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", msgTheId);
                notificationIntent.putExtra("msgtype", msgType);
                notificationIntent.putExtra("gototype", 114);
            } else if (msgDesc.contains("公設介紹")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 56);
            } else if (msgTitle.contains("管理人員")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 6);
            } else if (msgDesc.contains("管理費")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 7);
            } else if (msgDesc.contains("叫車確認")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 8);
            } else if (msgDesc.contains("幸福居家")) {
                switch (msgType) {
                    case "ord_prepare":
                    case "ord_ship":
                    case "ord_back":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 61);
                        notificationIntent.putExtra("oid", msgTheId);
                        Log.d("GCMIntentService", "oid:" + msgTheId);
                        break;
                    case "bonus_red":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 62);
                        break;
                    case "bonus_card":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 63);
                        break;
                }
            } else if (msgTitle.contains("已交託物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 100);
            } else if (msgTitle.contains("已交託物現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 101);
            } else if (msgTitle.contains("已轉交物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 102);
            } else if (msgTitle.contains("已轉交現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 103);
            } else if (msgTitle.contains("未領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 104);
            } else if (msgTitle.contains("未領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 105);
            } else if (msgTitle.contains("已領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 106);
            } else if (msgTitle.contains("已領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 107);
            } else if (msgType.equals("tg_discuss")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                // Unlike the visible chain, tg_discuss carries no theid here.
                notificationIntent.putExtra("gototype", 108);
            } else if (msgType.startsWith("ccash_")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 109);
            } else if (msgType.startsWith("pay_")) {
                if (msgType.startsWith("pay_auth")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 110);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                } else if (msgType.startsWith("pay_acencel")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 111);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                } else {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 112);
                    notificationIntent.putExtra("theid", Integer.parseInt(msgTheId));
                }
            } else if (msgType.contains("eq")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 113);
            } else if (msgType.contains("aff")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 115);
            } else if (msgType.equals("questionnaire")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 116);

            } else if (msgType.contains("share.news")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 117);
            } else if (msgType.contains("company.culture.actinfo")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 118);
            } else if (msgType.contains("company.culture.actmy")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 119);
            } else if (msgType.contains("company.culture.actvideo")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 120);
            }
            else if (msgType.contains("parking")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 121);
            }
            else if (msgType.contains("share_pub")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 122);
            } else if (TextUtils.equals(msgType, "resident-rescue")) {
                try {
                    JSONObject jsonObject = FnToolString.FnGetGPSData(MyFirebaseMessagingService.this);
                    if (jsonObject.has("gps_uuid") && TextUtils.equals(msgTheId, jsonObject.getString("gps_uuid"))) {
                        if (ServiceUtils.isServiceRunning(gpsService.class)) {
                            Intent serviceEndIntent = new Intent(MyFirebaseMessagingService.this, gpsService.class);
                            serviceEndIntent.setAction("stop");
                            startService(serviceEndIntent);
                            settings.edit()
                                    .putBoolean("gpsService", false)
                                    .putBoolean("gpsServiceUrgent", false)
                                    .putString("eventID", "")
                                    .putString("gps_uuid", "")
                                    .putInt("frequency", 0)
                                    .apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msgType.equals("company_questionnaire")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 130);
            }else if (msgType.equals("activity.actinfo")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 131);
            }else if (msgType.equals("activity.actmy")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", msgTitle);
                notificationIntent.putExtra("desc", msgDesc);
                notificationIntent.putExtra("url", msgTheId);
                notificationIntent.putExtra("gototype", 132);
            }

        }
        // Each message's request code is its own (notify_index), so its extras stay its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notify_index, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With two markers, e.g. a@R_E_P_L_A_Yb@R_E_P_L_A_Yc, the split yields three parts and the
        // text becomes c. With fewer than three parts, msgDesc is left unchanged, marker included.
        if (msgDesc.contains("@R_E_P_L_A_Y")) {
            String[] replstr = msgDesc.split("@R_E_P_L_A_Y");
            if (replstr.length > 2)
                msgDesc = replstr[2];
        }
        if (msgDesc.contains("@t_a_g_")) {
            try {
                // The marker is removed first so that only the dots decide the segments.
                msgDesc = msgDesc.replaceAll("@t_a_g_", "");
                // split takes a regex, so the dot is escaped. For example, see.123.you splits into
                // see, 123 and you, and the loop keeps see and you to give seeyou, dropping the
                // dots and the odd segment.
                String tagstr[] = msgDesc.split("\\.");
                msgDesc = "";
                // keep only the even-indexed segments between the dots
                for (int tagix = 0; tagix < tagstr.length; tagix++) {
                    if (tagix % 2 == 0)
                        msgDesc += tagstr[tagix];
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Android 8.0+ needs a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message with the same channel id, so one channel named 通知 at default
            // importance is used for all pushes. Private lockscreen visibility hides the content
            // on a secure lockscreen.
            NotificationChannel channel = new NotificationChannel("channel", "通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNM.createNotificationChannel(channel);
            // The big-text style lets a long cleaned description expand. setWhen stamps the build
            // time, and the content intent is the PendingIntent built above.
            notification_channel = new Notification.Builder(context, "channel")
                    .setAutoCancel(true).setContentTitle(msgTitle).setContentText(msgDesc)
                    .setStyle(new Notification.BigTextStyle().bigText(msgDesc))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.gcmicon).setWhen(System.currentTimeMillis()).build();
        } else {
            // Before Android 8.0 the builder takes no channel id, but the content is otherwise
            // identical.
            notification_channel = new Notification.Builder(context)
                    .setAutoCancel(true).setContentTitle(msgTitle).setContentText(msgDesc)
                    .setStyle(new Notification.BigTextStyle().bigText(msgDesc))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.gcmicon).setWhen(System.currentTimeMillis()).build();
        }
        // Replaces whatever flags the builder set with the defaults value ORed with
        // FLAG_AUTO_CANCEL. Tapping the notification still dismisses it.
        notification_channel.flags = notification_channel.defaults | Notification.FLAG_AUTO_CANCEL;
        // Ids come from a counter kept for the process, so messages stack instead of replacing
        // each other, also across recreated service instances.
        notify_index++;
        // With no fcm_push_set preference saved, every notification is posted. Once it is set, the
        // payload's is_show field decides.
        if (TextUtils.isEmpty(settings.getString("fcm_push_set", ""))) {
            mNM.notify(notify_index, notification_channel);
        } else {
            try {
                System.out.println("is_show = " + data.get("is_show"));
                // TextUtils.equals handles null, so a payload without is_show is not shown while
                // fcm_push_set is set.
                if (TextUtils.equals(data.get("is_show"), "true")) {
                    System.out.println("顯示");
                    mNM.notify(notify_index, notification_channel);
                }
            } catch (Exception e) {
                // If reading or printing the flag throws, the notification is posted anyway.
                e.printStackTrace();
                mNM.notify(notify_index, notification_channel);
            }
        }
        try {
            // Only chat messages count, and only when one of the Myfare_pushmsgdetail or
            // Myfare_pushmsg screens is the top activity.
            if (msgType.contains("chat.")) {
                if (ActivityUtils.getTopActivity() != null && (ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail")
                        || ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsg"))) {
                    // Reads the stored count with a default of 0 and writes it back plus one, so
                    // each qualifying chat message raises refresh_sms by exactly one.
                    settings.edit().putInt("refresh_sms", settings.getInt("refresh_sms", 0) + 1).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    重新获取到token
    @Override
    public void onNewToken(String token) {
        // FCM calls this when the registration token is created or replaced. The token is saved
        // under registrationKey_FCM with apply(), which writes to disk asynchronously.
        super.onNewToken(token);
        System.out.println("onNewToken = " + token);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("registrationKey_FCM", token);
        editor.apply();
    }

}
