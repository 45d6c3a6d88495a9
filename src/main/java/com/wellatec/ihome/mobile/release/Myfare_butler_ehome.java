/*
 * Shows a fixed e-home web page in a WebView with JavaScript and DOM storage enabled, plus a
 * progress bar that hides when loading completes and a bridge named Android whose only call closes
 * the screen. After each page finishes loading, the saved background_color, if there is one, is
 * applied to the first element with class list-group-item.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tool.BaseActivity;

public class Myfare_butler_ehome extends BaseActivity {
    private WebView v_wb0001;
    private String url = "https://portal.resident-app.example/mobile_ehome/index.htm";
    ProgressBar progressBar;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        setupComponentView();
    }


    private void setupComponentView() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        v_wb0001 = (WebView) findViewById(R.id.webView1);
        // These preferences are read again inside the page-finished callback, so a colour saved
        // later takes effect on the next page load.
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        v_wb0001.loadUrl(url);
        WebSettings webSettings = v_wb0001.getSettings();
        //設置能夠支援javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        //清除快取
        v_wb0001.clearCache(true);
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
        v_wb0001.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting places the script on the WebView's UI-thread message queue.
                v_wb0001.post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println( settings.getString("background_color", ""));
                        if(!settings.getString("background_color", "").equals(""))
                        {
                            // The colour text is placed inside a single-quoted CSS value; if no
                            // element has the class, index 0 is undefined and the script fails
                            // inside the page without reaching the app.
                            v_wb0001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('list-group-item')[0].style.backgroundColor = '"+settings.getString("background_color","")+"'} theme(); }");

                        }
                    }
                });

            }

        });
    }

    /**
     * 注解允许 JS 调用java 中的方法
     */
    class JsObject {
        //返回上一頁
        @JavascriptInterface
        public void backtolifebutler() {
            // Closing returns to whichever activity lies beneath this one in the back stack.
            finish();

        }
    }

}
