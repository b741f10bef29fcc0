/*
 * openCamera and openGallery store the caller's type in private SharedPreferences before launching
 * the other app. For the camera they also store the target file's path. handleActivityResult reads
 * these back, so request state is kept outside the activity's fields while the other app runs. A
 * camera photo is written straight into the prepared cache file. A gallery pick is copied into a
 * new cache file. Each handled result ends in exactly one callback: a one-file list, an error, or
 * a cancel.
 */
package com.melmenia.aextreme.afinal.photo.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Takes a photo or picks one from the gallery and hands it back as a file in the app's cache.
 * The caller's type comes back unchanged with the result.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(@NonNull List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    /** Request codes of its own, apart from the app's. */
    private static final int REQ_CAMERA = 0x3A71, REQ_GALLERY = 0x3A72;
    /**
     * Preference keys. Each new request overwrites the previous request's values.
     */
    private static final String KEY_PHOTO = "photo", KEY_TYPE = "type";

    /** The photo is written through the FileProvider "<package>.fileprovider". */
    public static void openCamera(Activity activity, int type) {
        try {
            // The file exists before the intent is built, so the camera app has a target. An
            // IOException here lands in the catch below.
            File photo = newFile(activity);
            // FileProvider throws IllegalArgumentException when its configured paths do not cover
            // the cache directory. That is caught below too.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Saved before launching so the path and type are in place when the result arrives.
            prefs(activity).edit().putString(KEY_PHOTO, photo.getPath()).putInt(KEY_TYPE, type).apply();
            activity.startActivityForResult(intent, REQ_CAMERA);
        } catch (Exception e) {
            Debug.e("EasyImage", e);
            MyToast.show(activity, "无法打开相机");
        }
    }

    public static void openGallery(Activity activity, int type) {
        // Saved before the try, so the type is stored even when no app can take the intent.
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY);
        } catch (Exception e) {
            Debug.e("EasyImage", e);
            MyToast.show(activity, "无法打开相册");
        }
    }

    /** Does nothing for results that are not from openCamera/openGallery. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        // Callers can forward every result here; other request codes leave the callback untouched.
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        // Type falls back to 0 when nothing was stored.
        int type = prefs.getInt(KEY_TYPE, 0);
        ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA) {
                // A zero length means the camera app wrote nothing. length() also returns 0 for a
                // missing file.
                file = new File(prefs.getString(KEY_PHOTO, ""));
                if (file.length() == 0) {
                    throw new IOException("no photo taken");
                }
            } else {
                file = newFile(activity);
                // Null result data or an unreadable URI throws, and the outer catch reports it as
                // a picker error.
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            // Any exception, including IOException, NullPointerException or SecurityException, is
            // reported with the same source and type.
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static File newFile(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        // createTempFile makes a new unique name on each call, so earlier picks are not
        // overwritten. It throws if the directory could not be made.
        return File.createTempFile("img", ".jpg", dir);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("afinal_easy_image", Context.MODE_PRIVATE);
    }
}
