// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the small floating
// window, a round button that can be dragged; where it is let go is saved (p) as fractions of the
// screen. a(true) marks a good gamebox result.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

class l extends TextView {
    private final Activity activity;
    private final GradientDrawable shape = new GradientDrawable();
    private WindowManager.LayoutParams params;
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    l(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    void a(WindowManager.LayoutParams params) {
        this.params = params;
    }

    void a() {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        shape.setShape(GradientDrawable.OVAL);
        setBackground(shape);
        setWidth(size);
        setHeight(size);
        setGravity(android.view.Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("游");
        a(false);
    }

    void a(boolean ok) {
        shape.setColor(ok ? Color.parseColor("#2E9E5B") : Color.parseColor("#8A8A8A"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                params.x = startX + (int) (event.getRawX() - downX);
                params.y = startY + (int) (event.getRawY() - downY);
                if (getParent() != null) {
                    activity.getWindowManager().updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (q.c(activity) > 0 && q.b(activity) > 0) {
                    p.a(activity).a((float) params.x / q.c(activity), (float) params.y / q.b(activity));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
