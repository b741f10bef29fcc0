/*
 * Collects a group registration as one editable card per participant in a vertical container, each
 * card tied to a RegistrationBean in a parallel list. The link is the card's current index, stored
 * as its delete button's tag. initView reads the trip's id, title, price, dates and participant
 * limit from the launching intent. initData creates the first card, and the header's right button
 * adds more up to that limit. Text watchers write every edit straight into the bean at the card's
 * current tag, so deleting a card must renumber the later cards' tags to keep list and views
 * aligned. Submitting checks each bean in order and passes the list and trip details on to
 * WalkConfirmOrder.
 */
package com.melmenia.pdlx.ui.act.walk;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.melmenia.pdlx.dialog.DisclaimerDialog;

import java.util.ArrayList;

/**
 * 结伴行--团队报名
*/

public class RegFormationWalk extends BaseAct {

    private ScrollView scrollView;
    private LinearLayout layout;
    /**
     * Participant beans in the same order as the cards in layout: index i of this list belongs to
     * child i of layout.
     */
    private ArrayList<RegistrationBean> datas = new ArrayList<>();
    private CheckBox cb;
    /**
     * Used to defer the scroll after adding a card until the card has been added to the container.
     */
    private Handler mHandler = new Handler();
    private int id;
    private String title, price, start, end;
    /**
     * Participant limit from the intent extra "count", 0 when the extra is absent; onRightClick
     * compares the list size against it.
     */
    private int count;

    @Override
    public int initLayoutId() {
        return R.layout.act_reg_walk;
    }

    @Override
    public void initView() {
        setBackRightTitle(R.string.registrationinformation_title, R.drawable.icon_registration_add);
        getViewAndClick(R.id.reg_enter);
        getViewAndClick(R.id.reg_agree);
        scrollView = getView(R.id.scrollView);
        cb = getView(R.id.reg_cb);
        layout = getView(R.id.reg_layout);
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        count = getIntent().getIntExtra("count", 0);
    }

    @Override
    public void initData() {
        // Starts with one empty participant so the form opens with card number 1; the bean is
        // added before addView because the card's watchers index into datas.
        RegistrationBean bean = new RegistrationBean();
        datas.add(bean);
        addView(datas.size() - 1);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.reg_agree:
                String str = "下列情况时本公司无需承担任何责任：\n" +
                        "　　1、由于您将账户密码告知他人或未保管好自己的密码或与他人共享账户或任何其他非本公司的过错，导致您的个人资料泄露。\n" +
                        "　　2、任何由于黑客攻击、计算机病毒侵入或发作、电信部门技术调整导致之影响、因政府管制而造成的暂时性关闭、由于第三方原因(包括不可抗力，例如国际出口的主干线路及国际出口电信提供商一方出现故障、火灾、水灾、雷击、地震、洪水、台风、龙卷风、火山爆发、瘟疫和传染病流行、罢工、战争或暴力行为或类似事件等)及其他非因本公司过错而造成的认证信息泄露、丢失、被盗用或被篡改等。\n" +
                        "　　3、由于与本公司链接的其它网站所造成的银行账户信息泄露及由此而导致的任何法律争议和后果。\n" +
                        "　　4、任何用户（包括未成年人用户）向本公司提供错误、不完整、不实信息等造成不能通过认证或遭受任何其他损失，概与本公司无关。\n";
                // Only shows the disclaimer text; agreement itself is read from the checkbox cb
                // when submitting.
                new DisclaimerDialog(context, str).show();
                break;
            case R.id.reg_enter:
                // Checks run in order and return at the first failure, so one tap shows at most
                // one toast.
                if (!cb.isChecked()) {
                    MyToast.show(context, "您尚未同意免责协议!");
                    return;
                }
                if (datas.size() == 0) {
                    MyToast.show(context, getString(R.string.not_message));
                    return;
                }
                // Each participant is checked field by field, and the toast uses i + 1 so it
                // matches the card labels, e.g. the bean at index 2 failing on phone is reported
                // as participant 3.
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.isEmpty(datas.get(i).getName())) {
                        MyToast.show(context, "您的报名人" + (i + 1) + ",尚未填写-姓名信息");
                        return;
                    }
                    if (TextUtils.isEmpty(datas.get(i).getPhone())) {
                        MyToast.show(context, "您的报名人" + (i + 1) + ",尚未填写-手机号信息");
                        return;
                    }
                    // Format checks run only after the emptiness check for the same field, so an
                    // empty field gets the "not filled" message rather than the "wrong input" one.
                    if (!MyUtil.isMobile(datas.get(i).getPhone())) {
                        MyToast.show(context, "您的报名人" + (i + 1) + ",手机号输入有误");
                        return;
                    }
                    if (TextUtils.isEmpty(datas.get(i).getIdcard())) {
                        MyToast.show(context, "您的报名人" + (i + 1) + ",尚未填写-身份证信息");
                        return;
                    }
                    if (!MyUtil.isIdentity(datas.get(i).getIdcard())) {
                        MyToast.show(context, "您的报名人" + (i + 1) + ",身份证输入有误");
                        return;
                    }
                }
                Intent intent = new Intent();
                // The key "data" and the other extra names must match what WalkConfirmOrder reads
                // in initView and initData.
                intent.putParcelableArrayListExtra("data", datas);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                intent.putExtra("price", price);
                startAct(intent, WalkConfirmOrder.class);
                break;
            case R.id.reg_delete:
                view.setEnabled(false);
                //禁止多次点击
                view.postDelayed(() -> {
                    view.setEnabled(true);
                }, 1000);

                // The tag holds the card's current position; removing the view and the bean at the
                // same index keeps the two lists aligned.
                int delIndex = (int) view.getTag();
                layout.removeViewAt(delIndex);
                datas.remove(delIndex);
                // When the last card was removed no card moved, so nothing needs renumbering.
                // Otherwise each card from delIndex on shifted up one: deleting index 1 of 4
                // leaves the former cards 2 and 3 at 1 and 2, which get labels "2" and "3" and
                // tags 1 and 2.
                if (delIndex != layout.getChildCount()) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        // Same as i >= delIndex: only the cards that moved are touched.
                        if (i > delIndex || i == delIndex) {
                            // Walks the card's view tree by position: the card's first child is a
                            // RelativeLayout whose first child holds the number label at position
                            // 1 and whose second child is the delete button, so changing
                            // item_reg_walk's structure breaks these casts.
                            LinearLayout layout_book = (LinearLayout) layout.getChildAt(i);
                            RelativeLayout relativeLayout = (RelativeLayout) layout_book.getChildAt(0);
                            LinearLayout ly = (LinearLayout) relativeLayout.getChildAt(0);
                            TextView text = (TextView) ly.getChildAt(1);
                            text.setText(i + 1 + "");
                            TextView textView = (TextView) relativeLayout.getChildAt(1);
                            // Rewriting the delete button's tag also redirects this card's text
                            // watchers, since they find their bean through delete.getTag().
                            textView.setTag(i);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Adding stops only when the size equals the limit exactly.
        if (datas.size() == count) {
            MyToast.show(context, "人数已达上限");
        } else {
            RegistrationBean bean = new RegistrationBean();
            // setNum receives the index of the current last bean as text, e.g. "0" when adding the
            // second participant.
            bean.setNum(datas.size() - 1 + "");
            datas.add(bean);
            addView(datas.size() - 1);
            // Posted so it runs after this method returns and the new card is in the container,
            // letting the scroll reach the new bottom.
            mHandler.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

        }
    }

    /**
     * Inflates one participant card and wires it to datas at index; the caller must already have
     * added the bean at that index.
     */
    public void addView(int index) {
        // Inflated without a parent and appended to layout at the end of this method.
        View view = LayoutInflater.from(this).inflate(R.layout.item_reg_walk, null);
        TextView text = getView(view, R.id.reg_num);
        TextView delete = getView(view, R.id.reg_delete);
        delete.setOnClickListener(this);
        text.setText(String.valueOf(index + 1));
        // The delete button's tag is the card's live index: the delete handler and all three
        // watchers read it, and deletion rewrites it.
        delete.setTag(index);
        EditText name = getView(view, R.id.item_feName);
        EditText fePhone = getView(view, R.id.item_fePhone);
        EditText feIDCard = getView(view, R.id.item_feIDCard);
        // The root's tag is also set to index but deletion never updates it; only the delete
        // button's tag is kept current.
        view.setTag(index);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                Debug.e("------------------>" + delete.getTag());
                // Reads the tag on every edit instead of capturing index, so the right bean is
                // updated even after earlier cards were removed.
                datas.get((int) delete.getTag()).setName(name.getText().toString());
            }
        });
        fePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Same live-tag lookup as the name watcher.
                datas.get((int) delete.getTag()).setPhone(fePhone.getText().toString());
            }
        });
        feIDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Same live-tag lookup as the name watcher.
                datas.get((int) delete.getTag()).setIdcard(feIDCard.getText().toString());
            }
        });


        // Appended last, so its child position equals index while datas and layout are in step.
        layout.addView(view);

    }

}
