package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Account and login (sms codes, signup, login, password), third-party login and binding.
 * Table smsCodes: mobile, type (signup | forget | password | bind), code, expires (epoch ms), used.
 * Table thirdAccounts: source ("1" WeChat, "2" Sina, "3" QQ), openId, accessToken, userId.
 * Seed users carry a plain "password", hashed at load.
 */
public class AccountApi implements Api {
    static final long CODE_LIFE = 10 * 60 * 1000;
    private final Random random = new Random();

    @Override
    public void seeded(Store s) {
        for (JsonObject u : s.all("users")) {
            if (u.has("password")) {
                u.addProperty("passwordHash", hash(J.s(u, "password")));
                u.remove("password");
            }
        }
    }

    @Override
    public void register(Routes r) {
        r.api("user/username-unique", q -> unique(q.store, q.p("username")));
        r.api("user/entry", q -> J.obj("exist", byMobile(q.store, q.p("mobile")) == null ? 0 : 1));
        r.api("sms/send-sms-code", this::sendCode);
        r.api("user/signup", q -> {
            checkNewAccount(q.store, q.p("mobile"), q.p("password"));
            consume(q.store, q.p("mobile"), "signup", q.p("smsCode"));
            return Users.login(q.store, create(q, q.p("mobile"), q.p("password")), q);
        });
        r.api("user/login", this::login);
        r.api("user/find-password", q -> {
            JsonObject u = byMobile(q.store, q.p("mobile").replace(" ", ""));
            if (u == null) throw new Fail("该手机号未注册");
            checkPassword(q.p("newPassword"));
            consume(q.store, J.s(u, "mobile"), "forget", q.p("smsCode"));
            u.addProperty("passwordHash", hash(q.p("newPassword")));
            return Users.login(q.store, u, q);
        });
        r.api("user/update-password", q -> {
            JsonObject u = q.user();
            checkPassword(q.p("newPassword"));
            consume(q.store, J.s(u, "mobile"), "password", q.p("smsCode"));
            u.addProperty("passwordHash", hash(q.p("newPassword")));
            return Api.ok();
        });
        r.api("user/set-umeng-device-token", q -> {
            q.user().addProperty("deviceToken", q.p("deviceToken"));
            return Api.ok();
        });
        r.api("user/third-party-login", q -> {
            JsonObject b = binding(q.store, q.p("source"), q.p("openId"));
            JsonObject u = b == null ? null : Users.byId(q.store, J.s(b, "userId"));
            if (u == null) throw new Fail("该账号尚未绑定手机号");
            checkLock(u);
            b.addProperty("accessToken", q.p("accessToken"));
            return Users.login(q.store, u, q);
        });
        r.api("user/third-party-signup", this::thirdSignup);
        r.api("user/binding", q -> {
            JsonObject u = q.user();
            bind(q.store, u, q.p("source"), q.p("openId"), q.p("accessToken"));
            return Api.ok();
        });
    }

    private JsonObject unique(Store s, String name) {
        boolean taken = !name.isEmpty() && s.find("users", u -> J.s(u, "mobile").equals(name)
                || J.s(u, "nickname").equals(name)) != null;
        return J.obj("exist", taken ? 1 : 0);
    }

    private Object sendCode(Req q) {
        String mobile = q.p("mobile").replace(" ", "");
        String type = q.p("type");
        checkMobile(mobile);
        JsonObject u = byMobile(q.store, mobile);
        switch (type) {
            case "forget":
            case "password":
                if (u == null) throw new Fail("该手机号未注册");
                break;
            case "signup":
                if (u != null) throw new Fail("该手机号已注册，请直接登录");
                break;
            case "bind":
                break;
            default:
                throw new Fail("验证码类型错误");
        }
        int code = 100000 + random.nextInt(900000);
        q.store.table("smsCodes").add(J.obj("mobile", mobile, "type", type, "code", String.valueOf(code),
                "expires", System.currentTimeMillis() + CODE_LIFE, "used", false));
        // The code is only printed to this server's console and returned in the response as
        // smsCode, and no text message is ever sent, unlike a real SMS service, which delivers the
        // code to the phone.
        System.out.println("[stubserver] SMS to " + mobile + " (" + type + "): 验证码 " + code);
        return J.obj("smsCode", code);
    }

    private Object login(Req q) {
        JsonObject u = byMobile(q.store, q.p("username").replace(" ", ""));
        if (u == null) throw new Fail("该手机号未注册");
        checkLock(u);
        if (!hash(q.p("password")).equals(J.s(u, "passwordHash"))) {
            u.addProperty("failCount", J.i(u, "failCount") + 1);
            throw new Fail("密码错误");
        }
        if (!q.p("client").isEmpty()) u.addProperty("lastClient", q.p("client"));
        return Users.login(q.store, u, q);
    }

    private Object thirdSignup(Req q) {
        String source = q.p("source"), openId = q.p("openId"), mobile = q.p("mobile").replace(" ", "");
        checkSource(source, openId);
        JsonObject u = byMobile(q.store, mobile);
        if (u != null) {
            checkLock(u);
            if (!hash(q.p("password")).equals(J.s(u, "passwordHash"))) throw new Fail("密码错误");
        } else {
            checkNewAccount(q.store, mobile, q.p("password"));
            JsonObject b = binding(q.store, source, openId);
            if (b != null) throw new Fail("该第三方账号已绑定其他手机号");
            consume(q.store, mobile, "bind", q.p("smsCode"));
            u = create(q, mobile, q.p("password"));
        }
        bind(q.store, u, source, openId, q.p("accessToken"));
        return Users.login(q.store, u, q);
    }

    /** Binds (source, openId) to the user, replacing the user's earlier account of that source. */
    private static void bind(Store s, JsonObject u, String source, String openId, String accessToken) {
        checkSource(source, openId);
        String userId = J.s(u, "userId");
        JsonObject b = binding(s, source, openId);
        if (b != null && !J.s(b, "userId").equals(userId)) throw new Fail("该第三方账号已绑定其他用户");
        s.remove("thirdAccounts", o -> J.s(o, "userId").equals(userId) && J.s(o, "source").equals(source));
        s.table("thirdAccounts").add(J.obj("source", source, "openId", openId, "accessToken", accessToken,
                "userId", userId));
    }

    private static JsonObject binding(Store s, String source, String openId) {
        return s.find("thirdAccounts", o -> J.s(o, "source").equals(source) && J.s(o, "openId").equals(openId));
    }

    private static void checkSource(String source, String openId) {
        if (!"1".equals(source) && !"2".equals(source) && !"3".equals(source)) throw new Fail("不支持的第三方平台");
        if (openId.isEmpty()) throw new Fail("第三方授权失败");
    }

    /** A new user with default profile; gets the system notices. */
    private static JsonObject create(Req q, String mobile, String password) {
        JsonObject u = q.store.insert("users", "userId", J.obj("mobile", mobile, "passwordHash", hash(password),
                "nickname", "学员" + mobile.substring(mobile.length() - 4), "avatar", "files/img/avatar.png",
                "sex", "0", "intro", "", "jobId", "", "areaId", "", "level", "1", "groupId", "1", "isLock", "0",
                "createIp", q.ip, "createClient", q.p("client"), "failCount", 0,
                "choiceSubjectId", "0", "choiceSubjectName", ""));
        MessageApi.deliverNotices(q.store, J.s(u, "userId"));
        return u;
    }

    private static void checkNewAccount(Store s, String mobile, String password) {
        checkMobile(mobile);
        if (byMobile(s, mobile) != null) throw new Fail("该手机号已注册，请直接登录");
        checkPassword(password);
    }

    /** Consumes an unused, unexpired code of that mobile and type. */
    static void consume(Store s, String mobile, String type, String code) {
        if (code.isEmpty()) throw new Fail("请输入验证码");
        JsonObject c = s.find("smsCodes", o -> J.s(o, "mobile").equals(mobile) && J.s(o, "type").equals(type)
                && J.s(o, "code").equals(code) && !o.get("used").getAsBoolean());
        if (c == null) throw new Fail("验证码错误");
        if (c.get("expires").getAsLong() < System.currentTimeMillis()) throw new Fail("验证码已过期，请重新获取");
        c.addProperty("used", true);
    }

    static JsonObject byMobile(Store s, String mobile) {
        return s.find("users", "mobile", mobile);
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 16) throw new Fail("密码长度为6-16位");
    }

    private static void checkLock(JsonObject u) {
        if ("1".equals(J.s(u, "isLock"))) throw new Fail("该账号已被锁定");
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("telmelin:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
