/*
 * Shows the size of the app's cache directory and offers clearing, an identity link and logout.
 * Clearing and logout each sit behind a confirm dialog. Clearing drops Glide's memory cache,
 * empties the cache directory through delete, and recomputes the size through updateUI. Logout
 * runs only after the user confirms.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.QuitAndClearDialog;
import com.melmenia.pdlx.ui.Act_Login;

import java.io.File;

/**
 * 设置: clear the cache (images and web pages kept in the cache dir), open the identity check
 * (status and WeChat binding), and log out. Logging out forgets what Act_StartPager reads to log
 * in again (LoginStatus and the cached token), then leaves only the login screen.
 */
public class Act_Setting extends BaseAct {
    private TextView cacheSize;

    @Override
    public int initLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.setting_title);
        cacheSize = getView(R.id.setting_cache_size);
        setOnClickListener(R.id.setting_clear);
        setOnClickListener(R.id.setting_identity);
        setOnClickListener(R.id.setting_quit);
    }

    @Override
    public void initData() {
        updateUI();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        // The size is recomputed from disk each time, so it matches the directory after clearing.
        cacheSize.setText(Formatter.formatFileSize(context, size(getCacheDir())));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clear: {
                QuitAndClearDialog dialog = new QuitAndClearDialog(context, getString(R.string.setting_clear_ask));
                // The dialog's flag is ignored; confirming always clears.
                dialog.setListener(flag -> {
                    Glide.get(context).clearMemory();
                    delete(getCacheDir());
                    updateUI();
                    MyToast.show(context, getString(R.string.setting_clear_done));
                });
                dialog.show();
            }
            break;
            case R.id.setting_identity:
                startAct(Act_Identity.class);
                break;
            case R.id.setting_quit: {
                QuitAndClearDialog dialog = new QuitAndClearDialog(context, getString(R.string.setting_quit_ask));
                dialog.setListener(flag -> logout());
                dialog.show();
            }
            break;
        }
    }

    private void logout() {
        getSharedPreferences("LoginStatus", MODE_PRIVATE).edit().clear().apply();
        ACache aCache = ACache.get(context);
        // The cast selects the String form of put for a null value.
        aCache.put("token", (String) null);
        aCache.put("post_token", (String) null);
        startActClear(new Intent(), Act_Login.class);
    }

    /**
     * Sums file lengths recursively; listFiles returns null for a plain file, which ends the
     * recursion with that file's own length. Example: a directory holding files of 1000 and 2000
     * bytes and a subdirectory with one 500-byte file totals 3500.
     */
    private static long size(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += size(f);
        }
        return size;
    }

    /** Empties the directory, keeping it. */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // top directory itself is never deleted.
            delete(files[i]);
            files[i].delete();
        }
    }
}
