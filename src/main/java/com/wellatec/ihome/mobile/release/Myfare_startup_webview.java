/*
 * Hosts the resident login web page in a WebView and bridges it to native features through a
 * JavaScript object exposed as "Android". The page reports a successful login through getvlu,
 * which fills the "MYFARE_MOBILE" preferences, rewrites the stored authorization token and moves
 * on to the contract screen. The page can also ask for a QR scan, a camera photo or a gallery
 * image; each is started with a request code and comes back through onActivityResult, and the
 * result is pushed into the page with javascript: URLs. The display language chosen in onCreate is
 * saved so that attachBaseContext applies it the next time an activity is created.
 */
package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ServiceUtils;
import com.wellatec.callback.AsyncTaskResult;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;
import com.google.gson.Gson;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javabeans.getToken;
import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnDeleteToken;
import tool.FnToolFile;
import tool.HTTPDownload;
import tool.KeyboardStateObserver;
import tool.ToastShow;
import tool.gpsService;

import utils.LanguageUtil;

/**
 * Implements AsyncTaskResult so HTTPDownload can report the profile picture download back here
 * through taskFinish, and PermissionCallbacks so EasyPermissions can report the outcome of the
 * startup permission request.
 */
public class Myfare_startup_webview extends BaseActivity implements AsyncTaskResult<Boolean>, EasyPermissions.PermissionCallbacks {

    /**
     * Default start page. onCreate may replace it with a portal path from the launching intent
     * before setupComponentView loads it.
     */
    private String url = "https://portal.residentapp.example/myfare_resident/login/index.html";
    WebView v_wb0001;
    /**
     * QR, CAMERA and PHOTO are request codes passed to startActivityForResult and matched in
     * onActivityResult, so each must stay distinct.
     */
    private final int QR = 33;      //掃描Qr Code
    private final int CAMERA = 66;  //拍照
    private final int PHOTO = 99;   //手機內選擇圖片
    /**
     * Set to 1 only when ShowDialog restarts this screen after logout. In that state the back key
     * also destroys the WebView and closes the main screen instance.
     */
    private int logout = 0;
    private AlertDialog.Builder myAlertDialog;
    private String language = "zh_TW";
    private ProgressBar progressBar;
    /**
     * Set by picCall before the camera starts; the camera writes into photoFile, and
     * onActivityResult reads that same file back.
     */
    private Uri photoUri;       //讓照相與app共用
    private File photoFile;     //照相的檔案
    /**
     * Holds the last Base64 JPEG built by createNewImg, which is then handed to the page.
     */
    private String strbase = "";
    final int location = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myfare_webview);

        //連線別的網址
        if (TextUtils.equals("portal_res", "tao_res")) {
            url = "https://portal.residentapp.example/myfare_resident/login_tao/index.html";
        }
        // The "url" extra is a path appended to the portal origin, and it is used only if the
        // parsed host is still the portal host. For example, "/a/b.html" is accepted, but
        // "@other.host/x" parses with host "other.host" and is ignored, so the default page is
        // kept.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && getIntent().getExtras().containsKey("url")) {
            String targetUrl = "https://portal.residentapp.example" + getIntent().getExtras().getString("url", "");
            if (TextUtils.equals(Uri.parse(targetUrl).getHost(), "portal.residentapp.example")) {
                url = targetUrl;
            }
        }

        // Must come after the url is resolved, because setupComponentView starts loading it at
        // once.
        setupComponentView();

        // clearAllTables runs on a worker thread, so it does not block the UI thread. Every
        // creation of this screen empties the local database, including the token table that
        // getvlu fills again after login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                resident.getDatabase(Myfare_startup_webview.this).clearAllTables();
            }
        }).start();

        // toLanguageTag needs API 21. On older devices language keeps its "zh_TW" default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //當手機語系為中文(zh-TW或zh-Hant-TW)時，介面顯示中文(預設)，若無法判定手機語系或者為其他語系，則統一顯示英文。
            String country = Locale.getDefault().toLanguageTag();
            // Only these two exact tags count as Chinese. "zh-CN", "zh-Hant-HK" or an empty tag
            // all fall to English.
            if (TextUtils.equals(country, "zh-TW") || TextUtils.equals(country, "zh-Hant-TW")) {
                language = "zh_TW";
            } else {
                language = "en";
            }
        }

        Intent intent = getIntent();
        try{
            logout = intent.getIntExtra("logout",0);
        }catch (Exception e){
            e.printStackTrace();
        }

        int SDK_ver = Build.VERSION.SDK_INT;

        // The colour resource read as a string has an alpha prefix, and removing "#ff" turns
        // "#ff1a2b3c" into "#1a2b3c" for the web pages.
        SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
        editor.putString("background_color", getResources().getString(R.color.main_top_bar).replaceAll("#ff", "#"));
        // Stored as 0 for Chinese and 1 for English. attachBaseContext runs before onCreate and
        // reads this key, so a change takes effect from the next activity created.
        editor.putInt("language_type", TextUtils.equals(language, "en") ? 1 : 0);
        editor.apply();

        // Asks for camera and storage permission on every start. Nothing happens if they are
        // already granted.
        methodRequiresTwoPermission();
    }

    /**
     * Wires the WebView: it loads the start page, enables JavaScript and DOM storage, exposes
     * JsObject, drives the progress bar and decides which links stay inside the app.
     */
    private void setupComponentView(){

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        //webview
        v_wb0001 =  findViewById(R.id.webView1);
        v_wb0001.loadUrl(url);
        v_wb0001.getSettings().setJavaScriptEnabled(true);
        v_wb0001.getSettings().setDomStorageEnabled(true);
        v_wb0001.getSettings().setAllowFileAccessFromFileURLs(false);
        // Passing true also drops the disk cache, so the login pages are fetched fresh.
        v_wb0001.clearCache(true);
        // The page calls the bridge as Android.getVid(), Android.getvlu(...) and so on. These
        // calls arrive on a WebView background thread, not the UI thread.
        v_wb0001.addJavascriptInterface(new JsObject(), "Android");
        v_wb0001.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is only hidden at 100 and never shown again, so later page loads show no
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // 監聽鍵盤狀態
        v_wb0001.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String endurl) {
                // Finishing on a localhost page is the signal to leave the web login. It opens
                // MyfareActivity and closes this screen.
                if (endurl.startsWith("http://localhost/")) {
                    Intent intent = new Intent(Myfare_startup_webview.this, MyfareActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    super.onPageFinished(view, endurl);
                    // Registered again after each finished portal page. When the keyboard opens,
                    // the page's first "bottom_logo" element goes back into normal flow; when it
                    // closes, the element is fixed again. Both scripts run on the UI thread
                    // because WebView calls must be made there.
                    KeyboardStateObserver.getKeyboardStateObserver(Myfare_startup_webview.this).
                            setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                                @Override
                                public void onKeyboardShow(int keyboardHeight) {
                                    runOnUiThread(() -> v_wb0001.loadUrl("javascript:{ function position_initial(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'initial'; } position_initial(); }"));
                                }

                                @Override
                                public void onKeyboardHide() {
                                    runOnUiThread(() -> v_wb0001.loadUrl("javascript:{ function position_fixed(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'fixed'; } position_fixed(); }"));
                                }
                            });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 由系統進行處理 (非 APP 內 WebView 打開)
                if (url.contains("www.residentapp.example")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                String host = Uri.parse(url).getHost();
                // Other hosts never load in the app. Their http and https links go to the system,
                // and links with any other scheme are dropped. Returning true in both cases keeps
                // the WebView on its current page.
                if (!TextUtils.equals(host, "portal.residentapp.example") && !TextUtils.equals(host, "localhost")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
                // Only the portal host and localhost load inside the WebView; localhost then
                // triggers the hand-off in onPageFinished.
                return false; //由APP自行處理
            }
        });

    }

    // 註冊給 JavaScript 呼叫的介面 (Android)
    class JsObject {
        //js 變數-取得版本號

        @JavascriptInterface
        public void getVid(){
            // The post, worker thread and runOnUiThread hops end with loadUrl running on the UI
            // thread. The script writes the version label and the portal host into the last
            // ".content_title_01" element using the page's jQuery. The URL is a constant, so the
            // catch only satisfies the checked exception.
            v_wb0001.post(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        v_wb0001.loadUrl("javascript:{$('.content_title_01:last-child').html('1.0.18\u7248 " + new URL("https://portal.residentapp.example").getHost() + "');}");
                                    }catch(MalformedURLException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }

        //js 變數-儲存登入狀態
        @JavascriptInterface
        public void getvlu(String userinfo, String rac_login, String rac_password, final String getToken) {
            userinfo Userinfo = new Gson().fromJson(userinfo, userinfo.class);
            getToken Token = new Gson().fromJson(getToken, getToken.class);
            try {
                String iname = Userinfo.getData().getNickname();
                String custid = Userinfo.getData().getAccount();
                String email = Userinfo.getData().getEmail();
                String sex = String.valueOf(Userinfo.getData().getSex());
                String strpic = Userinfo.getData().getProfile();
                final SharedPreferences prefs = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();

                // Only the first household sets the title and the "current community" keys. With
                // an empty list those keys keep whatever the preferences already hold.
                if(Userinfo.getData().getCust_hids().size()>0){
                    String comid = String.valueOf(Userinfo.getData().getCust_hids().get(0).getComid());
                    String cname = Userinfo.getData().getCust_hids().get(0).getComname();
                    String hid = Userinfo.getData().getCust_hids().get(0).getHid();
                    String iintid = Userinfo.getData().getCust_hids().get(0).getIintid();
                    String iextid = Userinfo.getData().getCust_hids().get(0).getIextid();
                    // For example, community "A", household "3F" and nickname "Lee" give "A
                    // <community> 3F <of> Lee<greeting> !", with each bracketed part taken from a
                    // string resource.
                    String show_title = cname + " " + getString(R.string.社區) + " " + hid + " " + getString(R.string.的) + " " + iname + getString(R.string.您好) + " !";

                    if( !TextUtils.isEmpty(strpic) ){
                        // Takes the text after "&hash=" in the profile URL. For example,
                        // ".../p?x=1&hash=abc" gives "abc", which also becomes the saved image's
                        // file name.
                        String iHash = strpic.split("&hash=")[1];
                        if( !TextUtils.isEmpty(iHash) ){
                            //比對 若hash不同就把圖刪掉下載重新下載
                            if( !TextUtils.equals(prefs.getString("background_self", ""), iHash) ){
                                try{
                                    //   刪掉舊圖所有
                                    File[] tempName = new File[1];
                                    tempName[0] = new File(FnToolFile.FnGetAppDataDirectory(Myfare_startup_webview.this) + "/" + prefs.getString("background_self", "default_name"));
                                    FnToolFile.FnFileDelete(tempName);

                                    //加存hash
                                    editor.putString("background_self", iHash).apply();

                                    //下載頭像
                                    String strURL = "https://portal.residentapp.example/laravel-push/api/customers/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&width=200";
                                    HTTPDownload dl = new HTTPDownload();
                                    // HTTPDownload reports completion through taskFinish, which
                                    // takes no action.
                                    dl.connectionTestResult = Myfare_startup_webview.this;
                                    // The request is authorized with "Bearer " plus the access
                                    // token from the page's token JSON.
                                    dl.imageDownload(Myfare_startup_webview.this.getApplication(), strURL, FnToolFile.FnGetAppDataDirectory(Myfare_startup_webview.this) + "/", iHash, "Bearer " + Token.getAccess_token());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    editor.putString("comid", comid.trim()); //社區Id
                    editor.putString("show_title", show_title.trim()); //title
                    editor.putString("cname", cname.trim()); //社區名稱
                    editor.putString("hid", hid.trim()); //戶號
                    editor.putString("iintid", iintid.trim()); //iintid
                    editor.putString("iextid", iextid.trim()); //iextid
                    // iextpasswd is stored as received, without the trim applied to the other
                    // fields.
                    editor.putString("iextpasswd", Userinfo.getData().getCust_hids().get(0).getIpasswd()); //iextpasswd
                }

                Log.d("TAG", "getvlu: " + custid);
                //將所有社區戶別轉為JSON陣列
                JSONArray com_array = new JSONArray();
                // Unlike the keys above, this array has every household, each with all its fields.
                // Later screens can read it from "com_array", with its length in "com_num".
                for (int i = 0; i < Userinfo.getData().getCust_hids().size(); i++) {
                    com_array.put(new JSONObject()
                            .put("id", Userinfo.getData().getCust_hids().get(i).getId())
                            .put("comid", Userinfo.getData().getCust_hids().get(i).getComid())
                            .put("comname", Userinfo.getData().getCust_hids().get(i).getComname())
                            .put("hid", Userinfo.getData().getCust_hids().get(i).getHid())
                            .put("iintid", Userinfo.getData().getCust_hids().get(i).getIintid())
                            .put("iextid", Userinfo.getData().getCust_hids().get(i).getIextid())
                            .put("iextpasswd", Userinfo.getData().getCust_hids().get(i).getIpasswd())
                            .put("title", Userinfo.getData().getCust_hids().get(i).getTitle())
                            .put("ivalue", Userinfo.getData().getCust_hids().get(i).getIvalue())
                            .put("ivalue_bought", Userinfo.getData().getCust_hids().get(i).getIvalue_bought())
                            .put("imoney", Userinfo.getData().getCust_hids().get(i).getImoney())
                            .put("vip", Userinfo.getData().getCust_hids().get(i).getVip())
                    );
                }

                editor.putString("customer_id", String.valueOf(Userinfo.getData().getCustomer_id())); //customer_id
                editor.putString("real_username", Userinfo.getData().getUsername()); //username
                editor.putString("com_num", String.valueOf(Userinfo.getData().getCust_hids().size())); //綁定社區戶別數量
                editor.putString("com_array", com_array.toString()); //綁定社區戶別資料

                // Everything from here to first_parking resets guide flags, QR check state and
                // permission flags to defaults, so a new login starts with no leftover state.
                editor.putString("uident", "0"); //會員資格
                editor.putString("username", rac_login.trim()); //登入username
                // "password" and "custpass" both hold the trimmed password typed on the page.
                editor.putString("password", rac_password.trim()); //登入password
                editor.putString("first", "1"); //第一次登入
                editor.putString("dis_operate", "0"); //導覽
                editor.putString("dis_operate2", "0");
                editor.putString("dis_operate3", "0");
                editor.putString("tempstate", "0");
                editor.putString("iname", iname.trim()); //姓名
                editor.putString("mobilepic", "0"); //照片存在

                editor.putString("lasttime", ""); //qrcodecheck
                editor.putString("chkcount", "0");

                editor.putString("custid", custid.trim()); //帳號
                editor.putString("custpass", rac_password.trim()); //密碼
                editor.putString("email", email.trim());
                editor.putString("sex", sex.trim());
                editor.putString("logintype", Userinfo.getData().getLogintype());

                // Every permission flag starts at "0", and its status key (with a "t" suffix)
                // starts empty. The screens that use them fill them in.
                editor.putString("xno1", "0"); //權限
                editor.putString("xno3", "0");
                editor.putString("xno6", "0");
                editor.putString("xno7", "0");
                editor.putString("xno8", "0");
                editor.putString("xno21", "0");
                editor.putString("xno22", "0");
                editor.putString("xno41", "0");
                editor.putString("xno42", "0");
                editor.putString("xno51", "0");
                editor.putString("xno52", "0");
                editor.putString("xno53", "0");
                editor.putString("xno54", "0");
                editor.putString("xno55", "0");
                editor.putString("xno56", "0");
                editor.putString("xno57", "0");
                editor.putString("xno43", "0");
                editor.putString("xno59", "0");
                editor.putString("xno60", "0");
                editor.putString("xno61", "0");

                editor.putString("xno1t", ""); //權限的狀態
                editor.putString("xno3t", "");
                editor.putString("xno6t", "");
                editor.putString("xno7t", "");
                editor.putString("xno8t", "");
                editor.putString("xno21t", "");
                editor.putString("xno22t", "");
                editor.putString("xno41t", "");
                editor.putString("xno42t", "");
                editor.putString("xno51t", "");
                editor.putString("xno52t", "");
                editor.putString("xno53t", "");
                editor.putString("xno54t", "");
                editor.putString("xno55t", "");
                editor.putString("xno56t", "");
                editor.putString("xno57t", "");
                editor.putString("xno59t", "");
                editor.putString("xno60t", "");
                editor.putString("xno61t", "");

                editor.putString("first_parking", "0"); //車位第一次

                // apply updates the in-memory preferences at once, so the contract screen started
                // below already sees these values even though the disk write happens later.
                editor.apply();

                //登入頁到合約頁
                if(Userinfo.getData().getCust_hids().size()>0){
                    Intent intent = new Intent(Myfare_startup_webview.this, Myfare_contract.class);
                    intent.putExtra("iname",iname);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whether or not the screen changed. It replaces every stored token with a single
            // row and copies the "Bearer "-prefixed tokens into MyfareApp's static fields for
            // later requests.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getAuthorizationToken getAuthorizationToken = resident.getDatabase(Myfare_startup_webview.this).getAuthorizationToken();
                    getAuthorizationToken.deleteAll();
                    authorizationTokenEntity listEntity = new authorizationTokenEntity(
                            Token.getToken_type(),
                            Token.getExpires_in(),
                            "Bearer " + Token.getAccess_token(),
                            "Bearer " + Token.getRefresh_token());
                    getAuthorizationToken.insert(listEntity);
                    MyfareApp.access_token = "Bearer " + Token.getAccess_token();
                    MyfareApp.refresh_token = "Bearer " + Token.getRefresh_token();
                }
            }).start();
        }

        @JavascriptInterface
        public void qrCall(){
            // The scanned text comes back through the QR branch of onActivityResult.
            Intent intent = new Intent(Myfare_startup_webview.this, CaptureActivity.class);
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent,QR);
        }

        @JavascriptInterface
        public void picCall(){
            // Starts the camera only if some app can handle the capture intent. An empty target
            // file is created first, and the camera writes the full photo into it.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                photoFile = saveFileName();
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".fileprovider", photoFile);
                    }
                    else
                        photoUri = Uri.fromFile(photoFile);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, CAMERA);
                }
            }
        }

        @JavascriptInterface
        public void picImgCall(){
            // Without storage permission the page's request is ignored and no picker is shown.
            if(CheckPermission.hasStoragePermission(Myfare_startup_webview.this)) {
                Intent getIntent = null;
                // Before KitKat the generic content chooser is used; later versions use the image
                // picker.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    getIntent = new Intent();
                    getIntent.setType("image/*");
                    getIntent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    getIntent = new Intent(Intent.ACTION_PICK);
                    getIntent.setType("image/*");
                }
                startActivityForResult(getIntent, PHOTO);
            }
        }

        @JavascriptInterface
        public void logout(){
            // Called on the bridge thread, so the dialog is built on the UI thread.
            runOnUiThread(() -> ShowDialog());
        }

   }

    /**
     * Requests camera and storage permission together under the location request code. Once all
     * are granted, EasyPermissions calls this method again, and the hasPermissions check then
     * returns early.
     */
    @AfterPermissionGranted(location)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.住戶版部分功能需要用到相機檔案GPS定位權限如果不同意將無法使用部分功能), location, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denials for this screen's startup request show an information dialog. Other request
        // codes either open the app's system settings page, when a permission is permanently
        // denied, or show a five-second toast.
        if (requestCode == location) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage(getString(R.string.您不同意部分授權請求將有部分功能會無法使用))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                })
                .show();
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            new ToastShow().showToast(getString(R.string.抱歉無法啟用本服務),5000,this);
        }
    }

    /**
     * Builds a file URI in the app's external Pictures folder, named with the current millisecond
     * timestamp.
     */
    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg",System.currentTimeMillis());
        return Uri.fromFile(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName));
    }

    /**
     * Names the photo with the time to the second, for example "yyyyMMddHHmmss.jpg". A second
     * capture within the same second reuses the existing file, because createNewFile leaves it in
     * place, and the method returns the File even if creation failed.
     */
    private File saveFileName(){
        File saveDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String timeStamp = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String imageFileName = timeStamp + ".jpg";
        File file = null;
        try{
            file = new File(saveDir + "/" + imageFileName);
            file.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void taskFinish(Boolean result) {
    }

    /**
     * Asks for confirmation before logging out. On yes, it starts FnDeleteToken, clears the
     * preferences and the page's localStorage, stops gpsService if it is running, and restarts
     * this screen with logout set to 1.
     */
    public void ShowDialog() {
        try {
            myAlertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle); //AlertDialog.Builder 建構AlertDialog物件
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.confirm_logout));
            //確認鍵
            myAlertDialog.setPositiveButton(getString(R.string.yes)+ "，"+ getString(R.string.logout), (dialog, which) -> {
                new FnDeleteToken().execute();
                FnToolFile.clearSharedPreferences(Myfare_startup_webview.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v_wb0001.loadUrl("javascript:{ localStorage.clear(); }");
                        //停止定位服務
                        if ( ServiceUtils.isServiceRunning(gpsService.class) ) {
                            Intent serviceIntent = new Intent(Myfare_startup_webview.this, gpsService.class);
                            serviceIntent.setAction("stop");
                            // The service is stopped by sending it the "stop" action through
                            // startService, not by calling stopService.
                            startService(serviceIntent);
                        }
                    }
                });
                //登出頁到登入頁
                Intent intent = new Intent(this, Myfare_startup_webview.class);
                intent.putExtra("logout",1);
                startActivity(intent);
                finish();
            });
            myAlertDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            });
            myAlertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        Bitmap bitmap = null;
        if(requestCode == CAMERA){
            if(resultCode == RESULT_OK){
                // The camera's result intent is not read. The photo is read back from photoFile,
                // and its file path is used for EXIF.
                Uri uri = Uri.fromFile(photoFile);
                ContentResolver cr = getContentResolver();
                //設定壓縮率，將原圖1/2
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each side. For example, a 4000x3000 photo decodes as
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                try (InputStream in = cr.openInputStream(uri)) {
                    //用InputStream將圖片加入
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }catch(IOException e){
                    e.printStackTrace();
                }
                //載入新圖片
                createNewImg(uri.getPath(), bitmap);
            }
        }else if(requestCode == PHOTO){
            if(resultCode == RESULT_OK){
                Uri imgBackUri = data1.getData();
                ContentResolver cr = getContentResolver();
                /* 將Uri路徑給Cursor */
                Cursor cursor = null;
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries the picked image's DATA column only to get a file path for the EXIF
                // orientation. The pixels are decoded from the content URI below. loadInBackground
                // is called directly, so the query runs on the UI thread.
                cursor = new CursorLoader(this, imgBackUri, proj, null, null, null).loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String imgPath = cursor.getString(column_index);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                cursor.close();
                try (InputStream in = cr.openInputStream(imgBackUri)) {
                    //用InputStream將圖片加入
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }catch(IOException e){
                    e.printStackTrace();
                }
                //載入新圖片
                createNewImg(imgPath, bitmap);
            }
        }else if(requestCode == QR) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data1.getExtras();
                // The scanner returns its text in the "result" extra; line breaks are removed
                // before it is passed to getBarcodeStatus in the page.
                String parameter = bundle.getString("result").replace("\n", "").trim();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 以 JSON 字串跳脫掃描結果，避免注入 JavaScript
                        v_wb0001.loadUrl("javascript:{ getBarcodeStatus(" + JSONObject.quote(parameter) + "); }");
                    }
                });
            }
        }
    }

    //圖片旋轉後壓縮
    private void createNewImg(String imgPath, Bitmap bitmap){
        // A failed decode leaves bitmap null, and then nothing is sent to the page.
        if (bitmap == null) return;
        ExifInterface exif = null;
        try {
            exif = imgPath == null ? null : new ExifInterface(imgPath);
            int angle = 0;
            //判斷手機旋轉角度
            switch (exif == null ? 0 : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
            //設置圖片要旋轉的角度
            Matrix mat = new Matrix();

            //取得原始圖片的長、寬
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            mat.setRotate(angle);

            //建立新的圖片
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, true);

            // Encodes at JPEG quality 90, then 80, and so on down to 10, stopping at the first
            // string under 1,000,000 characters (about 750,000 bytes). At most nine passes run,
            // and the quality-10 string is sent even if it is still larger.
            int reduce = 100;
            do {
                //重複縮小到1MB圖的大小
                if ((reduce - 10) <= 0)
                    reduce = 20;
                reduce -= 10;

                strbase = getBitmapStrBase64(resizedBitmap, reduce);
            } while (strbase.length() >= 1000000 && reduce > 10);

            // Base64 with NO_WRAP contains no quotes or line breaks, so it fits in a single-quoted
            // script literal. The page reads it as pic1 through its picBack function.
            runOnUiThread(() -> v_wb0001.loadUrl("javascript:{var pic1 ='" + strbase + "';picBack();}"));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //將圖片縮小轉為base64的格式
    private String getBitmapStrBase64(Bitmap bmp, int reduce) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//重新byte
        bmp.compress(Bitmap.CompressFormat.JPEG, reduce, bos);//設定壓縮格式

        byte[] bb = bos.toByteArray(); //取出byte值
        return Base64.encodeToString(bb, Base64.NO_WRAP);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // After a logout restart, back also destroys the WebView and finishes any open
         // MyfareActivity. In every case the default handling follows, which closes this screen
         // for the back key.
         if (keyCode == KeyEvent.KEYCODE_BACK && logout == 1 ) {
             v_wb0001.destroy();
             if (MyfareActivity.getInstance() != null) MyfareActivity.getInstance().finish(); // no menu yet: a resident without a household
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so it uses the language saved in a previous run. 0 or a missing
        // key selects "zh-hant"; any other value selects "en".
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, newBase.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }
}
