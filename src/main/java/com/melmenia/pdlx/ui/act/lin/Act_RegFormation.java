/*
 * Collects one registrant per form row, for adults and children, and passes them to the
 * confirmation screen. The starting counts come from the launching intent. Each row is inflated by
 * addView, which appends the row's index to types or types_child and sets the matching bean's
 * is_child flag; datas holds one RegistrationBean per row, in the same order as the rows in
 * layout. Text watchers on each row write into datas at the index stored in that row's delete
 * button tag, so deleting a row must shift those tags along with datas and both index lists. The
 * header button's dialog adds rows up to the num_copies limit, and the enter button validates
 * every row before starting Act_ConfirmRegistration.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.PerAndChildDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Act_RegFormation extends BaseAct {

    /**
     * Container for the form rows; child position k is the row whose fields are stored in
     * datas.get(k).
     */
    private LinearLayout layout;
    private int num;
    private int num_child;
    private int id;
    /**
     * One bean per row, kept index-aligned with layout's children; both the text watchers and the
     * delete handler index into it by row position.
     */
    private ArrayList<RegistrationBean> datas = new ArrayList<>();
    /**
     * Stays -1 unless the intent supplies dateId; it is forwarded unchanged on submit.
     */
    private int dateId=-1;
    private String price;
    private String child_price;
    private String title;
    private String date;
    private ScrollView myScrollView;
    private String copies;
    /**
     * Decimal string giving the most rows allowed; it is parsed each time a row is added, so a
     * null or non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String num_copies;
    private int count_per;
    private int count_child;
    /**
     * Current row indices of adult rows; its size is sent as count_per on submit.
     */
    private List<Integer> types = new ArrayList<>();
    /**
     * Current row indices of child rows; its size is sent as count_child on submit.
     */
    private List<Integer> types_child = new ArrayList<>();
    private int type_counts;
    /**
     * Handler bound to the thread that creates the activity, used to defer scrolling until after a
     * new row is added.
     */
    private Handler mHandler = new Handler();


    @Override
    public int initLayoutId() {
        return R.layout.act_regformation;
    }

    @Override
    public void initView() {
        setBackRightTitle(R.string.registrationinformation_title,R.drawable.icon_registration_add);
        layout = (LinearLayout) getView(R.id.reg_layout);
        getViewAndClick(R.id.reg_enter);
        myScrollView = (ScrollView) getView(R.id.reg_scrollView);

    }

    @Override
    public void initData() {
        // num and num_child default to 1 each, so an intent without them opens the form with one
        // adult row and one child row.
        id = getIntent().getIntExtra("id",0);
        dateId = getIntent().getIntExtra("dateId",-1);
        price = getIntent().getStringExtra("price");
        child_price = getIntent().getStringExtra("child_price");
        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        num = getIntent().getIntExtra("num", 1);
        num_child = getIntent().getIntExtra("num_child", 1);
        copies = getIntent().getStringExtra("copies");
        num_copies = getIntent().getStringExtra("num_copies");

        // Adults take indices 0..num-1 and children follow at num..num+num_child-1. Each bean is
        // added before addView because addView writes is_child into datas.get(i). For num 2 and
        // num_child 1, rows 0 and 1 are adults and row 2 is a child.
        for (int i = 0; i < num; i++) {
            RegistrationBean bean = new RegistrationBean();
            bean.setNum(i + "");
            datas.add(bean);
            addView(i, 1);
        }

        for (int i = 0; i < num_child; i++) {
            RegistrationBean bean = new RegistrationBean();
            bean.setNum(num + i + "");
            datas.add(bean);
            addView(num + i, 2);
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
            case R.id.reg_delete:
                //避免按钮多次点击
                v.setEnabled(false);
                v.postDelayed(() -> v.setEnabled(true),1000);
                // The tag is the row's current index; the renumbering loop below keeps it in step
                // after earlier rows are removed.
                int tag = (int) v.getTag();
                // An adult row may only be removed while another adult remains; child rows skip
                // this check.
                if(datas.get(tag).getIs_child().equals("0"))
                {
                    int per_coun = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if(datas.get(i).getIs_child().equals("0"))
                        {
                            per_coun++;
                        }
                    }

                    if(per_coun==1)
                    {
                        MyToast.show(context,"必须有一名成人");
                        // Leaves the switch, so the row and its bean stay in place.
                        break;
                    }
                }

                // The view and the bean are removed at the same index so the two lists stay
                // aligned.
                layout.removeViewAt(tag);
                datas.remove(tag);
                // types and types_child hold the current row indices of adults and children. The
                // entry equal to tag is dropped and those above it move down one, like the rows;
                // their sizes are later sent as the adult and child counts.
                for (int i = types_child.size() - 1; i >= 0; i--) {
                    if (tag == types_child.get(i)) {
                        types_child.remove(i);
                    } else if (types_child.get(i) > tag) {
                        types_child.set(i, types_child.get(i) - 1);
                    }
                }
                for (int i = types.size() - 1; i >= 0; i--) {
                    if (tag == types.get(i)) {
                        types.remove(i);
                    } else if (types.get(i) > tag) {
                        types.set(i, types.get(i) - 1);
                    }
                }
                //判断是否为最后一项
                if (tag != layout.getChildCount()) {
                    // Rows from tag onward have slid down one place, so each gets its visible
                    // number reset to i+1 and its delete tag reset to i. Because the watchers read
                    // the delete tag on every edit, this also retargets their writes to the
                    // shifted bean. Example: deleting index 1 of three rows moves the old index 2
                    // to index 1, shown as number 2 with delete tag 1.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (i > tag || i == tag) {
                            // The casts and child positions follow the row layout: a
                            // RelativeLayout first, whose first child holds the number TextView at
                            // position 1 and whose second child is the delete button. Changing
                            // item_fegistrationinformation requires changing these lookups.
                            LinearLayout childAt = (LinearLayout) layout.getChildAt(i);
                            RelativeLayout layout = (RelativeLayout) childAt.getChildAt(0);
                            LinearLayout f_layout = (LinearLayout) layout.getChildAt(0);
                            TextView viewById = (TextView) f_layout.getChildAt(1);
                            viewById.setText((i + 1) + "");
                            TextView delete = (TextView) layout.getChildAt(1);
                            delete.setTag(i);
                        }
                    }
                    Debug.e("--------tag-->" + tag);
                }
                break;
            case R.id.reg_enter:
                if (datas.size() == 0) {
                    MyToast.show(context, getString(R.string.not_message));
                    break;
                }
                // Rows are checked in order, and the first failing field stops submission with a
                // toast that names the row by its 1-based position. An empty remark is filled with
                // the same default the remark watcher uses.
                for (int i = 0; i < datas.size(); i++) {
                        if (TextUtils.isEmpty(datas.get(i).getName())) {
                            MyToast.show(context,"您的报名人"+(i+1)+",尚未填写-姓名信息");
                            return;
                        } else if (TextUtils.isEmpty(datas.get(i).getPhone())) {
                            MyToast.show(context,"您的报名人"+(i+1)+",尚未填写-手机号信息");
                            return;
                        } else if (!MyUtil.isMobile(datas.get(i).getPhone())) {
                            MyToast.show(context,"您的报名人"+(i+1)+",手机号输入有误");
                            return;
                        } else if (TextUtils.isEmpty(datas.get(i).getIdcard())){
                            MyToast.show(context,"您的报名人"+(i+1)+",尚未填写-身份证信息");
                            return;
                        }else if (!MyUtil.isIdentity(datas.get(i).getIdcard()))
                        {
                            MyToast.show(context,"您的报名人"+(i+1)+",身份证输入有误");
                            return;
                        } else if (TextUtils.isEmpty(datas.get(i).getRemark()))
                        {
                            datas.get(i).setRemark("无");
                        }


                    // The ticket type must agree with the birth date in the ID: adult rows must
                    // not be under 12 according to checkChild, and child rows must be.
                    if(datas.get(i).getIs_child().equals("0"))
                    {
                        if(checkChild(datas.get(i).getIdcard()))
                        {
                            MyToast.show(context,"您的报名人"+(i+1)+",身份证信息与票种不符，请重新填写");
                            return;
                        }
                    }else {
                        if(!checkChild(datas.get(i).getIdcard()))
                        {
                            MyToast.show(context,"您的报名人"+(i+1)+",身份证信息与票种不符，请重新填写");
                            return;
                        }
                    }

                }
                Intent intent = new Intent(context, Act_ConfirmRegistration.class);
                intent.putParcelableArrayListExtra("data", datas);
                intent.putExtra("id", id);
                intent.putExtra("dateId", dateId);
                intent.putExtra("price",price);
                intent.putExtra("child_price",child_price);
                intent.putExtra("title",title);
                intent.putExtra("date",date);
                // These counts come from the sizes of the index lists, which equal the numbers of
                // adult and child rows.
                intent.putExtra("count_per", types.size());
                intent.putExtra("count_child", types_child.size());
                startActivity(intent);
                break;
        }
    }

    /**
     * i must equal the row's position in layout, and datas.get(i) must already exist, because the
     * view is appended at the end and the bean's is_child is set here. Type 1 marks an adult and
     * type 2 a child; any other value leaves the label, both index lists and is_child untouched.
     */
    public void addView(int i,int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_fegistrationinformation, null);
        TextView tvNum = (TextView) getView(view, R.id.reg_num);
        TextView delete = (TextView) getView(view, R.id.reg_delete);

        TextView tx_type = (TextView) getView(view, R.id.tx_type);

        switch (type)
        {
            case 1:
                tx_type.setText("成人");
                types.add(i);
                datas.get(i).setIs_child("0");
                Debug.e("----1111-----"+i);
                break;
            case 2:
                tx_type.setText("儿童");
                types_child.add(i);
                datas.get(i).setIs_child("1");
                Debug.e("----2222-----"+i);
                break;
        }

        // All delete buttons share the activity's click handler, which dispatches by id in
        // onViewClick.
        delete.setOnClickListener(Act_RegFormation.this);
        tvNum.setText(String.valueOf(i + 1));
        // The delete tag doubles as the row index that every watcher below reads. The delete
        // handler updates it when an earlier row is removed.
        delete.setTag(i);
        EditText name = (EditText) getView(view, R.id.item_feName);
        EditText phone = (EditText) getView(view, R.id.item_fePhone);
        EditText idcard = (EditText) getView(view, R.id.item_feIDCard);
        EditText beizhu = (EditText) getView(view, R.id.item_febeizhu);
        view.setTag(i);
        // Each watcher copies its field's full text into this row's bean on every change, so datas
        // matches what is on screen without reading the views at submit.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Debug.e("------------------>" + delete.getTag());
                datas.get((int) delete.getTag()).setName(name.getText().toString());
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                datas.get((int) delete.getTag()).setPhone(phone.getText().toString());
            }
        });
        idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                datas.get((int) delete.getTag()).setIdcard(idcard.getText().toString());
            }
        });
        beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied remark field stores the default value rather than an empty string.
                if (beizhu.getText().toString().equals("")) {
                    datas.get((int) delete.getTag()).setRemark("无");
                } else {
                    datas.get((int) delete.getTag()).setRemark(beizhu.getText().toString());
                }
            }
        });
        layout.addView(view);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The dialog offers two choices: onConfirmListener adds an adult row and onchildListener
        // adds a child row, and each is refused once the row count reaches num_copies.
        PerAndChildDialog dialog = new PerAndChildDialog(context);
        dialog.show();

        dialog.setListener(new PerAndChildDialog.OnConfirmListener() {
            @Override
            public void onConfirmListener() {
                //判断可添加的报名人人数
                if (Integer.parseInt(num_copies) <= datas.size()) {
                    MyToast.show(context, getString(R.string.not_enough));
                } else {
                    // The new bean goes at the end, so index datas.size()-1 is passed to addView,
                    // which appends the view at the same position. Example: with a limit of 3 and
                    // 2 rows, a third row is added at index 2, and a further tap shows not_enough.
                    RegistrationBean bean = new RegistrationBean("", "", "", "", "", "0");
                    bean.setNum(datas.size() + "");
                    datas.add(bean);
                    Debug.e("-------right000-----" + datas.size());
                    addView(datas.size() - 1,1);
                    // Posted rather than called directly, so the scroll runs after the new row has
                    // been added to the layout.
                    mHandler.post(()->{
                        myScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    });
                }
            }

            @Override
            public void onchildListener() {

                //判断可添加的报名人人数
                if (Integer.parseInt(num_copies) <= datas.size()) {
                    MyToast.show(context, getString(R.string.not_enough));
                } else {
                    // Same as the adult case, but addView is called with type 2, so the row is
                    // recorded in types_child.
                    RegistrationBean bean = new RegistrationBean("", "", "", "", "", "1");
                    bean.setNum(datas.size() + "");
                    datas.add(bean);
                    Debug.e("-------right000-----" + datas.size());
                    addView(datas.size() - 1,2);
                    mHandler.post(()->{
                        myScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    });
                }
            }
        });
    }

    // True when the birth date in the ID card number is less than 12 years ago
    private boolean checkChild(String date)
    {
        // Input shorter than 16 characters returns false and so counts as adult. Characters 6-9,
        // 10-11 and 12-13 are read as the birth year, month and day.
        boolean flag = false;
        if(date.length()>=16)
        {
            String cYear = date.substring(6, 10);
            String cMonth = date.substring(10, 12);
            String cDay = date.substring(12, 14);

            int year = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
            // Calendar months are 0-based, hence the +1 to compare with the ID's 1-based month.
            int month = Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH)+1;
            int day = Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH);

            // A year difference under 12 is a child; at exactly 12, the month and then the day
            // decide. With a birth year 12 years back, a birth month later than this month is a
            // child, the same month with a later birth day is a child, and a birthday of today or
            // earlier is not.
            if((year - Integer.parseInt(cYear))<12)
            {
                flag = true;
            }else if (year - Integer.parseInt(cYear)<=12){
                if((year - Integer.parseInt(cYear)==12))
                {
                    if((month - Integer.parseInt(cMonth))<=0)
                    {
                        if((month - Integer.parseInt(cMonth)<0))
                        {
                            flag = true;
                        }else if((month - Integer.parseInt(cMonth)==0))
                        {
                            if((day - Integer.parseInt(cDay)<0))
                            {
                                if((day - Integer.parseInt(cDay)<0))
                                {
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }
}
