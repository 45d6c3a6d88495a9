/*
 * Shows a single web page, given by the "url" extra, in a WebView with JavaScript and DOM storage
 * enabled, titled from the "title" extra. A progress bar follows the load and hides at 100. After
 * each page finishes, a script sets localStorage "isApp" to "1", and pages can call Android.back()
 * to close the screen. When opened with the "fcm" flag, the back arrow and the hardware back key
 * first reopen the questionnaire list, passing on the "company" flag, and then close this screen;
 * otherwise they only close it.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import tool.BaseActivity;

public class MyfareQuestWebview extends BaseActivity {

    WebView webView;
    ImageView back;
    TextView title;
    String url;
    String desc;

    ProgressBar progressBar;

    /**
     * True when the screen was opened with the "fcm" extra; it decides whether closing returns to
     * the questionnaire list.
     */
    boolean fcm=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_movie_2a4docket);

        webView = (WebView)findViewById(R.id.webView);
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout constraintLayout=(ConstraintLayout) findViewById(R.id.constraintLayout2);
        // Applies the stored background color only when one is set; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with at least one extra.
        url = intent.getExtras().getString("url", "");
        desc = intent.getExtras().getString("desc", "");
        title.setText(intent.getStringExtra("title"));
        fcm=intent.getBooleanExtra("fcm",false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        // Registered before loadUrl, so scripts on the first page can already reach the "Android"
        // object.
        webView.addJavascriptInterface(new JsObject(),"Android");
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient(){


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                // The bar is hidden only at exactly 100; below that it stays visible and tracks
                // the value.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);



            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting defers the script until after this callback returns; running a
                // javascript: URL executes it inside the loaded page, so every finished page gets
                // the flag.
                webView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:{localStorage.setItem('isApp','1');}");
                            }
                        }
                );
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fcm){
                    Intent intent = new Intent(MyfareQuestWebview.this,
                            MyfareQuest.class);
                    // Passes on the company flag this screen was opened with, so the list opens in
                    // the same mode.
                    intent.putExtra("company", getIntent().getBooleanExtra("company", false));


                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }

            }
        });
    }


    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (fcm){
                Intent intent = new Intent(MyfareQuestWebview.this,
                        MyfareQuest.class);
                intent.putExtra("company", getIntent().getBooleanExtra("company", false));
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
        // Returns false for every key, including back, so the event is reported as not handled.
        return false;
    }




    /**
     * Page scripts call back() as Android.back(); it closes the screen directly, without the fcm
     * return to the list.
     */
    class JsObject {
        @JavascriptInterface
        public void back() {
            finish();
        }



    }

}
