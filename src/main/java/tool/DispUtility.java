/*
 * Sets the resources' density back to the device's stable density, so screens ignore the user's
 * display size setting. It does nothing below Android N or when the density already matches.
 */
package tool;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 畫面不隨系統「顯示大小」設定縮放: 使用裝置原本的 density
 */
public class DispUtility {

    public static void disabledDisplayDpiChange(Resources res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        Configuration configuration = res.getConfiguration();
        if (configuration.densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE) return;
        configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        // DENSITY_DEFAULT is 160, so a stable 480 dpi gives density 3.0; scaledDensity still
        // follows the user's font scale.
        metrics.density = DisplayMetrics.DENSITY_DEVICE_STABLE / (float) DisplayMetrics.DENSITY_DEFAULT;
        metrics.scaledDensity = metrics.density * configuration.fontScale;
        res.updateConfiguration(configuration, metrics);
    }
}
