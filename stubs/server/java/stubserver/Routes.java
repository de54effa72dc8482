package stubserver;

import java.util.HashMap;
import java.util.Map;

/** Path → handler. API paths are AppApi's (without "api/"); pages are paths under the root. */
public class Routes {
    /** Returns the envelope's data (a JsonElement or anything Gson writes), or throws {@link Fail}. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** Returns a whole HTML page. */
    public interface Page {
        String handle(Req q) throws Exception;
    }

    final Map<String, Handler> api = new HashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    final Map<String, Page> prefixes = new HashMap<>();

    /** An AppApi endpoint, e.g. api("user/info", …); GET and POST both reach it. */
    public void api(String path, Handler h) {
        if (api.put(path, h) != null) throw new IllegalStateException("twice: " + path);
    }

    /** A page at an exact path under the root, e.g. page("app-h5/my-note", …). */
    public void page(String path, Page h) {
        if (pages.put(path, h) != null) throw new IllegalStateException("twice: " + path);
    }

    /** Pages whose path starts with prefix, e.g. prefix("course/", …); the rest is {@link Req#rest}. */
    public void prefix(String prefix, Page h) {
        if (prefixes.put(prefix, h) != null) throw new IllegalStateException("twice: " + prefix);
    }
}
