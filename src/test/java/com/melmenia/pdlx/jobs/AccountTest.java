package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountTest extends JobTest {
    @Test
    public void loginLandsOnTheMainTabs() throws Exception {
        String screen = login();
        assertTrue(screen, screen.startsWith("[MainActivity]"));
        assertTrue(screen, screen.contains("都江堰+青城山一日游"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountGiveTheCodesMessages() throws Exception {
        String screen = login("13800000000", "wrong1");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 信息填写有误"));
        screen = run("type login_userName 13900000000", "tap btn_login", "wait 1");
        assertTrue(screen, screen.contains("toast: 帐号不存在或被禁用"));
    }
}
