package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One domain of the stand-in backend (AccountApi, HomeApi, CourseApi …). It registers its
 * endpoints and pages in {@link #register}, and may touch the freshly loaded seed data in
 * {@link #seeded}. The static helpers build the envelope's data.
 */
public interface Api {
    Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    void register(Routes routes);

    /** Called after every (re)load of the seed data. */
    default void seeded(Store store) {
    }

    /** Data for an endpoint whose bean is NullBean. */
    static JsonObject ok() {
        return new JsonObject();
    }

    /** ResultBean {list, count}. */
    static JsonObject list(List<? extends JsonElement> list, int count) {
        JsonObject o = new JsonObject();
        o.add("list", array(list));
        o.addProperty("count", count);
        return o;
    }

    /** ResultBean of one page of {@code all}, count = all.size(). */
    static JsonObject page(Req q, List<? extends JsonElement> all) {
        return list(q.page(all), all.size());
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    static Fail fail(String message) {
        return new Fail(message);
    }
}
