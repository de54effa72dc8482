package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the server behind com.calrorio.http.api.AppApi, which can't be
 * had): a small HTTP server on a loopback port, keeping its data in memory, seeded from the data
 * files beside it (stubs/server/). Tests: StubServer.start(0), set the system property
 * telmelin.server to "http://127.0.0.1:" + port() + "/", and reset() between tests.
 * By hand: java stubserver.StubServer [port] (default 8080) from the project root.
 *
 * URLs: /api/PATH → the AppApi endpoint PATH; /files/... → served files; everything else → pages
 * (/app-h5/NAME?..., share pages such as /article/show?id=, /course/ID).
 * Envelope: {code, message, data}; code 0 = success; 401 "请先登录" = token missing/unknown/expired
 * on an endpoint that needs login (Req.user()); other errors code 1 with a Chinese message
 * (throw new Fail(msg)). Lists: Api.page(q, all) → {list, count}. Never JSON null: J.obj(...)
 * turns null into "", J.pick(...) copies fields with "" for missing ones.
 *
 * HOW TO ADD A DOMAIN: write a class implementing Api (e.g. CourseApi) whose register(Routes r)
 * calls r.api("course/get-course-list", q -> ...), r.page("app-h5/course-info", q -> H5.page(...)),
 * r.prefix("course/", q -> ... q.rest ...); add an instance to LEARNING below. seeded(Store) runs
 * after every (re)load of the seed data. Handlers run one at a time (the store needs no locks).
 * Parameters: q.p("name") ("" when missing, query/form/multipart alike), q.file("avatar");
 * q.user() (401 unless logged in), q.optUser()/q.optUserId() for "opt" endpoints.
 *
 * SEED FILES: seed.json (users, levels, thirdAccounts, areas, jobs, follows, tracks,
 * messages, notices, banners, hotWords, articleCategories, articles, comments, feedback, pages) and seed-learning.json
 * (stages, courses, chapters, subjects, knowledge, questions, papers, coupons, ...). A top-level key
 * of seed-learning.json replaces the same key of seed.json. Tables are JSON arrays of row objects,
 * Store.table/all/where/find/insert/remove; ids are numeric strings (Store.insert numbers them).
 * Shared tables (write them with these fields so every domain can read them):
 *   users, tokens (Users), stages (id, name, sort), courses, enrolments (Courses: userId,
 *   courseId, createTime, lastChapterId, progress), chapters (chapterId, courseId, ...),
 *   collects (userId, type article|course|question, objectId, createTime), comments (commentId, userId, type "article", targetId, content, createTime),
 *   notes (noteId, userId, type, objectId, content, createTime), qaQuestions (questionId, userId,
 *   type, objectId, title, content, createTime), qaAnswers (answerId, questionId, userId, content,
 *   createTime), tracks and notifications (write them with Users.track / Users.notify).
 *   Times are "yyyy-MM-dd HH:mm" (Store.now()). user/my's examInfo comes from the hook
 *   Users.examInfo, which the question bank sets in its register().
 * HomeApi answers course/get-recommend-course (home); CourseApi answers course/search-course and
 * course/get-user-course-list (a user page's course tab).
 *
 * FILES AND MEDIA: rows keep paths such as "files/img/course-1.png"; beans send store.url(path)
 * (absolute). GET /files/img/NAME.png is a generated solid-colour PNG, /files/video/NAME.mp4 a
 * small placeholder video file (Media); uploads are kept in memory (Store.putFile). Video: the
 * stand-in player and download manager read VidAuth.getPlayAuth() as the media URL when it is an
 * http URL, so get-video-play-auth / refresh-video-play-auth should send playAuth = videoUrl =
 * store.url("files/video/....mp4").
 *
 * PAGES: the GENERAL domains serve app-h5/article-comment-list, app-h5/user-question, app-h5/my-post-question,
 * app-h5/my-answer-question, app-h5/my-note, app-h5/alone-show and article/show (also the
 * article body page, Constants.INFORMATION_DETAIL = H5_COMMON + "article/show?id="); the LEARNING
 * domains serve the course, Q&A, order and question/report share pages. Build them with H5.page.
 */
public class StubServer {
    /** Account, third-party, profile, social, messages, home & articles, feedback. */
    private static final Api[] GENERAL = {new AccountApi(), new ProfileApi(), new SocialApi(),
            new MessageApi(), new HomeApi(), new FeedbackApi()};

    /** Courses, video, community, orders, question bank, error book. */
    private static final Api[] LEARNING = {new CourseApi(), new OrderApi(), new ExamApi(), new ErrorBookApi()};

    private final HttpServer http;
    private final Store store;
    private final List<Api> domains = new ArrayList<>();
    private final Routes routes = new Routes();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        domains.addAll(Arrays.asList(GENERAL));
        domains.addAll(Arrays.asList(LEARNING));
        for (Api d : domains) d.register(routes);
    }

    /** Starts a server on the loopback port (0 = a free one), seeded. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, new Store(seedDir()));
        s.store.root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        s.reset();
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Its data, for a test that stands in for an outside party (e.g. a payment platform). */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data: drops users' changes, tokens, codes and uploads. */
    public void reset() throws IOException {
        synchronized (store) {
            store.load();
            for (Api d : domains) d.seeded(store);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend at " + s.store.root);
    }

    /** stubs/server: -Dstubserver.dir, else under the working directory, else beside the classes' target/. */
    private static File seedDir() {
        String prop = System.getProperty("stubserver.dir");
        if (prop != null) return new File(prop);
        File here = new File("stubs/server");
        if (new File(here, "seed.json").isFile()) return here;
        try {
            File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/server");
        } catch (URISyntaxException | RuntimeException e) {
            return here;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // "//article/show" (a doubled slash after the root) parses as an authority
            String path = (uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "")
                    + uri.getPath();
            path = path.replaceAll("/+", "/");
            if (path.startsWith("/")) path = path.substring(1);
            synchronized (store) {
                if (path.startsWith("api/")) {
                    api(ex, path.substring(4));
                } else if (path.startsWith("files/")) {
                    Object[] f = Media.get(store, path);
                    if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, (String) f[1], (byte[]) f[0]);
                } else {
                    page(ex, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = J.obj("error", J.obj("code", 500, "msg", "服务器错误"));
            send(ex, 500, "application/json; charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Routes.Handler h = routes.api.get(path);
        if (h == null) {
            JsonObject err = J.obj("error", J.obj("code", 404, "msg", "接口不存在"));
            send(ex, 404, "application/json; charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject env;
        try {
            Object data = h.handle(new Req(store, ex, path));
            env = J.obj("code", 0, "message", "操作成功", "data", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            env = J.obj("code", f.code, "message", f.getMessage(), "data", new JsonObject());
        }
        send(ex, 200, "application/json; charset=utf-8", Api.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange ex, String path) throws Exception {
        Routes.Page p = routes.pages.get(path);
        String rest = "";
        if (p == null) {
            String best = null;
            for (Map.Entry<String, Routes.Page> e : routes.prefixes.entrySet()) {
                if (path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) best = e.getKey();
            }
            if (best != null) {
                p = routes.prefixes.get(best);
                rest = path.substring(best.length());
            }
        }
        String html;
        int status = 200;
        if (p == null) {
            status = 404;
            html = H5.page("页面不存在", H5.empty("页面不存在"));
        } else {
            Req q = new Req(store, ex, path);
            q.rest = rest;
            try {
                html = p.handle(q);
            } catch (Fail f) {
                status = 404;
                html = H5.page(f.getMessage(), H5.empty(f.getMessage()));
            }
        }
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
