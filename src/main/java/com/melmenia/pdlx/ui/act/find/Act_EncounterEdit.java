/*
 * Collects an encounter or travel-note draft: a title, optional content, one uploaded image, an
 * optional tag and a category. These are handed to Act_EncounterEditNext. initData reads the
 * "type" extra and then starts two requests at once: tags fill a single-choice grid, and
 * categories fill data_type for the type popup. The image is taken or picked through ImagePicker
 * after a permission check, uploaded at once, and its returned uri is kept in path. onRightClick
 * checks the inputs in a fixed order and opens the next screen only once path is set.
 */
package com.melmenia.pdlx.ui.act.find;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TagAdapter;
import com.melmenia.pdlx.bean.PopEncounterBean;
import com.melmenia.pdlx.bean.TagBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.GlideImageLoader;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.popwindow.EncounterTypePopwin;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_EncounterEdit extends BaseAct implements ApiCallback, TagAdapter.OnClickListener, IosCameraDialog.OnClickCamera, EncounterTypePopwin.OnVoucherPickListener {

    private EditText title;
    private EditText content;
    private GridView gridView;
    private ImageView img;
    /**
     * Created on the first tag response and reused afterwards through notifyDataSetChanged.
     */
    private TagAdapter adapter = null;
    /**
     * Tag list; each TagBean's flag marks selection, and onRightClick reads the flagged entry.
     */
    private List<TagBean> data = new ArrayList<>();
    private LinearLayout layout;
    /**
     * Id of the chosen tag, or -1 for none; onRightClick recomputes it each time.
     */
    private int type = -1;
    private String tag;

    private String mType;
    private static final int IMAGE_PICKER = 100;
    private IosCameraDialog camerdialog;
    /**
     * Camera and gallery both start the picker with this code, so onActivityResult handles both
     * alike.
     */
    private static final int REQUEST_CODE_SELECT = 101;

    private LoadingDialog dialog;
    /**
     * Server uri of the uploaded image; it is null until an upload succeeds, and onRightClick will
     * not continue while it is null.
     */
    private String path;
    private TextView tv_tx_type;
    /**
     * Categories from getType; a popup position indexes straight into this list.
     */
    private List<PopEncounterBean> data_type = new ArrayList<>();
    private String type_id;

    @Override
    public int initLayoutId() {
        return R.layout.act_encounter_edit;
    }

    @Override
    public void initView() {
        dialog = new LoadingDialog(context);
        setRightTitle(R.string.find_encounter, R.string.find_encounter_edit_next);

        title = (EditText) getView(R.id.encounter_edit_title);
        content = (EditText) getView(R.id.encounter_edit_content);
        gridView = (GridView) getView(R.id.encounter_edit_gridview);
        img = (ImageView) getViewAndClick(R.id.encounter_edit_addImg);
        getViewAndClick(R.id.tv_type);// 选择类型的PopWin

        layout = (LinearLayout) getView(R.id.linear_layout);
        tv_tx_type = (TextView) getView(R.id.tv_type_tx);
        // ImagePicker is a shared instance, so these settings apply to the picker screens this
        // activity opens later.
        initImagePicker();
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    @Override
    public void initData() {
        mType = getIntent().getStringExtra("type");
        // "yc" hides linear_layout and switches the header title; onRightClick then sends blank
        // content and tag values.
        if (mType.equals("yc")) {
            layout.setVisibility(View.GONE);
            setRightTitle(R.string.travel_image_write_notes, R.string.find_encounter_edit_next);
        }
        // The loading view stays until the tag request ends; both onSuccess and onError call
        // showCView.
        showLoading();
        requestData();
        // The category request runs alongside and does not touch the loading view.
        getType();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app-server.example/api/find/meet-article-tags?token=" + ACache.get(context).getAsString("token"), "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONObject jsonObject=new JSONObject(resultData.toString());
            JSONArray array=jsonObject.optJSONArray("data");
            // The null check lets a missing "data" array leave the grid empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object=array.optJSONObject(i);
                // Every tag starts unselected; a further response would be appended to the same
                // list.
                data.add(new TagBean(object.optInt("id"),object.optString("name"),false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (adapter == null) {
            adapter = new TagAdapter(context, data, this);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The grid height is reset from ViewUtil.calGridViewHeight after each data change.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = ViewUtil.calGridViewHeight(3, gridView);
        gridView.setLayoutParams(params);
    }

    @Override
    public void onError(String errors) {
        showCView();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.encounter_edit_addImg:
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;
            case R.id.tv_type:// 类型popwin
                // The popup gets data_type as it is now, which is still empty if the category
                // request has not returned.
                EncounterTypePopwin popwin = new EncounterTypePopwin(context,data_type);
                popwin.showPopWin(this);
                popwin.setListener(this);
                break;
        }
    }

        //获取的就是类型, 到页面就要获取一次
    private void getType() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Categories are requested without a token.
        apiHttp.getToString("https://app-server.example/api/find/meet-article-categories", "1", new ApiCallback() {//获取探险类型的url
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(resultData));
                    JSONArray array = json.getJSONArray("data");
                    // Starting at 1 means popup position 0 maps to the server's second entry; for
                    // example, four server items give three choices.
                    for (int i = 1; i < array.length(); i++) {// 跳过第一项
                        JSONObject obj = array.getJSONObject(i);
                        String name = obj.optString("name");
                        String id =obj.optString("id");
                        data_type.add(new PopEncounterBean(name, id, ""));
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void camera() {
        // Camera use needs the CAMERA permission; if it is missing, Nammu asks, and a grant opens
        // the same camera screen while a refusal does nothing.
        int permissionCheck = ContextCompat.checkSelfPermission(this, CAMERA);
        if (permissionCheck == PERMISSION_GRANTED) {
            Intent intent = new Intent(Act_EncounterEdit.this, ImageGridActivity.class);
            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            Nammu.askForPermission(this, CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(Act_EncounterEdit.this, ImageGridActivity.class);
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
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
        // The gallery picker needs WRITE_EXTERNAL_STORAGE, asked for in the same way as the camera
        // permission.
        int permissionCheck = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PERMISSION_GRANTED) {
            Intent intent = new Intent(Act_EncounterEdit.this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            Nammu.askForPermission(this, WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(Act_EncounterEdit.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picker result with items and this activity's request code uploads the first image; any
        // other request code returns early.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // The loading dialog is dismissed in every upload outcome: success, JSON failure
                // and error.
                dialog.show(getString(R.string.in_loading));
                getImgPath(new File(images.get(0).path));

            } else {
                return;
            }
        }

        // When no Intent comes back, the picker's own selection list is read instead, and an empty
        // list means nothing to upload.
        if (data == null) {
            ImagePicker imagePicker = ImagePicker.getInstance();
            ArrayList<ImageItem> mImageItems = imagePicker.getSelectedImages();
            if (mImageItems.size() == 0) return;
            dialog.show(getString(R.string.in_loading));
            getImgPath(new File(mImageItems.get(0).path));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 图片上传
    private void getImgPath(File file) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("https://app-server.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", file, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    // optString returns an empty string when "uri" is absent, so path is then
                    // non-null; "url" is used only to show the image.
                    path = object.optString("uri");

                    Glide.with((Context) context).load(object.optString("url")).into(img);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    MyToast.show(context, getResources().getString(R.string.service_net_exc));
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("----" + errors);
                dialog.dismiss();
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onRightClick() {
        // Checks stop at the first failure with a toast: title, then for "find" content and
        // category, then finally the image.
        super.onRightClick();
        Intent intent = new Intent();
        if (title.getText().toString().trim() != null && !title.getText().toString().trim().equals("")) {
            intent.putExtra("title", title.getText().toString().trim());//标题
        } else {
            MyToast.show(context, getResources().getString(R.string.input_title));
            return;
        }
        if (mType.equals("find")) {//探险编辑
            if (content.getText().toString().trim() != null && !content.getText().toString().trim().equals("")) {//描述
                intent.putExtra("content", content.getText().toString().trim());
            } else {
                MyToast.show(context, getResources().getString(R.string.input_desc));
                return;
            }
            // The category is checked through its label, which onVoucherPickConfirm sets together
            // with type_id.
            if (TextUtils.isEmpty(tv_tx_type.getText().toString().trim())){
                MyToast.show(context, "请选择类型");
                return;
            } else {
                intent.putExtra("type", type_id);
            }

            // The last flagged tag wins, but OnClickListener leaves at most one flagged.
            type = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isFlag()) {
                    type = data.get(i).getId();
                    tag = data.get(i).getName();
                }
            }
            // With no tag chosen, empty strings are sent, so a tag is optional.
            if (type == -1) {
                intent.putExtra("tagId", "");//tagId
                intent.putExtra("tag", "");//tag
            } else {
                intent.putExtra("tagId", type + "");//tagId
                intent.putExtra("tag", tag);//tag
            }
        } else {
            // Modes other than "find" send blank content and tag values and no type extra.
            intent.putExtra("content", "");
            intent.putExtra("tagId", "");
            intent.putExtra("tag", "");
        }
        if (path != null) {
            intent.putExtra("path", path);
            // cateId is forwarded unchanged from this activity's own intent.
            intent.putExtra("cateId", getIntent().getStringExtra("cateId"));
            startAct(intent, Act_EncounterEditNext.class);
        } else {
            MyToast.show(context, getResources().getString(R.string.select_picture));
        }

    }

    /**
     * Alternates between 1 and 2 on every tag tap, whichever tag is tapped.
     */
    int myFlag = 1;

    @Override
    public void OnClickListener(int position, boolean flag) {
        // Every tag is cleared, then the tapped one is set opposite to the flag the adapter
        // passed. Example: tapping an unselected tag (false) selects it, and tapping it again
        // (true) leaves all tags unselected.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setFlag(false);
        }

        if (myFlag == 1) {
            data.get(position).setFlag(flag ? false : true);
            adapter.notifyDataSetChanged();
            myFlag = 2;
        } else if (myFlag == 2) {
            // The 2 state also clears tag; both branches set the tapped flag the same way.
            tag = "";
            data.get(position).setFlag(flag ? false : true);
            adapter.notifyDataSetChanged();
            myFlag = 1;
        }
    }

    // 类型的点击确定后, 获取选中类型的ID
    @Override
    public void onVoucherPickConfirm(int num) {
        // num is the popup position in data_type; the name becomes the label and the id becomes
        // type_id.
        tv_tx_type.setText(data_type.get(num).getType());
        type_id = data_type.get(num).getId();
    }
}
