package com.telmelin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.global.Constants;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.telmelin.AppTestBase;
import com.telmelin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, J09–J10: edit my profile and avatar. */
public class ProfileTest extends AppTestBase {
    HomeActivity home;

    static AppApi api() {
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    /** The logged-in user as the backend now holds it. */
    static UserMessage me() {
        String t = PreferenceHelper.getUserInfo().getToken();
        return api().getUserInfo(t, Util.getTime(), Util.getSignature(t, Util.getTime())).toBlocking().first().getData();
    }

    /** Starts the screen that from has just started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The adapter's item view at position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView.Adapter a, int position) {
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void answer(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an item of the latest action sheet. */
    static void pickSheet(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Home → 我的 → 设置 → 个人信息, loaded. */
    UserMessageActivity openProfile() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> text(home, R.id.text_user_name).equals("小明"));
        home.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(home);
        setting.findViewById(R.id.rl_user).performClick();
        UserMessageActivity profile = next(setting);
        waitFor(() -> text(profile, R.id.text_user_nickname).equals("小明"));
        return profile;
    }

    @Test
    public void editProfile() throws Exception {
        login("13800000001", "123456");
        UserMessageActivity profile = openProfile();

        profile.findViewById(R.id.rl_user_nickname).performClick();
        NickNameActivity nick = next(profile);
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText("小明同学");
        nick.findViewById(R.id.title_r).performClick();
        waitFor(nick::isFinishing);
        answer(profile, nick);
        assertEquals("小明同学", text(profile, R.id.text_user_nickname));

        profile.findViewById(R.id.rl_user_sex).performClick();
        pickSheet(1);
        waitFor(() -> "2".equals(me().getSex()));
        assertEquals("女", text(profile, R.id.text_user_sex));

        profile.findViewById(R.id.rl_user_work).performClick();
        UserJobActivity job = next(profile);
        waitFor(() -> job.adapter.getItemCount() >= 6);
        item(job.adapter, 2).performClick();
        waitFor(job::isFinishing);
        answer(profile, job);
        assertEquals("公务员", text(profile, R.id.text_user_work));

        profile.findViewById(R.id.rl_user_address).performClick();
        ProvinceActivity province = next(profile);
        waitFor(() -> province.adapter.getItemCount() >= 6);
        item(province.adapter, 2).performClick();
        CityActivity city = next(province);
        waitFor(() -> city.adapter.getItemCount() >= 3);
        item(city.adapter, 1).performClick();
        waitFor(city::isFinishing);
        assertTrue(province.isFinishing());
        assertEquals("广东省 深圳市", text(profile, R.id.text_user_address));

        UserMessage saved = me();
        assertEquals("小明同学", saved.getNickname());
        assertEquals("3", saved.getJobId());
        assertEquals("广东省 深圳市", saved.getAreaName());
        waitFor(() -> text(home, R.id.text_user_name).equals("小明同学"));
    }

    @Test
    public void changeAvatarFromCamera() throws Exception {
        login("13800000001", "123456");
        String before = me().getAvatar();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserMessageActivity profile = openProfile();
        profile.findViewById(R.id.rl_user).performClick();
        pickSheet(0);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Constants.UserIcon, "icon.png");
        writePng(photo, 0xff3366cc);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = writePng(new File(out.getPath()), 0xffcc3333);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = me().getAvatar();
        assertTrue(!after.equals(before));
        assertTrue(Arrays.equals(cropped, new OkHttpClient().newCall(new Request.Builder().url(after).build()).execute().body().bytes()));
    }

    static byte[] writePng(File f, int argb) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, argb);
        ImageIO.write(img, "png", f);
        return Files.readAllBytes(f.toPath());
    }
}
