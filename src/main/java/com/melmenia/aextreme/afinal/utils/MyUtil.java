package com.melmenia.aextreme.afinal.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class MyUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNoEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Resident ID number: 15 digits, or 17 digits and a digit or X. */
    public static boolean isIdentity(String s) {
        return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** Letters and digits only. */
    public static boolean isPassword(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowTime() {
        return getDateTime(System.currentTimeMillis());
    }

    /** millis as "yyyy-MM-dd HH:mm:ss", the format TimeUtils.string2Milliseconds parses. */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /** Keeps line breaks out of the field, so Enter never adds a line. */
    public static void clearEnterEditText(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = (source, start, end, dest, dstart, dend) -> {
            String text = source.subSequence(start, end).toString();
            return text.indexOf('\n') < 0 && text.indexOf('\r') < 0 ? null : text.replaceAll("[\r\n]", "");
        };
        editText.setFilters(filters);
    }
}
