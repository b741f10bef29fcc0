/*
 * Collects the details of a group trip and hands them to Act_EncounterEditNext. The screen gathers
 * text fields, a start and end time from two pickers, and a cover image that is uploaded at once.
 * The image flow runs through four steps: the camera dialog calls camera() or photo(), which opens
 * the picker; onActivityResult takes the first picked file; getImgPath uploads it and stores the
 * server's "uri" in path. onRightClick then checks every field and the shared state (inDate,
 * outDate, path) before it starts the next screen.
 */
package com.melmenia.pdlx.ui.act.walk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.aextreme.afinal.nammu.PermissionCallback;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.GlideImageLoader;
import com.melmenia.pdlx.dialog.IosCameraDialog;
import com.melmenia.pdlx.dialog.LoadingDialog;
import com.melmenia.pdlx.ui.act.find.Act_EncounterEditNext;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.pickview.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布结伴行
 */
public class PublishWalk extends BaseAct implements TextWatcher, View.OnTouchListener, IosCameraDialog.OnClickCamera {

    private EditText input_title;
    private EditText input_desc;
    private EditText input_fee;
    private EditText input_num;
    private EditText input_start;
    private EditText input_detail;
    private TextView input_count;
    /**
     * Show the chosen start and end times, or a message when a pick is rejected.
     */
    private TextView select_date, select_date1;
    private ImageView select_img;
    private LoadingDialog dialog;
    private IosCameraDialog camerdialog;
    /**
     * Both camera() and photo() start the picker with request code 100, so onActivityResult
     * matches results from either of them against this value.
     */
    private static final int REQUEST_CODE_SELECT = 100;
    /**
     * path holds the "uri" the server returns after upload, not a local file path. inDate and
     * outDate are null before any pick and are set to "" when a pick is rejected.
     * TextUtils.isEmpty treats both of those as unset.
     */
    private String path, inDate, outDate;
    /**
     * Captured once in initData and used as the lower bound of both pickers' year range.
     */
    private int year;
    private static final int IMAGE_PICKER = 100;

    @Override
    public int initLayoutId() {
        return R.layout.act_publish_walk;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.min_walk, R.string.next_step);
        input_title = getView(R.id.input_title);
        input_desc = getView(R.id.input_desc);
        input_fee = getView(R.id.input_fee);
        input_num = getView(R.id.input_num);
        input_start = getView(R.id.input_start);
        input_detail = getView(R.id.input_detail);
        input_count = getView(R.id.input_count);
        getViewAndClick(R.id.select_layout);
        getViewAndClick(R.id.select_layout1);
        select_date = getView(R.id.select_date);
        select_date1 = getView(R.id.select_date1);
        select_img = getViewAndClick(R.id.select_img);
        // Configures the picker before any click can open it.
        initImagePicker();
    }

    /**
     * ImagePicker is a singleton, so these settings stay on the shared instance after this screen
     * closes. Multi mode is off and the limit is 1, so only the first result item is ever read.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    public void initData() {
        // Keeps input_count updated with the remaining characters of the title.
        input_title.addTextChangedListener(this);
        // Lets the detail field scroll inside a scrolling parent; see onTouch.
        input_detail.setOnTouchListener(this);
        dialog = new LoadingDialog(context);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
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
            case R.id.select_img:
                camerdialog = new IosCameraDialog(PublishWalk.this, this);
                camerdialog.show();
                break;
            case R.id.select_layout:
                pickStartDate();
                break;
            case R.id.select_layout1:
                // pickEndDate compares against inDate, so the end time can only be chosen after a
                // valid start time exists.
                if (TextUtils.isEmpty(inDate)) {
                    MyToast.show(context, "请先选择开始时间");
                } else {
                    pickEndDate();
                }
                break;
        }
    }

    /**
     * A start time earlier than the current time is rejected and clears inDate. If an end time is
     * already set and falls before the new start, the end is cleared, so the start never ends up
     * after the end.
     */
    private void pickStartDate() {
        final TimePickerView pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
        pickerView.setRange(year, year + 1);
        pickerView.setTitle("活动开始时间");
        pickerView.setOnTimeSelectListener(date -> {
            String time = getTime(date);
            // Appends seconds so the string can be parsed into milliseconds and stored in the same
            // form as outDate.
            long in = TimeUtils.string2Milliseconds(time + ":00");
            long mills = TimeUtils.getCurTimeMills();
            if (in < mills) {
                select_date.setText("您选择的时间有误");
                inDate = "";
            } else {
                select_date.setText(time);
                inDate = time + ":00";
                if (!TextUtils.isEmpty(outDate) && TimeUtils.string2Milliseconds(outDate) < in) {
                    select_date1.setText("您选择的时间有误");
                    outDate = "";
                }
            }


        });
        pickerView.show();
    }

    /**
     * A time strictly before inDate is rejected and clears outDate. A time equal to the start is
     * accepted.
     */
    private void pickEndDate() {
        final TimePickerView pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
        pickerView.setRange(year, year + 1);
        pickerView.setTitle("活动结束时间");
        pickerView.setOnTimeSelectListener(date -> {
            String time = getTime(date);

            long out = TimeUtils.string2Milliseconds(time + ":00");
            long in = TimeUtils.string2Milliseconds(inDate);
            if (out < in) {
                select_date1.setText("您选择的时间有误");
                outDate = "";
            } else {
                select_date1.setText(time);
                outDate = time + ":00";
            }
        });
        pickerView.show();
    }

    /**
     * Formats the date with dashes, splits it into five parts, then joins them as date, space, and
     * hours:minutes. For example, the time part 09-07 becomes 09:07. Parsing the year as an int
     * drops any leading zeros from it.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA);
        String[] split = sdf.format(date).split("-");
        int year = Integer.parseInt(split[0]);
        return year + "-" + split[1] + "-" + split[2] + " " + split[3] + ":" + split[4];
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String title = input_title.getText().toString().trim();
        String desc = input_desc.getText().toString().trim();
        String fee = input_fee.getText().toString().trim();
        String num = input_num.getText().toString().trim();
        String start = input_start.getText().toString().trim();
        String detail = input_detail.getText().toString().trim();
        // Checks the fields in order and shows a toast only for the first missing one. inDate,
        // outDate and path are empty both when never set and after a rejected pick or a failed
        // upload.
        if (TextUtils.isEmpty(title)) {
            MyToast.show(context, "请输入标题!");
        } else if (TextUtils.isEmpty(desc)) {
            MyToast.show(context, "请输入描述!");
        } else if (TextUtils.isEmpty(fee)) {
            MyToast.show(context, "请输入费用!");
        } else if (TextUtils.isEmpty(num)) {
            MyToast.show(context, "请输入活动人数!");
        } else if (TextUtils.isEmpty(start)) {
            MyToast.show(context, "请输入活动出发点!");
        } else if (TextUtils.isEmpty(inDate)) {
            MyToast.show(context, "请选择活动开始时间!");
        } else if (TextUtils.isEmpty(outDate)) {
            MyToast.show(context, "请选择活动结束时间!");
        } else if (TextUtils.isEmpty(path)) {
            MyToast.show(context, "请选择封面!");
        } else {
            Intent intent = new Intent();
            // The category is fixed for this screen. All other extras are the trimmed field texts
            // or the stored time and upload strings.
            intent.putExtra("cateId", "结伴行");
            intent.putExtra("title", title);
            intent.putExtra("content", desc);
            intent.putExtra("path", path);
            intent.putExtra("price", fee);
            intent.putExtra("ceiling", num);
            intent.putExtra("address", start);
            intent.putExtra("start_at", inDate);
            intent.putExtra("end_at", outDate);
            startAct(intent, Act_EncounterEditNext.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry the picker's item result code are handled; a cancelled picker
        // changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The picker returns its selection under this key. Only index 0 is used, which
                // matches the select limit of 1.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The loading dialog is shown here and dismissed by getImgPath's success,
                // parse-failure and error callbacks.
                dialog.show(getString(R.string.in_loading));
                getImgPath(new File(images.get(0).path));
            }

            // When the result has no intent data, the selection is read from the picker singleton
            // instead. An empty list leaves the cover unchanged.
            if (data == null) {
                ImagePicker imagePicker = ImagePicker.getInstance();
                ArrayList<ImageItem> mImageItems = imagePicker.getSelectedImages();
                if (mImageItems.size() != 0) {
                    dialog.show(getString(R.string.in_loading));
                    getImgPath(new File(mImageItems.get(0).path));
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows how many of 15 characters remain. For example, a 4-character title shows 11, and
        // the count goes below zero past 15.
        input_count.setText(15 - s.length() + "");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * While the detail text can scroll, the parent is told not to intercept the touch, so a drag
     * scrolls the text instead of the page. On ACTION_UP the parent gets interception back.
     * Returning false lets the EditText still handle the event itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.input_detail) {
            if (canVerticalScroll(input_detail)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * 判断edittext是否可以滑动
     *
     * @param editText
     * @return true：可以滑动  false：不可以滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Zero means the content exactly fills the view. When the content is shorter, the
        // difference is negative, and with scrollY at 0 the final test also returns false.
        if (scrollDifference == 0) {
            return false;
        }

        // True when the text can still scroll up or down. For example, a layout 500 high in a view
        // 300 high with 20 padding on each side gives 500 - 260 = 240; at scrollY 0 the check is 0
        // < 239, so it returns true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Opens the picker in capture mode through the "TAKE" extra once camera permission is held,
     * asking for it first if needed. A refusal does nothing, so no picker opens.
     */
    @Override
    public void camera() {
        int permissionCheck = ContextCompat.checkSelfPermission(PublishWalk.this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(PublishWalk.this, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            startActivityForResult(intent, 100);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(PublishWalk.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, 100);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * Same flow as camera() but for external storage permission, and it opens the picker without
     * the capture extra.
     */
    @Override
    public void photo() {
        int permissionCheck = ContextCompat.checkSelfPermission(PublishWalk.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(PublishWalk.this, ImageGridActivity.class);
            startActivityForResult(intent, 100);
        } else {
            Nammu.askForPermission(PublishWalk.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(PublishWalk.this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * Uploads the file with the token cached under "token". On success, path gets the response's
     * "uri" and select_img loads the response's "url". A response that is not JSON, or a request
     * error, leaves path unchanged and shows the network error toast.
     */
    private void getImgPath(File file) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("https://api.example/api/file/upload?token=" + ACache.get(context).getAsString("token"), "1", "file", file, new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    // optString returns an empty string when "uri" is absent, and onRightClick
                    // then treats the cover as still unset.
                    path = object.optString("uri");
                    Glide.with(context).load(object.optString("url")).into(select_img);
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
}
