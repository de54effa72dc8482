// Stand-in for FlycoAnimation's BaseAnimatorSet (com.flyco.animation), which no registry here serves:
// a dialog's enter or exit effect, played on the dialog's content view with the platform's animators.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected long duration = 500;

    /** Fills the set with the effect's animators for the view. */
    protected abstract void setAnimation(AnimatorSet set, View view);

    /** Plays the effect on the view; the listener, if any, hears its end. */
    public void playOn(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        setAnimation(set, view);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    protected static float dp(View view, float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }
}
