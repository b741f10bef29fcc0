/*
 * Builder-style compressor. with() stores the application context, load() and
 * setCompressListener() fill the two fields launch() needs, and launch() posts onStart to the main
 * looper, runs compress() on a new thread, then posts onSuccess or onError back. compress()
 * decodes twice: first bounds only, to pick a power-of-two sample size, then the pixels. It then
 * scales away any size still over the limit and applies the EXIF rotation in one Matrix. Finally
 * it writes a new temp JPEG under the cache directory's luban folder.
 */
package com.melmenia.pdlx.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传前压缩图片：长边缩到 MAX_SIDE 像素以内、按 EXIF 方向摆正，以 JPEG 存入缓存目录。
 * 用法 Luban.with(ctx).load(file).setCompressListener(l).launch()；在后台压缩，回调在主线程。
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        // Posting instead of calling keeps onStart on the main thread. The main looper runs posts
        // in order, so onStart runs before the result callback.
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                File out = compress();
                main.post(() -> listener.onSuccess(out));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // BitmapFactory sets outWidth and outHeight to -1 when it cannot read the header, which
        // lands here.
        if (side <= 0) {
            throw new IOException("not an image: " + path);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For example, with a 4000 px long side: 4000/2 = 2000 is at least 1280, so the size
        // becomes 2; 4000/4 = 1000 is below 1280, so the loop stops and the decode is about 2000
        // px.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // For example, 2000 px gives 1280/2000 = 0.64, which lands on exactly 1280. The min with 1
        // means smaller images are never scaled up.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation(path));
        // A 90 or 270 degree rotation swaps the output's width and height; true turns on filtering
        // while scaling.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = new File(context.getCacheDir(), "luban");
        dir.mkdirs();
        // createTempFile picks a unique name, so two compressions running at once don't overwrite
        // each other.
        File out = File.createTempFile("img", ".jpg", dir);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        }
        return out;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotation(String path) throws IOException {
        // Only the three pure rotations are handled. Mirrored and transposed orientations fall to
        // 0, and a missing tag defaults to normal.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
