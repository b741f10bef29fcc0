/*
 * Checks the walk-together list: who may join, publishing a new walk, and signing up and paying
 * for one. Different accounts, chosen by the phone number passed to login, reach the identity
 * gate, the WeChat gate and the default user who can act. The publish test sets its end date from
 * the current calendar and uses a cover image written to a temp directory. The sign-up test
 * carries one walk through two sign-ups and a second payment, so its steps depend on the order
 * they run in.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import org.junit.Test;

public class WalkTest extends JobTest {

    @Test
    public void walkListGatesUsersWithoutIdentity() throws Exception {
        login("13800000002", "abc123");
        // Two swipes on recycle_view scroll the list far enough to show the Daocheng walk and its
        // price per person.
        String screen = run("tap 结伴行", "wait 1", "swipe up recycle_view", "swipe up recycle_view", "wait 1");
        assertTrue(screen, screen.contains("国庆稻城亚丁拼车结伴") && screen.contains("1200 元/每人"));
        screen = run("tap 国庆稻城亚丁拼车结伴");
        // A user without identity gets a dialog naming the checks needed, and 确定 leads to
        // certification.
        assertTrue(screen, screen.contains("结伴行需要进行身份证，微信绑定认证之后才能进行相关操作"));
        screen = run("tap 确定", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_Certification]"));
    }

    @Test
    public void verifiedUserWithoutWeChatMeetsTheSignInAndIdentityScreens() throws Exception {
        login("13800000004", "abc123");
        // With this account, confirming the join dialog stays on the main screen with a failure
        // toast.
        String screen = run("tap 结伴行", "wait 1", "tap 九寨沟三日游找伴", "tap 确定", "wait 1");
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("toast: 认证失败了"));
        // Adding a walk with this account leads to the identity screen, which offers WeChat
        // binding.
        screen = run("tap add_walk", "tap 确定", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_Identity]") && screen.contains("绑定微信"));
    }

    @Test
    public void publishedWalkShowsInTheList() throws Exception {
        login();
        File cover = new File(Files.createTempDirectory("walk").toFile(), "cover.png");
        // The decoded bytes are written as cover.png in a new temp directory, for the album picker
        // to offer.
        Files.write(cover.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwaDgAAAKEAYEml6crAAAAAElFTkSuQmCC"));
        Calendar now = Calendar.getInstance();
        // On the month's last day (31 of 31, say) the fourth picker field is swiped instead of the
        // third; on any other day the third is.
        String later = now.get(Calendar.DAY_OF_MONTH) < now.getActualMaximum(Calendar.DAY_OF_MONTH) ? "numberpicker_input#3" : "numberpicker_input#4";
        // Start time: picker 1 is swiped and confirmed; end time: the chosen picker and then
        // picker 1 are swiped; the coordinate tap picks the image in the album and 完成(1/1)
        // confirms one of one.
        String screen = run("tap 结伴行", "wait 1", "tap add_walk", "type input_title 周末熊猫基地拍照", "type input_desc 早上八点入园，拍熊猫吃竹子。",
                "type input_fee 50", "type input_num 3", "type input_start 熊猫基地南门",
                "tap select_layout", "swipe up numberpicker_input#1", "tap 确定",
                "tap select_layout1", "swipe up " + later, "swipe up numberpicker_input#1", "tap 确定",
                "image " + cover, "tap select_img", "tap 从相册选择", "allow", "wait 1", "tap 50,120", "tap 完成(1/1)", "wait 1");
        // Both dates show next year's number followed by a dash, and no wrong-time error appears.
        assertTrue(screen, screen.contains((now.get(Calendar.YEAR) + 1) + "-") && !screen.contains("您选择的时间有误"));
        // After 下一步, one text block is added before publishing.
        screen = run("tap 下一步", "wait 1", "tap 添加文字", "type edit_word 带上长焦镜头。", "tap 完成", "tap 发布", "wait 1");
        // Publishing toasts that review is pending, and the list then shows the new walk at 50 per
        // person.
        assertTrue(screen, screen.contains("toast: 发布成功,请耐心等待审核") && screen.contains("周末熊猫基地拍照") && screen.contains("50 元/每人"));
    }

    @Test
    public void signingUpForAWalkMakesAnOrderBothMyListsOpen() throws Exception {
        login();
        String screen = run("tap 结伴行", "wait 1", "swipe up recycle_view", "swipe up recycle_view", "tap 国庆稻城亚丁拼车结伴", "wait 1");
        // The walk starts with 0 of 4 places taken.
        assertTrue(screen, screen.startsWith("[WalkDetails]") && screen.contains("已报名0/4"));
        // Even with the call permission refused, a DIAL intent for the organiser's number leaves
        // the app.
        assertTrue(run("link 联系发起人", "deny").contains("(outside the app: tel:13800000001#Intent;action=android.intent.action.DIAL;end)"));
        // Entering without ticking the waiver box is refused with a toast.
        screen = run("link 我要报名", "tap afinal_header_right", "tap reg_enter");
        assertTrue(screen, screen.contains("toast: 您尚未同意免责协议!"));
        screen = run("tap reg_cb", "type item_feName 王小明", "type item_fePhone 13800000000", "type item_feIDCard 510104199001011234",
                "type item_feName#2 李小红", "type item_fePhone#2 13900000000", "type item_feIDCard#2 510104199203031246",
                "tap reg_enter", "wait 1");
        // Two people at ￥1200 each are confirmed as 1200 × 2.
        assertTrue(screen, screen.startsWith("[WalkConfirmOrder]") && screen.contains("￥1200/人 × 2人"));
        screen = run("tap confirm_cb_pay", "tap confirm_submit", "wait 1");
        // The pay screen totals 1200 × 2 = 2400.
        assertTrue(screen, screen.startsWith("[LocalTypeDetailOrderConfirmAct]") && screen.contains("支付金额 | ￥2400.0"));
        // Three backs return to the main screen; my walks opens the paid order's detail with the
        // second signer listed.
        screen = run("back", "back", "back", "tap 我的", "tap 我的结伴", "wait 1", "tap 国庆稻城亚丁拼车结伴", "wait 1");
        assertTrue(screen, screen.startsWith("[WalkOrderDetails]") && screen.contains("实付￥2400.00") && screen.contains("报名人 李小红"));
        assertTrue(run("link 联系发起人", "allow").contains("(outside the app: tel:13800000001#Intent;action=android.intent.action.DIAL;end)"));
        // With 2 of 4 places taken, signing up again starts with a form that counts 2 people, and
        // one more add is refused with a limit toast.
        screen = run("link 继续报名", "tap afinal_header_right", "tap afinal_header_right");
        assertTrue(screen, screen.contains("报名人 | 2") && screen.contains("toast: 人数已达上限"));
        // Deleting the second row and filling the first for a new person leaves one signer, billed
        // 1200 × 1.
        screen = run("tap 删除#2", "tap reg_cb", "type item_feName 张三", "type item_fePhone 13700000000", "type item_feIDCard 510104198805051234", "tap reg_enter", "wait 1");
        assertTrue(screen, screen.startsWith("[WalkConfirmOrder]") && screen.contains("国庆稻城亚丁拼车结伴") && screen.contains("￥1200/人 × 1人"));
        screen = run("tap confirm_cb_pay", "tap confirm_submit", "wait 1");
        assertTrue(screen, screen.startsWith("[LocalTypeDetailOrderConfirmAct]") && screen.contains("支付金额 | ￥1200.0"));
        // Another walk in the my-walks list opens its own order detail.
        screen = run("back", "back", "back", "tap 峨眉金顶看日出", "wait 1");
        assertTrue(screen, screen.startsWith("[WalkOrderDetails]") && screen.contains("page: 峨眉金顶看日出"));
    }
}
