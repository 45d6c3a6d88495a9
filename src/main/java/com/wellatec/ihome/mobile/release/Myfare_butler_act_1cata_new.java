/*
 * Shows a web page in a WebView and lets the page call back into the app through a bridge named
 * "Android". page() gives the address, which subclasses can override. onCreate loads that address
 * with JavaScript and DOM storage enabled and hides the progress bar once loading reaches 100.
 * Start() writes stored household values into the page's localStorage and then runs the page's
 * getlist(). backtolifebutler() and the back key both go through goBack, which opens
 * MyfareActivity when toMain() is true and then always finishes.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;

/**
 * 社區討論/訊息 (推播 tg_discuss, gototype 108) 網頁
 * https://portal.resident-app.example/myfare_resident/act_1cata/index.html?type=<type>;
 * Myfare_butler_Waithandle 為待辦事項頁. 同 Myfare_butler_comm_rest: Android.Start() 寫入住戶資料後呼叫 getlist(),
 * Android.backtolifebutler() 與返回鍵在 goback "0" 時回 MyfareActivity.
 */
public class Myfare_butler_act_1cata_new extends BaseActivity {
    WebView v_wb0001;
    ProgressBar progressBar;
    /**
     * Taken from the "goback" extra; "0" means return to MyfareActivity when leaving.
     */
    String goback;

    protected String page() {
        String type = getIntent().getStringExtra("type");
        // The type extra is URI-encoded; when it is missing, an empty type is sent.
        return "https://portal.resident-app.example/myfare_resident/act_1cata/index.html?type=" + Uri.encode(type == null ? "" : type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        goback = getIntent().getStringExtra("goback");
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        v_wb0001 = findViewById(R.id.webView1);
        v_wb0001.getSettings().setJavaScriptEnabled(true);
        v_wb0001.getSettings().setDomStorageEnabled(true);
        // The page calls these methods as Android.Start() and Android.backtolifebutler().
        v_wb0001.addJavascriptInterface(new JsObject(), "Android");
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        v_wb0001.setWebViewClient(new WebViewClient());
        v_wb0001.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        v_wb0001.loadUrl(page());
    }

    class JsObject {
        @JavascriptInterface
        public void Start() {
            final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            // Bridge methods run on a WebView background thread, so the WebView calls are posted
            // to the UI thread.
            v_wb0001.post(new Runnable() {
                @Override
                public void run() {
                    // Only this screen's own site gets the household's data.
                    if (!Uri.parse(page()).getHost().equals(Uri.parse(String.valueOf(v_wb0001.getUrl())).getHost())) return;
                    // JSONObject.quote turns each value into an escaped string literal, so a
                    // nickname such as a"b becomes "a\"b" and does not break the script. All
                    // values are stored before getlist() runs.
                    v_wb0001.loadUrl("javascript:{localStorage.setItem('comid'," + JSONObject.quote(settings.getString("comid", "")) + ");"
                            + "localStorage.setItem('iintid'," + JSONObject.quote(settings.getString("iintid", "")) + ");"
                            + "localStorage.setItem('hid'," + JSONObject.quote(settings.getString("hid", "")) + ");"
                            + "localStorage.setItem('custid'," + JSONObject.quote(settings.getString("custid", "")) + ");"
                            + "localStorage.setItem('nickname'," + JSONObject.quote(settings.getString("iname", "")) + ");getlist();}");
                }
            });
        }

        @JavascriptInterface
        public void backtolifebutler() {
            v_wb0001.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }
    }

    protected boolean toMain() {
        // Subclasses can override this to always return to MyfareActivity.
        return TextUtils.equals(goback, "0");
    }

    void goBack() {
        if (toMain()) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns false for every key, including back after goBack has already finished the
        // activity.
        return false;
    }
}
