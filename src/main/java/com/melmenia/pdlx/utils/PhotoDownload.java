/*
 * Fetches url through Glide's downloadOnly into a local File, copies that file's bytes into the
 * shared Pictures collection under fileName, and toasts success or failure. On Android Q and later
 * the copy goes through a MediaStore insert with RELATIVE_PATH. Earlier versions write a file into
 * the public Pictures directory and then ask the media scanner to index it. Both paths share the
 * same copy loop in write(). A download failure and a write failure lead to the same failure
 * toast.
 */
package com.melmenia.pdlx.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melmenia.aextreme.afinal.utils.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把网络图片下载到系统相册（Pictures），完成或失败时 Toast 提示。
 */
public class PhotoDownload {
    private final Context context;
    private final String url;
    private final String fileName;

    public PhotoDownload(Context context, String url, String fileName) {
        // Holds the application context, so the pending Glide callback keeps no reference to the
        // calling activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.fileName = fileName;
    }

    /** 经 Glide（与界面上显示图片同一条网络路径）在后台下载，再写入相册。 */
    public void save() {
        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // try-with-resources closes the downloaded file's stream on success and on
                // failure; any IOException from write() becomes the failure toast.
                try (InputStream in = new FileInputStream(resource)) {
                    write(in);
                    MyToast.show(context, "图片已保存到相册");
                } catch (IOException e) {
                    MyToast.show(context, "保存失败");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                MyToast.show(context, "保存失败");
            }
        });
    }

    private void write(InputStream in) throws IOException {
        // Stays null on the MediaStore path, so the media-scanner step at the end runs only for
        // the direct-file path.
        File file = null;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Both insert and openOutputStream can return null; either case becomes an IOException
            // and so the failure toast.
            out = uri == null ? null : resolver.openOutputStream(uri);
            if (out == null) {
                throw new IOException("cannot create " + fileName);
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The mkdirs result is ignored. If the directory is still missing, the
            // FileOutputStream below throws FileNotFoundException, which is an IOException.
            dir.mkdirs();
            file = new File(dir, fileName);
            out = new FileOutputStream(file);
        }
        try {
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            // Closing in finally releases the output even when the copy throws part way.
            out.close();
        }
        if (file != null) {
            // A file written straight to disk is not in MediaStore until scanned, so galleries
            // would not list it without this call.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }
    }
}
