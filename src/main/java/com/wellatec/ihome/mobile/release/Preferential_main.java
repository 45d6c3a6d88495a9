/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled, exposing a JsObject
 * bridge to the page under the name Android. The page calls savedata to get the saved comid,
 * iintid, custid and iname written into its localStorage, followed by a call to its main function.
 * It calls back to leave. Subclasses override page to load another address, and both the initial
 * load and the host check use it.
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
 * 幸福居家優惠 (推播 bonus_red, gototype 62) 網頁 https://portal.example/myfare_resident/preferential/main.html;
 * Preferential_main1 (bonus_card, gototype 63) 為 main1.html. goback "0" 返回 MyfareActivity.
 */
public class Preferential_main extends BaseActivity {
    WebView webview;
    ProgressBar progressBar;
    String goback;

    /**
     * The single source of the address: onCreate loads it, and savedata compares the current page
     * against it.
     */
    protected String page() {
        return "https://portal.example/myfare_resident/preferential/main.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        goback = getIntent().getStringExtra("goback");
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        webview = findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new JsObject(), "Android");
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webview.loadUrl(page());
    }

    class JsObject {
        /**
         * Bridge methods run on a background thread, so the WebView is only touched inside
         * runOnUiThread.
         */
        @JavascriptInterface
        public void savedata() {
            final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri current = Uri.parse(String.valueOf(webview.getUrl()));
                    Uri home = Uri.parse(page());
                    // Values are injected only when the current page has the same scheme and host
                    // as page(). For example, after navigating to another host, savedata does
                    // nothing.
                    if (!TextUtils.equals(current.getScheme(), home.getScheme())
                            || !TextUtils.equals(current.getHost(), home.getHost())) {
                        return;
                    }
                    // JSONObject.quote turns each value into a quoted, escaped JavaScript string
                    // literal, so quotes in a name stay inside the literal. An empty preference
                    // becomes an empty string literal.
                    webview.loadUrl("javascript:{localStorage.setItem('comid'," + JSONObject.quote(settings.getString("comid", "")) + ");"
                            + "localStorage.setItem('iintid'," + JSONObject.quote(settings.getString("iintid", "")) + ");"
                            + "localStorage.setItem('custid'," + JSONObject.quote(settings.getString("custid", "")) + ");"
                            + "localStorage.setItem('iname'," + JSONObject.quote(settings.getString("iname", "")) + ");main();}");
                }
            });
        }

        @JavascriptInterface
        public void back() {
            goBack();
        }
    }

    void goBack() {
        if (TextUtils.equals(goback, "0")) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns false for every key, including back after goBack has run.
        return false;
    }
}
