package stubserver;

import com.google.gson.JsonObject;

/**
 * Private messages and notifications. Seed "notices" (title, content) are system notices: every
 * user gets each one as a notification of type "text".
 */
public class MessageApi implements Api {
    @Override
    public void seeded(Store s) {
        for (JsonObject u : s.all("users")) deliverNotices(s, J.s(u, "userId"));
    }

    @Override
    public void register(Routes r) {
    }

    static void deliverNotices(Store s, String userId) {
        for (JsonObject n : s.all("notices")) {
            Users.notify(s, userId, "text", "", J.s(n, "title"), J.s(n, "content"))
                    .addProperty("createTime", J.s(n, "createTime"));
        }
    }
}
