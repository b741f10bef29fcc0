/*
 * Collects a delivery address (name, phone, province, city, area, street detail and a default
 * switch) and sends it to the shop API, either as a new entry or as a change to an existing one.
 * Province, city and area are chosen through OptionsPickerView dialogs fed by chained requests.
 * The province list loads at start, choosing a province loads its cities into options2Items, and
 * choosing a city loads its areas into options3Items. The chosen ids live in num, num1 and num2,
 * and picking a higher level clears the lower texts and ids. initData reads extras sent by the
 * address list; onRightClick validates the form and then calls saveData (POST) or edtidData (PUT),
 * each of which closes the screen with its own result code on success.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.pickview.OptionsPickerView;
import com.melmenia.pdlx.view.pickview.bean.DistrictBean;
import com.melmenia.pdlx.view.pickview.bean.DistrictBeanArea;
import com.melmenia.pdlx.view.pickview.bean.DistrictBeanCity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_AddAddress extends BaseAct {
    private EditText name, tel;
    private TextView pro, city, area;
    private EditText detailAdd;
    private ImageView isOpen;
    private OptionsPickerView pickerView, pickerView1, pickerView2;
    /**
     * Id of the address being edited, used in the PUT path; set in initData from the "id" extra.
     */
    private int getid = 0;
    /**
     * Mode read from the "flag" extra; only the value 1 makes onRightClick take the PUT path.
     */
    private int getfalg = 0;
    private String mTel, mDetailAdd;
    private String mName;

    /**
     * isDefualt and flag always change together, true with 1 and false with 0; flag is the value
     * sent as is_default.
     */
    private boolean isDefualt;
    private int flag;

    /**
     * Picker sources for the three levels; options2Items and options3Items are cleared and
     * refilled by each city or area response, while options1Items is only appended to.
     */
    private ArrayList<DistrictBean> options1Items = new ArrayList<DistrictBean>();
    private ArrayList<DistrictBeanCity> options2Items = new ArrayList<>();
    private ArrayList<DistrictBeanArea> options3Items = new ArrayList<>();

    private DistrictBean bean = new DistrictBean();
    private DistrictBeanCity beancity = new DistrictBeanCity();
    private DistrictBeanArea beanarea = new DistrictBeanArea();

    /**
     * Server ids of the chosen province, city and area, sent as province_id, city_id and town_id;
     * 0 means nothing has been chosen at that level.
     */
    private int num = 0;
    private int num1 = 0;
    private int num2 = 0;

    @Override
    public int initLayoutId() {
        return R.layout.act_add_address;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.my_manage_add, R.string.my_manage_save);
        name = (EditText) getView(R.id.add_name);
        tel = (EditText) getView(R.id.add_tel);

        pro = (TextView) getViewAndClick(R.id.add_province);
        city = (TextView) getViewAndClick(R.id.add_city);
        area = (TextView) getViewAndClick(R.id.add_area);

        detailAdd = (EditText) getView(R.id.add_detail);
        isOpen = (ImageView) getViewAndClick(R.id.add_isOpen);

        // The province picker gets its list and its listener only in getData's response callback,
        // not here.
        getData();


        // pickerView1 and pickerView2 made here are replaced by fresh pickers on every city or
        // area tap.
        pickerView = new OptionsPickerView(context);
        pickerView1 = new OptionsPickerView(context);
        pickerView2 = new OptionsPickerView(context);
    }

    /**
     * Requests the top-level region list with the login token and turns each {id, name} entry of
     * the response's "data" array into a DistrictBean for the province picker.
     */
    private void getData() {
        ApiHttp apihttp = new ApiHttp(context);
//        参数:
        apihttp.putUrl("token", ACache.get(context).getAsString("token"));

        apihttp.getToString("https://shop.example/api/address-sibling-unit?", "0", new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {

                JSONArray objArray;
                try {
                    JSONObject objObject = new JSONObject(String.valueOf(resultData));
                    objArray = objObject.getJSONArray("data");

                    for (int i = 0; i < objArray.length(); i++) {

                        JSONObject obj = objArray.getJSONObject(i);

                        bean.setId(Integer.parseInt(obj.optString("id")));

                        // The id arrives as text and is parsed to int; for example
                        // {"id":"11","name":"X"} becomes DistrictBean(11, "X").
                        options1Items.add(new DistrictBean(Integer.parseInt(obj.optString("id")), obj.optString("name")));
                    }
                } catch (JSONException e) {
                    // On malformed JSON the stack trace is printed, and the picker below is still
                    // set up with whatever entries were parsed before the failure.
                    e.printStackTrace();
                }
                pickerView.setPicker(options1Items);
                pickerView.setTitle(getString(R.string.selectprovince));
                pickerView.setCyclic(false);
                // The picker opens on the first province.
                pickerView.setSelectOptions(0);
                pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        pro.setText(options1Items.get(options1).getPickerViewText());
                        // A new province makes the earlier city and area meaningless, so their
                        // texts and ids are cleared before the city list for this province is
                        // fetched.
                        city.setText("");
                        area.setText("");
                        num1 = 0;
                        num2 = 0;
                        Debug.e("pro-->" + options1Items.get(options1).getPickerViewId());
                        num = options1Items.get(options1).getPickerViewId();
                        Debug.e("-----num------>" + num);
                        // The cities arrive later into options2Items; the city picker reads that
                        // list only when the city field is tapped.
                        getDataCity(num);
                    }
                });
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----getData-onError------>" + errors);
            }
        });

    }

    /**
     * Loads the children of the given region id into options2Items, replacing the previous list;
     * it builds no picker, which happens in onViewClick.
     */
    private void getDataCity(long id) {
        ApiHttp apihttp = new ApiHttp(context);
//        参数:
        apihttp.putUrl("id", id);
        apihttp.putUrl("token", ACache.get(context).getAsString("token"));

        apihttp.getToString("https://shop.example/api/address-sub-unit?", "0", new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {

                JSONArray objArray;
                try {
                    JSONObject objObject = new JSONObject(String.valueOf(resultData));
                    objArray = objObject.getJSONArray("data");
                    // Clearing before refilling keeps the cities of an earlier province out of the
                    // list.
                    options2Items.clear();
                    for (int i = 0; i < objArray.length(); i++) {

                        JSONObject obj = objArray.getJSONObject(i);

                        beancity.setId(Integer.parseInt(obj.optString("id")));

                        options2Items.add(new DistrictBeanCity(Integer.parseInt(obj.optString("id")), obj.optString("name")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----getDataCity-onError------>" + errors);
            }
        });

    }

    /**
     * Same request as getDataCity, but the children of the chosen city go into options3Items for
     * the area picker.
     */
    private void getDataArea(long id) {
        ApiHttp apihttp = new ApiHttp(context);
//        参数:
        apihttp.putUrl("id", id);
        apihttp.putUrl("token", ACache.get(context).getAsString("token"));

        apihttp.getToString("https://shop.example/api/address-sub-unit?", "0", new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {

                JSONArray objArray;
                try {
                    JSONObject objObject = new JSONObject(String.valueOf(resultData));
                    objArray = objObject.getJSONArray("data");
                    options3Items.clear();
                    for (int i = 0; i < objArray.length(); i++) {

                        JSONObject obj = objArray.getJSONObject(i);

                        beanarea.setId(Integer.parseInt(obj.optString("id")));

                        options3Items.add(new DistrictBeanArea(Integer.parseInt(obj.optString("id")), obj.optString("name")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----getDataArea-onError------>" + errors);
            }
        });

    }


    @Override
    public void initData() {
        //修改数据
//        判断有没有数据
        if (getIntent().getIntExtra("id", 100) != 0) {
            // getIntExtra falls back to 100 when the extra is absent, and 100 is not 0, so a plain
            // add leaves getid and getfalg at 100; because getfalg is then not 1, saving takes the
            // POST path.
            getid = getIntent().getIntExtra("id", 100);
        }
        if (getIntent().getIntExtra("flag", 100) != 0) {
            getfalg = getIntent().getIntExtra("flag", 100);
        }
        // Only name, phone and the default switch are prefilled; the region fields and street
        // detail start empty. An edit must therefore pick province, city and area again, which
        // also sets num, num1 and num2 before saving.
        if (getIntent().getStringExtra("name") != null) {
            mName = getIntent().getStringExtra("name");
            name.setText(mName);
        }
        if (getIntent().getStringExtra("tel") != null) {
            mTel = getIntent().getStringExtra("tel");
            tel.setText(mTel);
        }
        // A default address starts with the icon on and isDefualt and flag set, so an edit keeps
        // it default unless toggled. A missing extra (-1) leaves the icon as laid out.
        if (getIntent().getIntExtra("isDefault", -1) == 0) {
            isOpen.setImageResource(R.drawable.icon_address_off);
        } else if (getIntent().getIntExtra("isDefault", -1) == 1) {
            isOpen.setImageResource(R.drawable.icon_address_on);
            isDefualt = true;
            flag = 1;
        }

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
            case R.id.add_province:
                pickerView.show();
                // Hides the keyboard that a text field may have opened, so it does not cover the
                // picker.
                close(pro);
                break;
            case R.id.add_city:
                close(city);

                // The city list depends on a chosen province; a new picker is built on every tap
                // so that it shows the current options2Items.
                if (!TextUtils.isEmpty(pro.getText())) {

                    pickerView1 = new OptionsPickerView(context);
                    pickerView1.setPicker(options2Items);
                    pickerView1.setTitle(getString(R.string.selectcity));
                    pickerView1.setCyclic(false);
                    pickerView1.show();
                    Debug.e("-----getDataArea-onError------>" + num);

                    pickerView1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            //返回的分别是三个级别的选中位置
                            city.setText(options2Items.get(options1).getPickerViewText());
                            // A new city makes the earlier area meaningless, so its text and id
                            // are cleared before the areas of this city are fetched.
                            area.setText("");
                            num2 = 0;
                            Debug.e("pro-->" + options2Items.get(options1).getPickerViewId());
                            num1 = options2Items.get(options1).getPickerViewId();
                            Debug.e("-----num1------>" + num1);
                            getDataArea(num1);
                        }
                    });
                } else {
                    MyToast.show(context, getString(R.string.pleaseselectprovince));
                }

                break;
            case R.id.add_area:
                close(area);
                // Areas need both a province and a city; the check is on the displayed texts,
                // which the pickers set and clear.
                if (!TextUtils.isEmpty(pro.getText()) && !TextUtils.isEmpty(city.getText())) {
                    pickerView2 = new OptionsPickerView(context);
                    pickerView2.setPicker(options3Items);
                    pickerView2.setTitle(getString(R.string.selectarea));
                    pickerView2.setCyclic(false);
                    pickerView2.show();
                    pickerView2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            //返回的分别是三个级别的选中位置
                            area.setText(options3Items.get(options1).getPickerViewText());
                            // Area is the last level, so choosing it starts no further request.
                            num2 = options3Items.get(options1).getPickerViewId();
                            Debug.e("-----num2------>" + num2);
                        }
                    });
                } else {
                    MyToast.show(context, getString(R.string.pleasechoosecity));
                }
                break;
            case R.id.add_isOpen:
                // Toggles the default switch, keeping the icon, isDefualt and flag in step.
                if (isDefualt) {
                    isOpen.setImageResource(R.drawable.icon_address_off);
                    isDefualt = false;
                    flag = 0;
                } else {
                    isOpen.setImageResource(R.drawable.icon_address_on);
                    isDefualt = true;
                    flag = 1;
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the province picker is showing, back closes it instead of the screen; any other
        // case goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && pickerView.isShowing()) {
            pickerView.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Validation stops at the first failing field and shows a single toast, in this order:
        // name, empty phone, phone format via MyUtil.isMobile, province, city, area, then street
        // detail.
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            MyToast.show(context, getString(R.string.tname));
        } else {
            if (TextUtils.isEmpty(tel.getText().toString().trim())) {
                MyToast.show(context, getString(R.string.tphone));
            }
            // With an empty phone this block is skipped, so only the phone toast above is shown.
            if (!(TextUtils.isEmpty(tel.getText().toString().trim()))) {
                if (!(MyUtil.isMobile(tel.getText().toString().trim()))) {
                    MyToast.show(context, getString(R.string.tphone1));
                } else if (TextUtils.isEmpty(pro.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tprovince));
                } else if (TextUtils.isEmpty(city.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tcity));
                } else if (TextUtils.isEmpty(area.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tarea));
                } else if (TextUtils.isEmpty(detailAdd.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.taddress));
                } else {
                    // In edit mode the screen closes when the PUT answers, as it does after a save.
                    if (getfalg == 1) {
                        edtidData();
                    } else {
                        saveData();
                    }
                }
            }
        }

    }

    /**
     * Sends a new address as a POST form carrying the post_token value, not the token used by the
     * region requests.
     */
    private void saveData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("name", name.getText().toString().trim());
        apiHttp.put("phone", tel.getText().toString().trim());
        String trim = pro.getText().toString().trim();
        String trim1 = city.getText().toString().trim();
        String trim2 = area.getText().toString().trim();
        // Region names and street detail are joined with no separator; for example province "A",
        // city "B", area "C" and detail "12 Road" give "ABC12 Road".
        apiHttp.put("address", trim + trim1 + trim2 + detailAdd.getText().toString().trim());
        // flag is 0 or 1 and is sent as text.
        apiHttp.put("is_default", "" + flag);
        apiHttp.put("province_id", "" + num);
        apiHttp.put("city_id", "" + num1);
        apiHttp.put("town_id", "" + num2);
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://shop.example/api/user/delivery", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("----------onSuccess------------" + resultData);
                // Result code 2 reports a stored address; Act_Address reloads its list on any
                // return.
                setResult(2);
                finish();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------onError-----------" + errors);
                // The toast shows the error text passed to onError.
                MyToast.show(context, errors);
            }
        });
    }

    /**
     * Sends the edited address as a PUT to the address id, with every field in the query string
     * and post_token as a header.
     */
    private void edtidData() {
        String trim = pro.getText().toString().trim();
        String trim1 = city.getText().toString().trim();
        String trim2 = area.getText().toString().trim();
        // Text fields go through Uri.encode so that spaces, "&" or non-ASCII names do not break
        // the query; ids and flag are plain ints.
        OkGo.<String>put("https://shop.example/api/user/delivery/" + getid + "?"
                + "name=" + Uri.encode(name.getText().toString().trim())
                + "&phone=" + Uri.encode(tel.getText().toString().trim())
                + "&address=" + Uri.encode(trim + trim1 + trim2 + detailAdd.getText().toString().trim())
                + "&province_id=" + num + "&city_id=" + num1 + "&town_id=" + num2
                + "&is_default=" + flag)
                .headers("token", ACache.get(context).getAsString("post_token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Debug.e("----------onSuccess------------" + response.body());
                        // Result code 4 marks a finished edit.
                        setResult(4);
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure the toast shows only the HTTP status code, such as 500.
                        MyToast.show(context, response.code() + "");
                    }
                });
    }

    /**
     * Hides the soft keyboard of the window that holds the given view; the view only supplies the
     * window token.
     */
    private void close(TextView e) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e.getWindowToken(), 0); //隐藏键盘

    }
}
