/*
 * Lets the user ask a question about a course chapter, with a title and a body. The course id
 * comes from the "id" extra, and the request type is always "courseChapter". A watcher on the body
 * shows how many of 200 characters remain. Submitting requires a non-empty title and body; on
 * success it shows a toast, closes the screen and posts a "refresh_answer" event so subscribers
 * can reload.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class CourseAnswerActivity extends ActionBarBaseActivity {


    private EditText edit_content, edit_title;
    private TextView text_limit_num;
    /**
     * type is fixed and is sent both as a request argument and as part of the signature; the other
     * strings are filled from the extras and the form.
     */
    private String type = "courseChapter", course_id, title, content;

    public static void actionStart(Context context, Bundle bundle) {
        Intent starter = new Intent(context, CourseAnswerActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.ask);
        setLeftIcon(R.drawable.icon_close_black);
        showRightText();
        title_right.setText(R.string.commit_next);
        initMultiStateView(R.layout.activity_course_answer);
        initView();
    }

    private void initView() {
        course_id = getIntent().getExtras().getString("id");
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(textWatcher);
        edit_title = (EditText) findViewById(R.id.edit_title);
        text_limit_num = (TextView) findViewById(R.id.text_limit_num);
        // Focuses the title field and opens the keyboard there, since the title is checked first.
        showSoftInput(edit_title);
    }

    MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only the body is counted; for example 35 characters shows 200 - 35 = 165 remaining.
            int textnum = editable.length();
            text_limit_num.setText("还可输入" + (200 - textnum) + "字");
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right) {//提交
            title = edit_title.getText().toString().trim();
            content = edit_content.getText().toString().trim();
            // The title is checked before the body, so when both are empty only the title message
            // appears.
            if (title.length() == 0) {
                ToastUtil.show("标题不能为空");
                return;
            } else if (content.length() == 0) {
                ToastUtil.show("内容不能为空");
                return;
            }
            commitAnswer();
        }
    }

    private void commitAnswer() {
        String time = Util.getTime();
        // All request fields, including the token and the single timestamp, are signed in the same
        // order they are sent.
        appApi.commitCourseAnswer(type, course_id, title, content, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(type, course_id, title, content, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean resultBean) {
                        ToastUtil.show(R.string.commit_success);
                        finish();
                        // Posted after finish so listeners such as the question list can refresh
                        // their page.
                        EventBus.getDefault().post(new MessageEvent<>("refresh_answer", MessageEvent.REFRESH_PAGE));
                    }
                });
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
