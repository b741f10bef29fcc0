// Stands in for the app's backend: the user's own pages — orders (placing, paying state, receipt,
// refunds, reviews), collections, wishes, walk orders, posts and comments, points and the points
// mall, addresses and tools.
package pdlx.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static pdlx.server.Insc.img;
import static pdlx.server.Insc.p;
import static pdlx.server.Server.all;
import static pdlx.server.Server.byNum;
import static pdlx.server.Server.fail;
import static pdlx.server.Server.filter;
import static pdlx.server.Server.html;
import static pdlx.server.Server.newest;
import static pdlx.server.Server.page;
import static pdlx.server.Server.sorted;
import static pdlx.server.Store.d;
import static pdlx.server.Store.i;
import static pdlx.server.Store.o;
import static pdlx.server.Store.pick;
import static pdlx.server.Store.s;
import static pdlx.server.Store.with;

final class My {
    /** Tables of user/article type 0, 1, 2 and comment kinds of user/comments type 1..5. */
    private static final String[] ARTICLES = {"notes", "meet_articles", "circle"};
    private static final String[] KINDS = {"", "note", "circle", "meet", "activity", "topic"};
    private static final String[] KIND_TABLES = {"", "notes", "circle", "meet_articles", "activities", "hot_topics"};

    static void routes(Server sv) {
        Store st = sv.st;
        sv.on("GET", "/api/user/tool", r -> st.rows("tools"));
        sv.on("GET", "/api/user/essential", r -> page(st.rows("essentials"), r, o -> o));
        sv.on("GET", "/api/user/essential/{id}", r -> {
            JsonObject e = st.need("essentials", r.arg(0), "内容不存在");
            e.addProperty("view_num", i(e, "view_num") + 1);
            return e;
        });
        sv.on("GET", "/api/user/system-messages", r -> page(sorted(st.rows("system_messages"), newest()), r, o -> o));
        sv.on("GET", "/api/user/article", r -> {
            int t = Math.min(2, Math.max(0, r.i("type", 0)));
            return page(sorted(st.where(ARTICLES[t], r.mine()), newest()), r, o -> t == 0 ? Insc.note(st, o) : Find.liked(st, r, t == 1 ? "meet" : "circle", o));
        });
        sv.on("POST", "/api/user/delete-article", r -> {
            if (!st.remove(ARTICLES[Math.min(2, Math.max(0, r.i("type", 0)))], r.mine().and(o -> s(o, "id").equals(r.s("id"))))) throw fail("内容不存在");
            return o("id", r.s("id"));
        });
        sv.on("GET", "/api/user/comments", r -> {
            int t = Math.min(5, Math.max(1, r.i("type", 1)));
            return page(sorted(st.where("comments", r.mine().and(c -> s(c, "kind").equals(KINDS[t]))), newest()), r, c -> {
                JsonObject art = st.get(KIND_TABLES[t], s(c, "article_id"));
                JsonObject o = with(c, "user", Account.brief(st, s(c, "user_id")));
                if (art != null) o.add("article", pick(art, "id", "title", "img", "created_at", "content"));
                return o;
            });
        });

        sv.on("GET", "/api/user/integral", r -> {
            JsonObject u = r.me();
            return o("integral", s(u, "integral"), "list", page(sorted(st.where("integral_log", r.mine()), newest()), r, o -> o));
        });
        sv.on("GET", "/api/user/integral-orders", r -> page(sorted(st.where("integral_orders", r.mine()), newest()), r, o -> o));
        sv.on("GET", "/api/integral-shop", r -> page(st.rows("integral_shop"), r, o -> pick(o, "id", "title", "img", "price")));
        sv.on("GET", "/api/integral-shop/{id}", r -> st.need("integral_shop", r.arg(0), "商品不存在"));
        sv.on("POST", "/api/integral-shop", r -> {
            JsonObject u = r.me(), g = st.need("integral_shop", r.s("goods_id"), "商品不存在");
            int num = Math.max(1, r.i("num", 1)), cost = i(g, "price") * num;
            String name = r.need("receiver_name", "请输入收货人"), addr = r.need("receiver_address", "请输入收货地址"), phone = r.need("receiver_phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            if (i(u, "integral") < cost) throw fail("积分不足");
            integral(st, u, -cost, "兑换" + s(g, "title"));
            // status 2: waiting to be shipped; 1: shipped, with the express company and number.
            return st.add("integral_orders", o("user_id", i(u, "id"), "goods_id", i(g, "id"), "goods_title", s(g, "title"), "goods_img", s(g, "img"),
                    "fee", cost, "num", num, "status", 2, "is_pinkage", i(g, "is_pinkage"), "express_fee", 0, "express_company", "", "express_num", "",
                    "receiver_name", name, "receiver_address", addr, "receiver_phone", phone));
        });

        sv.on("GET", "/api/user/product-orders", r -> page(sorted(filter(st.where("orders", r.mine()), r, "pay_status"), newest()), r, o -> order(st, o)));
        sv.on("GET", "/api/user/line-orders", r -> page(sorted(filter(st.where("line_orders", r.mine()), r, "pay_status"), newest()), r, o -> lineOrder(st, o)));
        sv.on("POST", "/api/user/delete-order", r -> {
            JsonObject ord = own(st, r, r.s("type"), r.s("id"));
            if (i(ord, "pay_status") != 3) throw fail("订单完成后才能删除");
            st.remove(table(r.s("type")), o -> o == ord);
            return o("id", i(ord, "id"));
        });
        sv.on("POST", "/api/user/sure-finish", r -> {
            JsonObject ord = own(st, r, r.s("type"), r.s("id"));
            if (i(ord, "pay_status") != 2) throw fail("订单当前状态不能确认");
            ord.addProperty("pay_status", 3);
            integral(st, r.me(), (int) d(ord, "real_price"), "完成订单" + s(ord, "order_no"));
            return o("id", i(ord, "id"), "pay_status", 3);
        });
        sv.on("POST", "/api/refundApply", r -> {
            String type = "2".equals(r.s("order_type")) ? "0" : "1";
            JsonObject ord = own(st, r, type, r.s("order_id"));
            if (i(ord, "pay_status") != 2) throw fail("该订单不能申请退款");
            ord.addProperty("pay_status", 4);
            ord.addProperty("updated_at", Store.now());
            JsonObject pr = type.equals("0") ? st.get("periods", s(ord, "date_id")) : null;
            if (pr != null) pr.addProperty("current_copies", Math.max(0, i(pr, "current_copies") - i(ord, "copies")));
            return st.add("refunds", o("user_id", r.uid(), "order_type", r.i("order_type", 1), "order_id", i(ord, "id"), "refund_status", Account.audit(st) ? "1" : "0"));
        });
        sv.on("GET", "/api/refunds", r -> page(sorted(filter(st.where("refunds", r.mine()), r, "order_type"), newest()), r, f -> {
            JsonObject ord = st.get(i(f, "order_type") == 2 ? "line_orders" : "orders", s(f, "order_id"));
            return with(f, "order", ord == null ? null : i(f, "order_type") == 2 ? lineOrder(st, ord) : order(st, ord));
        }));
        sv.on("POST", "/api/refundDel", r -> {
            JsonObject f = st.first("refunds", r.mine().and(o -> s(o, "id").equals(r.s("id"))));
            if (f == null) throw fail("退款记录不存在");
            if (!s(f, "refund_status").equals("1")) throw fail("退款处理中,不能删除");
            st.remove("refunds", o -> o == f);
            return o("id", i(f, "id"));
        });

        sv.on("GET", "/api/user/collects", r -> page(sorted(filter(st.where("collects", r.mine()), r, "type"), newest()), r, c -> {
            int t = i(c, "type");
            JsonObject a = st.get(new String[]{"", "lines", "notes", "raiders", "products"}[Math.min(4, Math.max(0, t))], s(c, "article_id"));
            if (a != null && t == 1) a = with(LineWalk.line(st, a), "price", s(LineWalk.line(st, a), "lowest"));
            if (a != null && t == 2) a = Insc.note(st, a);
            return with(c, "article", a);
        }));
        sv.on("DELETE", "/api/user/collects", r -> {
            if (!st.remove("collects", r.mine().and(o -> s(o, "id").equals(r.s("id"))))) throw fail("收藏不存在");
            return o("id", r.s("id"));
        });
        sv.on("GET", "/api/user/want-to-go", r -> page(sorted(st.where("wants", r.mine().and(w -> s(w, "type").equals(r.s("type")))), newest()), r, w -> {
            boolean act = i(w, "type") == 1;
            JsonObject a = st.get(act ? "activities" : "businesses", s(w, "target_id"));
            return with(w, act ? "activity" : "business", a == null ? null : with(pick(a, "id", "title", "desc", "img", "address", "tel", "lng", "lat"), "title", s(a, act ? "title" : "name")));
        }));
        sv.on("DELETE", "/api/user/want-to-go", r -> {
            if (!st.remove("wants", r.mine().and(o -> s(o, "id").equals(r.s("id"))))) throw fail("记录不存在");
            return o("id", r.s("id"));
        });

        sv.on("GET", "/api/user/mate-orders", r -> page(sorted(st.where("mate_orders", r.mine()), newest()), r, o -> mateOrder(st, o)));
        sv.on("DELETE", "/api/user/mate-order", r -> {
            JsonObject ord = st.first("mate_orders", r.mine().and(o -> s(o, "id").equals(r.s("order_id"))));
            if (ord == null) throw fail("订单不存在");
            if (!s(ord, "refund_count").equals("0")) throw fail("退款中的订单不能删除");
            st.remove("mate_orders", o -> o == ord);
            return o("id", i(ord, "id"));
        });
        sv.on("GET", "/api/user/mate-refund-orders", r -> page(sorted(st.where("mate_refunds", r.mine()), newest()), r,
                f -> with(f, "order", mateOrder(st, st.get("mate_orders", s(f, "order_id"))))));
        sv.on("DELETE", "/api/user/mate-refund-order", r -> {
            JsonObject f = st.first("mate_refunds", r.mine().and(o -> s(o, "id").equals(r.s("refund_id"))));
            if (f == null || !s(f, "pay_status").equals("1")) throw fail("退款未完成,不能删除");
            st.remove("mate_refunds", o -> o == f);
            return o("id", i(f, "id"));
        });

        sv.on("GET", "/api/user/delivery", r -> sorted(st.where("addresses", r.mine()), byNum("id")));
        sv.on("POST", "/api/user/delivery", r -> address(st, r, o("user_id", Store.i(r.me(), "id"), "is_default", 0)));
        sv.on("PUT", "/api/user/delivery/{id}", r -> address(st, r, ownAddress(st, r, r.arg(0))));
        sv.on("DELETE", "/api/user/delivery/{id}", r -> {
            JsonObject a = ownAddress(st, r, r.arg(0));
            st.remove("addresses", o -> o == a);
            List<JsonObject> rest = st.where("addresses", r.mine());
            if (i(a, "is_default") == 1 && !rest.isEmpty()) rest.get(0).addProperty("is_default", 1);
            return o("id", i(a, "id"));
        });
        sv.on("GET", "/api/user/delivery-set-default", r -> {
            JsonObject a = ownAddress(st, r, r.s("id"));
            for (JsonObject o : st.where("addresses", r.mine())) o.addProperty("is_default", o == a ? 1 : 0);
            return a;
        });

        sv.on("GET", "/home/user/integral-goodsDetails", r -> {
            JsonObject g = st.need("integral_shop", r.s("id"), "商品不存在");
            return html(s(g, "title"), img(s(g, "img")) + p(s(g, "price") + " 积分 · " + ("1".equals(s(g, "is_pinkage")) ? "包邮" : "不包邮")) + p(s(g, "content")));
        });
        sv.on("GET", "/home/tool", r -> {
            JsonObject t = st.need("tools", r.s("id"), "工具不存在");
            return html(s(t, "title"), img(s(t, "img")) + p("客服电话 " + st.settings.get("service_tel").getAsString()));
        });
    }

    private static String table(String type) {
        return "0".equals(type) ? "line_orders" : "orders";
    }

    /** The user's order of type "0" (line) or "1" (goods / stay). */
    private static JsonObject own(Store st, Server.Req r, String type, String id) {
        JsonObject o = st.first(table(type), r.mine().and(x -> s(x, "id").equals(id)));
        if (o == null) throw fail("订单不存在");
        return o;
    }

    private static JsonObject ownAddress(Store st, Server.Req r, String id) {
        JsonObject a = st.first("addresses", r.mine().and(o -> s(o, "id").equals(id)));
        if (a == null) throw fail("地址不存在");
        return a;
    }

    /** Sets the address fields (all required), adds a new address and keeps one default address. */
    private static JsonObject address(Store st, Server.Req r, JsonObject a) {
        String name = r.need("name", "请填写收货人"), phone = r.need("phone", "请填写手机号"), addr = r.need("address", "请填写收货地址");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        for (Object[] kv : new Object[][]{{"name", name}, {"phone", phone}, {"address", addr}, {"province_id", r.i("province_id", 0)},
                {"city_id", r.i("city_id", 0)}, {"town_id", r.i("town_id", 0)}}) a.add((String) kv[0], Store.tree(kv[1]));
        if (st.rows("addresses").stream().noneMatch(o -> o == a)) st.add("addresses", a);
        List<JsonObject> mine = st.where("addresses", r.mine());
        boolean def = r.i("is_default", 0) == 1 || mine.stream().noneMatch(o -> o != a && i(o, "is_default") == 1);
        if (def) for (JsonObject o : mine) o.addProperty("is_default", o == a ? 1 : 0);
        else a.addProperty("is_default", 0);
        return a;
    }

    private static JsonObject order(Store st, JsonObject o) {
        payable(o);
        return with(o, "product", pick(st.get("products", s(o, "product_id")), "id", "img", "address"), "apply_user_info", o.get("users"));
    }

    private static JsonObject lineOrder(Store st, JsonObject o) {
        JsonObject l = st.get("lines", s(o, "line_id"));
        if (s(o, "travel_at").isEmpty()) o.addProperty("travel_at", s(st.get("periods", s(o, "date_id")), "travel_at"));
        payable(o);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(Store.millis(s(o, "travel_at"))));
        c.add(Calendar.DAY_OF_MONTH, Math.max(0, i(l, "days") - 1));
        return with(o, "line", o("start_at", s(o, "travel_at"), "end_at", new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(c.getTime())),
                "date", l == null ? null : o("terminally", LineWalk.terminally(l)), "apply_user_info", o.get("users"));
    }

    private static JsonObject mateOrder(Store st, JsonObject o) {
        return o == null ? null : with(o, "mate", LineWalk.mate(st, st.get("mates", s(o, "mate_id"))));
    }

    /** Gives an unpaid order of the data file its prepay order. */
    private static void payable(JsonObject o) {
        if (!o.has("per_order")) o.addProperty("per_order", i(o, "pay_status") == 1 ? prepay(s(o, "order_no")).toString() : "");
    }

    /** Adds n points (negative: spends) with a line in the points history. */
    static void integral(Store st, JsonObject u, int n, String why) {
        u.addProperty("integral", i(u, "integral") + n);
        st.add("integral_log", o("user_id", i(u, "id"), "content", why, "type", n >= 0 ? "+" : "-", "num", String.valueOf(Math.abs(n))));
    }

    /** The people of an order form: rows joined by "#", fields "name^phone^id_card^remark-or-address^is_child". */
    static List<JsonObject> people(String user) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null) return out;
        for (String row : user.split("#")) {
            String[] f = (row + "^^^^^").split("\\^", -1);
            if (!row.trim().isEmpty()) out.add(o("name", f[0].trim(), "phone", f[1].trim(), "id_card", f[2].trim(), "remark", f[3].trim(), "is_child", "1".equals(f[4].trim()) ? "1" : "0"));
        }
        return out;
    }

    /** "2025-3-7" or "2025.3.7" as 2025-03-07. */
    static String date(String v) {
        String[] p = String.valueOf(v).trim().split("[-./ ]");
        if (p.length < 3) throw fail("请选择日期");
        return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** The discount of the coupon picked on the form (is_use_coupon=1, coupon_id), used up now. */
    static double coupon(Store st, Server.Req r, JsonObject u, double total, String use) {
        if (!"1".equals(r.s("is_use_coupon"))) return 0;
        JsonObject uc = LineWalk.usable(st, i(u, "id"), total, use).stream().filter(o -> s(o, "id").equals(r.s("coupon_id"))).findFirst().orElse(null);
        if (uc == null) throw fail("优惠券不可用");
        uc.addProperty("is_used", "1");
        return Math.min(total, d(st.get("coupons", s(uc, "coupon_id")), "fee"));
    }

    /** A WeChat prepay order. Payment is never confirmed here, so such orders stay unpaid. */
    static JsonObject prepay(String orderNo) {
        // The prepay fields are made up here rather than returned by WeChat Pay's order API. appid
        // and mch_id are fixed, and prepay_id is "wx" plus 26 random hex digits. sign is the
        // 32-bit String.hashCode of the order number plus the nonce, printed as 32 hex digits, not
        // the WeChat Pay signature computed with the merchant key.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return o("appid", "wx0000000000000000", "mch_id", "1900000000", "prepay_id", "wx" + nonce.substring(0, 26),
                "nonce_str", nonce, "sign", String.format("%032X", (long) (orderNo + nonce).hashCode() & 0xffffffffL));
    }

    /** Numbers a new order: unpaid with a prepay order when there is something to pay, else paid. */
    static JsonObject placed(JsonObject ord, String prefix, double real) {
        String no = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", i(ord, "id"));
        JsonObject pre = real > 0 ? prepay(no) : null;
        ord.addProperty("order_no", no);
        ord.addProperty("pay_status", pre == null ? 2 : 1);
        ord.addProperty("updated_at", Store.now());
        ord.addProperty("per_order", pre == null ? "" : pre.toString());
        return o("order", pick(ord, "id", "order_no", "created_at", "real_price"), "per_order", pre == null ? "" : pre);
    }
}
