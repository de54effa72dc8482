// Stand-in for the Aliyun player UI module's ControlView: the player's control bar, here only its
// "更多" button, which calls the show-more listener.
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControlView extends LinearLayout {

    public interface OnShowMoreClickListener {
        void showMore();
    }

    private OnShowMoreClickListener onShowMoreClickListener;

    public ControlView(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        TextView more = new TextView(context);
        more.setText("更多");
        more.setTextColor(Color.WHITE);
        more.setPadding(24, 12, 24, 12);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowMoreClickListener != null) {
                    onShowMoreClickListener.showMore();
                }
            }
        });
        addView(more);
    }

    public void setOnShowMoreClickListener(OnShowMoreClickListener listener) {
        onShowMoreClickListener = listener;
    }
}
