// Stand-in for the Aliyun player UI module's DownloadChoiceDialog: the dialog that holds AddDownloadView,
// at the bottom in small screen mode and at the right in full screen mode.
package com.aliyun.vodplayerview.view.download;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;

public class DownloadChoiceDialog extends Dialog {
    public DownloadChoiceDialog(Context context, AliyunScreenMode screenMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(screenMode == AliyunScreenMode.Full ? Gravity.RIGHT : Gravity.BOTTOM);
    }
}
