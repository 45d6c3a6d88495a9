/*
 * Finds the one activity the manifest marks as launcher by resolving a MAIN/LAUNCHER intent within
 * the app's package, then builds it. It idles the main looper in 100 ms steps until that activity
 * starts another one. The next activity must be the startup web view screen, which is then built
 * too. Each stage is printed, so a failing run shows how far the start got.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README: bash .ci/run -Dtest=AppStartTest): launches the manifest's MAIN/LAUNCHER activity against
 * the replacement server, lets its start delay pass and prints the screen it reaches. With no identity stored that is
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesLoginScreen() throws Exception {
        // Run before anything is built so Retrofit's callbacks land on the main looper that the
        // loop below idles.
        MyfareActivityTest.retrofitOnMainLooper();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher is expected, since only the first match is used below.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("launcher: " + launcher.getName());

        Activity start = Robolectric.buildActivity(launcher, main).setup().get();
        Intent next = null;
        // At most 100 steps of 100 ms, so up to 10 seconds of looper time for the start delay; the
        // loop ends as soon as an intent appears.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(start).getNextStartedActivity();
        }
        System.out.println("reached: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // If nothing was started, next is null and this line throws instead of failing the
        // comparison.
        assertEquals(Myfare_startup_webview.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(Myfare_startup_webview.class, next).setup().get();
        System.out.println("screen shown: " + login.getClass().getName());
    }
}
