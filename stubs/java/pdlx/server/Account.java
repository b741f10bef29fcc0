// Stands in for the app's backend: accounts (login, SMS code, register, password reset), regions,
// profile, identity verification and WeChat binding, uploads and daily sign-in.
package pdlx.server;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import static pdlx.server.Server.all;
import static pdlx.server.Server.fail;
import static pdlx.server.Server.ok;
import static pdlx.server.Store.i;
import static pdlx.server.Store.o;
import static pdlx.server.Store.pick;
import static pdlx.server.Store.s;

/**
 * Each route handler reads the request, reads or changes JSON rows held in Store, and either
 * returns the result or throws fail with the message to show. Login stores a random token against
 * the user id in st.tokens, and a password change removes every token of that user. An SMS code is
 * kept under a random sms_token together with its phone and time; register and password reset
 * accept it once, within sms_ttl_seconds. Signing in on consecutive days raises check_days by one,
 * and a missed day starts it again at 1. The sign state reports 0 once neither today nor yesterday
 * is signed.
 */
final class Account {
    private static final Random RND = new Random();

    static void routes(Server sv) {
        Store st = sv.st;
        sv.on("POST", "/api/auth/login", r -> {
            JsonObject u = st.first("users", o -> s(o, "phone").equals(String.valueOf(r.s("phone")).trim()));
            if (u == null || i(u, "status") == 0) throw fail("帐号不存在或被禁用");
            if (!s(u, "password").equals(r.s("password"))) throw fail("信息填写有误,请检查后重试");
            String token = UUID.randomUUID().toString().replace("-", "");
            st.tokens.put(token, i(u, "id"));
            return o("token", token, "user", self(u));
        });
        sv.on("GET", "/api/auth/code", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            String token = UUID.randomUUID().toString().replace("-", ""), code = String.format("%06d", RND.nextInt(1000000));
            st.sms.put(token, o("phone", phone, "code", code, "at", System.currentTimeMillis()));
            // No message reaches the phone in this stub. The text is only handed to Server.SMS,
            // and the code can be read from there.
            Server.SMS.add(phone + "：【熊猫旅游】您的验证码是" + code + "，" + st.setting("sms_ttl_seconds") / 60 + "分钟内有效。");
            return o("sms_token", token);
        });
        sv.on("POST", "/api/auth/register", r -> {
            String phone = smsPhone(st, r);
            if (st.first("users", o -> s(o, "phone").equals(phone)) != null) throw fail("该手机号已注册");
            JsonObject u = st.add("users", o("phone", phone, "password", password(r), "nick_name", "旅行者" + phone.substring(7),
                    "img", "/images/avatar/default.png", "sex", "0", "integral", 0, "check_days", 0, "auth_status", 1, "is_auth", 0,
                    "open_id", null, "id_card_img", "", "fail_reason", "", "status", 1));
            return ok(o("id", i(u, "id")), "url", "注册成功，请登录");
        });
        sv.on("POST", "/api/auth/change-password", r -> {
            String phone = smsPhone(st, r);
            JsonObject u = st.first("users", o -> s(o, "phone").equals(phone) && i(o, "status") == 1);
            if (u == null) throw fail("帐号不存在或被禁用");
            u.addProperty("password", password(r));
            st.tokens.values().removeIf(id -> id == i(u, "id"));
            return ok(o("id", i(u, "id")), "url", "密码修改成功，请重新登录");
        });

        sv.on("GET", "/api/address-city-id", r -> {
            String name = r.need("city_name", "未获取到城市");
            JsonObject c = st.first("regions", o -> i(o, "pid") > 0 && i(st.get("regions", i(o, "pid")), "pid") == 0
                    && (s(o, "name").equals(name) || s(o, "name").startsWith(name.replaceAll("[市州]$", ""))));
            if (c == null) throw fail("暂未开通该城市");
            return pick(c, "id", "pid", "name");
        });
        sv.on("GET", "/api/address-sibling-unit", r -> {
            JsonObject self = st.get("regions", r.s("id"));
            int pid = self == null ? 0 : i(self, "pid");
            return all(st.where("regions", o -> i(o, "pid") == pid), o -> pick(o, "id", "name", "is_hot"));
        });
        sv.on("GET", "/api/address-sub-unit", r -> {
            int id = r.i("id", -1);
            return all(st.where("regions", o -> i(o, "pid") == id), o -> pick(o, "id", "name"));
        });
        sv.on("GET", "/api/user/update-address", r -> {
            JsonObject u = r.me();
            for (String k : new String[]{"current_province_id", "current_city_id", "lng", "lat"}) if (r.s(k) != null) u.addProperty(k, r.s(k));
            return pick(u, "current_province_id", "current_city_id", "lng", "lat");
        });
        sv.on("PUT", "/api/user/profile", r -> {
            JsonObject u = r.me();
            String nick = r.need("nick_name", "请输入昵称");
            if (nick.length() > 16) throw fail("昵称不能超过16个字");
            u.addProperty("nick_name", nick);
            if (Server.Req.given(r.s("img"))) u.addProperty("img", r.s("img"));
            if ("1".equals(r.s("sex")) || "2".equals(r.s("sex"))) u.addProperty("sex", r.s("sex"));
            return self(u);
        });

        sv.on("GET", "/api/prove/result", r -> {
            JsonObject u = r.me();
            return o("is_auth", i(u, "is_auth"), "id_card_img", s(u, "id_card_img"), "auth_status", s(u, "auth_status"), "fail_reason", s(u, "fail_reason"));
        });
        sv.on("GET", "/api/prove/check-open-id", r -> pick(r.me(), "open_id"));
        sv.on("POST", "/api/prove/save-open-id", r -> {
            JsonObject u = r.me();
            String openId = r.need("open_id", "微信授权失败");
            if (st.first("users", o -> s(o, "open_id").equals(openId) && o != u) != null) throw fail("该微信已绑定其他帐号");
            u.addProperty("open_id", openId);
            return pick(u, "open_id");
        });
        sv.on("POST", "/api/prove/apply", r -> {
            JsonObject u = r.me();
            if (i(u, "auth_status") == 3) throw fail("您已通过实名认证");
            u.addProperty("id_card_img", r.need("id_card_img", "请上传身份证照片"));
            boolean pass = audit(st);
            u.addProperty("auth_status", pass ? 3 : 2);
            u.addProperty("is_auth", pass ? 1 : 0);
            u.addProperty("fail_reason", "");
            return o("auth_status", s(u, "auth_status"));
        });

        sv.on("POST", "/api/file/upload", r -> {
            r.me();
            if (r.file == null || r.file.length == 0) throw fail("请选择文件");
            String uri = "/uploads/" + (st.files.size() + 1) + ".jpg";
            st.files.put(uri, r.file);
            return Server.json(o("status", 1, "msg", "上传成功", "url", "http://app.example" + uri, "uri", uri));
        });

        sv.on("GET", "/api/user/sign", r -> signState(st, r.me()));
        sv.on("POST", "/api/user/sign", r -> {
            JsonObject u = r.me();
            if (signedOn(st, u, 0)) throw fail("今天已签到");
            u.addProperty("check_days", signedOn(st, u, -1) ? i(u, "check_days") + 1 : 1);
            st.add("sign_ins", o("user_id", i(u, "id"), "signed_at", Store.now()));
            My.integral(st, u, st.setting("sign_integral"), "每日签到");
            return signState(st, u);
        });
    }

    /** The signed-in user's own fields, as login and the profile return them. */
    static JsonObject self(JsonObject u) {
        return pick(u, "id", "phone", "nick_name", "img", "sex", "integral", "check_days", "auth_status", "open_id");
    }

    /** Public fields of a user, or an empty object. */
    static JsonObject brief(Store st, Object id) {
        return pick(st.get("users", id), "id", "nick_name", "img");
    }

    /** Whether new posts, identity checks and refunds pass review at once (data file setting). */
    static boolean audit(Store st) {
        return st.settings.get("auto_audit").getAsBoolean();
    }

    /** Checks and uses up the SMS code of a register or password-reset form; returns the phone. */
    private static String smsPhone(Store st, Server.Req r) {
        String phone = r.need("phone", "请输入手机号");
        JsonObject c = st.sms.get(String.valueOf(r.s("sms_token")));
        if (c == null || !s(c, "phone").equals(phone)) throw fail("请先获取验证码");
        if (System.currentTimeMillis() - c.get("at").getAsLong() > st.setting("sms_ttl_seconds") * 1000L) throw fail("验证码已过期");
        if (!s(c, "code").equals(r.s("sms_code"))) throw fail("验证码错误");
        st.sms.remove(r.s("sms_token"));
        return phone;
    }

    private static String password(Server.Req r) {
        String p = r.need("password", "请输入密码");
        if (!p.matches("[0-9A-Za-z]{6,20}")) throw fail("密码为6-20位字母或数字");
        return p;
    }

    private static boolean signedOn(Store st, JsonObject u, int day) {
        return st.first("sign_ins", o -> i(o, "user_id") == i(u, "id") && s(o, "signed_at").startsWith(Store.day(day))) != null;
    }

    private static JsonObject signState(Store st, JsonObject u) {
        return o("check_days", signedOn(st, u, 0) || signedOn(st, u, -1) ? i(u, "check_days") : 0, "integral", i(u, "integral"), "signed_today", signedOn(st, u, 0) ? 1 : 0);
    }
}
