/*
 * Lets the user build a post body as an ordered list of text and image entries, then publish it
 * with the title, cover path, description and tag passed in by the previous screen. Text comes
 * from Act_EditWord and image edits from Act_EditImg, both started with request code 1 and told
 * apart in onActivityResult by result code 1 or 2. New images go through the camera or gallery,
 * then Luban compression, then an upload whose returned url and uri become a new entry. Entries
 * are matched by ids drawn from the shared index counter, and cateId chooses which of three send
 * methods joins mData into HTML and posts it.
 */
package com.melmenia.pdlx.ui.act.find;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.photo.image.DefaultCallback;
import com.melmenia.aextreme.afinal.photo.image.EasyImage;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RecyclerViewAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.EditBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.ui.act.insc.TravelImageAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class Act_EncounterEditNext extends BaseAct implements RecyclerViewAdapter.OnClickListener,
        RecyclerViewAdapter.OnClickImgListener, IosCameraDialog.OnClickCamera {
    /**
     * Request code shared by the word editor and the image editor; onActivityResult separates
     * their results by resultCode (1 for text, 2 for images), not by request code.
     */
    public static final  int              code            = 1;
    private              RecyclerView     recyclerView;
    private              RecyclerViewAdapter      adapter = null;
    private              LinearLayoutManager      mLayoutManager;
    //edittext 集合
    private              List<EditBean>   mData           = new ArrayList<EditBean>();
    private              LoadingDialog    dialog;
    /**
     * content is set to null before each release, so the first concatenation in a send method
     * produces a leading "null", which substring(4) then cuts off.
     */
    private              String           img, title, desc, tag, cateId, tagId, content, type_id;
    private              ImageView        iv_img;
    //定义文字、图片 ID
    private              int              index           = 0;
    private              Button           type;
    private              TextView         tv_title, tv_describe;
    private IosCameraDialog camerdialog;

    @Override
    public int initLayoutId() {
        return R.layout.act_encounter_edit_next;
    }

    @Override
    public void initView() {
        dialog = new LoadingDialog(context);
        setRightTitle(R.string.find_encounter, R.string.find_travel_home_release);
        iv_img = getView(R.id.edit_next_img);
        tv_title = getView(R.id.edit_next_title);
        tv_describe = getView(R.id.edit_next_content);
        type = getView(R.id.edit_next_type);
        recyclerView = getView(R.id.edit_next_recyclerView);
        getViewAndClick(R.id.edit_next_addWord);
        getViewAndClick(R.id.edit_next_addImg);
        mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置item间距
        int space = getResources().getDimensionPixelSize(R.dimen.dip_13);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // The adapter holds mData itself, so later changes to that list only need
        // notifyDataSetChanged rather than a new adapter; this activity is passed as both the
        // text-click and image-click listener.
        adapter = new RecyclerViewAdapter(context, mData, this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The entry list stays hidden until onActivityResult or an upload adds the first entry.
        recyclerView.setVisibility(View.GONE);
        img = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("content");
        tag = getIntent().getStringExtra("tag");
        //类型id
        cateId = getIntent().getStringExtra("cateId");
        type_id = getIntent().getStringExtra("type");
        //游记
        if (cateId.equals("yj")) {
            tv_describe.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            setRightTitle(R.string.travel_image_write_notes, R.string.find_travel_home_release);

        }
        if (cateId.equals("结伴行"))
            setRightTitle(R.string.min_walk, R.string.find_travel_home_release);
        // With no tag, tagId is set to an empty string so that sendEncounter leaves out tag_id;
        // otherwise the button shows the tag text and tagId comes from the intent.
        if (TextUtils.isEmpty(tag)) {
            tagId = "";
            type.setVisibility(View.GONE);
        } else {
            tagId = getIntent().getStringExtra("tagId");
            type.setVisibility(View.VISIBLE);
            type.setText(getIntent().getStringExtra("tag"));
        }
        // The "path" extra is appended to a fixed host, so it is expected to be a server-relative
        // path; a failed load shows the placeholder drawable.
        Glide.with(context).load("http://app.example" + img)
                .error(R.drawable.icon_img_load_style1)
                .into(iv_img);
        tv_title.setText(title);
        tv_describe.setText(desc);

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
            case R.id.edit_next_addImg:
                camerdialog = new IosCameraDialog(this,this);
                camerdialog.show();
                break;
            case R.id.edit_next_addWord:
                Intent intent = new Intent(this, Act_EditWord.class);
                intent.putExtra("word","");
                // The post-increment sends the current counter and then advances it, so each new
                // text entry gets an id that no earlier text or image entry used; the editor
                // returns that id so onActivityResult can tell a new entry from an edit.
                intent.putExtra("id", index++);
                startActivityForResult(intent, code);
                break;
        }

    }

    @Override
    public void camera() {
        // If camera permission is already granted the camera opens at once; otherwise Nammu asks,
        // the grant callback opens the camera, and a refusal does nothing.
        int permission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permission2 == PERMISSION_GRANTED){
            EasyImage.openCamera(this, 1);
        }else{
            Nammu.askForPermission( this,Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openCamera(Act_EncounterEditNext.this, 1);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    @Override
    public void photo() {
        // The gallery is gated on WRITE_EXTERNAL_STORAGE, following the same check-then-ask
        // pattern as camera().
        int permission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission2 == PERMISSION_GRANTED){
            EasyImage.openGallery(this, 0);
        }else{
            Nammu.askForPermission( this,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openGallery(Act_EncounterEditNext.this, 0);
                }

                @Override
                public void permissionRefused() {

                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent skips both editor branches and falls through to EasyImage, which handles
        // picker results that arrive without extras.
        if (data != null) {
            // The loop overwrites the word of the entry whose id matches and returns at once, so a
            // new entry is appended only when no id matches. Example: with entries 0 and 1, a
            // result with id 1 replaces the second entry's text, and a result with id 2 appends.
            if (requestCode == code && resultCode == 1) {
                recyclerView.setVisibility(View.VISIBLE);
                //添加文字
                Debug.e("word---->" + data.getStringExtra("word") + ",----->" + data.getIntExtra("id", -1));
                for (int i = 0; i < mData.size(); i++) {
                    if (data.getIntExtra("id", -1) == mData.get(i).getId()) {
                        mData.get(i).setWord(data.getStringExtra("word"));
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                //添加新文字
                EditBean a = new EditBean();
                a.setWord(data.getStringExtra("word"));
                a.setId(data.getIntExtra("id", -1));
                mData.add(a);
                //更新界面
                adapter.notifyDataSetChanged();

            } else if (requestCode == code && resultCode == 2) {
                //修改或删除图片
                recyclerView.setVisibility(View.VISIBLE);
                Debug.e("img---->" + data.getStringExtra("url") + ",----->" + data.getIntExtra("id", -1));
                // An image-editor result with a non-null url replaces that entry's url and uri; a
                // null url removes the entry, and the list is hidden again once it is empty.
                for (int i = 0; i < mData.size(); i++) {
                    if (data.getIntExtra("id", -1) == mData.get(i).getId()) {
                        if (data.getStringExtra("url") != null) {
                            mData.get(i).setImg(data.getStringExtra("url"));
                            mData.get(i).setUri(data.getStringExtra("uri"));
                        } else {
                            //删除此项
                            mData.remove(i);
                        }
                        adapter.notifyDataSetChanged();
                        //没有数据隐藏该列表
                        if (mData.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
            }
        }
        // Any result not consumed above, including editor results whose id matched nothing, is
        // passed to EasyImage; only the first picked file is compressed and uploaded.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //压缩
                dialog.show(getResources().getString(R.string.in_loading));
                compressWithLs(imageFiles.get(0));
            }
        });
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Compresses with Luban before uploading; a failed compression closes the loading dialog and
     * shows a message.
     */
    private void compressWithLs(File imageFile) {

        Luban.with(this).load(imageFile).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The loading dialog opened in onImagesPicked stays up through the upload;
                // getImgPath dismisses it on every outcome.
                getImgPath(file);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        }).launch();
    }


    /**
     * Uploads the compressed file with the cached token. The JSON reply's url is stored as the
     * entry's img and its uri as the entry's uri; the send methods write only the uri into the
     * post.
     */
    private void getImgPath(File file) {

        ApiHttp postFile = new ApiHttp(context);
        postFile.postFile("https://app.example/api/file/upload?token=" + ACache.get(context).getAsString("token"),
                "1", "file", file, new ApiCallback() {

                    @Override
                    public void onSuccess(Object resultData) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultData.toString());
                            //添加图片
                            recyclerView.setVisibility(View.VISIBLE);
                            EditBean a = new EditBean();
                            a.setImg(jsonObject.optString("url"));
                            a.setUri(jsonObject.optString("uri"));
                            // The new image takes the next value of the same counter used for text
                            // entries, so text and image ids never collide.
                            a.setId(index++);
                            mData.add(a);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } catch (
                                JSONException e)

                        {
                            // A reply that is not valid JSON is treated like a network failure:
                            // the dialog closes, a toast is shown and no entry is added.
                            e.printStackTrace();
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

    /**
     * Reopens the word editor with the existing text and id, so the result updates that entry in
     * place instead of appending.
     */
    @Override
    public void OnClickListener(String word, int id) {
        //修改文字
        Intent intent = new Intent(this, Act_EditWord.class);
        intent.putExtra("word", word);
        intent.putExtra("id", id);
        startActivityForResult(intent, code);
    }

    @Override
    public void OnClickImgListener(String url, String uri, int id) {
        //删除图片
        Intent intent = new Intent(this, Act_EditImg.class);
        intent.putExtra("url", url);
        intent.putExtra("uri", uri);
        intent.putExtra("id", id);
        startActivityForResult(intent, code);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Publishing is refused while the body has no entries.
        if (mData.size() == 0) {
            MyToast.show(context, getResources().getString(R.string.add_content));
        } else {
            // Resetting here makes each press rebuild the body from scratch, so a retry after a
            // failed send does not append to the previous attempt's text.
            content = null;
            //通知服务器数据
            if (cateId.equals("yj")) {
                sendYouJi();
            } else if (cateId.equals("结伴行"))
                sendWalk();
            else
                sendEncounter();
        }
    }

    private void sendYouJi() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("title", title);
        apiHttp.put("img", img);
        // This send reads the "post_token" cache entry, not the "token" entry used by the upload.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        // Image entries (non-null img) become an img tag on their uri and text entries become
        // their word, each followed by a line break. Example: entries "hi" and an image with uri
        // a.jpg give "hi<br/><img src=a.jpg><br/>" once the leading four characters are removed.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getImg() != null)
                content = content + "<img src=" + mData.get(i).getUri() + "><br/>";
            else
                content = content + mData.get(i).getWord() + "<br/>";
        }
        Debug.e("con----->" + content.substring(4, content.length()));
        apiHttp.put("content", content.substring(4, content.length()));
        apiHttp.postToString("https://app.example/api/travel/note", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, getResources().getString(R.string.release_success));
                // After a successful release, TravelImageAct is opened.
                startAct(TravelImageAct.class);
            }

            @Override
            public void onError(String errors) {
                Debug.e("youji--------" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    private void sendEncounter() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("title", title);
        // The server's cate_id comes from the "type" extra, not from cateId, which only chooses
        // the branch.
        apiHttp.put("cate_id", type_id);
        if (!TextUtils.isEmpty(tagId))
            apiHttp.put("tag_id", tagId);
        apiHttp.put("img", img);
        apiHttp.put("desc", desc);
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getImg() != null)
                content = content + "<img src=" + mData.get(i).getUri() + "><br/>";
            else
                content = content + mData.get(i).getWord() + "<br/>";
        }
        Debug.e("----" + title + "---" + type_id + "-tag_id--" + tagId + "--" + img + "---" + desc);
        Debug.e("con----->" + content.substring(4, content.length()));
        apiHttp.put("content", content.substring(4, content.length()));
        apiHttp.postToString("https://app.example/api/find/meet-article", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, getResources().getString(R.string.release_success));
                Intent intent = new Intent();
                intent.putExtra("index", "find");
                intent.putExtra("flag", "encounter");
                // On success, MainActivity opens with the back stack cleared, on the find tab with
                // the encounter flag.
                startActClear(intent, MainActivity.class);
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    /**
     * The walk post adds price, ceiling, address and time-range fields read straight from this
     * activity's launching intent.
     */
    private void sendWalk() {
        Intent intent1 = getIntent();
        String price = intent1.getStringExtra("price");
        String num = intent1.getStringExtra("ceiling");
        String start = intent1.getStringExtra("address");
        String start_at = intent1.getStringExtra("start_at");
        String end_at = intent1.getStringExtra("end_at");
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("title", title);
        apiHttp.put("desc", desc);
        apiHttp.put("img", img);
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getImg() != null)
                content = content + "<img src=" + mData.get(i).getUri() + "><br/>";
            else
                content = content + mData.get(i).getWord() + "<br/>";
        }
        Debug.e("con----->" + content.substring(4, content.length()));
        apiHttp.put("content", content.substring(4, content.length()));
        apiHttp.put("price", price);
        apiHttp.put("ceiling", num);
        apiHttp.put("address", start);
        apiHttp.put("start_at", start_at);
        apiHttp.put("end_at", end_at);
        Debug.e("------title->" + title + " ,desc:" + desc + " ,img:" + img + " ,content:" + content + " ,price:" + price + " ,ceiling:" + num + " ,start_at:" + start_at + " ,end_at:" + end_at);
        // Unlike the other two sends, this call passes the activity as the second argument instead
        // of "1".
        apiHttp.postToString("https://app.example/api/mate", Act_EncounterEditNext.this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, "发布成功,请耐心等待审核");
                //跳转首页book
                Intent intent = new Intent();
                // On success, the user returns to MainActivity on the book tab with the back stack
                // cleared.
                intent.putExtra("index", "book");
                startActClear(intent, MainActivity.class);
            }

            @Override
            public void onError(String errors) {
                Debug.e("------onError--->" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }
}
