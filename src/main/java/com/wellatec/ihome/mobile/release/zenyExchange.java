/*
 * Hosts a laundry reservation web page in a WebView and links it to native features through a
 * JavaScript object named Android. onCreate reads household fields from shared preferences, resets
 * the zeny unread counter and app badge, and picks the start URL from an optional type extra and a
 * barcode. The page calls savedata to receive household fields in localStorage, picCall to take a
 * photo, share to send text and back to close. A photo goes from the camera into a fixed external
 * file, comes back through onActivityResult, and is rotated, JPEG-compressed and Base64-encoded
 * before being handed to the page's picBack function.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolString;

public class zenyExchange extends BaseActivity {
    WebView webview;
    /**
     * Default start page, kept when no type extra is given or the type matches no known status;
     * savedata also compares against this host.
     */
    private String url = "https://portal.example/myfare_resident/Laundry/reservation_forward_list.html?which=1";
    private static final  int QR = 33;
    private static final int CAMERA = 66;
    private static final int PHOTO = 99;
    private String comid = "",iintid = "",phone = "",cname = "",hid = "",iname = "",page = "",count = "",language = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_web);
        // 設置成直向畫面，禁止橫向顯示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        phone = settings.getString("custid", "");
        cname = settings.getString("cname", "");
        hid = settings.getString("hid", "");
        iname = settings.getString("iname", "");
        // Total unread count across features, read as a string and parsed below, so a non-numeric
        // value skips the counter update.
        count = settings.getString("xno3", "0");//未讀數
        language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en"; //語系判斷

        Intent intent = getIntent();

        try {
            page = intent.getStringExtra("type");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("unreadzeny", "0");
            // settings still returns the stored unreadzeny value here because the editor's "0" is
            // not applied yet. For example, xno3 "5" and unreadzeny "2" give a new xno3 of "3". A
            // parse failure jumps to the catch before apply, so nothing is saved and the badge is
            // not refreshed.
            editor.putString("xno3", String.valueOf(Integer.parseInt(count) - Integer.parseInt(settings.getString("unreadzeny", "0"))));
            editor.apply();
            // The launcher badge is recomputed from all stored unread counters after the zeny
            // count is cleared.
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));

        }catch (Exception e){
            e.printStackTrace();
        }

        // page is assigned before anything in the try can fail, so a counter error still keeps the
        // requested status.
        if (page!= null && !page.equals("")){
            int key = 0;
            // Maps the status label to a key: 1, 3, 0 and 2 for the four known labels, and -1 for
            // any other text, which keeps the default URL.
            switch (page){
                case "未領取":
                    key = 1;
                    break;
                case"已領取":
                    key = 3;
                    break;
                case"已交託":
                    key = 0;
                    break;
                case"已轉交":
                    key = 2;
                    break;
                default:
                    key = -1;
                    break;
            }


                    switch (key){
                        case 0:
                        //已交託
                        url="https://portal.example/myfare_resident/Laundry/reservation_barcode.html?which=1&barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=1";
                        break;
                        case 1:
                        //未領取
                        url="https://portal.example/myfare_resident/Laundry/reservation_barcode.html?which=1&barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=0";
                        break;
                        case 2:
                        case 3:
                        //已領取  已轉交
                        url="https://portal.example/myfare_resident/Laundry/reservation_finish.html?which=1&barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=0";
                        break;

                        default:
                        break;

                    }

        }


        webview = findViewById(R.id.webView);
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.clearCache(true);
        // Methods of JsObject become callable from page scripts as Android.savedata(),
        // Android.picCall() and so on.
        webview.addJavascriptInterface(new JsObject(), "Android");
        // Fixed at 100 percent so the system font-size setting does not rescale the page text.
        webview.getSettings().setTextZoom(100);
        webview.setWebChromeClient(new WebChromeClient(){
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Posted so the theme script runs after the finished-page callback returns. It
                // sets the background of the first element with class navbar to the stored colour,
                // and is skipped when no colour is stored.
                webview.post(new Runnable() {

                    public void run() {
                        System.out.println(settings.getString("background_color", ""));
                        if (!settings.getString("background_color","").equals("")){
                            webview.loadUrl("javascript:{ " +
                                    "function theme(){" +
                                    "document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color","") + "'}" +
                                    " theme(); }");
                        }
                    }

                });
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        } else {

        }

    }

    /**
     * Lets the user pick a target app for the text through the system chooser.
     */
    public void shareText(String value){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, value);
        startActivity(Intent.createChooser(shareIntent, "Sharing Option"));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera return is handled; the image is read from the same external
        // image.jpg that picCall told the camera to write.
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
            ContentResolver contentResolver = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half the width and height, a quarter of the pixels,
            // which keeps the Base64 string passed to the page smaller.
            options.inSampleSize = 2;
            Bitmap bmpimg = null;
            try (InputStream is = contentResolver.openInputStream(uri)) {
                bmpimg = BitmapFactory.decodeStream(is,null ,options );
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed decode or an unreadable file ends here without calling the page.
            if (bmpimg == null) {
                return;
            }
            createNewImg(uri.getPath() , bmpimg);
        }
    }

    /**
     * Reads the EXIF orientation from the file on disk, since the decoded bitmap carries none, and
     * rotates the bitmap upright. For example, ORIENTATION_ROTATE_90 gives a 90-degree rotation,
     * and any other value gives 0. If the EXIF read fails, nothing is sent to the page.
     */
    private void createNewImg(String path , Bitmap bmpimg){
        try {
            //更正所選圖片方向 -- ExifInterface
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            final float degrees =
                    orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                            orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 :
                                    orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 :
                                            0;

            final Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bmpimg = Bitmap.createBitmap(bmpimg, 0, 0, bmpimg.getWidth(), bmpimg.getHeight(), matrix, true);
            final String finalBase64Picture = getBitmapStrBase64(bmpimg);
            // Bridge and result callbacks are not guaranteed to be on the UI thread, and WebView
            // calls must run there.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The page is expected to define picBack, which reads the data URL from pic1.
                    webview.loadUrl("javascript:{var pic1 ='data:image/jpeg;base64,"+ finalBase64Picture+"';picBack();}");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getBitmapStrBase64(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, output);
        byte[] imgBytes = output.toByteArray();
        // NO_WRAP leaves out line breaks so the result can sit inside one JavaScript string
        // literal; quality 70 trades detail for a shorter string.
        return Base64.encodeToString(imgBytes, Base64.NO_WRAP);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread, so
     * methods that touch the WebView post their work with runOnUiThread.
     */
    class JsObject {

        @JavascriptInterface
        public void savedata(){
            runOnUiThread(new Runnable(){
                public void run() {
                    // Only this screen's own site gets the household's data.
                    if (!Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(webview.getUrl())).getHost())) return;
                    // iname goes through JSONObject.quote, which adds the surrounding double
                    // quotes and escapes its contents. The page's main() is called only after all
                    // values are stored, so it can read them.
                    webview.loadUrl("javascript:localStorage.setItem('comid', '"+comid+"');" +
                            "localStorage.setItem('iintid','"+iintid+"');" +
                            "localStorage.setItem('phone', '"+phone+"');" +
                            "localStorage.setItem('hid','"+hid+"');" +
                            "localStorage.setItem('iname',"+JSONObject.quote(iname)+");" +
                            "localStorage.setItem('zenyoritem','zeny');" +
                            "main();");
                }
            });
        }

        @JavascriptInterface
        public void back(){//離開頁面
            // Closing the activity returns to the previous screen; the page has no other way to
            // leave.
            finish();
        }

        @JavascriptInterface
        public void picCall(){//開啟相機拍照
            // Both camera and storage permission must already be granted; if either is missing,
            // the call does nothing and the page gets no reply.
            if (CheckPermission.hasCameraPermission(zenyExchange.this)) {
                if (CheckPermission.hasStoragePermission(zenyExchange.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(),getPackageName()+".fileprovider", file));
                    startActivityForResult(intent, CAMERA);
                }
            }
        }

        @JavascriptInterface
        public void share(String ans) {
            shareText(ans);
        }//分享文字
    }


}
