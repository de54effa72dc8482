/*
 * Shows the wrong-answer notebook as two tabs: newest errors and errors by category. The right
 * title button opens the subject picker with this screen's TAG. A SELECT_SUBJECT message then
 * swaps the right icon for the chosen subject's name. The bottom view is shown on tab 0 and hidden
 * on tab 1, starting shown to match the first page.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.TabActivity;
import com.telmelin.activity.question.ClassifyActivity;
import com.telmelin.fragment.mine.ClassifyErrorFragment;
import com.telmelin.fragment.mine.NewestErrorFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.SubJectBean;

/**
 * @Desc: AI 错题本
 */

public class ErrorExerciseActivity extends TabActivity {

    /**
     * This is passed to ClassifyActivity so the picker knows which screen opened it.
     */
    public static String TAG = "ErrorExerciseActivity";

    private String subjectName;


    public static void actionStart(Context context) {
        Intent starter = new Intent(context, ErrorExerciseActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.error_note);
        title_right.setOnClickListener(this);
        setRightIcon(R.drawable.icon_classify_choice);
        showBottomView();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the categories tab, at index 1, hides the bottom view. Every other position
                // shows it.
                if (position == 1) {
                    hideBottomView();
                } else {
                    showBottomView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public String[] setFragments() {
        return new String[]{NewestErrorFragment.class.getName(), ClassifyErrorFragment.class.getName()};
    }

    @Override
    public String[] setTabTitles() {
        return getResources().getStringArray(R.array.array_error_note);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both the icon and the text on the right open the same subject picker.
            case R.id.title_img_right:
            case R.id.title_right:
                ClassifyActivity.actionStart(mContext, TAG);
                break;
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        if (event.getType() == MessageEvent.SELECT_SUBJECT) {
            SubJectBean bean = (SubJectBean) event.getMessageBody();
            //更新科目
            title_img_right.setVisibility(View.GONE);
            subjectName = bean.getName();
            // Names longer than six characters are cut to six plus "...". For example, a
            // nine-character name shows its first six characters and then the dots.
            if (subjectName.length() > 6) {
                subjectName = subjectName.substring(0, 6) + "...";
            }
            title_right.setText(subjectName);
            showRightText();
        }
    }
}
