/*
 * Saves bitmaps to files as JPEG and loads image files back as drawables, shrinking large images
 * on load. Both save paths write only when the target file does not exist yet, so an existing file
 * is left untouched. Loading either hands scaling to BaseFileUtils.getSmallBitmap with a requested
 * size, or decodes the file twice: first for its bounds, then for its pixels with a power-of-two
 * sample size.
 */
package cn.gl.lib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.gl.lib.utils.BaseFileUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalMemory {

	public void saveDrawable(BitmapDrawable drawable, final String filename) {
		File image = new File(filename);
		// If the file already exists the method returns without writing anything.
		if (!image.exists()) {
			try {
				image.createNewFile();
				FileOutputStream fos = new FileOutputStream(image);
				// Writing the bitmap to the output stream
				BitmapDrawable bMapDrawable = drawable;
				// Quality is fixed at 70 here; the stream is flushed only when compress reports
				// success.
				if (bMapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 70, fos))
					fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e("LocalMemory", "saveDrawable ===== \n" + e.toString());
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public void saveBitmap(Bitmap bitmap, final String filename) {
		// Uses quality 100, the top of the range compress accepts.
		saveBitmap(bitmap, filename, 100);
	}

	/**
	 * qu is the JPEG quality handed to compress, from 0 to 100.
	 */
	public void saveBitmap(Bitmap bitmap, final String filename, int qu) {
		File image = new File(filename);
		if (!image.exists()) {
			try {
				image.createNewFile();
				FileOutputStream fos = new FileOutputStream(image);
				// Writing the bitmap to the output stream
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, qu, fos))
					fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e("LocalMemory", "saveBitmap ===== \n" + e.toString());
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public Drawable getDrawable(final String filename, Context ctx, int reqWidth, int reqHeight) {
		Drawable bmpDraw = null;
		File f = new File(filename);
		// A missing file yields a null drawable.
		if (f.exists()) {
			Bitmap bitmap = BaseFileUtils.getSmallBitmap(filename, reqWidth, reqHeight);
			bmpDraw = new BitmapDrawable(ctx.getResources(), bitmap);
		}
		return bmpDraw;
	}

	public Drawable getDrawable(Context ctx, String filePath) {
		Drawable bmpDraw = null;
		if (filePath != null) {
			File f = new File(filePath);
			if (f.exists()) {// scale down images larger than 1000px.
				try {
					FileInputStream fis = new FileInputStream(f);
					BitmapFactory.Options o = new BitmapFactory.Options();
					// The first pass fills only o.outWidth and o.outHeight and allocates no
					// pixels.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(fis, null, o);
					fis.close();

					// Finds the smallest shift that brings both sides to 1000 or less; for
					// example, 2500x1800 gives scale 2 (625x450), so inSampleSize becomes 4.
					int scale = 0;
					while ((o.outWidth >> scale) > 1000
							|| (o.outHeight >> scale) > 1000) {
						scale++;
					}

					// A fresh stream is opened because the bounds pass has already consumed the
					// first one.
					FileInputStream fs = new FileInputStream(
							new File(filePath));
					Bitmap bitmap = null;
					o.inSampleSize = (int) Math.pow(2, scale);
					o.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(fs, null, o);
					fs.close();
					bmpDraw = new BitmapDrawable(ctx.getResources(), bitmap);
				} catch (FileNotFoundException e) {
					// A missing file is logged; other IO errors leave bmpDraw null without
					// logging.
					Log.w("LocalMemory", "getDrawable ===== \n" + e.toString());
				} catch (IOException e) {
				}
			}
		}
		return bmpDraw;
	}
}
