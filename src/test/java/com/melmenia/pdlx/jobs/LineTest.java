/*
 * Exercises the line tab: paging, sorting, filtering and searching the route list, collecting and
 * sharing a route, and booking one for three travellers with a coupon. It also checks the coupon
 * list's paging both with the server up and after it is stopped. Every test logs in first and
 * reads the text that JobTest.run returns: the last screen, followed by the toasts gathered on the
 * way.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import org.junit.Test;
import pdlx.server.Server;

public class LineTest extends JobTest {

    @Test
    public void lineListPagesSortsAndFilters() throws Exception {
        login();
        run("tap min_line", "wait 1");
        String screen = "";
        // The route only turns up after paged loading. The bound of 30 swipes stops the loop if it
        // never appears, and the assert that follows then fails.
        for (int i = 0; i < 30 && !screen.contains("四姑娘山双桥沟三日游"); i++) screen = run("swipe up lin_Recycler");
        assertTrue(screen, screen.contains("四姑娘山双桥沟三日游"));
        // Swiping down refreshes back to the first page before sorting, so the sort applies to a
        // freshly loaded list.
        screen = run("swipe down lin_Recycler", "wait 2", "tap relative_sort", "tap 价格从低到高", "wait 1");
        assertTrue(screen, screen.contains("黄龙溪古镇半日游") && !screen.contains("九寨沟+黄龙五日游"));
        screen = run("tap relative_screen", "tap 多日游", "wait 1", "tap relative_type", "tap 摄影团", "wait 1");
        assertTrue(screen, screen.contains("四姑娘山双桥沟三日游") && !screen.contains("海螺沟"));
        screen = run("tap lin_search", "wait 1", "type search_content 九寨", "wait 1", "tap 九寨沟+黄龙五日游", "wait 1");
        assertTrue(screen, screen.contains("九寨沟+黄龙五日游") && !screen.contains("四姑娘山"));
        // Switching to 乐山市 and its 峨眉山 area must drop the Dujiangyan routes.
        screen = run("swipe down lin_Recycler", "wait 2", "tap lin_switch", "wait 1", "tap 乐山市", "tap 峨眉山", "wait 1");
        assertTrue(screen, screen.contains("乐山市") && screen.contains("乐山大佛+峨眉山二日游") && !screen.contains("都江堰"));
    }

    @Test
    public void lineDetailCollectsSharesAndCalls() throws Exception {
        login();
        run("tap min_line", "wait 1");
        String screen = run("tap 都江堰+青城山一日游", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_LineDetails]") && screen.contains("电话咨询 028-96927"));
        // Collect is tapped, the route reopened, and collect tapped again. Both toasts are
        // required, in whichever order they appear.
        screen = run("tap line_detail_collect", "wait 1", "back", "tap 都江堰+青城山一日游", "wait 1", "tap line_detail_collect", "wait 1");
        assertTrue(screen, screen.contains("toast: 已取消收藏") && screen.contains("toast: 收藏成功"));
        // link taps the phone text as a link. The call needs CALL_PHONE, so the app asks for it.
        screen = run("tap line_detail_share", "wait 1", "link 电话咨询 028-96927");
        assertTrue(screen, screen.contains("toast:  分享失败啦") && screen.contains("asks permission: android.permission.CALL_PHONE"));
    }

    @Test
    public void bookingALineWithACouponLeavesAnUnpaidOrder() throws Exception {
        login();
        run("tap min_line", "wait 1");
        Calendar day = Calendar.getInstance();
        int month = day.get(Calendar.MONTH);
        // The booking day is two days ahead. If that falls in the next month, the calendar has to
        // page forward, for example from the 30th of a 31-day month to the 1st.
        day.add(Calendar.DAY_OF_MONTH, 2);
        run("tap 都江堰+青城山一日游", "wait 1", "tap online_booking", "wait 1");
        if (day.get(Calendar.MONTH) != month) run("tap >");
        // The day is tapped by its number, then one adult and one child are added; img_mark shows
        // the child-price note.
        String screen = run("tap " + day.get(Calendar.DAY_OF_MONTH), "tap book_date_add", "tap book_date_add_child", "tap img_mark");
        assertTrue(screen, screen.contains("toast: 剩余库存:") && screen.contains("儿童价适用于12周岁以下"));
        // The travellers are entered by field id, and #2 and #3 address the second and third row
        // of the same field.
        screen = run("tap 确定", "tap online_booking", "wait 1", "tap reg_delete", "tap afinal_header_right", "tap 添加成人",
                "type item_feName 李小红", "type item_fePhone 13900000000", "type item_feIDCard 510104199203031246",
                "type item_feName#2 王小宝", "type item_fePhone#2 13800000000", "type item_feIDCard#2 510104201801011230",
                "type item_feName#3 王小明", "type item_fePhone#3 13800000000", "type item_feIDCard#3 510104199001011234",
                "tap reg_enter", "wait 1");
        // Two travellers at 168.00 and one at 98.00 give 168×2+98 = 434.0.
        assertTrue(screen, screen.contains("￥168.00/人 × 2人") && screen.contains("￥98.00/人 × 1人") && screen.contains("￥434.0"));
        screen = run("tap confirm_coupon", "wait 1", "tap 新人专享无门槛券", "wait 1", "tap confirm_submit");
        // The coupon brings 434.0 down to 414.0. Submitting with no payment method is refused.
        assertTrue(screen, screen.contains("￥414.0") && screen.contains("toast: 请选择支付方式!"));
        screen = run("tap confirm_cb_pay", "tap confirm_submit", "wait 1", "tap order_confirm_cb", "tap order_confirm_go", "wait 1");
        assertTrue(screen, screen.startsWith("[LocalTypeDetailOrderConfirmAct]") && screen.contains("支付金额 | ￥414.0"));
        screen = run("back", "back", "back", "back", "tap 我的", "tap 待付款", "wait 1");
        // The unpaid order keeps all three travellers and the total after the coupon.
        assertTrue(screen, screen.contains("数量：3") && screen.contains("合计：￥414.00"));
    }

    @Test
    public void myCouponsShowTheirUseAndEnd() throws Exception {
        login();
        String screen = run("tap 我的", "tap my_coupon", "wait 1");
        // The first page shows a route coupon's minimum spend and discount, its kind, its validity
        // and its scope.
        assertTrue(screen, screen.contains("线路满500减50") && screen.contains("线路券") && screen.contains("长期有效")
                && screen.contains("全场通用"));
        screen = run("swipe up coupon_Recycler", "wait 1");
        assertTrue(screen, screen.contains("toast: 没有更多数据了"));
        // Reaching the end gives a toast and must not swap the list for the empty placeholder.
        assertFalse(screen, screen.contains("暂无"));
    }

    @Test
    public void myCouponsStayWhenTheNextPageFails() throws Exception {
        login();
        run("tap 我的", "tap my_coupon", "wait 1");
        // The server goes down after the first page has loaded, so only the next-page request
        // fails.
        Server.stop();
        String screen = run("swipe up coupon_Recycler", "wait 1");
        // A failed next page gives a network error toast while the first page's coupons stay on
        // screen.
        assertTrue(screen, screen.contains("toast: 网络错误，请稍后重试") && screen.contains("线路满500减50"));
    }
}
