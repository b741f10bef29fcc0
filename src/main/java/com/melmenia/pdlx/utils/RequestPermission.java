/*
 * Static helpers that each check one runtime permission and, when it is missing, either show a
 * toast or ask the system for it. Every method returns true only when the permission is already
 * granted; otherwise it returns false at once, and the user's answer comes later to the Activity's
 * onRequestPermissionsResult with the given requestCode. When the system says a rationale should
 * be shown, only a toast appears and no request is made, so the caller must handle that case
 * itself. The Context passed in must be an Activity, because it is cast to one for the rationale
 * check and the request.
 */
package com.melmenia.pdlx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melmenia.aextreme.afinal.utils.MyToast;

public class RequestPermission {
    /**
     * 存储权限
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 申请存储权限
     *
     * @return ture 获取权限   false 等待获得的权限
     */
    public static boolean storagePermission(Context activity, int requestCode) {
        // Stays false unless the permission is already granted; a request sent below does not
        // change it, because the answer only arrives later.
        boolean j = false;
        // Only write access is checked here, but the request below asks for both read and write.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The toast says read and write access needs the permission; nothing is requested
                // on this branch, so the method returns false.
                MyToast.show(activity, "需要权限才能读写");
            } else {
                // The same requestCode comes back in onRequestPermissionsResult, where the caller
                // tells this request apart from others.
                ActivityCompat.requestPermissions((Activity) activity, RequestPermission.PERMISSIONS_STORAGE, requestCode);//自定义的code
            }
        } else {
            j = true;
        }
        return j;
    }

    /**
     * 申请录音权限
     */
    public static boolean audioPermission(Context context, int requestCode) {
        boolean j = false;
        // Same three-way flow for RECORD_AUDIO: granted returns true, a needed rationale shows a
        // toast about recording, otherwise a request is sent and false is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.RECORD_AUDIO)) {
                MyToast.show(context, "我需要权限才能录音");
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);//自定义的code
            }
        } else {
            j = true;
        }
        return j;
    }

    /**
     * 申请相机权限
     *
     * @return ture 获取权限   false 等待获得的权限
     */
    public static boolean cameraPermission(Context context, int requestCode) {
        boolean j = false;
        // Same flow for CAMERA; the rationale toast says the permission is needed to take photos.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
                MyToast.show(context, "我需要权限才能拍照");
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, requestCode);
            }
        } else {
            j = true;
        }
        return j;
    }

    /**
     * 申请定位权限
     *
     * @return ture 获取权限   false 等待获得的权限
     */
    public static boolean locationPermission(Context context, int requestCode) {
        boolean j = false;
        // Only coarse location is checked and requested; the rationale toast tells the user to
        // turn on location in the system settings.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                MyToast.show(context, "获取位置失败,请到系统设置中打开定位");
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
            }
        } else {
            j = true;
        }
        return j;
    }

    /**
     * 申请打电话权限
     *
     * @return ture 获取权限   false 等待获得的权限
     */
    public static boolean callPhonePermission(Context context, int requestCode) {
        boolean j = false;
        // Same flow for CALL_PHONE; the rationale toast says the permission is needed to place
        // calls.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.CALL_PHONE)) {
                MyToast.show(context, "我需要权限才能打电话");
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.CALL_PHONE}, requestCode);//自定义的code
            }
        } else {
            j = true;
        }
        return j;
    }
}
