/*
 * Shows the name and avatar cached in ACache and sends each tapped row to its own screen. initView
 * wires the click handlers. initData fills the name and avatar and picks one of two sign images by
 * locale country. onViewClick maps view ids to activities. The profile screen opens for a result,
 * and a 200 reply reruns initData so values saved to the cache appear. requestData, updateUI and
 * sendMsg do nothing here.
 */
package com.melmenia.pdlx.ui.fgt;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.lin.Act_Coupon;
import com.melmenia.pdlx.ui.act.my.Act_Address;
import com.melmenia.pdlx.ui.act.my.Act_Gadget;
import com.melmenia.pdlx.ui.act.my.Act_MyCollection;
import com.melmenia.pdlx.ui.act.my.Act_MyEncounter;
import com.melmenia.pdlx.ui.act.my.Act_MyMessage;
import com.melmenia.pdlx.ui.act.my.Act_MyOrder;
import com.melmenia.pdlx.ui.act.my.Act_MyRefund;
import com.melmenia.pdlx.ui.act.my.Act_MyScore;
import com.melmenia.pdlx.ui.act.my.Act_MyTravelCircle;
import com.melmenia.pdlx.ui.act.my.Act_MyTravels;
import com.melmenia.pdlx.ui.act.my.Act_MyWalk;
import com.melmenia.pdlx.ui.act.my.Act_PersonalData;
import com.melmenia.pdlx.ui.act.my.Act_Recommend;
import com.melmenia.pdlx.ui.act.my.Act_Setting;
import com.melmenia.pdlx.ui.act.my.Act_Sign;
import com.melmenia.pdlx.ui.act.my.Act_SystemInformation;
import com.melmenia.pdlx.ui.act.my.Act_Wanting;

public class Fgt_My extends BaseFgt {
    private TextView nickName;
    private ImageView my_sign1, my_sign2;
    private CircleImageView headeImage;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_my;
    }

    @Override
    public void initView() {
        hideHeader();
        setOnClickListener(R.id.my_setting);
        setOnClickListener(R.id.my_zhong);
        nickName = (TextView) getView(R.id.my_nickname);
        my_sign1 = (ImageView) getViewAndClick(R.id.my_sign1);
        my_sign2 = (ImageView) getViewAndClick(R.id.my_sign2);
        headeImage = (CircleImageView) getViewAndClick(R.id.my_panda);
        // This second lookup of the same label also registers it for clicks; onViewClick has no
        // branch for its id, so a tap on it starts nothing.
        nickName = (TextView) getViewAndClick(R.id.my_nickname);
        setOnClickListener(R.id.my_daiMoney);
        setOnClickListener(R.id.my_yiBook);
        setOnClickListener(R.id.my_enter);
        setOnClickListener(R.id.my_refund);
        setOnClickListener(R.id.my_tool);
        setOnClickListener(R.id.my_collection);
        setOnClickListener(R.id.my_mydrame);
        setOnClickListener(R.id.my_message);
        setOnClickListener(R.id.my_integral);
        setOnClickListener(R.id.my_travels);
        setOnClickListener(R.id.my_encounter);
        setOnClickListener(R.id.my_trip);
        setOnClickListener(R.id.my_coupon);
        setOnClickListener(R.id.my_addr);
        setOnClickListener(R.id.my_recommend);
        setOnClickListener(R.id.my_walk);
    }

    @Override
    public void initData() {
        // Only the country is checked: CN shows my_sign1, US shows my_sign2, and any other country
        // leaves both as the layout sets them. Both images open the same sign screen.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            my_sign1.setVisibility(View.VISIBLE);
            my_sign2.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
            my_sign1.setVisibility(View.GONE);
            my_sign2.setVisibility(View.VISIBLE);
        }
        nickName.setText(ACache.get(context).getAsString("name"));
        // The cached img is a path appended to the host; if loading fails, the placeholder
        // drawable is shown.
        Glide.with(context).load("http://panda.example" + ACache.get(context).getAsString("img")).error(R.drawable.icon_img_load_style1).into(headeImage);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Created on every tap, but only the three order cases put extras in it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_setting://设置！！！！！
                startAct(Act_Setting.class);
                break;
            case R.id.my_zhong://系统消息！！！！
                startAct(Act_SystemInformation.class);
                break;
            case R.id.my_sign1:
            case R.id.my_sign2:
                startAct(Act_Sign.class);
                break;
            case R.id.my_panda://个人数据！！！！
                // Passes the cached image, name and sex, and uses request code 100 so
                // onActivityResult can refresh the header.
                Intent intent_my = new Intent(context, Act_PersonalData.class);
                intent_my.putExtra("img", ACache.get(context).getAsString("img"));
                intent_my.putExtra("name", ACache.get(context).getAsString("name"));
                intent_my.putExtra("sex", ACache.get(context).getAsString("sex"));
                startActivityForResult(intent_my, 100);
                break;
            case R.id.my_daiMoney://我的订单!!!!!!
                // The three order entries open the same screen and differ only by status 1, 2 or
                // 3.
                intent.putExtra("status", 1);
                startAct(intent, Act_MyOrder.class);
                break;
            case R.id.my_yiBook://我的订单！！！！
                intent.putExtra("status", 2);
                startAct(intent, Act_MyOrder.class);
                break;
            case R.id.my_enter://我的订单！！
                intent.putExtra("status", 3);
                startAct(intent, Act_MyOrder.class);
                break;
            case R.id.my_refund:
                startAct(Act_MyRefund.class);
                break;
            case R.id.my_collection://收藏!!!!!!!
                startAct(Act_MyCollection.class);
                break;
            case R.id.my_mydrame://心愿
                startAct(Act_Wanting.class);
                break;
            case R.id.my_tool:
                startAct(Act_Gadget.class);
                break;
            case R.id.my_message://消息!!!!!!!
                startAct(Act_MyMessage.class);
                break;
            case R.id.my_integral://积分!!!!!!
                startAct(Act_MyScore.class);
                break;
            case R.id.my_travels://旅游历程!!!
                startAct(Act_MyTravels.class);
                break;
            case R.id.my_encounter:
                startAct(Act_MyEncounter.class);
                break;
            case R.id.my_trip://旅行动态!!!!!!!!
                startAct(Act_MyTravelCircle.class);
                break;
            case R.id.my_coupon:
                startAct(Act_Coupon.class);
                break;
            case R.id.my_addr:
                startAct(Act_Address.class);
                break;
            case R.id.my_recommend://推荐！
                startAct(Act_Recommend.class);
                break;
            case R.id.my_walk:
                startAct(Act_MyWalk.class);
                break;
        }
    }


    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, 100 being the profile request; initData rereads name and image
        // from ACache, so only values saved there show up.
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }
}
