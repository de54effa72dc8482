package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Home page, articles and search; the article pages (article/show = body and share page,
 * app-h5/article-comment-list) and app-h5/alone-show (seed "pages": agreement, payment).
 * Seed tables: banners (type, ext, title, thumb, sort), hotWords (word, count), articleCategories
 * (categoryId, name), articles (articleId, categoryId, title, thumb, tags, isHeadline, recommended,
 * createTime, body HTML). Course rows and stages (id, name, sort) are CourseApi's.
 */
public class HomeApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("other/focus-list", q -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> banners = q.store.all("banners");
            banners.sort(Comparator.comparingInt(b -> J.i(b, "sort")));
            for (JsonObject b : banners) {
                String ext = J.s(b, "ext");
                out.add(J.obj("type", J.s(b, "type"), "ext", "link".equals(J.s(b, "type")) ? q.store.url(ext) : ext,
                        "title", J.s(b, "title"), "thumb", q.store.url(J.s(b, "thumb"))));
            }
            return Api.list(out, out.size());
        });
        r.api("course/get-recommend-course", q -> {
            List<JsonObject> stages = q.store.all("stages");
            stages.sort(Comparator.comparingInt(s -> J.i(s, "sort")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : stages) {
                List<JsonObject> courses = q.store.where("courses", c -> J.s(c, "stageId").equals(J.s(st, "id"))
                        && J.i(c, "recommendSort") > 0);
                courses.sort(Comparator.comparingInt(c -> J.i(c, "recommendSort")));
                List<JsonObject> beans = new ArrayList<>();
                for (JsonObject c : courses) beans.add(Courses.bean(q.store, c, ""));
                if (!beans.isEmpty()) {
                    out.add(J.obj("subjectId", J.s(st, "id"), "subjectName", J.s(st, "name"), "courseList", beans));
                }
            }
            return Api.list(out, out.size());
        });
        r.api("article/get-index-article", q -> {
            String uid = q.optUserId();
            return J.obj("headLineList", beans(q.store, articles(q.store, a -> J.i(a, "isHeadline") == 1), uid),
                    "recommendList", beans(q.store, articles(q.store, a -> J.i(a, "recommended") == 1), uid));
        });
        r.api("article/get-recommend-article", q -> {
            List<JsonObject> list = articles(q.store, a -> J.i(a, "recommended") == 1);
            return Api.list(beans(q.store, list.subList(0, Math.min(5, list.size())), ""), list.size());
        });
        r.api("article/get-list", q -> {
            String cat = q.p("categoryId");
            return Api.page(q, beans(q.store, articles(q.store, a -> cat.isEmpty() || J.s(a, "categoryId").equals(cat)), ""));
        });
        r.api("article/search-article", q -> Api.page(q, beans(q.store, matchingArticles(q.store, q.p("keyword")), "")));
        r.api("article/get-collect-list", q -> {
            String uid = J.s(q.user(), "userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : SocialApi.newestFirst(q.store.where("collects",
                    o -> J.s(o, "userId").equals(uid) && "article".equals(J.s(o, "type"))))) {
                JsonObject a = q.store.find("articles", "articleId", J.s(c, "objectId"));
                if (a != null) list.add(a);
            }
            return Api.page(q, beans(q.store, list, uid));
        });
        r.api("article/get-detail", q -> bean(q.store, article(q.store, q.p("articleId")), q.optUserId()));
        r.api("other/hot-search", q -> {
            List<JsonObject> words = q.store.all("hotWords");
            words.sort((a, b) -> J.i(b, "count") - J.i(a, "count"));
            List<String> out = new ArrayList<>();
            for (JsonObject w : words.subList(0, Math.min(10, words.size()))) out.add(J.s(w, "word"));
            return J.obj("list", out, "count", out.size());
        });
        r.api("other/search", q -> {
            String kw = q.p("keyword").trim();
            List<JsonObject> courses = matchingCourses(q.store, kw), articles = matchingArticles(q.store, kw);
            if (!kw.isEmpty()) {
                JsonObject w = q.store.find("hotWords", "word", kw);
                if (w == null) q.store.table("hotWords").add(J.obj("word", kw, "count", 1));
                else w.addProperty("count", J.i(w, "count") + 1);
            }
            List<JsonObject> cb = new ArrayList<>();
            for (JsonObject c : courses.subList(0, Math.min(3, courses.size()))) cb.add(Courses.bean(q.store, c, ""));
            return J.obj("count", courses.size() + articles.size(), "course", cb,
                    "article", beans(q.store, articles.subList(0, Math.min(3, articles.size())), ""));
        });

        r.page("article/show", q -> {
            JsonObject a = article(q.store, q.p("id"));
            String id = J.s(a, "articleId");
            List<JsonObject> comments = comments(q.store, id);
            StringBuilder b = new StringBuilder("<h1>" + H5.esc(J.s(a, "title")) + "</h1><div class=\"meta\">"
                    + H5.esc(category(q.store, a) + "  " + J.s(a, "createTime") + "  " + String.join(" ", J.strings(a, "tags")))
                    + "</div><div>" + J.s(a, "body") + "</div><h1>评论（" + comments.size() + "）</h1>");
            for (JsonObject c : comments.subList(0, Math.min(3, comments.size()))) b.append(comment(q.store, c));
            if (comments.isEmpty()) b.append(H5.empty("暂无评论"));
            else b.append(H5.bridge("jsCallOCWithArticleId", null, "查看全部评论"));
            return H5.page(J.s(a, "title"), b.toString());
        });
        r.page("app-h5/article-comment-list", q -> {
            JsonObject a = article(q.store, q.p("articleId"));
            List<JsonObject> comments = comments(q.store, J.s(a, "articleId"));
            StringBuilder b = new StringBuilder("<h1>" + H5.esc(J.s(a, "title")) + "</h1>");
            for (JsonObject c : comments) b.append(comment(q.store, c));
            if (comments.isEmpty()) b.append(H5.empty("暂无评论"));
            return H5.page("评论", b.toString());
        });
        r.page("app-h5/alone-show", q -> {
            JsonObject p = q.store.object("pages").getAsJsonObject(q.p("mark"));
            if (p == null) throw new Fail("页面不存在");
            return H5.page(J.s(p, "title"), J.s(p, "body"));
        });
    }

    private static JsonObject article(Store s, String id) {
        JsonObject a = s.find("articles", "articleId", id);
        if (a == null) throw new Fail("文章不存在");
        return a;
    }

    /** Articles matching p, newest first. */
    private static List<JsonObject> articles(Store s, java.util.function.Predicate<JsonObject> p) {
        return SocialApi.newestFirst(s.where("articles", p));
    }

    private static List<JsonObject> matchingArticles(Store s, String kw) {
        return articles(s, a -> !kw.isEmpty() && (J.s(a, "title").contains(kw) || J.strings(a, "tags").contains(kw)));
    }

    /** Courses whose title contains kw, in recommended order. */
    private static List<JsonObject> matchingCourses(Store s, String kw) {
        List<JsonObject> list = s.where("courses", c -> !kw.isEmpty() && J.s(c, "title").contains(kw));
        list.sort(Comparator.comparingInt(c -> J.i(c, "recommendSort")));
        return list;
    }

    private static List<JsonObject> beans(Store s, List<JsonObject> articles, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) out.add(bean(s, a, userId));
        return out;
    }

    /** InformationBean; isCollect for userId ("" = 0). */
    private static JsonObject bean(Store s, JsonObject a, String userId) {
        String id = J.s(a, "articleId");
        boolean collected = !userId.isEmpty() && s.find("collects", o -> J.s(o, "userId").equals(userId)
                && "article".equals(J.s(o, "type")) && J.s(o, "objectId").equals(id)) != null;
        return J.obj("articleId", id, "categoryId", J.s(a, "categoryId"), "title", J.s(a, "title"),
                "thumb", s.url(J.s(a, "thumb")), "tags", J.strings(a, "tags"), "categoryName", category(s, a),
                "isFirst", -1, "isCollect", collected ? 1 : 0);
    }

    private static String category(Store s, JsonObject a) {
        JsonObject c = s.find("articleCategories", "categoryId", J.s(a, "categoryId"));
        return c == null ? "" : J.s(c, "name");
    }

    private static List<JsonObject> comments(Store s, String articleId) {
        return SocialApi.newestFirst(s.where("comments", c -> "article".equals(J.s(c, "type"))
                && J.s(c, "targetId").equals(articleId)));
    }

    /** A comment row; the author's name opens the profile in the app (jsNoteArticleId). */
    private static String comment(Store s, JsonObject c) {
        JsonObject u = Users.byId(s, J.s(c, "userId"));
        String name = u == null ? "" : J.s(u, "nickname");
        return H5.item(H5.bridge("jsNoteArticleId", J.s(c, "userId"), H5.esc(name)), J.s(c, "content"),
                J.s(c, "createTime"));
    }
}
