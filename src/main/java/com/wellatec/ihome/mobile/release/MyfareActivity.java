package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.wellatec.adapter.RecyclerViewMainFeatureAdapter;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.AsyncTaskResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javabeans.register_fcm;
import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import tool.CircleTransform;
import tool.DispUtility;
import tool.FnDeleteToken;
import tool.FnSoftwares;
import tool.FnToolBar;
import tool.FnToolFile;
import tool.FnToolString;
import tool.FnToolVideoLoop;
import tool.HTTPDownload;
import tool.ToastShow;
import tool.gpsService;
import tool.userinfoThread;

import utils.LanguageUtil;

/**
 * Home screen after login. It shows the household title, news, feature badges and the visitor and
 * mail summaries. Badge counts live in the MYFARE_MOBILE preferences and are mirrored into the
 * fields below. AsyncTaskResult receives the profile image download result, and AsyncTaskMemResult
 * receives the member data.
 */
public class MyfareActivity extends Activity implements EasyPermissions.PermissionCallbacks, AsyncTaskResult<Boolean>, AsyncTaskMemResult<userinfo> {
    /**
     * Set in onCreate and returned by getInstance.
     */
    public static MyfareActivity MyfareActivity_2;

    ArrayList<HashMap<String, String>> mList = new ArrayList<>();

    TextView mail_statement, textView24, hid_title, tao_title, change_hid_textview, text_visitor;
    Button comm_unread_count;
    ImageView self_image, change_hid, more;

    SharedPreferences settings;
    RequestQueue mQueue;
    RecyclerViewMainFeatureAdapter RecyclerViewMainFeatureAdapter;
    View view;
    RecyclerView announcement, recyclerView3;
    String comid;
    ConstraintLayout mail_package, visitor, title_recycle;
    String lasttime = "";
    String login_uname = "";
    String login_upass = "";
    String uname = "";
    String upass = "";
    String uident = "";
    String first = "";
    String chkcount = "0";
    String usertype = "";
    String logintype = "";
    String sregid = "";
    ViewPager custome_image;
    private Runnable Runnable;
    private Handler mHandler;
    Retrofit retrofit;
    HashMap<String, String> item;
    JSONObject sms, visit, visit_arrive;
    private FnToolVideoLoop FnToolVideoLoop;
    View warn_dialog;
    /**
     * The int fields are parsed from the matching *s strings, which hold the raw preference
     * values.
     */
    int Combox1 = 0,Combox3 = 0, Combox4 = 0,Combox5 = 0, xno1 = 0, xno3 = 0, xno6 = 0, xno7 = 0, xno8 = 0;
    int xno21 = 0, xno22 = 0, xno41 = 0, xno42 = 0,xno51 = 0, xno52 = 0, xno53 = 0, xno54 = 0;
    int xno55 = 0, xno56 = 0, xno57 = 0, xno43 = 0,xno59 = 0, xno60 = 0, xno61 = 0, xno62 = 0, xno63 = 0, xno64 = 0,xno65 = 0, xnoActinfo = 0, xnoActmy = 0, xnoActvideo = 0;
    int xnoParking = 0,xnoSharePub = 0, xnoShareNew = 0, actinfo = 0, actmy = 0,library = 0;
    String Combox1s = "",Combox3s = "", Combox4s = "",Combox5s = "", xno1s = "", xno3s = "", xno6s = "", xno7s = "", xno8s = "";
    String xno21s = "", xno22s = "", xno41s = "", xno42s = "",xno51s = "", xno52s = "", xno53s = "", xno54s = "";
    String xno55s = "", xno56s = "", xno57s = "", xno43s = "",xno59s = "", xno60s = "", xno61s = "", xno62s = "", xno63s = "", xno64s = "",xno65s = "", xnoActinfos = "", xnoActmys = "", xnoActvideos = "";
    String xnoParkings = "",xnoSharePubs = "", xnoShareNews = "", xnolibrarys = "";

    /**
     * Comma-separated values matched against item ddatetime in MainAdapter.
     */
    String xno1t = "", xno3t = "", xno6t = "", xno7t = "", xno8t = "";
    String xno21t = "", xno22t = "", xno41t = "", xno42t = "",xno51t = "", xno52t = "", xno53t = "", xno54t = "";
    String xno55t = "", xno56t = "", xno57t = "", xno43t = "",xno59t = "", xno60t = "", xno61t = "", xno62t = "", xno63t = "", xno64t = "",xno65t = "";
    String xnoActinfot = "", xnoActmyt = "", xnoActvideot = "",xnoShareNewt = "";

    String[] splitStringArray;

    int count_item = 0, count_zeny = 0,readMail = 0;

    final int location = 1;
    final int GPSlocation = 2;
    final int doorLocation = 3;
    final int TYPE_ITEM = 1;
    String checke = "0";
    int chk_count;
    String mobilepic, hid, iintid;
    /**
     * Fallback width for the feature adapter until recyclerView3 has been measured.
     */
    int width = 1080;

    private HashMap<String, String> softwaresMap = new HashMap<>();

    /**
     * Entry screen after login. It reads the cached login state, may jump straight to the screen
     * named by a notification's gototype, then asks for camera and storage permissions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispUtility.disabledDisplayDpiChange(getResources());
        // settings must be assigned before findviewbyid, which reads background_color and
        // background_self from it.
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        findviewbyid();
        MyfareActivity_2 = this;
        ConstraintLayout layout = findViewById(R.id.include);
        layout.setVisibility(View.VISIBLE);
        FnToolVideoLoop = new FnToolVideoLoop();
        // The loop runnable and its handler are only created here. onResume posts the runnable and
        // onPause removes it.
        Runnable = FnToolVideoLoop.VideoLoop(this, layout);
        mHandler = FnToolVideoLoop.getmHandler();
        if (TextUtils.equals("portal_res", "tao_res")) {
            custome_image.setVisibility(View.INVISIBLE);
            self_image.setVisibility(View.INVISIBLE);
            findViewById(R.id.textView100).setBackgroundResource(R.drawable.line_gray);
        } else {
            custome_image.setVisibility(View.VISIBLE);
            self_image.setVisibility(View.VISIBLE);
            findViewById(R.id.textView100).setBackgroundResource(R.drawable.line_black);
        }
        mQueue = Volley.newRequestQueue(getApplicationContext());
        retrofit = new Retrofit.Builder().baseUrl("https://service.example").addConverterFactory(GsonConverterFactory.create()).build();
        hid = settings.getString("hid", "");
        iintid = settings.getString("iintid", "");
        mobilepic = settings.getString("mobilepic", "");
        login_uname = settings.getString("custid", "");
        login_upass = settings.getString("custpass", "");
        uname = settings.getString("iextid", "");
        upass = settings.getString("iextpasswd", "");
        comid = settings.getString("comid", "");
        uident = settings.getString("uident", "");
        first = settings.getString("first", "");
        chkcount = settings.getString("chkcount", "");
        logintype = settings.getString("logintype", "");
        sregid = settings.getString("registrationKey_FCM", "");
        // The FCM token is sent only when one has been stored; an empty value skips registration.
        if (!TextUtils.equals(sregid, "")) {
            doRegid(sregid, iintid);
        }
        tao_title.setText(new StringBuilder(settings.getString("cname","")));
        hid_title.setText(new StringBuffer(settings.getString("hid","")).append(" ").append(getString(R.string.monarch_resident)).append("   ").append(new StringBuilder(settings.getString("iname", ""))));
        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyfareActivity.this, MyfarePersonPalette.class);
                startActivity(intent);
                // This screen finishes whenever it hands over, so it is not kept on the back
                // stack.
                finish();
            }
        });
        Intent in = getIntent();
        int notify = in.getIntExtra("notify" ,0);
        int gototype = in.getIntExtra("gototype" ,0);
        JSONArray com_array;
        // com_array is the stored household list as JSON text. An empty or invalid string throws,
        // which leaves an empty array and hides the switch button. One entry or fewer disables
        // switching. The resulting array is also used by case "114".
        try {
            com_array = new JSONArray(settings.getString("com_array","") );
            if (com_array.length() <= 1) {
                change_hid_textview.setClickable(false);
                change_hid.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            com_array = new JSONArray();
            change_hid.setVisibility(View.GONE);
        }
        // Any notification target first finishes every other activity except the newest, so going
        // back from the target does not reach an older stack.
        if (gototype != 0) {
            if (ActivityUtils.isActivityExistsInStack(MyfareActivity.class)) {
                ActivityUtils.finishAllActivitiesExceptNewest();
            }
        }
        // gototype 0 (no extra) matches no case, so the home screen stays. Most cases start their
        // target and finish this screen. Cases 116 to 122, 130, 131 and 132 leave it underneath.
        switch (Integer.toString(gototype)) {
            case "1":
                Intent intent = new Intent(this, Myfare_comm_webpublic.class);
                intent.putExtra("main_iextid", uname);
                intent.putExtra("user_type", "0");
                startActivity(intent);
                finish();
                break;
            case "21":
                intent = new Intent(this, Myfare_repair_list.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "3":
                intent = new Intent(this, Myfare_mail_tao.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","unreceived");
                startActivity(intent);
                finish();
                break;
            case "30":
                intent = new Intent(this, Myfare_mail_tao.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","received");
                startActivity(intent);
                finish();
                break;
            case "41":
                intent = new Intent(this, Myfare_comm_agendum.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "42":
                intent = new Intent(this, Myfare_comm_agendum_user.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "51":
                // For 51, a JSON theid carries a link: a full URL opens as it is, and a path is
                // prefixed with the service host. The break inside this branch keeps a JSON theid
                // from reaching the web-document path, even when parsing fails.
                if (FnToolString.isJSON(in.getStringExtra("theid"))) {
                    try {
                        clear_comm_unread(in.getStringExtra("msgtype"));
                        JSONObject theid = new JSONObject(in.getStringExtra("theid"));
                        if (URLUtil.isValidUrl(theid.getString("url"))) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theid.getString("url"))));
                            finish();
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example" + theid.getString("url"))));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Otherwise theid is a "com_info.N" name, and the prefix is stripped to get the
                // document type, e.g. "com_info.3" gives dtype "3".
                intent = new Intent(this, Myfare_comm_webdoc.class);
                intent.putExtra("comid", comid);
                intent.putExtra("dtype", in.getStringExtra("theid").replaceAll("com_info.",""));
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "56":
                intent = new Intent(this, Myfare_comm_webdoc.class);
                intent.putExtra("comid", comid);
                intent.putExtra("dtype", "6");
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "6":
                intent = new Intent(this, Myfare_pushmsg.class);
                intent.putExtra("msgc_no", "0");
                startActivity(intent);
                finish();
                break;
            case "7":
                intent = new Intent(this, Myfare_new_myinfo.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "61":
                intent= new Intent(this, store_menu4_three1.class);
                intent.putExtra("oid", in.getStringExtra("oid"));
                intent.putExtra("ostatus", "20");
                intent.putExtra("goback", "0");
                startActivity(intent);
                finish();
                break;
            case "62":
                intent= new Intent(this, Preferential_main.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "63":
                intent= new Intent(this, Preferential_main1.class);
                intent.putExtra("goback","0");
                startActivity(intent);
                finish();
                break;
            case "100":
            case "101":
            case "102":
            case "103":
            case "104":
            case "105":
            case "106":
            case "107":
                try {
                    // Mail notifications 100 to 107 open the mail list only when exactly one
                    // household is stored; otherwise this screen stays.
                    JSONArray con = new JSONArray(settings.getString("com_array", ""));
                    if (con.length() == 1) {
                        intent = new Intent(this, Myfare_mail_tao.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "108":
                intent = new Intent(this, Myfare_butler_act_1cata_new.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","訊息");
                startActivity(intent);
                finish();
                break;
            case "109":
                intent = new Intent(this, Myfare_new_myinfo.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","bill_detail");
                startActivity(intent);
                finish();
                break;
            case "110":
                intent = new Intent(this, Myfare_new_myinfo.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","pay_add_1");
                // theid is read as an int for 110 to 112 but as a String for 51 and 114. The
                // sender must put the matching extra type, or the default (0 or null) is passed
                // on.
                intent.putExtra("theid",in.getIntExtra("theid", 0));
                startActivity(intent);
                finish();
                break;
            case "111":
                intent = new Intent(this, Myfare_new_myinfo.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","pay_add_2");
                intent.putExtra("theid",in.getIntExtra("theid", 0));
                startActivity(intent);
                finish();
                break;
            case "112":
                intent = new Intent(this, Myfare_new_myinfo.class);
                intent.putExtra("goback","0");
                intent.putExtra("type","auth_history_detail");
                intent.putExtra("theid",in.getIntExtra("theid", 0));
                startActivity(intent);
                finish();
                break;
            case "114":
                // Visitor notifications open the record list only with at most one household.
                // com_array is empty after a parse failure, so that case also proceeds.
                if(com_array.length() <= 1)
                {
                    intent = new Intent(this, VisitorListRecord.class);
                    intent.putExtra("type","fcm");
                    intent.putExtra("theid",in.getStringExtra("theid"));
                    startActivity(intent);
                    finish();
                }
                break;
            case "115":
                startActivity(new Intent(this, Myfare_butler_Waithandle.class));
                finish();
                break;
            case "116":
                intent = new Intent(this, MyfareQuestWebview.class);
                try {
                    // The url extra is a JSON object holding the link under "url". A non-JSON
                    // value is only printed, and no screen opens.
                    JSONObject urljson = new JSONObject(in.getStringExtra("url"));
                    intent.putExtra("url", urljson.getString("url"));
                    intent.putExtra("title", in.getStringExtra("title"));
                    intent.putExtra("desc", in.getStringExtra("desc"));
                    intent.putExtra("fcm",true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "117":
                intent = new Intent(this, ActivityNewsList.class);
                try {
                    intent.putExtra("fcm",true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "118":
                intent = new Intent(this, culture.class);
                try {
                    intent.putExtra("fcm",true);
                    intent.putExtra("type", "/index.html");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "119":
                intent = new Intent(this, culture.class);
                try {
                    intent.putExtra("fcm",true);
                    intent.putExtra("type", "/myActivity.html");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "121":
                intent = new Intent(this, Myfare_td_parking.class);
                try {
                    intent.putExtra("fcm",true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "122":
                intent = new Intent(this, Myfare_comm_webpublic_td.class);
                try {
                    intent.putExtra("fcm",true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "130":
                intent = new Intent(this, MyfareQuestWebview.class);
                try {
                    JSONObject urljson = new JSONObject(in.getStringExtra("url"));
                    intent.putExtra("url", urljson.getString("url"));
                    intent.putExtra("title", in.getStringExtra("title"));
                    intent.putExtra("desc", in.getStringExtra("desc"));
                    intent.putExtra("fcm",true);
                    intent.putExtra("company",true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "131":
            case "132":
                startActivity(new Intent(this, Myfare_Projectivestigation.class));
                break;
        }
        // notify carries the id of the notification that launched this screen; 0 means there is
        // nothing to cancel.
        if (notify != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notify);
            }
        }
        // Asked on every creation until granted; EasyPermissions shows the rationale dialog.
        methodRequiresTwoPermission();
    }
    /**
     * Inflates the layout first, then wires the views. Needs settings to be set already.
     */
    private void findviewbyid() {
        setContentView(R.layout.main_activity_new);
        change_hid = findViewById(R.id.change_hid);
        // textView24 and, in the adapter, imageView22 are resolved through
        // com.wellatec.portal.mobile.release.R, so those ids must exist there.
        textView24 = findViewById(com.wellatec.portal.mobile.release.R.id.textView24);
        title_recycle = findViewById(R.id.title_recycle);
        announcement = findViewById(R.id.announcement);
        custome_image = findViewById(R.id.custome_image);
        self_image = findViewById(R.id.self_image);
        mail_package = findViewById(R.id.mail_package);
        visitor = findViewById(R.id.visitor);
        tao_title = findViewById(R.id.title);
        hid_title = findViewById(R.id.hid_title_inside);
        mail_statement = findViewById(R.id.mail_statement);
        comm_unread_count = findViewById(R.id.comm_unread_count);
        LinearLayout visitor_view = findViewById(R.id.linearLayout7);
        more = findViewById(R.id.more);
        change_hid_textview = findViewById(R.id.change_hid_textview);
        text_visitor = findViewById(R.id.text_visitor);
        warn_dialog = findViewById(R.id.warning_include);
        recyclerView3 = findViewById(R.id.recyclerView3);
        multiple_language_UI();

        // One row that scrolls horizontally; the cells come from RecyclerViewMainFeatureAdapter.
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView3.setLayoutManager(manager);

        // The footer view is kept in view because the xno43 listener case reads a badge from it.
        view = new FnToolBar().footer(this, (ConstraintLayout) findViewById(R.id.linearlayout), this);
        ConstraintLayout toolbar = view.findViewById(R.id.toolbar);
        // background_color must be a string Color.parseColor accepts, such as "#RRGGBB". Any other
        // non-empty value throws IllegalArgumentException during setup.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            visitor_view.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            textView24.setTextColor(Color.parseColor(settings.getString("background_color", "")));
            more.setColorFilter(Color.parseColor(settings.getString("background_color", "")));
            TextView textAccessControl = findViewById(R.id.textAccessControl);
            textAccessControl.setTextColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // The custom photo lives at the app data directory plus "/" plus background_self. An empty
        // name or a missing file falls back to the placeholder.
        if (settings.getString("background_self", "").equals("") || !FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(this)
                + "/" + settings.getString("background_self", "")))
            Picasso.get().load(R.drawable.user_addface_2x).transform(new CircleTransform(true)).into(self_image);
        else {
            Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(this)
                    + "/" + settings.getString("background_self", ""))).transform(new CircleTransform(true)).into(self_image);
        }
        try {
            String com_array = settings.getString("com_array","");
            JSONArray result = new JSONArray(com_array);
            if (result.length() <= 0) {
                change_hid.setVisibility(View.GONE);
                change_hid_textview.setVisibility(View.GONE);
            }
            // result is captured by the listener, and only more than one household opens
            // changeFamily.
            change_hid_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result.length() > 1) {
                        Intent intent = new Intent(MyfareActivity.this, changeFamily.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mail_package.setOnClickListener(button_click);
        visitor.setOnClickListener(button_click);
        title_recycle.setOnClickListener(button_click);
        // true sends the user to the GPS map or permission screen instead of the GPS menu.
        findViewById(R.id.imgSOS).setOnClickListener(view -> {
            askGPS(true);
        });

        // Opens the access control list once fine and coarse location are granted.
        more.setOnClickListener(view -> {
            openDoorPermission();
        });
        findViewById(R.id.textAccessControl).setOnClickListener(view -> {
            openDoorPermission();
        });
    }

    /**
     * Handles mail_package and visitor. usertype "3" gets a toast instead of the mail list.
     */
    private View.OnClickListener button_click = view -> {
        int id = view.getId();
        if (id == R.id.mail_package) {
            if (usertype.equals("3")) {
                Toast.makeText(MyfareActivity.this, getString(R.string.bind_hid), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(MyfareActivity.this, Myfare_mail_tao.class);
                startActivityForResult(intent, 0);
                finish();
            }
        } else if (id == R.id.visitor) {
            Intent intent = new Intent(MyfareActivity.this, VisitorListRecord.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Runs on every start, so counters are re-read after returning from other screens. An empty
     * "first" means the startup flow has not been completed, and the user is sent there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        load_sp_data();
        // chkcount read in onCreate may be ""; it is normalized to "0".
        if (chkcount.equals("")) {
            chkcount = "0";
        }
        if (first.equals("")) {
            Intent intent = new Intent(MyfareActivity.this, Myfare_startup_webview.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A child result of 2 closes this screen as well. The cached login fields are re-read in
     * either case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 2) {
            finish();
        }
        SharedPreferences sloginfo = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        login_uname = sloginfo.getString("username", "");
        login_upass = sloginfo.getString("password", "");
        uname = sloginfo.getString("iextid", "");
        upass = sloginfo.getString("iextpasswd", "");
        uident = sloginfo.getString("uident", "");
        first = sloginfo.getString("first", "");
    }

    /**
     * Registers the FCM token for this customer. The outcome is only logged, with no retry.
     */
    public void doRegid(String fcm, String intid) {
        retrofit.create(ApiService.class).setRegid(MyfareApp.access_token, fcm, "customer", intid, login_uname).enqueue(new Callback<register_fcm>() {
            @Override
            public void onResponse(Call<register_fcm> call, Response<register_fcm> response) {
                register_fcm res = response.body();
                if (response.isSuccessful() && res != null) {
                    if (TextUtils.equals(res.getResult(), "success")) {
                        Log.v("註冊fcm", "成功");
                    } else {
                        Log.v("註冊fcm", "失敗");
                    }
                } else {
                    Log.v("註冊fcm", "error " + response.toString());
                }
            }
            @Override
            public void onFailure(Call<register_fcm> call, Throwable t) {
                Log.v("註冊fcm", "onFailure");
            }
        });
    }
    /**
     * The path starts with "/", so Retrofit resolves it from the host root of the base URL. All
     * values go as query parameters on a PUT.
     */
    private interface ApiService {
        @PUT("/laravel-push/api/device-list-androids")
        Call<register_fcm> setRegid(@Header("Authorization") String access_token,
                                    @Query("regid") String regid,
                                    @Query("identity") String identity,
                                    @Query("iintid") String iintid,
                                    @Query("custid") String custid
        );
    }
    /**
     * Order: drop the server token, clear all preferences, stop the GPS service through its "stop"
     * action if it is running, then return to the startup screen.
     */
    private void logout() {
        new FnDeleteToken().execute();
        // From targetSdk 30 clearing calls the badge listener with a null key, which its switch cannot take.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        FnToolFile.clearSharedPreferences(this);
        if (ServiceUtils.isServiceRunning(gpsService.class)) {
            Intent stop = new Intent(this, gpsService.class);
            stop.setAction("stop");
            startService(stop);
        }
        Intent intent = new Intent(MyfareActivity.this, Myfare_startup_webview.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the instance stored in onCreate, which is null before any creation.
     */
    public static MyfareActivity getInstance() {
        return MyfareActivity_2;
    }

    /**
     * Request codes location and doorLocation go through EasyPermissions. GPSlocation results are
     * checked here by index. The requested arrays are CALL_PHONE, FINE, COARSE except on API 29, and
     * CALL_PHONE, BACKGROUND, FINE, COARSE on API 29. So indexes 1,2 or 2,3 are the fine and
     * coarse grants, and phone or background access is not needed to open the GPS menu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == location || requestCode == doorLocation)
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        else if (requestCode == GPSlocation && grantResults.length > 0) {
            // Example: on API 29 the results denied, denied, granted, granted have length 4, and
            // indexes 2 and 3 pass.
            if ((grantResults.length == 4 && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) ||
                    (grantResults.length == 3 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                startActivity(new Intent(MyfareActivity.this, MyfareGpsMenu.class));
            }
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        if (i == doorLocation) {
            startActivity(new Intent(MyfareActivity.this, AccessControlListActivity.class));
        }
    }

    /**
     * Denials for location and doorLocation only show an explanation dialog. For other codes, a
     * permanently denied permission opens the app's system settings page; otherwise a 5000 ms
     * toast is shown.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (i == location)
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.systemmessage))
                    .setMessage(getString(R.string.您不同意部分授權請求將有部分功能會無法使用))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), (dialogInterface, i1) -> {
                    })
                    .show();
        else if (i == doorLocation) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.systemmessage))
                    .setMessage("因您不同意使用定位功能，「門禁控制」無法在沒有定位功能下進行使用!")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), (dialogInterface, i1) -> {
                    })
                    .show();
        } else {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else
                new ToastShow().showToast(getString(R.string.抱歉無法啟用本服務), 5000, this);
        }
    }

    /**
     * The value 1 must equal location, so EasyPermissions reruns this after a grant.
     */
    @AfterPermissionGranted(1)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.住戶版部分功能需要用到相機檔案GPS定位權限如果不同意將無法使用部分功能),
                    location, perms);
        }
    }

    /**
     * b true comes from the SOS button; b false opens the GPS menu and closes this screen.
     * Background location exists only from API 29, so the set differs by SDK.
     */
    @AfterPermissionGranted(2)
    private void GPSPermission(Boolean b) {
        String[] perms;
        if (Build.VERSION.SDK_INT != 29) {
            perms = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            perms = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (b) {
                Intent intent = new Intent();
                // The gps preference chooses between ActivityGPSPermission (false or absent) and
                // MapsActivity.
                if (!settings.getBoolean("gps",false))
                    intent.setClass(this, ActivityGPSPermission.class);
                else {
                    intent.setClass(this, MapsActivity.class);
                    intent.putExtra("type",false);
                }
                startActivity(intent);
            } else {
                startActivity(new Intent(MyfareActivity.this, MyfareGpsMenu.class));
                finish();
            }
        } else {
            String message;
            // From API 29 the rationale also asks for the always-allow location setting.
            if (Build.VERSION.SDK_INT >= 29) {
                message = "定位模組需要用到「在背景執行GPS」的定位權限與播打電話權限\n如果不同意將無法使用此功能，也請將位置權限調整成「一律允許」\n這項功能在背景蒐集使用者的定位軌跡資料僅會提供給「本系統之管理單位」。";
            } else {
                message = "定位模組需要用到「在背景執行GPS」的定位權限與播打電話權限\n如果不同意將無法使用此功能\n這項功能在背景蒐集使用者的定位軌跡資料僅會提供給「本系統之管理單位」。";
            }
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, GPSlocation, perms)
                            .setRationale(message)
                            .setPositiveButtonText(R.string.confirm)
                            .setNegativeButtonText(R.string.Cancel)
                            .setTheme(R.style.AppCompatAlertDialogStyle)
                            .build());
        }
    }

    /**
     * After a fresh grant, onPermissionsGranted(doorLocation) opens the list.
     */
    private void openDoorPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivity(new Intent(MyfareActivity.this, AccessControlListActivity.class));
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.住戶版部分功能需要用到相機檔案GPS定位權限如果不同意將無法使用部分功能),
                    doorLocation, perms);
        }
    }

    /**
     * Shows the background-location disclosure first. The permission request starts only after
     * confirm, and the dialog cannot be dismissed any other way.
     */
    public void askGPS(Boolean b) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.system_message))
                .setMessage("定位模組功能會在「背景蒐集」使用者的定位資訊，定位資訊僅會提供給「本系統之管理單位」查看，並在緊急狀況進一步協助使用者救援。")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                    GPSPermission(b);
                })
                .show();
    }

    /**
     * Called by HTTPDownload when the profile image download started in Member_list finishes.
     */
    @Override
    public void taskFinish(Boolean finish) {
        if (finish) {
            if (FnToolVideoLoop != null)
                FnToolVideoLoop.reload_self_image();
        }
    }

    /**
     * Callback from userinfoThread with the member data. Everything runs in one try block. Any
     * exception, such as a non-numeric comid, a profile URL without "hash=" or a non-numeric
     * counter, is only printed and skips every later step, including the software checks and the
     * badge refresh.
     */
    @Override
    public void Member_list(userinfo userinfo) {
        try {
            // The installed version is a fixed string compared with the server's. Only
            // update_status 1 raises the non-cancelable update dialog, which opens the store URL
            // and closes this screen. Any other status shows nothing.
            if (!"1.0.18".equals(userinfo.getData().getMyfareVersion().getVersion())) {
                if (userinfo.getData().getMyfareVersion().getUpdate_status() == 1) {
                    new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.plseUpdate))
                            .setMessage(getString(R.string.haveNewVersion))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userinfo.getData().getMyfareVersion().getStore_url()));
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                }
            }
            if (userinfo.getResult().equals("success")) {
                //抓取新聞
                for (int i = 0; i < userinfo.getData().getCust_hids().size(); i++) {
                    // The comid preference is parsed as an int, so an empty or non-numeric value
                    // ends Member_list here. News is shown only for the entry matching both the
                    // stored comid and hid.
                    if (Integer.parseInt(Objects.requireNonNull(settings.getString("comid", ""))) == userinfo.getData().getCust_hids().get(i).getComid() &&
                            TextUtils.equals(settings.getString("hid", ""),userinfo.getData().getCust_hids().get(i).getHid())) {
                        announcement.setLayoutManager(new LinearLayoutManager(this));
                        announcement.setAdapter(new MainAdapter(this, userinfo.getData().getCust_hids().get(i).getNews()));
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(0xFFEFEFEF));
                        dividerItemDecoration.setHeight(2);
                        if (announcement.getItemDecorationCount() == 0)
                            announcement.addItemDecoration(dividerItemDecoration);
                        // An empty news list still gets an adapter, so the list is cleared, and
                        // the no_data image is shown.
                        if (userinfo.getData().getCust_hids().get(i).getNews().size() == 0)
                            ((ImageView) findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (TextUtils.equals(userinfo.getResult(),"success")) {
                if (!TextUtils.isEmpty(userinfo.getData().getProfile())) {
                    // The profile value carries a "hash=" part. The text after it becomes the
                    // local file name, e.g. "...?hash=ab12" gives "ab12". Without "hash=", the [1]
                    // index throws.
                    String s = userinfo.getData().getProfile().split("hash=")[1];
                    if (!TextUtils.isEmpty(s)) {
                        // A changed hash deletes the old file and stores the new name before the
                        // download finishes. It then downloads into the app data directory under
                        // that name. taskFinish reloads the image when HTTPDownload reports
                        // success.
                        if (!TextUtils.equals(s,settings.getString("background_self",""))) {
                            File photo = new File(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self",""));
                            if (photo.exists())
                                photo.delete();
                            settings.edit().putString("background_self",s).apply();
                            String url = "https://service.example/laravel-push/api/customers/profile?identity=customer&iintid=" + iintid + "&custid=" + login_uname + "&width=200";
                            HTTPDownload HTTPDownload = new HTTPDownload();
                            HTTPDownload.connectionTestResult = this;
                            HTTPDownload.imageDownload(getApplication(),url,FnToolFile.FnGetAppDataDirectory(this) + "/",s,MyfareApp.access_token);
                        }
                    }
                }
                // A customer with no households left must log in again; the dialog has only a
                // confirm button.
                if (userinfo.getData().getCust_hids().size() == 0) {
                    new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.account_change))
                            .setMessage(getString(R.string.account_change_relogin))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            })
                            .show();
                }
                try {
                    // Compares the stored household list with the server list by id. Each stored
                    // entry scans the server list. A match only counts when both lists have the
                    // same size. Reaching the last server entry without a match shows the relogin
                    // dialog. Example: stored ids 5,7 and server ids 5,8: 5 matches at once, 7
                    // reaches the last entry, and one dialog appears. When the sizes differ, no
                    // entry can match.
                    JSONArray array = new JSONArray(settings.getString("com_array", ""));
                    for (int i = 0; i < array.length(); i++) {
                        for (int i1 = 0; i1 < userinfo.getData().getCust_hids().size(); i1++) {
                            if (array.length() == userinfo.getData().getCust_hids().size() && userinfo.getData().getCust_hids().get(i1).getId() ==
                                    Integer.parseInt(array.getJSONObject(i).getString("id"))) {
                                break;
                            } else if (i1 == userinfo.getData().getCust_hids().size() - 1) {
                                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.account_change))
                                        .setMessage(getString(R.string.account_change_relogin))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                logout();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (FnToolVideoLoop != null)
                    FnToolVideoLoop.image_background();
            } else {
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.wrong))
                    .setMessage(getString(R.string.login_fail))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .show();
            }
            //Check softwares
            softwaresMap = new FnSoftwares().FnGetSoftwares(this);
            // Without "visit", the visitor block is hidden and guideline15 is moved to 0.95 of the
            // width.
            if (!softwaresMap.containsKey("visit")) {
                findViewById(R.id.textView149).setVisibility(View.GONE);
                findViewById(R.id.imageView78).setVisibility(View.GONE);
                findViewById(R.id.imageView33).setVisibility(View.GONE);
                findViewById(R.id.textView100).setVisibility(View.GONE);
                text_visitor.setVisibility(View.GONE);
                Guideline linearLayout3Right = findViewById(R.id.guideline15);
                linearLayout3Right.setGuidelinePercent(.95f);
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xno62", "0");
                spe.putString("visit", "");
                spe.putString("visit_arrive", "");
                spe.apply();
            }
            if (!softwaresMap.containsKey("rsc")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xno21", "0");
                spe.putString("xno22", "0");
                spe.apply();
            }
            if (!softwaresMap.containsKey("share.cultural")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xnoActinfo", "0");
                spe.putString("xnoActmy", "0");
                spe.putString("xnoActvideo", "0");
                spe.apply();
            }
            if (!softwaresMap.containsKey("share.book")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("library", "0");

                spe.apply();
            }
            if (!softwaresMap.containsKey("share.park")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xnoParking", "0");
                spe.apply();
            }
            if (!softwaresMap.containsKey("share.pub")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xnoSharePub", "0");
                spe.apply();
            }
            if (!softwaresMap.containsKey("share.news")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xnoShareNews", "0");
                spe.apply();
            }
            if (!softwaresMap.containsKey("share.questionnaire")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("xno65", "0");
                spe.apply();
            }

            if (!softwaresMap.containsKey("activity")) {
                SharedPreferences.Editor spe = settings.edit();
                spe.putString("actinfo", "0");
                spe.putString("actmy", "0");
                spe.putString("activity_actmy", "{}");
                spe.putString("activity_actinfo", "{}");
                spe.apply();
            }
            // Counters are re-read after the zeroing above, so the parsed values include it.
            // apply() updates the in-memory preferences at once.
            load_sp_data();
            xno60 = Integer.parseInt(xno60s);
            xno64 = Integer.parseInt(xno64s);
            xno65 = Integer.parseInt(xno65s);
            xno1 = Integer.parseInt(xno1s);
            Combox3 = xno1;
            Combox3s = ""+Combox3;
            xno3 = Integer.parseInt(xno3s);
            Combox4 = xno3;
            Combox4s = ""+Combox4;
            xno6 = Integer.parseInt(xno6s);
            xno7 = Integer.parseInt(xno7s);
            xno8 = Integer.parseInt(xno8s);
            xno59 = Integer.parseInt(xno59s);
            Combox1 = xno6+xno7+xno8+xno59;
            Combox1s = ""+Combox1;
            xno21 = Integer.parseInt(xno21s);
            xno22 = Integer.parseInt(xno22s);
            Combox5 = xno21+xno22;
            Combox5s = ""+Combox5;
            if (Combox4 > 0) {
                mail_statement.setText(new StringBuilder().append(getString(R.string.have)).append(Combox4).append(getString(R.string.new_notification)).append("！"));
                mail_statement.setTextColor(Color.parseColor("#FF0000"));
            }
            xnoActinfo = Integer.parseInt(xnoActinfos);
            xnoActmy = Integer.parseInt(xnoActmys);
            xnoActvideo = Integer.parseInt(xnoActvideos);
            xnoParking = Integer.parseInt(xnoParkings);
            library = Integer.parseInt(xnolibrarys);
            xnoSharePub = Integer.parseInt(xnoSharePubs);
            xnoShareNew = Integer.parseInt(xnoShareNews);
            int count = 0;
            // visit maps keys to numeric strings, and their sum is the new-booking count, e.g.
            // {"a":"2","b":"1"} gives 3. A non-numeric value throws and ends Member_list.
            Iterator<String> it = visit.keys();
            while (it.hasNext()) {
                String key = it.next();
                count += Integer.parseInt(visit.getString(key));
            }
            // Any arrival entry outranks the booking count.
            if (visit_arrive.keys().hasNext()) {
                text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
                text_visitor.setTextColor(Color.parseColor("#FF0000"));
            } else if (count > 0) {
                text_visitor.setText(new StringBuilder().append(String.valueOf(count)).append(getString(R.string.筆新預約)).append("！"));
                text_visitor.setTextColor(Color.parseColor("#FF0000"));
            } else {
                text_visitor.setText(getString(R.string.目前無訊息));
                text_visitor.setTextColor(Color.parseColor("#000000"));
            }
            // The facility badge is made visible only when the sum is positive; it is not hidden
            // here when the sum is 0.
            int total_in_the_facility = Integer.parseInt(xno61s) + Integer.parseInt(xno51s) + Integer.parseInt(xno52s) + Integer.parseInt(xno53s) + Integer.parseInt(xno54s) + Integer.parseInt(xno55s) + Integer.parseInt(xno56s) + Integer.parseInt(xno57s) + Integer.parseInt(xno41s) + Integer.parseInt(xno42s) + actinfo + actmy;
            if (total_in_the_facility > 0) {
                comm_unread_count.setVisibility(View.VISIBLE);
                comm_unread_count.setText(String.valueOf(total_in_the_facility));
            }
            FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
            // t is true because softwaresMap has just been loaded.
            refreshUnread(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same zeroing as in Member_list, but without touching the badge list; it also resets
     * library_ob. It is called from myPrefListner, so its writes can re-enter that listener.
     */
    private void softWaresRemove() throws InterruptedException {
        softwaresMap = new FnSoftwares().FnGetSoftwares(this);
        if (!softwaresMap.containsKey("visit")) {
            findViewById(R.id.textView149).setVisibility(View.GONE);
            findViewById(R.id.imageView78).setVisibility(View.GONE);
            findViewById(R.id.imageView33).setVisibility(View.GONE);
            findViewById(R.id.textView100).setVisibility(View.GONE);
            text_visitor.setVisibility(View.GONE);
            Guideline linearLayout3Right = findViewById(R.id.guideline15);
            linearLayout3Right.setGuidelinePercent(.95f);
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xno62", "0");
            spe.putString("visit", "");
            spe.putString("visit_arrive", "");
            spe.apply();
        }
        if (!softwaresMap.containsKey("rsc")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xno21", "0");
            spe.putString("xno22", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.cultural")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xnoActinfo", "0");
            spe.putString("xnoActmy", "0");
            spe.putString("xnoActvideo", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.park")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xnoParking", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.pub")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xnoSharePub", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.news")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xnoShareNews", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.questionnaire")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("xno65", "0");
            spe.apply();
        }
        if (!softwaresMap.containsKey("activity")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("actinfo", "0");
            spe.putString("actmy", "0");
            spe.putString("activity_actmy", "{}");
            spe.putString("activity_actinfo", "{}");
            spe.apply();
        }
        if (!softwaresMap.containsKey("share.book")) {
            SharedPreferences.Editor spe = settings.edit();
            spe.putString("library", "0");
            spe.putString("library_ob", "{}");
            spe.apply();
        }
    }

    /**
     * The listener is registered before the refresh, so changes written during it update the
     * badges. The userinfoThread result arrives in Member_list. Meanwhile refreshUnread(false)
     * fills the cells from the cached counters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        if (FnToolVideoLoop != null && Runnable != null) {
            mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                userinfoThread userinfoThread = new userinfoThread(MyfareActivity.this, true, null,"");
                userinfoThread.connectionTestResult = MyfareActivity.this;
            }
        });
        thread.start();
        refreshUnread(false);
    }

    /**
     * Rebuilds every feature badge from preferences. t is false before the server's software list
     * has been read (onResume) and true after it (Member_list). Only with t true do the rsc and
     * rescue entries depend on softwaresMap.
     */
    private void refreshUnread(Boolean t){
        load_sp_data();
        // Each *s field must hold an integer string here. load_sp_data leaves xno1s as "" when the
        // key xno1 is absent, and Integer.parseInt("") throws NumberFormatException.
        xno60 = Integer.parseInt(xno60s);
        xno64 = Integer.parseInt(xno64s);
        xno65 = Integer.parseInt(xno65s);
        xno1 = Integer.parseInt(xno1s);
        Combox3 = xno1;
        Combox3s = ""+Combox3;
        xno3 = Integer.parseInt(xno3s);
        Combox4 = xno3;
        Combox4s = ""+Combox4;
        xno6 = Integer.parseInt(xno6s);
        xno7 = Integer.parseInt(xno7s);
        xno8 = Integer.parseInt(xno8s);
        xno59 = Integer.parseInt(xno59s);
        xno63 = Integer.parseInt(xno63s);
        // Example: xno6=1, xno7=0, xno8=2, xno59=0 and xno63=1 give Combox1 = 4 for the first
        // cell.
        Combox1 = xno6+xno7+xno8+xno59+xno63;
        Combox1s = ""+Combox1;
        xno21 = Integer.parseInt(xno21s);
        xno22 = Integer.parseInt(xno22s);
        Combox5 = xno21+xno22;
        Combox5s = ""+Combox5;
        int total_in_the_facility = Integer.parseInt(xno61s) + Integer.parseInt(xno51s) + Integer.parseInt(xno52s) + Integer.parseInt(xno53s) + Integer.parseInt(xno54s) + Integer.parseInt(xno55s) + Integer.parseInt(xno56s) + Integer.parseInt(xno57s) + Integer.parseInt(xno41s) + Integer.parseInt(xno42s) + xno64 + actinfo + actmy;
        xnoActinfo = Integer.parseInt(xnoActinfos);
        xnoActmy = Integer.parseInt(xnoActmys);
        xnoActvideo = Integer.parseInt(xnoActvideos);
        xnoParking = Integer.parseInt(xnoParkings);
        xnoSharePub = Integer.parseInt(xnoSharePubs);
        xnoShareNew = Integer.parseInt(xnoShareNews);
        xno65 = Integer.parseInt(xno65s);
        library = Integer.parseInt(xnolibrarys);
        // The order of entries in count is the order of cells in RecyclerViewMainFeatureAdapter,
        // so adding, removing or moving an entry shifts every later cell. With t true and neither
        // "rsc" nor "resident-rescue" in softwaresMap the list has five entries. With t false it
        // always has seven, including the rsc cell and a trailing 0.
        ArrayList<Integer> count = new ArrayList<>();
        count.add(Combox1);
        count.add(Combox3);
        if(TextUtils.equals("portal_res", "tao_res"))
            count.add(0);
        count.add(xno60);
        // With t false the rsc cell is always included; with t true it is included only when
        // softwaresMap has "rsc".
        if(!t || softwaresMap.containsKey("rsc")){
            count.add(Combox5);
        }
        count.add((total_in_the_facility));
        count.add(xnoActinfo+xnoActmy+ xnoActvideo+xnoParking+xnoSharePub+xnoShareNew+xno65+library);
        // The trailing 0 is the rescue cell, which carries no count. With t true it is added only
        // when "resident-rescue" is present, and imgSOS visibility follows the same key.
        if(!t){
            count.add(0);
        }else{
            if(softwaresMap.containsKey("resident-rescue")){
                count.add(0);
                findViewById(R.id.imgSOS).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imgSOS).setVisibility(View.GONE);
            }
        }
        if (RecyclerViewMainFeatureAdapter != null)
            RecyclerViewMainFeatureAdapter.setItem(count);
        else {
            // The first adapter is built inside post() so recyclerView3 has been laid out and
            // getWidth() returns its measured width. Later calls only hand the new list to
            // setItem.
            recyclerView3.post(new Runnable() {
                @Override
                public void run() {
                    width = recyclerView3.getWidth();
                    RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count, width);
                    recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                }
            });
        }
        if (Combox4 > 0) {
            mail_statement.setText(new StringBuilder().append(getString(R.string.have)).append(Combox4).append(getString(R.string.new_notification)));
            mail_statement.setTextColor(Color.parseColor("#FF0000"));
        }
        int count2 = 0;
        Iterator<String> it = visit.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                count2 += Integer.parseInt(visit.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (visit_arrive.keys().hasNext()) {
            text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
            text_visitor.setTextColor(Color.parseColor("#FF0000"));
        } else if (count2 > 0) {
            text_visitor.setText(new StringBuilder().append(String.valueOf(count2)).append(getString(R.string.筆新預約)).append("！"));
            text_visitor.setTextColor(Color.parseColor("#FF0000"));
        } else {
            text_visitor.setText(getString(R.string.目前無訊息));
            text_visitor.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Mirrors onResume: no badge updates and no video loop while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        if (mHandler != null && Runnable != null) {
            mHandler.removeCallbacks(Runnable);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so badge updates only arrive while the
     * screen is in the foreground. SharedPreferences calls it on the main thread after each
     * changed key, so the views can be updated directly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Reloads the cached fields first. The branches below mostly read sp directly with "0"
            // as default, while actinfo, actmy, visit and visit_arrive come from the fields just
            // reloaded.
            load_sp_data();
            switch (key) {
                case "xno1":
                case "xno6":
                case "xno7":
                case "xno8":
                case "xno21":
                case "xno22":
                case "xno59":
                case "xno60":
                case "xno63":
                case "xnoActinfo":
                case "xnoActmy":
                case "xnoActvideo":
                case "xnoParking":
                case "xnoSharePub":
                case "xnoShareNews":
                case "library":
                case "xno65": {
                    ArrayList<Integer> count = new ArrayList<>();
                    xno6 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno6", "0")));
                    xno7 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno7", "0")));
                    xno8 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno8", "0")));
                    xno59 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno59", "0")));
                    xno63 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno63", "0")));
                    count.add(xno6 + xno7 + xno8 + xno59 + xno63);
                    count.add(Integer.parseInt(Objects.requireNonNull(sp.getString("xno1", "0"))));
                    if(TextUtils.equals("portal_res", "tao_res"))
                        count.add(0);
                    count.add(Integer.parseInt(Objects.requireNonNull(sp.getString("xno60", "0"))));
                    xno21 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno21", "0")));
                    xno22 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno22", "0")));
                    xnoActinfo = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActinfo", "0")));
                    xnoActmy = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActmy", "0")));
                    xnoActvideo = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActvideo", "0")));
                    xnoParking = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoParking", "0")));
                    xnoSharePub = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoSharePub", "0")));
                    xnoShareNew = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoShareNews", "0")));
                    xno65 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno65", "0")));
                    library = Integer.parseInt(Objects.requireNonNull(sp.getString("library", "0")));
                    try {
                        // softWaresRemove reloads softwaresMap and may write zeros. Each value it
                        // actually changes calls this listener again.
                        softWaresRemove();
                        if(softwaresMap.containsKey("rsc")){
                            count.add(xno21+xno22);
                        }
                        // Facility cell: xno61, xno51 to xno57, xno41, xno42 and xno64 plus
                        // actinfo and actmy. A missing key counts as 0.
                        int in_the_facility = Integer.parseInt(Objects.requireNonNull(sp.getString("xno61", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno51", "0")))
                                + Integer.parseInt(Objects.requireNonNull(sp.getString("xno52", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno53", "0")))
                                + Integer.parseInt(Objects.requireNonNull(sp.getString("xno54", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno55", "0")))
                                + Integer.parseInt(Objects.requireNonNull(sp.getString("xno56", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno57", "0")))
                                + Integer.parseInt(Objects.requireNonNull(sp.getString("xno41", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno42", "0")))
                                + Integer.parseInt(Objects.requireNonNull(sp.getString("xno64", "0")))+actinfo+actmy;
                        count.add(in_the_facility);
                        // Each enabled share.* counter is added onto whatever entry is last at
                        // that point. Example: share.cultural with 2+1+0 and share.park with 3
                        // give one last cell of 6.
                        if(softwaresMap.containsKey("share.cultural")){
                            count.add(xnoActinfo+xnoActmy+xnoActvideo);
                        } else {
                            count.add(0);
                        }
                        if(softwaresMap.containsKey("share.park")){
                            count.set(count.size()-1,(count.get(count.size()-1)+xnoParking));
                        }
                        if(softwaresMap.containsKey("share.pub")){
                            count.set(count.size()-1,(count.get(count.size()-1)+xnoSharePub));
                        }
                        if(softwaresMap.containsKey("share.news")){
                            count.set(count.size()-1,(count.get(count.size()-1)+xnoShareNew));
                        }
                        if(softwaresMap.containsKey("share.questionnaire")){
                            count.set(count.size()-1,(count.get(count.size()-1)+xno65));
                        }
                        if(softwaresMap.containsKey("share.book")){
                            count.set(count.size()-1,(count.get(count.size()-1)+library));
                        }
                        if(softwaresMap.containsKey("resident-rescue")){
                            count.add(0);
                        }
                        if (RecyclerViewMainFeatureAdapter != null)
                            RecyclerViewMainFeatureAdapter.setItem(count);
                        else {
                            // If this runs before the post() in refreshUnread has built the
                            // adapter, it is created here with the width field, which is still
                            // 1080 until measured.
                            RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count, width);
                            recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                        }
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "xno3":
                    // A positive value is shown in red with the new-notification wording. Zero
                    // shows no_mail in black.
                    if (Integer.parseInt(Objects.requireNonNull(sp.getString("xno3", "0"))) > 0) {
                        mail_statement.setText(new StringBuilder().append(getString(R.string.have))
                                .append(sp.getString("xno3", "0")).append(getString(R.string.new_notification)));
                        mail_statement.setTextColor(Color.parseColor("#FF0000"));
                    } else {
                        mail_statement.setText(getString(R.string.no_mail));
                        mail_statement.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case "xno61":
                case "xno51":
                case "xno52":
                case "xno53":
                case "xno54":
                case "xno55":
                case "xno56":
                case "xno57":
                case "xno41":
                case "xno42":
                case "xno64":
                case "actinfo":
                case "actmy": {
                    try {
                        softWaresRemove();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Computed before the cell list is built, so it can be placed after the
                    // optional rsc cell.
                    int total_in_the_facility = Integer.parseInt(Objects.requireNonNull(sp.getString("xno61", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno51", "0")))
                            + Integer.parseInt(Objects.requireNonNull(sp.getString("xno52", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno53", "0")))
                            + Integer.parseInt(Objects.requireNonNull(sp.getString("xno54", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno55", "0")))
                            + Integer.parseInt(Objects.requireNonNull(sp.getString("xno56", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno57", "0")))
                            + Integer.parseInt(Objects.requireNonNull(sp.getString("xno41", "0"))) + Integer.parseInt(Objects.requireNonNull(sp.getString("xno42", "0")))
                            + Integer.parseInt(Objects.requireNonNull(sp.getString("xno64", "0")))+actinfo+actmy;
                    ArrayList<Integer> count = new ArrayList<>();
                    xno6 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno6", "0")));
                    xno7 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno7", "0")));
                    xno8 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno8", "0")));
                    xno59 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno59", "0")));
                    xno63 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno63", "0")));
                    count.add(xno6 + xno7 + xno8 + xno59 + xno63);
                    count.add(Integer.parseInt(Objects.requireNonNull(sp.getString("xno1", "0"))));
                    if(TextUtils.equals("portal_res", "tao_res"))
                        count.add(0);
                    count.add(Integer.parseInt(Objects.requireNonNull(sp.getString("xno60", "0"))));
                    xno21 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno21", "0")));
                    xno22 = Integer.parseInt(Objects.requireNonNull(sp.getString("xno22", "0")));
                    if(softwaresMap.containsKey("rsc")){
                        count.add(xno21+xno22);
                    }
                    count.add(total_in_the_facility);
                    xnoActinfo = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActinfo", "0")));
                    xnoActmy = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActmy", "0")));
                    xnoActvideo = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoActvideo", "0")));
                    xnoParking = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoParking", "0")));
                    xnoSharePub = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoSharePub", "0")));
                    xnoShareNew = Integer.parseInt(Objects.requireNonNull(sp.getString("xnoShareNews", "0")));
                    library = Integer.parseInt(Objects.requireNonNull(sp.getString("library", "0")));
                    if(softwaresMap.containsKey("share.cultural")){
                        count.add(xnoActinfo+xnoActmy+xnoActvideo);
                    } else {
                        count.add(0);
                    }
                    if(softwaresMap.containsKey("share.park")){
                        count.set(count.size()-1,(count.get(count.size()-1)+xnoParking));
                    }
                    if(softwaresMap.containsKey("share.pub")){
                        count.set(count.size()-1,(count.get(count.size()-1)+xnoSharePub));
                    }
                    if(softwaresMap.containsKey("share.news")){
                        count.set(count.size()-1,(count.get(count.size()-1)+xnoShareNew));
                    }
                    if(softwaresMap.containsKey("share.questionnaire")){
                        count.set(count.size()-1,(count.get(count.size()-1)+xno65));
                    }
                    if(softwaresMap.containsKey("share.book")){
                        count.set(count.size()-1,(count.get(count.size()-1)+library));
                    }
                    if(softwaresMap.containsKey("resident-rescue")){
                        count.add(0);
                    }
                    if (RecyclerViewMainFeatureAdapter != null)
                        RecyclerViewMainFeatureAdapter.setItem(count);
                    else {
                        RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count, width);
                        recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                    }
                    lasttime = settings.getString("lasttime", "");
                    try {
                        if (lasttime.isEmpty()) {
                            lasttime = "";
                        } else {
                            lasttime = URLEncoder.encode(lasttime, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Changes to facility counters also start a userinfoThread, whose result comes
                    // back through Member_list on this activity.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            userinfoThread userinfoThread = new userinfoThread(getApplicationContext(), true, null,"");
                            userinfoThread.connectionTestResult = MyfareActivity.this;
                        }
                    });
                    thread.start();
                    break;
                }
                case "xno43": {
                    // view is the footer returned by FnToolBar in findviewbyid;
                    // calendar_unread_count is looked up there, not in the activity layout.
                    Button com_un = view.findViewById(R.id.calendar_unread_count);
                    if (Integer.parseInt(Objects.requireNonNull(sp.getString("xno43", "0"))) > 0 && view != null) {
                        com_un.setVisibility(View.VISIBLE);
                        com_un.setText(sp.getString("xno43", "0"));
                    } else {
                        com_un.setVisibility(View.INVISIBLE);
                        com_un.setText("");
                    }
                    break;
                }
                case "xno62": {
                    // Visitor label priority: any key in visit_arrive shows the arrival text.
                    // Otherwise the values in visit are summed as integers, and a sum of 0 shows
                    // the no-message text in black.
                    int count = 0;
                    try {
                        Iterator<String> it = visit.keys();
                        while (it.hasNext()) {
                            String visitKey = it.next();
                            count += Integer.parseInt(visit.getString(visitKey));
                        }
                        if (visit_arrive.keys().hasNext()) {
                            text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
                            text_visitor.setTextColor(Color.parseColor("#FF0000"));
                        } else if (count > 0) {
                            text_visitor.setText(new StringBuilder().append(String.valueOf(count)).append(getString(R.string.筆新預約)).append("！"));
                            text_visitor.setTextColor(Color.parseColor("#FF0000"));
                        } else {
                            text_visitor.setText(getString(R.string.目前無訊息));
                            text_visitor.setTextColor(Color.parseColor("#000000"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Copies every counter from preferences into its *s string and int field. A non-numeric stored
     * value stays as it is in the *s field, and the int becomes 0. Callers that parse the *s field
     * themselves still see the raw value.
     */
    private void load_sp_data() {
        xno1s = settings.getString("xno1", "");
        if (xno1s.equals("")) {
            xno1s = "";
        } else
            xno1 = Integer.parseInt(xno1s);
        try {
            readMail = Integer.parseInt(Objects.requireNonNull(settings.getString("alreadyreadMail", "0")));
            count_item = Integer.parseInt(Objects.requireNonNull(settings.getString("unreaditem", "0")));
            count_zeny = Integer.parseInt(Objects.requireNonNull(settings.getString("unreadzeny", "0")));
        }catch (Exception e){
            readMail = 0;
            count_item = 0;
            count_zeny = 0;
        }
        xno3s = settings.getString("xno3","0");
        if (FnToolString.isNumeric(settings.getString("xno3", "0"))) {
            xno3 = Integer.parseInt(xno3s);
        } else
            xno3 = 0;
        xno6s = settings.getString("xno6", "0");
        if (FnToolString.isNumeric(settings.getString("xno6", "0"))) {
            xno6 = Integer.parseInt(xno6s);
        } else
            xno6 = 0;
        xno7s = settings.getString("xno7", "0");
        if (FnToolString.isNumeric(settings.getString("xno7", "0"))) {
            xno7 = Integer.parseInt(xno7s);
        } else
            xno7 = 0;
        xno8s = settings.getString("xno8", "0");
        if (FnToolString.isNumeric(settings.getString("xno8", "0"))) {
            xno8 = Integer.parseInt(xno8s);
        } else
            xno8 = 0;
        xno21s = settings.getString("xno21", "0");
        if (FnToolString.isNumeric(settings.getString("xno21", "0")))
            xno21 = Integer.parseInt(xno21s);
        else
            xno21 = 0;
        xno22s = settings.getString("xno22", "0");
        if (FnToolString.isNumeric(settings.getString("xno22", "0")))
            xno22 = Integer.parseInt(xno22s);
        else
            xno22 = 0;
        xno41s = settings.getString("xno41", "0");
        if (FnToolString.isNumeric(settings.getString("xno41", "0"))) {
            xno41 = Integer.parseInt(xno41s);
        } else
            xno41 = 0;
        xno42s = settings.getString("xno42", "0");
        if (FnToolString.isNumeric(settings.getString("xno42", "0"))) {
            xno42 = Integer.parseInt(xno42s);
        } else
            xno42 = 0;
        xno51s = settings.getString("xno51", "0");
        if (FnToolString.isNumeric(settings.getString("xno51", "0")))
            xno51 = Integer.parseInt(xno51s);
        else
            xno51 = 0;
        xno52s = settings.getString("xno52", "0");
        if (FnToolString.isNumeric(settings.getString("xno52", "0")))
            xno52 = Integer.parseInt(xno52s);
        else
            xno52 = 0;
        xno53s = settings.getString("xno53", "0");
        if (FnToolString.isNumeric(settings.getString("xno53", "0")))
            xno53 = Integer.parseInt(xno53s);
        else
            xno53 = 0;
        xno54s = settings.getString("xno54", "0");
        if (FnToolString.isNumeric(settings.getString("xno54", "0")))
            xno54 = Integer.parseInt(xno54s);
        else
            xno54 = 0;
        xno55s = settings.getString("xno55", "0");
        if (FnToolString.isNumeric(settings.getString("xno55", "0")))
            xno55 = Integer.parseInt(xno55s);
        else
            xno55 = 0;
        xno56s = settings.getString("xno56", "0");
        if (FnToolString.isNumeric(settings.getString("xno56", "0")))
            xno56 = Integer.parseInt(xno56s);
        else
            xno56 = 0;
        xno57s = settings.getString("xno57", "0");
        if (FnToolString.isNumeric(settings.getString("xno57", "0")))
            xno57 = Integer.parseInt(xno57s);
        else
            xno57 = 0;
        xno43s = settings.getString("xno43", "0");
        if (FnToolString.isNumeric(settings.getString("xno43", "0")))
            xno43 = Integer.parseInt(xno43s);
        else
            xno43 = 0;
        xno59s = settings.getString("xno59", "0");
        if (FnToolString.isNumeric(settings.getString("xno59", "0")))
            xno59 = Integer.parseInt(xno59s);
        else
            xno59 = 0;
        xno60s = settings.getString("xno60", "0");
        if (FnToolString.isNumeric(settings.getString("xno60", "0")))
            xno60 = Integer.parseInt(xno60s);
        else
            xno60 = 0;
        xno61s = settings.getString("xno61", "0");
        if (FnToolString.isNumeric(settings.getString("xno61", "0")))
            xno61 = Integer.parseInt(xno61s);
        else
            xno61 = 0;
        xno62s = settings.getString("xno62", "0");
        if (FnToolString.isNumeric(settings.getString("xno62", "0")))
            xno62 = Integer.parseInt(xno62s);
        else
            xno62 = 0;
        xno63s = settings.getString("xno63", "0");
        if (FnToolString.isNumeric(settings.getString("xno63", "0")))
            xno63 = Integer.parseInt(xno63s);
        else
            xno63 = 0;
        xno64s = settings.getString("xno64", "0");
        if (FnToolString.isNumeric(settings.getString("xno64", "0")))
            xno64 = Integer.parseInt(xno64s);
        else
            xno64 = 0;
        xno65s = settings.getString("xno65", "0");
        if (FnToolString.isNumeric(settings.getString("xno65", "0")))
            xno65 = Integer.parseInt(xno65s);
        else
            xno65 = 0;
        xnoActinfos = settings.getString("xnoActinfo", "0");
        if (FnToolString.isNumeric(settings.getString("xnoActinfo", "0")))
            xnoActinfo = Integer.parseInt(xnoActinfos);
        else
            xnoActinfo = 0;
        xnoParkings = settings.getString("xnoParking", "0");
        if (FnToolString.isNumeric(settings.getString("xnoParking", "0")))
            xnoParking = Integer.parseInt(xnoParkings);
        else
            xnoParking = 0;
        xnoSharePubs = settings.getString("xnoSharePub", "0");
        if (FnToolString.isNumeric(settings.getString("xnoSharePub", "0")))
            xnoSharePub = Integer.parseInt(xnoSharePubs);
        else
            xnoSharePub = 0;
        xnoShareNews = settings.getString("xnoShareNews", "0");
        if (FnToolString.isNumeric(settings.getString("xnoShareNews", "0")))
            xnoShareNew = Integer.parseInt(xnoShareNews);
        else
            xnoShareNew = 0;
        xnolibrarys = settings.getString("library", "0");
        if (FnToolString.isNumeric(settings.getString("library", "0")))
            library = Integer.parseInt(xnolibrarys);
        else
            library = 0;
        xnoActmys = settings.getString("xnoActmy", "0");
        if (FnToolString.isNumeric(settings.getString("xnoActmy", "0")))
            xnoActmy = Integer.parseInt(xnoActmys);
        else
            xnoActmy = 0;
        xnoActvideos = settings.getString("xnoActvideo", "0");
        if (FnToolString.isNumeric(settings.getString("xnoActvideo", "0")))
            xnoActvideo = Integer.parseInt(xnoActvideos);
        else
            xnoActvideo = 0;
        // actinfo and actmy have no numeric check: every writer, changeFamily's snapshots
        // included, stores a number ("0" by default).
        actinfo = Integer.parseInt(settings.getString("actinfo", "0"));
        actmy = Integer.parseInt(settings.getString("actmy", "0"));

        // sms, visit and visit_arrive fall back to empty objects when their stored text is not
        // JSON.
        try {
            if (FnToolString.isJSON(settings.getString("xno6_group", "")))
                sms = new JSONObject(Objects.requireNonNull(settings.getString("xno6_group", "")));
            else
                sms = new JSONObject();
            if (FnToolString.isJSON(settings.getString("visit", "")))
                visit = new JSONObject(Objects.requireNonNull(settings.getString("visit", "")));
            else
                visit = new JSONObject();
            if (FnToolString.isJSON(settings.getString("visit_arrive", "")))
                visit_arrive = new JSONObject(Objects.requireNonNull(settings.getString("visit_arrive", "")));
            else
                visit_arrive = new JSONObject();
            // xno6_detail maps keys to numeric strings that are subtracted from xno6 once.
            // Example: xno6 "5" with {"a":"2","b":"1"} stores xno6 "2". The detail key is removed
            // in the same edit, so the nested load_sp_data started by the xno6 change does not
            // subtract again.
            if (!TextUtils.isEmpty(settings.getString("xno6_detail", ""))) {
                JSONObject chk = new JSONObject(Objects.requireNonNull(settings.getString("xno6_detail", "")));
                Iterator<String> it = chk.keys();
                int count = 0;
                while (it.hasNext()) {
                    String key = it.next();
                    count += Integer.parseInt(chk.getString(key));
                }
                if (count > 0) {
                    xno6 -= count;
                    SharedPreferences.Editor spe = settings.edit();
                    spe.putString("xno6", String.valueOf(xno6));
                    spe.remove("xno6_detail");
                    spe.apply();
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // The *t fields hold comma-separated values that MainAdapter compares with each item's
        // ddatetime.
        xno1t = settings.getString("xno1t", "");
        xno3t = settings.getString("xno3t", "");
        xno6t = settings.getString("xno6t", "");
        xno7t = settings.getString("xno7t", "");
        xno8t = settings.getString("xno8t", "");
        xno21t = settings.getString("xno21t", "");
        xno22t = settings.getString("xno22t", "");
        xno41t = settings.getString("xno41t", "");
        xno42t = settings.getString("xno42t", "");
        xno51t = settings.getString("xno51t", "");
        xno52t = settings.getString("xno52t", "");
        xno53t = settings.getString("xno53t", "");
        xno54t = settings.getString("xno54t", "");
        xno55t = settings.getString("xno55t", "");
        xno56t = settings.getString("xno56t", "");
        xno57t = settings.getString("xno57t", "");
        xno43t = settings.getString("xno43t", "");
        xno59t = settings.getString("xno59t", "");
        xno60t = settings.getString("xno60t", "");
        xno61t = settings.getString("xno61t", "");
        xno62t = settings.getString("xno62t", "");
        xno63t = settings.getString("xno63t", "");
        xno64t = settings.getString("xno64t", "");
        xno65t = settings.getString("xno65t", "");
        xnoActinfot = settings.getString("xnoActinfot", "");
        xnoActmyt = settings.getString("xnoActmyt", "");
        xnoActvideot = settings.getString("xnoActvideot", "");
    }

    /**
     * Clears the count and the *t list for one community message type named "com_info.N". Only N =
     * 1 to 5 and 7 are mapped; other values change nothing. agender must not be null, since a
     * switch on a null String throws NullPointerException.
     */
    private void clear_comm_unread(String agender) {
        if (settings == null)
            settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = settings.edit();
        switch (agender) {// 社區訊息
            case "com_info.1":
                spe.putString("xno51t", "");
                spe.putString("xno51", "0");
                spe.apply();
                break;
            case "com_info.2":
                spe.putString("xno52t", "");
                spe.putString("xno52", "0");
                spe.apply();
                break;
            case "com_info.3":
                spe.putString("xno53t", "");
                spe.putString("xno53", "0");
                spe.apply();
                break;
            case "com_info.4":
                spe.putString("xno54t", "");
                spe.putString("xno54", "0");
                spe.apply();
                break;
            case "com_info.5":
                spe.putString("xno55t", "");
                spe.putString("xno55", "0");
                spe.apply();
                break;
            case "com_info.7":
                spe.putString("xno57t", "");
                spe.putString("xno57", "0");
                spe.apply();
                break;
        }
    }

    /**
     * Cancels every queued Volley request, since the filter accepts all, before the activity is
     * torn down, so no response listener is delivered afterwards.
     */
    @Override
    protected void onDestroy() {
        if (MyfareActivity_2 == this)
            MyfareActivity_2 = null;
        if (mQueue != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * News list for the current household, with a single view type.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
        private List<userinfo.DataBeanX.CustHidsBean.NewsBean> newsList;
        private Context context;

        MainAdapter(Context context, List<userinfo.DataBeanX.CustHidsBean.NewsBean> newsList) {
            this.context = context;
            this.newsList = newsList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ITEM:
                    View view = LayoutInflater.from(context).inflate(R.layout.main_itemview, parent, false);
                    return new VHItem(view);
                default:
                    // Only TYPE_ITEM is ever returned by getItemViewType, so any other value is a
                    // programming error.
                    throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The image is scaled to fit inside dp_150 by dp_200. A failed load or an empty
            // preview shows no_image.
            if (!TextUtils.isEmpty(newsList.get(position).getPreview())) {
                Picasso.get()
                        .load(newsList.get(position).getPreview())
                        .resize(Math.round(MyfareActivity.this.getResources().getDimension(R.dimen.dp_150)), Math.round(MyfareActivity.this.getResources().getDimension(R.dimen.dp_200)))
                        .centerInside()
                        .error(R.drawable.no_image)
                        .into(holder.imageId);
            } else {
                Picasso.get()
                        .load(R.drawable.no_image)
                        .resize(Math.round(MyfareActivity.this.getResources().getDimension(R.dimen.dp_150)), Math.round(MyfareActivity.this.getResources().getDimension(R.dimen.dp_200)))
                        .centerInside()
                        .into(holder.imageId);
            }

            holder.textId.setText(String.valueOf(newsList.get(position).getDdesc()));
            holder.textName.setText(newsList.get(position).getRemarks());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (self_image.isClickable()) {
                        final String dtype = String.valueOf(newsList.get(position).getDtype());
                        // Fetches the web-document list for this type. Items whose ddatetime
                        // appears in the matching comma-separated *t list are marked new and
                        // counted. Example: xno52t "a,b" and an item with ddatetime "b" give
                        // chk_count 1. When nothing matches, the counter and list for that type
                        // are reset.
                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, "https://service.example/mobile_and/get_webdoc.php?comid=" + comid.trim() + "&dtype=" + dtype.trim(), null, new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("func").equals("webdoc")) {
                                        chk_count = 0;
                                        checke = "0";
                                        //寫入新取得資料
                                        switch (dtype) {
                                            case "1":
                                                if (!xno51t.equals("") && !xno51t.equals("0")) {
                                                    splitStringArray = xno51t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "2":
                                                if (!xno52t.equals("") && !xno52t.equals("0")) {
                                                    splitStringArray = xno52t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "3":
                                                if (!xno53t.equals("") && !xno53t.equals("0")) {
                                                    splitStringArray = xno53t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "4":
                                                if (!xno54t.equals("") && !xno54t.equals("0")) {
                                                    splitStringArray = xno54t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "5":
                                                if (!xno55t.equals("") && !xno55t.equals("0")) {
                                                    splitStringArray = xno55t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "6":
                                                if (!xno56t.equals("") && !xno56t.equals("0")) {
                                                    splitStringArray = xno56t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "7":
                                                if (!xno57t.equals("") && !xno57t.equals("0")) {
                                                    splitStringArray = xno57t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                        }
                                        JSONArray json_array = new JSONArray(response.getString("data"));
                                        for (int i = 0; i < json_array.length(); i++) {
                                            JSONObject OBJ = json_array.getJSONObject(i);
                                            item = new HashMap<>();//宣告
                                            item.put("comid",OBJ.getString("comid"));
                                            item.put("dtype",OBJ.getString("dtype"));
                                            item.put("ddatetime",OBJ.getString("ddatetime"));
                                            item.put("dfilename",OBJ.getString("dfilename"));
                                            item.put("ddesc",OBJ.getString("ddesc"));
                                            item.put("chknew","N");
                                            item.put("ctime","");
                                            if (checke.equals("1")) {
                                                for (String ele : splitStringArray) {
                                                    if (OBJ.getString("ddatetime").equals(ele)) {
                                                        item.put("ctime",ele);
                                                        item.put("chknew","Y");
                                                        chk_count++;
                                                    }
                                                }
                                            }
                                            // The server sends the literal text "null" when there
                                            // is no remark, and a placeholder is shown then.
                                            if (OBJ.getString("remarks").equals("null")) {
                                                item.put("remarks",getString(R.string.nothing) + getString(R.string.mail_note));
                                            } else {
                                                item.put("remarks",OBJ.getString("remarks"));
                                            }
                                            mList.add(item);
                                        }
                                        if (chk_count == 0) {
                                            SharedPreferences.Editor spe = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit();
                                            switch (dtype) {
                                                case "1":
                                                    xno51 = 0;
                                                    xno51t = "";
                                                    xno51s = ""+xno51;
                                                    spe.putString("xno51t", xno51t);
                                                    spe.putString("xno51", xno51s);
                                                    spe.apply();
                                                    break;
                                                case "2":
                                                    xno52 = 0;
                                                    xno52t = "";
                                                    xno52s = ""+xno52;
                                                    spe.putString("xno52t", xno52t);
                                                    spe.putString("xno52", xno52s);
                                                    spe.apply();
                                                    break;
                                                case "3":
                                                    xno53 = 0;
                                                    xno53t = "";
                                                    xno53s = ""+xno53;
                                                    spe.putString("xno53t", xno53t);
                                                    spe.putString("xno53", xno53s);
                                                    spe.apply();
                                                    break;
                                                case "4":
                                                    xno54 = 0;
                                                    xno54t = "";
                                                    xno54s = ""+xno54;
                                                    spe.putString("xno54t", xno54t);
                                                    spe.putString("xno54", xno54s);
                                                    spe.apply();
                                                    break;
                                                case "5":
                                                    xno55 = 0;
                                                    xno55t = "";
                                                    xno55s = ""+xno55;
                                                    spe.putString("xno55t", xno55t);
                                                    spe.putString("xno55", xno55s);
                                                    spe.apply();
                                                    break;
                                                case "6":
                                                    xno56 = 0;
                                                    xno56t = "";
                                                    xno56s = ""+xno56;
                                                    spe.putString("xno56t", xno56t);
                                                    spe.putString("xno56", xno56s);
                                                    spe.apply();
                                                    break;
                                                case "7":
                                                    xno57 = 0;
                                                    xno57t = "";
                                                    xno57s = ""+xno57;
                                                    spe.putString("xno57t", xno57t);
                                                    spe.putString("xno57", xno57s);
                                                    spe.apply();
                                                    break;
                                            }
                                        }
                                    }
                                } catch (Exception SMS) {
                                    SMS.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                System.out.println("Error.Response : " + error.getMessage());
                            }
                        });
                        mQueue.add(req);

                        String baseurl = "https://service.example/web/";
                        // Opening an item clears its type's unread count and list at once, without
                        // waiting for the request above. It also picks the document folder for the
                        // type.
                        SharedPreferences.Editor spe = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit();
                        switch (dtype) {
                            case "1":
                                baseurl = "https://service.example/web/doctype1/";
                                spe.putString("xno51t", "");
                                spe.putString("xno51", "0");
                                spe.apply();
                                break;
                            case "2":
                                baseurl = "https://service.example/web/doctype2/";
                                spe.putString("xno52t", "");
                                spe.putString("xno52", "0");
                                spe.apply();
                                break;
                            case "3":
                                baseurl = "https://service.example/web/doctype3/";
                                spe.putString("xno53t", "");
                                spe.putString("xno53", "0");
                                spe.apply();
                                break;
                            case "4":
                                baseurl = "https://service.example/web/doctype4/";
                                spe.putString("xno54t", "");
                                spe.putString("xno54", "0");
                                spe.apply();
                                break;
                            case "5":
                                baseurl = "https://service.example/web/doctype5/";
                                spe.putString("xno55t", "");
                                spe.putString("xno55", "0");
                                spe.apply();
                                break;
                            case "6":
                                baseurl = "https://service.example/web/doctype6/";
                                spe.putString("xno56t", "");
                                spe.putString("xno56", "0");
                                spe.apply();
                                break;
                            case "7":
                                baseurl = "https://service.example/web/doctype7/";
                                spe.putString("xno57t", "");
                                spe.putString("xno57", "0");
                                spe.apply();
                                break;
                        }

                        // The badge total reads the values just applied, which are already in
                        // memory.
                        FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
                        String filename = newsList.get(position).getDfilename();
                        baseurl = baseurl + comid;

                        if (filename.equals("") || filename.equals("null") || filename.isEmpty())
                        {
                            if (URLUtil.isValidUrl(filename)) {
                                Intent intent = new Intent();
                                intent.setClass(MyfareActivity.this, Myfare_butler_movie_2a4docket.class);
                                intent.putExtra("url", filename);
                                intent.putExtra("title", newsList.get(position).getDdesc());
                                intent.putExtra("desc", newsList.get(position).getRemarks());
                                intent.putExtra("mainactivity",true);
                                startActivity(intent);

                                finish();
                            }
                        } else
                            {
                                if (URLUtil.isValidUrl(filename)) {
                                    Intent intent = new Intent();
                                    intent.setClass(MyfareActivity.this, Myfare_butler_movie_2a4docket.class);
                                    intent.putExtra("url", filename);
                                    intent.putExtra("title", newsList.get(position).getDdesc());
                                    intent.putExtra("desc", newsList.get(position).getRemarks());
                                    intent.putExtra("mainactivity",true);
                                    startActivity(intent);

                                    finish();
                                } else {
                                    // A relative file name is joined to the type's web folder and
                                    // comid. Example: dtype "3", comid "12" and file "a.pdf" give
                                    // doctype3/12/a.pdf under the web base. A full URL is passed
                                    // through unchanged.
                                    filename = baseurl + "/" + filename;
                                    Intent intent = new Intent();
                                    intent.setClass(MyfareActivity.this, Myfare_butler_movie_2a4docket.class);
                                    intent.putExtra("url", filename);
                                    intent.putExtra("title", newsList.get(position).getDdesc());
                                    intent.putExtra("desc", newsList.get(position).getRemarks());
                                    intent.putExtra("type", true);
                                    intent.putExtra("mainactivity",true);
                                    startActivity(intent);

                                    finish();
                                }
                            }
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageId;
            TextView textId;
            TextView textName;
            ViewHolder(View view) {
                super(view);
                imageId = view.findViewById(com.wellatec.portal.mobile.release.R.id.imageView22);
                textId = view.findViewById(R.id.textView22);
                textName = view.findViewById(R.id.textView23);
            }
        }

        class VHItem extends ViewHolder {
            TextView title;
            VHItem(View view) {
                super(view);
            }
        }
    }
    /**
     * Runs before onCreate, so preferences are read from newBase. language_type 0 or absent
     * selects "zh-hant"; any other value selects "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp;
        sp = newBase.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int languageKey = sp.getInt("language_type", 0);
        String  languageCode = languageKey == 0 ? "zh-hant": "en";
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase,languageCode));
    }
    private void multiple_language_UI() {

    }
}
