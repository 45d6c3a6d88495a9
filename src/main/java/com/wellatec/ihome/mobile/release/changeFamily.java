/*
 * Lists the households (company name plus hid) stored in the com_array preference and switches the
 * app to the one the user taps. On create it shows any pending quake or visitor notice left in
 * MyFirebaseMessagingService's static fields, loads a header image on a worker thread, and starts
 * a userinfoThread with this activity as its result target. Member_list and the preference
 * listener both rebuild mList from com_array, sort it and set a fresh adapter. A tap saves the
 * live MYFARE_MOBILE state into the current household's own preferences file, loads the chosen
 * household's file back into MYFARE_MOBILE and opens MyfareActivity. Those per-household files are
 * named by FnToolString.FnCheckFileValid over company name plus hid, which links a list row to its
 * saved state.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;

import tool.FnToolString;
import tool.UIUtil;
import tool.quake_dialog;
import tool.userinfoThread;

import utils.LanguageUtil;

/**
 * Implements AsyncTaskMemResult<userinfo>, so this activity can be handed to a userinfoThread as
 * its connectionTestResult. Member_list is the method that interface declares here.
 */
public class changeFamily extends Activity implements AsyncTaskMemResult<userinfo> {

    private ImageView imageView32;
    private TextView title;
    /**
     * The field has the same name as the RecyclerView class. In expression context Java resolves
     * the simple name to the variable first, so calls like RecyclerView.setAdapter act on this
     * field. In type positions such as RecyclerView.Adapter, the name still means the class.
     */
    private RecyclerView RecyclerView;
    /**
     * Set in onCreate before any other method reads it. getSharedPreferences returns one shared
     * instance per file name within the process, so writes made through any MYFARE_MOBILE handle
     * reach the listener registered on this one.
     */
    private SharedPreferences settings;
    private TextView textView78;

    /**
     * Rows for the list, one map per household with keys name, iintid, comid, hid, count, cname,
     * iextid, iextpasswd and sp_name. The adapter keeps this same list object, so clearing it also
     * empties what the current adapter shows until a new adapter is set.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    /**
     * Stays true until the divider has been added once. RecyclerView keeps every decoration passed
     * to addItemDecoration, so without this flag each rebuild would stack one more divider on the
     * rows.
     */
    private Boolean recycler_divid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_family);

        // Views must be looked up before the code below sets the title, the strip colour and the
        // header image.
        findviewbyid();

        // The messaging service leaves a pending quake notice in static fields. It is shown once
        // and cannot be cancelled by touching outside. The flag and message are then reset so the
        // next screen to check them does not show it again.
        if (MyFirebaseMessagingService.quake_dialog_show) {
            quake_dialog quake_dialog_notice = new quake_dialog(changeFamily.this, R.style.AppCompatAlertDialogStyle, MyFirebaseMessagingService.quake_msg);
            quake_dialog_notice.setCancelable(false);
            quake_dialog_notice.show();
            MyFirebaseMessagingService.quake_dialog_show = false;
            MyFirebaseMessagingService.quake_msg = "";
        }

        // Same one-shot handoff for a visitor notice. The dialog is built on
        // ActivityUtils.getTopActivity() rather than on this activity.
        if (MyFirebaseMessagingService.visitor_dialog_show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity(),R.style.AppCompatAlertDialogStyle);
            builder.setTitle(MyFirebaseMessagingService.visitor_title);
            builder.setMessage(MyFirebaseMessagingService.visitor_msg);
            // The button that opens the visitor list appears only when multiple_hid is false.
            // Otherwise the dialog offers just the confirm button, whose handler does nothing
            // beyond closing it.
            if (!MyFirebaseMessagingService.multiple_hid) {
                builder.setPositiveButton(getString(R.string.前往), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens VisitorListRecord with type "fcm" and the notice's theid. It
                        // starts from whichever activity is on top when the button is pressed, not
                        // necessarily this one.
                        Intent intent = new Intent(ActivityUtils.getTopActivity(), VisitorListRecord.class);
                        intent.putExtra("type", "fcm");
                        intent.putExtra("theid",MyFirebaseMessagingService.theid);
                        ActivityUtils.getTopActivity().startActivity(intent);
                    }
                });
            }
            builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

            // The fields are cleared right after show() so the notice fires only once.
            // multiple_hid is reset too, so it cannot hide the button on a later notice.
            MyFirebaseMessagingService.visitor_dialog_show = false;
            MyFirebaseMessagingService.multiple_hid = false;
            MyFirebaseMessagingService.visitor_title = "";
            MyFirebaseMessagingService.visitor_msg = "";
        }

        // Opened here and kept in the field. onResume registers the listener on it, which relies
        // on onCreate having already run.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // The header is the stored iname, a space, then the welcome string. For example, iname "X"
        // gives "X " followed by that text. With no stored iname the title starts with a bare
        // space.
        title.setText(settings.getString("iname", "").concat(" ").concat(getString(R.string.welcome_choose_comid)));

        // Database queries run on a plain worker thread. Only the Glide calls are posted back
        // through runOnUiThread, because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<authorizationTokenEntity> token = resident.getDatabase(changeFamily.this).getAuthorizationToken().getAll();
                    // The image row is looked up by the stored hid, iintid and comid, so it
                    // belongs to the household that is currently active in MYFARE_MOBILE.
                    List<personalImageEntity> data = resident.getDatabase(changeFamily.this).personalImageDao().getData(settings.getString("hid",""), settings.getString("iintid",""), settings.getString("comid",""));
                    // The remote image needs at least one image row, a non-null
                    // company_image_white on the first row, and at least one stored token. The
                    // size check comes before get(0), so an empty result never indexes. If any
                    // condition fails, the bundled icon is loaded instead.
                    if (data.size() != 0 && data.get(0).getCompany_image_white() != null && token.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been destroyed while the queries ran.
                                // Glide.with rejects a destroyed activity, so the posted task
                                // returns early.
                                if (isDestroyed()) return;
                                // The first stored token's access_token goes out as the
                                // Authorization header on the image request. The URL comes from
                                // the first image row.
                                GlideUrl glideUrl = new GlideUrl(data.get(0).getCompany_image_white(), new LazyHeaders.Builder()
                                        .addHeader("Authorization", token.get(0).getAccess_token()).build());
                                // The image is decoded at half the screen width by a fifth of the
                                // screen height. For example, a 1080 by 1920 pixel screen gives
                                // 540 by 384. The animated placeholder shows while loading, and
                                // the bundled icon replaces a failed load. RESOURCE caches only
                                // the decoded, resized result on disk.
                                Glide.with(changeFamily.this)
                                        .load(glideUrl)
                                        .apply(new RequestOptions()
                                                .override(UIUtil.getScreenWidth(changeFamily.this)/2, UIUtil.getScreenHeight(changeFamily.this)/5)
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.multiplehidicon)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                // The fallback path loads the same bundled icon through Glide with
                                // the same placeholder and error drawables, so both branches fill
                                // imageView32 the same way.
                                Glide.with(changeFamily.this)
                                        .load(R.drawable.multiplehidicon)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.multiplehidicon)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from the queries or the checks is only logged. imageView32
                    // then keeps whatever the layout gave it.
                    e.printStackTrace();
                }
            }
        }).start();

        // The strip colour is applied only when background_color is non-empty. The stored value
        // must be a string Color.parseColor accepts, such as #RRGGBB, because a malformed value
        // throws here in onCreate.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color","")))) {
            textView78.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The userinfoThread gets the application context, not the activity. This activity
                // is then assigned as its connectionTestResult, the AsyncTaskMemResult target
                // through which Member_list is reached.
                userinfoThread result = new userinfoThread(getApplicationContext(), false, null,"");
                result.connectionTestResult = changeFamily.this;
            }
        }).start();
    }

    @Override
    public void Member_list(userinfo data) {
        try {
            // Cleared first so a repeated call replaces the rows instead of appending to them.
            mList.clear();
            // copyMOBILE runs before the parse, so the current household's state is saved even
            // when com_array is missing or malformed.
            copyMOBILE();
            // A missing com_array yields the default "", which JSONArray rejects with
            // JSONException. The catch at the end then leaves mList empty and skips setting a new
            // adapter.
            JSONArray jsonArr = new JSONArray(settings.getString("com_array", ""));
            for (int i = 0; i < jsonArr.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                // The row label is comname, a space, then hid; for example, comname "A" and hid
                // "12" give "A 12". getString throws JSONException on a missing key, which ends
                // the whole rebuild at that entry.
                item.put("name", jsonArr.getJSONObject(i).getString("comname").concat(" ").concat(jsonArr.getJSONObject(i).getString("hid")));
                item.put("iintid", jsonArr.getJSONObject(i).getString("iintid"));
                item.put("comid", jsonArr.getJSONObject(i).getString("comid"));
                item.put("hid", jsonArr.getJSONObject(i).getString("hid"));
                // The unread count comes from FnToolString.FnOperationUnread for the household's
                // file name. It is stored as a string and parsed back to an int when the row is
                // bound.
                item.put("count", String.valueOf(FnToolString.FnOperationUnread(changeFamily.this, FnToolString.FnCheckFileValid(jsonArr.getJSONObject(i).getString("comname").concat(jsonArr.getJSONObject(i).getString("hid")),"_"))));
                item.put("cname", jsonArr.getJSONObject(i).getString("comname"));
                item.put("iextid", jsonArr.getJSONObject(i).getString("iextid"));
                item.put("iextpasswd", jsonArr.getJSONObject(i).getString("iextpasswd"));
                // sp_name is the household's own preferences file name. It is built from company
                // name plus hid, the same way copyMOBILE names its target, so a tap can load the
                // file that was saved for that row.
                item.put("sp_name", FnToolString.FnCheckFileValid(jsonArr.getJSONObject(i).getString("comname").concat(jsonArr.getJSONObject(i).getString("hid")), "_"));
                mList.add(item);
            }

            // Rows are ordered by comid as text, then by the length of hid, then by hid as text,
            // so shorter hids come first within one company.
            Collections.sort(mList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> hashMap, HashMap<String, String> hashMap2) {
                    int value = 0;
                    try {
                        value = hashMap.get("comid").compareTo(hashMap2.get("comid"));
                        if (0 == value) {
                            // The lengths are compared as strings. For example, hids "3" and "12"
                            // give lengths "1" and "2", so "3" is placed before "12", even though
                            // "12" sorts before "3" as plain text.
                            value = String.valueOf(hashMap.get("hid").length()).compareTo(String.valueOf(hashMap2.get("hid").length()));
                        }
                        if (0 == value) {
                            value = hashMap.get("hid").compareTo(hashMap2.get("hid"));
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return value;
                }
            });

            // A new layout manager and adapter are set on every rebuild rather than notifying the
            // existing adapter of changes.
            RecyclerView.setLayoutManager(new LinearLayoutManager(changeFamily.this));
            RecyclerView.setAdapter(new changeFamily.RecyclerViewAdapter(changeFamily.this, mList));
            // The divider is added only on the first rebuild. Member_list and the listener share
            // the flag, so whichever runs first adds it.
            if (recycler_divid) {
                // orientation 1 = vertical
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(changeFamily.this, 1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                dividerItemDecoration.setHeight(2);
                RecyclerView.addItemDecoration(dividerItemDecoration);
                recycler_divid = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current MYFARE_MOBILE values into the active household's own file, named from
     * cname (default "unknown") plus hid. Strings, booleans and ints are copied with their own
     * types and defaults. "first" defaults to "1"; first_parking, ShareNews and the counters a
     * login does not write (xno63-65, xnoAct*, xnoParking, xnoShare*, actinfo, actmy, library)
     * default to "0", which the menu parses.
     */
    private void copyMOBILE() {
        // This local handle shadows the field. Both refer to the same MYFARE_MOBILE file.
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // The target file name is cname plus hid passed through FnToolString.FnCheckFileValid with
        // "_". For example, cname "A" and hid "7" give the name made from "A7". Rows build sp_name
        // the same way from comname plus hid, so this write lands in the file a later tap on that
        // row reads.
        SharedPreferences sp = getSharedPreferences(FnToolString.FnCheckFileValid(settings.getString("cname", "unknown") + settings.getString("hid", ""), "_"), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("customer_id", settings.getString("customer_id", "")); //租客租客ID
        editor.putString("real_username", settings.getString("real_username", "")); //帳號
        editor.putString("uident", settings.getString("uident", "")); //真實姓名
        editor.putString("username", settings.getString("username", "")); //uuid
        editor.putString("password", settings.getString("password", ""));//認證
        editor.putString("first", settings.getString("first", "1"));
        editor.putString("show_title", settings.getString("show_title", ""));

        editor.putString("cname", settings.getString("cname", ""));
        editor.putString("hid", settings.getString("hid", ""));
        editor.putString("iintid", settings.getString("iintid", ""));
        editor.putString("dis_operate", settings.getString("dis_operate", ""));
        editor.putString("dis_operate2", settings.getString("dis_operate2", ""));
        editor.putString("dis_operate3", settings.getString("dis_operate3", ""));//buid
        editor.putString("tempstate", settings.getString("tempstate", ""));
        editor.putString("iname", settings.getString("iname", ""));
        editor.putString("mobilepic", settings.getString("mobilepic", ""));
        editor.putString("lasttime", settings.getString("lasttime", ""));
        editor.putString("chkcount", settings.getString("chkcount", ""));
        editor.putString("custid", settings.getString("custid", ""));
        editor.putString("custpass", settings.getString("custpass", ""));
        editor.putString("iextid", settings.getString("iextid", ""));  //ext 商場公司用戶名
        editor.putString("iextpasswd", settings.getString("iextpasswd", ""));

        editor.putString("xno1", settings.getString("xno1", ""));//住戶是否開啟 服務模組
        editor.putString("xno3", settings.getString("xno3", ""));//住戶是否開啟 房間模組
        editor.putString("xno6", settings.getString("xno6", ""));//住戶是否開啟 停車模組
        editor.putString("xno7", settings.getString("xno7", ""));//住戶是否開啟 帳戶模組
        editor.putString("xno8", settings.getString("xno8", ""));//住戶是否開啟 更多福利卷模組
        editor.putString("xno21", settings.getString("xno21", ""));//住戶是否開啟 討論區模組
        editor.putString("xno22", settings.getString("xno22", ""));//住戶是否開啟 意見反應模組
        editor.putString("xno41", settings.getString("xno41", ""));//住戶是否開啟 刊物模組
        editor.putString("xno42", settings.getString("xno42", ""));//住戶是否開啟 警報模組
        editor.putString("xno51", settings.getString("xno51", ""));//住戶是否開啟 服務申報模組
        editor.putString("xno52", settings.getString("xno52", ""));//住戶是否開啟 管理費線上繳納模組
        editor.putString("xno53", settings.getString("xno53", ""));//是否開啟 活動刷卡
        editor.putString("xno54", settings.getString("xno54", ""));//住戶是否開啟 物品保管
        editor.putString("xno55", settings.getString("xno55", ""));//住戶是否開啟 財委會
        editor.putString("xno56", settings.getString("xno56", ""));//住戶是否開啟 家族付費
        editor.putString("xno57", settings.getString("xno57", ""));//住戶是否開啟 智能USB充電
        editor.putString("xno43", settings.getString("xno43", ""));//住戶是否開啟 維修留言版
        editor.putString("xno59", settings.getString("xno59", ""));//住戶是否開啟 電子刊物收藏櫃
        editor.putString("xno60", settings.getString("xno60", ""));//住戶是否開啟 訪客預約
        editor.putString("xno61", settings.getString("xno61", ""));//住戶是否開啟 訪客管理
        editor.putString("xno62", settings.getString("xno62", ""));//住戶是否開啟 購物消費
        editor.putString("xno63", settings.getString("xno63", "0"));//住戶是否開啟 掃碼列印收貨通知
        editor.putString("xno64", settings.getString("xno64", "0"));//住戶是否開啟 水電表抄錶
        editor.putString("xno65", settings.getString("xno65", "0"));//住戶是否開啟 自動抽籤
        editor.putString("xnoActinfo", settings.getString("xnoActinfo", "0"));   //住戶社區活動ActivityMemberInfo 是否顯示
        editor.putString("xnoActmy", settings.getString("xnoActmy", "0"));     //住戶社區活動我的ActivityMemberInfo 是否顯示
        editor.putString("xnoActvideo", settings.getString("xnoActvideo", "0"));     //住戶社區活動影音ActivityMemberInfo 是否顯示
        editor.putString("xnoParking", settings.getString("xnoParking", "0"));   //住戶振車位式否顯示
        editor.putString("xnoSharePub", settings.getString("xnoSharePub", "0"));
        editor.putString("xnoShareNews", settings.getString("xnoShareNews", "0"));

        editor.putString("actinfo", settings.getString("actinfo", "0")); //顯示社區活動
        editor.putString("actmy", settings.getString("actmy", "0")); //顯示社區活動(我的貼文)
        editor.putString("library", settings.getString("library", "0")); //數位圖書館

        editor.putString("xno1t", settings.getString("xno1t", ""));//服務模組 tab
        editor.putString("xno3t", settings.getString("xno3t", ""));//房間模組 tab
        editor.putString("xno6t", settings.getString("xno6t", ""));//停車模組 tab
        editor.putString("xno7t", settings.getString("xno7t", ""));//帳戶模組 tab
        editor.putString("xno8t", settings.getString("xno8t", ""));//更多福利卷模組 tab
        editor.putString("xno21t", settings.getString("xno21t", ""));//討論區模組 tab
        editor.putString("xno22t", settings.getString("xno22t", ""));//意見反應模組 tab
        editor.putString("xno41t", settings.getString("xno41t", ""));//刊物模組 tab
        editor.putString("xno42t", settings.getString("xno42t", ""));//警報模組 tab
        editor.putString("xno51t", settings.getString("xno51t", ""));//服務申報模組 tab
        editor.putString("xno52t", settings.getString("xno52t", ""));//管理費線上繳納模組 tab
        editor.putString("xno53t", settings.getString("xno53t", ""));//是否開啟 活動刷卡 tab
        editor.putString("xno54t", settings.getString("xno54t", ""));//物品保管 tab
        editor.putString("xno55t", settings.getString("xno55t", ""));//財委會 tab
        editor.putString("xno56t", settings.getString("xno56t", ""));//家族付費 tab
        editor.putString("xno57t", settings.getString("xno57t", ""));//智能充電 tab
        editor.putString("xno59t", settings.getString("xno59t", ""));//電子刊物收藏櫃 tab
        editor.putString("xno60t", settings.getString("xno60t", ""));//訪客預約
        editor.putString("xno61t", settings.getString("xno61t", ""));//訪客管理
        editor.putString("xno62t", settings.getString("xno62t", ""));//購物消費
        editor.putString("xno63t", settings.getString("xno63t", ""));//掃碼列印收貨通知
        editor.putString("xno64t", settings.getString("xno64t", ""));//住戶是否開啟 水電表抄錶
        editor.putString("xno65t", settings.getString("xno65t", ""));//住戶是否開啟 自動抽籤

        editor.putString("alreadyreadMail", settings.getString("alreadyreadMail", ""));
        editor.putString("unreaditem", settings.getString("unreaditem", ""));
        editor.putString("unreadzeny", settings.getString("unreadzeny", ""));
        editor.putString("xno6_group", settings.getString("xno6_group", ""));//群組開門
        editor.putString("visit", settings.getString("visit", ""));
        editor.putString("visit_arrive", settings.getString("visit_arrive", ""));
        // Non-string values must be copied with their own getter. Reading a boolean or int key
        // with getString throws ClassCastException.
        editor.putBoolean("float_ball", settings.getBoolean("float_ball", false));
        // language_type travels with the household. attachBaseContext reads it back from
        // MYFARE_MOBILE to choose the locale.
        editor.putInt("language_type", settings.getInt("language_type", 0));

        editor.putString("committee_title", settings.getString("committee_title", ""));  //社區公告
        editor.putString("committee_name", settings.getString("committee_name", ""));
        editor.putString("committee_email", settings.getString("committee_email", ""));

        editor.putString("fcm_push_set", settings.getString("fcm_push_set", "")); //FCM推播
        editor.putString("theID", settings.getString("theID", ""));
        editor.putString("rsc", settings.getString("rsc", ""));

        editor.putString("activity_actinfo", settings.getString("activity_actinfo", ""));
        editor.putString("activity_actmy", settings.getString("activity_actmy", ""));

        editor.putString("library_ob", settings.getString("library_ob", ""));

        editor.putString("company_culture_actinfo", settings.getString("company_culture_actinfo", "")); // 商場文化
        editor.putString("company_culture_actmy", settings.getString("company_culture_actmy", ""));

        editor.putString("first_parking", settings.getString("first_parking", "0")); // 入住小幫手相關
        editor.putString("ShareNews", settings.getString("ShareNews", "0"));

        editor.putString("eventID", settings.getString("eventID", "")); //newsfragment fcm

        editor.putString("gps_uuid", settings.getString("gps_uuid", ""));
        editor.putInt("frequency", settings.getInt("frequency", 0));
        editor.putBoolean("gpsServiceUrgent", settings.getBoolean("gpsServiceUrgent",false));
        editor.putBoolean("gpsService", settings.getBoolean("gpsService",false));

        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read of this file later in the same process already sees the new values.
        editor.apply();
    }

    /**
     * Looks up the four views this activity updates. All are found on the content view set in
     * onCreate, so this must run after setContentView.
     */
    private void findviewbyid() {

        title = findViewById(R.id.title);
        RecyclerView = findViewById(R.id.list_view);
        textView78 = findViewById(R.id.textView78);
        imageView32 = findViewById(R.id.imageView32);
    }

    @Override
    protected void onResume() {
        // The listener is active only while the activity is in the foreground. A change to
        // refresh_multiple_hid made while the activity is paused does not rebuild the list.
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here to balance the registration in onResume, so each pause and resume pair
        // leaves exactly one registration at most.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    /**
     * Held in a field because SharedPreferences keeps its listeners only through weak references.
     * A listener passed inline with no other reference could be garbage-collected and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            try {
                // Only a change to refresh_multiple_hid triggers a rebuild. The key's value is
                // never read; the change itself is the signal.
                if (TextUtils.equals(key, "refresh_multiple_hid")) {
                    // Unlike Member_list, this rebuild does not call copyMOBILE first. It only
                    // rereads com_array.
                    mList.clear();
                    JSONArray jsonArr = new JSONArray(settings.getString("com_array", ""));
                    for (int i = 0; i < jsonArr.length(); i++) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("name", jsonArr.getJSONObject(i).getString("comname").concat(" ").concat(jsonArr.getJSONObject(i).getString("hid")));
                        item.put("iintid", jsonArr.getJSONObject(i).getString("iintid"));
                        item.put("comid", jsonArr.getJSONObject(i).getString("comid"));
                        item.put("hid", jsonArr.getJSONObject(i).getString("hid"));
                        item.put("count", String.valueOf(FnToolString.FnOperationUnread(changeFamily.this, FnToolString.FnCheckFileValid(jsonArr.getJSONObject(i).getString("comname").concat(jsonArr.getJSONObject(i).getString("hid")), "_"))));
                        item.put("cname", jsonArr.getJSONObject(i).getString("comname"));
                        item.put("iextid", jsonArr.getJSONObject(i).getString("iextid"));
                        item.put("iextpasswd", jsonArr.getJSONObject(i).getString("iextpasswd"));
                        // Using + here gives the same name as concat in Member_list, since both
                        // parts come from getString and are non-null.
                        item.put("sp_name", FnToolString.FnCheckFileValid(jsonArr.getJSONObject(i).getString("comname") + jsonArr.getJSONObject(i).getString("hid"), "_"));
                        mList.add(item);
                    }

                    // Uses the same ordering as Member_list: comid, then hid length, then hid.
                    Collections.sort(mList, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> hashMap, HashMap<String, String> hashMap2) {
                            int value = 0;
                            try {
                                value = hashMap.get("comid").compareTo(hashMap2.get("comid"));
                                if (0 == value) {
                                    value = String.valueOf(hashMap.get("hid").length()).compareTo(String.valueOf(hashMap2.get("hid").length()));
                                }
                                if (0 == value) {
                                    value = hashMap.get("hid").compareTo(hashMap2.get("hid"));
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            return value;
                        }
                    });

                    RecyclerView.setLayoutManager(new LinearLayoutManager(changeFamily.this));
                    RecyclerView.setAdapter(new RecyclerViewAdapter(changeFamily.this, mList));
                    if (recycler_divid) {
                        // orientation 1 = vertical
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(changeFamily.this, 1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                        dividerItemDecoration.setHeight(2);
                        RecyclerView.addItemDecoration(dividerItemDecoration);
                        recycler_divid = false;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows one row per household map and, on tap, switches MYFARE_MOBILE to that household. It
     * keeps the list object it is given rather than a copy.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> items;
        private Context context;
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            try {
                // The position is read from the holder at bind time and captured as index for the
                // click handler below.
                final int index = holder.getAdapterPosition();
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                try {
                    // The size is in scaled pixels, the unit setTextSize uses by default.
                    itemViewHolder.hid_name.setTextSize(16);
                    itemViewHolder.hid_name.setText(items.get(index).get("name"));
                    // The badge shows when count parses above zero; for example, "3" shows the
                    // button with text 3. "0" hides it with GONE and clears its text, so a
                    // recycled row does not keep an old count.
                    if (Integer.parseInt(items.get(index).get("count")) > 0) {
                        itemViewHolder.imageView1.setVisibility(View.VISIBLE);
                        itemViewHolder.imageView1.setText(items.get(index).get("count"));
                    }else {
                        itemViewHolder.imageView1.setVisibility(View.GONE);
                        itemViewHolder.imageView1.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A tap runs two steps that must stay in this order. The live MYFARE_MOBILE values
                // are saved into the current household's file, then the chosen household's file is
                // loaded over MYFARE_MOBILE. Loading first would change cname and hid, so the save
                // would land in the chosen household's file and the previous household's latest
                // state would not be kept.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This save uses copyMOBILE's key list and also writes comurl, usertype
                        // and the xnoActinfot, xnoActmyt and xnoActvideot keys. xnoSharePub is
                        // written only by copyMOBILE.
                        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                        // The target file is chosen from the current cname and hid, which still
                        // belong to the household being left.
                        SharedPreferences sp = getSharedPreferences(FnToolString.FnCheckFileValid(settings.getString("cname", "unknown") + settings.getString("hid", ""), "_"), MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("customer_id", settings.getString("customer_id", "")); //租客租客ID
                        editor.putString("real_username", settings.getString("real_username", "")); //帳號
                        editor.putString("uident", settings.getString("uident", "")); //真實姓名
                        editor.putString("username", settings.getString("username", "")); //uuid
                        editor.putString("password", settings.getString("password", ""));//認證
                        editor.putString("first", settings.getString("first", "1"));
                        editor.putString("show_title", settings.getString("show_title", ""));

                        editor.putString("cname", settings.getString("cname", ""));
                        editor.putString("hid", settings.getString("hid", ""));
                        editor.putString("iintid", settings.getString("iintid", ""));
                        editor.putString("dis_operate", settings.getString("dis_operate", ""));
                        editor.putString("dis_operate2", settings.getString("dis_operate2", ""));
                        editor.putString("dis_operate3", settings.getString("dis_operate3", ""));//buid
                        editor.putString("tempstate", settings.getString("tempstate", ""));
                        editor.putString("iname", settings.getString("iname", ""));
                        editor.putString("mobilepic", settings.getString("mobilepic", ""));
                        editor.putString("lasttime", settings.getString("lasttime", ""));
                        editor.putString("chkcount", settings.getString("chkcount", ""));
                        editor.putString("comurl", settings.getString("comurl", ""));
                        editor.putString("custid", settings.getString("custid", ""));
                        editor.putString("custpass", settings.getString("custpass", ""));
                        editor.putString("usertype", settings.getString("usertype", ""));
                        editor.putString("iextid", settings.getString("iextid", ""));  //ext 商場公司用戶名
                        editor.putString("iextpasswd", settings.getString("iextpasswd", ""));

                        editor.putString("xno1", settings.getString("xno1", ""));//住戶是否開啟 服務模組
                        editor.putString("xno3", settings.getString("xno3", ""));//住戶是否開啟 房間模組
                        editor.putString("xno6", settings.getString("xno6", ""));//住戶是否開啟 停車模組
                        editor.putString("xno7", settings.getString("xno7", ""));//住戶是否開啟 帳戶模組
                        editor.putString("xno8", settings.getString("xno8", ""));//住戶是否開啟 更多福利卷模組
                        editor.putString("xno21", settings.getString("xno21", ""));//住戶是否開啟 討論區模組
                        editor.putString("xno22", settings.getString("xno22", ""));//住戶是否開啟 意見反應模組
                        editor.putString("xno41", settings.getString("xno41", ""));//住戶是否開啟 刊物模組
                        editor.putString("xno42", settings.getString("xno42", ""));//住戶是否開啟 警報模組
                        editor.putString("xno51", settings.getString("xno51", ""));//住戶是否開啟 服務申報模組
                        editor.putString("xno52", settings.getString("xno52", ""));//住戶是否開啟 管理費線上繳納模組
                        editor.putString("xno53", settings.getString("xno53", ""));//是否開啟 活動刷卡
                        editor.putString("xno54", settings.getString("xno54", ""));//住戶是否開啟 物品保管
                        editor.putString("xno55", settings.getString("xno55", ""));//住戶是否開啟 財委會
                        editor.putString("xno56", settings.getString("xno56", ""));//住戶是否開啟 家族付費
                        editor.putString("xno57", settings.getString("xno57", ""));//住戶是否開啟 智能USB充電
                        editor.putString("xno43", settings.getString("xno43", ""));//住戶是否開啟 維修留言版
                        editor.putString("xno59", settings.getString("xno59", ""));//住戶是否開啟 電子刊物收藏櫃
                        editor.putString("xno60", settings.getString("xno60", ""));//住戶是否開啟 訪客預約
                        editor.putString("xno61", settings.getString("xno61", ""));//住戶是否開啟 訪客管理
                        editor.putString("xno62", settings.getString("xno62", ""));//住戶是否開啟 購物消費
                        editor.putString("xno63", settings.getString("xno63", "0"));//住戶是否開啟 掃碼列印收貨通知
                        editor.putString("xno64", settings.getString("xno64", "0"));//住戶是否開啟 水電表抄錶
                        editor.putString("xno65", settings.getString("xno65", "0"));//住戶是否開啟 自動抽籤
                        editor.putString("xnoActinfo", settings.getString("xnoActinfo", "0"));   //住戶社區活動ActivityMemberInfo 是否顯示
                        editor.putString("xnoActmy", settings.getString("xnoActmy", "0"));     //住戶社區活動我的ActivityMemberInfo 是否顯示
                        editor.putString("xnoActvideo", settings.getString("xnoActvideo", "0"));     //住戶社區活動影音ActivityMemberInfo 是否顯示
                        editor.putString("xnoParking", settings.getString("xnoParking", "0"));   //住戶振車位式否顯示
                        editor.putString("xnoShareNews", settings.getString("xnoShareNews", "0"));

                        editor.putString("actinfo", settings.getString("actinfo", "0")); //顯示社區活動
                        editor.putString("actmy", settings.getString("actmy", "0")); //顯示社區活動(我的貼文)
                        editor.putString("library", settings.getString("library", "0")); //數位圖書館

                        editor.putString("xno1t", settings.getString("xno1t", ""));//服務模組 tab
                        editor.putString("xno3t", settings.getString("xno3t", ""));//房間模組 tab
                        editor.putString("xno6t", settings.getString("xno6t", ""));//停車模組 tab
                        editor.putString("xno7t", settings.getString("xno7t", ""));//帳戶模組 tab
                        editor.putString("xno8t", settings.getString("xno8t", ""));//更多福利卷模組 tab
                        editor.putString("xno21t", settings.getString("xno21t", ""));//討論區模組 tab
                        editor.putString("xno22t", settings.getString("xno22t", ""));//意見反應模組 tab
                        editor.putString("xno41t", settings.getString("xno41t", ""));//刊物模組 tab
                        editor.putString("xno42t", settings.getString("xno42t", ""));//警報模組 tab
                        editor.putString("xno51t", settings.getString("xno51t", ""));//服務申報模組 tab
                        editor.putString("xno52t", settings.getString("xno52t", ""));//管理費線上繳納模組 tab
                        editor.putString("xno53t", settings.getString("xno53t", ""));//是否開啟 活動刷卡 tab
                        editor.putString("xno54t", settings.getString("xno54t", ""));//物品保管 tab
                        editor.putString("xno55t", settings.getString("xno55t", ""));//財委會 tab
                        editor.putString("xno56t", settings.getString("xno56t", ""));//家族付費 tab
                        editor.putString("xno57t", settings.getString("xno57t", ""));//智能充電 tab
                        editor.putString("xno59t", settings.getString("xno59t", ""));//電子刊物收藏櫃 tab
                        editor.putString("xno60t", settings.getString("xno60t", ""));//訪客預約
                        editor.putString("xno61t", settings.getString("xno61t", ""));//訪客管理
                        editor.putString("xno62t", settings.getString("xno62t", ""));//購物消費
                        editor.putString("xno63t", settings.getString("xno63t", ""));//掃碼列印收貨通知
                        editor.putString("xno64t", settings.getString("xno64t", ""));//住戶是否開啟 水電表抄錶
                        editor.putString("xno65t", settings.getString("xno65t", ""));//住戶是否開啟 自動抽籤

                        editor.putString("xnoActinfot", settings.getString("xnoActinfot", ""));
                        editor.putString("xnoActmyt", settings.getString("xnoActmyt", ""));
                        editor.putString("xnoActvideot", settings.getString("xnoActvideot", ""));

                        editor.putString("alreadyreadMail", settings.getString("alreadyreadMail", ""));
                        editor.putString("unreaditem", settings.getString("unreaditem", ""));
                        editor.putString("unreadzeny", settings.getString("unreadzeny", ""));
                        editor.putString("xno6_group", settings.getString("xno6_group", ""));//群組開門
                        editor.putString("visit", settings.getString("visit", ""));
                        editor.putString("visit_arrive", settings.getString("visit_arrive", ""));
                        editor.putBoolean("float_ball", settings.getBoolean("float_ball", false));
                        editor.putInt("language_type", settings.getInt("language_type", 0));

                        editor.putString("committee_title", settings.getString("committee_title", ""));  //社區公告
                        editor.putString("committee_name", settings.getString("committee_name", ""));
                        editor.putString("committee_email", settings.getString("committee_email", ""));

                        editor.putString("fcm_push_set", settings.getString("fcm_push_set", "")); //FCM推播
                        editor.putString("theID", settings.getString("theID", ""));
                        editor.putString("rsc", settings.getString("rsc", ""));

                        editor.putString("activity_actinfo", settings.getString("activity_actinfo", ""));
                        editor.putString("activity_actmy", settings.getString("activity_actmy", ""));

                        editor.putString("library_ob", settings.getString("library_ob", ""));

                        editor.putString("company_culture_actinfo", settings.getString("company_culture_actinfo", "")); // 商場文化
                        editor.putString("company_culture_actmy", settings.getString("company_culture_actmy", ""));

                        editor.putString("first_parking", settings.getString("first_parking", "0")); // 入住小幫手相關
                        editor.putString("ShareNews", settings.getString("ShareNews", "0"));

                        editor.putString("eventID", settings.getString("eventID", ""));

                        editor.putString("gps_uuid", settings.getString("gps_uuid", ""));
                        editor.putInt("frequency", settings.getInt("frequency", 0));
                        editor.putBoolean("gpsServiceUrgent", settings.getBoolean("gpsServiceUrgent",false));
                        editor.putBoolean("gpsService", settings.getBoolean("gpsService",false));
                        // apply() updates memory at once. If the tapped row is the current
                        // household, spi below reads the values just saved.
                        editor.apply();

                        try {
                            // sp_name was built from the row's comname and hid. That matches the
                            // name step one would use once this household is active.
                            String sp_name = items.get(index).get("sp_name");
                            SharedPreferences spi = getSharedPreferences(sp_name, MODE_PRIVATE);
                            SharedPreferences spm = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                            // Keys such as username, password, custid, custpass, comurl, usertype
                            // and show_title are not written in this step. MYFARE_MOBILE keeps the
                            // values it held before the switch.
                            SharedPreferences.Editor editori = spm.edit();
                            // first is set to "1" regardless of what the saved file holds.
                            editori.putString("first", "1");
                            editori.putString("customer_id", spi.getString("customer_id", "")); //租客租客ID
                            editori.putString("real_username", spi.getString("real_username", "")); //帳號
                            // uident and iname fall back to the current MYFARE_MOBILE values when
                            // the chosen file has none. Most other keys fall back to fixed
                            // defaults.
                            editori.putString("uident", spi.getString("uident", spm.getString("uident",""))); //真實姓名
                            // cname, hid, iintid, iextid, iextpasswd and comid come from the list
                            // row, that is, from com_array, not from the saved file. The next save
                            // is therefore named from this row's comname and hid.
                            editori.putString("cname", items.get(index).get("cname")); //公司名稱
                            editori.putString("hid", items.get(index).get("hid"));
                            editori.putString("iintid", items.get(index).get("iintid"));
                            // Flags and module switches default to "0" here, while the save step
                            // defaults most of them to "".
                            editori.putString("dis_operate", spi.getString("dis_operate", "0")); //flag
                            editori.putString("dis_operate2", spi.getString("dis_operate2", "0")); //flag
                            editori.putString("dis_operate3", spi.getString("dis_operate3", "0")); //flag
                            editori.putString("tempstate", spi.getString("tempstate", ""));
                            editori.putString("iname", spi.getString("iname", spm.getString("iname","")));
                            editori.putString("mobilepic", spi.getString("mobilepic", "0"));
                            editori.putString("lasttime", spi.getString("lasttime", ""));
                            editori.putString("chkcount", spi.getString("chkcount", "0"));
                            editori.putString("iextid", items.get(index).get("iextid"));  //ext 商場公司用戶名
                            editori.putString("iextpasswd", items.get(index).get("iextpasswd"));
                            editori.putString("comid", items.get(index).get("comid"));
                            editori.putString("xno1", spi.getString("xno1", "0"));//住戶是否開啟 服務模組
                            editori.putString("xno3", spi.getString("xno3", "0"));//住戶是否開啟 房間模組
                            editori.putString("xno6", spi.getString("xno6", "0"));//住戶是否開啟 停車模組
                            editori.putString("xno7", spi.getString("xno7", "0"));//住戶是否開啟 帳戶模組
                            editori.putString("xno8", spi.getString("xno8", "0"));//住戶是否開啟 更多福利卷模組
                            editori.putString("xno21", spi.getString("xno21", "0"));//住戶是否開啟 討論區模組
                            editori.putString("xno22", spi.getString("xno22", "0"));//住戶是否開啟 意見反應模組
                            editori.putString("xno41", spi.getString("xno41", "0"));//住戶是否開啟 刊物模組
                            editori.putString("xno42", spi.getString("xno42", "0"));//住戶是否開啟 警報模組
                            editori.putString("xno51", spi.getString("xno51", "0"));//住戶是否開啟 服務申報模組
                            editori.putString("xno52", spi.getString("xno52", "0"));//住戶是否開啟 管理費線上繳納模組
                            editori.putString("xno53", spi.getString("xno53", "0"));//是否開啟 活動刷卡
                            editori.putString("xno54", spi.getString("xno54", "0"));//住戶是否開啟 物品保管
                            editori.putString("xno55", spi.getString("xno55", "0"));//住戶是否開啟 財委會
                            editori.putString("xno56", spi.getString("xno56", "0"));//住戶是否開啟 家族付費
                            editori.putString("xno57", spi.getString("xno57", "0"));//住戶是否開啟 智能USB充電
                            editori.putString("xno43", spi.getString("xno43", "0"));//住戶是否開啟 維修留言版
                            editori.putString("xno59", spi.getString("xno59", "0"));//住戶是否開啟 電子刊物收藏櫃
                            editori.putString("xno60", spi.getString("xno60", "0"));//住戶是否開啟 訪客預約
                            editori.putString("xno61", spi.getString("xno61", "0"));//住戶是否開啟 訪客管理
                            editori.putString("xno62", spi.getString("xno62", "0"));//住戶是否開啟 購物消費
                            editori.putString("xno63", spi.getString("xno63", "0"));//住戶是否開啟 掃碼列印收貨通知
                            editori.putString("xno64", spi.getString("xno64", "0"));//住戶是否開啟 水電表抄錶
                            editori.putString("xno65", spi.getString("xno65", "0"));//住戶是否開啟 自動抽籤
                            editori.putString("xnoActinfo", spi.getString("xnoActinfo", "0"));   //住戶社區活動ActivityMemberInfo 是否顯示
                            editori.putString("xnoActmy", spi.getString("xnoActmy", "0"));     //住戶社區活動我的ActivityMemberInfo 是否顯示
                            editori.putString("xnoActvideo", spi.getString("xnoActvideo", "0"));     //住戶社區活動影音ActivityMemberInfo 是否顯示
                            editori.putString("xnoParking", spi.getString("xnoParking", "0"));   //住戶振車位式否顯示
                            editori.putString("xnoShareNews", spi.getString("xnoShareNews", "0"));

                            editori.putString("actinfo", spi.getString("actinfo", "0")); //顯示社區活動
                            editori.putString("actmy", spi.getString("actmy", "0")); //顯示社區活動(我的貼文)
                            editori.putString("library", spi.getString("library", "0")); //數位圖書館

                            editori.putString("xno1t", spi.getString("xno1t", ""));//服務模組 tab
                            editori.putString("xno3t", spi.getString("xno3t", ""));//房間模組 tab
                            editori.putString("xno6t", spi.getString("xno6t", ""));//停車模組 tab
                            editori.putString("xno7t", spi.getString("xno7t", ""));//帳戶模組 tab
                            editori.putString("xno8t", spi.getString("xno8t", ""));//更多福利卷模組 tab
                            editori.putString("xno21t", spi.getString("xno21t", ""));//討論區模組 tab
                            editori.putString("xno22t", spi.getString("xno22t", ""));//意見反應模組 tab
                            editori.putString("xno41t", spi.getString("xno41t", ""));//刊物模組 tab
                            editori.putString("xno42t", spi.getString("xno42t", ""));//警報模組 tab
                            editori.putString("xno51t", spi.getString("xno51t", ""));//服務申報模組 tab
                            editori.putString("xno52t", spi.getString("xno52t", ""));//管理費線上繳納模組 tab
                            editori.putString("xno53t", spi.getString("xno53t", ""));//是否開啟 活動刷卡 tab
                            editori.putString("xno54t", spi.getString("xno54t", ""));//物品保管 tab
                            editori.putString("xno55t", spi.getString("xno55t", ""));//財委會 tab
                            editori.putString("xno56t", spi.getString("xno56t", ""));//家族付費 tab
                            editori.putString("xno57t", spi.getString("xno57t", ""));//智能充電 tab
                            editori.putString("xno59t", spi.getString("xno59t", ""));//電子刊物收藏櫃 tab
                            editori.putString("xno60t", spi.getString("xno60t", ""));//訪客預約
                            editori.putString("xno61t", spi.getString("xno61t", ""));//訪客管理
                            editori.putString("xno62t", spi.getString("xno62t", ""));//購物消費
                            editori.putString("xno63t", spi.getString("xno63t", ""));//掃碼列印收貨通知
                            editori.putString("xno64t", spi.getString("xno64t", ""));//住戶是否開啟 水電表抄錶
                            editori.putString("xno65t", spi.getString("xno65t", ""));//住戶是否開啟 自動抽籤

                            editori.putString("xnoActinfot", spi.getString("xnoActinfot", ""));
                            editori.putString("xnoActmyt", spi.getString("xnoActmyt", ""));
                            editori.putString("xnoActvideot", spi.getString("xnoActvideot", ""));

                            editori.putString("alreadyreadMail", spi.getString("alreadyreadMail", "0"));
                            editori.putString("unreaditem", spi.getString("unreaditem", "0"));
                            editori.putString("unreadzeny", spi.getString("unreadzeny", "0"));
                            editori.putString("xno6_group", spi.getString("xno6_group", ""));//群組開門
                            editori.putString("visit", spi.getString("visit", ""));//訪客預約
                            editori.putString("visit_arrive", spi.getString("visit_arrive", ""));//訪客預約到達推播
                            editori.putBoolean("float_ball", spi.getBoolean("float_ball", false));
                            // The chosen household's language_type becomes the value
                            // attachBaseContext reads the next time an instance of this activity
                            // is created.
                            editori.putInt("language_type", spi.getInt("language_type", 0));

                            editori.putString("committee_title", spi.getString("committee_title", ""));
                            editori.putString("committee_name", spi.getString("committee_name", ""));
                            editori.putString("committee_email", spi.getString("committee_email", ""));

                            editori.putString("fcm_push_set", spi.getString("fcm_push_set", "")); //FCM推播
                            editori.putString("theID", spi.getString("theID", ""));
                            editori.putString("rsc", spi.getString("rsc", ""));

                            editori.putString("activity_actinfo", spi.getString("activity_actinfo", ""));
                            editori.putString("activity_actmy", spi.getString("activity_actmy", ""));

                            editori.putString("library_ob", spi.getString("library_ob", ""));

                            editori.putString("company_culture_actinfo", spi.getString("company_culture_actinfo", "")); // 商場文化
                            editori.putString("company_culture_actmy", spi.getString("company_culture_actmy", ""));

                            editori.putString("first_parking", spi.getString("first_parking", "0")); // 入住小幫手相關
                            editori.putString("ShareNews", spi.getString("ShareNews", "0"));

                            editori.putString("eventID", spi.getString("eventID", ""));

                            editori.putString("gps_uuid", spi.getString("gps_uuid", ""));
                            editori.putInt("frequency", spi.getInt("frequency", 0));
                            editori.putBoolean("gpsServiceUrgent", spi.getBoolean("gpsServiceUrgent",false));
                            editori.putBoolean("gpsService", spi.getBoolean("gpsService",false));
                            // apply() makes the new values visible in memory before MyfareActivity
                            // starts below.
                            editori.apply();

                            Intent intent = new Intent(changeFamily.this,MyfareActivity.class);
                            startActivity(intent);
                            // finish() removes this chooser, so pressing back from MyfareActivity
                            // does not return to it.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {
            // The count tracks the shared list, so it reads zero right after mList.clear().
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type, so onCreateViewHolder always inflates
            // change_list.
            return 0;
        }

        /**
         * Holds the row views from change_list. imageView1 is the Button with id button that
         * carries the unread badge.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView67;
            TextView hid_name;
            Button imageView1;
            ItemViewHolder(View itemView) {
                super(itemView);
                textView67 = itemView.findViewById(R.id.textView67);
                hid_name = itemView.findViewById(R.id.hid_name);
                imageView1 = itemView.findViewById(R.id.button);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        Context newContext = null;
        SharedPreferences sp = context.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        int languageType = sp.getInt("language_type", 0);
        if (languageType == 0) {
            newContext = LanguageUtil.attachBaseContext(context, "zh-hant");
        } else {
            newContext = LanguageUtil.attachBaseContext(context, "en");
        }
        super.attachBaseContext(newContext);
    }
}
