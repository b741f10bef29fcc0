/*
 * Drives the app's find screens end to end through JobTest's command runner. Each test logs in,
 * moves by tapping ids or visible texts, and asserts on the string that run returns: the last
 * screen's text first, then every toast shown along the way, in order. Helpers put a generated PNG
 * on the phone, find grid cells and tap their on-screen centre, and pick that picture in the image
 * picker. picture has to run before any step that opens the album, or the picker has nothing to
 * show. The texts and counts asserted come from the data the server starts with, so they change if
 * that data does.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.melmenia.pdlx.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FindTest extends JobTest {

    /** Logs in and opens one of the publish menu's find screens (t1 travel circle, t2 activities, t3 encounters). */
    private String open(String entry) throws Exception {
        login();
        // The trailing wait gives the opened screen two seconds before its text is captured and
        // returned.
        return run("tap min_find", "tap " + entry, "wait 2");
    }

    /** Puts a small PNG into the phone's Pictures folder. */
    private void picture() throws Exception {
        File png = File.createTempFile("pic", ".png");
        // The file is removed only when the JVM exits, not at the end of the test.
        png.deleteOnExit();
        // The image is 40×30 RGB with every pixel left at zero; no test looks at its pixels.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        run("image " + png);
    }

    /** A tap on the middle of the first cell of a grid (by id name; else the picker's grid), as a finger would. */
    private String tapFirstCell(String name) throws Exception {
        // With no name, the top activity's view tree is searched for its first GridView, because
        // the picker's grid is not looked up by id. If none is found, or the named view is not a
        // ViewGroup, the next line throws.
        View grid = name == null ? grid(phone.top().getWindow().getDecorView()) : phone.find(name);
        // Child 0 is the first laid-out child, which is the top-left visible cell and not
        // necessarily the adapter's first item once the grid is scrolled.
        return tapMiddle(((ViewGroup) grid).getChildAt(0));
    }

    private String tapMiddle(View v) throws Exception {
        int[] at = new int[2];
        // Screen coordinates are used so that the tap command hits the view where it is drawn,
        // offsets from bars and parents included.
        v.getLocationOnScreen(at);
        // Integer halves of the size give the centre. For example, a view at 100,300 that is 81
        // wide and 40 high gives "tap 140,320".
        return run("tap " + (at[0] + v.getWidth() / 2) + "," + (at[1] + v.getHeight() / 2), "wait 1");
    }

    /**
     * A preorder depth-first search where the first GridView wins. A leaf that is not a ViewGroup
     * fails the loop test at once and yields null.
     */
    private static View grid(View v) {
        if (v instanceof GridView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    /** Picks the newest picture in the image picker and confirms. */
    private void pickInGrid() throws Exception {
        tapFirstCell(null);
        // The confirm label carries the selection count, so it only matches when exactly one
        // picture is selected.
        run("tap 完成(1/1)", "wait 2");
    }

    @Test
    public void travelCircleFeedLikesAndShowsImagesFullScreen() throws Exception {
        String s = open("t1");
        // The first post's last count reads 13 here; the like tap below changes it.
        assertTrue(s, s.startsWith("[Frg_TravelCircle]") && s.contains("清晨的熊猫基地，团子们在吃早餐，萌化了！ | 2 | 13"));
        // The swipe scrolls the list so that a later post is loaded and shown.
        s = run("tap item_dian_zan", "wait 1", "swipe up travel_listview", "wait 2");
        assertTrue(s, s.contains("宽窄巷子的盖碗茶，一坐就是一下午。 | 2 | 12 | 0 | 5"));
        // Taps the first picture of the first visible post's image grid. The pager's "1/2" shows
        // that it opened on the first of that post's two images.
        s = tapFirstCell("item_img_gridview");
        assertTrue(s, s.startsWith("[ImagePagerActivity]") && s.contains("screen: 1/2"));
        // Two backs leave the pager and the list, and t1 reopens the circle. The reloaded first
        // post now shows 12, so the like tap outlasts a reload.
        s = run("back", "back", "tap t1", "wait 2");
        assertTrue(s, s.contains("萌化了！ | 2 | 12"));
    }

    @Test
    public void travelPostTakesCommentsRepliesAndLikes() throws Exception {
        open("t1");
        String post = "tap 清晨的熊猫基地，团子们在吃早餐，萌化了！";
        // The first 回复 found belongs to the user's own comment, so the app refuses it with a toast
        // instead of opening the input.
        String s = run(post, "wait 2", "tap 回复");
        assertTrue(s, s.startsWith("[Act_TravelCircleDetails]") && s.contains("太可爱了，下周就去！") && s.contains("toast: 不能回复自己"));
        // Tapping another user's reply text opens a reply to that user, which is why the sent text
        // comes out as a reply to 蜀道行者.
        s = run("tap 蜀道行者回复了熊猫旅人：记得早点去，九点后就睡觉了。", "type dialog_input 好的谢谢", "tap 发送", "wait 1", "tap dian_zan_num", "wait 1");
        assertTrue(s, s.contains("萌化了！ | 2 | 12") && s.contains("熊猫旅人回复了蜀道行者：好的谢谢"));
        // Reopening the post from the list checks that the reply came back from the server and was
        // not only added on screen.
        s = run("back", post, "wait 2");
        assertTrue(s, s.contains("熊猫旅人回复了蜀道行者：好的谢谢"));
        // The input bar posts a top-level comment. The pipes around it in the assertion make sure
        // it is a whole cell on its own.
        s = run("tap input", "type dialog_input 熊猫好可爱", "tap 发送", "wait 1", "back", post, "wait 2");
        assertTrue(s, s.contains("| 熊猫好可爱 |"));
    }

    @Test
    public void publishTravelPostWithTextAndImage() throws Exception {
        open("t1");
        picture();
        // The toasts check the order of validation: an empty text is reported before a missing
        // image.
        String s = run("tap travel_add_comment", "tap 发布");
        assertTrue(s, s.startsWith("[Act_TravelEdit]") && s.contains("toast: 请输入内容"));
        s = run("type travelEdit_content 春熙路夜景真美", "tap 发布");
        assertTrue(s, s.contains("toast: 请选择图片"));
        // The album pick has no picker step here, so the picture put on the phone earlier is the
        // one taken.
        run("tap travel_edit_addimg", "tap 从相册选择", "allow", "wait 2");
        s = run("tap 发布", "wait 1");
        assertTrue(s, s.startsWith("[Act_Add]") && s.contains("toast: 提交成功"));
        s = run("tap t1", "wait 2");
        // The new post heads the reloaded circle with both counts at 0 and the logged-in user as
        // author.
        assertTrue(s, s.contains("春熙路夜景真美 | 0 | 0 | 熊猫旅人"));
    }

    @Test
    public void hotTopicsLikeShareAndComment() throws Exception {
        open("t1");
        // The share toast names the WEIXIN platform, whose share fails in this run.
        String s = run("tap travel_hot", "wait 2", "tap item_dian_zan", "wait 1", "tap item_share", "wait 1");
        assertTrue(s, s.startsWith("[Act_HotTopic]") && s.contains("你心中排第一的是火锅还是串串？ | 分享 | 2 | 37")
                && s.contains("toast: WEIXIN 分享失败啦"));
        s = run("tap item_comment", "wait 2", "tap input", "type dialog_input 我投火锅一票", "tap 发送", "wait 1");
        assertTrue(s, s.startsWith("[Act_HotTopicDetail]") && s.contains("我投火锅一票"));
        s = run("back", "back", "tap travel_hot", "wait 2");
        // The topic screen right after the like still read 2, but after reopening it reads 3.
        assertTrue(s, s.contains("分享 | 3 | 37"));
    }

    @Test
    public void authorsAndAnAuthorsHome() throws Exception {
        open("t1");
        String s = run("tap travel_master", "wait 2");
        assertTrue(s, s.startsWith("[Act_Master]") && s.contains("熊猫旅人 | 1 | 20 | 蜀道行者 | 2 | 16"));
        s = run("tap 蜀道行者", "wait 2");
        // The author's home shows 2 posts and 16 likes received, the same figures as the author
        // row on the list.
        assertTrue(s, s.startsWith("[Act_MasterHome]") && s.contains("动态 | (2) | 获赞 | (16)"));
        s = run("tap item_dian_zan", "wait 1");
        // Liking one of the author's posts lowers the received total from 16 to 15, and that
        // post's count to 12.
        assertTrue(s, s.contains("获赞 | (15)") && s.contains("08:12 | 2 | 12"));
        s = run("tap item_content", "wait 2");
        assertTrue(s, s.startsWith("[Act_TravelCircleDetails]") && s.contains("萌化了！ | 2 | 12"));
    }

    @Test
    public void activityWantToGoShareAndComments() throws Exception {
        open("t2");
        // The dian_zan tap on an activity is what later lists it under the my tab's my_mydrame
        // entry.
        String s = run("tap 都江堰放水节祭水大典观礼", "wait 2", "tap active_detail_dian_zan", "wait 1", "tap active_detail_share", "wait 1");
        assertTrue(s, s.startsWith("[Act_ActiveDetail]") && s.contains("toast: WEIXIN 分享失败啦"));
        s = run("tap image_comment", "wait 2");
        assertTrue(s, s.startsWith("[Act_ActiveComment]") && s.contains("请问需要自带午餐吗？"));
        // After sending, the test backs out and reopens the comments so that the list is fetched
        // again.
        s = run("tap active_detail_comment", "type dialog_input 报名了，期待！", "tap 发送", "wait 1", "back", "tap image_comment", "wait 2");
        assertTrue(s, s.contains("报名了，期待！"));
        // Four backs return to the main screen before the my tab is opened.
        s = run("back", "back", "back", "back", "tap min_my", "wait 1", "tap my_mydrame", "wait 2");
        assertTrue(s, s.contains("都江堰放水节祭水大典观礼"));
    }

    @Test
    public void activitySignUpChecksNameAndPhoneOnce() throws Exception {
        open("t2");
        // Each btn_sure tap fails one check in turn: empty name, a name holding "!", empty phone,
        // and a phone too short.
        String s = run("tap 大熊猫志愿者体验日", "wait 2", "tap image_signup", "wait 1", "tap btn_sure", "type ed_name 王小明!", "tap btn_sure",
                "type ed_name 王小明", "tap btn_sure", "type ed_phone 12345", "tap btn_sure");
        assertTrue(s, s.startsWith("[Act_Activity_Signup]") && s.contains("大熊猫志愿者体验日")
                && s.contains("toast: 请输入姓名\n  toast: 姓名不能包含特殊字符\n  toast: 请输入手机号\n  toast: 手机号格式不正确"));
        s = run("type ed_phone 13800000000", "tap btn_sure", "wait 1", "tap image_signup");
        // A second signup tap on the same activity is refused once the first one has succeeded.
        assertTrue(s, s.startsWith("[Act_ActiveDetail]") && s.contains("toast: 报名成功\n  toast: 您已报名"));
        // Two paged swipes are needed before the activity that has already started comes into
        // view.
        s = run("back", "swipe up active_listview", "wait 2", "swipe up active_listview", "wait 2", "tap 稻城亚丁秋季彩林徒步", "wait 2", "tap image_signup");
        assertTrue(s, s.contains("toast: 活动已开始，无法报名"));
    }

    @Test
    public void encounterArticleLikeShareAndComments() throws Exception {
        String s = open("t3");
        assertTrue(s, s.contains("全部 | 景区 | 美食") && s.contains("九寨沟五花海偶遇彩虹"));
        s = run("tap 景区", "wait 2");
        // The 景区 filter keeps the scenic article and drops the food one.
        assertTrue(s, s.contains("九寨沟五花海偶遇彩虹") && !s.contains("玉林路的深夜火锅"));
        s = run("tap 九寨沟五花海偶遇彩虹", "wait 2", "tap encounter_detail_dian_zan", "wait 1", "tap encounter_detail_share", "wait 1");
        assertTrue(s, s.startsWith("[Act_EncounterDetail]") && s.contains("toast: WEIXIN 分享失败啦"));
        // The comment is sent from the comment screen; the detail and comments are then reopened
        // to show it again.
        s = run("tap image_comment", "wait 2", "tap encounter_detail_comment", "type dialog_input 收藏了", "tap 发送", "wait 1",
                "back", "back", "tap 九寨沟五花海偶遇彩虹", "wait 2", "tap image_comment", "wait 2");
        assertTrue(s, s.startsWith("[Act_EncounterComment]") && s.contains("收藏了"));
        run("back");
        ImageView like = (ImageView) phone.find("encounter_detail_dian_zan");
        // After going back, the detail's like icon must be built from the liked mipmap, which
        // shows the like state survived the round trip.
        assertEquals(R.mipmap.icon_encounter_yizan, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void publishEncounterArticleInTwoSteps() throws Exception {
        open("t3");
        picture();
        // Each 下一步 tap fails one check in turn: empty title, empty description, no type, then no
        // image.
        String s = run("tap encounter_add_comment", "wait 2", "tap 下一步", "type encounter_edit_title 锦里夜游", "tap 下一步",
                "type encounter_edit_content 灯笼很美", "tap 下一步", "tap tv_type", "wait 1", "tap 美食", "tap 下一步");
        assertTrue(s, s.contains("toast: 请输入标题\n  toast: 请输入描述\n  toast: 请选择类型\n  toast: 请选择图片"));
        // This tap replaces the type chosen before with 攻略, the one the later summary shows.
        run("tap 攻略", "tap encounter_edit_addImg", "tap 从相册选择", "allow", "wait 1");
        pickInGrid();
        // The 请添加内容 toast comes from the 发布 tap on the next-step screen with no content yet. The
        // screen returned is the image editor reached afterwards.
        s = run("tap 下一步", "wait 1", "tap 发布", "tap edit_next_addImg", "tap 从相册选择", "wait 3", "tap item_img", "wait 1");
        assertTrue(s, s.startsWith("[Act_EditImg]") && s.contains("toast: 请添加内容"));
        // Deleting the image and finishing leaves no content; an empty text editor is then refused
        // with its own toast.
        s = run("tap edit_delete", "tap 完成", "tap edit_next_addWord", "tap 完成");
        assertTrue(s, s.startsWith("[Act_EditWord]") && s.contains("toast: 请输入文字内容"));
        // 编辑 reopens the saved text block so that it can be replaced with the longer text checked
        // below.
        s = run("type edit_word 晚上八点后", "tap 完成", "tap 编辑", "type edit_word 晚上八点后人最多", "tap 完成");
        assertTrue(s, s.startsWith("[Act_EncounterEditNext]") && s.contains("锦里夜游 | 灯笼很美 | 攻略") && s.contains("添加图片 | 晚上八点后人最多 | 编辑"));
        s = run("tap 发布", "wait 1");
        assertTrue(s, s.startsWith("[Act_Add]") && s.contains("toast: 发布成功"));
        s = run("tap t3", "wait 2");
        assertTrue(s, s.contains("锦里夜游 | 灯笼很美"));
    }

    @Test
    public void publishTravelNoteFromAScenicSpot() throws Exception {
        login();
        picture();
        // This path enters the encounter editor from a scenic spot's travel-note button instead of
        // the find tab.
        String s = run("tap 游四川", "wait 2", "tap 都江堰景区", "wait 2", "tap 更多", "tap 走四方", "wait 2", "tap 写游记", "wait 1");
        // In this mode the editor asks for no type, so 请选择类型 must not appear on the page.
        assertTrue(s, s.startsWith("[Act_EncounterEdit]") && s.contains("写游记 | 下一步") && !s.contains("请选择类型"));
        run("type encounter_edit_title 青城后山一日", "tap encounter_edit_addImg", "tap 从相册选择", "allow", "wait 1");
        pickInGrid();
        s = run("tap 下一步", "wait 1", "tap edit_next_addWord", "type edit_word 后山比前山清净", "tap 完成", "tap 发布", "wait 2");
        assertTrue(s, s.startsWith("[TravelImageAct]") && s.contains("青城后山一日") && s.contains("toast: 发布成功"));
    }

    @Test
    public void encounterCategoryListHasNoCallerButWorksByIntent() throws Exception {
        login();
        // The list screen is started straight from an Intent; index supplies the title and cateId
        // the category shown.
        phone.launch(new Intent(phone.top(), com.melmenia.pdlx.ui.act.find.Act_EncounterList.class)
                .putExtra("index", "美食").putExtra("cateId", "2"));
        String s = run("wait 2");
        assertTrue(s, s.startsWith("[Act_EncounterList]") && s.contains("美食") && s.contains("玉林路的深夜火锅") && !s.contains("九寨沟"));
        s = run("tap 玉林路的深夜火锅", "wait 1");
        assertTrue(s, s.startsWith("[Act_EncounterDetail]"));
        s = run("back", "tap encounter_add_comment", "wait 1");
        assertTrue(s, s.startsWith("[Act_EncounterEdit]"));
    }

    @Test
    public void fullScreenImageSavesToThePhone() throws Exception {
        login();
        // The viewer takes the picture address from the url extra.
        phone.launch(new Intent(phone.top(), com.melmenia.pdlx.ui.act.find.Act_ImgSee.class).putExtra("url", "http://app.example/images/meet/1.jpg"));
        String s = run("tap btn_save", "allow", "wait 2");
        assertTrue(s, s.startsWith("[Act_ImgSee]") && s.contains("toast: 图片已保存到相册"));
        // A tap on the image closes the viewer and returns to the main screen.
        s = tapMiddle(phone.find("img"));
        assertTrue(s, s.startsWith("[MainActivity]"));
    }

    @Test
    public void identityVerificationChangesTheWalkGate() throws Exception {
        // A second account is used, one that is not yet verified, so the walk gate sends it to
        // certification.
        login("13800000002", "abc123");
        picture();
        // btn_complete is tapped before the agreement box is checked, and the toast reports that
        // first.
        String s = run("tap min_book", "wait 1", "tap add_walk", "tap 确定", "wait 1", "tap btn_complete");
        assertTrue(s, s.startsWith("[Act_Certification]") && s.contains("toast: 您尚未同意认证协议!"));
        s = run("tap tx_tv4");
        assertTrue(s, s.contains("认证协议 | 1、认证服务"));
        // img_check ticks the agreement and img_takepictures picks the ID photo from the album
        // before submitting.
        s = run("back", "tap img_check", "tap img_takepictures", "tap 从相册选择", "allow", "wait 2", "tap btn_complete", "wait 1");
        assertTrue(s, s.startsWith("[MainActivity]") && s.contains("toast: 提交认证成功"));
        s = run("tap add_walk", "tap 确定", "wait 2");
        // Once verified, the same gate leads to the identity screen with its WeChat binding step.
        assertTrue(s, s.startsWith("[Act_Identity]") && s.contains("绑定微信"));
    }
}
