/*
 * Runs one high-accuracy AMap location request at a time and gives its outcome to a
 * MapLocationCallback on the main thread. The constructor builds and sets up the client.
 * setOnceLocation posts the start to the main-thread handler along with a TIMEOUT watchdog.
 * Whichever comes first, the SDK listener or the watchdog, goes through deliver, which stops the
 * client and answers once. onDestroyLocation drops pending posts and frees the client.
 */
package com.melmenia.pdlx.maptool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位。客户端在构造时（主线程）建好；setOnceLocation 可在任意线程调用，
 * 在主线程回调一次：成功，或 SDK 报错、客户端建不起来、TIMEOUT 毫秒内无结果时 locationFail。
 */
public class LocationServer implements AMapLocationListener {
    /**
     * Milliseconds the watchdog waits for the SDK before it fails the request.
     */
    private static final long TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> deliver(null, "定位超时");
    private AMapLocationClient client;
    private String initError;
    private MapLocationCallback callback;

    public LocationServer(Context context) {
        try {
            client = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        } catch (Exception e) {
            // A null client marks the failed setup, and setOnceLocation then fails at once with
            // initError. String.valueOf turns a missing exception message into the text "null".
            client = null;
            initError = String.valueOf(e.getMessage());
        }
    }

    public void setOnceLocation(MapLocationCallback callback) {
        handler.post(() -> {
            // This is set on the handler's thread, so a second call before the first result
            // replaces the callback and only the later caller is answered.
            this.callback = callback;
            if (client == null) {
                deliver(null, initError);
                return;
            }
            handler.postDelayed(timeout, TIMEOUT);
            client.startLocation();
        });
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            deliver(location, null);
        } else {
            deliver(null, location == null ? "定位失败" : location.getErrorInfo());
        }
    }

    private void deliver(AMapLocation location, String error) {
        // Cancels the watchdog so it cannot fire after a real result has been delivered.
        handler.removeCallbacks(timeout);
        if (client != null) {
            client.stopLocation();
        }
        // The callback is taken and cleared before use, so a second delivery, such as a late SDK
        // result after the timeout, reaches no one.
        MapLocationCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (location != null) {
            cb.locationSuccess(location);
        } else {
            cb.locationFail(error);
        }
    }

    public void onDestroyLocation() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
