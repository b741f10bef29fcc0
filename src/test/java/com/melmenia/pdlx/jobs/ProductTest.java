/*
 * Checks the booking flows for tickets, hotel stays and nearby merchants, each starting with login
 * and judged on the screen text run returns. Steps chain across batches, so each run of backs must
 * unwind exactly the screens opened before it to reach the main screen. Merchant and
 * local-speciality screens are started directly through phone with an Intent; the merchant ones
 * carry lat and lng extras, and the nearest-first order changes with them. Collected items and
 * unpaid orders are then checked again from the my tab.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.melmenia.pdlx.ui.act.insc.LocalSpecialAct;
import com.melmenia.pdlx.ui.act.insc.MerchantAct;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductTest extends JobTest {
    @Test
    public void ticketOrderKeepsCountCouponAddressAndRemarkAndStaysUnpaid() throws Exception {
        login();
        // The link picks the adult ticket with a count of two; a coupon, a saved address and a
        // remark are then set on the order form before submitting.
        String s = run("tap min_find", "tap t5", "wait 1", "tap 都江堰景区门票", "wait 1", "link 购买 成人票 ×2", "wait 1",
                "tap order_voucher_pick", "tap 新人专享无门槛券", "tap order_pick_address", "wait 1", "tap 四川省乐山市市中区嘉定北路88号", "wait 1",
                "type order_remark 下午到", "tap order_submit", "wait 1");
        // Today's date is formatted as yyyy-MM-dd, the form the confirm screen shows for the
        // order.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The two tickets with the new-user coupon come to ￥140.0.
        assertTrue(s, s.startsWith("[LocalTypeDetailOrderConfirmAct]") && s.contains("￥140.0") && s.contains(today));
        // Going to pay without a payment method toasts, and ticking order_confirm_cb and going
        // again still leaves the confirm screen open, so the order stays unpaid.
        s = run("tap order_confirm_go", "tap order_confirm_cb", "tap order_confirm_go", "wait 1");
        assertTrue(s, s.startsWith("[LocalTypeDetailOrderConfirmAct]") && s.contains("toast: 请选择支付方式"));
        // Four backs return to the main screen; the unpaid order keeps the remark, the address,
        // the ￥140.00 total and the count of 2.
        s = run("back", "back", "back", "back", "tap min_my", "tap my_daiMoney", "wait 1.5", "tap 都江堰景区门票", "wait 1.5");
        assertTrue(s, s.contains("备注：下午到") && s.contains("四川省乐山市市中区嘉定北路88号") && s.contains("￥140.00") && s.contains("x2"));
    }

    @Test
    public void cheapestTicketFirstAndAFreeTicketEndsOnTheDoneScreen() throws Exception {
        login();
        String s = run("tap min_find", "tap t5", "wait 1", "tap head_mer_filter", "tap 价格最低", "wait 1");
        // Sorting by lowest price puts the panda-base ticket before the Dujiangyan ticket in the
        // dump.
        assertTrue(s, s.indexOf("成都大熊猫基地门票") < s.indexOf("都江堰景区门票"));
        // A ￥0.00 child ticket needs no payment: submit goes straight to the pay-result screen,
        // and back does not leave it.
        s = run("tap 成都大熊猫基地门票", "wait 1", "link 购买 儿童票（1.3米以下） ￥0.00", "wait 1", "tap order_submit", "wait 1", "back");
        assertTrue(s, s.startsWith("[Act_UserPay]") && s.contains("预订成功"));
        // btn_complete closes the pay flow and returns to the main screen.
        s = run("tap btn_complete", "wait 1");
        assertTrue(s, s.startsWith("[MainActivity]"));
    }

    @Test
    public void stayBookingForTwoRoomsAndTwoNightsGoesToPayment() throws Exception {
        login();
        // The room picker is swiped to two rooms; on the calendar, > moves to the next month, 12
        // is check-in, 10 is refused as a leave date before it, and 14 gives two nights.
        String s = run("tap min_find", "tap t6", "wait 1", "tap 峨眉山红珠山宾馆", "wait 1", "tap detail_collect", "link 预订 标准间 ￥480.00/晚", "wait 1",
                "tap hotel_pick_rooms", "swipe up", "tap 确定", "tap hotel_check_in_time", "tap >", "tap 12", "tap 10", "tap 14");
        // Two rooms at ￥480.00 for two nights: 480 × 2 × 2 = 1920.
        assertTrue(s, s.startsWith("[HotelOrderAct]") && s.contains("共2晚") && s.contains("￥1920.0")
                && s.contains("toast: 收藏成功") && s.contains("toast: 离开日期不能小于入住日期!"));
        // Submit is tried with no name, then with a five-digit phone, each refused with a toast;
        // with a valid phone and the coupon the order goes on to payment.
        s = run("tap hotel_submit", "type ed_name 王小明", "type ed_phone 12345", "tap hotel_submit", "type ed_phone 13800000000",
                "tap hotel_voucher_pick", "wait 1", "tap 酒店门票满200减30", "tap hotel_submit", "wait 1");
        assertTrue(s, s.contains("toast: 请输入姓名") && s.contains("toast: 手机号格式不正确"));
        // The coupon takes ￥30 off: 1920 − 30 = 1890.
        assertTrue(s, s.startsWith("[LocalTypeDetailOrderConfirmAct]") && s.contains("￥1890.0"));
        // The earlier detail_collect tap puts the hotel in my collections.
        s = run("back", "back", "back", "back", "tap min_my", "tap my_collection", "wait 1.5");
        assertTrue(s, s.contains("峨眉山红珠山宾馆"));
    }

    @Test
    public void merchantsOfACategoryNearestFirstWithinADistanceAndWantToGo() throws Exception {
        login();
        // The merchant list is measured from this first position, where the noodle shop is nearer
        // than the hotpot.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MerchantAct.class).putExtra("lat", "30.657484").putExtra("lng", "104.065835"));
        String s = run("wait 1", "tap 美食", "wait 1", "tap head_mer_filter", "tap 距离最近", "wait 1");
        assertTrue(s, s.startsWith("[MerchantTypeAct]") && s.indexOf("龙抄手（春熙路总店）") < s.indexOf("蜀九香火锅（玉林店）"));
        // Limiting to 2 km drops the hotpot, which lies farther than that from this position.
        s = run("tap head_mer_sort", "tap 2公里内", "wait 1");
        assertTrue(s, s.contains("龙抄手（春熙路总店）") && !s.contains("蜀九香火锅（玉林店）"));
        // deny refuses the call permission, which gives a toast; the detail is reopened after the
        // collect tap and shows 269 people who want to go.
        s = run("tap 龙抄手（春熙路总店）", "wait 1", "tap detail_collect", "link 电话 028-86666947", "deny", "back", "tap 龙抄手（春熙路总店）", "wait 1");
        assertTrue(s, s.startsWith("[MerchantTypeDetailAct]") && s.contains("269人想去") && s.contains("toast: 没有拨打电话的权限"));
        // From this second position the hotpot is nearer, so nearest-first reverses the order.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MerchantAct.class).putExtra("lat", "30.6330").putExtra("lng", "104.0600"));
        s = run("wait 1", "tap 美食", "wait 1", "tap head_mer_filter", "tap 距离最近", "wait 1");
        assertTrue(s, s.contains("蜀九香火锅（玉林店）") && s.indexOf("蜀九香火锅（玉林店）") < s.indexOf("龙抄手（春熙路总店）"));
    }

    @Test
    public void localSpecialitiesOpenACategoryAndAStay() throws Exception {
        login();
        // LocalSpecialAct is started with no extras.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), LocalSpecialAct.class));
        String s = run("wait 1", "tap 景点门票", "wait 1");
        assertTrue(s, s.startsWith("[LocalTypeAct]") && s.contains("都江堰景区门票"));
        s = run("back", "tap 峨眉山红珠山宾馆", "wait 1");
        // A stay opened from the speciality list goes to the merchant detail with its room link.
        assertTrue(s, s.startsWith("[MerchantTypeDetailAct]") && s.contains("预订 标准间"));
    }
}
