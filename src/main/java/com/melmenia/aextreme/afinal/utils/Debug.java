package com.melmenia.aextreme.afinal.utils;

import android.util.Log;

/**
 * Error-level logging of any value, under a fixed tag unless one is given.
 */
public class Debug {

    private static final String TAG = "pdlx";

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
