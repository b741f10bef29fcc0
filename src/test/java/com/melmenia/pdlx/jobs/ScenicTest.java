/*
 * Checks the in-Sichuan tab and a scenic spot's screens by logging in, driving taps through run
 * and reading the screen dump. The audio guide keeps its state in MusicService statics and
 * ScenicSpotAct keeps LAN_CHANGE as a static, and all tests share one JVM, so freshProcess sets
 * them back before each test to stop play state from one test reaching the next. spot logs in and
 * opens a spot by its title from the tab. Audio checks read the time text the guide screen shows
 * after fixed waits.
 */
package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmenia.pdlx.audio.ConstUtil;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.ui.act.insc.ScenicSpotAct;
import org.junit.Before;
import org.junit.Test;

/** The scenic home tab, search, guides and a scenic spot with its map, audio guides and pages. */
public class ScenicTest extends JobTest {
    /** Each test starts the app's process afresh: the player's statics as first loaded. */
    @Before
    public void freshProcess() {
        // A track left playing or a leftover path would change what the audio guide screen shows,
        // so state, index, path and title are all set back.
        MusicService.STATE = ConstUtil.STATE_NON;
        MusicService.current = 0;
        MusicService.path = "";
        MusicService.title = "";
        ScenicSpotAct.LAN_CHANGE = 0;
    }

    private String spot(String title) throws Exception {
        login();
        // The waits let the tab and then the spot page load before the dump is taken.
        return run("tap min_insichuan", "wait 2", "tap " + title, "wait 2");
    }

    @Test
    public void pickedCityReloadsTheTabAndItsHotList() throws Exception {
        login();
        String screen = run("tap min_insichuan", "wait 2");
        // Before a city is picked, the tab lists Dujiangyan with its AAAAA grade.
        assertTrue(screen, screen.contains("都江堰景区") && screen.contains("AAAAA景区"));
        // Picking 乐山市 reloads the tab; the hot list is opened again to show the new city's spots.
        screen = run("tap yc_index_location", "wait 1", "tap 乐山市", "wait 2", "tap 热门景点", "wait 2");
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("乐山市 | 搜索景点") && screen.contains("乐山大佛"));
        // The earlier city's spot must be gone, so the list was replaced and not added to.
        assertFalse(screen, screen.contains("都江堰景区"));
    }

    @Test
    public void searchOpensTheSpotFound() throws Exception {
        login();
        String screen = run("tap min_insichuan", "wait 2", "tap yc_index_search", "wait 1", "type search_content 峨眉", "wait 1");
        // The search line shows the typed field, a clear button and 峨眉山 as the entry that ends the
        // line.
        assertTrue(screen, screen.contains("[search_content: 峨眉] | 清除 | 峨眉山\n"));
        screen = run("tap 峨眉山", "wait 2");
        assertTrue(screen, screen.startsWith("[ScenicSpotAct]") && screen.contains("返回 | 峨眉山 | 分享"));
    }

    @Test
    public void cityGuideOfTheProvinceIsCollected() throws Exception {
        login();
        String screen = run("tap min_insichuan", "wait 2", "tap yc_index_conquest", "wait 2");
        // The guide lists the four cities in this order on one line.
        assertTrue(screen, screen.contains("四川概况") && screen.contains("| 成都市 | 乐山市 | 阿坝州 | 甘孜州"));
        screen = run("tap 乐山市", "wait 2", "tap conquest_collect", "wait 1");
        // Collecting keeps the web guide screen open.
        assertTrue(screen, screen.startsWith("[ConquestH5Act]") && screen.contains("乐山峨眉二日攻略"));
        // Two backs return to the main screen, and my collections then lists the guide.
        screen = run("back", "back", "tap min_my", "wait 1", "tap my_collection", "wait 2");
        assertTrue(screen, screen.contains("乐山峨眉二日攻略"));
    }

    @Test
    public void mapPointOpensItsGuideWhichPlaysPausesAndSwitches() throws Exception {
        spot("都江堰景区");
        // A coordinate tap selects a point on the map, and map_bg opens that point's audio guide,
        // 飞沙堰.
        String screen = run("tap 104,95", "wait 1", "tap map_bg", "wait 2");
        assertTrue(screen, screen.startsWith("[AudioAct]") && screen.contains("screen: 飞沙堰 | 返回 | 0:05 |"));
        // Tapping 宝瓶口 switches the guide, and play with a six-second wait gives the 0:06 shown.
        screen = run("tap 宝瓶口", "wait 1.5", "tap audio_play", "wait 6");
        assertTrue(screen, screen.contains("screen: 宝瓶口 | 返回 | 0:06 |"));
        screen = run("tap audio_play", "wait 6");
        // A second audio_play tap and six more seconds leave the time reading 00:00.
        assertTrue(screen, screen.contains("screen: 宝瓶口 | 返回 | 00:00 |"));
    }

    @Test
    public void englishGuidesOfTheExplanationList() throws Exception {
        spot("都江堰景区");
        // English is chosen in the voice menu before the explanation list opens.
        String screen = run("tap scenic_spot_other_function", "tap scenic_function_voice", "tap English", "tap scenic_spot_explanation", "wait 2");
        assertTrue(screen, screen.startsWith("[ExplanationListAct]") && screen.contains("| 鱼嘴 | 分水工程"));
        screen = run("tap 鱼嘴", "wait 2");
        // 鱼嘴 opens its guide at 0:07.
        assertTrue(screen, screen.startsWith("[AudioAct]") && screen.contains("screen: 鱼嘴 | 返回 | 0:07 |"));
    }

    @Test
    public void toiletsWalksFullViewAndShareOfTheSpot() throws Exception {
        spot("都江堰景区");
        // After showing toilets, a coordinate tap on the map opens a popup with a walk link and a
        // close button.
        String screen = run("tap scenic_spot_interest", "tap scenic_spot_toilet", "tap 66,62", "wait 1");
        assertTrue(screen, screen.contains("结伴行 | 关闭"));
        screen = run("tap scenic_spot_share", "wait 1");
        // Sharing ends in a failure toast whose text starts with a space, hence the two spaces
        // after the colon.
        assertTrue(screen, screen.contains("toast:  分享失败啦"));
        screen = run("tap scenic_spot_travel", "wait 2");
        assertTrue(screen, screen.startsWith("[SpotWalkAct]") && screen.contains("景区结伴行"));
        // AR full view asks for the camera first; allow then shows the preview.
        screen = run("back", "tap scenic_spot_ar");
        assertTrue(screen, screen.startsWith("[ArFullSpotAct]") && screen.contains("关闭") && screen.contains("asks permission: android.permission.CAMERA"));
        screen = run("allow");
        assertTrue(screen, screen.contains("[camera preview]"));
    }

    @Test
    public void touringGuideShowsTheAskTheWayCard() throws Exception {
        spot("青城山");
        String screen = run("tap scenic_spot_tourist", "wait 1");
        assertTrue(screen, screen.startsWith("[TouringGuideAct]") && screen.contains("青城山游览指南"));
        // The ask-the-way card shows the spot's name and address in both Chinese and English.
        screen = run("link 出示问路卡", "wait 1");
        assertTrue(screen, screen.startsWith("[RideCardAct]")
                && screen.contains("青城山 | Mount Qingcheng | 成都市都江堰市青城山镇 | Qingchengshan Town, Dujiangyan, Chengdu"));
        screen = run("tap card_go_here");
        // card_go_here leaves the app with an amap route URI carrying the spot's destination
        // coordinates.
        assertTrue(screen, screen.contains("(outside the app: androidamap://route?sourceApplication=DemoApp&dlat=30.8946&dlon=103.5636&"));
    }

    @Test
    public void routesOfTheSpotOpenAndAreSearchedByKeyword() throws Exception {
        spot("都江堰景区");
        String screen = run("tap scenic_spot_other_function", "tap scenic_function_line", "wait 3");
        // The routes of the spot include the one-day Dujiangyan and Qingcheng tour, which opens
        // its detail.
        assertTrue(screen, screen.startsWith("[RouteAct]") && screen.contains("都江堰+青城山一日游"));
        screen = run("tap 都江堰+青城山一日游", "wait 2");
        assertTrue(screen, screen.startsWith("[Act_LineDetails]"));
        // The header's right button opens a search; picking the five-day Jiuzhai route reloads the
        // route list for that keyword, which has no data and no longer shows the Dujiangyan route.
        screen = run("back", "tap afinal_header_right", "wait 1", "type search_content 九寨", "wait 1", "tap 九寨沟+黄龙五日游", "wait 3");
        assertTrue(screen, screen.startsWith("[RouteAct]") && screen.contains("暂无数据") && !screen.contains("都江堰+青城山一日游"));
    }

    @Test
    public void travelNoteCollectedShowsInMyCollections() throws Exception {
        spot("都江堰景区");
        String screen = run("tap scenic_spot_other_function", "tap scenic_function_travel", "wait 2");
        assertTrue(screen, screen.startsWith("[TravelImageAct]") && screen.contains("乐山一日吃吃吃"));
        // Collecting the note on its detail toasts, and image_comment opens its comment screen.
        screen = run("tap 乐山一日吃吃吃", "wait 2", "tap image_detail_collect", "wait 1");
        assertTrue(screen, screen.startsWith("[TravelImageDetailAct]") && screen.contains("toast: 收藏成功"));
        screen = run("tap image_comment", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_EncounterComment]"));
        // Four backs return to the main screen, and my collections then lists the note.
        screen = run("back", "back", "back", "back", "tap min_my", "wait 1", "tap my_collection", "wait 2");
        assertTrue(screen, screen.contains("乐山一日吃吃吃"));
    }
}
