package com.calrorio.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * A submit button is enabled only while every given field holds some non-blank text.
 */
public class ButtonEnableUtil {

    public static void decideEnable(TextView button, EditText... fields) {
        boolean filled = true;
        for (EditText field : fields) {
            if (field.getText().toString().trim().length() == 0) {
                filled = false;
            }
        }
        button.setEnabled(filled);
    }
}
