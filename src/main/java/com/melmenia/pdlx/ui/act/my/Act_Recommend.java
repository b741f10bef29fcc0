/*
 * Composes and submits a recommendation with a type, a title, a description and up to nine images.
 * Images are picked through the ImagePicker grid, by camera or from the gallery, and each one is
 * compressed and uploaded as soon as the picker returns. The resulting uris are kept in oldMap,
 * keyed by the picked local file. The loading dialog closes when the upload counter num catches up
 * with the size of selImageList. Returning from the preview screen trims oldMap to the images the
 * user kept. Tapping the right title validates the type and the text, then requestData posts the
 * fields with the comma-joined uris and closes the screen on success.
 */
package com.melmenia.pdlx.ui.act.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ImagePickerAdapter;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.GlideImageLoader;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Recommend extends BaseAct implements ApiCallback, IosCameraDialog.OnClickCamera, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private EditText ed_title;
    private EditText ed_desc;
    private TextView tx_mer_recommend;
    private TextView tx_attr_recommend;
    private IosCameraDialog camerdialog;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList;
    /**
     * Cap on selected images. Before each picker launch the select limit is set to this cap minus
     * the images already selected. For example, with 4 chosen, the grid allows 5 more.
     */
    private int maxImgCount = 9;
    /**
     * onItemClick treats this position as the add cell and opens the source dialog for it.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that pick the matching branch in onActivityResult: 101 for picker results, 102
     * for preview results.
     */
    public static final int REQUEST_CODE_PREVIEW = 102;
    private static final int REQUEST_CODE_SELECT = 101;
    private LoadingDialog dialog;
    /**
     * Compared with selImageList.size() to decide when the loading dialog can close.
     */
    private int num;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__recommend;
    }
    /**
     * A value of 0 means no type has been chosen yet and blocks the release. The attr_recommend
     * view sets 1 and mer_recommend sets 2. The value is sent as "type".
     */
    private int flag =0;


    @Override
    public void initView() {
        dialog = new LoadingDialog(context);
        setRightTitle(R.string.recommend,R.string.find_travel_home_release);
        tx_mer_recommend = (TextView) getViewAndClick(R.id.mer_recommend);
        tx_attr_recommend = (TextView) getViewAndClick(R.id.attr_recommend);
        ed_title = (EditText) getView(R.id.ed_title);
        ed_desc = (EditText) getView(R.id.ed_desc);
        // ImagePicker is a shared singleton, so it is configured here before any picker screen is
        // launched.
        initImagePicker();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Picked images go into this list. The adapter displays it, later picker results append to
        // it, and dropFailed and the preview result change it.
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Sets up the shared picker for multi-select without cropping. The select limit of 9 set here
     * is replaced before every launch by camera() and photo().
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setMultiMode(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Builds the form from the type flag and from the trimmed title and description text.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("type",flag+"");
        apiHttp.put("title",ed_title.getText().toString().trim());
        apiHttp.put("content",ed_desc.getText().toString().trim());
        // "imgs" is added only when at least one upload is recorded. The uris are joined with
        // commas and the trailing comma is cut off, so uris a and b give "a,b".
        if (oldMap!=null&&oldMap.size()!= 0) {
            Set<Map.Entry<File, String>> entries = oldMap.entrySet();
            StringBuffer path = new StringBuffer();
            for (Map.Entry<File,String> s:entries){
                path.append(s.getValue()+",");
            }
            String s = path.toString();
            String substring = s.substring(0, path.length() - 1);
            apiHttp.put("imgs", substring);
            Debug.e("---------"+substring);
        }
        // On success a toast shows and the activity finishes. On error a toast shows and the form
        // stays open so the user can try again.
        apiHttp.postToString("https://app.example/api/recommend", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("---成功-"+resultData);
                MyToast.show(context, getString(R.string.Recommendedsuccess));
                finish();
            }
            @Override
            public void onError(String errors) {
                Debug.e("---失败-"+errors);
                MyToast.show(context, "服务器连接失败");
            }
        });

    }

    @Override
    public void onSuccess(Object resultData) {
    }

    @Override
    public void onError(String errors) {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Checks run in order: type chosen, title not empty, description not empty. The first check
     * that fails shows its toast and stops. requestData runs only if all three pass.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        if (flag ==0){
            MyToast.show(context,getString(R.string.recommendedtype));
        }else if (TextUtils.isEmpty(ed_title.getText())){
            MyToast.show(context,getString(R.string.input_titl));
        }else if (TextUtils.isEmpty(ed_desc.getText())) {
            MyToast.show(context, getString(R.string.Pleasedescription));
        }else {
            requestData();
        }
    }

    /**
     * The two type views work as a pair: selecting one clears the selected state of the other.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.attr_recommend:
                tx_mer_recommend.setSelected(false);
                tx_attr_recommend.setSelected(true);
                flag = 1;
                break;
            case R.id.mer_recommend:
                tx_mer_recommend.setSelected(true);
                tx_attr_recommend.setSelected(false);
                flag = 2;
                break;
            // This view opens the same source dialog as the grid's add cell.
            case R.id.travel_edit_addimg:
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;


        }

    }
    @Override
    public void camera() {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
                // The "TAKE" extra set to true is what sets this path apart from photo(), which
                // starts the same grid without it. Both return through REQUEST_CODE_SELECT.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                intent.putExtra("TAKE", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(Act_Recommend.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }
    @Override
    public void photo() {
        // The gallery path is gated on WRITE_EXTERNAL_STORAGE. Once the permission is granted, it
        // launches the grid with the same remaining-count limit.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(Act_Recommend.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);

                }
                @Override
                public void permissionRefused() {
                }
            });
        }
    }
    private List<String> imgs = new ArrayList<>();

    /**
     * The loading dialog appears when compression starts. Success uploads the compressed file and
     * failure uploads the original. Both paths pass the original file as picked, so oldMap keys
     * and dropFailed match the paths stored in selImageList.
     */
    private void compressWithLs(File imageFile) {
        Luban.with(this)
                .load(imageFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        dialog.show(getResources().getString(R.string.in_loading));
                    }
                    @Override
                    public void onSuccess(File file) {
                        getImgPath(file, imageFile);
                    }
                    @Override
                    public void onError(Throwable e) {
                        getImgPath(imageFile, imageFile);
                    }
                }).launch();
    }
    /**
     * num counts finished uploads. oldMap records the picked file to its uri for the release
     * request.
     */
    private void getImgPath(File file, final File picked) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("https://app.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", file, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    String path_uri = object.optString("uri");
                    imgs.add(path_uri);
                    num++;
                    oldMap.put(picked, path_uri);
                    // For example, with 3 images selected the dialog closes on the third
                    // successful response. A failed upload shows a toast and drops that image from
                    // the selection without advancing num.
                    if (num == selImageList.size()){
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dropFailed(picked);
                }
            }
            @Override
            public void onError(String errors) {
                dropFailed(picked);
            }
        });
    }
    /**
     * Searches from the end and removes at most one entry, the one whose absolute path matches the
     * picked file. It then refreshes the adapter and re-runs the dismiss check, because the list
     * is now shorter. For example, with 3 selected, 2 uploaded and the third failing, the list
     * drops to 2, num is 2, and the dialog closes.
     */
    private void dropFailed(File picked) {
        for (int i = selImageList.size() - 1; i >= 0; i--) {
            if (picked.getAbsolutePath().equals(new File(selImageList.get(i).path).getAbsolutePath())) {
                selImageList.remove(i);
                break;
            }
        }
        adapter.setImages(selImageList);
        MyToast.show(context,getResources().getString(R.string.service_net_exc));
        if (num == selImageList.size()){
            dialog.dismiss();
        }
    }
    /**
     * oldMap maps each local file to its uploaded uri and is the source of "imgs".
     */
    HashMap<File,String> oldMap = new HashMap<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Each returned image starts its own compress-and-upload, keyed by its original
                // path.
                for (int i = 0; i < images.size(); i++) {
                    compressWithLs(new File(images.get(i).path));
                }
                // The new images are appended to the existing selection only when the result list
                // is not empty.
                if (!MyUtil.isEmpty(images)) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == 1005) {
            // Returning from the preview clears the uri list; the upload counter becomes the
            // number of uploads kept.
            imgs.clear();
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                HashMap<File,String> newMap = new HashMap<>();
                // Only oldMap entries whose absolute path equals the path of a kept image are
                // copied. Uploads of deleted images drop out, so 4 uploads with 1 image deleted
                // leave 3 entries.
                for (int i = 0; i < images.size(); i++) {
                    if (oldMap!=null) {
                        Set<File> files = oldMap.keySet();
                        for (File f : files) {
                            if (f.getAbsolutePath().equals(images.get(i).path)) {
                                newMap.put(f, oldMap.get(f));
                            }
                        }
                    }
                }
                oldMap.clear();
                oldMap.putAll(newMap);
                num = oldMap.size();
                // The selection is replaced wholesale by the preview's list, which keeps
                // selImageList.size() consistent with the rebuilt oldMap and num.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any position other than the add cell opens the preview with the adapter's current images
        // and the tapped position. Its result comes back through REQUEST_CODE_PREVIEW.
        switch (position){
            case IMAGE_ITEM_ADD:
                camerdialog = new IosCameraDialog(this,this);
                camerdialog.show();
                break;
            default:
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
