/*
 * Shows a startup image and then, after a fixed delay, sends the user to the next screen based on
 * values in the app's shared preferences. A background thread reads the stored authorization token
 * and the company startup image, and posts the Glide load back to the UI thread. A delayed
 * runnable picks the next screen: the login web page on first use, the visitor web page when there
 * is no company list, or otherwise a token refresh followed by the family chooser or the main
 * menu. The back key ends the process, and attachBaseContext applies the stored language before
 * the layout is inflated.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import tool.BaseActivity;
import tool.FnAuthorizationToken;
import tool.FnToolTime;

import utils.LanguageUtil;

public class SplashScreen extends BaseActivity {
    private static int SPLASH_TIME_OUT = 2500;
    private ImageView imageView13;
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This is the same preferences file that attachBaseContext reads. Both runnables below
        // capture it, so every routing decision uses the values present when they run.
        final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        imageView13 = (ImageView) findViewById(R.id.imageView13);
        // The database reads run off the UI thread. Each Glide call is posted back with
        // runOnUiThread because into() must run on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final List<authorizationTokenEntity> access = resident.getDatabase(SplashScreen.this).getAuthorizationToken().getAll();

                    // Missing hid, iintid or comid keys are passed as empty strings, so a fresh
                    // install usually gets an empty list here.
                    final List<personalImageEntity> data = resident.getDatabase(SplashScreen.this).personalImageDao()
                            .getData(settings.getString("hid", ""),
                                    settings.getString("iintid", ""),
                                    settings.getString("comid", ""));

                    // When there is no matching row or the row has no startup image URL, the
                    // bundled drawable is shown instead.
                    if (data.size() == 0 || data.get(0).getCompany_image_startup() == null) {
                        SplashScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The query can finish after the activity is gone, for example
                                // when the back key ends it or routing finishes it. Glide.with
                                // rejects a destroyed activity, so the load is skipped.
                                if (isDestroyed()) return;
                                Glide.with(SplashScreen.this)
                                        .load(R.drawable.pujen_start)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView13);
                            }
                        });
                    } else {
                        SplashScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no stored token the remote image is not requested, and the
                                // view keeps whatever the layout gives it.
                                if (access.size() > 0) {
                                    // The first stored access token is sent unchanged as the
                                    // Authorization header of the image request.
                                    GlideUrl imgUri = new GlideUrl(data.get(0).getCompany_image_startup(),
                                            new LazyHeaders.Builder()
                                                    .addHeader("Authorization", access.get(0).getAccess_token())
                                                    .build());
                                    // This branch does not check isDestroyed. Glide.with throws
                                    // IllegalArgumentException for a destroyed activity, so that
                                    // exception is caught and logged here.
                                    try {
                                        Glide.with(SplashScreen.this)
                                                .load(imgUri)
                                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                .into(imageView13);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Runs on the main thread after SPLASH_TIME_OUT (2500 ms) and finishes this activity on
        // each path it takes.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                // flag ends up false when com_array is missing (the default "[]"), is an empty
                // array, or cannot be parsed as JSON.
                Boolean flag = true;
                try {
                    JSONArray jar = new JSONArray(settings.getString("com_array", "[]"));
                    if (jar.length() == 0) {
                        flag = false;
                    }
                } catch (JSONException e) {
                    flag = false;
                }

                // Both IDs count as absent when the key is missing or holds the literal string
                // "null". The login page is then opened with no url extra.
                if (settings.getString("custid", "null").equals("null") && settings.getString("iextid", "null").equals("null")) { //第一次進入APP才會去判斷是否為住戶or群組成員
                    //轉到登入頁面web
                    Intent intent = new Intent(SplashScreen.this, Myfare_startup_webview.class);
                    startActivity(intent);
                    SplashScreen.this.finish();
                } else {
                    // The IDs are set but there is no usable company list, so the visitor page
                    // path is passed as the url extra.
                    if (!flag) {
                        //進入visitor
                        Intent intent = new Intent(SplashScreen.this, Myfare_startup_webview.class);
                        intent.putExtra("url", "/myfare_resident/visitor/index.html");
                        startActivity(intent);
                        SplashScreen.this.finish();
                    } else {
                        // The token table is read on a new thread, and startActivity and finish
                        // are called from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<authorizationTokenEntity> access = resident.getDatabase(getApplicationContext()).getAuthorizationToken().getAll();
                                if (access.size() >= 1) {
                                    try {
                                        //result token is expire
                                        long expire = Long.parseLong(access.get(0).getExpires_in()) + FnToolTime.FnNowDate();
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                                        // Both instants are formatted and parsed through the same
                                        // pattern, so the comparison is only accurate to the
                                        // second.
                                        Date NewDate = dateFormat.parse(FnToolTime.formatData("yyyy-MM-dd HH:mm:ss", expire));
                                        Date nowdate = dateFormat.parse(FnToolTime.FnNowDateTimeForFileName());

                                        // Both branches construct FnAuthorizationToken with true,
                                        // so the comparison does not change what happens.
                                        if (NewDate.before(nowdate)) {//如果 到期日 已過 現在日期  需要刷新Token  進入選單頁
                                            new FnAuthorizationToken(SplashScreen.this, true);
                                        } else {
                                            new FnAuthorizationToken(SplashScreen.this, true);//不論時間都要刷新
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A refresh is requested even when no token row exists.
                                    new FnAuthorizationToken(SplashScreen.this, true);
                                }

                                try {
                                    // The default here is "", which throws JSONException and falls
                                    // through to the menu. For example, a com_array with two
                                    // entries opens changeFamily, and one entry opens
                                    // MyfareActivity.
                                    JSONArray jar = new JSONArray(settings.getString("com_array", ""));
                                    if (jar.length() > 1) {
                                        //選擇家庭(or群組)
                                        Intent intent = new Intent(SplashScreen.this, changeFamily.class);
                                        startActivity(intent);
                                        SplashScreen.this.finish();
                                    } else {
                                        //進入選單
                                        Intent intent = new Intent();
                                        intent.setClass(SplashScreen.this, MyfareActivity.class);
                                        startActivity(intent);
                                        SplashScreen.this.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    //進入選單
                                    Intent intent = new Intent();
                                    intent.setClass(SplashScreen.this, MyfareActivity.class);
                                    startActivity(intent);
                                    SplashScreen.this.finish();
                                }
                            }
                        }).start();

                    }

                }
            }
        };
        // The routing runnable is kept in a field so that onDestroy can cancel it.
        splashHandler.postDelayed(splashRunnable, SPLASH_TIME_OUT);


    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops routing when the activity dies within 2500 ms. Threads that
        // have already started are not stopped.
        splashHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 攔截返回鍵
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process, so for this key super.onKeyDown is never reached.
            Runtime.getRuntime().exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language type 0, which is also the default, selects "zh-hant". Any other value selects
        // "en".
        int languageType = newBase.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).getInt("language_type", 0);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, languageType == 0 ? "zh-hant" : "en"));
    }


}
