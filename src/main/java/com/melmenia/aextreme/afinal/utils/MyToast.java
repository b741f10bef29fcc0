/*
 * Shows a short toast from any thread. It uses the application context, so the toast does not
 * depend on the caller's activity.
 */
package com.melmenia.aextreme.afinal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread calls.
 */
public class MyToast {

    public static void show(Context context, final String text) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread, this posts a second call of show to the main looper. That call
            // then takes the direct branch.
            new Handler(Looper.getMainLooper()).post(() -> show(app, text));
        }
    }
}
