// Stand-in for the Aliyun player UI module's ShowMoreView: the speed choice (ids rb_speed_*), a
// brightness bar (0–255) and a volume bar (0–100), each reporting to the listener the screen sets.
package com.aliyun.vodplayerview.view.more;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmelin.R;

public class ShowMoreView extends LinearLayout {

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    private final RadioGroup speeds;
    private final SeekBar light;
    private final SeekBar voice;
    private OnLightSeekChangeListener lightListener;
    private OnVoiceSeekChangeListener voiceListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        setOrientation(VERTICAL);
        speeds = new RadioGroup(context);
        speeds.setOrientation(HORIZONTAL);
        int[] ids = {R.id.rb_speed_normal, R.id.rb_speed_onequartern, R.id.rb_speed_onehalf, R.id.rb_speed_twice};
        String[] labels = {"正常", "1.25X", "1.5X", "2X"};
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(ids[i]);
            button.setText(labels[i]);
            speeds.addView(button);
            if (SpeedValue.values()[i].getValue() == value.getSpeed()) {
                speeds.check(ids[i]);
            }
        }
        light = new SeekBar(context);
        light.setMax(255);
        light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lightListener != null) {
                    lightListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) {
                    lightListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (lightListener != null) {
                    lightListener.onStop(seekBar);
                }
            }
        });
        voice = new SeekBar(context);
        voice.setMax(100);
        voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (voiceListener != null) {
                    voiceListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) {
                    voiceListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (voiceListener != null) {
                    voiceListener.onStop(seekBar);
                }
            }
        });
        addView(label("倍速"));
        addView(speeds);
        addView(label("亮度"));
        addView(light);
        addView(label("音量"));
        addView(voice);
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }

    public void setOnSpeedCheckedChangedListener(final OnSpeedCheckedChangedListener listener) {
        speeds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onSpeedChanged(group, checkedId);
            }
        });
    }

    /** 0–255. */
    public void setBrightness(int brightness) {
        light.setProgress(brightness);
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        lightListener = listener;
    }

    /** 0.0–1.0. */
    public void setVoiceVolume(float volume) {
        voice.setProgress((int) (volume * 100));
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        voiceListener = listener;
    }
}
