package com.melmenia.aextreme.afinal.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for one permission and answers through a callback. The answer arrives through
 * BaseActivity.onRequestPermissionsResult, which forwards here.
 */
public class Nammu {

    /** Request codes 0x6E00-0x6EFF, apart from the app's own codes. */
    private static final int FIRST_CODE = 0x6E00;
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int next;

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        int code = FIRST_CODE + (next++ & 0xFF);
        pending.put(code, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
    }

    /** Ignores request codes it did not hand out. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
