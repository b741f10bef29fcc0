package com.melmenia.pdlx.bean;

import android.graphics.Bitmap;

/**
 * One picked picture of a travel post.
 */
public class TravelEditBean {
    private Bitmap bitmap;

    public TravelEditBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
