// Stands in for the app's backend: tour lines with their periods, line orders and coupons, and the
// companion walks ("结伴行") with their sign-ups, plus the web pages of both.
package pdlx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static pdlx.server.Insc.a;
import static pdlx.server.Insc.img;
import static pdlx.server.Insc.p;
import static pdlx.server.Server.all;
import static pdlx.server.Server.byNum;
import static pdlx.server.Server.fail;
import static pdlx.server.Server.filter;
import static pdlx.server.Server.html;
import static pdlx.server.Server.newest;
import static pdlx.server.Server.page;
import static pdlx.server.Server.search;
import static pdlx.server.Server.sorted;
import static pdlx.server.Store.d;
import static pdlx.server.Store.i;
import static pdlx.server.Store.money;
import static pdlx.server.Store.o;
import static pdlx.server.Store.pick;
import static pdlx.server.Store.s;
import static pdlx.server.Store.with;

/**
 * Registers the tour-line and companion-walk routes on a Server. Lines are listed with their
 * periods from tomorrow on, the lowest price, and seats left, which is total copies minus a
 * period's current and locked copies; an order adds its travellers to both the period's current
 * copies and the line's sold count. Walk sign-ups are checked against the ceiling using only
 * orders whose pay_status is not 4. The refund route in this stub only sets pay_status to "1",
 * with no payment step. Coupons are filtered by owner, unused flag, use type, minimum fee and time
 * window.
 */
final class LineWalk {

    static void routes(Server sv) {
        Store st = sv.st;
        sv.on("GET", "/api/line/tags", r -> st.rows("line_tags"));
        sv.on("GET", "/api/line/scenic-list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.rows("regions")) {
                List<JsonObject> spots = st.where("scenics", o -> s(o, "city_id").equals(s(c, "id")));
                if (!spots.isEmpty()) a.add(o("id", i(c, "id"), "name", s(c, "name"), "scenic", all(spots, o -> pick(o, "id", "title"))));
            }
            return a;
        });
        sv.on("GET", "/api/line/periods-list", r -> {
            JsonObject l = st.need("lines", r.s("id"), "线路不存在");
            return all(periods(st, l), o -> period(l, o));
        });
        sv.on("GET", "/api/line/coupon-list", r -> all(usable(st, Store.i(r.me(), "id"), r.d("fee"), r.s("use_type")), o -> coupon(st, o)));
        sv.on("GET", "/api/user/coupons", r -> page(sorted(st.where("user_coupons", r.mine()), byNum("is_used").thenComparing(byNum("id").reversed())), r, o -> coupon(st, o)));
        sv.on("GET", "/api/line/change-collect", r -> Insc.collect(st, r, 1, "lines"));
        sv.on("GET", "/api/line", r -> {
            List<JsonObject> rows = search(filter(st.rows("lines"), r, "city_id", "cate_id", "tag_id"), r, "title", "desc");
            if (Server.Req.given(r.s("scenic_id"))) rows.removeIf(o -> !o.getAsJsonArray("scenic_ids").toString().matches(".*\\b" + r.s("scenic_id") + "\\b.*"));
            int type = r.i("sort_type", 1);
            Comparator<JsonObject> c = type == 7 ? Comparator.comparing(o -> s(o, "start_at")) : Insc.order(type, "lowest", "sold", byNum("days"));
            return page(sorted(rows.stream().map(o -> line(st, o)).collect(Collectors.toList()), c), r, o -> o);
        });
        sv.on("POST", "/api/line", r -> order(st, r));
        sv.on("GET", "/api/line/{id}", r -> with(line(st, st.need("lines", r.arg(0), "线路不存在")), "collects", Insc.collects(st, r, 1, r.arg(0))));

        sv.on("GET", "/api/mate", r -> {
            List<JsonObject> rows = Server.Req.given(r.s("user_id")) ? st.where("mates", o -> s(o, "user_id").equals(r.s("user_id")))
                    : st.where("mates", o -> s(o, "is_audit").equals("2") && s(o, "end_at").compareTo(Store.now()) > 0);
            return o("current_page", Math.max(1, r.i("page", 1)), "per_page", st.setting("page_size"), "total", rows.size(),
                    "data", page(sorted(rows, newest()), r, o -> mate(st, o)));
        });
        sv.on("POST", "/api/mate", r -> {
            JsonObject u = r.me();
            if (Store.i(u, "auth_status") != 3) throw fail("请先完成实名认证");
            String start = r.need("start_at", "请选择出发时间"), end = r.need("end_at", "请选择结束时间");
            if (start.compareTo(Store.now()) < 0 || end.compareTo(start) <= 0) throw fail("您选择的时间有误");
            if (r.d("price") < 0 || r.i("ceiling", 0) < 1) throw fail("请填写费用和人数");
            return st.add("mates", o("user_id", i(u, "id"), "title", r.need("title", "请输入标题"), "desc", r.need("desc", "请输入描述"),
                    "img", r.need("img", "请上传封面"), "content", r.need("content", "请添加内容"), "price", r.need("price", "请填写费用"),
                    "ceiling", r.i("ceiling", 1), "address", r.need("address", "请填写出发地"), "start_at", start, "end_at", end,
                    "phone", s(u, "phone"), "is_audit", Account.audit(st) ? "2" : "1"));
        });
        sv.on("POST", "/api/mate/apply", r -> {
            JsonObject u = r.me(), m = st.need("mates", r.s("mate_id"), "结伴行不存在");
            if (i(m, "user_id") == i(u, "id")) throw fail("不能报名自己发布的结伴行");
            if (s(m, "start_at").compareTo(Store.now()) < 0) throw fail("结伴行已出发");
            List<JsonObject> who = My.people(r.s("user"));
            if (who.isEmpty()) throw fail("请填写报名人信息");
            if (who.size() > i(m, "ceiling") - applied(st, m)) throw fail("人数已满,请选择其他结伴行");
            double real = d(m, "price") * who.size();
            JsonObject ord = st.add("mate_orders", o("mate_id", i(m, "id"), "user_id", i(u, "id"), "copies", who.size(), "real_price", money(real),
                    "is_sure", 0, "refund_count", "0", "users", Store.tree(who.stream().map(o -> pick(o, "name", "phone", "id_card")).collect(Collectors.toList()))));
            JsonObject res = My.placed(ord, "MT", real);
            if (real <= 0) res.add("per_order", My.prepay(s(ord, "order_no")));
            return res;
        });
        sv.on("POST", "/api/mate/refund", r -> {
            JsonObject f = st.first("mate_refunds", o -> s(o, "id").equals(r.s("refund_id")) && r.mine().test(o));
            if (f == null) throw fail("退款记录不存在");
            boolean again = s(f, "pay_status").equals("0");
            f.addProperty("pay_status", "1");
            return o("is_success", "1", "msg", again ? "退款成功" : "退款已到账");
        });

        sv.on("GET", "/home/line/line_detail", r -> {
            JsonObject l = line(st, st.need("lines", r.s("id"), "线路不存在"));
            StringBuilder b = new StringBuilder(img(s(l, "img")) + p(s(l, "desc")) + p("￥" + s(l, "lowest") + "起 · " + s(l, "days") + "天 · "
                    + s(l.getAsJsonObject("city"), "name") + "出发 · " + s(l, "lowest_copies") + "人开团"));
            for (JsonObject o : periods(st, l)) b.append(p(s(o, "travel_at").substring(0, 10) + " 余位" + left(l, o)));
            return html(s(l, "title"), b + a("http://www.site.example/home?tel=" + s(l, "tel"), "电话咨询 " + s(l, "tel"))
                    + a("http://www.site.example/home?lng=" + s(l, "lng") + "&lat=" + s(l, "lat"), "目的地地图"));
        });
        sv.on("GET", "/home/line/line-with", r -> {
            JsonObject m = mate(st, st.need("mates", r.s("id"), "结伴行不存在"));
            return html(s(m, "title"), walk(st, m) + a("http://site.example/?sign", "我要报名") + a("http://site.example/home?tel", "联系发起人"));
        });
        // id is the walk's (Fgt_MyWalk and Fgt_MyStarted both pass the mate id): its sign-ups by the
        // viewer, or all of them when the viewer started it.
        sv.on("GET", "/home/user/user-withs", r -> {
            JsonObject m = mate(st, st.need("mates", r.s("id"), "结伴行不存在"));
            int uid = r.uid();
            StringBuilder b = new StringBuilder(walk(st, m));
            for (JsonObject ord : st.where("mate_orders", o -> s(o, "mate_id").equals(s(m, "id")) && (i(m, "user_id") == uid || i(o, "user_id") == uid))) {
                b.append(p("订单号 " + s(ord, "order_no") + " · 实付￥" + s(ord, "real_price")));
                for (Object o : ord.getAsJsonArray("users")) b.append(p("报名人 " + s((JsonObject) o, "name") + " " + s((JsonObject) o, "phone")));
            }
            return html(s(m, "title"), b + a("http://links.app.example/?sign", "继续报名") + a("http://links.app.example/home?tel", "联系发起人"));
        });
    }

    static JsonObject line(Store st, JsonObject l) {
        List<JsonObject> ps = periods(st, l);
        String first = ps.isEmpty() ? Store.day(0) + " 00:00:00" : s(ps.get(0), "travel_at");
        return with(l, "lowest", s(l, i(l, "is_discount") == 1 ? "discount_price" : "price"), "start_at", first,
                "end_at", ps.isEmpty() ? first : s(ps.get(ps.size() - 1), "travel_at"), "total_periods", ps.size(),
                "tag", pick(st.get("line_tags", s(l, "tag_id")), "id", "name"), "city", pick(st.get("regions", s(l, "city_id")), "id", "name"));
    }

    /** The line's periods from tomorrow on, by date. */
    private static List<JsonObject> periods(Store st, JsonObject l) {
        return sorted(st.where("periods", o -> s(o, "line_id").equals(s(l, "id")) && s(o, "travel_at").compareTo(Store.day(1)) >= 0),
                Comparator.comparing(o -> s(o, "travel_at")));
    }

    static JsonObject terminally(JsonObject l) {
        return pick(l, "is_discount", "price", "discount_price", "child_price");
    }

    /** Closed (status 0) the evening before: tomorrow's periods stop selling at 18:00. */
    private static JsonObject period(JsonObject l, JsonObject p) {
        boolean late = s(p, "travel_at").startsWith(Store.day(1)) && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18;
        return with(p, "status", late ? 0 : 1, "terminally", terminally(l), "left_copies", left(l, p));
    }

    private static int left(JsonObject l, JsonObject p) {
        return i(l, "total_copies") - i(p, "current_copies") - i(p, "locked_copies");
    }

    private static Object order(Store st, Server.Req r) {
        JsonObject u = r.me(), l = st.need("lines", r.s("line_id"), "线路不存在");
        JsonObject pr = st.first("periods", o -> s(o, "id").equals(r.s("date_id")) && s(o, "line_id").equals(s(l, "id")));
        if (pr == null || i(period(l, pr), "status") == 0 || s(pr, "travel_at").compareTo(Store.day(1)) < 0) throw fail("该日期不可预订,请重新选择");
        List<JsonObject> who = My.people(r.s("user"));
        if (who.isEmpty()) throw fail("请填写出行人信息");
        if (who.size() > left(l, pr)) throw fail("余位不足");
        long kids = who.stream().filter(o -> s(o, "is_child").equals("1")).count();
        String price = s(l, i(l, "is_discount") == 1 ? "discount_price" : "price");
        double total = Double.parseDouble(price) * (who.size() - kids) + d(l, "child_price") * kids;
        double real = total - My.coupon(st, r, u, total, "1");
        pr.addProperty("current_copies", i(pr, "current_copies") + who.size());
        l.addProperty("sold", i(l, "sold") + who.size());
        JsonObject ord = st.add("line_orders", o("user_id", i(u, "id"), "line_id", i(l, "id"), "date_id", i(pr, "id"), "travel_at", s(pr, "travel_at"),
                "title", s(l, "title"), "img", s(l, "img"), "copies", who.size(), "price", price, "total_price", money(total), "real_price", money(real),
                "pay_type", r.i("pay_type", 1), "comments_count", 0, "users", Store.tree(who)));
        return My.placed(ord, "LN", real);
    }

    /** Places taken on a walk by orders that are not refunded. */
    private static int applied(Store st, JsonObject m) {
        return st.where("mate_orders", o -> s(o, "mate_id").equals(s(m, "id")) && i(o, "pay_status") != 4).stream().mapToInt(o -> i(o, "copies")).sum();
    }

    static JsonObject mate(Store st, JsonObject m) {
        return with(m, "apply_num", applied(st, m), "user", with(Account.brief(st, s(m, "user_id")), "phone", s(m, "phone")),
                "refund_count", String.valueOf(st.count("mate_orders", o -> s(o, "mate_id").equals(s(m, "id")) && i(o, "pay_status") == 4)));
    }

    private static String walk(Store st, JsonObject m) {
        return img(s(m, "img")) + p(s(m, "desc")) + p(s(m, "start_at") + " 至 " + s(m, "end_at")) + p("集合地点：" + s(m, "address"))
                + p("￥" + s(m, "price") + "/人 · 已报名" + s(m, "apply_num") + "/" + s(m, "ceiling") + " · 发起人 " + s(m.getAsJsonObject("user"), "nick_name"))
                + s(m, "content");
    }

    /** The user's unused coupons valid now that apply to this use (line "1", goods "2") and amount. */
    static List<JsonObject> usable(Store st, int uid, double fee, String use) {
        String now = Store.now();
        return st.where("user_coupons", o -> {
            JsonObject c = st.get("coupons", s(o, "coupon_id"));
            return i(o, "user_id") == uid && s(o, "is_used").equals("0") && (s(c, "use_type").equals("0") || s(c, "use_type").equals(use))
                    && (s(c, "type").equals("0") || d(c, "total_fee") <= fee)
                    && (i(c, "is_limit_time") == 0 || s(c, "start_at").compareTo(now) <= 0 && s(c, "end_at").compareTo(now) >= 0);
        });
    }

    private static JsonObject coupon(Store st, JsonObject uc) {
        JsonObject c = st.get("coupons", s(uc, "coupon_id"));
        return with(pick(c, "type", "total_fee", "fee", "use_type", "is_limit_time", "start_at", "end_at"), "id", i(uc, "id"),
                "is_used", s(uc, "is_used"), "coupon", pick(c, "id", "title"));
    }
}
