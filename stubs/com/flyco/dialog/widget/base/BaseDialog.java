// Stand-in for FlycoDialog's BaseDialog (com.flyco.dialog.widget.base), which no registry here serves: an
// android.app.Dialog whose subclass builds its view (onCreateView, then setUiBeforShow on each show),
// placed by gravity and width, with optional enter and exit effects.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    /** Share of the screen width; 1 fills it. */
    protected float widthScale = 1;
    protected int gravity = Gravity.CENTER;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private View content;
    private boolean dismissing;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = onCreateView();
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = widthScale >= 1 ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        if (showAnim != null) {
            showAnim.playOn(content, null);
        }
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet animation) {
        showAnim = animation;
        return (T) this;
    }

    /** null closes the dialog at once. */
    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet animation) {
        dismissAnim = animation;
        return (T) this;
    }

    /** With an exit effect, the dialog closes when the effect ends. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || content == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(content, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                BaseDialog.super.dismiss();
                content.setTranslationY(0);
                content.setAlpha(1);
            }
        });
    }
}
