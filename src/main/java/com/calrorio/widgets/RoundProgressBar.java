/*
 * Draws a grey ring with a coloured arc that starts at the top and grows clockwise to shown / max,
 * plus the text "shown/max" in whole numbers at the centre. startCountDownTime stores the target
 * and starts a one-second animator that moves shown from 0 to progress, calling invalidate on
 * every frame. onDraw reads only shown and max. When the animation ends, shown is set exactly to
 * progress and the listener is told.
 */
package com.calrorio.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 题库首页的圆形进度：已掌握知识点数 / 知识点总数，中间显示"已掌握/总数"
 */
public class RoundProgressBar extends View {

    /**
     * The target of the current animation; the end listener copies it into shown.
     */
    private double progress;
    /**
     * When max is 0 or below, onDraw skips the coloured arc.
     */
    private double max;
    /**
     * The value drawn now; it runs from 0 up to progress when startCountDownTime is called.
     */
    private double shown;
    private ValueAnimator animator;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Animates the ring up to progress out of max, then calls the listener.
     */
    public void startCountDownTime(final OnProgressFinishListener listener, double progress, double max) {
        this.progress = progress;
        this.max = max;
        // Cancelling a running ValueAnimator also runs its onAnimationEnd, so the earlier call's
        // listener is still invoked.
        if (animator != null)
            animator.cancel();
        // The animator works in float, so progress is narrowed to float precision, and each
        // animated value arrives as a Float.
        animator = ValueAnimator.ofFloat(0f, (float) progress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shown = RoundProgressBar.this.progress;
                invalidate();
                if (listener != null)
                    listener.progressFinished();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for a 150 dp square, and resolveSize yields to an exact or smaller size
        // from the parent.
        int size = (int) (150 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so taking off a whole stroke width leaves a
        // half-stroke margin inside the view. Example at density 2: a 300 px view gives radius 150
        // - 16 = 134, and the stroke reaches out to 142.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (max > 0 && shown > 0) {
            ringPaint.setColor(Color.parseColor("#30B767"));
            // -90 degrees starts the arc at twelve o'clock, and the sweep is capped at a full
            // circle. Example: shown 30 and max 120 give a 90 degree arc.
            canvas.drawArc(oval, -90, (float) (360 * Math.min(shown / max, 1)), false, ringPaint);
        }

        textPaint.setColor(Color.parseColor("#1A1A1A"));
        textPaint.setTextSize(24 * density);
        // The casts truncate, so a frame with shown at 29.9 reads "29". The 8 dp offset lowers the
        // baseline so the text sits near the vertical centre.
        canvas.drawText((int) shown + "/" + (int) max, cx, cy + 8 * density, textPaint);
    }

    public interface OnProgressFinishListener {
        void progressFinished();
    }
}
