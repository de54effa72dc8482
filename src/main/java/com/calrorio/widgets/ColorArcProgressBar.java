/*
 * Draws a 270° gauge: a grey track, then a green arc sized by currentValues against maxValues,
 * then the value, a suffix beside it, the unit above and an optional time line below. Each setter
 * stores its value and calls invalidate, so onDraw shows the latest state. onDraw derives all
 * geometry from the current width and height.
 */
package com.calrorio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 报告页顶部的弧形进度：灰色底弧上画当前值所占的彩色弧，中间是数值、单位和用时
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock. The arc starts at lower left and ends at 405°,
     * which is lower right, leaving a 90° opening at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private float maxValues = 100;
    private float currentValues;
    private String unit = "";
    private String smallContent = "";
    private String time = "";

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setSmallContent(String smallContent) {
        this.smallContent = smallContent;
        invalidate();
    }

    public void setTime(String time) {
        this.time = time;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200dp square; resolveSize lets an exact spec, or a smaller at-most spec, win.
        int size = (int) (200 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so subtracting a whole stroke width keeps it inside
        // the view with a margin. For example, a 400px view at density 2 has a 20px stroke and a
        // 180px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - arcPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // The coloured arc covers the share of the maximum, never more than the whole arc.
        float ratio = maxValues > 0 ? Math.min(currentValues / maxValues, 1f) : 0;
        if (ratio > 0) {
            arcPaint.setColor(Color.parseColor("#30B767"));
            // For example, current 75 of max 100 gives ratio 0.75 and a 202.5° sweep.
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        }

        textPaint.setColor(Color.parseColor("#1A1A1A"));
        textPaint.setTextSize(40 * density);
        // Truncated, so 87.9 shows as 87.
        String value = String.valueOf((int) currentValues);
        canvas.drawText(value, cx, cy + 12 * density, textPaint);
        float valueWidth = textPaint.measureText(value);

        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned on the same baseline, starting half the value's width plus 2dp right of
        // centre, just past the value's right edge.
        canvas.drawText(smallContent == null ? "" : smallContent, cx + valueWidth / 2 + 2 * density, cy + 12 * density, textPaint);
        // Alignment is restored because the unit and time lines, and the next draw, expect centred
        // text.
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(unit == null ? "" : unit, cx, cy - 36 * density, textPaint);
        if (time != null && time.length() > 0) {
            canvas.drawText("用时 " + time, cx, cy + 44 * density, textPaint);
        }
    }
}
