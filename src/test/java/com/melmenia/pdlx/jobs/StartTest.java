package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.pdlx.bean.RefundBean;
import com.melmenia.pdlx.ui.act.my.fgt_refund.CommodityDetailAct;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import pdlx.server.Server;

public class StartTest extends JobTest {
    private String link(String query) throws Exception {
        return run("open pdlx://share?" + query);
    }

    private boolean selected(String tab) {
        // find returns null for an id not on screen, and isSelected would then throw.
        return phone.find(tab).isSelected();
    }

    @Test
    public void launcherShowsTheStartScreenAsksForLocationThenLogin() throws Exception {
        String screen = phone.launch();
        // The start screen asks for coarse location at once; once it is allowed, 2.5 seconds carry
        // it on to login.
        assertTrue(screen, screen.startsWith("[Act_StartPager]") && screen.contains("asks permission: android.permission.ACCESS_COARSE_LOCATION"));
        screen = run("allow", "wait 2.5");
        assertTrue(screen, screen.startsWith("[Act_Login]"));
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The four cache values are joined, with a comma between lat and the key lot, so one
        // comparison checks province, city and both coordinates.
        assertEquals("no fix: the code's defaults", "四川省成都市30.6574840000,104.0658350000",
                cache.getAsString("province") + cache.getAsString("city") + cache.getAsString("lat") + "," + cache.getAsString("lot"));
    }

    @Test
    public void storedLoginLogsInAgainAtStartAndAFailedOneOpensLogin() throws Exception {
        login();
        // A relaunch with a stored login shows the start screen first, and after 2.5 seconds lands
        // logged in on the main screen.
        String screen = run("relaunch");
        assertTrue(screen, screen.startsWith("[Act_StartPager]"));
        screen = run("wait 2.5");
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("都江堰景区"));
        // Two backs close the app, as in the tab test below, so the next launch starts anew.
        run("back", "back");
        // With the server stopped, the stored login fails at start, which toasts and opens login.
        Server.stop();
        phone.launch();
        screen = run("wait 2.5");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 服务器连接异常，请稍后重试"));
    }

    @Test
    public void deepLinksOpenTheirScreensAndBackLandsOnTheirTab() throws Exception {
        login();
        String screen = link("type=scenicShare&id=1&title=都江堰景区");
        // Back from a link-opened spot lands on the main screen with the in-Sichuan tab selected.
        assertTrue(screen, screen.startsWith("[ScenicSpotAct]") && screen.contains("都江堰景区"));
        screen = run("back");
        assertTrue(screen, screen.startsWith("[MainActivity]") && selected("min_insichuan"));
        assertTrue(link("type=line_detail&id=1&title=都江堰+青城山一日游&price=168.00&child_price=98.00&copies=10").startsWith("[Act_LineDetails]"));
        // Back from a route detail lands on the route tab; the wait lets its search bar show.
        screen = run("back", "wait 1.5");
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("搜索线路") && selected("min_line"));
        String[][] links = {{"type=find_meet_detail&id=1&is_audit=1", "[Act_EncounterDetail]"}, {"type=find_activity_detail&id=1", "[Act_ActiveDetail]"},
                {"type=stay&id=1&title=峨眉山红珠山宾馆&desc=酒店&tel=1&address=峨眉山&lng=103.4&lat=29.6", "[MerchantTypeDetailAct]"},
                {"type=goods-detail&id=11&name=郫县豆瓣酱&desc=特产", "[LocalTypeDetailAct]"}};
        // Each remaining link opens its screen, and back lands on Act_Add, the screen min_find
        // opens.
        for (String[] l : links) {
            screen = link(l[0]);
            assertTrue(screen, screen.startsWith(l[1]));
            screen = run("back");
            assertTrue(screen, screen.startsWith("[Act_Add]"));
        }
        // This link's screen is not checked right away; after 2.5 seconds the main screen is in
        // front.
        link("type=find_remen_share&id=1");
        screen = run("wait 2.5");
        assertTrue(screen, screen.startsWith("[MainActivity]"));
    }

    @Test
    public void deepLinksWithoutLoginOpenLoginFilledFromTheLink() throws Exception {
        // Without login a link opens the login screen instead of its target.
        String screen = link("type=line_detail&id=1");
        assertTrue(screen, screen.startsWith("[Act_Login]"));
        // A link with phone and password fills the login form, so tapping login alone is enough.
        screen = link("phone=13800000000&password=abc123");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("[login_userName: 13800000000]"));
        screen = run("tap btn_login", "wait 1");
        assertTrue(screen, screen.startsWith("[MainActivity]"));
    }

    @Test
    public void mainTabsShowTheirPagesAndThePublishMenuOpensItsScreens() throws Exception {
        String screen = login();
        assertTrue(screen, screen.contains("热门景点") && selected("min_insichuan"));
        String[][] tabs = {{"min_line", "搜索线路"}, {"min_book", "发布"}, {"min_my", "熊猫旅人"}, {"min_insichuan", "热门景点"}};
        for (String[] t : tabs) {
            screen = run("tap " + t[0], "wait 1");
            assertTrue(screen, screen.contains(t[1]));
            // Each tab tap must select only that tab and leave the other three unselected; the
            // assertion message names the tab being checked.
            for (String other : new String[]{"min_insichuan", "min_line", "min_book", "min_my"}) assertEquals(other, other.equals(t[0]), selected(other));
        }
        // min_find opens a separate screen, Act_Add, instead of switching tabs.
        assertTrue(run("tap min_find").startsWith("[Act_Add]"));
        String[][] entries = {{"t1", "[Frg_TravelCircle]", "旅行圈"}, {"t2", "[Frg_Active]", "活动"}, {"t3", "[Frg_Encounter]", "偶遇"},
                {"t4", "[MoreAct]", "更多"}, {"t5", "[LocalTypeAct]", "门票"}, {"t6", "[LocalTypeAct]", "酒店"}};
        // t1 to t6 each open a screen whose dump names its page, and back returns to the menu.
        for (String[] e : entries) {
            screen = run("tap " + e[0]);
            assertTrue(screen, screen.startsWith(e[1]) && screen.contains("  screen: " + e[2]));
            run("back");
        }
        assertTrue(run("tap cancel", "wait 1").startsWith("[MainActivity]"));
        // The first back on the main screen only toasts to press again; the second closes the app.
        screen = run("back");
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("toast: 再按一次退出程序"));
        assertTrue(run("back").startsWith("[app closed]"));
    }

    @Test
    public void moreSwitchesBetweenHotelsAndTickets() throws Exception {
        login();
        String screen = run("tap min_find", "tap t4", "wait 1");
        // More opens on the hotel list with its hotel button selected.
        assertTrue(screen, screen.contains("峨眉山红珠山宾馆") && !screen.contains("都江堰景区门票") && selected("more_hotel"));
        screen = run("tap more_ticket");
        // The ticket button swaps the list and moves the selection; the hotel button swaps it
        // back.
        assertTrue(screen, screen.contains("都江堰景区门票") && !screen.contains("峨眉山红珠山宾馆") && selected("more_ticket") && !selected("more_hotel"));
        screen = run("tap more_hotel");
        assertTrue(screen, screen.contains("峨眉山红珠山宾馆") && !screen.contains("都江堰景区门票"));
    }

    /**
     * Each activity of the manifest, given the few extras and the cached city (set at login) that
     * the screens read unchecked, comes up.
     */
    @Test
    public void everyDeclaredActivityCreates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        // Screens read the city from the cache without checking it, so it is set before any of
        // them is built.
        ACache.get(app).put("city", "成都市");
        // The activities come from the package's own manifest info, and Class.forName loads each
        // by its name.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // An abstract activity cannot be built, so it is skipped.
            if (Modifier.isAbstract(cls.getModifiers())) continue;
            Intent in = new Intent();
            // Each of these extras is given as the string 1, so a screen that reads one of them
            // finds a value.
            for (String k : new String[]{"id", "mId", "type", "cateId", "title", "desc", "act_content", "flag", "fee", "num", "price", "child_price", "sex", "start", "end"}) {
                in.putExtra(k, "1");
            }
            // imgs and urls each get a one-item list.
            in.putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList("/a.png")));
            in.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("/a.png")));
            ArrayList<RefundBean> data = new ArrayList<>();
            // Only CommodityDetailAct gets a RefundBean in data; every other activity gets an
            // empty list, never a missing extra.
            if (cls == CommodityDetailAct.class) {
                data.add(new RefundBean(1, "", "", "1", "1", null, new RefundBean.GoodsBean(1, "", "", "", "", "1", "1", "1", "1", "", "", "", "", "", ""), null));
            }
            in.putParcelableArrayListExtra("data", data);
            try {
                // setup takes the activity through create, start and resume, and phone.pass(200)
                // comes before the teardown, so failures in pause, stop and destroy are caught
                // too.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, in).setup();
                phone.pass(200);
                c.pause().stop().destroy();
            } catch (Exception e) {
                // A failure records the class name and exception and goes on to the next activity;
                // only Exception is caught, so an Error ends the test at once.
                failed.add(cls.getSimpleName() + ": " + e);
            }
        }
        // The message lists every failure, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
