/*
 * Lets the user write a travel post made of text and photos, then publish it. Each photo comes
 * from the camera or the gallery. It is compressed with Luban and uploaded on its own, then shown
 * in the grid from the returned url, while its returned uri is kept in path for the final submit.
 * imgData always ends with the add-image placeholder cell, so photos are inserted before it and
 * the grid size minus one is the photo count. The release button on the title bar checks the text
 * and the photo count before requestData posts the text with every uri; on success the screen
 * returns to MainActivity.
 */
package com.melmenia.pdlx.ui.act.find;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.photo.image.DefaultCallback;
import com.melmenia.aextreme.afinal.photo.image.EasyImage;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.ImageUtils;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TravelEditAdapter;
import com.melmenia.pdlx.bean.TravelEditBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;
import com.melmenia.pdlx.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_TravelEdit extends BaseAct implements AdapterView.OnItemClickListener, ApiCallback, IosCameraDialog.OnClickCamera {

    /**
     * Photo cells shown by the grid. The last entry is the placeholder added in initData, and each
     * uploaded photo is inserted just before it, so with 9 photos the size is 10.
     */
    private List<TravelEditBean> imgData = new ArrayList<>();
    private EditText content;
    private ImageView img;
    private ImageView addImg;
    private IosCameraDialog camerdialog;
    private MyGridView gridview;
    /**
     * Created once in initData and bound to imgData; the upload callback only calls
     * notifyDataSetChanged on it.
     */
    private TravelEditAdapter adapter = null;
    /**
     * Server uri of each uploaded photo, in the same order as the photo cells, since both lists
     * grow in the same Glide callback. requestData sends them as resources[0], resources[1] and so
     * on.
     */
    private List<String> path = new ArrayList<>();
    /**
     * Shown when a picked image starts compressing. It is dismissed once the uploaded photo is
     * displayed, or on any compress, upload, parse or image-load failure.
     */
    private LoadingDialog dialog;
    private TextView tvCount;

    @Override
    public int initLayoutId() {
        return R.layout.act_travel_edit;
    }

    @Override
    public void initView() {

        dialog = new LoadingDialog(context);
        setRightTitle(R.string.find_travel_edit, R.string.find_travel_home_release);
        content = (EditText) getView(R.id.travelEdit_content);
        img = (ImageView) getView(R.id.travel_edit_img);
        addImg = (ImageView) getViewAndClick(R.id.travel_edit_addimg);
        gridview = (MyGridView) getView(R.id.travelEdit_gridview);
        gridview.setOnItemClickListener(this);
        tvCount = (TextView) getView(R.id.travel_count);
        // The watcher keeps the character counter in step with the text.
        content.addTextChangedListener(watcher);
    }

    @Override
    public void initData() {
        // The grid starts hidden; the large add button stands in for it until the first upload
        // succeeds and the two are swapped.
        gridview.setVisibility(View.GONE);
        // Seeds the placeholder cell from the add-image icon. It must be the only entry at this
        // point so that later insertions at size minus one land before it.
        imgData.add(new TravelEditBean(ImageUtils.drawable2Bitmap(getResources().getDrawable(R.mipmap.icon_addimg))));
        if (adapter == null) {
            adapter = new TravelEditAdapter(context, imgData);
            gridview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // First way to add a photo; later photos are added through the placeholder cell in
            // onItemClick. Both open the same dialog, which calls back camera or photo.
            case R.id.travel_edit_addimg:
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;
        }
    }

    @Override
    public void camera() {
        // Opens the camera at once if the permission is held; otherwise it asks through Nammu and
        // opens the camera only once the permission is granted. A refusal leaves the screen
        // unchanged. The type value 1 marks camera picks.
        int permissionCheck1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openCamera(Act_TravelEdit.this, 1);
        } else {
            Nammu.askForPermission(Act_TravelEdit.this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openCamera(Act_TravelEdit.this, 1);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    @Override
    public void photo() {
        // Gallery path: the storage write permission is the one checked, and the type value 0
        // marks gallery picks.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openGallery(Act_TravelEdit.this, 0);
        } else {
            Nammu.askForPermission(Act_TravelEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openGallery(Act_TravelEdit.this, 0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage decides whether this result belongs to it. Picker errors are ignored, which is
        // consistent because the loading dialog has not been shown yet at that point.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {

                dialog.show(getResources().getString(R.string.in_loading));
                // Only the first file is used even if several come back, so one pick adds at most
                // one photo.
                compressWithLs(imageFiles.get(0));
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 压缩单张图片 Listener 方式
     */
    private void compressWithLs(File imageFile) {
        // Success hands the smaller file straight to the upload; failure closes the loading dialog
        // and shows a network error toast.
        Luban.with(this)
                .load(imageFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Debug.e("---开始---");
                    }

                    @Override
                    public void onSuccess(File file) {
                        getImgPath(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Debug.e("---错误---");
                        dialog.dismiss();
                        MyToast.show(context, getResources().getString(R.string.service_net_exc));

                    }
                }).launch();
    }

    /**
     * Uploads one compressed file with the cached login token in the query. The response JSON is
     * read for uri, which is kept for the post, and for url, which Glide loads as a bitmap for the
     * grid cell. The photo is counted only after the bitmap loads, so a failed load leaves path
     * and imgData unchanged.
     */
    private void getImgPath(File file) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("https://api.travel-app.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", file, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    final String uri = object.optString("uri");
                    Glide.with((Context) context).load(object.optString("url")).asBitmap().into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The first success hides the large add button and the preview and
                            // shows the grid instead; later successes repeat these calls with no
                            // further change.
                            img.setVisibility(View.GONE);
                            addImg.setVisibility(View.GONE);
                            path.add(uri);
                            // Inserting at size minus one keeps the placeholder last. For example,
                            // with one photo present the size is 2, so the new cell goes to index
                            // 1 and the placeholder moves to index 2.
                            imgData.add(imgData.size() - 1, new TravelEditBean(resource));
                            gridview.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            dialog.dismiss();
                            MyToast.show(context, getResources().getString(R.string.service_net_exc));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    MyToast.show(context, getResources().getString(R.string.service_net_exc));
                }
            }

            @Override
            public void onError(String errors) {
                dialog.dismiss();
                MyToast.show(context,getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void requestData() {
        // Sends the trimmed text, a resource_type of 0 and one resources[i] field per uploaded
        // uri. The token is the one cached under post_token, not the upload token. The result
        // comes back to this activity's own onSuccess and onError.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("content", content.getText().toString().trim());
        apiHttp.put("resource_type", "0");
        for (int i = 0; i < path.size(); i++) {
            apiHttp.put("resources[" + i + "]", path.get(i));
        }
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://api.travel-app.example/api/find/travel-circle", "1", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A size of 10 means 9 photos plus the placeholder, which is the ceiling; any tap then
        // shows the limit toast.
        if (imgData.size() != 10) {
            // Only the last cell, the placeholder, opens the picker; taps on photos do nothing.
            if (position == imgData.size() - 1) {
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
            }
        } else {
            MyToast.show(context, getResources().getString(R.string.upload_ceiling));
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The trimmed text must not be empty. It is checked before the photos, so a post with
        // neither shows only the content toast.
        if (content.getText().toString().trim() == null || content.getText().toString().trim().equals("")) {
            MyToast.show(context, getResources().getString(R.string.input_content));
        } else {
            // A size of 1 means only the placeholder is present, so at least one uploaded photo is
            // required.
            if (imgData.size() == 1) {
                MyToast.show(context, getResources().getString(R.string.select_picture));
            } else {
                requestData();
            }
        }
    }

    /**
     * Result of the post made in requestData; the response body is not inspected.
     */
    @Override
    public void onSuccess(Object resultData) {
        MyToast.show(context, getResources().getString(R.string.submit_success));
        Intent intent = new Intent();
        intent.putExtra("index", "find");
        intent.putExtra("flag", "travel");
        // Returns to MainActivity through startActClear with index set to find and flag set to
        // travel.
        startActClear(intent, MainActivity.class);
    }

    @Override
    public void onError(String errors) {
        Debug.e("--------->" + errors);
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over 200, for example 37/200 after 37 characters.
            tvCount.setText(s.length() + "/200");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
