/*
 * Full-screen image viewer: it loads the "url" extra into a zoomable PhotoView with Glide and
 * closes on any tap on or outside the photo. The save button stores the image under the last
 * segment of its URL once storage permission is granted.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.pm.PackageManager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.view.photoview.PhotoView;
import com.melmenia.aextreme.afinal.view.photoview.PhotoViewAttacher;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.PhotoDownload;
import com.melmenia.pdlx.utils.RequestPermission;

public class Act_ImgSee extends BaseAct implements PhotoViewAttacher.OnPhotoTapListener {

    private PhotoView imageView;
    private String imgUrl;

    @Override
    public int initLayoutId() {
        return R.layout.act_img_see;
    }

    @Override
    public void initView() {
        hideHeader();
        imgUrl = getIntent().getStringExtra("url");
        imageView = (PhotoView) getViewAndClick(R.id.img);
        getViewAndClick(R.id.btn_save);
        imageView.setOnPhotoTapListener(this);
    }

    @Override
    public void initData() {
        // Shows the loading placeholder while fetching and the default banner if the load fails.
        Glide.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.mipmap.banner_default)
                .into(imageView);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                testPermission(); //检测
                break;
        }
    }

    // 检测读写权限.
    private void testPermission() {
        // Saves at once when storagePermission returns true; otherwise the save waits for
        // onRequestPermissionsResult with request code 101.
        if (RequestPermission.storagePermission(context, 101)) {
            // The file name is the last path segment, e.g. ".../pics/a.jpg" gives "a.jpg".
            String[] arr = imgUrl.split("/");
            PhotoDownload photoDownload = new PhotoDownload(context, imgUrl, arr[arr.length - 1]);
            photoDownload.save();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Only the first grant result is checked; a denial shows a toast and nothing is
                // saved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String[] arr = imgUrl.split("/");
                    PhotoDownload photoDownload = new PhotoDownload(context, imgUrl, arr[arr.length - 1]);
                    photoDownload.save();
                } else {
                    MyToast.show(this, "权限被拒绝");
                }
                break;
        }
    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        // Both tap callbacks close the viewer, so any tap dismisses it.
        finish();
    }

    @Override
    public void onOutsidePhotoTap() {
        finish();
    }
}
