package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application: 全域的 token, 功能開關, 以及畫面是否在前景.
 */
public class MyfareApp extends Application {

    // "Bearer ..." 形式; 未登入時為空字串 (不為 null)
    public static String access_token = "";
    public static String refresh_token = "";

    // 設定頁的功能開關: 多語系, 推播時段設定, 推播開關設定
    public static boolean multiple_language = true;
    public static boolean pushmsg_time_set = true;
    public static boolean fcm_set = true;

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
    }
}
