// Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog.widget), which no registry here serves: a
// centred alert with a title, a message and two buttons, built in code. Setters chain and may be called
// before or after show(); a button without a listener closes the dialog.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Only the two-button form of FlycoDialog's alert is given: there is no button-count setting and
 * no middle button, though the library's alert dialogs can show a third, middle one.
 */
public class NormalDialog extends BaseDialog<NormalDialog> {
    /** style(0): title and message left-aligned; style(1): both centred. */
    private static final int STYLE_ONE = 0;
    /**
     * Both style constants are private here, while FlycoDialog's NormalDialog exposes STYLE_ONE
     * and STYLE_TWO publicly, so callers pass 0 or 1.
     */
    private static final int STYLE_TWO = 1;

    private boolean titleShow = true;
    private String title = "温馨提示";
    private float titleTextSize = 18;
    private int titleTextColor = Color.parseColor("#1A1A1A");
    private int style = STYLE_ONE;
    private String content = "";
    private float contentTextSize = 16;
    private int contentTextColor = Color.parseColor("#666666");
    private final String[] btnTexts = {"取消", "确定"};
    private final float[] btnTextSizes = {16, 16};
    private final int[] btnTextColors = {Color.parseColor("#1A1A1A"), Color.parseColor("#1A1A1A")};
    private final OnBtnClickL[] listeners = new OnBtnClickL[2];

    private TextView titleView;
    private TextView contentView;
    private final TextView[] buttons = new TextView[2];

    public NormalDialog(Context context) {
        super(context);
        widthScale = 0.85f;
    }

    public NormalDialog isTitleShow(boolean show) {
        titleShow = show;
        return apply();
    }

    public NormalDialog title(String title) {
        this.title = title;
        return apply();
    }

    public NormalDialog titleTextSize(float size) {
        titleTextSize = size;
        return apply();
    }

    public NormalDialog titleTextColor(int color) {
        titleTextColor = color;
        return apply();
    }

    public NormalDialog style(int style) {
        this.style = style;
        return apply();
    }

    public NormalDialog content(String content) {
        this.content = content;
        return apply();
    }

    public NormalDialog contentTextSize(float size) {
        contentTextSize = size;
        return apply();
    }

    public NormalDialog contentTextColor(int color) {
        contentTextColor = color;
        return apply();
    }

    /** One value sets both buttons; two set left and right. The same holds for sizes and colours. */
    public NormalDialog btnText(String... texts) {
        for (int i = 0; i < 2; i++) {
            btnTexts[i] = texts[Math.min(i, texts.length - 1)];
        }
        return apply();
    }

    public NormalDialog btnTextSize(float... sizes) {
        for (int i = 0; i < 2; i++) {
            btnTextSizes[i] = sizes[Math.min(i, sizes.length - 1)];
        }
        return apply();
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < 2; i++) {
            btnTextColors[i] = colors[Math.min(i, colors.length - 1)];
        }
        return apply();
    }

    /** Left, then right. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Listeners past the second are ignored, whereas FlycoDialog hands a third one to the
        // middle button.
        for (int i = 0; i < 2; i++) {
            listeners[i] = i < onBtnClickLs.length ? onBtnClickLs[i] : null;
        }
    }

    @Override
    public View onCreateView() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        root.setBackground(background);

        titleView = new TextView(mContext);
        titleView.setPadding(pad, pad, pad, 0);
        root.addView(titleView);
        contentView = new TextView(mContext);
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView);

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout bar = new LinearLayout(mContext);
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                bar.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            final int index = i;
            TextView button = new TextView(mContext);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons[i] = button;
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        apply();
    }

    private NormalDialog apply() {
        if (titleView != null) {
            int gravity = style == STYLE_TWO ? Gravity.CENTER_HORIZONTAL : Gravity.START;
            titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
            titleView.setText(title);
            titleView.setTextSize(titleTextSize);
            titleView.setTextColor(titleTextColor);
            titleView.setGravity(gravity);
            contentView.setText(content);
            contentView.setTextSize(contentTextSize);
            contentView.setTextColor(contentTextColor);
            contentView.setGravity(gravity);
            for (int i = 0; i < 2; i++) {
                buttons[i].setText(btnTexts[i]);
                buttons[i].setTextSize(btnTextSizes[i]);
                buttons[i].setTextColor(btnTextColors[i]);
            }
        }
        return this;
    }
}
