package com.melmenia.pdlx.jobs;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Account flows run on a device through JobTest's phone and run helpers: login, field errors, area
 * code choice, registration and password reset. Each step returns screen text that starts with the
 * current activity in brackets. Assertions pass that text as the message, so a failure shows the
 * whole screen.
 */
public class AccountTest extends JobTest {
    /** Taps the get-code button and reads the code from the text message that arrives; the button counts down. */
    private String smsCode(String button) throws Exception {
        // One second after the tap, the countdown must read between 50 and 59 seconds. (?s) lets
        // the dot cross line breaks in the multi-line screen text.
        String screen = phone.run("tap " + button) + phone.run("wait 1");
        assertTrue(screen, screen.matches("(?s).*\\| 5\\ds \\|.*"));
        // The six digits after 验证码是 in the received message are the code.
        Matcher m = Pattern.compile("sms: .*验证码是(\\d{6})").matcher(screen);
        assertTrue(screen, m.find());
        return m.group(1);
    }

    @Test
    public void loginLandsOnTheMainTabs() throws Exception {
        String screen = login();
        assertTrue(screen, screen.startsWith("[MainActivity]"));
        assertTrue(screen, screen.contains("都江堰景区"));
    }

    @Test
    public void wrongPasswordUnknownAccountAndEmptyFieldsGiveTheCodesMessages() throws Exception {
        // The cases build on one another: a wrong password, then another number, then an empty
        // password, then login_delete clears the number. Each case checks its own toast.
        String screen = login("13800000000", "wrong1");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 信息填写有误"));
        screen = run("type login_userName 13900000000", "tap btn_login", "wait 1");
        assertTrue(screen, screen.contains("toast: 帐号不存在或被禁用"));
        screen = run("type login_userPassword", "tap btn_login");
        assertTrue(screen, screen.contains("toast: 请输入密码"));
        screen = run("tap login_delete", "tap btn_login");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 请输入手机号"));
    }

    @Test
    public void areaCodePickedFillsLoginAndRegister() throws Exception {
        phone.launch();
        // Waits 2.5 seconds after allowing permissions before tapping the area code field.
        String screen = run("allow", "wait 2.5", "tap login_areaCode");
        assertTrue(screen, screen.startsWith("[Act_Nationality]") && screen.contains("中国 | china | +86"));
        screen = run("tap 日本");
        // Picking 日本 returns to the login screen with +81 filled in.
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("| +81 |"));
        screen = run("tap btn_register", "tap register_areaCode", "tap 英国");
        assertTrue(screen, screen.startsWith("[Act_Register]") && screen.contains("| +44 |"));
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        phone.launch();
        String screen = run("allow", "wait 2.5", "tap btn_register", "tap agree_protocol");
        assertTrue(screen, screen.startsWith("[AgreeprotocolAct]") && screen.contains("用户协议"));
        screen = run("back", "type register_userName 1391234", "tap register_getCode");
        assertTrue(screen, screen.contains("toast: 请输入正确的手机号"));
        run("type register_userName 13912345678");
        String code = smsCode("register_getCode");
        // Each row holds a code, a password and the toast it must produce. The wrong code differs
        // from the real one even when the real one is 000000. The last row leaves the real code in
        // the field.
        String[][] wrong = {{"000000".equals(code) ? "111111" : "000000", "abc123", "验证码错误"}, {code, "abc12", "密码不能少于6位"}, {code, "abc-123", "密码只能由字母和数字组成"}};
        for (String[] w : wrong) {
            screen = run("type register_code " + w[0], "type register_userPassword " + w[1], "tap btn_register", "wait 1");
            assertTrue(screen, screen.startsWith("[Act_Register]") && screen.contains("toast: " + w[2]));
        }
        // Only the password is retyped, because register_code still holds the real code from the
        // last loop pass.
        screen = run("type register_userPassword pw1234", "tap btn_register", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 注册成功，请登录"));
        screen = run("type login_userName 13912345678", "type login_userPassword pw1234", "tap btn_login", "wait 1", "tap min_my");
        // The new account's name on the 我的 tab ends with the phone number's last four digits.
        assertTrue(screen, screen.startsWith("[MainActivity]") && screen.contains("旅行者5678"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        phone.launch();
        run("allow", "wait 2.5", "tap login_forgetPassword", "type forget_userName 13800000001");
        String code = smsCode("forget_getCode");
        String screen = run("type forget_code " + code, "type forget_userPassword new456", "tap btn_forget", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 密码修改成功，请重新登录"));
        // After the reset, the old password must be refused and only new456 logs in.
        screen = run("type login_userName 13800000001", "type login_userPassword abc123", "tap btn_login", "wait 1");
        assertTrue(screen, screen.startsWith("[Act_Login]") && screen.contains("toast: 信息填写有误"));
        screen = run("type login_userPassword new456", "tap btn_login", "wait 1");
        assertTrue(screen, screen.startsWith("[MainActivity]"));
    }
}
