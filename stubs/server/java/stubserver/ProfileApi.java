package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/** Profile, avatar and image uploads, areas and jobs, and the "mine" page's user/my. */
public class ProfileApi implements Api {
    private final Random random = new Random();

    @Override
    public void register(Routes r) {
        r.api("user/info", q -> {
            JsonObject u = q.user();
            return Users.message(q.store, u, J.s(u, "userId"));
        });
        r.api("user/my", q -> {
            JsonObject u = q.user();
            String id = J.s(u, "userId");
            return J.obj("userInfo", Users.message(q.store, u, id), "examInfo", Users.examInfo.apply(q.store, id));
        });
        r.api("user/update", this::update);
        r.api("other/upload-image", q -> {
            q.user();
            Req.Upload f = q.file("image");
            if (f == null || f.bytes.length == 0) throw new Fail("请选择图片");
            String name = "attachment/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8) + ext(f);
            String url = q.store.putFile("files/" + name, f.bytes, type(f));
            return J.obj("filename", name, "fullname", url);
        });
        r.api("other/get-area-list", q -> {
            String pid = q.p("pid").isEmpty() ? "0" : q.p("pid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : q.store.where("areas", "parentId", pid)) list.add(J.pick(a, "areaId", "name"));
            return J.obj("list", list);
        });
        r.api("other/get-job-list", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject j : q.store.all("jobs")) list.add(J.pick(j, "jobId", "name"));
            return J.obj("list", list);
        });
    }

    /** Multipart with an "avatar" file → new avatar, returns ParentIcon; form → the non-empty fields. */
    private Object update(Req q) {
        JsonObject u = q.user();
        String id = J.s(u, "userId");
        Req.Upload avatar = q.file("avatar");
        if (avatar != null) {
            if (avatar.bytes.length == 0) throw new Fail("请选择头像");
            String path = "files/avatar/" + id + "-" + System.currentTimeMillis() + ext(avatar);
            q.store.putFile(path, avatar.bytes, type(avatar));
            u.addProperty("avatar", path);
            return J.obj("userInfo", Users.message(q.store, u, id));
        }
        String nickname = q.p("nickname").trim(), sex = q.p("sex"), jobId = q.p("jobId"), areaId = q.p("areaId");
        if (!nickname.isEmpty()) {
            if (nickname.length() > 12) throw new Fail("昵称不能超过12个字");
            if (q.store.find("users", o -> J.s(o, "nickname").equals(nickname) && !J.s(o, "userId").equals(id)) != null) {
                throw new Fail("该昵称已被使用");
            }
        }
        if (!sex.isEmpty() && !sex.matches("[012]")) throw new Fail("性别参数错误");
        if (q.p("intro").length() > 40) throw new Fail("个性签名不能超过40个字");
        if (!jobId.isEmpty() && q.store.find("jobs", "jobId", jobId) == null) throw new Fail("职业不存在");
        if (!areaId.isEmpty() && q.store.find("areas", "areaId", areaId) == null) throw new Fail("地区不存在");
        for (String k : new String[]{"nickname", "avatar", "sex", "intro", "jobId", "areaId"}) {
            String v = k.equals("nickname") ? nickname : q.p(k);
            if (!v.isEmpty()) u.addProperty(k, v);
        }
        return Api.ok();
    }

    private static String ext(Req.Upload f) {
        String n = f.filename == null ? "" : f.filename;
        int dot = n.lastIndexOf('.');
        if (dot >= 0 && n.length() - dot <= 5) return n.substring(dot).toLowerCase();
        return f.contentType.contains("jpeg") ? ".jpg" : ".png";
    }

    private static String type(Req.Upload f) {
        return f.contentType.startsWith("image/") ? f.contentType : "image/png";
    }
}
