/*
 * Hosts the community library web page in a WebView and connects it to the household data stored
 * by the app. onCreate reads identifiers, the unread library count and the language setting from
 * the "MYFARE_MOBILE" preferences into fields. It then loads the page named by the "type" extra
 * under the portal base URL. The page calls back through the JsObject bridge, exposed as
 * "Android". Its calls work as follows: savedata copies the cached fields into the page's
 * localStorage, qrCall starts a scan whose result onActivityResult hands to the page's
 * bookingAlert, cleanUnread resets the stored counter, and back closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class library extends BaseActivity {
    WebView webview;
    SharedPreferences settings;
    ProgressBar progressBar;
    private String url = "https://portal.example/";
    private String comid = "";// 社區代號
    private String company_id = "";
    private String iintid = "";
    private String phone = "";
    private String cname = "";
    private String hid = "";
    private String iname = "";
    private String page = "";
    private String language = "";
    /**
     * Unread library count, kept as a string with "0" as default; savedata reads it again from
     * preferences because cleanUnread may have changed the stored value since creation.
     */
    private String library_2 = "0";
    /**
     * Request code for the scanner; onActivityResult uses it to pick out the scan result from any
     * other result.
     */
    private static final int QR = 0x0042;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        //強制轉換為豎屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        settings = getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
        comid = settings.getString("comid", "");
        company_id = settings.getString("company_id", "");
        iintid = settings.getString("iintid", "");
        phone = settings.getString("custid", "");
        cname = settings.getString("cname", "");
        hid = settings.getString("hid", "");
        iname = settings.getString("iname", "");
        library_2 = settings.getString("library", "0");
        Intent intent = getIntent();
        try {
            // getStringExtra gives null when the extra is absent; the isEmpty check below catches
            // both null and "", so with no extra the page loads url +
            // "myfare_resident/library/index.html".
            page = intent.getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(page)) {
            page = "/index.html";
        }
        // A language_type of 0 maps to "zh_TW", and every other value maps to "en"; the code is
        // passed to the page's changeLanguage in savedata.
        int lang = settings.getInt("language_type", 0);

        if (lang == 0) {
            language = "zh_TW";
        } else {
            language = "en";
        }

        webview = (WebView) findViewById(R.id.webView1);
        webview.loadUrl(url + "myfare_resident/library" + page);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.clearCache(true);
        // The bridge methods are called on a WebView background thread, which is why savedata does
        // its WebView work inside runOnUiThread.
        webview.addJavascriptInterface(new JsObject(), "Android");
        webview.getSettings().setTextZoom(100);
        // The client is chosen once at creation. With a stored background colour, each finished
        // page load injects a script that paints the first 'navbar' element. Otherwise
        // shouldOverrideUrlLoading returns false, so links keep loading in this WebView.
        if (!settings.getString("background_color", "").equals("")) {
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webview.post(new Runnable() {

                        @Override

                        public void run() {
                            // The colour is read again when the page finishes, so a colour changed
                            // after creation is used, and a cleared one injects nothing.
                            if (!settings.getString("background_color", "").equals("")) {
                                // The colour string is placed inside single quotes in the script,
                                // and the script expects the page to contain at least one element
                                // with class navbar.
                                webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                            }
                        }
                    });
                }
            });
        } else
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //return false，讓WebView自行載入url
                return false;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           progressBar.setProgress(newProgress);
                                           // The bar is hidden once progress reaches 100, and
                                           // nothing in this class makes it visible again for
                                           // later loads.
                                           if (newProgress == 100) {
                                               progressBar.setVisibility(View.GONE);
                                           }
                                       }


                                       @Override
                                       public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                           WebView newWebView = new WebView(library.this);

                                           WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                           transport.setWebView(newWebView);
                                           resultMsg.sendToTarget();

                                           return true;
                                       }
                                   }
        );

    }


    class JsObject {

        @JavascriptInterface
        public void savedata() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only this screen's own site gets the household's data.
                    if (!Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(webview.getUrl())).getHost())) return;
                    // Each stored value is wrapped by JSONObject.quote into a JavaScript string
                    // literal, so quotes or backslashes in the data stay inside the string.
                    // library_mode is always 'company', and the page must define changeLanguage.
                    webview.loadUrl("javascript:localStorage.setItem('comid', " + JSONObject.quote(comid) + ");localStorage.setItem('company_id', " + JSONObject.quote(company_id) + ");localStorage.setItem('iintid'," + JSONObject.quote(iintid) + ");localStorage.setItem('custid', " + JSONObject.quote(phone) + ");localStorage.setItem('hid'," + JSONObject.quote(hid) + ");localStorage.setItem('iname'," + JSONObject.quote(iname) + ");localStorage.setItem('comname'," + JSONObject.quote(cname) + ");localStorage.setItem('library_mode','company');changeLanguage(true,'" + language + "');");
                    library_2 = settings.getString("library", "0");
                    // The count is parsed only when FnToolString.isNumeric accepts it. For
                    // example, "3" leads to show_push('library-notify', '3'), while "0" or a
                    // non-numeric value leads to show_push('library-notify') with no count.
                    if (FnToolString.isNumeric(library_2) && Integer.parseInt(library_2) > 0) {

                        webview.loadUrl("javascript:show_push('library-notify', '" + library_2 + "');");
                    } else {
                        webview.loadUrl("javascript:show_push('library-notify');");
                    }
                }
            });

        }


        @JavascriptInterface
        public void back() {
            // Closes this activity and returns to the screen that opened it.
            finish();
        }

        @JavascriptInterface
        public void qrCall() {
            Intent it = new Intent(getApplicationContext(), CaptureActivity.class);
            // These extras tell CaptureActivity to scan in QR mode and mark the request as coming
            // from the library page.
            it.putExtra("SCAN_MODE", "QR_CODE_MODE");
            it.putExtra("library_type", true);
            // The result comes back to onActivityResult under the QR request code.
            startActivityForResult(it, QR);
        }

        @JavascriptInterface
        public void cleanUnread() {
            SharedPreferences.Editor ed = settings.edit();
            // Resets the count to "0" and "library_ob" to an empty JSON object. apply writes in
            // the background, and the library_2 field is left as it is until savedata reads it
            // again.
            ed.putString("library", "0");
            ed.putString("library_ob", "{}");
            ed.apply();
        }
        

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 這裡的 requestCode 即剛纔 startActivityForResult 傳遞的 requestCode
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a scan for this request that ended with RESULT_OK reaches the page; a cancelled
        // scan is ignored.
        if (requestCode == QR) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                // The "result" string is quoted as a JavaScript literal before it is passed to
                // bookingAlert.
                String re = bundle.getString("result");
                String type = bundle.getString("type");
                // 掃描結果以 JS 字串常值傳入，避免注入
                webview.loadUrl("javascript: bookingAlert(" + JSONObject.quote(re) + ");");

            }
        }
    }
}
