/*
 * Shows the shared-portal reservation page in a WebView and feeds it the resident's stored
 * identifiers and access token. setupComponentView loads preferences into fields, starts the page,
 * and installs the same progress, pop-up, link-routing and post-load theme and language handling
 * as the public page. Page script calls Android.Start to receive company, resident, customer and
 * token values in localStorage before its list is built, and Android.backtolifebutler to close the
 * screen. Back also closes the activity instead of stepping through page history.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_comm_webpublic_td extends BaseActivity
{
    private WebView v_wb001;
    private String url="https://portal.resident.example/myfare_resident/share_pub/reserve_des.html";
    /**
     * The trailing slash keeps sibling paths that merely begin with share_pub, such as
     * share_pub_x, out of the in-place set; they open through the intent.
     */
    private String url_1="https://portal.resident.example/myfare_resident/share_pub/";
    /**
     * company_id and custid are read here in addition to the fields the page passes on; all are
     * fixed at creation time.
     */
    private String iintid,comid,nickname,company_id,custid;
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
        custid=settings.getString("custid", "");
        comid=settings.getString("comid", "");
        company_id=settings.getString("company_id", "");
        // language_type 0 gives zh_TW and every other value gives en.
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
        // The bridge object is registered as Android; its methods run on a non-UI thread, hence
        // the post calls inside them.
        v_wb001.addJavascriptInterface(new JsObject(), "Android");

        v_wb001.setWebChromeClient(new WebChromeClient() {
            // New windows are opened in the same WebView
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // The new window reuses this WebView, so pop-up content replaces the current page.
                transport.setWebView(v_wb001);
                resultMsg.sendToTarget();

                return true;
            }

            //進度條
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar disappears only at 100; a load that stops short leaves it showing.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        v_wb001.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith(url_1))
                {
                    Log.d("url_new", url);
                    // Matching links load in place, so they get the same injected scripts when
                    // they finish.
                    view.loadUrl(url);
                }
                else
                {
                    Log.d("url_new else", url);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            url.startsWith("http") ? Uri.parse("http://docs.google.com/gview?embedded=true&url="+ Uri.encode(url)) : Uri.parse(url));
                    startActivity(intent);
                }

                // Always true, so the WebView itself never follows a link.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {

                        // The navbar script is injected only when background_color is non-empty;
                        // the language script is injected after every page and depends on jQuery
                        // and changeLanguage from the page.
                        if(!settings.getString("background_color", "").equals(""))
                        {
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar ')[0].style.backgroundColor = '" +settings.getString("background_color", "")+"'} theme(); }");
                        }
                        v_wb001.loadUrl("javascript:{ $(document).ready(function() { changeLanguage(true,'" +language+ "'); }); }");

                    }
                });

                // Each finished page writes "0" to xno56 and then recalculates the launcher badge
                // count.
                SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
                editor.putString("xno56", "0");
                editor.apply();
                FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
            }
        });

        int sdk = Build.VERSION.SDK_INT;
    }
    class JsObject {

        @JavascriptInterface
        public void Start() {

            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // comid is written as the number 0, not the stored comid, and the token drops
                    // every "Bearer " occurrence, so "Bearer abc123" becomes "abc123" while a
                    // token without the prefix passes unchanged; getlist runs after all items are
                    // set.
                    v_wb001.loadUrl("javascript:{"+
                            "localStorage.setItem('company_id'," +JSONObject.quote(company_id)+");" +
                            "localStorage.setItem('iintid'," +JSONObject.quote(iintid)+");" +
                            "localStorage.setItem('custid'," +JSONObject.quote(custid)+");" +
                            "localStorage.setItem('comid',0);" +
                            "localStorage.setItem('nickname'," +JSONObject.quote(nickname)+");" +
                            "localStorage.setItem('access_token'," +JSONObject.quote(MyfareApp.access_token.replace("Bearer ",""))+");" +
                            "getlist();"+"}");
                }
            });
        }

        @JavascriptInterface
        public void backtolifebutler() {

            v_wb001.post(new Runnable() {
                @Override
                public void run() {

                    // This page only closes itself, returning to whatever activity lies below it.
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {        // The Back button closes the page
        // Back finishes the activity at once rather than navigating back inside the WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Every key, Back included, is reported as unhandled, so the event continues to default
        // handling.
        return false;
    }
}
