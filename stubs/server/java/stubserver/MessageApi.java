package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Private messages, notifications and unread counters. Seed "notices" (title, content,
 * createTime) are system notices: every user gets each one as a notification of type "text".
 * Table messages: messageId, fromId, toId, content, createTime, isRead, hiddenFor (user ids).
 * Table notifications: notificationId, userId, type, typeId, title, content, createTime, isRead.
 */
public class MessageApi implements Api {
    @Override
    public void seeded(Store s) {
        for (JsonObject u : s.all("users")) deliverNotices(s, J.s(u, "userId"));
    }

    @Override
    public void register(Routes r) {
        r.api("user/get-unread-num", q -> {
            JsonObject u = q.user();
            String id = J.s(u, "userId");
            int messages = 0;
            for (JsonObject m : visible(q.store, id)) if (J.s(m, "toId").equals(id) && J.i(m, "isRead") == 0) messages++;
            int notes = q.store.where("notifications", o -> J.s(o, "userId").equals(id) && J.i(o, "isRead") == 0).size();
            return J.obj("follower", J.i(u, "unreadFollower"), "message", messages, "notification", notes);
        });
        r.api("message/get-notification-list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : SocialApi.newestFirst(q.store.where("notifications", "userId", J.s(q.user(), "userId")))) {
                JsonObject b = J.pick(n, "notificationId", "type", "typeId", "title", "content", "createTime");
                b.addProperty("isRead", J.i(n, "isRead"));
                out.add(b);
            }
            return Api.page(q, out);
        });
        r.api("message/set-notification-read", q -> {
            String id = J.s(q.user(), "userId"), nid = q.p("notificationId");
            for (JsonObject n : q.store.where("notifications", "userId", id)) {
                if (nid.isEmpty() || J.s(n, "notificationId").equals(nid)) n.addProperty("isRead", 1);
            }
            return Api.ok();
        });
        r.api("message/get-msg-list", q -> {
            String id = J.s(q.user(), "userId");
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject m : SocialApi.newestFirst(visible(q.store, id))) {
                String other = J.s(m, "fromId").equals(id) ? J.s(m, "toId") : J.s(m, "fromId");
                JsonObject row = rows.get(other);
                if (row == null) {
                    JsonObject u = Users.byId(q.store, other);
                    if (u == null) continue;
                    row = J.obj("userInfo", Users.message(q.store, u, id), "content", J.s(m, "content"),
                            "createTime", J.s(m, "createTime"), "unread", 0);
                    rows.put(other, row);
                }
                if (J.s(m, "toId").equals(id) && J.i(m, "isRead") == 0) row.addProperty("unread", J.i(row, "unread") + 1);
            }
            List<JsonObject> list = new ArrayList<>(rows.values());
            return J.obj("page", 1, "pageSize", list.size(), "list", list);
        });
        r.api("message/send-msg", q -> {
            String id = J.s(q.user(), "userId"), to = q.p("toId"), content = q.p("content").trim();
            if (Users.byId(q.store, to) == null) throw new Fail("用户不存在");
            if (to.equals(id)) throw new Fail("不能给自己发私信");
            if (content.isEmpty()) throw new Fail("请输入私信内容");
            q.store.insert("messages", "messageId", J.obj("fromId", id, "toId", to, "content", content,
                    "isRead", 0, "hiddenFor", new JsonArray()));
            return Api.ok();
        });
        r.api("message/delete-msg", q -> {
            String id = J.s(q.user(), "userId"), other = q.p("userId");
            for (JsonObject m : between(q.store, id, other)) {
                if (!hidden(m).contains(new JsonPrimitive(id))) hidden(m).add(id);
            }
            return Api.ok();
        });
        r.api("message/get-msg-chat", q -> {
            String id = J.s(q.user(), "userId"), other = q.p("userId");
            if (Users.byId(q.store, other) == null) throw new Fail("用户不存在");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : between(q.store, id, other)) {
                if (!hidden(m).contains(new JsonPrimitive(id))) all.add(m);
            }
            List<JsonObject> page = q.page(SocialApi.newestFirst(all));
            Collections.reverse(page);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page) {
                JsonObject from = Users.byId(q.store, J.s(m, "fromId"));
                out.add(J.obj("fromId", J.s(m, "fromId"), "fromAvatar", q.store.url(J.s(from, "avatar")),
                        "content", J.s(m, "content"), "createTime", J.s(m, "createTime")));
            }
            for (JsonObject m : all) if (J.s(m, "toId").equals(id)) m.addProperty("isRead", 1);
            return Api.list(out, all.size());
        });
    }

    static void deliverNotices(Store s, String userId) {
        for (JsonObject n : s.all("notices")) {
            Users.notify(s, userId, "text", "", J.s(n, "title"), J.s(n, "content"))
                    .addProperty("createTime", J.s(n, "createTime"));
        }
    }

    /** The user's messages (sent or received) that the user has not deleted. */
    private static List<JsonObject> visible(Store s, String id) {
        JsonElement me = new JsonPrimitive(id);
        return s.where("messages", m -> (J.s(m, "fromId").equals(id) || J.s(m, "toId").equals(id))
                && !hidden(m).contains(me));
    }

    private static List<JsonObject> between(Store s, String a, String b) {
        return s.where("messages", m -> J.s(m, "fromId").equals(a) && J.s(m, "toId").equals(b)
                || J.s(m, "fromId").equals(b) && J.s(m, "toId").equals(a));
    }

    private static JsonArray hidden(JsonObject m) {
        if (!m.has("hiddenFor")) m.add("hiddenFor", new JsonArray());
        return m.getAsJsonArray("hiddenFor");
    }
}
