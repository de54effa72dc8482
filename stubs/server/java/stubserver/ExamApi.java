package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The question bank: subjects, the home statistics, quick and chapter practice, mock and real
 * papers (with saved progress), grading of submitted answers, reports and answer analysis, and the
 * share pages question/show?id=EQID, report/practice?id=EURID and report/exam?id=EURID.
 *
 * Seed table papers: etId, subjectId, kind ("0" mock, "1" real), name, title, description,
 * limitedTime (minutes), parts [{name, description, questions [{eqId, score}]}]. Runtime tables:
 * examRecords (eurId, userId, type "1"–"5", objectId, title, startTime, endTime, usedTime, questNum,
 * answerNum, rightNum, score, currentScore, answers [{eqId, answer, status, score, got, part}]),
 * paperProgress (userId, etId, answer {eqId: answer}, index, usedTime, startTime, type,
 * finishedDegree). See {@link Questions} for the questions and the answer log.
 */
public class ExamApi implements Api {
    static final int QUICK_SIZE = 10;

    @Override
    public void register(Routes r) {
        Users.examInfo = Questions::examInfo;
        r.api("other/get-subject-list", q -> subjects(q.store));
        r.api("exam/choice-subject", q -> {
            JsonObject u = q.user();
            JsonObject sub = q.store.find("subjects", "subjectId", q.p("subjectId"));
            if (sub == null) throw new Fail("科目不存在");
            u.addProperty("choiceSubjectId", J.s(sub, "subjectId"));
            u.addProperty("choiceSubjectName", J.s(sub, "name"));
            return Api.ok();
        });
        r.api("exam/index", this::home);
        r.api("exam/quick-practice", this::quick);
        r.api("exam/knowledge-list", q -> {
            JsonObject u = q.user();
            Set<String> scope = Questions.subjectScope(q.store, chosen(q.store, u));
            return J.obj("list", chapters(q.store, J.s(u, "userId"), scope, "0"));
        });
        r.api("exam/knowledge-practice", this::chapterPractice);
        r.api("exam/commit-answer", this::commit);
        r.api("exam/quit-commit", this::quit);
        r.api("exam/testpaper-list", this::paperList);
        r.api("exam/testpaper-practice", this::paperPractice);
        r.api("exam/report", this::report);
        r.api("exam/practice-question-content", q -> {
            JsonObject rec = record(q);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : J.rows(rec, "answers")) {
                if (q.p("type").equals("error") && J.s(a, "status").equals("1")) continue;
                out.add(Questions.answered(q.store, Questions.question(q.store, J.s(a, "eqId")), J.s(q.user(), "userId"),
                        J.s(a, "answer"), J.s(a, "status")));
            }
            return Api.list(out, out.size());
        });
        r.api("exam/testpaper-question-content", this::paperAnalysis);
        r.page("question/show", q -> questionPage(q.store, Questions.question(q.store, q.p("id"))));
        r.page("report/practice", q -> reportPage(q.store, q.p("id")));
        r.page("report/exam", q -> reportPage(q.store, q.p("id")));
    }

    // ---- subjects and home ----

    private JsonObject subjects(Store s) {
        JsonArray list = new JsonArray();
        for (JsonObject top : sortedSubjects(s, "0")) {
            JsonObject b = subject(top);
            JsonArray child = new JsonArray();
            for (JsonObject c : sortedSubjects(s, J.s(top, "subjectId"))) {
                JsonObject cb = subject(c);
                cb.add("child", new JsonArray());
                child.add(cb);
            }
            b.add("child", child);
            list.add(b);
        }
        return J.obj("list", list);
    }

    private static List<JsonObject> sortedSubjects(Store s, String parentId) {
        List<JsonObject> out = s.where("subjects", "parentId", parentId);
        out.sort((a, b) -> J.i(a, "sort") - J.i(b, "sort"));
        return out;
    }

    private static JsonObject subject(JsonObject row) {
        JsonObject b = J.pick(row, "subjectId", "name", "mark", "parentId", "depth", "sort");
        b.addProperty("id", J.s(row, "subjectId"));
        return b;
    }

    /** The user's chosen subject id, or a Fail asking to choose one. */
    static String chosen(Store s, JsonObject u) {
        String id = J.s(u, "choiceSubjectId");
        if (s.find("subjects", "subjectId", id) == null) throw new Fail("请先选择科目");
        return id;
    }

    private Object home(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        JsonObject sub = q.store.find("subjects", "subjectId", J.s(u, "choiceSubjectId"));
        if (sub == null) {
            return J.obj("choiceSubjectId", "0", "subjectName", "", "weekDoneQuestNum", "0", "weekRightQuestNum", "0",
                    "precision", 0, "masterKnowlNum", "0", "knowlNum", 0);
        }
        Set<String> scope = Questions.subjectScope(q.store, J.s(sub, "subjectId"));
        int done = 0, right = 0;
        for (JsonObject a : Questions.thisWeek(q.store, userId)) {
            JsonObject qu = q.store.find("questions", "eqId", J.s(a, "eqId"));
            if (qu == null || !scope.contains(J.s(qu, "subjectId"))) continue;
            done++;
            if (J.s(a, "status").equals("1")) right++;
        }
        List<JsonObject> leaves = Questions.leaves(q.store, scope);
        int mastered = Questions.mastered(q.store, Questions.lastStatus(q.store, userId), leaves);
        return J.obj("choiceSubjectId", J.s(sub, "subjectId"), "subjectName", J.s(sub, "name"),
                "weekDoneQuestNum", String.valueOf(done), "weekRightQuestNum", String.valueOf(right),
                "precision", done == 0 ? 0 : (double) right / done, "masterKnowlNum", String.valueOf(mastered),
                "knowlNum", leaves.size());
    }

    private static JsonObject quickBean(Store s, List<JsonObject> questions, String userId) {
        JsonArray list = new JsonArray(), ids = new JsonArray();
        for (JsonObject qu : questions) {
            list.add(Questions.bean(s, qu, userId));
            ids.add(J.s(qu, "eqId"));
        }
        return J.obj("questionList", list, "questionId", ids);
    }

    /** Questions of the chosen subject: never answered first (in bank order), then the longest unseen. */
    private Object quick(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        Set<String> scope = Questions.subjectScope(q.store, chosen(q.store, u));
        Map<String, Long> lastSeen = new HashMap<>();
        for (JsonObject a : q.store.where("answerLog", "userId", userId)) lastSeen.put(J.s(a, "eqId"), a.get("time").getAsLong());
        List<JsonObject> pool = q.store.where("questions", qu -> scope.contains(J.s(qu, "subjectId")));
        pool.sort((a, b) -> Long.compare(lastSeen.getOrDefault(J.s(a, "eqId"), 0L), lastSeen.getOrDefault(J.s(b, "eqId"), 0L)));
        if (pool.isEmpty()) throw new Fail("该科目下暂无试题");
        return quickBean(q.store, pool.subList(0, Math.min(QUICK_SIZE, pool.size())), userId);
    }

    // ---- chapters ----

    private JsonArray chapters(Store s, String userId, Set<String> scope, String parentId) {
        Map<String, String> last = Questions.lastStatus(s, userId);
        JsonArray out = new JsonArray();
        for (JsonObject k : Questions.knowledgeChildren(s, scope, parentId)) {
            List<JsonObject> qs = Questions.tagged(s, Questions.subtree(s, J.s(k, "knowlId")));
            int done = 0, right = 0, errors = 0;
            for (JsonObject qu : qs) {
                String st = last.get(J.s(qu, "eqId"));
                if (st != null) done++;
                if ("1".equals(st)) right++;
                if (Questions.errorEntry(s, userId, J.s(qu, "eqId")) != null) errors++;
            }
            JsonObject b = J.obj("knowlId", J.s(k, "knowlId"), "name", J.s(k, "name"), "questionNum", String.valueOf(qs.size()),
                    "doneQuestNum", String.valueOf(done), "rightQuestNum", String.valueOf(right),
                    "unfinishedQuestNum", String.valueOf(qs.size() - done), "errorQuestNum", String.valueOf(errors),
                    "masterDegree", qs.isEmpty() ? 0 : Math.round(right * 50f / qs.size()) / 10f, "level", J.i(k, "level"));
            b.add("child", chapters(s, userId, scope, J.s(k, "knowlId")));
            out.add(b);
        }
        return out;
    }

    private Object chapterPractice(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        if (q.store.find("knowledge", "knowlId", q.p("knowledgeId")) == null) throw new Fail("知识点不存在");
        Map<String, String> last = Questions.lastStatus(q.store, userId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject qu : Questions.tagged(q.store, Questions.subtree(q.store, q.p("knowledgeId")))) {
            String eqId = J.s(qu, "eqId");
            boolean keep;
            switch (q.p("type")) {
                case "unfinished": keep = !last.containsKey(eqId); break;
                case "error": keep = Questions.errorEntry(q.store, userId, eqId) != null; break;
                case "finished": keep = last.containsKey(eqId); break;
                default: throw new Fail("练习类型错误");
            }
            if (keep) out.add(qu);
        }
        return quickBean(q.store, out, userId);
    }

    // ---- papers ----

    static JsonObject paper(Store s, String etId) {
        JsonObject p = s.find("papers", "etId", etId);
        if (p == null) throw new Fail("试卷不存在");
        return p;
    }

    private static JsonObject progress(Store s, String userId, String etId) {
        return s.find("paperProgress", o -> J.s(o, "userId").equals(userId) && J.s(o, "etId").equals(etId));
    }

    private static int questionCount(JsonObject paper) {
        int n = 0;
        for (JsonObject part : J.rows(paper, "parts")) n += J.rows(part, "questions").size();
        return n;
    }

    private static int totalScore(JsonObject paper) {
        int n = 0;
        for (JsonObject part : J.rows(paper, "parts")) for (JsonObject pq : J.rows(part, "questions")) n += J.i(pq, "score");
        return n;
    }

    private static List<JsonObject> records(Store s, String userId, String etId) {
        return s.where("examRecords", o -> J.s(o, "userId").equals(userId) && J.s(o, "objectId").equals(etId)
                && (J.s(o, "type").equals("4") || J.s(o, "type").equals("5")));
    }

    private Object paperList(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        Set<String> scope = Questions.subjectScope(q.store, chosen(q.store, u));
        Map<Integer, JsonArray> groups = new LinkedHashMap<>();
        groups.put(1, new JsonArray());
        groups.put(0, new JsonArray());
        groups.put(2, new JsonArray());
        for (JsonObject p : q.store.where("papers", p -> J.s(p, "kind").equals(q.p("type")) && scope.contains(J.s(p, "subjectId")))) {
            String etId = J.s(p, "etId");
            JsonObject prog = progress(q.store, userId, etId);
            List<JsonObject> recs = records(q.store, userId, etId);
            JsonObject latest = recs.isEmpty() ? null : recs.get(recs.size() - 1);
            int status = prog != null ? 1 : latest != null ? 2 : 0;
            groups.get(status).add(J.obj("etId", etId, "name", J.s(p, "name"), "status", status, "practiceNum", recs.size(),
                    "lastScore", latest == null ? "" : J.s(latest, "currentScore"),
                    "useTime", prog != null ? J.s(prog, "usedTime") : latest == null ? "" : J.s(latest, "usedTime"),
                    "finishedDegree", prog == null ? 0 : J.d(prog, "finishedDegree"),
                    "questNum", String.valueOf(questionCount(p)), "score", String.valueOf(totalScore(p)),
                    "limitedTime", J.s(p, "limitedTime")));
        }
        String[] names = {"未开始", "进行中", "已完成"};
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> g : groups.entrySet()) {
            if (g.getValue().size() > 0) list.add(J.obj("name", names[g.getKey()], "tpList", g.getValue()));
        }
        return J.obj("list", list);
    }

    /** The ExamClassifyBean of a paper; answers (eqId → {answer, status}) fill in a record's answers. */
    private static JsonObject examBean(Store s, JsonObject paper, String userId, Map<String, JsonObject> answers, boolean errorsOnly) {
        JsonObject b = J.obj("etId", J.s(paper, "etId"), "title", J.s(paper, "title").isEmpty() ? J.s(paper, "name") : J.s(paper, "title"),
                "description", J.s(paper, "description"), "countQuestionNum", String.valueOf(questionCount(paper)),
                "usedTime", "0", "index", "0", "answer", new JsonObject());
        JsonArray parts = new JsonArray();
        int seq = 0;
        for (JsonObject part : J.rows(paper, "parts")) {
            JsonArray list = new JsonArray();
            for (JsonObject pq : J.rows(part, "questions")) {
                seq++;
                JsonObject qu = Questions.question(s, J.s(pq, "eqId"));
                JsonObject a = answers == null ? null : answers.get(J.s(qu, "eqId"));
                if (errorsOnly && a != null && J.s(a, "status").equals("1")) continue;
                JsonObject qb = a == null ? Questions.bean(s, qu, userId)
                        : Questions.answered(s, qu, userId, J.s(a, "answer"), J.s(a, "status"));
                qb.addProperty("seq", String.valueOf(seq));
                qb.addProperty("score", J.s(pq, "score"));
                list.add(qb);
            }
            if (list.size() > 0) parts.add(J.obj("name", J.s(part, "name"), "description", J.s(part, "description"), "questionList", list));
        }
        b.add("partList", parts);
        return b;
    }

    private Object paperPractice(Req q) {
        String userId = J.s(q.user(), "userId");
        JsonObject paper = paper(q.store, q.p("etId"));
        JsonObject prog = progress(q.store, userId, J.s(paper, "etId"));
        Map<String, JsonObject> saved = null;
        if (prog != null) {
            // the saved answers show as given (choiceAnswer), not yet marked
            saved = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : prog.getAsJsonObject("answer").entrySet()) {
                saved.put(e.getKey(), J.obj("answer", e.getValue().getAsString(), "status", "0"));
            }
        }
        JsonObject b = examBean(q.store, paper, userId, saved, false);
        if (prog != null) {
            b.add("answer", prog.get("answer").deepCopy());
            b.addProperty("index", J.s(prog, "index"));
            b.addProperty("usedTime", J.s(prog, "usedTime"));
        }
        return b;
    }

    private static JsonObject answerMap(String json) {
        try {
            JsonElement e = JsonParser.parseString(json.isEmpty() ? "{}" : json);
            if (!e.isJsonObject()) throw new Fail("答题数据格式错误");
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.addProperty(x.getKey(), x.getValue().isJsonPrimitive() ? x.getValue().getAsString() : "");
            }
            return out;
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail("答题数据格式错误");
        }
    }

    private Object quit(Req q) {
        String userId = J.s(q.user(), "userId");
        JsonObject paper = paper(q.store, q.p("etId"));
        JsonObject answers = answerMap(q.p("answer"));
        int total = questionCount(paper), done = 0;
        for (JsonObject part : J.rows(paper, "parts")) {
            for (JsonObject pq : J.rows(part, "questions")) if (!J.s(answers, J.s(pq, "eqId")).trim().isEmpty()) done++;
        }
        JsonObject prog = progress(q.store, userId, J.s(paper, "etId"));
        if (prog == null) prog = q.store.insert("paperProgress", null, J.obj("userId", userId, "etId", J.s(paper, "etId")));
        prog.add("answer", answers);
        prog.addProperty("index", String.valueOf(Math.max(0, Req.num(q.p("index"), 0))));
        prog.addProperty("usedTime", q.p("usedTime").isEmpty() ? "0" : q.p("usedTime"));
        prog.addProperty("startTime", q.p("startTime"));
        prog.addProperty("type", q.p("type"));
        prog.addProperty("finishedDegree", total == 0 ? 0 : (double) done / total);
        return Api.ok();
    }

    // ---- answers, records, reports ----

    private Object commit(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        String type = q.p("type");
        if (!type.matches("[1-5]")) throw new Fail("练习类型错误");
        JsonObject given = answerMap(q.p("doData"));
        List<JsonObject> items = new ArrayList<>();
        String title;
        if (type.equals("4") || type.equals("5")) {
            JsonObject paper = paper(q.store, q.p("objectId"));
            title = J.s(paper, "name");
            List<JsonObject> parts = J.rows(paper, "parts");
            for (int i = 0; i < parts.size(); i++) {
                for (JsonObject pq : J.rows(parts.get(i), "questions")) {
                    items.add(J.obj("eqId", J.s(pq, "eqId"), "score", J.i(pq, "score"), "part", i));
                }
            }
        } else {
            for (String eqId : given.keySet()) Questions.question(q.store, eqId);
            for (JsonObject qu : q.store.where("questions", qu -> given.has(J.s(qu, "eqId")))) {
                items.add(J.obj("eqId", J.s(qu, "eqId"), "score", 1, "part", 0));
            }
            if (type.equals("1")) {
                title = "快速练习";
            } else {
                JsonObject k = q.store.find("knowledge", "knowlId", q.p("objectId"));
                title = "章节练习" + (k == null ? "" : "·" + J.s(k, "name"));
            }
        }
        if (items.isEmpty()) throw new Fail("没有可提交的试题");
        int answered = 0, right = 0, score = 0, got = 0;
        JsonArray answers = new JsonArray();
        for (JsonObject it : items) {
            String answer = J.s(given, J.s(it, "eqId")).trim();
            String status = Questions.answer(q.store, userId, Questions.question(q.store, J.s(it, "eqId")), answer);
            if (!status.equals("0")) answered++;
            score += J.i(it, "score");
            if (status.equals("1")) {
                right++;
                got += J.i(it, "score");
            }
            it.addProperty("answer", answer);
            it.addProperty("status", status);
            it.addProperty("got", status.equals("1") ? J.i(it, "score") : 0);
            answers.add(it);
        }
        JsonObject rec = q.store.insert("examRecords", "eurId", J.obj("userId", userId, "type", type, "objectId", q.p("objectId"),
                "title", title, "startTime", q.p("startTime"), "endTime", Store.now(),
                "usedTime", q.p("usedTime").isEmpty() ? "0" : q.p("usedTime"), "questNum", items.size(), "answerNum", answered,
                "rightNum", right, "score", score, "currentScore", got, "answers", answers));
        if (type.equals("4") || type.equals("5")) {
            q.store.remove("paperProgress", o -> J.s(o, "userId").equals(userId) && J.s(o, "etId").equals(q.p("objectId")));
        }
        String intro = type.equals("4") || type.equals("5") ? "得分 " + got + "/" + score
                : "正确率 " + right * 100 / items.size() + "%";
        Users.track(q.store, userId, "doExam", J.s(rec, "eurId"), J.obj("title", title, "intro", intro), null);
        return J.obj("eurId", J.s(rec, "eurId"));
    }

    private static JsonObject record(Req q) {
        q.user();
        JsonObject rec = q.store.find("examRecords", "eurId", q.p("eurId"));
        if (rec == null) throw new Fail("答题记录不存在");
        return rec;
    }

    /** The ReportBean of a record. */
    static JsonObject reportBean(Store s, JsonObject rec) {
        int questNum = J.i(rec, "questNum"), rightNum = J.i(rec, "rightNum");
        JsonObject b = J.pick(rec, "eurId", "endTime", "usedTime", "type");
        b.addProperty("score", J.s(rec, "score"));
        b.addProperty("currentScore", J.s(rec, "currentScore"));
        b.addProperty("questNum", J.s(rec, "questNum"));
        b.addProperty("answerNum", J.s(rec, "answerNum"));
        b.addProperty("rightNum", J.s(rec, "rightNum"));
        b.addProperty("precision", questNum == 0 ? 0 : (float) rightNum / questNum);
        b.addProperty("progress", questNum == 0 ? 0 : (float) J.i(rec, "answerNum") / questNum);
        String type = J.s(rec, "type");
        String rank = "", high = "", avg = "";
        if (type.equals("4") || type.equals("5")) {
            int mine = J.i(rec, "currentScore"), better = 0, max = 0, sum = 0;
            List<JsonObject> all = s.where("examRecords", o -> J.s(o, "objectId").equals(J.s(rec, "objectId"))
                    && J.s(o, "type").equals(type));
            for (JsonObject o : all) {
                int sc = J.i(o, "currentScore");
                if (sc > mine) better++;
                max = Math.max(max, sc);
                sum += sc;
            }
            rank = String.valueOf(better + 1);
            high = String.valueOf(max);
            avg = String.valueOf(Math.round((float) sum / all.size()));
        }
        b.addProperty("rank", rank);
        b.addProperty("highScore", high);
        b.addProperty("avgScore", avg);
        Map<String, int[]> byKnowledge = new LinkedHashMap<>();
        for (JsonObject a : J.rows(rec, "answers")) {
            JsonObject qu = s.find("questions", "eqId", J.s(a, "eqId"));
            if (qu == null) continue;
            for (String k : J.strings(qu, "knowledge")) {
                int[] n = byKnowledge.computeIfAbsent(k, x -> new int[2]);
                n[0]++;
                if (J.s(a, "status").equals("1")) n[1]++;
            }
        }
        JsonArray knowledge = new JsonArray();
        for (Map.Entry<String, int[]> e : byKnowledge.entrySet()) {
            JsonObject k = s.find("knowledge", "knowlId", e.getKey());
            if (k == null) continue;
            knowledge.add(J.obj("name", J.s(k, "name"), "questionNum", e.getValue()[0],
                    "precision", (float) e.getValue()[1] / e.getValue()[0]));
        }
        b.add("knowledge", knowledge);
        return b;
    }

    private Object report(Req q) {
        return reportBean(q.store, record(q));
    }

    private Object paperAnalysis(Req q) {
        JsonObject rec = record(q);
        if (!J.s(rec, "type").equals("4") && !J.s(rec, "type").equals("5")) throw new Fail("该记录不是试卷");
        Map<String, JsonObject> answers = new HashMap<>();
        for (JsonObject a : J.rows(rec, "answers")) answers.put(J.s(a, "eqId"), a);
        JsonObject b = examBean(q.store, paper(q.store, J.s(rec, "objectId")), J.s(q.user(), "userId"), answers,
                q.p("type").equals("error"));
        b.addProperty("usedTime", J.s(rec, "usedTime"));
        return b;
    }

    // ---- share pages ----

    private String questionPage(Store s, JsonObject qu) {
        JsonObject b = Questions.bean(s, qu, "");
        StringBuilder h = new StringBuilder();
        h.append("<div class=\"meta\">").append(H5.esc(J.s(b, "typeName"))).append("</div>");
        if (!J.s(qu, "mainQuestion").isEmpty()) h.append("<div>").append(J.s(qu, "mainQuestion")).append("</div>");
        h.append("<div>").append(J.s(qu, "question")).append("</div>");
        List<String> options = J.strings(qu, "options");
        for (int i = 0; i < options.size(); i++) {
            h.append("<p>").append(Questions.LETTERS.charAt(i)).append(". ").append(H5.esc(options.get(i))).append("</p>");
        }
        StringBuilder right = new StringBuilder();
        for (Integer i : Questions.choices(J.s(qu, "answer"))) right.append(Questions.LETTERS.charAt(i));
        h.append("<p>正确答案：").append(right).append("</p>");
        h.append("<div class=\"meta\">共").append(J.s(b, "answerNum")).append("人作答，正确率").append(J.i(b, "precision"))
                .append("%</div>");
        if (!J.s(qu, "analysis").isEmpty()) h.append("<h1>解析</h1><div>").append(J.s(qu, "analysis")).append("</div>");
        h.append("<p>打开示例学堂App，做更多练习。</p>");
        return H5.page("示例学堂 · 试题", h.toString());
    }

    private String reportPage(Store s, String eurId) {
        JsonObject rec = s.find("examRecords", "eurId", eurId);
        if (rec == null) throw new Fail("答题记录不存在");
        JsonObject b = reportBean(s, rec);
        JsonObject u = Users.byId(s, J.s(rec, "userId"));
        StringBuilder h = new StringBuilder();
        h.append("<h1>").append(H5.esc(J.s(rec, "title"))).append("</h1>");
        h.append("<div class=\"meta\">").append(H5.esc(u == null ? "" : J.s(u, "nickname"))).append(" · ")
                .append(H5.esc(J.s(rec, "endTime"))).append("</div>");
        String type = J.s(rec, "type");
        if (type.equals("4") || type.equals("5")) {
            h.append("<p>得分：").append(J.s(b, "currentScore")).append(" / ").append(J.s(b, "score"))
                    .append("，排名第").append(J.s(b, "rank")).append("，最高分").append(J.s(b, "highScore"))
                    .append("，平均分").append(J.s(b, "avgScore")).append("</p>");
        }
        h.append("<p>共").append(J.s(b, "questNum")).append("题，答对").append(J.s(b, "rightNum")).append("题，正确率")
                .append((int) (J.d(b, "precision") * 100)).append("%</p>");
        for (JsonObject k : J.rows(b, "knowledge")) {
            h.append(H5.item(H5.esc(J.s(k, "name")), J.s(k, "questionNum") + "道", "正确率 " + (int) (J.d(k, "precision") * 100) + "%"));
        }
        h.append("<p>打开示例学堂App，一起来练习。</p>");
        return H5.page("示例学堂 · 答题报告", h.toString());
    }
}
