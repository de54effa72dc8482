// Stand-in for the Aliyun player UI module's AliyunVodPlayerView. The player is not rebuilt: nothing is
// fetched, decoded or drawn. The view keeps the state that screens read and reports to their listeners:
// a source set is prepared on the main looper (onPrepared, then the first frame when it plays), the
// position advances with the main looper's clock (SystemClock.uptimeMillis) times the speed, and
// completion comes when it reaches getDuration() (seekTo(getDuration()) while playing gets there at once).
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.SpeedValue;

public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme {
        Blue
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    /** The length, in ms, reported for every source: with nothing decoded, no real one is known. */
    private static final int DURATION = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ControlView controlView;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnRenderingStartListener onRenderingStartListener;
    private OnStoppedListener onStoppedListener;
    private boolean autoPlay;
    private boolean startRequested;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    private boolean firstFrameShown;
    private boolean pausedByStop;
    /** Position in ms at {@link #since} (while playing) or now (otherwise). */
    private long position;
    private long since;
    private float speed = 1.0f;
    private float volume = 1.0f;
    private int brightness;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay || startRequested) {
                play();
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            playing = false;
            completed = true;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setLocalSource(UrlSource source) {
        setSource();
    }

    public void setAuthInfo(VidAuth vidAuth) {
        setSource();
    }

    /** A new source replaces the current one and is prepared on the main looper. */
    private void setSource() {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = completed = firstFrameShown = startRequested = pausedByStop = false;
        position = 0;
        handler.post(prepare);
    }

    /** The cover is not drawn. */
    public void setCoverUri(String uri) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Plays now if prepared, else as soon as the source is. */
    public void start() {
        if (prepared) {
            play();
        } else {
            startRequested = true;
        }
    }

    /** What the control bar's stop does: playback stops at 0 and the stopped listener is told. */
    public void stop() {
        pause();
        position = 0;
        if (onStoppedListener != null) {
            onStoppedListener.onStop();
        }
    }

    public void onResume() {
        if (pausedByStop) {
            pausedByStop = false;
            play();
        }
    }

    public void onStop() {
        if (playing) {
            pause();
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = false;
    }

    private void play() {
        if (!prepared || playing) {
            return;
        }
        if (completed) {
            completed = false;
            position = 0;
        }
        playing = true;
        since = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        }
    }

    private void pause() {
        if (playing) {
            position = getmCurrentPosition();
            playing = false;
            handler.removeCallbacks(complete);
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        handler.postDelayed(complete, (long) Math.ceil((DURATION - position) / speed));
    }

    /** Position in ms. */
    public long getmCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION, position + (long) ((SystemClock.uptimeMillis() - since) * speed));
    }

    public int getDuration() {
        return DURATION;
    }

    /** Position in ms, kept within 0 and the duration. */
    public void seekTo(int ms) {
        position = Math.max(0, Math.min(DURATION, ms));
        completed = false;
        if (playing) {
            since = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void changeSpeed(SpeedValue value) {
        if (playing) {
            position = getmCurrentPosition();
            since = SystemClock.uptimeMillis();
            speed = value.getValue();
            scheduleCompletion();
        } else {
            speed = value.getValue();
        }
    }

    public float getCurrentSpeed() {
        return speed;
    }

    /** 0.0–1.0. */
    public float getCurrentVolume() {
        return volume;
    }

    public void setCurrentVolume(float volume) {
        this.volume = volume;
    }

    /** 0–255. */
    public int getScreenBrightness() {
        return brightness;
    }

    public void setScreenBrightness(int brightness) {
        this.brightness = brightness;
    }

    /** Full screen turns the activity to landscape (reversed if asked), small screen to portrait. */
    public void changeScreenMode(AliyunScreenMode mode, boolean isReverse) {
        screenMode = mode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Small
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : isReverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void setControlBarCanShow(boolean canShow) {
        controlView.setVisibility(canShow ? VISIBLE : GONE);
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        controlView.setOnShowMoreClickListener(listener);
    }

    /** Brightness gestures are not rebuilt, so the listener is never called. */
    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    /** Nothing is fetched, so nothing is cached. */
    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxMB) {
    }

    public void setTheme(Theme theme) {
    }

    public void enableNativeLog() {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        onStoppedListener = listener;
    }
}
