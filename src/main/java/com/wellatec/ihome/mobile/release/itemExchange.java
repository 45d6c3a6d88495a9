/*
 * Hosts a laundry web page from the service in a portrait WebView and connects it to the app. At
 * start the household values are read from preferences, the item's unread count is cleared and the
 * launcher badge is recomputed. The page path is chosen from the intent's type and barcode extras.
 * The page calls back through the JsObject registered as Android: savedata copies the household
 * values into its localStorage and calls main(), picCall opens the camera, and share opens a share
 * chooser. A photo taken this way comes back through onActivityResult, where it is downscaled,
 * turned upright from its EXIF orientation and handed to the page as a base64 data URL.
 */
package com.wellatec.ihome.mobile.release;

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

public class itemExchange extends BaseActivity {
    /**
     * This is both the base for the loaded page and the host that savedata checks. It ends in a
     * slash, so the path appended in onCreate starts without one.
     */
    private String url = "https://service.example/";
    /**
     * Filled from preferences in onCreate and later written into the page's localStorage by
     * savedata. count holds the stored xno3 value.
     */
    private String comid="", iintid="", phone="", cname="", hid="", iname="",page="",count="",language = "";
    /**
     * Request code that links startActivityForResult in picCall to the check in onActivityResult.
     */
    private static final int CAMERA = 66  ;    // user-defined

    WebView webview;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.main_web);
        
        
        // 給畫面橫豎屏方向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Every value defaults to an empty string when missing, except xno3, which defaults to "0"
        // so the parse below gets a number.
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        phone = settings.getString("custid", "");
        cname = settings.getString("cname", "");
        hid = settings.getString("hid", "");
        iname = settings.getString("iname", "");
        count = settings.getString("xno3", "0");
        int i = settings.getInt("language_type", 0);
        // language_type 0 maps to zh_TW and any other value maps to en.
        language = i == 0 ? "zh_TW" : "en";


        Intent intent = getIntent();
        try {
            page = intent.getStringExtra("type");

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("unreaditem", "0");
            
            // The put of "0" above has not been applied yet, so this getString still reads the old
            // unreaditem. Example: with xno3 "5" and unreaditem "2", xno3 becomes "3" and
            // unreaditem becomes "0".
            editor.putString("xno3",String.valueOf(Integer.parseInt(count)- Integer.parseInt(settings.getString("unreaditem","0"))));
            editor.apply();
            // This runs after apply, whose in-memory update is immediate, so the badge total
            // already sees the new xno3.
            FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
        } catch (Exception e) {
            // A non-numeric count or unreaditem throws before apply, so the badge is not updated.
            // page still keeps the value read before the failure.
            e.printStackTrace();
        }


        // Default list page, used when type is null, empty or matches no case below.
        String parameter  = "/reservation_forward_list.html";


        if (page != null && !page.equals("")) {
            switch (page) {
                case "已交託":
                    // Only this case sends status=1. The barcode is percent-encoded so characters
                    // like & or # can't end the query early; for example A&B becomes A%26B.
                    parameter = "/reservation_barcode.html?barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=1";
                    break;

                case "未領取":
                    parameter = "/reservation_barcode.html?barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=0";
                    break;

                // These two values share the finish page.
                case "已領取":
                case "已轉交":
                    parameter = "/reservation_finish.html?barcode=" + Uri.encode(intent.getStringExtra("barcode")) + "&status=0";
                    break;
            }
        }

        int sdk = Build.VERSION.SDK_INT;
        webview = (WebView) findViewById(R.id.webView);
        // The chosen path goes after the Laundry segment, for example ending in
        // /Laundry/reservation_forward_list.html by default.
        webview.loadUrl(url + "myfare_resident/Laundry" + parameter);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Pages loaded from file URLs can't read other file URLs or any other origin.
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Passing true also removes the disk cache files, not only the in-memory cache.
        webview.clearCache(true);
        // Exposes JsObject to page scripts as window.Android; only its @JavascriptInterface
        // methods can be called.
        webview.addJavascriptInterface(new JsObject(), "Android");
        // Fixing text zoom at 100 keeps the system font scale from resizing the page text.
        webview.getSettings().setTextZoom(100);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After each page load, a stored background_color is applied to the first element
                // with class navbar. JSONObject.quote makes the value a quoted, escaped JS string
                // literal, so quotes or backslashes in it stay inside the string.
                webview.post(new Runnable(){
                    @Override public void run(){
                        if(!settings.getString("background_color","").equals("")) {
                            webview.loadUrl("javascript:{ " + "function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = " + JSONObject.quote(settings.getString("background_color", "")) + "} theme(); }");
                        }
                    }
                });
            }
        });
    }

    /**
     * The WebView calls these methods on its own background thread, not the main thread, which is
     * why savedata moves to the UI thread before it touches webview.
     */
    class JsObject {
        @JavascriptInterface
        public void savedata() {
            // If the WebView has no URL, String.valueOf gives "null", which parses with no host,
            // so the check fails and nothing is written.
            itemExchange.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only this screen's own site gets the household's data.
                    if (!Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(webview.getUrl())).getHost())) return;
                    // Each value is quoted because it is spliced into script source. zenyoritem is
                    // always the literal item, and main() runs only after every key has been
                    // written.
                    webview.loadUrl("javascript:localStorage.setItem('comid', " + JSONObject.quote(comid) + ");localStorage.setItem('iintid'," + JSONObject.quote(iintid) + ");localStorage.setItem('phone', " + JSONObject.quote(phone) + ");localStorage.setItem('hid'," + JSONObject.quote(hid) + ");localStorage.setItem('iname',"+JSONObject.quote(iname)+");localStorage.setItem('zenyoritem','item');localStorage.setItem('comname',"+JSONObject.quote(cname)+");main();");
                }
            });
        }

        @JavascriptInterface
        public void back() {
            // Lets the page's own back control close this activity.
            finish();

        }

        @JavascriptInterface
        public void picCall() {//打開相機
            // Camera and storage permission must both be granted already; otherwise the call does
            // nothing and the page gets no answer.
            if (CheckPermission.hasCameraPermission(itemExchange.this) && CheckPermission.hasStoragePermission(itemExchange.this)) {
                //調用相機
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is fixed, so each photo replaces the last one, and
                // onActivityResult reads the same path back.
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                String authority = getPackageName() + ".fileprovider";
                // The authority is the package name plus .fileprovider and has to match the app's
                // declared provider. The content URI lets the camera app write into the file.
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), authority, file);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA);

            }
        }

        @JavascriptInterface
        public void share(String ss) {//打開分享
            // Hands the page's text straight to shareText.
            shareText(ss);

        }
    }

    public void shareText(String description) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, description);
        // Sends the text as text/plain through a chooser titled Sharing Option, so the user picks
        // the target app.
        startActivity(Intent.createChooser(share, "Sharing Option"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CAMERA is handled; a cancelled capture leaves the page
        // unchanged.
        if (requestCode == CAMERA && resultCode == RESULT_OK) {//拍照
            File file22 = new File(Environment.getExternalStorageDirectory(), "image.jpg");
            Uri fileUri = Uri.fromFile(file22);
            Bitmap bitmap = null;
            ContentResolver cr = this.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, leaving a quarter of the pixels: a 4000x3000 photo
            // decodes to 2000x1500, which keeps the base64 sent to the page smaller.
            options.inSampleSize = 2;
            try (InputStream in = cr.openInputStream(fileUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed open or decode leaves bitmap null, and createNewImg then returns without
            // calling the page.
            createNewImg(fileUri.getPath(), bitmap);

        }
    }

    private void createNewImg(String file22, Bitmap bitmap) {//旋轉相機圖檔問題
        if (bitmap == null) return;
        try {
            // EXIF is read from the file on disk, because the decoded bitmap carries no
            // orientation tag.
            ExifInterface exif = new ExifInterface(file22);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int rotate = 0;
            // Only the three plain rotations are handled. Flipped, transposed or undefined
            // orientations keep rotate at 0, and the image is copied unchanged.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            Matrix matrix = new Matrix();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            matrix.setRotate(rotate);
            // A 90 or 270 rotation swaps the sides, so the 2000x1500 bitmap becomes 1500x2000;
            // passing true smooths the result.
            Bitmap currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            final String strbase = getBitmapStrBase64(currentBitmap);

            // loadUrl has to run on the UI thread. The script sets pic1 to a JPEG data URL and
            // then calls picBack().
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:{" + "var pic1 ='data:image/jpeg;base64," + strbase + "';picBack(); }");
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 70. NO_WRAP adds no line breaks, because a newline inside the
        // single-quoted JS literal would end the script with a syntax error.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        return android.util.Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

    }

}
