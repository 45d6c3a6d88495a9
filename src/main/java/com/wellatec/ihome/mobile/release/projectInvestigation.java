package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolCalendarAPP;
import tool.FnToolFile;
import tool.FnToolString;
import tool.HTTPDownload;
import tool.userinfoThread;

public class projectInvestigation extends BaseActivity {
    private String url = "https://portal.residence.example/";           //負責網址
    SharedPreferences settings;

    private String real_username ="";     //會員名稱
    private String email="";              //會員Email
    private String sex="";                //會員性別
    private String comid="";              //戶別_comid
    private String company_id="";         //戶別_company_id
    private String iintid="";             //戶別_iintid
    private String phone="";              //戶別_custid
    private String cname="";              //戶別_cname
    private String hid="";                //戶別_hid
    private String iname="";              //戶別_iname
    private String page="";
    private String language = "";

    KProgressHUD hud;
    WebView webview;

    private static final int QR = 0x42;
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.myfare_webview2);
        this.progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        //強制直向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //取得SharedPreferences
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        //讀取戶別資訊
        comid = settings.getString("comid", "");                        //targetcomid
        company_id = settings.getString("company_id", "");              //targetcompanyid
        iintid = settings.getString("iintid","");                       //targetiintid
        phone = settings.getString("custid","");                        //phone
        cname = settings.getString("cname","");                         //cname
        hid = settings.getString("hid","");                             //hid
        iname = settings.getString("iname","");                         //iname


        real_username = settings.getString("real_username","");         //會員名稱
        email = settings.getString("email","");                         //會員Email
        sex = settings.getString("sex","1");                            //會員性別

        //區域變數
        TextView title = findViewById(R.id.title);
        ImageView back = findViewById(R.id.back);


        imageView86 = findViewById(R.id.imageView86);
        textView164 = findViewById(R.id.textView164);

        imageView86.setOnClickListener(v -> runOnUiThread(() -> webview.loadUrl("javascript:{ change_search(true) }")));
        textView164.setOnClickListener(v -> runOnUiThread(() -> webview.loadUrl("javascript:{ change_search(true) }")));
        back.setOnClickListener(v -> {
            if (loadurl.contains("index.html") || loadurl.contains("myActivity.html") || loadurl.contains("teach_index.html")){
                finish();
            }else
                webview.loadUrl("javascript: app.goBack();");
        });

        Intent intent = getIntent();

        //接收參數
        try {
            page = intent.getStringExtra("type");
            title.setText(intent.getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        language = settings.getInt("language_type",0)==0?"zh_TW":"en";

        int currentapiVersion = Build.VERSION.SDK_INT;    //紀錄當前 API版本

        webview = findViewById(R.id.webView1);
        webview.loadUrl(url + page);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);

        webview.clearCache(true);

        webview.addJavascriptInterface(new JsObject(),"Android");

        webview.getSettings().setTextZoom(100);

        webview.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    if (link.startsWith(url)) return false;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadurl = url;
                    webview.post(() -> {
                        if (!settings.getString("background_color","").equals("")){
                            webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color","")+"'} theme(); }");
                        }
                        if (url.contains("index.html")){
                            imageView86.setVisibility(View.VISIBLE);
                            textView164.setText("篩選");
                            textView164.setOnClickListener(v -> runOnUiThread(() -> webview.loadUrl("javascript:{ change_search(true) }")));
                            textView164.setVisibility(View.VISIBLE);
                        }else if (url.contains("signUp.html") && url.contains("editMode=1")){
                            textView164.setVisibility(View.VISIBLE);
                            textView164.setText("取消報名");
                            textView164.setOnClickListener(v -> runOnUiThread(() -> webview.loadUrl("javascript:{ app.rejectBtnAction(); }")));
                        }else {
                            imageView86.setVisibility(View.GONE);
                            textView164.setVisibility(View.GONE);
                        }
                    });
                }
            });
        webview.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) progressBar.setVisibility(View.GONE);}});
    }

    class JsObject{

        @JavascriptInterface
        public void back(){
            finish();
        }
        @JavascriptInterface
        public void userinfoRefresh(){new Thread(() -> new userinfoThread(projectInvestigation.this,true,null,"")).start();}

        @JavascriptInterface
        public void checkTheidList(String str,String type){
            String[] strArray = str.split(",");
            String unread = "";
            String key = "";
            int Unread = 0;
            key = type.equals("activity.actinfo")?"activity_actinfo":"activity_actmy";
            unread = type.equals("activity.actinfo")?"actinfo":"actmy";
            Unread = Integer.parseInt(type.equals("activity.actinfo")? settings.getString("actinfo","0"):settings.getString("actmy","0"));
            JSONObject jsonObject = new JSONObject();
            if (FnToolString.isJSON(settings.getString(key,""))) {
                try {
                    jsonObject = new JSONObject(settings.getString(key,""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                jsonObject = new JSONObject();
            }
            Iterator<String> iterator = jsonObject.keys();
            List<String> removekeys = new ArrayList<>();
            while (iterator.hasNext()){
                String theid = iterator.next();
                String json_item = null;
                try {
                    json_item = jsonObject.getString(theid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    json_item = "0";
                }
                for(int i=0;i<strArray.length;i++){
                    if(TextUtils.equals(String.valueOf(strArray[i]),theid)) break;
                    if(i==strArray.length-1){
                        Unread-=Integer.parseInt(json_item);
                        removekeys.add(theid);
                    }
                }
            }
            for (int i=0; i<removekeys.size(); i++) {
                jsonObject.remove(removekeys.get(i));
            }

            SharedPreferences.Editor editor2 = settings.edit();
            editor2.putString(unread,String.valueOf(Unread));
            editor2.putString(key,jsonObject.toString());
            editor2.apply();
        }

        @JavascriptInterface
        public void clearUnread(String theid, String status){
            JSONObject jsonObject = null;
            try {
                if (FnToolString.isJSON(settings.getString("activity_actinfo",""))) {
                    jsonObject = new JSONObject(settings.getString("activity_actinfo",""));
                } else {
                    jsonObject = new JSONObject();
                }
                SharedPreferences.Editor editor2 = settings.edit();
                int Unread = Integer.parseInt(settings.getString("actinfo","0"));
                if (jsonObject.has(theid)){
                    Unread-=Integer.parseInt(jsonObject.getString(theid));
                    jsonObject.remove(theid);
                }
                editor2.putString("actinfo",String.valueOf(Unread));
                editor2.putString("activity_actinfo",jsonObject.toString());
                editor2.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (FnToolString.isJSON(settings.getString("activity_actmy",""))) {
                    jsonObject = new JSONObject(settings.getString("activity_actmy",""));
                } else {
                    jsonObject = new JSONObject();
                }
                SharedPreferences.Editor editor2 = settings.edit();
                int Unread = Integer.parseInt(settings.getString("actmy","0"));
                if (jsonObject.has(theid)){
                    Unread-=Integer.parseInt(jsonObject.getString(theid));
                    jsonObject.remove(theid);
                }
                editor2.putString("actmy",String.valueOf(Unread));
                editor2.putString("activity_actmy",jsonObject.toString());
                editor2.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void savedata(){
            runOnUiThread(() -> {
                List<JSONObject> theidArray = new ArrayList<>();
                try {
                    JSONObject activity_actinfo = FnToolString.isJSON(settings.getString("activity_actinfo",""))?new JSONObject(Objects.requireNonNull(settings.getString("activity_actinfo",""))):new JSONObject();
                    JSONObject activity_actmy = FnToolString.isJSON(settings.getString("activity_actmy",""))?new JSONObject(Objects.requireNonNull(settings.getString("activity_actmy",""))):new JSONObject();

                    Iterator<String> iterator = activity_actinfo.keys();
                    String theid;
                    JSONObject data;

                    while (iterator.hasNext()){
                        theid = iterator.next();
                        data = new JSONObject();
                        data.put("theid",theid);
                        data.put("msgtype","activity.actinfo");
                        theidArray.add(data);
                    }
                    Iterator<String> iterator2 = activity_actmy.keys();
                    while (iterator2.hasNext()){
                        theid = iterator2.next();
                        data = new JSONObject();
                        data.put("theid",theid);
                        data.put("msgtype","activity.actmy");
                        theidArray.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webview.loadUrl("javascript:" +
                        "localStorage.setItem('comid', '"+settings.getString("comid", "")+"');" +
                        "localStorage.setItem('space_id', '"+settings.getString("iintid", "")+"');" +
                        "localStorage.setItem('customer_id', '"+settings.getString("custid", "")+"');" +
                        "localStorage.setItem('custid', '"+settings.getString("custid", "")+"');" +
                        "localStorage.setItem('hid','"+settings.getString("hid", "")+"');" +
                        "localStorage.setItem('iname',"+JSONObject.quote(settings.getString("iname", ""))+");" +
                        "localStorage.setItem('real_name',"+JSONObject.quote(settings.getString("iname", ""))+");" +
                        "localStorage.setItem('comname',"+JSONObject.quote(settings.getString("cname", ""))+");" +
                        "localStorage.setItem('email',"+JSONObject.quote(settings.getString("email", ""))+");" +
                        "localStorage.setItem('company_id','"+settings.getString("company_id", "")+"');" +
                        "localStorage.setItem('theidArray','"+theidArray.toString()+"');" +
                        "localStorage.setItem('resident',"+1+");" +
                        "localStorage.setItem('access_token','"+MyfareApp.access_token+"');" +
                        "localStorage.setItem('sex','"+settings.getString("sex", "")+"');" +
                        "changeLanguage(true, '"+language+"');"


                );
            });
        }

        @JavascriptInterface
        public void add_calendar(String data){
            if (CheckPermission.hasCalendarReadPermission(projectInvestigation.this) && CheckPermission.hasCalendarWritePermission(projectInvestigation.this)){
                if (!TextUtils.equals(data,"[]")){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        FnToolCalendarAPP.deleteCalendarEvent(projectInvestigation.this);
                        for (int i=0;i<jsonArray.length();i++){
                            try {
                            JSONObject json_obj = jsonArray.getJSONObject(i);
                            String title = json_obj.getString("title");
                            String desc = json_obj.getString("desc");
                            String[] timeArr = json_obj.getString("time").split(" ");
                            String theid = json_obj.getString("theid");
                            long start, end;
                            String start_date , end_date, date;
                            SimpleDateFormat simpleDateFormat;
                            Date dd;
                            if (timeArr.length>1){
                                start_date = timeArr[0] + " "+timeArr[1].split("-")[0];
                                end_date = timeArr[0] + " "+timeArr[1].split("-")[1];
                                date = "yyyy/MM/dd HH:mm";
                                simpleDateFormat = new SimpleDateFormat(date, Locale.getDefault());
                                dd = simpleDateFormat.parse(start_date);
                                start = dd.getTime();
                                dd = simpleDateFormat.parse(end_date);
                                end = dd.getTime();
                                FnToolCalendarAPP.addCalendarEvent(projectInvestigation.this,title,desc,start,end,theid);
                            }
                            } catch (JSONException | ParseException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        @JavascriptInterface
        public void del_calendar(String data){
            if (CheckPermission.hasCalendarReadPermission(projectInvestigation.this) && CheckPermission.hasCalendarWritePermission(projectInvestigation.this)){
                if (!TextUtils.equals(data,"[]")){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json_obj = jsonArray.getJSONObject(i);
                            json_obj.getString("title");
                            json_obj.getString("desc");
                            String[] timeArr = json_obj.getString("time").split(" ");
                            String theid = json_obj.getString("theid");
                            if (timeArr.length>1){
                                FnToolCalendarAPP.deleteCalendarEvent(projectInvestigation.this, theid);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @JavascriptInterface
        public void download(String url,String fileName,String time){
            if (!isInDownloadFolder(fileName)) {
                return;
            }
            runOnUiThread(()-> {
                if (hud == null || !hud.isShowing()){
                    hud = KProgressHUD.create(projectInvestigation.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .setLabel("LOADING")
                            .setSize(125, 125)
                            .show();
                }
            });
            HTTPDownload httpDownload = new HTTPDownload();
            int result = httpDownload.downFile_WithOut(url,"/Download/",fileName,"");
            if (result != -1) {
                String filepath="/Download/";
                File file = new File(Environment.getExternalStorageDirectory()+ filepath+fileName);
                if (file.exists()) {
                    //開啟分享 intent
                    Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(),
                                getPackageName() + ".fileprovider",
                                file));
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    emailIntent.setType(FnToolFile.getMimeType(Environment.getExternalStorageDirectory() + filepath + fileName));
                    List<ResolveInfo> activities = getPackageManager().queryIntentActivities(emailIntent, 0);
                    if(!activities.isEmpty()){
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        for (ResolveInfo resolveInfo : activities) {
                            ActivityInfo info = resolveInfo.activityInfo;
                            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            targetedShareIntent.setPackage(info.packageName);
                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(),
                                        getPackageName() + ".fileprovider",
                                        file));
                            targetedShareIntent.setClassName(info.packageName, info.name);
                            targetedShareIntents.add(targetedShareIntent);
                        }
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "傳送方式");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                        startActivity(chooserIntent);
                    }
                }
            }
            runOnUiThread(()->{
                if (hud != null && hud.isShowing()){
                    hud.dismiss();
                }
            });
        }

        private boolean isInDownloadFolder(String fileName) {
            if (fileName == null || fileName.isEmpty()) {
                return false;
            }
            try {
                File base = new File(Environment.getExternalStorageDirectory() + "/Download/").getCanonicalFile();
                File target = new File(base, fileName).getCanonicalFile();
                return target.getPath().startsWith(base.getPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        @JavascriptInterface
        public void openFile(String url,String filename){
            Intent intent = new Intent();
            intent.setClass(projectInvestigation.this,Myfare_butler_movie_2a4docket.class);
            intent.putExtra("url",url);
            intent.putExtra("title",filename);
            intent.putExtra("desc","");
            intent.putExtra("hide_data",true);
            intent.putExtra("type",true);
            startActivity(intent);
        }
    }
    TextView textView164;
    ImageView imageView86;
    String loadurl = "";
    ProgressBar progressBar;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            if (loadurl.contains("index.html") || loadurl.contains("myActivity.html")|| loadurl.contains("teach_index.html")){
                finish();
            }else
                webview.loadUrl("javascript: app.goBack();");

        }
        return false;
    }
}
