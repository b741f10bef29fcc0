/*
 * Walks the my tab's content screens against the server's starting data. Each test opens an entry
 * through open, acts by id or visible text, and asserts on the text JobTest.run returns: the last
 * screen, then every toast in the order shown. page reads the address the current screen's web
 * view loaded, so pages that are web views can be checked by their URL, and pick adds a new
 * picture and selects it in the recommendation's image slots. Several tests delete or edit data
 * and then reopen the list, so that the check is of what the server returns again.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melmenia.pdlx.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The my tab's collections, messages, wishes, posts, walks, addresses, recommending, essentials and web page. */
public class MyContentTest extends JobTest {

    /** Logs in and opens an entry of the my tab. */
    private String open(String entry) throws Exception {
        login();
        // The trailing wait gives the entry's screen two seconds before its text is captured.
        return run("tap min_my", "tap " + entry, "wait 2");
    }

    /** The address the page's web view (system or X5) loaded. */
    private String page() {
        android.view.View v = phone.find("web_view");
        // A platform WebView is read through its Robolectric shadow. Any other view is cast to the
        // X5 WebView, so a view of a third kind throws.
        return v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : ((com.tencent.smtt.sdk.WebView) v).getUrl();
    }

    /** Puts a new PNG into the phone's Pictures folder and picks it as the next image of the recommendation. */
    private String pick(int cell) throws Exception {
        File png = File.createTempFile("pic", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The picture is tapped at a fixed screen point, not located in the grid. The label's
        // limit falls as slots fill: cell 1 expects "完成(1/9)" and cell 2 expects "完成(1/8)".
        return run("image " + png, "tap item_img#" + cell, "tap 从相册选择", "allow", "tap 53,110", "tap 完成(1/" + (10 - cell) + ")", "wait 1");
    }

    @Test
    public void collectionsListEachKindOpenAndUncollect() throws Exception {
        String s = open("我的收藏");
        // The first page must hold one item of each of the five collected kinds.
        for (String t : new String[]{"乐山大佛+峨眉山二日游", "青城山问道，一日清幽", "成都三日吃喝玩乐攻略", "成都大熊猫基地门票", "宽窄巷子川西民居客栈"}) {
            assertTrue(s, s.startsWith("[Act_MyCollection]") && s.contains(t));
        }
        for (String t : new String[]{"乐山大佛+峨眉山二日游", "青城山问道，一日清幽", "成都三日吃喝玩乐攻略", "成都大熊猫基地门票"}) {
            // Each kind opens its own detail, shares, and must come back to the collection list.
            s = run("tap " + t, "wait 1", "tap 分享", "wait 1", "back");
            assertTrue(t + s, s.startsWith("[Act_MyCollection]") && s.contains("toast:  分享失败啦"));
        }
        // The first 删除 belongs to the first row, the route that must then be gone.
        s = run("tap 删除", "wait 1");
        assertFalse(s, s.contains("乐山大佛+峨眉山二日游"));
        // Reopening the list checks that the removal reached the server.
        s = run("back", "tap 我的收藏", "wait 2");
        assertTrue(s, !s.contains("乐山大佛+峨眉山二日游") && s.contains("青城山问道，一日清幽"));
        s = run("tap 宽窄巷子川西民居客栈", "wait 1");
        // The guesthouse detail is a web page, and the id in its URL picks which stay it shows.
        assertTrue(s, s.startsWith("[MerchantTypeDetailAct]") && page().contains("stay?id=3&"));
        s = run("link 电话 028-86632222", "allow");
        assertTrue(s, s.contains("(outside the app: tel:028-86632222#"));
        s = run("link 查看地图");
        // Uri.encode percent-encodes the UTF-8 address, matching how it appears in the map link.
        assertTrue(s, s.contains("dlat=30.6705&dlon=104.0540&dname=" + Uri.encode("成都市青羊区支矶石街18号")));
        s = run("tap 分享", "wait 1");
        assertTrue(s, s.contains("toast:  分享失败啦"));
    }

    @Test
    public void messagesListEachKindAndOpenTheCommentedPost() throws Exception {
        String s = open("我的消息");
        // The list mixes comments on travel notes, circle posts, encounters and topics, each shown
        // with the title it belongs to.
        assertTrue(s, s.contains("青城天下幽，名不虚传。 | 青城山问道，一日清幽") && s.contains("太可爱了，下周就去！")
                && s.contains("双彩虹！羡慕 | 九寨沟五花海偶遇彩虹") && s.contains("当然是火锅！"));
        s = run("tap 请问需要自带午餐吗？", "wait 1");
        // Opening an activity comment shows its activity and the thread under it.
        assertTrue(s, s.startsWith("[Act_CommentDetail]") && s.contains("都江堰放水节祭水大典观礼")
                && s.contains("蜀道行者回复了熊猫旅人：活动含午餐，不用自带。"));
    }

    @Test
    public void wantedPlaceOpensAndIsRemoved() throws Exception {
        String s = open("我想去");
        assertTrue(s, s.startsWith("[Act_Wanting]") && s.contains("大熊猫志愿者体验日 | 跟随饲养员打扫熊猫别墅、准备竹子、制作窝窝头。 | 成都大熊猫繁育研究基地"));
        s = run("tap 大熊猫志愿者体验日", "wait 1");
        // The detail is opened with id "3" as a string extra on its Intent.
        assertTrue(s, s.startsWith("[Act_ActiveDetail]") && "3".equals(phone.top().getIntent().getStringExtra("id")));
        // After the delete, a pull-to-refresh fetches the list again, which must now be the empty
        // placeholder.
        s = run("back", "tap 删除", "wait 1", "swipe down lin_Recycler", "wait 2");
        assertTrue(s, s.startsWith("[Act_Wanting]") && s.contains("暂无数据") && !s.contains("大熊猫志愿者体验日"));
        s = run("tap 商户", "tap 蜀风雅韵川剧院", "wait 1", "tap detail_share", "wait 1");
        assertTrue(s, s.startsWith("[MerchantTypeDetailAct]") && s.contains("toast:  分享失败啦"));
        s = run("link 电话 028-87764530", "allow");
        assertTrue(s, s.contains("(outside the app: tel:028-87764530#"));
        s = run("link 查看地图");
        assertTrue(s, s.contains("dlat=30.6690&dlon=104.0460&dname=" + Uri.encode("成都市青羊区琴台路23号文化公园内")));
    }

    @Test
    public void ownEncountersTravelNotesAndCirclePostsOpenAndDelete() throws Exception {
        String s = open("我的偶遇");
        assertTrue(s, s.contains("带娃住宽窄巷子民宿 | 院子里有秋千，孩子玩得很开心。 | 2026-"));
        // A zero width would mean the row's texts were squeezed out beside the picture, which the
        // screen text alone does not show.
        assertTrue("the row's texts are laid out beside its picture", phone.find("带娃住宽窄巷子民宿").getWidth() > 0);
        s = run("tap 删除", "wait 1");
        assertTrue(s, s.contains("toast: 删除成功") && s.contains("峨眉金顶的佛光") && !s.contains("带娃住宽窄巷子民宿"));
        s = run("back", "tap 我的旅行圈", "wait 2");
        assertTrue(s, s.contains("乐山大佛脚下，终于体会到山是一尊佛，佛是一座山。 | 1 | 20 | 熊猫旅人"));
        // The circle post is deleted through a confirm dialog, and the list reopened shows it as
        // empty.
        s = run("tap iv_delete", "tap 确定", "wait 1", "back", "tap 我的旅行圈", "wait 2");
        assertTrue(s, s.contains("toast: 删除成功") && s.contains("暂无数据"));
        s = run("back", "tap 我的游记", "wait 2");
        assertTrue(s, s.contains("九寨沟秋色") && s.contains("稻城亚丁：离天空最近的徒步"));
        // Only the first note goes; the second must remain after reopening.
        s = run("tap 删除", "wait 1", "back", "tap 我的游记", "wait 2");
        assertTrue(s, s.contains("toast: 删除成功") && !s.contains("九寨沟秋色") && s.contains("稻城亚丁：离天空最近的徒步"));
        s = run("tap 稻城亚丁：离天空最近的徒步", "wait 1", "tap 分享", "wait 1", "back");
        assertTrue(s, s.startsWith("[Act_MyTravels]") && s.contains("toast:  分享失败啦"));
        s = run("back", "tap 我的偶遇", "wait 2");
        assertTrue(s, s.contains("峨眉金顶的佛光") && !s.contains("带娃住宽窄巷子民宿"));
        s = run("tap 峨眉金顶的佛光", "wait 1");
        assertTrue(s, s.startsWith("[Act_EncounterDetail]") && "3".equals(phone.top().getIntent().getStringExtra("id")));
    }

    @Test
    public void walksStartedJoinedAndRefundedOpenDeleteAndRetryTheRefund() throws Exception {
        String s = open("我的结伴");
        assertTrue(s, s.contains("峨眉金顶看日出 | 300 元/每人") && s.contains("周末青城后山徒步 | 60 元/每人") && s.contains("再次申请退款"));
        // On the joined tab, the first delete is refused with a toast and the second removes its
        // walk.
        s = run("tap I am involved", "tap 删除#1", "tap 删除#2", "wait 1");
        assertTrue(s, s.contains("toast: 不能删除此订单") && !s.contains("周末青城后山徒步"));
        // Refund is retried from the refunded tab and confirmed in a dialog.
        s = run("tap refund", "tap 再次申请退款", "tap 确定", "wait 1");
        assertTrue(s, s.contains("toast: 退款成功"));
        s = run("tap I started", "tap refund", "wait 1", "tap 删除#2", "wait 1", "back", "tap 我的结伴", "wait 2");
        assertTrue(s, s.contains("暂无数据") && !s.contains("再次申请退款") && !s.contains("周末青城后山徒步"));
        s = run("tap 峨眉金顶看日出", "wait 1");
        // The walk's detail is a web page loaded over https, and its id goes in the query.
        assertTrue(s, s.startsWith("[WalkOrderDetails]") && page().startsWith("https://") && page().contains("user-withs?id=4&"));
    }

    @Test
    public void addressesAddEditSetDefaultAndDelete() throws Exception {
        String s = open("收货地址");
        assertTrue(s, s.contains("四川省成都市武侯区天府大道北段1700号 | 四川省乐山市市中区嘉定北路88号"));
        // The three region pickers are each confirmed with the first choice, which gives the
        // Chengdu Jinjiang district of the new address.
        s = run("tap btn_addAddress", "wait 1", "type add_name 李四", "type add_tel 13900001111", "tap add_province", "tap 确定", "wait 1",
                "tap add_city", "tap 确定", "wait 1", "tap add_area", "tap 确定", "type add_detail 春熙路8号", "tap 保存", "wait 1");
        assertTrue(s, s.startsWith("[Act_Address]") && s.contains("四川省成都市锦江区春熙路8号"));
        // The second address is edited, so its old street has to disappear.
        s = run("tap 编辑#2", "wait 1", "type add_name 王大明", "tap add_province", "tap 确定", "wait 1", "tap add_city", "tap 确定", "wait 1",
                "tap add_area", "tap 确定", "type add_detail 人民南路1号", "tap 保存", "wait 1");
        assertTrue(s, s.contains("四川省成都市锦江区人民南路1号") && s.contains("王大明") && !s.contains("嘉定北路88号"));
        // The third row is made default and the first deleted; the list is then reopened from the
        // server.
        s = run("tap address_default#3", "wait 1", "tap 删除#1", "tap 确定", "wait 1", "back", "tap 收货地址", "wait 2");
        assertTrue(s, s.contains("toast: 设置成功") && s.contains("toast: 删除成功") && !s.contains("天府大道北段1700号")
                && s.contains("人民南路1号 | 四川省成都市锦江区春熙路8号"));
        // After the deletion the former third row is second. Only that row shows the on icon.
        assertEquals(R.drawable.icon_address_off, shadowOf(((ImageView) phone.find("address_default#1")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_address_on, shadowOf(((ImageView) phone.find("address_default#2")).getDrawable()).getCreatedFromResId());
        // The province is changed after city and area were set. The swipe moves the picker to
        // another province, which clears the city.
        s = run("tap btn_addAddress", "wait 1", "type add_name 李四", "type add_tel 13900001111", "tap add_province", "tap 确定", "wait 1", "tap add_city", "tap 确定", "wait 1",
                "tap add_area", "tap 确定", "tap add_province", "swipe up", "tap 确定", "wait 1", "type add_detail 春熙路8号", "tap 保存", "wait 1");
        // Saving then fails with 请选择城市 and stays on the add screen, whose region row shows only
        // the new province.
        assertTrue(s, s.startsWith("[Act_AddAddress]") && s.contains("toast: 请选择城市") && s.contains("所在地区 | 重庆市 |"));
    }

    @Test
    public void recommendTakesImagesPickedInTurnsAndOneRemovedInPreview() throws Exception {
        open("我要推荐");
        pick(1);
        pick(2);
        // The second image is removed in the preview, which returns to the recommend screen with
        // one slot filled.
        String s = run("tap item_img#2", "tap 删除", "tap 返回", "wait 1");
        assertTrue(s, s.startsWith("[Act_Recommend]"));
        s = pick(2);
        // Picking into slot 2 again must not leave an upload in progress on screen.
        assertFalse(s, s.contains("正在上传"));
        // Each 发布 tap fails one check in turn, type, title, then description, until the fourth
        // succeeds.
        s = run("tap 发布", "tap 景点", "tap 发布", "type ed_title 望丛祠", "tap 发布", "type ed_desc 郫都区的古蜀帝王陵", "tap 发布", "wait 1");
        // A successful recommendation closes back to the main screen.
        assertTrue(s, s.contains("toast: 请选择推荐类型\n  toast: 请输入标题\n  toast: 请输入描述\n  toast: 推荐成功") && s.startsWith("[MainActivity]"));
    }

    @Test
    public void travelEssentialsListAndOneEssentialsDetail() throws Exception {
        open("实用工具");
        String s = run("tap gadget_essential", "wait 2");
        assertTrue(s, s.startsWith("[Act_TravelEssential]") && s.contains("高原反应预防与应对 | 1520人看过 | 川西自驾出行清单 | 980人看过"));
        // As in the own-posts test, this checks that the row's text is actually laid out beside
        // the picture.
        assertTrue("the row's texts are laid out beside its picture", phone.find("高原反应预防与应对").getWidth() > 0);
        s = run("tap 川西自驾出行清单", "wait 1");
        // Opening a detail raises its view count from 980 to 981.
        assertTrue(s, s.startsWith("[Act_EssentialDetails]") && s.contains("川西自驾出行清单 | 981人看过 | 备胎、防滑链、充电宝、现金、防晒与保暖衣物。"));
    }

    @Test
    public void webPageShowsTheMallBannerAndTheOutsideWeatherPage() throws Exception {
        open("我的积分");
        // The mall banner opens the shared web screen, titled 详情 here.
        String s = run("tap score_mall", "wait 2", "tap img", "wait 1");
        assertTrue(s, s.startsWith("[Act_WeatherQuery]") && s.contains("screen: 详情"));
        // The goods page address starts with this path; the id after it is not checked.
        assertTrue(page(), page().startsWith("https://app.example/home/user/integral-goodsDetails?id="));
        s = run("back", "back", "back", "tap 实用工具", "wait 1", "tap gadget_weather", "wait 1");
        // The weather tool uses the same web screen with its own title and a fixed city code.
        assertTrue(s, s.startsWith("[Act_WeatherQuery]") && s.contains("screen: 天气查询") && s.contains("城市代码：101270101"));
        assertEquals("http://wx.weather.com.cn/mweather/101270101.shtml#1", page());
    }
}
