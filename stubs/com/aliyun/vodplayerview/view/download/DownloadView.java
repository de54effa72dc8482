// Stand-in for the Aliyun player UI module's DownloadView (layout alivc_dialog_download_video): a list
// of the downloads added to it, one title a row. Its listener types are only set to null by the app.
package com.aliyun.vodplayerview.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

public class DownloadView extends LinearLayout {

    public interface OnDownloadViewListener {
    }

    public interface OnDownloadItemClickListener {
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDownloadViewListener(OnDownloadViewListener listener) {
    }

    public void setOnDownloadedItemClickListener(OnDownloadItemClickListener listener) {
    }

    public void addDownloadMediaInfo(AliyunDownloadMediaInfo info) {
        TextView row = new TextView(getContext());
        row.setText(info.getTitle());
        addView(row);
    }
}
