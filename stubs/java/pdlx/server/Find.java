// Stands in for the app's backend: the "find" area — activities (want-to-go, sign-up), encounter
// articles, the travel circle, hot topics, their comments and likes, banners and recommendations.
package pdlx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static pdlx.server.Insc.img;
import static pdlx.server.Insc.p;
import static pdlx.server.Server.all;
import static pdlx.server.Server.fail;
import static pdlx.server.Server.filter;
import static pdlx.server.Server.html;
import static pdlx.server.Server.newest;
import static pdlx.server.Server.page;
import static pdlx.server.Server.sorted;
import static pdlx.server.Store.i;
import static pdlx.server.Store.o;
import static pdlx.server.Store.pick;
import static pdlx.server.Store.s;
import static pdlx.server.Store.with;

/**
 * List routes sort rows from Store, page them and add each row's author and counts through
 * activity or liked. Likes are rows in "likes", keyed by kind, target and user; liking toggles
 * such a row. like_num is the row's stored like_num plus its like rows, so a topic stored with 5
 * and liked by 2 users shows "7". All comments share one "comments" table, told apart by kind and
 * article_id. A thread pages the top-level comments newest first and lists their replies oldest
 * first. Activities list running and upcoming ones before ended ones, each group ordered by start
 * time. The /home routes render the same data as HTML pages.
 */
final class Find {

    static void routes(Server sv) {
        Store st = sv.st;
        sv.on("GET", "/api/find/activity-article", r -> page(sorted(st.rows("activities"), Comparator.comparing((JsonObject o) -> s(o, "end_at").compareTo(Store.now()) < 0)
                .thenComparing(o -> s(o, "start_at"))), r, o -> activity(st, r, o)));
        sv.on("GET", "/api/find/activity-article/{id}", r -> activity(st, r, st.need("activities", r.arg(0), "活动不存在")));
        sv.on("GET", "/api/find/activity-article-comments", r -> thread(st, r, "activity"));
        sv.on("POST", "/api/find/activity-article-comment", r -> comment(st, r, "activity", "activities"));
        sv.on("POST", "/api/find/activity-change-want", r -> Insc.want(st, r, 1, "activities"));
        sv.on("POST", "/api/find/activity-apply", r -> {
            JsonObject u = r.me(), act = st.need("activities", r.s("id"), "活动不存在");
            if (s(act, "start_at").compareTo(Store.now()) < 0) throw fail("活动已开始,不能报名");
            if (st.first("applies", o -> i(o, "user_id") == i(u, "id") && s(o, "activity_id").equals(s(act, "id"))) != null) throw fail("您已报名该活动");
            String name = r.need("name", "请输入姓名"), phone = r.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            return st.add("applies", o("user_id", i(u, "id"), "activity_id", i(act, "id"), "name", name, "phone", phone));
        });

        sv.on("GET", "/api/find/meet-article-categories", r -> st.rows("meet_categories"));
        sv.on("GET", "/api/find/meet-article-tags", r -> st.rows("meet_tags"));
        // Only rows with is_audit "2" are listed. A new post gets "2" only when auto_audit is on;
        // otherwise it stays out of this list.
        sv.on("GET", "/api/find/meet-article", r -> page(sorted(filter(st.where("meet_articles", o -> s(o, "is_audit").equals("2")), r, "cate_id"), newest()), r, o -> liked(st, r, "meet", o)));
        sv.on("POST", "/api/find/meet-article", r -> {
            int uid = Store.i(r.me(), "id");
            st.need("meet_categories", r.need("cate_id", "请选择类型"), "请选择类型");
            return st.add("meet_articles", o("user_id", uid, "cate_id", r.i("cate_id", 0), "tag_id", r.i("tag_id", 0), "title", r.need("title", "请输入标题"),
                    "desc", String.valueOf(r.s("desc")), "img", r.need("img", "请上传封面"), "content", r.need("content", "请添加内容"),
                    "is_audit", Account.audit(st) ? "2" : "1"));
        });
        sv.on("GET", "/api/find/meet-article/{id}", r -> liked(st, r, "meet", st.need("meet_articles", r.arg(0), "文章不存在")));
        sv.on("GET", "/api/find/meet-article-like", r -> like(st, r, "meet", "meet_articles"));
        sv.on("GET", "/api/find/meet-article-comments", r -> thread(st, r, "meet"));
        sv.on("POST", "/api/find/meet-article-comment", r -> comment(st, r, "meet", "meet_articles"));

        sv.on("GET", "/api/find/travel-circle", r -> page(sorted(st.rows("circle"), newest()), r, o -> liked(st, r, "circle", o)));
        sv.on("POST", "/api/find/travel-circle", r -> {
            int uid = Store.i(r.me(), "id");
            List<JsonObject> res = new ArrayList<>();
            for (Map.Entry<String, String> e : r.p.entrySet())
                if (e.getKey().matches("resources\\[\\d+]") && Server.Req.given(e.getValue())) res.add(o("path", e.getValue()));
            if (res.isEmpty()) throw fail("请选择图片");
            return st.add("circle", o("user_id", uid, "content", r.need("content", "请输入内容"), "resource_type", r.i("resource_type", 0), "resources", res, "like_num", 0));
        });
        sv.on("GET", "/api/find/travel-circle-like", r -> like(st, r, "circle", "circle"));
        sv.on("GET", "/api/find/travel-circle-comments", r -> thread(st, r, "circle"));
        sv.on("POST", "/api/find/travel-circle-comment", r -> comment(st, r, "circle", "circle"));
        sv.on("GET", "/api/find/staff-pick", r -> {
            List<JsonObject> authors = st.where("users", u -> st.count("circle", o -> s(o, "user_id").equals(s(u, "id"))) > 0).stream()
                    .map(u -> with(pick(u, "id", "nick_name", "img"), "comment_num", 0, "like_num", 0)).collect(Collectors.toList());
            for (JsonObject a : authors)
                for (JsonObject post : st.where("circle", o -> s(o, "user_id").equals(s(a, "id")))) {
                    JsonObject v = liked(st, r, "circle", post);
                    a.addProperty("comment_num", i(a, "comment_num") + i(v, "comment_num"));
                    a.addProperty("like_num", i(a, "like_num") + i(v, "like_num"));
                }
            return page(sorted(authors, Server.byNum("like_num").reversed()), r, o -> o);
        });
        sv.on("GET", "/api/find/staff-pick/{id}", r -> {
            JsonObject u = st.need("users", r.arg(0), "用户不存在");
            List<JsonObject> posts = sorted(st.where("circle", o -> s(o, "user_id").equals(s(u, "id"))), newest());
            int likes = posts.stream().mapToInt(o -> i(liked(st, r, "circle", o), "like_num")).sum();
            return o("user", with(pick(u, "id", "nick_name", "img"), "travel_circle_num", String.valueOf(posts.size()), "travel_circle_like_num", likes),
                    "list", page(posts, r, o -> liked(st, r, "circle", o)));
        });

        sv.on("GET", "/api/find/hot-topic", r -> page(sorted(st.rows("hot_topics"), newest()), r, o -> {
            JsonObject u = st.get("users", s(o, "user_id"));
            return with(liked(st, r, "topic", o), "head_img", s(u, "img"), "nickname", s(u, "nick_name"));
        }));
        sv.on("GET", "/api/find/hot-topic-like", r -> like(st, r, "topic", "hot_topics"));
        sv.on("GET", "/api/find/hot-topic-comments", r -> thread(st, r, "topic"));
        sv.on("POST", "/api/find/hot-topic-comment", r -> comment(st, r, "topic", "hot_topics"));

        sv.on("GET", "/api/banner", r -> filter(st.rows("banners"), r, "type"));
        sv.on("POST", "/api/recommend", r -> {
            int uid = Store.i(r.me(), "id");
            String type = r.need("type", "请选择推荐类型");
            if (!type.equals("1") && !type.equals("2")) throw fail("请选择推荐类型");
            return st.add("recommends", o("user_id", uid, "type", type, "title", r.need("title", "请输入标题"), "content", r.need("content", "请输入描述"),
                    "imgs", r.s("imgs") == null ? "" : r.s("imgs")));
        });

        sv.on("GET", "/home/find/find_activity_detail", r -> {
            JsonObject o = activity(st, r, st.need("activities", r.s("id"), "活动不存在"));
            return html(s(o, "title"), img(s(o, "img")) + p(s(o, "desc")) + p("时间：" + s(o, "start_at") + " 至 " + s(o, "end_at"))
                    + p("地点：" + s(o, "address")) + p("已报名 " + s(o, "apply_num") + " 人") + p(s(o, "content")));
        });
        sv.on("GET", "/home/find/find_meet_detail", r -> {
            JsonObject o = st.need("meet_articles", r.s("id"), "文章不存在");
            return html(s(o, "title"), img(s(o, "img")) + p(s(st.get("users", s(o, "user_id")), "nick_name") + " · " + s(o, "created_at")) + p(s(o, "desc")) + s(o, "content"));
        });
        sv.on("GET", "/home/find/find_remen_share", r -> {
            JsonObject o = liked(st, r, "topic", st.need("hot_topics", r.s("id"), "话题不存在"));
            StringBuilder b = new StringBuilder(img(s(o, "img")) + p(s(o, "content")) + p(s(o, "like_num") + " 赞 · " + s(o, "comment_num") + " 评论"));
            for (Object c : thread(st, r, "topic")) b.append(p(s(((JsonObject) c).getAsJsonObject("user"), "nick_name") + "：" + s((JsonObject) c, "content")));
            return html("热门话题", b.toString());
        });
    }

    private static JsonObject activity(Store st, Server.Req r, JsonObject a) {
        int uid = r.uid();
        return with(a, "user", Account.brief(st, s(a, "user_id")), "comment_num", count(st, "activity", a),
                "want_to_go_count", st.match("wants", o("user_id", uid, "type", 1, "target_id", s(a, "id"))).size(),
                "apply_count", String.valueOf(st.count("applies", o -> i(o, "user_id") == uid && s(o, "activity_id").equals(s(a, "id")))),
                "apply_num", st.count("applies", o -> s(o, "activity_id").equals(s(a, "id"))));
    }

    /** The row with its author, counts, and the signed-in user's like rows ("likes", "likes_count"). */
    static JsonObject liked(Store st, Server.Req r, String kind, JsonObject o) {
        List<JsonObject> mine = st.match("likes", o("kind", kind, "target_id", s(o, "id"), "user_id", r.uid()));
        int n = st.count("likes", l -> s(l, "kind").equals(kind) && s(l, "target_id").equals(s(o, "id")));
        return with(o, "user", Account.brief(st, s(o, "user_id")), "comment_num", String.valueOf(count(st, kind, o)),
                "like_num", String.valueOf(i(o, "like_num") + n), "likes", all(mine, x -> x), "likes_count", mine.size());
    }

    private static JsonObject like(Store st, Server.Req r, String kind, String table) {
        JsonObject u = r.me(), item = st.need(table, r.s("id"), "内容不存在");
        boolean on = st.toggle("likes", o("kind", kind, "target_id", i(item, "id"), "user_id", i(u, "id")));
        return o("is_like", on ? 1 : 0, "like_num", s(liked(st, r, kind, item), "like_num"));
    }

    static int count(Store st, String kind, JsonObject art) {
        return st.count("comments", c -> s(c, "kind").equals(kind) && s(c, "article_id").equals(s(art, "id")));
    }

    /** Top-level comments of the article (parameter id), newest first, each with its replies. */
    static JsonArray thread(Store st, Server.Req r, String kind) {
        List<JsonObject> top = st.where("comments", c -> s(c, "kind").equals(kind) && s(c, "article_id").equals(r.s("id")) && i(c, "p_id") == 0);
        return page(sorted(top, newest()), r, c -> with(c, "user", Account.brief(st, s(c, "user_id")), "comments",
                all(sorted(st.where("comments", x -> s(x, "kind").equals(kind) && i(x, "p_id") == i(c, "id")), Comparator.comparing(x -> s(x, "created_at"))),
                        x -> with(x, "user", Account.brief(st, s(x, "user_id")), "reply_to_user", Account.brief(st, s(x, "p_user_id"))))));
    }

    /** A comment (p_id 0) or a reply in the thread of comment p_id, to user p_user_id. */
    static JsonObject comment(Store st, Server.Req r, String kind, String table) {
        JsonObject u = r.me(), art = st.need(table, r.s("id"), "内容不存在");
        String content = r.need("content", "请输入评论内容");
        int pid = r.i("p_id", 0);
        if (pid != 0) {
            JsonObject to = st.first("comments", c -> s(c, "kind").equals(kind) && i(c, "id") == r.i("p_id", 0));
            if (to == null) throw fail("评论不存在");
            // A reply to a reply is filed under that reply's top-level comment. Threads therefore
            // stay two levels deep, and thread() finds every reply by the top comment's id.
            if (i(to, "p_id") != 0) pid = i(to, "p_id");
        }
        JsonObject c = st.add("comments", o("kind", kind, "article_id", i(art, "id"), "p_id", pid, "user_id", i(u, "id"),
                "p_user_id", r.i("p_user_id", i(art, "user_id")), "content", content));
        return with(c, "user", Account.brief(st, i(u, "id")));
    }
}
