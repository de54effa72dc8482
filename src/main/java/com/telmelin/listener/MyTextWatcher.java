/*
 * Inserts a space into a phone number as it is typed, after the third digit and again after the
 * seventh, giving 3-4-4 groups. Typing "138" becomes "138 ", and "138 1234" becomes "138 1234 ".
 */
package com.telmelin.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号码中间加空格
 */

public class MyTextWatcher implements TextWatcher {

    private boolean isAdd;
    private EditText etPhone;

    /**
     * Leaves etPhone null, so afterTextChanged never changes the text.
     */
    public MyTextWatcher() {

    }

    public MyTextWatcher(EditText etPhone) {
        this.etPhone=etPhone;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after == 1 means a single character is being inserted; deleting or pasting sets false,
        // so backspacing over a space does not add it again.
        if(after==1){
            isAdd=true;
        }else{
            isAdd=false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isAdd){
            if(etPhone!=null){
                String string = s.toString();
                // Text already ending in a space is left alone, so no second space is added.
                if(!string.endsWith(" ")){
                    int length = s.length();
                    if(length==3||length==8){
                        string=string+" ";
                        etPhone.setText(string);
                        // setText puts the caret at the start, so it is moved back to the end.
                        etPhone.setSelection(string.length());
                    }
                }
            }
        }
    }
}
