// Stands in for the JPush push SDK's JPushInterface. No push service is here: the page
// statistics hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
