/*
 * Plays one video from a URL in full screen with the Aliyun player view, keeping the screen on.
 * initView reads the URL from the launch extras, writes it into the static PlayParameter fields
 * and starts playback at once. A more-options dialog lets the user change speed, brightness and
 * volume. Brightness changes from the player are also applied to the window. Lifecycle callbacks
 * are passed on to the player, which is released in onDestroy.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.telmelin.R;
import com.calrorio.global.ActionBarBaseActivity;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 视频播放详情
 * </pre>
 */

public class VideoActivity extends ActionBarBaseActivity {
    /**
     * Set in initView and cleared in onDestroy; the null checks elsewhere skip the work after it
     * has been released.
     */
    private AliyunVodPlayerView aliyunVodPlayerView;
    private String url;
    private String title;
    private AlivcShowMoreDialog showMoreDialog;
    private UrlSource localSource;
    /**
     * Time in milliseconds of the last accepted more-options tap, used to drop repeat taps. It
     * starts at 0, so the first tap always passes.
     */
    private long oldTime;

    public static void actionStart(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen awake and hides the status bar while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_video);
        initView();
    }

    private void initView() {
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        localSource = new UrlSource();
        localSource.setTitle(" ");
        localSource.setUri(url);
        // These are static fields, so every reader of PlayParameter sees this URL and the
        // "localSource" type until something else overwrites them.
        PlayParameter.PLAY_PARAM_TYPE = "localSource";
        PlayParameter.PLAY_PARAM_URL = url;
        aliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.ali_video);
        // Switches to full-screen mode before the source is set. Autoplay plus start() then begins
        // playback right away.
        aliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Full,false);
        aliyunVodPlayerView.setLocalSource(localSource);
        aliyunVodPlayerView.setAutoPlay(true);
        aliyunVodPlayerView.start();

        aliyunVodPlayerView.setOnShowMoreClickListener(new MyShowMoreClickLisener(VideoActivity.this));
        aliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(VideoActivity.this));
    }

    /**
     * 视频偏好设置
     */
    private void showMore(VideoActivity context) {
        // A new dialog is built on each call, seeded with the player's current speed and volume;
        // the volume is cast to int for the value object.
        showMoreDialog = new AlivcShowMoreDialog(context);
        AliyunShowMoreValue values = new AliyunShowMoreValue();
        values.setSpeed(aliyunVodPlayerView.getCurrentSpeed());
        values.setVolume((int) aliyunVodPlayerView.getCurrentVolume());

        ShowMoreView showMoreView = new ShowMoreView(context, values);

        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();
        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps the four radio ids to speeds; any other id leaves the speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }

            }
        });

        if (aliyunVodPlayerView != null) {
            showMoreView.setBrightness(aliyunVodPlayerView.getScreenBrightness());
        }

        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to both the window and the player, so the slider and the player's
                // own brightness stay in step.
                setWindowBrightness(progress);
                if (aliyunVodPlayerView != null) {
                    aliyunVodPlayerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        if (aliyunVodPlayerView != null) {
            showMoreView.setVoiceVolume(aliyunVodPlayerView.getCurrentVolume());
        }
        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress is read as a percent: 50 becomes a volume of 0.5.
                aliyunVodPlayerView.setCurrentVolume(progress / 100f);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
    }

    /**
     * Treats its argument as a 0–255 level and converts it to the window's 0–1 scale; for example,
     * 128 gives about 0.502.
     */
    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = brightness / 255.0f;
        lp.screenBrightness = f;
        window.setAttributes(lp);
    }

    /**
     * A static class holding only a weak reference, so the player's listener does not keep a
     * finished activity in memory. It does nothing once the activity has been collected.
     */
    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {

        WeakReference<VideoActivity> weakReference;

        MyShowMoreClickLisener(VideoActivity activity) {
            weakReference = new WeakReference<VideoActivity>(activity);
        }

        @Override
        public void showMore() {
            VideoActivity activity = weakReference.get();
            if (activity != null) {
                long currentTime = System.currentTimeMillis();
                // Taps within one second of the last accepted tap are ignored. With the last tap
                // at 10000 ms, a tap at 10800 ms is dropped and a tap at 11001 ms opens the
                // dialog.
                if (currentTime - activity.oldTime <= 1000) {
                    return;
                }
                activity.oldTime = currentTime;
                activity.showMore(activity);
            }
        }
    }

    /**
     * Uses the same weak-reference pattern. It applies a brightness reported by the player to the
     * window and passes it back to the player view.
     */
    private static class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<VideoActivity> weakReference;
        public MyOnScreenBrightnessListener(VideoActivity activity) {
            weakReference = new WeakReference<VideoActivity>(activity);

        }
        @Override
        public void onScreenBrightness(int brightness) {
            VideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.setWindowBrightness(brightness);
                if (activity.aliyunVodPlayerView != null) {
                    activity.aliyunVodPlayerView.setScreenBrightness(brightness);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The player view is resumed and stopped together with the activity, after the base class
        // has run.
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy, and the field is nulled so later
        // callbacks skip it.
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onDestroy();
            aliyunVodPlayerView = null;
        }
        super.onDestroy();
    }

    @Override
    public int getBaseView() {
        // Layout resource handed to the base activity; the video layout itself is loaded
        // separately in onCreate.
        return R.layout.activity_actionbar_base;
    }
}
