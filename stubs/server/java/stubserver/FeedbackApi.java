package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback ("在线留言"). Table feedback: feedbackId, userId, type (1 content, 2 product, 3 master,
 * 4 other), content, contact, images (paths from other/upload-image), createTime, reply, replyTime.
 */
public class FeedbackApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("other/send-feedback", q -> {
            JsonObject u = q.user();
            if (!q.p("type").matches("[1-4]")) throw new Fail("请选择反馈类型");
            if (q.p("content").trim().isEmpty()) throw new Fail("请输入反馈内容");
            List<String> images = new ArrayList<>();
            for (String k : new String[]{"imgPath1", "imgPath2", "imgPath3"}) if (!q.p(k).isEmpty()) images.add(q.p(k));
            q.store.insert("feedback", "feedbackId", J.obj("userId", J.s(u, "userId"), "type", q.p("type"),
                    "content", q.p("content").trim(), "contact", q.p("contact"), "images", images,
                    "reply", "", "replyTime", ""));
            return Api.ok();
        });
        r.api("other/get-feedback", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : SocialApi.newestFirst(q.store.where("feedback", "userId", J.s(q.user(), "userId")))) {
                out.add(J.pick(f, "type", "content", "createTime", "reply", "replyTime"));
            }
            return J.obj("list", out);
        });
    }
}
