// Stands in for the app's backend: the "in Sichuan" area — cities and scenic spots, guides, travel
// notes, products (goods, tickets, stays) with their orders, merchants, and their web pages.
package pdlx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static pdlx.server.Server.all;
import static pdlx.server.Server.byNum;
import static pdlx.server.Server.esc;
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
 * Registers the travel, product and merchant routes on a Server; each route answers from Store
 * tables and adds derived fields to the rows before paging them: map corners and voice paths for
 * spots, product scores averaged from product comments (5 when there are none), want-to-go totals
 * and haversine distances for merchants. Some answers are generated in this stub rather than read
 * from a table: toilets are two points offset from the spot, and the web pages are small HTML
 * assembled from the p, img and a helpers. Orders raise the product's sell_num before the order
 * row is added.
 */
final class Insc {
    /** distance_num 1..10 of the merchant filter, in km (10 = the whole city). */
    private static final double[] KM = {0, 0.5, 1, 2, 3, 5, 10, 20, 50, 100, 0};

    static void routes(Server sv) {
        Store st = sv.st;
        sv.on("GET", "/api/travel/categories", r -> all(st.where("regions", o -> s(o, "pid").equals(r.s("province_id"))), o -> pick(o, "id", "name")));
        sv.on("GET", "/api/travel/home", r -> page(sorted(filter(st.rows("scenics"), r, "city_id", "is_hot"),
                byNum("is_hot").thenComparing(byNum("cate_id")).reversed().thenComparing(byNum("id"))), r, o -> spot(st, o)));
        sv.on("GET", "/api/travel/search", r -> page(search(st.rows("scenics"), r, "title", "title_en", "desc"), r,
                o -> pick(o, "id", "title", "city_id", "img")));
        sv.on("GET", "/api/travel/detail", r -> {
            JsonObject sp = spot(st, st.need("scenics", r.s("id"), "景点不存在"));
            sp.add("points_intro", all(st.where("intros", o -> s(o, "scenic_id").equals(s(sp, "id"))), o -> pick(o, "id", "lat", "lng", "img", "title")));
            return sp;
        });
        sv.on("GET", "/api/travel/toilet", r -> {
            JsonObject sp = st.need("scenics", r.s("id"), "景点不存在");
            JsonArray a = new JsonArray();
            for (int k = 1; k <= 2; k++)
                a.add(o("id", i(sp, "id") * 10 + k, "lat", String.format("%.4f", d(sp, "lat") + k * 0.0015), "lng", String.format("%.4f", d(sp, "lng") - k * 0.001), "img", "/images/toilet.png"));
            return a;
        });
        sv.on("GET", "/api/travel/intro", r -> page(st.where("intros", o -> s(o, "scenic_id").equals(r.s("id"))), r, Insc::intro));
        sv.on("GET", "/api/travel/asking-the-way", r -> pick(spot(st, st.need("scenics", r.s("id"), "景点不存在")),
                "id", "title", "title_en", "address", "address_en", "address_voice_path", "lat", "lng", "l_lat", "l_lng", "r_lat", "r_lng"));
        sv.on("GET", "/voices/{kind}/{file}", r -> voice(st, r.arg(0), r.arg(1)));
        sv.on("GET", "/api/travel/survey", r -> {
            JsonObject p = st.need("regions", r.s("province_id"), "暂无该省概况");
            return o("title", s(p, "survey_title"), "content", s(p, "survey"));
        });
        sv.on("GET", "/api/travel/raider", r -> page(filter(st.rows("raiders"), r, "province_id"), r, o -> raider(st, o)));
        sv.on("GET", "/api/travel/raider/collect", r -> collect(st, r, 3, "raiders"));
        sv.on("GET", "/api/travel/raider/{id}", r -> with(raider(st, st.need("raiders", r.arg(0), "攻略不存在")), "collects", collects(st, r, 3, r.arg(0))));

        sv.on("GET", "/api/travel/note", r -> page(sorted(st.where("notes", o -> s(o, "is_audit").equals("2")), newest()), r, o -> note(st, o)));
        sv.on("POST", "/api/travel/note", r -> {
            int uid = Store.i(r.me(), "id");
            return st.add("notes", o("user_id", uid, "title", r.need("title", "请输入标题"), "img", r.need("img", "请上传封面"),
                    "content", r.need("content", "请添加内容"), "is_audit", Account.audit(st) ? "2" : "1"));
        });
        sv.on("GET", "/api/travel/note-change-collect", r -> collect(st, r, 2, "notes"));
        sv.on("GET", "/api/travel/note/{id}", r -> with(note(st, st.need("notes", r.arg(0), "游记不存在")), "collects", collects(st, r, 2, r.arg(0))));
        sv.on("GET", "/api/travel/note-comments", r -> Find.thread(st, r, "note"));
        sv.on("POST", "/api/travel/note-comment", r -> Find.comment(st, r, "note", "notes"));

        sv.on("GET", "/api/reserve/product-categories", r -> st.rows("product_categories"));
        sv.on("GET", "/api/reserve/product", r -> {
            List<JsonObject> rows = search(filter(st.rows("products"), r, "cate_id"), r, "title", "desc");
            if (r.d("max_price") > 0) rows.removeIf(o -> d(o, "price") < r.d("min_price") || d(o, "price") > r.d("max_price"));
            Comparator<JsonObject> liked = byNum(o -> (double) st.count("collects", c -> i(c, "type") == 4 && s(c, "article_id").equals(s(o, "id"))));
            return page(sorted(rows, r.i("sort_type", 0) == 7 ? liked.reversed()
                    : order(r.i("sort_type", 0), "price", "sell_num", byNum(o -> score(st, o)).reversed())), r, o -> product(st, o));
        });
        sv.on("GET", "/api/reserve/product/{id}", r -> with(product(st, st.need("products", r.arg(0), "商品不存在")), "collects", collects(st, r, 4, r.arg(0))));
        sv.on("GET", "/api/reserve/product-change-collect", r -> collect(st, r, 4, "products"));
        sv.on("POST", "/api/reserve/product", r -> order(st, r));
        sv.on("POST", "/api/reserve/product-add-comment", r -> {
            boolean goods = Server.Req.given(r.s("id"));
            JsonObject ord = st.first(goods ? "orders" : "line_orders", o -> s(o, "id").equals(r.s("order_id")) && r.mine().test(o));
            if (ord == null || i(ord, "pay_status") != 3) throw fail("订单完成后才能评价");
            if (i(ord, "comments_count") > 0) throw fail("该订单已评价");
            int score = Math.min(5, Math.max(1, r.i("score", 5)));
            ord.addProperty("comments_count", 1);
            return st.add("comments", o("kind", goods ? "product" : "line", "article_id", goods ? i(ord, "product_id") : i(ord, "line_id"),
                    "order_id", i(ord, "id"), "p_id", 0, "user_id", r.uid(), "p_user_id", 0, "score", score, "content", r.need("content", "请输入评价内容")));
        });

        sv.on("GET", "/api/reserve/business-categories", r -> st.rows("business_categories"));
        sv.on("GET", "/api/reserve/business", r -> {
            List<JsonObject> rows = search(filter(st.rows("businesses"), r, "cate_id", "province_id", "city_id"), r, "name", "desc", "address");
            double km = KM[Math.min(10, Math.max(0, r.i("distance_num", 0)))];
            if (km > 0 && r.d("lat") != 0) rows.removeIf(o -> dist(r, o) > km);
            Comparator<JsonObject> near = byNum(o -> dist(r, o));
            return page(sorted(rows, r.i("sort_type", 0) == 7 ? near : order(r.i("sort_type", 0), "avg_price", "want_to_go_num", byNum("score").reversed())), r, o -> business(st, r, o));
        });
        sv.on("GET", "/api/reserve/business/{id}", r -> {
            JsonObject b = business(st, r, st.need("businesses", r.arg(0), "商户不存在"));
            b.addProperty("want_to_go_count", st.match("wants", o("user_id", r.uid(), "type", 0, "target_id", s(b, "id"))).size());
            return b;
        });
        sv.on("POST", "/api/reserve/business-change-want", r -> want(st, r, 0, "businesses"));
        sv.on("GET", "/api/getRule", r -> st.settings.get("rules"));

        sv.on("GET", "/home/travel-river/city-details", r -> {
            JsonObject o = raider(st, st.need("raiders", r.s("id"), "攻略不存在"));
            return html(s(o, "title"), img(s(o, "img")) + p(s(o, "desc")) + p(s(o, "content")));
        });
        sv.on("GET", "/home/city/guidelines", r -> {
            JsonObject o = st.need("scenics", r.s("id"), "景点不存在");
            return html(s(o, "title") + "游览指南", img(s(o, "img")) + p(s(o, "guide")) + p("开放地址：" + s(o, "address"))
                    + a("http://web.example/home/#/travel/questioncard?id=" + s(o, "id"), "出示问路卡"));
        });
        // Stand-in for the outside weather page (wx.weather.com.cn) of Act_WeatherQuery: no forecast, only the city code asked for.
        sv.on("GET", "/mweather/{code}.shtml", r -> html("天气（替代页）", p("替代服务器的天气替代页，无真实天气") + p("城市代码：" + r.arg(0))));
        sv.on("GET", "/home/city/scenicShare", r -> {
            JsonObject o = st.need("scenics", r.s("id"), "景点不存在");
            return html(s(o, "title"), img(s(o, "img")) + p(s(o, "desc")));
        });
        sv.on("GET", "/home/city/travelDetail", r -> {
            JsonObject o = note(st, st.need("notes", r.s("id"), "游记不存在"));
            return html(s(o, "title"), img(s(o, "img")) + p(s(o.getAsJsonObject("user"), "nick_name") + " · " + s(o, "created_at")) + s(o, "content"));
        });
        sv.on("GET", "/home/reserve/goods-detail", r -> {
            JsonObject o = product(st, st.need("products", r.s("id"), "商品不存在"));
            StringBuilder b = new StringBuilder(img(s(o, "img")) + p("￥" + s(o, "price") + " · 已售" + s(o, "sell_num")) + p(s(o, "desc")));
            for (JsonElement k : o.getAsJsonArray("skus")) {
                JsonObject sku = k.getAsJsonObject();
                for (int n = 1; n <= 3; n++)
                    b.append(a("http://checkout.example/?price=" + s(sku, "price") + "&product_id=" + s(sku, "id") + "&num=" + n,
                            "购买 " + s(sku, "name") + (n == 1 ? " ￥" + s(sku, "price") : " ×" + n)));
            }
            return html(s(o, "title"), b.toString());
        });
        sv.on("GET", "/home/reserve/stay", r -> {
            JsonObject o = product(st, st.need("products", r.s("id"), "住宿不存在"));
            StringBuilder b = new StringBuilder(img(s(o, "img")) + p(s(o, "desc")) + p(s(o, "address")) + contact(o));
            for (JsonElement k : o.getAsJsonArray("skus")) {
                JsonObject room = k.getAsJsonObject();
                b.append(a("http://www.http//web.tripguide.example/home?id=" + s(room, "id") + "&product_id=" + s(o, "id") + "&price=" + s(room, "price")
                        + "&ticket=1&room_name=" + s(room, "name"), "预订 " + s(room, "name") + " ￥" + s(room, "price") + "/晚"));
            }
            return html(s(o, "title"), b.toString());
        });
        sv.on("GET", "/home/reserve/hotel-detail", r -> {
            JsonObject o = business(st, r, st.need("businesses", r.s("id"), "商户不存在"));
            return html(s(o, "name"), img(s(o, "img")) + p(s(o, "desc")) + p(s(o, "address") + " · 人均￥" + s(o, "avg_price") + " · " + s(o, "want_to_go_num") + "人想去") + contact(o));
        });
    }

    private static JsonObject spot(Store st, JsonObject sp) {
        double lat = d(sp, "lat"), lng = d(sp, "lng");
        String id = s(sp, "id");
        return with(sp, "l_lat", String.format("%.4f", lat - 0.006), "l_lng", String.format("%.4f", lng - 0.008),
                "r_lat", String.format("%.4f", lat + 0.006), "r_lng", String.format("%.4f", lng + 0.008), "map_path", "/images/map/" + id + ".png",
                "address_voice_path", "/voices/address/" + id + ".mp3", "content_voice_path_zh", "/voices/scenic/" + id + "_zh.mp3",
                "content_voice_path_en", "/voices/scenic/" + id + "_en.mp3", "city", pick(st.get("regions", s(sp, "city_id")), "id", "name"));
    }

    /**
     * A spoken guide (scenic/, address/ or intro/ + id[_zh|_en].mp3) as an 8 kHz 8-bit mono WAV of
     * silence, as long as a brisk reading of its text.
     */
    private static Server.Out voice(Store st, String kind, String file) {
        JsonObject row = st.get(kind.equals("intro") ? "intros" : "scenics", file.replaceAll("[_.].*", ""));
        if (row == null || !kind.matches("scenic|address|intro") || !file.matches("\\d+(_zh|_en)?\\.mp3"))
            return new Server.Out(404, "application/json", Server.env(0, "语音不存在", null).toString().getBytes(StandardCharsets.UTF_8));
        int n = 8000 * (2 + s(row, kind.equals("address") ? "address" : "desc").length() / 6 + (file.contains("_en") ? 2 : 0));
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        Arrays.fill(b.array(), 44, 44 + n, (byte) 0x80);
        return new Server.Out(200, "audio/wav", b.array());
    }

    private static JsonObject intro(JsonObject o) {
        String id = s(o, "id");
        return with(o, "voices", Store.tree(Arrays.asList(o("id", 1, "type", 0, "path", "/voices/intro/" + id + "_zh.mp3"),
                o("id", 2, "type", 1, "path", "/voices/intro/" + id + "_en.mp3"))));
    }

    private static JsonObject raider(Store st, JsonObject o) {
        return with(o, "city", pick(st.get("regions", s(o, "city_id")), "id", "name"));
    }

    static JsonObject note(Store st, JsonObject o) {
        return with(o, "user", pick(st.get("users", s(o, "user_id")), "id", "nick_name", "img", "created_at"),
                "desc", s(o, "content").replaceAll("<[^>]*>", "").trim(), "comment_num", Find.count(st, "note", o));
    }

    static JsonObject product(Store st, JsonObject o) {
        return with(o, "score", String.format("%.1f", score(st, o)));
    }

    private static double score(Store st, JsonObject p) {
        List<JsonObject> c = st.where("comments", o -> s(o, "kind").equals("product") && s(o, "article_id").equals(s(p, "id")));
        return c.isEmpty() ? 5 : c.stream().mapToDouble(o -> d(o, "score")).average().orElse(5);
    }

    private static JsonObject business(Store st, Server.Req r, JsonObject b) {
        int wants = st.count("wants", o -> i(o, "type") == 0 && s(o, "target_id").equals(s(b, "id")));
        JsonObject o = with(b, "title", s(b, "name"), "want_to_go_num", String.valueOf(i(b, "want_to_go_num") + wants));
        if (r.d("lat") != 0) o.addProperty("distance", String.format("%.1f", dist(r, b)));
        return o;
    }

    /** km from the lat/lng parameters to the row (haversine). */
    private static double dist(Server.Req r, JsonObject o) {
        double la1 = Math.toRadians(r.d("lat")), la2 = Math.toRadians(d(o, "lat")), dl = Math.toRadians(d(o, "lng") - r.d("lng"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** sort_type: 2 price up, 3 price down, 4 most popular, 5 newest, 6 the table's own order; else as stored. */
    static Comparator<JsonObject> order(int type, String price, String hot, Comparator<JsonObject> sixth) {
        switch (type) {
            case 2: return byNum(price);
            case 3: return byNum(price).reversed();
            case 4: return byNum(hot).reversed();
            case 5: return byNum("id").reversed();
            case 6: return sixth;
            default: return null;
        }
    }

    /** The signed-in user's collect rows for the item (empty when not collected). */
    static JsonArray collects(Store st, Server.Req r, int type, String id) {
        return all(st.match("collects", o("user_id", r.uid(), "type", type, "article_id", id)), o -> o);
    }

    /** Collects or uncollects the item named by the id parameter. */
    static JsonObject collect(Store st, Server.Req r, int type, String table) {
        JsonObject u = r.me(), item = st.need(table, r.s("id"), "内容不存在");
        boolean on = st.toggle("collects", o("user_id", i(u, "id"), "type", type, "article_id", i(item, "id")));
        return o("is_collect", on ? 1 : 0);
    }

    /** Marks or unmarks "want to go" for the activity (type 1) or merchant (type 0) of the id field. */
    static JsonObject want(Store st, Server.Req r, int type, String table) {
        JsonObject u = r.me(), item = st.need(table, r.s("id"), "内容不存在");
        boolean on = st.toggle("wants", o("user_id", i(u, "id"), "type", type, "target_id", i(item, "id")));
        return o("want_to_go_count", on ? 1 : 0);
    }

    /** A goods order (sku × copies) or a stay order (room × rooms × nights). */
    private static Object order(Store st, Server.Req r) {
        JsonObject u = r.me(), p = st.need("products", r.s("product_id"), "商品不存在"), sku = null;
        for (JsonElement k : p.getAsJsonArray("skus")) if (s(k.getAsJsonObject(), "id").equals(r.s("relation_id"))) sku = k.getAsJsonObject();
        if (sku == null) throw fail("请选择规格");
        int copies = r.i("copies", 0), nights = 1;
        if (copies < 1) throw fail("请选择数量");
        List<JsonObject> who = My.people(r.s("user"));
        if (who.isEmpty() || s(who.get(0), "name").isEmpty()) throw fail("请填写联系人");
        String start = "", end = "";
        if (i(p, "type") == 2) {
            start = My.date(r.s("start_at"));
            end = My.date(r.s("end_at"));
            nights = (int) ((Store.millis(end) - Store.millis(start)) / 86400000L);
            if (start.compareTo(Store.day(0)) < 0 || nights < 1) throw fail("入住日期有误");
            start += " 00:00:00";
            end += " 00:00:00";
        } else if (s(who.get(0), "remark").isEmpty()) throw fail("请选择收货地址");
        double total = d(sku, "price") * copies * nights;
        double real = total - My.coupon(st, r, u, total, "2");
        p.addProperty("sell_num", i(p, "sell_num") + copies);
        JsonObject ord = st.add("orders", o("user_id", i(u, "id"), "type", i(p, "type"), "product_id", i(p, "id"), "sku_id", i(sku, "id"),
                "title", s(p, "title"), "img", s(p, "img"), "standard_name", s(sku, "name"), "unit_name", s(p, "unit_name"), "copies", copies,
                "price", s(sku, "price"), "total_price", money(total), "real_price", money(real), "start_at", start, "end_at", end,
                "pay_type", r.i("pay_type", 1), "remark", Server.Req.given(r.s("remark")) ? r.s("remark") : "无", "express_status", 0,
                "express_name", "", "express_order", "", "comments_count", 0,
                "users", Store.tree(who.stream().map(o -> o("name", s(o, "name"), "phone", s(o, "phone"), "address", s(o, "remark"))).collect(Collectors.toList()))));
        return My.placed(ord, "PD", real);
    }

    private static String contact(JsonObject o) {
        return a("http://www.web.tripguide.example/home?tel=" + s(o, "tel"), "电话 " + s(o, "tel"))
                + a("http://www.web.tripguide.example/home?position&lng=" + s(o, "lng") + "&lat=" + s(o, "lat"), "查看地图");
    }

    static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    static String img(String path) {
        return "<img style=\"width:100%\" src=\"http://panda.example" + esc(path) + "\">";
    }

    static String a(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }
}
