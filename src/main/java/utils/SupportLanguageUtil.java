package utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * App 支援的語系: "zh-hant" 正體中文, "en" 英文
 */
public class SupportLanguageUtil {

    public static Locale getSupportLanguage(String lang) {
        if ("zh-hant".equals(lang)) return Locale.TRADITIONAL_CHINESE;
        if ("en".equals(lang)) return Locale.ENGLISH;
        return getSystemPreferredLanguage();
    }

    /** 系統設定的第一語系 (不受 App 內切換影響) */
    public static Locale getSystemPreferredLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        return Resources.getSystem().getConfiguration().locale;
    }
}
