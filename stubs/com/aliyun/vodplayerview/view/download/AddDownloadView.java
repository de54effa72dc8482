// Stand-in for the Aliyun player UI module's AddDownloadView: lists the prepared qualities of a video
// with their sizes, and reports the chosen one ("下载") or a cancel ("取消").
package com.aliyun.vodplayerview.view.download;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;

import java.util.ArrayList;
import java.util.List;

public class AddDownloadView extends LinearLayout {

    public interface OnViewClickListener {
        void onCancel();

        void onDownload(AliyunDownloadMediaInfo info);
    }

    private final RadioGroup qualities;
    private final List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
    private OnViewClickListener listener;

    public AddDownloadView(Context context, AliyunScreenMode screenMode) {
        super(context);
        setOrientation(VERTICAL);
        qualities = new RadioGroup(context);
        addView(qualities);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button download = new Button(context);
        download.setText("下载");
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = qualities.indexOfChild(qualities.findViewById(qualities.getCheckedRadioButtonId()));
                if (listener != null && index >= 0) {
                    listener.onDownload(infos.get(index));
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(download);
        addView(buttons);
    }

    /** Shows one choice per info, the first one checked. */
    public void onPrepared(List<AliyunDownloadMediaInfo> list) {
        infos.clear();
        infos.addAll(list);
        qualities.removeAllViews();
        for (AliyunDownloadMediaInfo info : list) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(info.getQuality() + "  " + info.getSize() / 1024 / 1024 + "M");
            qualities.addView(button);
        }
        if (qualities.getChildCount() > 0) {
            qualities.check(qualities.getChildAt(0).getId());
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
