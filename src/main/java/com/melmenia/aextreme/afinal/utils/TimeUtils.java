/*
 * Parses the text MyUtil.getDateTime writes back into epoch milliseconds, read in the device's
 * default time zone.
 */
package com.melmenia.aextreme.afinal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /** Parses "yyyy-MM-dd HH:mm:ss"; -1 when time is null or in another format. */
    public static long string2Milliseconds(String time) {
        if (time == null) {
            return -1;
        }
        try {
            // A fresh formatter per call, since SimpleDateFormat is not thread-safe. Text after a
            // parsed prefix is ignored rather than rejected.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }
}
