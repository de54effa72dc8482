// Stand-in for FlycoDialog's OnBtnClickL, which no registry here serves: a dialog button's click.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
