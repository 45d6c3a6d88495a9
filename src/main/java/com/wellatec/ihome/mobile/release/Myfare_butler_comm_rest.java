/*
 * Hosts a resident hall web page in a WebView and links it to the app through a JavaScript bridge
 * named Android. Setup reads the household identifiers and a theme colour from the MYFARE_MOBILE
 * preferences. When the page calls Start, those identifiers are written into the page's
 * localStorage. The page can ask for a QR scan through qrcall; the result comes back in
 * onActivityResult and is handed to the page's qrback function. Leaving, whether by the bridge or
 * by the back key, opens MyfareActivity and finishes this screen.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zxing.activity.CaptureActivity;

import tool.BaseActivity;

public class Myfare_butler_comm_rest extends BaseActivity {
    private WebView v_wb0001;
    private String url = "https://portal.resident-app.example/myfare_resident/hall/index.html";
    /**
     * Household values are filled in by setupComponentView and later copied into the page by
     * Start; each is an empty string when its key is absent.
     */
    private String comid, iintid, iextid, hid, custid, iname;
    private String language="";
    ProgressBar progressBar;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        setupComponentView();
    }

    private void setupComponentView() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        iextid = settings.getString("iextid", "");
        hid = settings.getString("hid", "");
        custid = settings.getString("custid", "");
        iname = settings.getString("iname", "");
        // A language_type of 0, which is also the default when the key is unset, selects zh_TW;
        // any other value selects en.
        if(settings.getInt("language_type",0)==0){
            language="zh_TW";
        }
        else
        {
            language="en";
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        v_wb0001 = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = v_wb0001.getSettings();
        //設置能夠支援javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        //清除快取
        v_wb0001.clearCache(true);
        // Page scripts reach the annotated methods of JsObject as window.Android, for example
        // Android.qrcall().
        v_wb0001.addJavascriptInterface(new JsObject(), "Android");
        v_wb0001.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                }
            }
        });
        v_wb0001.loadUrl(url);
        v_wb0001.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The theme script runs after every finished page load and recolours the first
                // element with class navbar; it is skipped while no background_color is saved.
                v_wb0001.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!settings.getString("background_color", "").equals(""))
                        {
                            v_wb0001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '"+settings.getString("background_color","")+"'} theme(); }");
                        }
                    }
                });

            }

        });
        int currentapiVersion = Build.VERSION.SDK_INT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("TagDrawqrcode", "scanResult111"+requestCode);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        String username = settings.getString("username", "");
        String comid = settings.getString("comid", "");
        /**
         * 處理二維碼掃描結果
         */
        if (requestCode == 3) {
            // Request code 3 is the one qrcall uses for CaptureActivity, so only scanner results
            // reach this branch.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle!=null) {
                    try {

                        String scanResult = bundle.getString("result");
                        // The scan text is split on commas, and fields 0, 1, 2 and 4 go to the
                        // page's qrback while field 3 is skipped; for a,b,c,d,e the page receives
                        // qrback('a','b','c','e'). A missing result, or fewer than five fields,
                        // throws, and the catch below only logs it.
                        String[] result = scanResult.split(",");
                        Log.e("TagDrawqrcode", "scanResult=" + scanResult);
                        Log.e("TagDrawqrcode", "qrback(" + result[0] + "," + result[1] + "," + result[2] + "','" + result[4] + ")");
                        v_wb0001.loadUrl("javascript:{qrback('" + escapeJs(result[0]) + "','" + escapeJs(result[1]) + "','" + escapeJs(result[2]) + "','" + escapeJs(result[4]) + "');}");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    // 轉義掃描內容，使其可安全放入 javascript: URL 的單引號字串中
    private static String escapeJs(String value) {
        // Percent signs are encoded first because a javascript: URL is percent-decoded before it
        // runs, so %27 would otherwise turn into a quote. Backslashes are doubled before quotes
        // are escaped, so the backslash added to each quote is not doubled again; for example,
        // it's becomes it\'s.
        return value.replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 注解允许 JS 调用java 中的方法
     */
    class JsObject {
        /**
         * Bridge calls arrive off the main thread; this one opens MyfareActivity and finishes the
         * current screen.
         */
        @JavascriptInterface
        public void backtolifebutler() {
            Intent intent = new Intent(Myfare_butler_comm_rest.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void ajaxStart() {
        }

        @JavascriptInterface
        public void ajaxStop() {
        }

        /**
         * WebView calls must run on the UI thread, but bridge methods run on a WebView background
         * thread, so the work is posted to the view.
         */
        @JavascriptInterface
        public void Start() {
            v_wb0001.post(new Runnable() {
                @Override
                public void run() {
                    // Only this screen's own site gets the household's data.
                    if (!Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(v_wb0001.getUrl())).getHost())) return;
                    // The six values become localStorage keys, with iname stored as nickname, and
                    // each is escaped for its single-quoted string. The page's getlist function is
                    // then called, so it must exist on the loaded page.
                    v_wb0001.loadUrl("javascript:{localStorage.setItem('comid', '" + escapeJs(comid) + "');localStorage.setItem('iintid', '" + escapeJs(iintid) + "');localStorage.setItem('iextid', '" + escapeJs(iextid) + "');localStorage.setItem('hid', '" + escapeJs(hid) + "');localStorage.setItem('custid', '" + escapeJs(custid) + "');localStorage.setItem('nickname', '" + escapeJs(iname) + "');getlist();}");
                }
            });
        }

        @JavascriptInterface
        public void qrcall() {
            Intent intent = new Intent(Myfare_butler_comm_rest.this, CaptureActivity.class);
            startActivityForResult(intent, 3);

        }
    }

    /**
     * Back opens MyfareActivity and closes this screen instead of stepping back through the web
     * history; every key returns false, reporting it as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MyfareActivity.class);
                startActivity(intent);
                finish();
                break;

        }
        return false;
    }
}
