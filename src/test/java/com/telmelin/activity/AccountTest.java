/*
 * Runs the account screens end to end against the backend that AppTestBase starts: phone gate,
 * password login, SMS sign-up, password reset and change, third-party login with binding or
 * sign-up, linking from the profile, and logout. Screens are opened with Robolectric and followed
 * through the intents the app starts. Text is typed and buttons are clicked, and waitFor runs the
 * main looper while requests run on io threads. Results are checked in the UI, in
 * PreferenceHelper's stored user and in the backend's tables, which are read under the store lock.
 * SMS codes are taken from the smsCodes table, as a user would read them.
 */
package com.telmelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.SerializableMap;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.google.gson.JsonObject;
import com.telmelin.AppTestBase;
import com.telmelin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the login gate, log in, sign up, password reset and change, third-party login and binding, log out. */
public class AccountTest extends AppTestBase {
    /**
     * setup() takes the screen through create, start and resume, so its views and first requests
     * exist when this returns.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the next started screen of that class, as the app started it. */
    private <T extends Activity> T next(Class<T> cls) throws Exception {
        // A lambda can only capture effectively final locals, so the match is kept in a
        // one-element array.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Started intents are drained in order, and those of other classes are consumed and
            // dropped until one of cls appears; a later next() call never sees them again.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // A fresh activity is built from the app's own intent, so it gets the extras the previous
        // screen set.
        return open(cls, found[0]);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean loggedIn() {
        // Logged in means the stored user has a non-empty token; logout and the removal of
        // USERINFO both leave it empty.
        return !"".equals(PreferenceHelper.getUserInfo().getToken());
    }

    /** The code the backend sent to that number, as the user reads it from the SMS. */
    private static String sms(String mobile, String type) throws Exception {
        // The backend writes the code only while it handles the app's send request, so this polls
        // until an unused one exists.
        waitFor(() -> code(mobile, type) != null);
        return s(code(mobile, type), "code");
    }

    private static JsonObject code(String mobile, String type) {
        // Only unused codes match, so a code marked used stops counting as the user's SMS.
        return find("smsCodes", o -> s(o, "mobile").equals(mobile) && s(o, "type").equals(type) && !o.get("used").getAsBoolean());
    }

    private static JsonObject user(String mobile) {
        return find("users", o -> s(o, "mobile").equals(mobile));
    }

    private static boolean bound(String source, String openId, String userId) {
        // A binding is a thirdAccounts row with that source, open id and user id; the tests use
        // source "1" and "2" for their third-party logins.
        return find("thirdAccounts", o -> s(o, "source").equals(source) && s(o, "openId").equals(openId)
                && s(o, "userId").equals(userId)) != null;
    }

    /** Reads the backend's data between its requests. */
    private static JsonObject find(String table, Predicate<JsonObject> p) {
        // The backend's request threads change these tables, so the scan takes the store's lock.
        synchronized (server().store()) {
            return server().store().find(table, p);
        }
    }

    private static String s(JsonObject o, String key) {
        // A missing row or key reads as "", so a lookup for an unknown number compares instead of
        // throwing.
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The backend's answer code to a login with that password (0 = logged in). */
    private static int loginCode(String phone, String password) {
        // Calls the login endpoint directly and blocks for the answer, with no screen involved;
        // used to prove which password the backend now accepts.
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .login(phone, password, "", Util.getTime(), Util.getSignature(phone, password, "", Util.getTime()))
                .toBlocking().first().getCode();
    }

    private PhoneNumberActivity gate() {
        return open(PhoneNumberActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class));
    }

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    private static int checkedTab(HomeActivity home) {
        // The checked radio button's id shows which home tab is current.
        return ((RadioGroup) home.findViewById(R.id.rg_home)).getCheckedRadioButtonId();
    }

    @Test
    public void j01_logInFromMineTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The token is stored before login, and the last check finds it on the backend's user row.
        PreferenceHelper.putString("deviceToken", "device-0001"); // as the push registration stores it
        home.findViewById(R.id.rb_mine).performClick();
        PhoneNumberActivity gate = next(PhoneNumberActivity.class);
        type(gate, R.id.edt_phone_number, "13800000001");
        gate.findViewById(R.id.text_next_phone).performClick();
        LoginActivity login = next(LoginActivity.class);
        // The gate passes the typed number on to the login screen.
        assertEquals("13800000001", text(login, R.id.text_phone_login));
        type(login, R.id.edt_password_login, "123456");
        login.findViewById(R.id.text_login).performClick();
        // Login runs as a request, so the test waits until its result closes the screen.
        waitFor(() -> login.isFinishing());

        assertTrue(gate.isFinishing());
        assertEquals(1, PreferenceHelper.getUserInfo().getUserId());
        assertEquals(R.id.rb_mine, checkedTab(home));
        waitFor(() -> "device-0001".equals(s(user("13800000001"), "deviceToken")));
    }

    @Test
    public void gateClosedWithoutLoginReturnsToHomeTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.rb_question).performClick();
        // The question tab opens the gate for a result; the test opens that intent itself and
        // later hands the result back by hand.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        PhoneNumberActivity gate = open(PhoneNumberActivity.class, started);
        // Seven digits fail the local phone check, so the toast appears without any request and
        // the gate stays open.
        type(gate, R.id.edt_phone_number, "1380000");
        gate.findViewById(R.id.text_next_phone).performClick();
        assertEquals("请输入正确手机号", toast());
        assertFalse(gate.isFinishing());

        gate.findViewById(R.id.img_close).performClick();
        assertTrue(gate.isFinishing());
        // The gate's result code goes back to home, which must fall back to the home tab with
        // nobody logged in.
        shadowOf(home).receiveResult(started, shadowOf(gate).getResultCode(), null);
        assertEquals(R.id.rb_home, checkedTab(home));
        assertFalse(loggedIn());
    }

    @Test
    public void loginRejectsWrongOrInvalidPasswordAndLockedAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtras(bundle("phone", "138 0000 0001")));
        // Five characters fail the local password check; the field is also emptied.
        type(login, R.id.edt_password_login, "12345");
        login.findViewById(R.id.text_login).performClick();
        assertEquals("请输入正确密码", toast());
        assertEquals("", text(login, R.id.edt_password_login));

        // Seven characters pass locally, so the backend judges it and answers with a
        // wrong-password message.
        type(login, R.id.edt_password_login, "1234567");
        login.findViewById(R.id.text_login).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        LoginActivity locked = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtras(bundle("phone", "13800000009")));
        type(locked, R.id.edt_password_login, "123456");
        locked.findViewById(R.id.text_login).performClick();
        waitFor(() -> "该账号已被锁定".equals(toast()));
        assertFalse(loggedIn());
    }

    @Test
    public void j02_signUpWithSmsCode() throws Exception {
        PhoneNumberActivity gate = gate();
        // 13800000005 is not a seed user, so the gate hides the phone section and shows the
        // register section.
        type(gate, R.id.edt_phone_number, "13800000005");
        gate.findViewById(R.id.text_next_phone).performClick();
        waitFor(() -> gate.findViewById(R.id.ll_register).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gate.findViewById(R.id.ll_phone_number).getVisibility());
        type(gate, R.id.edt_code_register, sms("13800000005", "signup"));
        type(gate, R.id.edt_password_register, "abc12345");
        gate.findViewById(R.id.text_register).performClick();
        waitFor(() -> gate.isFinishing());

        assertTrue(loggedIn());
        assertEquals(s(user("13800000005"), "userId"), String.valueOf(PreferenceHelper.getUserInfo().getUserId()));
    }

    @Test
    public void signUpRejectsWrongAndUsedCodes() throws Exception {
        PhoneNumberActivity gate = gate();
        type(gate, R.id.edt_phone_number, "13800000006");
        gate.findViewById(R.id.text_next_phone).performClick();
        String code = sms("13800000006", "signup");
        // Picks a code that surely differs from the one sent.
        type(gate, R.id.edt_code_register, code.equals("123456") ? "654321" : "123456");
        type(gate, R.id.edt_password_register, "abc12345");
        gate.findViewById(R.id.text_register).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(user("13800000006"));

        synchronized (server().store()) {
            // Marking the real code used in the store makes the backend reject it, as if it had
            // already been entered once.
            code("13800000006", "signup").addProperty("used", true); // as if entered once before
        }
        // The next toast has the same text as the last one, so resetting toasts keeps the wait
        // from passing on the old one.
        ShadowToast.reset();
        type(gate, R.id.edt_code_register, code);
        gate.findViewById(R.id.text_register).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void j03_resetForgottenPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtras(bundle("phone", "138 0000 0002")));
        login.findViewById(R.id.text_find_password).performClick();
        // The forgotten-password link starts the reset screen for the same number, and its SMS
        // type is "forget".
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.edt_code_register, sms("13800000002", "forget"));
        type(forget, R.id.edt_password_register, "newpass1");
        forget.findViewById(R.id.text_register).performClick();
        waitFor(() -> forget.isFinishing());

        // The reset also logs user 2 in and closes the login screen behind it.
        assertTrue(login.isFinishing());
        assertEquals(2, PreferenceHelper.getUserInfo().getUserId());
        assertEquals(0, loginCode("13800000002", "newpass1"));
        // After the reset the new password logs in (code 0) and the old one does not.
        assertTrue(loginCode("13800000002", "123456") != 0);
    }

    @Test
    public void j04_changePasswordWhileLoggedIn() throws Exception {
        login("13800000001", "123456");
        UserMessageActivity profile = open(UserMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class));
        // The profile fills in from a request, so the test waits for the phone before it clicks.
        waitFor(() -> "13800000001".equals(text(profile, R.id.text_user_phone)));
        profile.findViewById(R.id.rl_reset_password).performClick();
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // Changing the password while logged in uses SMS type "password".
        type(reset, R.id.edit_code, sms("13800000001", "password"));
        type(reset, R.id.edit_new_password, "changed99");
        reset.findViewById(R.id.text_commit).performClick();
        waitFor(() -> reset.isFinishing());

        assertEquals("密码修改成功", toast());
        assertTrue(loginCode("13800000001", "123456") != 0);
        assertEquals(0, loginCode("13800000001", "changed99"));
    }

    @Test
    public void j05_weChatLoginBindsExistingAccount() throws Exception {
        PhoneNumberActivity gate = gate();
        gate.findViewById(R.id.text_login_wechat).performClick();
        BindThirdActivity bind = next(BindThirdActivity.class);
        // In the test setup the WeChat login yields the user name and the open id that the checks
        // below expect.
        assertEquals("微信用户", text(bind, R.id.text_user_name));
        // An existing number leads to the password screen, which binds the open id to that
        // account.
        type(bind, R.id.edt_phone_bind, "13800000002");
        bind.findViewById(R.id.text_next_bind).performClick();
        ThirdLoginActivity third = next(ThirdLoginActivity.class);
        type(third, R.id.edt_password_login, "123456");
        third.findViewById(R.id.text_login).performClick();
        waitFor(() -> third.isFinishing());

        assertTrue(gate.isFinishing());
        assertEquals(2, PreferenceHelper.getUserInfo().getUserId());
        assertTrue(bound("1", "weixin-openid-0001", "2"));
    }

    @Test
    public void boundQqLogsInAtOnceAndWrongPasswordDoesNotBind() throws Exception {
        PhoneNumberActivity gate = gate();
        gate.findViewById(R.id.text_login_qq).performClick();
        // This QQ account is already bound to user 1, so the gate logs in and closes with no bind
        // screen.
        waitFor(() -> gate.isFinishing());
        assertEquals(1, PreferenceHelper.getUserInfo().getUserId());

        // Removing the stored user logs out before the second part.
        PreferenceHelper.remove(PreferenceHelper.USERINFO);
        Bundle extras = new Bundle();
        SerializableMap map = new SerializableMap();
        Map<String, String> data = new HashMap<>();
        data.put("openid", "weixin-openid-0001");
        data.put("accessToken", "t");
        map.setMap(data);
        extras.putSerializable("thirdlogin", map);
        extras.putString("source", "1");
        extras.putString("phone", "138 0000 0003");
        // The password screen is opened with the extras the bind screen would pass: login data,
        // source "1" and user 3's number.
        ThirdLoginActivity third = open(ThirdLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class).putExtras(extras));
        type(third, R.id.edt_password_login, "wrong99");
        third.findViewById(R.id.text_login).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        third.findViewById(R.id.img_close).performClick();
        assertTrue(third.isFinishing());
        assertFalse(loggedIn());
        // A wrong password must leave no binding to user 3.
        assertFalse(bound("1", "weixin-openid-0001", "3"));
    }

    @Test
    public void j06_weiboSignUpWithNewNumber() throws Exception {
        PhoneNumberActivity gate = gate();
        gate.findViewById(R.id.text_login_sina).performClick();
        BindThirdActivity bind = next(BindThirdActivity.class);
        // A number with no account leads to the sign-up screen instead, with SMS type "bind".
        type(bind, R.id.edt_phone_bind, "13800000007");
        bind.findViewById(R.id.text_next_bind).performClick();
        ThirdRegisterActivity register = next(ThirdRegisterActivity.class);
        type(register, R.id.edt_code_register, sms("13800000007", "bind"));
        type(register, R.id.edt_password_register, "abc12345");
        register.findViewById(R.id.text_register).performClick();
        waitFor(() -> register.isFinishing());

        assertTrue(gate.isFinishing());
        String userId = s(user("13800000007"), "userId");
        assertEquals(userId, String.valueOf(PreferenceHelper.getUserInfo().getUserId()));
        // The new user is bound under source "2" with the test's Weibo id.
        assertTrue(bound("2", "5000000001", userId));
    }

    @Test
    public void j07_linkWeChatToMyAccount() throws Exception {
        login("13800000002", "123456");
        UserMessageActivity profile = open(UserMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class));
        waitFor(() -> "13800000002".equals(text(profile, R.id.text_user_phone)));
        profile.findViewById(R.id.rl_user_bind).performClick();
        ToBindThirdActivity links = next(ToBindThirdActivity.class);
        // Linking from the profile binds the open id to the logged-in user 2 without another
        // login.
        links.findViewById(R.id.rl_wechat_bind).performClick();
        waitFor(() -> "已绑定".equals(text(links, R.id.text_wechat_bind)));

        // Once bound, the row stops taking clicks and the profile's WeChat icon shows as selected.
        assertFalse(links.findViewById(R.id.rl_wechat_bind).isClickable());
        assertTrue(profile.findViewById(R.id.img_wechat_bind).isSelected());
        assertTrue(bound("1", "weixin-openid-0001", "2"));
    }

    @Test
    public void j08_logOut() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.rb_mine).performClick();
        // The mine tab loads the user's name by request, so the test waits for it before opening
        // settings.
        waitFor(() -> "小明".equals(text(home, R.id.text_user_name)));
        home.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        setting.findViewById(R.id.text_login_out).performClick();
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so the loop
        // clicks only the exact confirm button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) if ("确定".equals(((TextView) v).getText().toString())) v.performClick();

        assertTrue(setting.isFinishing());
        assertFalse(loggedIn());
        assertEquals("", PreferenceHelper.getUserId());
        assertEquals(R.id.rb_home, checkedTab(home));
        // Logout must also start a new home screen, besides clearing the token and user id and
        // selecting the home tab.
        assertNotNull(next(HomeActivity.class));
    }
}
