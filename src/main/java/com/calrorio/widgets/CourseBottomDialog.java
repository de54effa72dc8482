/*
 * Shows a bottom sheet of three choices for one course; each choice opens a screen for that course
 * and then closes the sheet. The constructor stores the course bean. onCreateView inflates the
 * layout and finds the views, and setUiBeforShow then wires their clicks, so it depends on
 * onCreateView having filled those fields first. Discussion sends type "0" with the course id,
 * note sends type "2" with the last chapter id, and answer sends only the last chapter id.
 */
package com.calrorio.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmelin.R;
import com.telmelin.activity.course.CourseAnswerActivity;
import com.telmelin.activity.course.CourseDissAndNoteActivity;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.calrorio.model.CoursePublicBean;

public class CourseBottomDialog extends BottomBaseDialog<CourseBottomDialog> {

    private Activity context;
    private LinearLayout ll_discuss;
    private LinearLayout ll_answer;
    private LinearLayout ll_note;
    private ImageView img_close;
    /**
     * Read only inside the click handlers, so the ids are fetched when a row is tapped, not when
     * the dialog is built.
     */
    private CoursePublicBean coursePublicBean;

    public CourseBottomDialog(Activity context,CoursePublicBean coursePublicBean) {
        super(context);
        this.context = context;
        this.coursePublicBean = coursePublicBean;
    }

    @Override
    public View onCreateView() {
        showAnim(new FlipVerticalSwingEnter());
        dismissAnim(null);
        View inflate = View.inflate(context, R.layout.dialog_course_bottom, null);
        ll_discuss = inflate.findViewById(R.id.ll_discuss);
        ll_answer = inflate.findViewById(R.id.ll_answer);
        ll_note = inflate.findViewById(R.id.ll_note);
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

        ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh bundle, so values from one choice never leak into
                // another.
                Bundle bundle = new Bundle();
                bundle.putString("type","0");
                bundle.putString("id",coursePublicBean.getCourseId());
                // Discussion and note open the same activity, and the type string is what tells
                // them apart.
                CourseDissAndNoteActivity.actionStart(mContext,bundle);
                // Dismissing after the activity starts means the sheet does not stay open behind
                // the new screen.
                dismiss();
            }
        });

        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Unlike discussion, this passes the last chapter id and no type value.
                bundle.putString("id",coursePublicBean.getLastChapterId());
                CourseAnswerActivity.actionStart(mContext,bundle);
                dismiss();
            }
        });
        ll_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type","2");
                // Same chapter id as the answer choice, but routed to the discussion/note screen
                // with type "2".
                bundle.putString("id",coursePublicBean.getLastChapterId());
                CourseDissAndNoteActivity.actionStart(mContext,bundle);
                dismiss();
            }
        });
    }


}
