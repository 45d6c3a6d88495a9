/*
 * Hosts a resident web page in a WebView and bridges it to the app. onCreate chooses the page from
 * the extras, resets one unread counter in preferences and loads the page. The page then calls the
 * JsObject methods, exposed as "Android", to receive the stored account values and language, to
 * open sign-up details, or to close the screen. The back key walks the WebView history before
 * closing the activity.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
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
 * 藝文活動 (共享 share.cultural) 網頁: https://portal.example/myfare_resident/culture + extra type (預設 /index.html);
 * extra parking = true 時為共享停車網頁 (…/myfare_resident/parking + type, 如 /contract.html, /addParking.html).
 * 開啟時清除該頁的未讀 (index: xnoActinfo, myActivity: xnoActmy, 停車: xnoParking).
 * 網頁經 Android.signupInfo(json) 開啟報名資料 ActivityMemberSignupInfo.
 */
public class culture extends BaseActivity {
    WebView webview;
    ProgressBar progressBar;
    SharedPreferences settings;
    /**
     * Base of every page address; savedata also compares the current page's host against this one.
     */
    private String url = "https://portal.example/myfare_resident/";
    private String page = "";
    private String language = "";
    boolean parking = false;

    /** Myfare_td_parking 以停車網頁為預設 */
    protected boolean defaultParking() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        settings = getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        page = intent.getStringExtra("type");
        // The extra wins over defaultParking, so a subclass only changes the page when no parking
        // extra is given.
        parking = intent.getBooleanExtra("parking", defaultParking());
        // A missing or empty type opens /index.html, which also makes the unread step below clear
        // xnoActinfo.
        if (TextUtils.isEmpty(page)) {
            page = "/index.html";
        }
        // language_type 0, which is also the default when unset, means zh_TW; any other value
        // means en.
        language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en";
        SharedPreferences.Editor editor = settings.edit();
        // At most one counter is cleared per visit, and parking takes precedence. For example,
        // type /myActivity.html clears xnoActmy, while a culture page under neither prefix clears
        // none.
        if (parking) {
            editor.putString("xnoParking", "0");
        } else if (page.startsWith("/myActivity")) {
            editor.putString("xnoActmy", "0");
        } else if (page.startsWith("/index")) {
            editor.putString("xnoActinfo", "0");
        }
        // apply writes in the background, so opening the page does not wait on disk.
        editor.apply();

        webview = findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // The page reaches JsObject as window.Android, and only methods marked
        // @JavascriptInterface are callable from script.
        webview.addJavascriptInterface(new JsObject(), "Android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The navbar colour is injected after each page load, only when a background_color
                // preference is stored.
                if (!settings.getString("background_color", "").equals("")) {
                    webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and is not made visible again for later navigations.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webview.loadUrl(url + (parking ? "parking" : "culture") + page);
    }

    class JsObject {
        @JavascriptInterface
        public void savedata() {
            // Interface calls arrive on a WebView background thread, while WebView may only be
            // used on the UI thread, so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri current = Uri.parse(String.valueOf(webview.getUrl()));
                    // The stored values are written only while the current page is https on the
                    // same host as url; otherwise the call does nothing.
                    if (!"https".equals(current.getScheme()) || !Uri.parse(url).getHost().equals(current.getHost())) {
                        return;
                    }
                    // JSONObject.quote turns each preference into a quoted, escaped JavaScript
                    // string literal. Note that comname is filled from the cname preference.
                    // changeLanguage runs last, with the language chosen in onCreate.
                    webview.loadUrl("javascript:{localStorage.setItem('comid'," + JSONObject.quote(settings.getString("comid", "")) + ");"
                            + "localStorage.setItem('company_id'," + JSONObject.quote(settings.getString("company_id", "")) + ");"
                            + "localStorage.setItem('iintid'," + JSONObject.quote(settings.getString("iintid", "")) + ");"
                            + "localStorage.setItem('custid'," + JSONObject.quote(settings.getString("custid", "")) + ");"
                            + "localStorage.setItem('hid'," + JSONObject.quote(settings.getString("hid", "")) + ");"
                            + "localStorage.setItem('iname'," + JSONObject.quote(settings.getString("iname", "")) + ");"
                            + "localStorage.setItem('comname'," + JSONObject.quote(settings.getString("cname", "")) + ");"
                            + "localStorage.setItem('access_token'," + JSONObject.quote(MyfareApp.access_token) + ");"
                            + "changeLanguage(true,'" + language + "');}");
                }
            });
        }

        @JavascriptInterface
        public void signupInfo(String data) {
            Intent intent = new Intent(culture.this, ActivityMemberSignupInfo.class);
            // The string is passed on exactly as the page sent it.
            intent.putExtra("data", data);
            startActivity(intent);
        }

        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and finishes only on the first page. For
        // example, after following two links, the third press closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
        return false;
    }
}
