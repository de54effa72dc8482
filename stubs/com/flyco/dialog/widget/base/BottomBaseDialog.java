// Stand-in for FlycoDialog's BottomBaseDialog (com.flyco.dialog.widget.base), which no registry here
// serves: a full-width dialog at the bottom of the screen whose subclass supplies the view.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    public BottomBaseDialog(Context context) {
        super(context);
        gravity = Gravity.BOTTOM;
    }
}
