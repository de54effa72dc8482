package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The question bank's data and what the exam and error-book domains compute from it: grading,
 * the answer log, the error book, per-user and per-question statistics, the QuestionBean.
 *
 * Seed tables: subjects (subjectId, parentId "0" = level 1, name, depth, sort, mark); knowledge
 * (knowlId, subjectId, parentId "0" = top, name, level 1–3, sort); questions (eqId, subjectId,
 * type "1" single / "2" multiple, typeName, question and mainQuestion (HTML), options [text],
 * answer (0-based option indexes, comma-joined: "2", "0,3"), analysis (HTML), knowledge [knowlId]).
 * Runtime tables: answerLog (userId, eqId, answer, status "1" right / "2" wrong, time epoch ms),
 * errorBook (userId, eqId, errorNum, lastAnswer, lastTime, time epoch ms).
 */
public final class Questions {
    static final String LETTERS = "ABCDEFGHIJKLMN";

    private Questions() {
    }

    static JsonObject question(Store s, String eqId) {
        JsonObject q = s.find("questions", "eqId", eqId);
        if (q == null) throw new Fail("试题不存在");
        return q;
    }

    /** The chosen option indexes, sorted and without repeats; null when the text is not a list of indexes. */
    static TreeSet<Integer> choices(String answer) {
        TreeSet<Integer> out = new TreeSet<>();
        for (String t : answer.split(",")) {
            if (t.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(t.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return out;
    }

    /** "0" unanswered, "1" right, "2" wrong (a multiple choice is right only with the exact set). */
    static String grade(JsonObject q, String answer) {
        if (answer == null || answer.trim().isEmpty()) return "0";
        TreeSet<Integer> given = choices(answer);
        return given != null && given.equals(choices(J.s(q, "answer"))) ? "1" : "2";
    }

    /** Grades one answer of the user, logs it, and files a wrong one in the error book. */
    static String answer(Store s, String userId, JsonObject q, String answer) {
        String status = grade(q, answer);
        if (status.equals("0")) return status;
        String eqId = J.s(q, "eqId");
        long now = System.currentTimeMillis();
        s.insert("answerLog", null, J.obj("userId", userId, "eqId", eqId, "answer", answer, "status", status, "time", now));
        if (status.equals("2")) {
            JsonObject e = errorEntry(s, userId, eqId);
            if (e == null) e = s.insert("errorBook", null, J.obj("userId", userId, "eqId", eqId, "errorNum", 0));
            e.addProperty("errorNum", J.i(e, "errorNum") + 1);
            e.addProperty("lastAnswer", answer);
            e.addProperty("lastTime", Store.now());
            e.addProperty("time", now);
        }
        return status;
    }

    static JsonObject errorEntry(Store s, String userId, String eqId) {
        return s.find("errorBook", o -> J.s(o, "userId").equals(userId) && J.s(o, "eqId").equals(eqId));
    }

    /** The user's error book, newest lastTime first. */
    static List<JsonObject> errorBook(Store s, String userId) {
        List<JsonObject> out = s.where("errorBook", "userId", userId);
        Collections.reverse(out);
        out.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return out;
    }

    // ---- trees ----

    /** The subject and its children. */
    static Set<String> subjectScope(Store s, String subjectId) {
        Set<String> ids = new HashSet<>();
        ids.add(subjectId);
        for (JsonObject c : s.where("subjects", "parentId", subjectId)) ids.add(J.s(c, "subjectId"));
        return ids;
    }

    static List<JsonObject> knowledgeChildren(Store s, Set<String> subjects, String parentId) {
        List<JsonObject> out = s.where("knowledge", k -> J.s(k, "parentId").equals(parentId)
                && (subjects == null || subjects.contains(J.s(k, "subjectId"))));
        out.sort((a, b) -> J.i(a, "sort") - J.i(b, "sort"));
        return out;
    }

    /** The knowledge point and all below it. */
    static Set<String> subtree(Store s, String knowlId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(knowlId);
        for (JsonObject c : knowledgeChildren(s, null, knowlId)) ids.addAll(subtree(s, J.s(c, "knowlId")));
        return ids;
    }

    static boolean tagged(JsonObject q, Set<String> knowlIds) {
        for (String k : J.strings(q, "knowledge")) if (knowlIds.contains(k)) return true;
        return false;
    }

    /** The questions tagged with any of the knowledge points, in table order. */
    static List<JsonObject> tagged(Store s, Set<String> knowlIds) {
        return s.where("questions", q -> tagged(q, knowlIds));
    }

    // ---- statistics ----

    /** eqId → the status of the user's latest answer ("1"/"2"); unanswered questions are absent. */
    static Map<String, String> lastStatus(Store s, String userId) {
        Map<String, String> out = new HashMap<>();
        for (JsonObject a : s.where("answerLog", "userId", userId)) out.put(J.s(a, "eqId"), J.s(a, "status"));
        return out;
    }

    /** The leaf knowledge points under the subjects (null = all). */
    static List<JsonObject> leaves(Store s, Set<String> subjects) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : s.all("knowledge")) {
            if ((subjects == null || subjects.contains(J.s(k, "subjectId"))) && s.find("knowledge", "parentId", J.s(k, "knowlId")) == null) {
                out.add(k);
            }
        }
        return out;
    }

    /** Mastered: at least 80% of the point's answered questions right at the latest answer, at least one answered. */
    static int mastered(Store s, Map<String, String> last, List<JsonObject> leaves) {
        int n = 0;
        for (JsonObject k : leaves) {
            int done = 0, right = 0;
            for (JsonObject q : tagged(s, Collections.singleton(J.s(k, "knowlId")))) {
                String st = last.get(J.s(q, "eqId"));
                if (st != null) done++;
                if ("1".equals(st)) right++;
            }
            if (done > 0 && right * 5 >= done * 4) n++;
        }
        return n;
    }

    /** The user's answers in the current calendar week (from Monday 00:00). */
    static List<JsonObject> thisWeek(Store s, String userId) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long from = c.getTimeInMillis();
        return s.where("answerLog", a -> J.s(a, "userId").equals(userId) && a.get("time").getAsLong() >= from);
    }

    /**
     * The mine page's ExamInfo of the user: answerNums = answers given, accuracy = percent right,
     * knowledge = mastered knowledge points over all subjects.
     */
    public static JsonObject examInfo(Store s, String userId) {
        List<JsonObject> log = s.where("answerLog", "userId", userId);
        int right = 0;
        for (JsonObject a : log) if (J.s(a, "status").equals("1")) right++;
        return J.obj("answerNums", log.size(), "accuracy", log.isEmpty() ? 0 : right * 100 / log.size(),
                "knowledge", mastered(s, lastStatus(s, userId), leaves(s, null)));
    }

    // ---- beans ----

    /**
     * The QuestionBean with the solution and everyone's statistics; isCollect for userId;
     * choiceAnswer "" and answerStatus "0" (callers fill in a record's answer).
     */
    static JsonObject bean(Store s, JsonObject q, String userId) {
        String eqId = J.s(q, "eqId");
        JsonObject b = J.pick(q, "eqId", "question", "mainQuestion", "type", "typeName", "analysis");
        if (J.s(b, "typeName").isEmpty()) b.addProperty("typeName", J.s(q, "type").equals("2") ? "多选题" : "单选题");
        b.add("options", q.has("options") ? q.get("options").deepCopy() : new JsonArray());
        b.addProperty("isCollect", CourseApi.collectOf(s, userId, "question", eqId) == null ? 0 : 1);
        b.addProperty("title", "");
        b.addProperty("seq", "");
        b.addProperty("score", "");
        TreeSet<Integer> right = choices(J.s(q, "answer"));
        JsonArray arr = new JsonArray();
        for (Integer i : right) arr.add(String.valueOf(i));
        b.add("answerArray", arr);
        b.addProperty("answerString", right.isEmpty() ? "" : String.valueOf(right.first()));
        JsonArray tags = new JsonArray();
        for (String k : J.strings(q, "knowledge")) {
            JsonObject kn = s.find("knowledge", "knowlId", k);
            if (kn != null) tags.add(J.obj("name", J.s(kn, "name")));
        }
        b.add("knowledge", tags);
        int answers = 0, rights = 0;
        int[] wrongPicks = new int[LETTERS.length()];
        for (JsonObject a : s.where("answerLog", "eqId", eqId)) {
            answers++;
            if (J.s(a, "status").equals("1")) {
                rights++;
                continue;
            }
            TreeSet<Integer> picked = choices(J.s(a, "answer"));
            if (picked != null) for (Integer i : picked) if (i >= 0 && i < wrongPicks.length && !right.contains(i)) wrongPicks[i]++;
        }
        int worst = -1;
        for (int i = 0; i < wrongPicks.length; i++) if (wrongPicks[i] > 0 && (worst < 0 || wrongPicks[i] > wrongPicks[worst])) worst = i;
        b.addProperty("answerNum", String.valueOf(answers));
        b.addProperty("rightNum", String.valueOf(rights));
        b.addProperty("precision", answers == 0 ? 0 : Math.round(rights * 100f / answers));
        b.addProperty("maxErrorOption", worst < 0 ? "无" : String.valueOf(LETTERS.charAt(worst)));
        b.addProperty("choiceAnswer", "");
        b.addProperty("answerStatus", "0");
        return b;
    }

    /** The bean with the user's answer shown: choiceAnswer and answerStatus. */
    static JsonObject answered(Store s, JsonObject q, String userId, String answer, String status) {
        JsonObject b = bean(s, q, userId);
        b.addProperty("choiceAnswer", answer == null ? "" : answer);
        b.addProperty("answerStatus", status);
        return b;
    }
}
