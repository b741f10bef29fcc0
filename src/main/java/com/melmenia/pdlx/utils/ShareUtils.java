/*
 * Builds web-link share payloads for the Umeng social library and opens its share panel. shareUrl
 * shares a link with a fixed title, a fixed description and the app icon as thumbnail. share first
 * fetches a remote image with Glide, and only inside the load callback does it build the payload
 * and open a panel limited to the three WeChat targets.
 */
package com.melmenia.pdlx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melmenia.pdlx.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    /**
     * The listener is handed to the panel and receives the share outcome; context must be an
     * Activity, since ShareAction is built from a cast that otherwise throws ClassCastException.
     */
    public static void shareUrl(Context context, UMShareListener listener, String url) {
        UMImage image = new UMImage(context, R.mipmap.icon_app);//资源文件
        UMWeb web = new UMWeb(url);
        web.setTitle("熊猫旅游");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("不一样的精彩");//描述
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(listener).open();
    }

    public static void share(final Context context, String imgurl, final String title, final String content,
                             final String url, final UMShareListener listener) {
        // imgurl is appended to a fixed host prefix, so it must be only the path part; the panel
        // opens only from onResourceReady, after the bitmap has loaded.
        Glide.with(context).load("http://api.example" + imgurl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        String title2, content2;
                        // title and content must be non-null because length() is called on them; a
                        // value longer than 20 chars is cut to its first 20 plus "...", so a
                        // 25-char title becomes 23 chars, while a 20-char title is kept whole.
                        if (title.length() > 20)
                            title2 = title.substring(0, 20) + "...";
                        else
                            title2 = title;
                        if (content.length() > 20)
                            content2 = content.substring(0, 20) + "...";
                        else
                            content2 = content;
                        UMImage image = new UMImage(context, resource);//bitmap文件
                        // The same bitmap is wrapped twice: one UMImage is the thumbnail of the
                        // other, which in turn becomes the thumbnail of the web link.
                        UMImage thumb = new UMImage(context, resource);
                        image.setThumb(thumb);
                        UMWeb web = new UMWeb(url);
                        web.setTitle(title2);//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(content2);//描述
                        new ShareAction((Activity) context)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .withMedia(web)
                                .setCallback(listener).open();
                    }
                });
    }

}
