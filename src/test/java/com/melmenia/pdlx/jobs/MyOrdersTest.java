/*
 * Drives the my tab through scripted steps passed to run and checks the screen dump each batch
 * returns. The dump's first bracket names the foreground activity, and toasts, dialogs and field
 * values appear as text in it. Each test chains several run calls, so every batch acts on the
 * screen the previous one left open, and the order of taps within a batch matters. open logs in
 * and enters one my-tab entry, so most tests begin from that page. Some tests also read the app's
 * ACache or look up a view by id through phone.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmenia.aextreme.afinal.utils.ACache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The my tab's profile, identity, settings, sign-in, tools, comment replies, orders, refunds, points and points mall. */
public class MyOrdersTest extends JobTest {

    /** Logs in and opens an entry of the my tab. */
    private String open(String entry) throws Exception {
        // The my-tab entries are reached from the main screen that login leaves, so login must
        // come before the taps; open returns the dump taken after the final two-second wait.
        login();
        return run("tap min_my", "tap " + entry, "wait 2");
    }

    @Test
    public void profilePhotoNameAndSexShowOnTheMyPageAndStayAfterLoggingOutAndIn() throws Exception {
        // The picker needs a real image file: a fresh 40 by 30 TYPE_INT_RGB image has all pixels
        // zero, so a black PNG is written to a temp file that deleteOnExit removes when the JVM
        // ends.
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        login();
        // The image step hands the temp file to the album before 从相册选择 is tapped, and allow
        // answers the permission prompt that picking raises; the final back returns to the main
        // screen.
        String s = run("tap min_my", "image " + png, "tap my_panda", "tap personal_header", "tap 从相册选择", "allow", "wait 1", "tap personal_nickName",
                "type dialog_input 小熊", "tap 确定", "tap personal_Sex", "tap 女", "wait 1", "back");
        // The nickname is matched as its own cell between separators, so a longer name containing
        // 小熊 would not pass.
        assertTrue(s, s.startsWith("[MainActivity]") && s.contains("| 小熊 |"));
        s = run("tap my_setting", "tap setting_quit", "tap 确定");
        // Quitting from settings needs the 确定 of its dialog before it reaches login.
        assertTrue(s, s.startsWith("[Act_Login]"));
        // After the quit, a relaunch passes the start screen and ends on login again, so no stored
        // login is left behind.
        s = run("relaunch", "wait 2.5");
        assertTrue(s, s.startsWith("[Act_Login]"));
        // Logging in by hand with the same account means the name and sex checked next are those
        // shown after a new login, not what was on screen before logout.
        s = run("type login_userName 13800000000", "type login_userPassword abc123", "tap btn_login", "wait 1", "tap min_my", "tap my_panda");
        assertTrue(s, s.contains("昵称 | 小熊 | 性别 | 女"));
        // The cache key img holds the uploaded avatar's path, which the photo step set.
        assertEquals("/uploads/1.jpg", ACache.get(RuntimeEnvironment.getApplication()).getAsString("img"));
    }

    @Test
    public void identityShowsARejectedCheckAndWeChatBindingIsNotAvailable() throws Exception {
        // This account's identity check reads as rejected, which the default login does not give.
        login("13800000003", "abc123");
        String s = run("tap min_my", "tap my_setting", "tap 身份认证", "wait 1");
        assertTrue(s, s.startsWith("[Act_Identity]") && s.contains("未通过 | 重新认证") && s.contains("绑定微信"));
        // Both the failure toast and the certification screen come from this one batch, so the
        // check does not tell which tap raised the toast.
        s = run("tap is_wx", "tap 重新认证", "wait 1");
        assertTrue(s, s.contains("toast: 认证失败了") && s.startsWith("[Act_Certification]"));
    }

    @Test
    public void signingInOnceADayAddsItsPoints() throws Exception {
        // The default account starts with a two-day streak and 860 points.
        String s = open("my_sign2");
        assertTrue(s, s.startsWith("[Act_Sign]") && s.contains("已连续签到2天 | 当前积分：860"));
        // Signing twice in one batch: the first adds 5 points (860 to 865) and makes the streak 3,
        // the second only toasts that today is already signed, so points stay at 865.
        s = run("tap 签到", "wait 1", "tap 签到", "wait 1");
        assertTrue(s, s.contains("已连续签到3天 | 当前积分：865") && s.contains("toast: 签到成功\n  toast: 今天已签到"));
        // The points page shows the new total and lists the daily sign-in among its entries.
        s = run("back", "tap 我的积分", "wait 2");
        assertTrue(s, s.contains("我的积分 | 865") && s.contains("每日签到"));
    }

    @Test
    public void systemMessagesToolsLanguageAndClearingTheCache() throws Exception {
        String s = open("系统消息");
        // (?s) lets .* cross line breaks, so the pattern also fixes the order of the three
        // messages in the list.
        assertTrue(s, s.startsWith("[Act_SystemInformation]") && s.matches("(?s).*签到送积分.*九寨沟景区开放时间调整.*欢迎来到熊猫旅行.*"));
        // The language picked on the tools screen is then shown as its translation language.
        s = run("back", "tap 实用工具", "wait 1", "tap gadget_language", "tap 日本(japan)", "wait 1");
        assertTrue(s, s.startsWith("[Act_Gadget]") && s.contains("翻译语言 | 日本"));
        s = run("tap 汇率换算", "wait 1");
        // The exchange-rate tool opens as a web page inside the app.
        assertTrue(s, s.startsWith("[Act_Book_WebView]") && s.contains("page: 汇率换算"));
        // Two backs return to the my tab; clearing the cache needs the dialog's 确定, after which
        // the size reads 0 B.
        s = run("back", "back", "tap 设置", "tap 清除缓存", "tap 确定");
        assertTrue(s, s.contains("清除缓存 | 0 B") && s.contains("toast: 缓存已清除"));
    }

    @Test
    public void commentDetailTakesANewCommentThatListsAmongMyComments() throws Exception {
        open("我的消息");
        // The comment is opened from the messages list that open showed, and the reply is typed in
        // a dialog before 发送.
        String s = run("tap 青城天下幽，名不虚传。", "wait 1", "tap comment_input", "type dialog_input 我也想去", "tap 发送", "wait 1");
        assertTrue(s, s.startsWith("[Act_CommentDetail]") && s.contains("我也想去"));
        // Swiping down reloads the list so the new comment appears, paired in one row with
        // 青城山问道，一日清幽.
        s = run("back", "swipe down", "wait 3");
        assertTrue(s, s.contains("我也想去 | 青城山问道，一日清幽"));
    }

    @Test
    public void unpaidOrderStaysUnpaidAndBookedOnesAreRefundedOrConfirmed() throws Exception {
        String s = open("待付款");
        // The pending list shows both unpaid orders with count and total; the sauce line is 3
        // items for ￥75.00, 25 each.
        assertTrue(s, s.contains("都江堰+青城山一日游 | 数量：1 | 合计：￥168.00") && s.contains("郫县豆瓣酱 500g | 数量：3 | 合计：￥75.00"));
        // Pressing pay again and backing out without paying leaves the order unpaid, and reopening
        // 待付款 still lists it.
        s = run("tap 郫县豆瓣酱 500g", "wait 1", "tap 再次支付", "wait 2", "back", "back", "tap 待付款", "wait 2");
        assertTrue(s, s.startsWith("[Act_MyOrder]") && s.contains("郫县豆瓣酱 500g"));
        s = run("back", "tap 已预订", "wait 2", "tap 峨眉山红珠山宾馆", "wait 1");
        // The booked hotel shows a total of ￥960.0 but ￥930.00 paid, ￥30 less.
        assertTrue(s, s.startsWith("[Act_MyOrderGoodsDetail]") && s.contains("标准间") && s.contains("总价 | ￥960.0 | 实付款 | ￥930.00"));
        // The refund and the confirmed receipt both take their orders out of the booked list,
        // which then reads 暂无数据; the toasts appear in the order of the two taps.
        s = run("tap 申请退款", "wait 2", "tap 乐山大佛+峨眉山二日游", "wait 1", "tap 确认收货", "wait 2");
        assertTrue(s, s.contains("toast: 申请退款成功,请到退款列表中查看\n  toast: 确认收货成功") && s.contains("暂无数据")
                && !s.contains("峨眉山红珠山宾馆") && !s.contains("乐山大佛+峨眉山二日游"));
        s = run("back", "tap 已完成", "wait 2", "tap 乐山大佛+峨眉山二日游", "wait 1");
        // The paid time is two days before today at 14:03:00, so the expected text is built from
        // LocalDate.now() and holds on any run date; the order has no child line.
        assertTrue(s, s.startsWith("[Act_MyOrderLinesDetail]") && s.contains("付款时间 | " + LocalDate.now().minusDays(2) + " 14:03:00")
                && !s.contains("儿童"));
        // 删除#3 taps the third delete button of the refund list, whose deletion is refused; the
        // hotel row then opens the refund detail.
        s = run("back", "back", "tap 退款", "wait 2", "tap 删除#3", "wait 1", "tap 峨眉山红珠山宾馆", "wait 1");
        // The hotel refund was applied for earlier in this test, so its application date is today.
        assertTrue(s, s.contains("toast: 订单暂时不能删除") && s.startsWith("[CommodityDetailAct]")
                && s.contains("申请时间 | " + LocalDate.now()));
        s = run("back", "tap 张飞牛肉 五香味", "wait 1");
        // This refund already exists in the data, applied for twelve days ago at 11:03:00.
        assertTrue(s, s.contains("申请时间 | " + LocalDate.now().minusDays(12) + " 11:03:00"));
    }

    @Test
    public void doneOrderIsReviewedOnceAndDeleted() throws Exception {
        open("已完成");
        // 评价 on the done order's detail opens the review screen for that order.
        String s = run("tap 都江堰景区门票", "wait 1", "tap 评价", "wait 1");
        assertTrue(s, s.startsWith("[Act_MyOrderComment]") && s.contains("都江堰景区门票"));
        // The first 发布 with nothing typed only toasts; the second posts the typed review and
        // returns, after which the order is opened again.
        s = run("tap 发布", "type input 很方便，不用排队", "tap 发布", "wait 2", "tap 都江堰景区门票", "wait 1");
        assertTrue(s, s.contains("toast: 请输入评价内容\n  toast: 评价成功") && s.startsWith("[Act_MyOrderGoodsDetail]"));
        // Once reviewed, the order detail has no order_comment control, so the order cannot be
        // reviewed a second time.
        assertNull(phone.find("order_comment"));
        // 删除#1 deletes the first done order; after reopening 已完成 the reviewed ticket stays and the
        // deleted tour is gone.
        s = run("back", "tap 删除#1", "wait 1", "back", "tap 已完成", "wait 2");
        assertTrue(s, s.contains("toast: 操作成功") && s.contains("都江堰景区门票") && !s.contains("熊猫基地+宽窄巷子亲子一日游"));
    }

    @Test
    public void pointsBuyAMallItemOnceAndTheRecordsShowTheDelivery() throws Exception {
        open("我的积分");
        String s = run("tap score_mall", "wait 2");
        // The mall shows the 860 points the default account starts with.
        assertTrue(s, s.contains("我的积分： | 860 | 兑换记录"));
        // The exchange-record link opens its own screen.
        assertTrue(run("tap mall_exchange", "wait 1").startsWith("[ScoreExchangeActivity]"));
        // The coordinate tap hits the item's picture and opens the photo viewer; swiping left
        // moves to picture 2 of 2.
        s = run("back", "tap 川剧变脸熊猫公仔", "wait 2", "tap 160,100", "swipe left", "wait 1");
        assertTrue(s, s.startsWith("[ScoreMallDetailDetailPhotoAct]") && s.contains("2 | /2"));
        // Three tries: confirming with empty fields is refused, the filled form exchanges the
        // item, and a second exchange with the same data is refused for lack of points.
        s = run("back", "tap 立即兑换", "tap addr_confirm", "type addr_name 王小明", "type addr_addr 天府大道1号",
                "type addr_phone 13800000000", "tap addr_confirm", "wait 1", "tap 立即兑换", "type addr_name 王小明",
                "type addr_addr 天府大道1号", "type addr_phone 13800000000", "tap addr_confirm", "wait 1");
        // The three toasts must appear in this order, one per try.
        assertTrue(s, s.contains("toast: 请输入收货人姓名\n  toast: 兑换成功\n  toast: 积分不足"));
        s = run("back", "back", "swipe down", "wait 3");
        // After reloading, 60 points are left, so the item cost 860 − 60 = 800, and the points
        // list shows the exchange.
        assertTrue(s, s.contains("我的积分 | 60") && s.contains("兑换川剧变脸熊猫公仔"));
        s = run("tap 兑换记录", "wait 2", "tap 川剧变脸熊猫公仔");
        // The new record has not shipped yet, so tapping it gives a dialog saying so.
        assertTrue(s, s.contains("商品尚未发货"));
        s = run("tap 确定", "tap 川剧脸谱书签套装");
        // Another record, already in the data, shows its courier and tracking number.
        assertTrue(s, s.contains("快递公司：中通快递 快递单号：ZT7788990011"));
    }
}
