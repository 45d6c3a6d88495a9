/*
 * Switches the app's resource locale to a given language, with SupportLanguageUtil mapping the
 * code to a Locale. On API 24 and later, attachBaseContext returns a new context made by
 * createConfigurationContext. On older releases it updates the existing resources in place and
 * returns the same context.
 */
package utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Passes lang straight to getSupportLanguage, without the empty check used in
     * createConfigurationResources. Below API 24 the change is applied through
     * updateConfiguration.
     */
    public static void applyLanguage(Context context,String lang) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = SupportLanguageUtil.getSupportLanguage(lang);
        if (Build.VERSION.SDK_INT >= 24){
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            DisplayMetrics dm = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration,dm);
        }
    }

    public static Context attachBaseContext(Context context,String lang) {
        if (Build.VERSION.SDK_INT >= 24) {
            return createConfigurationResources(context,lang);
        } else {
            applyLanguage(context,lang);
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context,String lang) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        // An empty or null lang falls back to the system's preferred language.
        if (TextUtils.isEmpty(lang)) {
            locale = SupportLanguageUtil.getSystemPreferredLanguage();
        } else {
            locale = SupportLanguageUtil.getSupportLanguage(lang);
        }
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

}
