package tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 時間與日期的共用函式
 */
public class FnToolTime {

    /** 現在時間, 以秒為單位 (可直接加上 token 的 expires_in 秒數) */
    public static long FnNowDate() {
        return System.currentTimeMillis() / 1000;
    }

    /** 以 pattern 格式化 seconds (秒) 所代表的時間 */
    public static String formatData(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** 現在時間 "yyyy-MM-dd HH:mm:ss" */
    public static String FnNowDateTimeForFileName() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** "yyyy-MM-dd" 的星期: "1" (一) ... "7" (日); 無法解析時為 "" */
    public static String dateToWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return "";
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return String.valueOf(day == 0 ? 7 : day);
    }

    /** date2 與 date1 同日或較晚 ("yyyy-MM-dd") 為 true; 任一無法解析為 false */
    public static boolean isDate2Bigger(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return !format.parse(date2).before(format.parse(date1));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** nowTime 在 startTime 與 endTime 之間 (含兩端) */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        return !nowTime.before(startTime) && !nowTime.after(endTime);
    }
}
