// Stands in for the Umeng share SDK's UMShareAPI. No platform app is here, so sign-in reports
// to the listener that the platform is not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new Throwable("登录平台不可用：" + platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
