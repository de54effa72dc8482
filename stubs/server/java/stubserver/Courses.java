package stubserver;

import com.google.gson.JsonObject;

/**
 * Course rows as several domains show them (home, search, user pages, my courses). CourseApi
 * owns the course data and may extend this.
 *
 * Table courses (seed): courseId, stageId, title, thumb, type ("1" recorded, "2" live, "3"/"4"
 * public), typeName, price, favorablePrice ("0.00"-style), liveStatus, digest, shareDigest,
 * saleStatus, hasBook, recommendSort, createTime. Table enrolments: userId, courseId, createTime,
 * lastChapterId, progress (0–100).
 */
public final class Courses {
    private Courses() {
    }

    /** The CourseBean of a course row; progress is userId's (0 when "" or not enrolled). */
    public static JsonObject bean(Store s, JsonObject c, String userId) {
        JsonObject b = J.pick(c, "courseId", "title", "type", "typeName", "price", "favorablePrice", "liveStatus");
        String id = J.s(c, "courseId");
        if (J.s(b, "typeName").isEmpty()) b.addProperty("typeName", typeName(J.s(c, "type")));
        if (J.s(b, "price").isEmpty()) b.addProperty("price", "0.00");
        if (J.s(b, "favorablePrice").isEmpty()) b.addProperty("favorablePrice", "0.00");
        b.addProperty("thumb", s.url(J.s(c, "thumb")));
        b.addProperty("userNum", s.where("enrolments", "courseId", id).size());
        JsonObject e = userId.isEmpty() ? null
                : s.find("enrolments", o -> J.s(o, "userId").equals(userId) && J.s(o, "courseId").equals(id));
        b.addProperty("progress", e == null ? 0 : J.i(e, "progress"));
        return b;
    }

    static String typeName(String type) {
        switch (type) {
            case "1": return "录播";
            case "2": return "直播";
            case "3":
            case "4": return "公开课";
            default: return "";
        }
    }
}
