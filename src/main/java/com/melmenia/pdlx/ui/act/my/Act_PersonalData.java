/*
 * Shows and edits the user's profile: nickname, sex and avatar. initData fills the screen from the
 * launching intent and from the cached avatar uri. Each edit path (name dialog, sex dialog, camera
 * or gallery pick) updates the view and a field, then sends a PUT carrying all three profile
 * values, so the server gets the full profile every time. An avatar change runs through Luban
 * compression and an upload to the file endpoint. Only after that does it send a PUT with the
 * returned uri. A successful PUT writes the changed value to ACache and sets result code 200 for
 * the caller.
 */
package com.melmenia.pdlx.ui.act.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.photo.image.DefaultCallback;
import com.melmenia.aextreme.afinal.photo.image.EasyImage;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.dialog.NickNameDialog;
import com.melmenia.pdlx.dialog.SexDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.utils.luban.Luban;
import com.melmenia.pdlx.utils.luban.OnCompressListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PutRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页
 */
public class Act_PersonalData extends BaseAct implements IosCameraDialog.OnClickCamera, SexDialog.OnSexSelectedListener, NickNameDialog.OnNameSelectedListener {
    private CircleImageView haderImage;
    private TextView nickName;
    private LoadingDialog dialog;
    private TextView sex;
    private IosCameraDialog camerdialog;
    private ACache aCache;
    private SexDialog sexdialog;
    /**
     * Current nickname, sex code as a string and avatar uri. Every PUT resends all three, so each
     * edit handler must update its own field before it calls its request method.
     */
    private String name;
    private String getSex;
    private String img;
    /**
     * Uri of the last uploaded avatar. It is set only in getImgPath, together with img.
     */
    private String imgPath;

    @Override
    public int initLayoutId() {
        return R.layout.act_personaldata;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.personaldata_tilte);
        setOnClickListener(R.id.personal_header);
        haderImage = (CircleImageView) getView(R.id.profile_image);
        setOnClickListener(R.id.personal_nickName);
        setOnClickListener(R.id.personal_Sex);
        nickName = (TextView) getView(R.id.my_NickName);
        sex = (TextView) getView(R.id.my_sex);
        dialog = new LoadingDialog(context);
    }

    @Override
    public void initData() {
        aCache = ACache.get(context);
        name = getIntent().getStringExtra("name");
        getSex = getIntent().getStringExtra("sex");
        img = getIntent().getStringExtra("img");
        // Requires the "sex" extra to be a numeric string. A value of 1 shows the male text, 2
        // shows the female text, and any other number leaves the label as laid out.
        switch (Integer.parseInt(getSex)){
            case 1:
                sex.setText(getString(R.string.setmale));
                break;
            case 2:
                sex.setText(getString(R.string.setfemale));
                break;
        }
        nickName.setText(name);
        // The avatar comes from the cached "img" uri joined to the host, not from the "img" extra.
        // If the load fails, Glide shows the placeholder drawable.
        Glide.with(context)
                .load("http://app.example"+aCache.getAsString("img"))
                .error(R.drawable.icon_img_load_style1)
                .into(haderImage);
    }

    @Override
    public void requestData() {

    }
    /**
     * Sends the whole profile with the new nickname. The name is cached under "name" and result
     * 200 is set only on success. If the request fails, the screen and the name field keep the new
     * value while the cache keeps the old one.
     */
    private void putNameData(String nickName, String imgPath, String num) {
        HttpParams params = new HttpParams();
        params.put("nick_name", nickName);
        params.put("img", imgPath);
        params.put("sex",num);
        PutRequest request = OkGo.put("https://app.example/api/user/profile");
        // The PUT authenticates with the cached "post_token" header, while uploads in getImgPath
        // put the cached "token" in the query string.
        request.headers("token", aCache.getAsString("post_token"));
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Debug.e("--------requestData-------" + response.body());
                aCache.put("name", nickName);
                setResult(200);
            }
        });
    }
    /**
     * Same PUT as putNameData, but on success it caches num under "sex", the value sent for the
     * sex parameter.
     */
    private void putSexData(String nickName, String imgPath, String num) {
        HttpParams params = new HttpParams();
        params.put("nick_name", nickName);
        params.put("img", imgPath);
        params.put("sex",num);
        Debug.e("--------putData-------"+nickName+imgPath+num);
        PutRequest request = OkGo.put("https://app.example/api/user/profile");
        request.headers("token", aCache.getAsString("post_token"));
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                aCache.put("sex", num);
                setResult(200);
            }
        });
    }
    /**
     * On success it caches the uploaded uri under "img", which is the key initData reads to load
     * the avatar the next time the screen opens.
     */
    private void putImgData(String nickName, String imgPath, String num) {
        HttpParams params = new HttpParams();
        params.put("nick_name", nickName);
        params.put("img", imgPath);
        params.put("sex",num);
        Debug.e("--------putData-------"+nickName+imgPath+num);
        PutRequest request = OkGo.put("https://app.example/api/user/profile");
        request.headers("token", aCache.getAsString("post_token"));
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Debug.e("--------requestData-------" + response.body());
                aCache.put("img", imgPath);
                setResult(200);
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.personal_Sex:
                // The listener is attached so the chosen option comes back through
                // onSexSelectedListener with both its label and its number.
                sexdialog = new SexDialog(this);
                sexdialog.show();
                sexdialog.setListener(this);
                break;
            case R.id.personal_header:
                // The activity is passed as both context and OnClickCamera, so the dialog's two
                // choices call camera() or photo() below.
                camerdialog = new IosCameraDialog(this, this);
                camerdialog.show();
                break;
            case R.id.personal_nickName:
                NickNameDialog nameDialog = new NickNameDialog(context);
                nameDialog.show();
                nameDialog.setListener(this);
                break;
        }

    }

    /**
     * The sex is sent as the dialog's number, for example 2 becomes "2". Name and img come from
     * the fields, which each change keeps current.
     */
    @Override
    public void onSexSelectedListener(String sex,int num) {
        this.sex.setText(sex);
        // Updating getSex here lets a later name or avatar PUT resend the new choice. For example,
        // picking female with number 2 makes later requests send "2".
        getSex = num + "";
        putSexData(name,img,num+"");

    }

    @Override
    public void onNameSelectedListener(String nickName) {
        this.nickName.setText(nickName);
        name = nickName;
        // Only the name changes. The current img and getSex are resent as they are.
        putNameData(nickName,img,getSex);
    }

    @Override
    public void camera() {
        // If the camera permission is already granted, the camera opens at once. Otherwise Nammu
        // asks for it, and the camera opens only if it is granted. A refusal does nothing.
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openCamera(this, 1);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openCamera(Act_PersonalData.this, 1);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    @Override
    public void photo() {
        // The gallery path is gated on WRITE_EXTERNAL_STORAGE rather than on the camera
        // permission.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openGallery(this, 0);
        } else {
            Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openGallery(Act_PersonalData.this, 0);
                }
                @Override
                public void permissionRefused() {
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage checks whether this result belongs to one of its camera or gallery requests.
        // Picker errors are ignored, so no loading dialog appears for them.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used. The loading dialog opened here is closed in
                // getImgPath's callbacks once the upload finishes.
                dialog.show(getString(R.string.loading_content));
                compressWithLs(imageFiles.get(0));
            }
        });
    }
    /**
     * On success it uploads the compressed file and shows it right away as a decoded bitmap. On
     * failure it uploads the original file instead, so an avatar upload still goes ahead.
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
                        getImgPath(file);
                        Debug.e("--------imgPath-------" + file.getPath());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        haderImage.setImageBitmap(bitmap);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Debug.e("--------compress-------" + e);
                        getImgPath(imageFile);
                    }
                }).launch();
    }
    private void getImgPath(File imageFile) {
        ApiHttp apiHttp = new ApiHttp(context);
        // From the response JSON, "uri" becomes img and imgPath and is sent in the PUT. "url" is
        // used only to display the avatar. The dialog closes on success, on a JSON parse failure
        // and on error.
        apiHttp.postFile("https://app.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", imageFile, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("--------getImgPath-------" + resultData);
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    imgPath = object.optString("uri");
                    img = imgPath;
                    Glide.with(context)
                            .load(object.optString("url"))
                            .error(R.drawable.icon_img_load_style1)
                            .into(haderImage);
                    putImgData(name, imgPath, getSex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
            @Override
            public void onError(String errors) {
                dialog.dismiss();

            }
        });
    }



}
