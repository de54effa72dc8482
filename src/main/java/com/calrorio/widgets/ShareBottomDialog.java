/*
 * Bottom sheet offering three share targets and a cancel button. onCreateView inflates
 * dialog_share and finds the four views, and setUiBeforShow wires them. Each share button passes
 * the stored title, description, url and optional thumbnail to ShareUtils.shareLink for its
 * SHARE_MEDIA target and then dismisses the dialog.
 */
package com.calrorio.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.calrorio.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBottomDialog extends BottomBaseDialog<ShareBottomDialog>{

    private Activity context;
    private LinearLayout ll_wechat;
    private LinearLayout ll_sina;
    private LinearLayout ll_friends;
    private TextView text_cancel;

    private String title;
    private String description;
    private String url;

    private boolean isCancel = true;

    /**
     * When null, share uses the shareLink overload without an image; only the five-argument
     * constructor sets this field.
     */
    private String thumb = null;

    /**
     * True until a share button is tapped: the share buttons set this to false; the cancel button,
     * or closing the dialog otherwise, leaves it true.
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Leaves title, description and url null, and share passes them to ShareUtils.shareLink as
     * they are.
     */
    public ShareBottomDialog(Activity context) {
        super(context);
        this.context = context;
    }

    public ShareBottomDialog(Activity context, String title, String description, String url) {
        super(context);
        this.title = title;
        this.description = description;
        this.url = url;
        this.context = context;
    }

    public ShareBottomDialog(Activity context, String title, String description, String url, String thumb) {
        super(context);
        this.title = title;
        this.description = description;
        this.url = url;
        this.context = context;
        this.thumb = thumb;
    }
    @Override
    public View onCreateView() {
        // Swing-in animation on show, and no dismiss animation because null is passed.
        showAnim(new FlipVerticalSwingEnter());
        dismissAnim(null);
        View inflate = View.inflate(context, R.layout.dialog_share, null);
        ll_wechat = ViewFindUtils.find(inflate, R.id.ll_wechat);
        ll_sina = ViewFindUtils.find(inflate, R.id.ll_sina);
        ll_friends = ViewFindUtils.find(inflate, R.id.ll_friends);
        text_cancel = ViewFindUtils.find(inflate, R.id.text_cancel);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Each share handler clears isCancel before sharing and dismissing, so anything run on
        // dismiss already sees that a share was chosen.
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel=false;
                share(SHARE_MEDIA.WEIXIN);
                dismiss();
            }
        });

        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel=false;
                share(SHARE_MEDIA.SINA);
                dismiss();
            }
        });

        ll_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel=false;
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
            }
        });

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Chooses the overload by whether thumb is null and nothing else.
     */
    private void share(SHARE_MEDIA media) {
        if (thumb != null)
            ShareUtils.shareLink(media, context, url, title, description, thumb);
        else
            ShareUtils.shareLink(media, context, url, title, description);
    }
}
