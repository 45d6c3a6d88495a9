/*
 * Shows a fixed portal page in a WebView and links it to the resident data the app has stored.
 * setupComponentView copies preferences into fields and starts the load. It then installs a chrome
 * client for progress and pop-ups, and a view client that routes links and injects theme and
 * language scripts after each page. Page script reaches the app through the global Android: Start
 * pushes the stored identifiers into localStorage and triggers the page's list, and
 * backtolifebutler leaves for Myfare_comm_tao.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_comm_webpublic extends BaseActivity
{
    private WebView v_wb001;
    /**
     * Start page; url_1 is the prefix that decides which links stay inside this WebView.
     */
    private String url="https://portal.resident.example/myfare_resident/pub/reserve_des.html";
    private String url_1="https://portal.resident.example/myfare_resident/pub";
    /**
     * Filled once in setupComponentView and read later by JsObject.Start, so the page sees the
     * values present when the activity was created.
     */
    private String iintid,comid,nickname;
    private String language = "";
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        setupComponentView();
    }

    public void setupComponentView()
    {

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        nickname=settings.getString("iname", "");
        iintid=settings.getString("iintid", "");
        comid=settings.getString("comid", "");
        // language_type 0 maps to zh_TW and any other value to en; the code is passed to the
        // page's changeLanguage after every finished page.
        language=(settings.getInt("language_type", 0)==0)? "zh_TW":"en";


        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        v_wb001 = findViewById(R.id.webView1);
        v_wb001.loadUrl(url);
        v_wb001.getSettings().setJavaScriptEnabled(true);
        v_wb001.getSettings().setDomStorageEnabled(true);
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(false);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(false);
        v_wb001.getSettings().setSupportMultipleWindows(false);
        v_wb001.clearCache(true);
        // Exposes JsObject to page script as the global Android, which is the only route to Start
        // and backtolifebutler.
        v_wb001.addJavascriptInterface(new JsObject(), "Android");

        v_wb001.setWebChromeClient(new WebChromeClient() {
            // New windows are opened in the same WebView
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returns the existing WebView as the target of the requested window, so content
                // meant for a pop-up replaces the current page.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(v_wb001);
                resultMsg.sendToTarget();

                return true;
            }

            //進度條
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar is hidden only when progress reaches 100; a load that stops earlier
                // leaves it visible.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        v_wb001.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Links under url_1 load in place; any other link leaves the app through an
                    // ACTION_VIEW intent.
                    if(url.startsWith(url_1))
                    {
                        Log.d("url_new", url);
                        view.loadUrl(url);
                    }
                    else
                    {
                        Log.d("url_new else", url);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                url.startsWith("http") ? Uri.parse("http://docs.google.com/gview?embedded=true&url="+ Uri.encode(url)) : Uri.parse(url));
                        startActivity(intent);
                    }

                // Returning true for every link means the WebView never navigates by itself; each
                // navigation is the explicit loadUrl or intent above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Scripts are posted to run after the page finishes; the navbar is recoloured only
                // when background_color is set, and the language call waits for document ready,
                // relying on jQuery and changeLanguage being defined by the page.
                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {

                        if(!settings.getString("background_color", "").equals(""))
                        {
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar ')[0].style.backgroundColor = '" +settings.getString("background_color", "")+"'} theme(); }");
                        }
                        v_wb001.loadUrl("javascript:{ $(document).ready(function() { changeLanguage(true,'" +language+ "'); }); }");

                    }
                });

                // Every finished page resets the xno56 preference to "0" before the launcher badge
                // is recomputed from FnTotalOperationUnread, so the new count reflects that reset.
                SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
                editor.putString("xno56", "0");
                editor.apply();
                FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
            }
        });

        int sdk = Build.VERSION.SDK_INT;
    }
    /**
     * Methods marked JavascriptInterface are called off the UI thread, so both methods post their
     * WebView or activity work back to it.
     */
    class JsObject {

        @JavascriptInterface
        public void Start() {

            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns each value into a double-quoted JavaScript string
                    // with quotes and backslashes escaped, so O"Neil becomes "O\"Neil" and an
                    // empty preference becomes ""; getlist runs only after all three items are
                    // stored.
                    v_wb001.loadUrl("javascript:{"+"localStorage.setItem('iintid'," +JSONObject.quote(iintid)+");" +
                            "localStorage.setItem('comid'," +JSONObject.quote(comid)+");" +
                            "localStorage.setItem('nickname'," +JSONObject.quote(nickname)+");" +  "getlist();"+"}");
                }
            });
        }

        @JavascriptInterface
        public void backtolifebutler() {

            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // Opens Myfare_comm_tao and finishes this activity, so Back from there does
                    // not come back here.
                    Intent intent = new Intent(Myfare_comm_webpublic.this, Myfare_comm_tao.class);
                    startActivity(intent);
                    Myfare_comm_webpublic.this.finish();
                }
            });
        }
    }
}
