/*
 * Returns true when a non-null string holds any character other than ASCII letters, digits or CJK
 * ideographs U+4E00 to U+9FA5; an empty string also returns true, null returns false.
 */
package com.melmenia.pdlx.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtil {
    public static boolean hasSpecialChars(String str) {
        boolean isFind = false;
        if (str != null) {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]+$");
            Matcher matcher = pattern.matcher(str);
            if (!matcher.find()) {
                isFind = true;
            }
        }
        return isFind;
    }
}
