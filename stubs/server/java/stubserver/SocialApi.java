/*
 * Registers the social endpoints and HTML pages with Routes, changing the shared store in place.
 * Each handler looks up the user from the userId parameter through user(), which throws Fail for
 * an unknown id, and lists are ordered with newestFirst. That ordering reverses table order and
 * then stably sorts by createTime descending, so rows with equal times stay newest-inserted first.
 * user/follow adds a row only when no follow exists yet; it then raises the target's
 * unreadFollower, notifies them and tracks the follow. get-follower sets unreadFollower to zero
 * when viewers read their own list.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * User pages and social: a user's profile and feed, following/followers, and the
 * user's question and note pages (app-h5/user-question, my-post-question, my-answer-question,
 * my-note; Q&A and notes are CourseApi's tables qaQuestions, qaAnswers, notes).
 * Table follows: followerId, followingId, createTime. users.unreadFollower counts new followers.
 */
public class SocialApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("user/show", q -> Users.message(q.store, user(q), q.optUserId()));
        r.api("user/track", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : newestFirst(q.store.where("tracks", "userId", J.s(user(q), "userId")))) {
                JsonObject data = J.pick(t.getAsJsonObject("objectData"), "title", "intro", "thumb", "avatar",
                        "nickname", "jobName");
                data.addProperty("thumb", q.store.url(J.s(data, "thumb")));
                data.addProperty("avatar", q.store.url(J.s(data, "avatar")));
                out.add(J.obj("type", J.s(t, "type"), "createTime", J.s(t, "createTime"),
                        "objectId", J.s(t, "objectId"), "objectData", data,
                        "sourceData", J.pick(t.getAsJsonObject("sourceData"), "type", "title")));
            }
            return Api.page(q, out);
        });
        r.api("user/get-following", q -> follows(q, "followerId", "followingId"));
        r.api("user/get-follower", q -> {
            JsonObject viewer = q.optUser();
            JsonObject page = follows(q, "followingId", "followerId");
            if (viewer != null && J.s(viewer, "userId").equals(q.p("userId"))) viewer.addProperty("unreadFollower", 0);
            return page;
        });
        r.api("user/follow", q -> {
            JsonObject me = q.user(), other = user(q);
            String myId = J.s(me, "userId"), id = J.s(other, "userId");
            if (myId.equals(id)) throw new Fail("不能关注自己");
            if (!Users.follows(q.store, myId, id)) {
                q.store.insert("follows", null, J.obj("followerId", myId, "followingId", id));
                other.addProperty("unreadFollower", J.i(other, "unreadFollower") + 1);
                Users.notify(q.store, id, "follower", myId, "新的关注", J.s(me, "nickname") + " 关注了你");
                JsonObject m = Users.message(q.store, other, myId);
                Users.track(q.store, myId, "following", id, J.obj("title", "", "intro", J.s(other, "intro"),
                        "thumb", "", "avatar", J.s(other, "avatar"), "nickname", J.s(other, "nickname"),
                        "jobName", J.s(m, "jobName")), null);
            }
            return Api.ok();
        });
        r.api("user/cancel-follow", q -> {
            String myId = J.s(q.user(), "userId"), id = J.s(user(q), "userId");
            q.store.remove("follows", o -> J.s(o, "followerId").equals(myId) && J.s(o, "followingId").equals(id));
            return Api.ok();
        });
        r.page("app-h5/user-question", q -> questions(q, "我的问答", asked(q)));
        r.page("app-h5/my-post-question", q -> questions(q, "我的提问", asked(q)));
        r.page("app-h5/my-answer-question", q -> {
            String id = J.s(user(q), "userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newestFirst(q.store.where("qaAnswers", "userId", id))) {
                JsonObject qu = q.store.find("qaQuestions", "questionId", J.s(a, "questionId"));
                if (qu != null && !list.contains(qu)) list.add(qu);
            }
            return questions(q, "我的回答", list);
        });
        r.page("app-h5/my-note", q -> {
            StringBuilder b = new StringBuilder("<h1>我的笔记</h1>");
            List<JsonObject> notes = newestFirst(q.store.where("notes", "userId", J.s(user(q), "userId")));
            for (JsonObject n : notes) {
                b.append(H5.item(H5.esc(source(q.store, J.s(n, "type"), J.s(n, "objectId"))), J.s(n, "content"),
                        J.s(n, "createTime")));
            }
            if (notes.isEmpty()) b.append(H5.empty("还没有笔记"));
            return H5.page("我的笔记", b.toString());
        });
    }

    /** The user named by the userId parameter, or a Fail. */
    private static JsonObject user(Req q) {
        JsonObject u = Users.byId(q.store, q.p("userId"));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** FollowBean: the users on the other side of userId's follows, newest first. */
    private static JsonObject follows(Req q, String mine, String theirs) {
        String id = J.s(user(q), "userId"), viewer = q.optUserId();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : q.page(newestFirst(q.store.where("follows", mine, id)))) {
            JsonObject u = Users.byId(q.store, J.s(f, theirs));
            if (u != null) list.add(Users.message(q.store, u, viewer));
        }
        return J.obj("list", list);
    }

    private static List<JsonObject> asked(Req q) {
        return newestFirst(q.store.where("qaQuestions", "userId", J.s(user(q), "userId")));
    }

    private static String questions(Req q, String title, List<JsonObject> list) {
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1>");
        for (JsonObject qu : list) {
            String id = J.s(qu, "questionId");
            int answers = q.store.where("qaAnswers", "questionId", id).size();
            b.append(H5.item(H5.bridge("jsNoteArticleId", id, "<b>" + H5.esc(J.s(qu, "title")) + "</b>"),
                    J.s(qu, "content"), source(q.store, J.s(qu, "type"), J.s(qu, "objectId")) + "  "
                            + J.s(qu, "createTime") + "  " + answers + "个回答"));
        }
        if (list.isEmpty()) b.append(H5.empty("还没有问答"));
        return H5.page(title, b.toString());
    }

    /** "来自课程《title》" for a course or chapter target, else "". */
    private static String source(Store s, String type, String objectId) {
        JsonObject c = null;
        if ("course".equals(type)) {
            c = s.find("courses", "courseId", objectId);
        } else if ("courseChapter".equals(type)) {
            JsonObject ch = s.find("chapters", "chapterId", objectId);
            if (ch != null) c = s.find("courses", "courseId", J.s(ch, "courseId"));
        }
        return c == null ? "" : "来自课程《" + J.s(c, "title") + "》";
    }

    /** Rows in reverse table order (inserted rows are appended, so newest first). */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort((a, b) -> J.s(b, "createTime").compareTo(J.s(a, "createTime")));
        return out;
    }
}
