package com.melmenia.aextreme.afinal.utils;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Persistent key/value store of the app: one file per key under the app's files dir, so every
 * Context sees the same values and they survive restarts. Safe to use from any thread.
 */
public class ACache {

    private static final Object LOCK = new Object();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getApplicationContext().getFilesDir(), "ACache"));
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        synchronized (LOCK) {
            File file = file(key);
            if (value == null) {
                file.delete();
                return;
            }
            dir.mkdirs();
            File tmp = new File(dir, file.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Debug.e("ACache", e);
                return;
            }
            tmp.renameTo(file);
        }
    }

    /** Stored in its String form, which is what getAsString returns. */
    public void put(String key, Serializable value) {
        put(key, value == null ? null : String.valueOf(value));
    }

    /** Returns null when the key was never stored. */
    public String getAsString(String key) {
        synchronized (LOCK) {
            File file = file(key);
            if (!file.isFile()) {
                return null;
            }
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            } catch (IOException e) {
                Debug.e("ACache", e);
                return null;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private File file(String key) {
        byte[] name = key.getBytes(StandardCharsets.UTF_8);
        return new File(dir, Base64.encodeToString(name, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }
}
