package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The error book (newest, by knowledge point, redo) and the collected questions. The lists and
 * their detail views share one order (newest first), since the app opens a detail at a row's index.
 */
public class ErrorBookApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("exam/question-error", q -> Api.page(q, rows(q.store, errors(q, ""))));
        r.api("exam/knowledge-question-error", q -> Api.page(q, rows(q.store, errors(q, q.p("knowledgeId")))));
        r.api("exam/question-error-content", q -> {
            String userId = J.s(q.user(), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : errors(q, q.p("knowledgeId"))) {
                out.add(Questions.answered(q.store, Questions.question(q.store, J.s(e, "eqId")), userId, J.s(e, "lastAnswer"), "2"));
            }
            return Api.list(out, out.size());
        });
        r.api("exam/question-error-knowledge-list", q -> {
            String userId = J.s(q.user(), "userId");
            if (q.store.find("subjects", "subjectId", q.p("subjectId")) == null) throw new Fail("科目不存在");
            List<JsonObject> tree = knowledge(q.store, Questions.errorBook(q.store, userId),
                    Questions.subjectScope(q.store, q.p("subjectId")), "0");
            return Api.list(tree, tree.size());
        });
        r.api("exam/commit-error-question-answer", q -> {
            String userId = J.s(q.user(), "userId");
            JsonObject qu = Questions.question(q.store, q.p("eqId"));
            String status = Questions.answer(q.store, userId, qu, q.p("answer").trim());
            if (status.equals("0")) throw new Fail("请先作答");
            if (status.equals("1")) {
                q.store.remove("errorBook", o -> J.s(o, "userId").equals(userId) && J.s(o, "eqId").equals(J.s(qu, "eqId")));
            }
            return Api.ok();
        });
        r.api("exam/collect-question-list", q -> Api.page(q, collected(q)));
        r.api("exam/question-collect-content", q -> {
            List<JsonObject> all = collected(q);
            return Api.list(all, all.size());
        });
    }

    /** The user's error book entries, newest first, under the knowledge point ("" = all). */
    private static List<JsonObject> errors(Req q, String knowledgeId) {
        List<JsonObject> all = Questions.errorBook(q.store, J.s(q.user(), "userId"));
        if (knowledgeId.isEmpty()) return all;
        if (q.store.find("knowledge", "knowlId", knowledgeId) == null) throw new Fail("知识点不存在");
        Set<String> ids = Questions.subtree(q.store, knowledgeId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : all) {
            JsonObject qu = q.store.find("questions", "eqId", J.s(e, "eqId"));
            if (qu != null && Questions.tagged(qu, ids)) out.add(e);
        }
        return out;
    }

    private static List<JsonObject> rows(Store s, List<JsonObject> entries) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries) {
            out.add(J.obj("eqId", J.s(e, "eqId"), "lastTime", J.s(e, "lastTime"), "errorNum", J.s(e, "errorNum"),
                    "question", J.s(Questions.question(s, J.s(e, "eqId")), "question")));
        }
        return out;
    }

    /** The subjects' knowledge tree, only the points with errors below them; errorNum counts their subtree. */
    private static List<JsonObject> knowledge(Store s, List<JsonObject> book, Set<String> subjects, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : Questions.knowledgeChildren(s, subjects, parentId)) {
            Set<String> ids = Questions.subtree(s, J.s(k, "knowlId"));
            int n = 0;
            for (JsonObject e : book) {
                JsonObject qu = s.find("questions", "eqId", J.s(e, "eqId"));
                if (qu != null && Questions.tagged(qu, ids)) n++;
            }
            if (n == 0) continue;
            JsonObject b = J.obj("errorNum", String.valueOf(n), "knowlId", J.s(k, "knowlId"), "name", J.s(k, "name"),
                    "level", J.i(k, "level"));
            JsonArray child = new JsonArray();
            for (JsonObject c : knowledge(s, book, subjects, J.s(k, "knowlId"))) child.add(c);
            b.add("child", child);
            out.add(b);
        }
        return out;
    }

    /** The user's collected questions, newest first, with their solutions. */
    private static List<JsonObject> collected(Req q) {
        String userId = J.s(q.user(), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CourseApi.newestFirst(q.store.where("collects", o -> J.s(o, "userId").equals(userId)
                && J.s(o, "type").equals("question")))) {
            JsonObject qu = q.store.find("questions", "eqId", J.s(c, "objectId"));
            if (qu != null) out.add(Questions.bean(q.store, qu, userId));
        }
        return out;
    }
}
