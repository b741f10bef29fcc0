/*
 * Lets the user photograph or pick an ID image, uploads it, and submits it as a certification
 * request once the agreement box is checked. Tapping the photo opens IosCameraDialog, whose
 * camera() and photo() callbacks check a permission and launch EasyImage. The picked file returns
 * through onActivityResult, Luban compresses it in compressWithLs, and getImgPath uploads it. The
 * upload's returned uri is kept in imgPath, which requestData later sends as id_card_img, so
 * submission depends on an upload having finished first. One LoadingDialog is shown when an image
 * arrives and dismissed on the compression and upload outcomes.
 */
package com.melmenia.pdlx.ui.act.book;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.photo.image.DefaultCallback;
import com.melmenia.aextreme.afinal.photo.image.EasyImage;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.dialog.ProtocolDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Certification extends BaseAct implements IosCameraDialog.OnClickCamera {

    private ImageView img_photo;
    private CheckBox image_check;
    /**
     * Server-side uri from the upload response, not a local path; only getImgPath's success branch
     * sets it.
     */
    private String imgPath;
    private IosCameraDialog camerdialog;
    private LoadingDialog dialog;
    /**
     * Local path of the most recently compressed image.
     */
    private String filePath;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__certification;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.Certification);
        getViewAndClick(R.id.btn_complete);
        img_photo = (ImageView) getViewAndClick(R.id.img_takepictures);
        image_check = (CheckBox) getViewAndClick(R.id.img_check);
        getViewAndClick(R.id.tx_tv4);
        // Created once here and reused for every pick, so show and dismiss calls from the
        // different callbacks all act on one dialog.
        dialog = new LoadingDialog(context);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Sends only id_card_img; on success a toast is shown and the activity closes, while
        // errors are only logged and the user stays on the page.
        ApiHttp http = new ApiHttp(context);
        http.put("id_card_img", imgPath);
        http.postToString("https://app.example/api/prove/apply", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("---成功---" + resultData);
                MyToast.show(context, "提交认证成功");
                finish();
            }

            @Override
            public void onError(String errors) {
                Debug.e("---失败---" + errors);
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // The agreement checkbox gates submission: if it is unchecked, a toast is shown
                // and the method returns before any request.
                if (!image_check.isChecked()) {
                    MyToast.show(context, "您尚未同意认证协议!");
                    return;
                }
                requestData();
                break;
            case R.id.img_takepictures:
                // This activity is passed as the OnClickCamera listener, so the dialog's choices
                // call back into camera() and photo().
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;
            case R.id.tx_tv4:
                new ProtocolDialog(context, "1、认证服务是由本公司提供的一项身份识别服务。除非本协议另有约定，一旦您的账号完成了认证，相应的身份信息和认证结果将不因任何原因被修改或取消；如果您的身份信息在完成认证后发生了变更，您应向本公司提供相应有权部门出具的凭证，由本公司协助您变更您账号的对应认证信息。\n" +
                        "2、本公司有权单方随时修改或变更本协议内容，并通过公告变更后的协议文本，无需单独通知您。本协议进行任何修改或变更后，您还继续使用支付宝服务和/或认证服务的，即代表您已阅读、了解并同意接受变更后的协议内容；您如果不同意变更后的协议内容，应立即停用账号。\n" +
                        "3、结伴游功能必须申请身份认证和微信绑定，二者缺一不可。").show();
                break;
        }
    }

    @Override
    public void camera() {
        /**
         *  检查权限
         */
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // When CAMERA is not granted, Nammu asks for it and the camera opens only from
        // permissionGranted; a refusal does nothing.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(Act_Certification.this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    /**
                     * 拍照
                     */
                    EasyImage.openCamera(Act_Certification.this, 1);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            /**
             * 拍照
             */
            EasyImage.openCamera(Act_Certification.this, 1);
        }
    }

    @Override
    public void photo() {

        /**
         *  检查权限
         */
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gallery access here is gated on WRITE_EXTERNAL_STORAGE; the flow mirrors camera(),
        // passing 0 to EasyImage instead of 1.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(Act_Certification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    /**
                     * 从相册选择
                     */
                    EasyImage.openGallery(Act_Certification.this, 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            /**
             * 从相册选择
             */
            EasyImage.openGallery(Act_Certification.this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 接收参数解析
         */
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                dialog.show(getString(R.string.loading_content));
                // Only the first picked file is used, and the loading dialog stays up through
                // compression.
                compressWithLs(imageFiles.get(0));
            }
        });
    }


    /**
     * 压缩图片后上传并显示
     */
    private void compressWithLs(File imageFile) {
        Luban.with(this)
                .load(imageFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is both uploaded and shown locally, so the preview
                        // appears before the upload answers; on success the upload then loads the
                        // server url into the same view through Glide.
                        filePath = file.getPath();
                        Debug.e("--------imgPath-------" + file.getPath());
                        getImgPath(file);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        img_photo.setImageBitmap(bitmap);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure ends the flow here with a toast, leaving imgPath
                        // unchanged.
                        dialog.dismiss();
                        MyToast.show(context, getResources().getString(R.string.operation_failure));
                    }
                }).launch();
    }

    private void getImgPath(File imageFile) {
        ApiHttp apiHttp = new ApiHttp(context);
        // The cached token goes into the query string, and the file is sent as the "file" form
        // field.
        apiHttp.postFile("https://app.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", imageFile, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("--------getImgPath-------" + resultData);
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    // optString does not throw on a missing key, so only a body that is not valid
                    // JSON reaches the catch.
                    imgPath = object.optString("uri");
                    Glide.with(context).load(object.optString("url")).error(R.drawable.icon_img_load_style1).into(img_photo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after success and after a parse failure alike, and also
                // in onError below.
                dialog.dismiss();
            }

            @Override
            public void onError(String errors) {
                dialog.dismiss();
            }
        });
    }


}
