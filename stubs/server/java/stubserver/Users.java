package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * Users and what several domains need of them: tokens, the UserMessage bean, levels, and the
 * activity feed ("tracks") and notifications that other domains write.
 *
 * Table users: userId, mobile, passwordHash (see AccountApi.hash), nickname, avatar (a stored path
 * or URL), sex, intro, jobId, areaId, level, groupId, isLock, createTime, createIp, createClient,
 * lastTime, lastIp, deviceToken, failCount, choiceSubjectId, choiceSubjectName.
 * Table tokens: token, userId, expires (epoch ms). Table levels (seed): level, name.
 */
public final class Users {
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    /**
     * user/my's examInfo {answerNums, accuracy (percent), knowledge} of a user id. The question
     * bank (ExamApi) replaces it in its register() with one computed from its answer records.
     */
    public static BiFunction<Store, String, JsonObject> examInfo =
            (s, userId) -> J.obj("answerNums", 0, "accuracy", 0, "knowledge", 0);

    private Users() {
    }

    public static JsonObject byId(Store s, String userId) {
        return s.find("users", "userId", userId);
    }

    /** The user of an unexpired token, or null. */
    public static JsonObject byToken(Store s, String token) {
        JsonObject t = s.find("tokens", "token", token);
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) return null;
        return byId(s, J.s(t, "userId"));
    }

    /** Logs the user in: a new token, lastTime/lastIp; returns the UserInfo bean. */
    public static JsonObject login(Store s, JsonObject user, Req q) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + TOKEN_LIFE;
        JsonObject t = J.obj("token", token, "userId", J.s(user, "userId"), "expires", expires);
        s.table("tokens").add(t);
        user.addProperty("failCount", 0);
        user.addProperty("lastTime", Store.now());
        user.addProperty("lastIp", q.ip);
        String expiresText = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(expires));
        return J.obj("userId", J.i(user, "userId"), "token", token, "tokenExpires", expiresText, "failCount", 0);
    }

    public static String levelName(Store s, String level) {
        JsonObject l = s.find("levels", "level", level);
        return l == null ? "" : J.s(l, "name");
    }

    public static boolean follows(Store s, String followerId, String followingId) {
        return !followerId.isEmpty() && s.find("follows", o -> J.s(o, "followerId").equals(followerId)
                && J.s(o, "followingId").equals(followingId)) != null;
    }

    /** The UserMessage bean of user as seen by viewerId ("" = anonymous). */
    public static JsonObject message(Store s, JsonObject u, String viewerId) {
        JsonObject m = J.pick(u, "userId", "nickname", "sex", "intro", "mobile", "level", "jobId", "areaId",
                "groupId", "isLock", "business", "createBusiness", "createClient", "createIp", "createTime",
                "lastIp", "lastTime");
        String id = J.s(u, "userId");
        if (!id.equals(viewerId)) {
            for (String k : new String[]{"mobile", "createIp", "lastIp"}) m.addProperty(k, "");
        }
        if (J.s(u, "sex").isEmpty()) m.addProperty("sex", "0");
        m.addProperty("avatar", s.url(J.s(u, "avatar")));
        m.addProperty("levelName", levelName(s, J.s(u, "level")));
        JsonObject job = s.find("jobs", "jobId", J.s(u, "jobId"));
        m.addProperty("jobName", job == null ? "" : J.s(job, "name"));
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        for (JsonObject a = s.find("areas", "areaId", J.s(u, "areaId")); a != null;
             a = s.find("areas", "areaId", J.s(a, "parentId"))) {
            ids.add(0, J.s(a, "areaId"));
            names.add(0, J.s(a, "name"));
        }
        m.addProperty("areaFullId", String.join(",", ids));
        m.addProperty("areaName", String.join(" ", names));
        List<String> sources = new ArrayList<>();
        for (JsonObject b : s.where("thirdAccounts", "userId", id)) sources.add(J.s(b, "source"));
        m.addProperty("binding", String.join(",", sources));
        m.addProperty("follower", s.where("follows", "followingId", id).size());
        m.addProperty("following", s.where("follows", "followerId", id).size());
        m.addProperty("isFllow", follows(s, viewerId, id) ? 1 : 0);
        return m;
    }

    /**
     * Adds an item to userId's activity feed (user/track). objectData: {title, intro, thumb, avatar,
     * nickname, jobName} as the feed shows it; sourceData: {type, title} (may be null → {}).
     */
    public static void track(Store s, String userId, String type, String objectId, JsonObject objectData,
                             JsonObject sourceData) {
        s.insert("tracks", "trackId", J.obj("userId", userId, "type", type, "objectId", objectId,
                "objectData", objectData == null ? new JsonObject() : objectData,
                "sourceData", sourceData == null ? new JsonObject() : sourceData));
    }

    /** Sends userId a notification (type text | follower | question; typeId e.g. the questionId). */
    public static JsonObject notify(Store s, String userId, String type, String typeId, String title, String content) {
        return s.insert("notifications", "notificationId", J.obj("userId", userId, "type", type, "typeId", typeId,
                "title", title, "content", content, "isRead", 0));
    }
}
