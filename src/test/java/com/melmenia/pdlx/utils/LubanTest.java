/*
 * Checks that Luban turns a large, high-quality JPEG into a smaller file whose sides are at most
 * 1280 pixels. The test writes a 3000×2000 noise image at quality 95 into the app's files folder
 * and launches compression. The listener stores the output file and turns an error into a failure.
 * The test then pumps the main looper until a result appears and reads only the output's bounds.
 */
package com.melmenia.pdlx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {
    private File result;

    @Test
    public void compressHandsBackSmallerJpeg() throws Exception {
        // Seed 1 makes the noise identical on every run; random pixels defeat JPEG compression, so
        // the source file is large.
        Random random = new Random(1);
        int[] pixels = new int[3000 * 2000];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to opaque and nextInt(0xFFFFFF) gives an RGB value from 0 up to
            // 0xFFFFFE.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap big = Bitmap.createBitmap(pixels, 3000, 2000, Bitmap.Config.ARGB_8888);
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            big.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        Luban.with(RuntimeEnvironment.getApplication()).load(source).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                result = file;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        }).launch();
        // Waits at most 200 × 50 ms = 10 seconds. Idling the main looper on each pass lets a
        // callback posted there run, and the loop stops as soon as `result` is set.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result);
        assertTrue(result.length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(result)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // The positive width shows that the output decoded as an image. For a 3000×2000 source,
        // both sides must end at 1280 or below.
        assertTrue(options.outWidth <= 1280 && options.outHeight <= 1280 && options.outWidth > 0);
    }
}
