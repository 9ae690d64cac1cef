/*
 * Formats a Unix timestamp, given in either seconds or milliseconds, as a yyyy-MM-dd date in the
 * default locale.
 */
package com.soldalin.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(long timeStamp){
        return formatDateWithPattern(timeStamp, "yyyy-MM-dd");
    }

    private static String formatDateWithPattern(long timeStamp, String pattern){
        // Values below 1e10 are taken to be seconds; for example 1600000000 becomes 1600000000000
        // ms, while a millisecond value such as 1600000000000 passes unchanged.
        if(timeStamp < 10000000000L){ // 秒级时间戳转换为毫秒
            timeStamp = timeStamp * 1000;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
        } catch (Exception ignored){

        }
        // Reached only if formatting throws, and it returns the value after any scaling to
        // milliseconds.
        return timeStamp + "";
    }

}
