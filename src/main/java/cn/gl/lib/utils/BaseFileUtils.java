package cn.gl.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BaseFileUtils {

    /**
     * Decodes the image halved as often as it stays at least reqWidth x reqHeight; null when the
     * file is not an image.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= Math.max(reqWidth, 1)
                && options.outHeight / (sample * 2) >= Math.max(reqHeight, 1)) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
