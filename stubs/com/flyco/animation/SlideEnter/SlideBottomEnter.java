// Stand-in for FlycoAnimation's SlideBottomEnter, which no registry here serves: the view slides up from
// below and fades in.
package com.flyco.animation.SlideEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomEnter extends BaseAnimatorSet {
    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", dp(view, 250), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1));
    }
}
