/*
 * Shows a bottom sheet for picking one of two payment options and reports the pick to a listener.
 * onCreateView inflates the layout and finds the rows, check boxes, pay text and close icon.
 * setUiBeforShow then wires them, so it needs onCreateView to have run first. Tapping a row
 * toggles its check box, and each box unchecks the other when it becomes checked, so at most one
 * box is checked at a time. Pressing pay sends "alipay" or "wxpay", or nothing if neither box is
 * checked, and closes the sheet in every case.
 */
package com.calrorio.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class CoursepayDialog extends BottomBaseDialog<CoursepayDialog> {

    private RelativeLayout rl_ali;
    private RelativeLayout  rl_wechat;
    private CheckBox   checkBox_ali;
    private CheckBox  checkBox_wechat;
    private TextView  text_pay;
    private ImageView img_close;
    private Activity context;
    /**
     * Called at most once per pay press with the chosen key. It is used without a null check, so
     * it must be non-null whenever a box is checked.
     */
    private PayMethodListener payMethodListener;
    public CoursepayDialog(Activity context, PayMethodListener payMethodListener) {
        super(context);
        this.context = context;
        this.payMethodListener = payMethodListener;
    }
    /**
     * 点击事件，选择支付方式
     */
    public interface PayMethodListener {
        void payMethod(String payMethod);
    }

    @Override
    public View onCreateView() {
        showAnim(new SlideBottomEnter());
        dismissAnim(null);
        View inflate = View.inflate(context, R.layout.item_dialog_pay, null);

        rl_ali = inflate.findViewById(R.id.rl_ali);
        rl_wechat = inflate.findViewById(R.id.rl_wechat);

        checkBox_ali = inflate.findViewById(R.id.check_ali);
        checkBox_wechat = inflate.findViewById(R.id.check_wechat);

        text_pay = inflate.findViewById(R.id.text_pay);
        img_close = inflate.findViewById(R.id.img_close);
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rl_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked also fires this box's change listener below, which
                // is how the other box gets cleared.
                if (checkBox_ali.isChecked()){
                    checkBox_ali.setChecked(false);
                }else {
                    checkBox_ali.setChecked(true);
                }
            }
        });
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_wechat.isChecked()){
                    checkBox_wechat.setChecked(false);
                }else {
                    checkBox_wechat.setChecked(true);
                }
            }
        });
        checkBox_ali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to true clears the other box, and unchecking never re-checks
                // anything, so both can end up unchecked. Example: ali is checked and the wechat
                // row is tapped, so wechat turns true and ali is set false; ali's own listener
                // then sees false and does nothing, which ends the chain.
                if (isChecked){
                    checkBox_wechat.setChecked(false);
                }
            }
        });
        checkBox_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_ali.setChecked(false);
                }
            }
        });
        text_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ali is tested first, but the exclusivity kept above means at most one branch can
                // apply.
                if (checkBox_ali.isChecked()){
                    payMethodListener.payMethod("alipay");
                }else if (checkBox_wechat.isChecked()){
                    payMethodListener.payMethod("wxpay");
                }
                // Runs even when no box is checked, so the sheet closes without any callback.
                dismiss();
            }
        });

    }


}
