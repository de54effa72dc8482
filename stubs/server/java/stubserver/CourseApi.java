package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Courses and learning (stages, course list and detail, catalogue, handouts, my courses,
 * collected courses, students), video and live (play auth, live room, progress), the community
 * (course reviews, Q&A, notes, article comments), collects, and the course pages (app-h5/course-*,
 * app-h5/question-info, course/ID).
 *
 * Table stages (seed): id, name, sort. Table courses: see {@link Courses}, plus teacher and intro
 * (HTML of the intro page). Table chapters (seed): chapterId, courseId, parentId ("0" = a group),
 * type ("2" playable lesson, "100" group without a header, other = chapter or heading), name,
 * desc, sort, teacher, isFree, videoId (served as files/video/VIDEOID.mp4), videoUrl (a stored
 * path played as a plain URL), cover, handouts (HTML), live lessons: ccAccountId, ccRoomId,
 * ccLiveId, ccRecordId, ccLiveStatus ("0" not started, "1" live, "2" replay), startTime.
 * Table chapterProgress: userId, chapterId, currentTime, finished. Table reviews: reviewId,
 * userId, courseId, content, createTime.
 */
public class CourseApi implements Api {
    static final String[] LIVE_TEXT = {"未开始", "直播中", "可回放"};

    @Override
    public void register(Routes r) {
        r.api("other/get-stage-list", q -> stages(q.store));
        r.api("course/get-course-list", this::courseList);
        r.api("course/get-course-info", this::courseInfo);
        r.api("course/get-course-chapter", q -> {
            List<JsonObject> groups = catalogue(q.store, course(q.store, q.p("courseId")));
            return Api.list(groups, groups.size());
        });
        r.api("course/get-course-handouts", this::handouts);
        r.api("course/get-my-course-list", q -> coursesOf(q, q.user()));
        r.api("course/search-course", q -> {
            String key = q.p("keyword").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : sorted(q.store, "recommended")) {
                if (!key.isEmpty() && J.s(c, "title").contains(key)) found.add(Courses.bean(q.store, c, q.optUserId()));
            }
            return Api.page(q, found);
        });
        r.api("course/get-collect-list", q -> {
            String userId = J.s(q.user(), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newestFirst(q.store.where("collects", o -> J.s(o, "userId").equals(userId)
                    && J.s(o, "type").equals("course")))) {
                JsonObject course = q.store.find("courses", "courseId", J.s(c, "objectId"));
                if (course != null) out.add(Courses.bean(q.store, course, userId));
            }
            return Api.page(q, out);
        });
        r.api("course/get-user-course-list", q -> {
            JsonObject u = Users.byId(q.store, q.p("userId"));
            if (u == null) throw new Fail("用户不存在");
            return coursesOf(q, u);
        });
        r.api("course/get-course-user-list", q -> {
            course(q.store, q.p("courseId"));
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject e : newestFirst(q.store.where("enrolments", "courseId", q.p("courseId")))) {
                JsonObject u = Users.byId(q.store, J.s(e, "userId"));
                if (u != null) users.add(Users.message(q.store, u, q.optUserId()));
            }
            return Api.page(q, users);
        });

        r.api("other/get-video-play-auth", q -> videoAuth(q, lesson(q, chapter(q.store, q.p("chapterId")))));
        r.api("other/refresh-video-play-auth", q -> {
            JsonObject ch = q.store.find("chapters", "videoId", q.p("videoId"));
            if (ch == null) throw new Fail("视频不存在");
            return videoAuth(q, lesson(q, ch));
        });
        r.api("other/get-sts", q -> {
            q.user();
            throw new Fail("暂不支持该播放方式");
        });
        r.api("course/get-chapter-live", this::live);
        r.api("other/save-video-progress", this::saveProgress);

        r.api("course/post-review", q -> {
            JsonObject u = q.user();
            JsonObject c = course(q.store, q.p("courseId"));
            String content = text(q, "content", "请输入评价内容");
            q.store.insert("reviews", "reviewId", J.obj("userId", J.s(u, "userId"), "courseId", J.s(c, "courseId"),
                    "content", content));
            Users.track(q.store, J.s(u, "userId"), "reviewCourse", J.s(c, "courseId"),
                    J.obj("title", J.s(c, "title"), "intro", content, "thumb", J.s(c, "thumb")), null);
            return Api.ok();
        });
        r.api("question/post-question", this::postQuestion);
        r.api("question/post-question-answer", this::postAnswer);
        r.api("note/post-note", q -> {
            JsonObject u = q.user();
            target(q.store, q.p("type"), q.p("objectId"));
            String content = text(q, "content", "请输入笔记内容");
            q.store.insert("notes", "noteId", J.obj("userId", J.s(u, "userId"), "type", q.p("type"),
                    "objectId", q.p("objectId"), "content", content));
            return Api.ok();
        });
        r.api("comment/post", q -> {
            JsonObject u = q.user();
            if (!q.p("type").equals("article")) throw new Fail("不支持的评论类型");
            JsonObject a = q.store.find("articles", "articleId", q.p("targetId"));
            if (a == null) throw new Fail("资讯不存在");
            String content = text(q, "content", "请输入评论内容");
            q.store.insert("comments", "commentId", J.obj("userId", J.s(u, "userId"), "type", "article",
                    "targetId", J.s(a, "articleId"), "content", content));
            Users.track(q.store, J.s(u, "userId"), "commentArticle", J.s(a, "articleId"),
                    J.obj("title", J.s(a, "title"), "intro", content, "thumb", J.s(a, "thumb")), null);
            return Api.ok();
        });
        r.api("comment/get-my-comment-list", q -> {
            String userId = J.s(q.user(), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newestFirst(q.store.where("comments", "userId", userId))) {
                JsonObject a = q.store.find("articles", "articleId", J.s(c, "targetId"));
                out.add(J.obj("commentId", J.s(c, "commentId"), "content", J.s(c, "content"), "createTime", J.s(c, "createTime"),
                        "source", J.obj("id", J.s(c, "targetId"), "title", a == null ? "" : J.s(a, "title"))));
            }
            return Api.page(q, out);
        });
        r.api("module/collect", q -> {
            String userId = J.s(q.user(), "userId");
            collectable(q.store, q.p("type"), q.p("objectId"));
            if (collectOf(q.store, userId, q.p("type"), q.p("objectId")) == null) {
                q.store.insert("collects", null, J.obj("userId", userId, "type", q.p("type"), "objectId", q.p("objectId")));
            }
            return Api.ok();
        });
        r.api("module/cancel-collect", q -> {
            String userId = J.s(q.user(), "userId");
            q.store.remove("collects", o -> J.s(o, "userId").equals(userId) && J.s(o, "type").equals(q.p("type"))
                    && J.s(o, "objectId").equals(q.p("objectId")));
            return Api.ok();
        });

        r.page("app-h5/course-info", this::infoPage);
        r.page("app-h5/course-review", q -> {
            JsonObject c = course(q.store, q.p("courseId"));
            return H5.page("课程评价", "<h1>" + H5.esc(J.s(c, "title")) + "</h1>" + reviews(q.store, J.s(c, "courseId"), 0));
        });
        r.page("app-h5/course-question", this::questionsPage);
        r.page("app-h5/course-note", this::notesPage);
        r.page("app-h5/question-info", this::questionPage);
        r.prefix("course/", q -> sharePage(q.store, course(q.store, q.rest)));
    }

    // ---- courses ----

    static JsonObject course(Store s, String courseId) {
        JsonObject c = s.find("courses", "courseId", courseId);
        if (c == null) throw new Fail("课程不存在");
        return c;
    }

    static JsonObject enrolment(Store s, String userId, String courseId) {
        if (userId.isEmpty()) return null;
        return s.find("enrolments", o -> J.s(o, "userId").equals(userId) && J.s(o, "courseId").equals(courseId));
    }

    /** Enrols the user (no-op when enrolled already) and notes it in the feed. */
    static void enrol(Store s, String userId, JsonObject course) {
        String courseId = J.s(course, "courseId");
        if (enrolment(s, userId, courseId) != null) return;
        s.insert("enrolments", null, J.obj("userId", userId, "courseId", courseId, "lastChapterId", "", "progress", 0));
        Users.track(s, userId, "buyCourse", courseId,
                J.obj("title", J.s(course, "title"), "intro", J.s(course, "digest"), "thumb", J.s(course, "thumb")), null);
    }

    static JsonObject collectOf(Store s, String userId, String type, String objectId) {
        if (userId.isEmpty()) return null;
        return s.find("collects", o -> J.s(o, "userId").equals(userId) && J.s(o, "type").equals(type)
                && J.s(o, "objectId").equals(objectId));
    }

    private static void collectable(Store s, String type, String id) {
        String[] table;
        switch (type) {
            case "course": table = new String[]{"courses", "courseId"}; break;
            case "article": table = new String[]{"articles", "articleId"}; break;
            case "question": table = new String[]{"questions", "eqId"}; break;
            default: throw new Fail("不支持的收藏类型");
        }
        if (s.find(table[0], table[1], id) == null) throw new Fail("收藏的内容不存在");
    }

    /** Rows newest first: by createTime, later rows first among equal times. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject o) -> J.s(o, "createTime")).reversed());
        return out;
    }

    private JsonObject stages(Store s) {
        List<JsonObject> stages = s.all("stages");
        stages.sort(Comparator.comparingInt(o -> J.i(o, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject st : stages) {
            list.add(J.obj("id", J.s(st, "id"), "subjectId", J.s(st, "id"), "name", J.s(st, "name"),
                    "parentId", "0", "depth", "1", "sort", J.s(st, "sort"), "mark", "", "child", new JsonArray()));
        }
        return J.obj("list", list);
    }

    /** All courses in the given order: recommended (admin order), hot (most learners), new. */
    private static List<JsonObject> sorted(Store s, String orderBy) {
        List<JsonObject> all = s.all("courses");
        if (orderBy.equals("hot")) {
            all.sort(Comparator.comparingInt((JsonObject c) -> -s.where("enrolments", "courseId", J.s(c, "courseId")).size()));
        } else if (orderBy.equals("new")) {
            all.sort(Comparator.comparing((JsonObject c) -> J.s(c, "createTime")).reversed());
        } else {
            all.sort(Comparator.comparingInt(c -> J.i(c, "recommendSort") > 0 ? J.i(c, "recommendSort") : Integer.MAX_VALUE));
        }
        return all;
    }

    private Object courseList(Req q) {
        List<String> types = q.p("type").isEmpty() ? null : Arrays.asList(q.p("type").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sorted(q.store, q.p("orderBy"))) {
            if (!q.p("stage").isEmpty() && !J.s(c, "stageId").equals(q.p("stage"))) continue;
            if (types != null && !types.contains(J.s(c, "type"))) continue;
            boolean free = OrderApi.price(c).signum() == 0;
            if (q.p("cost").equals("free") && !free || q.p("cost").equals("charge") && free) continue;
            out.add(Courses.bean(q.store, c, q.optUserId()));
        }
        return Api.page(q, out);
    }

    private Object courseInfo(Req q) {
        JsonObject c = course(q.store, q.p("courseId"));
        String userId = q.optUserId();
        String id = J.s(c, "courseId");
        JsonObject e = enrolment(q.store, userId, id);
        JsonObject b = J.pick(c, "courseId", "title", "type", "digest", "shareDigest", "saleStatus");
        b.addProperty("thumb", q.store.url(J.s(c, "thumb")));
        b.addProperty("isBuy", e == null ? 0 : 1);
        b.addProperty("isCollect", collectOf(q.store, userId, "course", id) == null ? 0 : 1);
        JsonObject last = e == null ? null : q.store.find("chapters", "chapterId", J.s(e, "lastChapterId"));
        if (last == null || !J.s(last, "type").equals("2") || !J.s(last, "courseId").equals(id)) {
            List<JsonObject> lessons = lessons(q.store, id);
            last = lessons.isEmpty() ? null : lessons.get(0);
        }
        b.addProperty("lastChapterId", last == null ? "" : J.s(last, "chapterId"));
        return b;
    }

    private Object coursesOf(Req q, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : newestFirst(q.store.where("enrolments", "userId", J.s(user, "userId")))) {
            JsonObject c = q.store.find("courses", "courseId", J.s(e, "courseId"));
            if (c != null) out.add(Courses.bean(q.store, c, J.s(user, "userId")));
        }
        return Api.page(q, out);
    }

    // ---- chapters ----

    static JsonObject chapter(Store s, String chapterId) {
        JsonObject ch = s.find("chapters", "chapterId", chapterId);
        if (ch == null) throw new Fail("章节不存在");
        return ch;
    }

    private static List<JsonObject> children(Store s, String courseId, String parentId) {
        List<JsonObject> out = s.where("chapters", o -> J.s(o, "courseId").equals(courseId)
                && J.s(o, "parentId").equals(parentId));
        out.sort(Comparator.comparingInt(o -> J.i(o, "sort")));
        return out;
    }

    /** The course's playable lessons in catalogue order. */
    static List<JsonObject> lessons(Store s, String courseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : children(s, courseId, "0")) {
            if (J.s(g, "type").equals("2")) out.add(g);
            for (JsonObject ch : children(s, courseId, J.s(g, "chapterId"))) if (J.s(ch, "type").equals("2")) out.add(ch);
        }
        return out;
    }

    private List<JsonObject> catalogue(Store s, JsonObject course) {
        String courseId = J.s(course, "courseId");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : children(s, courseId, "0")) {
            JsonObject node = node(g);
            JsonArray child = new JsonArray();
            for (JsonObject ch : children(s, courseId, J.s(g, "chapterId"))) child.add(node(ch));
            node.add("child", child);
            groups.add(node);
        }
        return groups;
    }

    private static JsonObject node(JsonObject ch) {
        JsonObject n = J.pick(ch, "chapterId", "type", "name", "desc", "parentId", "teacher", "isFree", "startTime");
        n.addProperty("sort", J.s(ch, "sort"));
        String status = J.s(ch, "ccLiveStatus");
        n.addProperty("status", status);
        n.addProperty("liveStatus", status.isEmpty() ? "" : LIVE_TEXT[Req.num(status, 0)]);
        n.addProperty("roomId", J.s(ch, "ccRoomId"));
        n.addProperty("liveId", J.s(ch, "ccLiveId"));
        n.addProperty("recordId", J.s(ch, "ccRecordId"));
        n.add("child", new JsonArray());
        return n;
    }

    /** The lesson, if the user may watch it: enrolled in its course, or a free lesson. */
    private static JsonObject lesson(Req q, JsonObject ch) {
        JsonObject u = q.user();
        if (!J.s(ch, "isFree").equals("1") && enrolment(q.store, J.s(u, "userId"), J.s(ch, "courseId")) == null) {
            throw new Fail("加入学习后才能观看");
        }
        return ch;
    }

    /**
     * The play auth. The stand-in player and download manager read playAuth as the media URL, so
     * playAuth is the lesson's file URL; videoUrl is set only for lessons stored as a plain URL
     * (which the app plays directly and does not download).
     */
    private Object videoAuth(Req q, JsonObject ch) {
        String plain = J.s(ch, "videoUrl");
        String vid = J.s(ch, "videoId");
        if (plain.isEmpty() && vid.isEmpty()) throw new Fail("该章节暂无视频");
        String media = q.store.url(plain.isEmpty() ? "files/video/" + vid + ".mp4" : plain);
        JsonObject p = progress(q.store, J.s(q.user(), "userId"), J.s(ch, "chapterId"));
        JsonObject c = q.store.find("courses", "courseId", J.s(ch, "courseId"));
        String cover = J.s(ch, "cover").isEmpty() && c != null ? J.s(c, "thumb") : J.s(ch, "cover");
        return J.obj("videoId", vid, "coverURL", q.store.url(cover), "playAuth", media,
                "videoUrl", plain.isEmpty() ? "" : media, "seek", p == null ? "0" : J.s(p, "currentTime"));
    }

    private Object live(Req q) {
        JsonObject ch = lesson(q, chapter(q.store, q.p("chapterId")));
        if (J.s(ch, "ccRoomId").isEmpty()) throw new Fail("该章节不是直播课");
        JsonObject u = q.user();
        return J.obj("userId", J.s(u, "userId"), "nickname", J.s(u, "nickname"), "ccAccountId", J.s(ch, "ccAccountId"),
                "ccRoomId", J.s(ch, "ccRoomId"), "ccLiveStatus", J.s(ch, "ccLiveStatus"), "ccLiveId", J.s(ch, "ccLiveId"),
                "ccRecordId", J.s(ch, "ccRecordId"));
    }

    private static JsonObject progress(Store s, String userId, String chapterId) {
        return s.find("chapterProgress", o -> J.s(o, "userId").equals(userId) && J.s(o, "chapterId").equals(chapterId));
    }

    private Object saveProgress(Req q) {
        String userId = J.s(q.user(), "userId");
        JsonObject ch = chapter(q.store, q.p("chapterId"));
        String id = J.s(ch, "chapterId");
        JsonObject p = progress(q.store, userId, id);
        if (p == null) {
            p = q.store.insert("chapterProgress", null, J.obj("userId", userId, "chapterId", id, "currentTime", "0", "finished", "0"));
        }
        // A finished lesson plays from the start next time.
        boolean finish = q.p("isFinish").equals("1");
        p.addProperty("currentTime", finish ? "0" : String.valueOf(Math.max(0, Req.num(q.p("currentTime"), 0))));
        if (finish) p.addProperty("finished", "1");
        JsonObject e = enrolment(q.store, userId, J.s(ch, "courseId"));
        if (e != null) {
            e.addProperty("lastChapterId", id);
            List<JsonObject> lessons = lessons(q.store, J.s(ch, "courseId"));
            int done = 0;
            for (JsonObject l : lessons) {
                JsonObject lp = progress(q.store, userId, J.s(l, "chapterId"));
                if (lp != null && J.s(lp, "finished").equals("1")) done++;
            }
            e.addProperty("progress", lessons.isEmpty() ? 0 : done * 100 / lessons.size());
        }
        return Api.ok();
    }

    private Object handouts(Req q) {
        JsonObject ch = chapter(q.store, q.p("chapterId"));
        JsonObject u = q.user();
        if (!J.s(ch, "isFree").equals("1") && enrolment(q.store, J.s(u, "userId"), J.s(ch, "courseId")) == null) {
            throw new Fail("加入学习后才能查看讲义");
        }
        return J.obj("chapterId", J.s(ch, "chapterId"), "courseId", J.s(ch, "courseId"),
                "handouts", J.s(ch, "handouts").replace("src=\"files/", "src=\"" + q.store.url("files/")));
    }

    // ---- community ----

    private static String text(Req q, String key, String missing) {
        String t = q.p(key).trim();
        if (t.isEmpty()) throw new Fail(missing);
        return t;
    }

    /** The course of a Q&A / note target: type course (courseId) or courseChapter (chapterId). */
    private static JsonObject target(Store s, String type, String objectId) {
        if (type.equals("course")) return course(s, objectId);
        if (type.equals("courseChapter")) return course(s, J.s(chapter(s, objectId), "courseId"));
        throw new Fail("不支持的类型");
    }

    private Object postQuestion(Req q) {
        JsonObject u = q.user();
        JsonObject c = target(q.store, q.p("type"), q.p("objectId"));
        String title = text(q, "title", "请输入问题标题");
        String content = q.p("content").trim();
        JsonObject row = q.store.insert("qaQuestions", "questionId", J.obj("userId", J.s(u, "userId"),
                "type", q.p("type"), "objectId", q.p("objectId"), "title", title, "content", content));
        Users.track(q.store, J.s(u, "userId"), "postQuestion", J.s(row, "questionId"),
                J.obj("title", title, "intro", content), J.obj("type", "course", "title", J.s(c, "title")));
        return Api.ok();
    }

    private Object postAnswer(Req q) {
        JsonObject u = q.user();
        JsonObject question = q.store.find("qaQuestions", "questionId", q.p("questionId"));
        if (question == null) throw new Fail("问题不存在");
        String content = text(q, "content", "请输入回答内容");
        String userId = J.s(u, "userId");
        q.store.insert("qaAnswers", "answerId", J.obj("questionId", J.s(question, "questionId"), "userId", userId,
                "content", content));
        JsonObject c = target(q.store, J.s(question, "type"), J.s(question, "objectId"));
        if (!J.s(question, "userId").equals(userId)) {
            Users.notify(q.store, J.s(question, "userId"), "question", J.s(question, "questionId"), "新回答",
                    J.s(u, "nickname") + " 回答了你的问题：" + J.s(question, "title"));
        }
        Users.track(q.store, userId, "answerQuestion", J.s(question, "questionId"),
                J.obj("title", J.s(question, "title"), "intro", content), J.obj("type", "course", "title", J.s(c, "title")));
        return Api.ok();
    }

    // ---- pages ----

    private static String userLink(Store s, String fn, String userId) {
        JsonObject u = Users.byId(s, userId);
        String name = u == null ? "已注销用户" : J.s(u, "nickname");
        String avatar = u == null || J.s(u, "avatar").isEmpty() ? ""
                : "<img src=\"" + H5.esc(s.url(J.s(u, "avatar"))) + "\" width=\"24\" height=\"24\"> ";
        return H5.bridge(fn, userId, avatar + H5.esc(name));
    }

    /** The course's reviews, newest first (at most limit, 0 = all). */
    private static String reviews(Store s, String courseId, int limit) {
        List<JsonObject> rows = newestFirst(s.where("reviews", "courseId", courseId));
        if (rows.isEmpty()) return H5.empty("还没有评价");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.size() && (limit == 0 || i < limit); i++) {
            JsonObject r = rows.get(i);
            b.append(H5.item(userLink(s, "jsCallOCWithArticleId", J.s(r, "userId")), J.s(r, "content"), J.s(r, "createTime")));
        }
        return b.toString();
    }

    private static String priceText(JsonObject c) {
        java.math.BigDecimal p = OrderApi.price(c);
        return p.signum() == 0 ? "免费" : "¥" + OrderApi.money(p);
    }

    private String infoPage(Req q) {
        Store s = q.store;
        JsonObject c = course(s, q.p("courseId"));
        String id = J.s(c, "courseId");
        int learners = s.where("enrolments", "courseId", id).size();
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(H5.esc(J.s(c, "title"))).append("</h1>");
        b.append("<div class=\"meta\">").append(H5.esc(Courses.typeName(J.s(c, "type")))).append(" · ")
                .append(H5.esc(priceText(c))).append(q.p("isBuy").equals("1") ? " · 已加入学习" : "").append("</div>");
        if (!J.s(c, "teacher").isEmpty()) b.append("<p>讲师：").append(H5.esc(J.s(c, "teacher"))).append("</p>");
        b.append("<p>").append(H5.esc(J.s(c, "digest"))).append("</p>");
        b.append(J.s(c, "intro").replace("src=\"files/", "src=\"" + s.url("files/")));
        b.append("<h1>学员</h1><p>").append(H5.bridge("jsCalltoUserList", null, learners + "人参与学习 ›")).append("</p>");
        int count = s.where("reviews", "courseId", id).size();
        b.append("<h1>评价（").append(count).append("）</h1>").append(reviews(s, id, 3));
        if (count > 3) b.append("<p>").append(H5.bridge("jsToDiscussAll", id, "查看全部评价 ›")).append("</p>");
        return H5.page(J.s(c, "title"), b.toString());
    }

    private String questionsPage(Req q) {
        Store s = q.store;
        String type = q.p("type"), objectId = q.p("objectId");
        JsonObject c = target(s, type, objectId);
        List<String> chapters = new ArrayList<>();
        if (type.equals("course")) {
            for (JsonObject ch : s.where("chapters", "courseId", J.s(c, "courseId"))) chapters.add(J.s(ch, "chapterId"));
        }
        List<JsonObject> rows = newestFirst(s.where("qaQuestions", o -> J.s(o, "type").equals(type) && J.s(o, "objectId").equals(objectId)
                || type.equals("course") && J.s(o, "type").equals("courseChapter") && chapters.contains(J.s(o, "objectId"))));
        StringBuilder b = new StringBuilder("<h1>问答</h1>");
        if (rows.isEmpty()) b.append(H5.empty("还没有人提问"));
        for (JsonObject r : rows) {
            JsonObject u = Users.byId(s, J.s(r, "userId"));
            b.append(H5.item(H5.bridge("jsNoteArticleId", J.s(r, "questionId"), H5.esc(J.s(r, "title"))), J.s(r, "content"),
                    (u == null ? "" : J.s(u, "nickname") + " · ") + J.s(r, "createTime") + " · "
                            + s.where("qaAnswers", "questionId", J.s(r, "questionId")).size() + "个回答"));
        }
        return H5.page("问答", b.toString());
    }

    private String notesPage(Req q) {
        Store s = q.store;
        target(s, q.p("type"), q.p("objectId"));
        List<JsonObject> rows = newestFirst(s.where("notes", o -> J.s(o, "type").equals(q.p("type"))
                && J.s(o, "objectId").equals(q.p("objectId"))));
        StringBuilder b = new StringBuilder("<h1>笔记</h1>");
        if (rows.isEmpty()) b.append(H5.empty("还没有笔记"));
        for (JsonObject r : rows) {
            b.append(H5.item(userLink(s, "jsNoteArticleId", J.s(r, "userId")), J.s(r, "content"), J.s(r, "createTime")));
        }
        return H5.page("笔记", b.toString());
    }

    private String questionPage(Req q) {
        Store s = q.store;
        JsonObject r = s.find("qaQuestions", "questionId", q.p("questionId"));
        if (r == null) throw new Fail("问题不存在");
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(H5.esc(J.s(r, "title"))).append("</h1><p>").append(H5.esc(J.s(r, "content"))).append("</p>");
        b.append("<div class=\"meta\">").append(userLink(s, "jsNoteArticleId", J.s(r, "userId"))).append(" · ")
                .append(H5.esc(J.s(r, "createTime"))).append("</div>");
        List<JsonObject> answers = s.where("qaAnswers", "questionId", J.s(r, "questionId"));
        b.append("<h1>回答（").append(answers.size()).append("）</h1>");
        if (answers.isEmpty()) b.append(H5.empty("还没有回答"));
        for (JsonObject a : answers) {
            b.append(H5.item(userLink(s, "jsNoteArticleId", J.s(a, "userId")), J.s(a, "content"), J.s(a, "createTime")));
        }
        return H5.page(J.s(r, "title"), b.toString());
    }

    private String sharePage(Store s, JsonObject c) {
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(H5.esc(s.url(J.s(c, "thumb")))).append("\">");
        b.append("<h1>").append(H5.esc(J.s(c, "title"))).append("</h1>");
        b.append("<div class=\"meta\">").append(H5.esc(priceText(c))).append(" · ")
                .append(s.where("enrolments", "courseId", J.s(c, "courseId")).size()).append("人参与学习</div>");
        b.append("<p>").append(H5.esc(J.s(c, "shareDigest").isEmpty() ? J.s(c, "digest") : J.s(c, "shareDigest"))).append("</p>");
        b.append(J.s(c, "intro").replace("src=\"files/", "src=\"" + s.url("files/")));
        b.append("<p>打开示例学堂App，学习完整课程。</p>");
        return H5.page(J.s(c, "title"), b.toString());
    }
}
