/*
 * Holds process-wide state in static fields: the login tokens, the feature switches and whether
 * any activity is currently in the foreground. onCreate registers lifecycle callbacks that set the
 * foreground flag on every resume and clear it on every pause. It then loads the saved tokens
 * before returning, so the first screen already sees them. Other code reads and writes these
 * statics directly, without locking.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

/**
 * Application: 全域的 token, 功能開關, 以及畫面是否在前景.
 */
public class MyfareApp extends Application {

    // "Bearer ..." 形式; 未登入時為空字串 (不為 null)
    public static String access_token = "";
    /**
     * Also an empty string, not null, when nothing is stored.
     */
    public static String refresh_token = "";

    // 設定頁的功能開關: 多語系, 推播時段設定, 推播開關設定
    public static boolean multiple_language = true;
    public static boolean pushmsg_time_set = true;
    public static boolean fcm_set = true;

    /**
     * Set by the lifecycle callbacks. When one activity opens another, the first one pauses before
     * the second resumes, so the flag is briefly false.
     */
    private static boolean activityVisible = false;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Called for every activity; there is no per-activity tracking, so any resume sets
                // the flag to true.
                activityResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Runs after the callbacks are registered and blocks onCreate until the database read has
        // finished.
        loadToken();
    }

    /**
     * 重新啟動後由資料庫取回登入時存下的 token (getAll 的第一筆, 即最新一筆); 沒有時為空字串.
     * Room 不可在主執行緒查詢, 所以在背景執行緒讀取並等它完成, 之後的畫面都拿得到 token.
     */
    private void loadToken() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<authorizationTokenEntity> tokens = resident.getDatabase(MyfareApp.this).getAuthorizationToken().getAll();
                    // An empty table gives a null token, so both tokens become empty strings.
                    authorizationTokenEntity token = tokens.isEmpty() ? null : tokens.get(0);
                    access_token = token == null || token.getAccess_token() == null ? "" : token.getAccess_token();
                    refresh_token = token == null || token.getRefresh_token() == null ? "" : token.getRefresh_token();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; in this case the tokens may not be loaded yet when
            // onCreate continues.
            Thread.currentThread().interrupt();
        }
    }
}
