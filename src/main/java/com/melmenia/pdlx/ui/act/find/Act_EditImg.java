/*
 * Lets the user view, remove or replace one image and returns the final choice to the screen that
 * opened it. The starting image comes from the "url" and "uri" extras. A new one goes through the
 * camera/gallery dialog, EasyImage, Luban compression and an upload whose JSON reply gives the new
 * url and uri. The fields path and uri hold the current choice: delete clears both to null, and a
 * successful upload overwrites them. The title's right button returns them, with the caller's
 * "id", under result code 2.
 */
package com.melmenia.pdlx.ui.act.find;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.photo.image.DefaultCallback;
import com.melmenia.aextreme.afinal.photo.image.EasyImage;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_EditImg extends BaseAct implements IosCameraDialog.OnClickCamera {
    /**
     * A new dialog is built on every click of the add button, so this holds only the latest one.
     */
    private IosCameraDialog camerdialog;
    private ImageView img, delete;
    private TextView addImg;
    /**
     * path is the address Glide displays and uri the second value from the upload reply; both are
     * returned as they stand, null after a delete.
     */
    private String path, uri;
    /**
     * Shared loading dialog, shown once images are picked and dismissed on each success or failure
     * branch of compression and upload.
     */
    private LoadingDialog dialog;

    @Override
    public int initLayoutId() {
        return R.layout.act_edit_img;
    }

    @Override
    public void initView() {
        // Created here, before any click, so onImagesPicked and the upload callbacks can use it.
        dialog = new LoadingDialog(context);
        setRightTitle(R.string.find_encounter_edit_editImg, R.string.find_encounter_edit_finish);
        img = (ImageView) getView(R.id.edit_img);
        delete = (ImageView) getViewAndClick(R.id.edit_delete);
        addImg = (TextView) getViewAndClick(R.id.edit_addImg);
    }

    @Override
    public void initData() {
        path = getIntent().getStringExtra("url");
        uri = getIntent().getStringExtra("uri");
        // Loads asynchronously; if the load fails, icon_img_load_style1 is shown in its place.
        Glide.with(context).load(path).error(R.drawable.icon_img_load_style1).into(img);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.edit_addImg:          //添加照片
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;
            case R.id.edit_delete:          //删除
                // Switches to the empty state: the image and delete button hide, the add text
                // shows, and the cleared fields make "Finish" return null url and uri.
                img.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                addImg.setVisibility(View.VISIBLE);
                path = null;
                uri = null;
                break;
        }
    }

    @Override
    public void camera() {
        // If the camera permission is already granted, the camera opens at once; otherwise Nammu
        // asks and the camera opens only from permissionGranted, while a refusal leaves the screen
        // unchanged.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // The type argument is 1 here and 0 in photo(); onImagesPicked ignores the type, so
            // both sources are handled alike.
            EasyImage.openCamera(this, 1);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openCamera(Act_EditImg.this, 1);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    @Override
    public void photo() {
        // Gallery access is gated on WRITE_EXTERNAL_STORAGE, with the same ask-then-open pattern
        // as camera().
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openGallery(this, 0);
        } else {
            Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openGallery(Act_EditImg.this, 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    @Override
    public void onRightClick() {
        // Result code 2 differs from the 1 used by Act_EditWord.
        super.onRightClick();
        Intent intent = new Intent();
        intent.putExtra("url", path);
        intent.putExtra("uri", uri);
        // Echoes the launching intent's "id", or -1 if it had none, so the receiver can match the
        // result to the item it opened.
        intent.putExtra("id", getIntent().getIntExtra("id", -1));
        setResult(2, intent);
        finish();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void requestData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker error branch does nothing, which needs no cleanup because the loading dialog
        // is shown only after a successful pick.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // The loading dialog stays up until compression fails or the upload in getImgPath
                // answers. Only the first picked file is used.
                dialog.show(getResources().getString(R.string.in_loading));
                compressWithLs(imageFiles.get(0));
            }
        });
        // super runs after EasyImage has had its turn at the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩图片
     */
    private void compressWithLs(File imageFile) {
        // Compression success hands the smaller file on to the upload and keeps the dialog up;
        // failure dismisses it and shows the network toast.
        Luban.with(this)
                .load(imageFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        getImgPath(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        MyToast.show(context, getResources().getString(R.string.service_net_exc));
                    }
                }).launch();
    }

    //获取图片链接和uri
    private void getImgPath(File file) {
        ApiHttp apiHttp = new ApiHttp(context);
        // Uploads with the cached "token" in the query string; the reply's JSON text reaches
        // onSuccess below.
        apiHttp.postFile("https://panda.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", file, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    // Views switch back to image mode only after the reply parses, so a malformed
                    // reply leaves the previous state. optString yields "" for a missing key, so
                    // path or uri can become empty rather than null.
                    JSONObject object = new JSONObject(resultData.toString());
                    img.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    addImg.setVisibility(View.GONE);
                    path = object.optString("url");
                    uri = object.optString("uri");
                    Glide.with(context).load(path).error(R.drawable.icon_img_load_style1).into(img);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same handling as a failed request: close the dialog and show the network
                    // toast.
                    dialog.dismiss();
                    MyToast.show(context, getResources().getString(R.string.service_net_exc));
                }
            }

            @Override
            public void onError(String errors) {
                dialog.dismiss();
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }
}
