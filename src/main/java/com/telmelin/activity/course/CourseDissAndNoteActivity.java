/*
 * Collects and submits one piece of text that the launching intent selects: a course discussion
 * ("0"), a chapter note ("2"), an answer ("3") or an article comment (InforDetailActivity.TAG).
 * onCreate reads the mode and target id, builds the screen, then shapes the title and hint for
 * that mode. Tapping the right toolbar text runs onClick, which checks the content and calls
 * commitAnswer. commitAnswer signs the request, sends it to the matching API call and, on success,
 * closes the screen and tells other screens to refresh.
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
import com.telmelin.activity.home.InforDetailActivity;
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

public class CourseDissAndNoteActivity extends ActionBarBaseActivity {
    /**
     * The title field and its divider are always hidden in initView, so only edit_content supplies
     * text.
     */
    private EditText edit_title,edit_content;
    private TextView text_limit_num;
    /**
     * from holds the mode taken from the "type" extra and decides every branch below. type is the
     * note category and is only sent in mode "2". content is filled in onClick just before
     * commitAnswer runs.
     */
    private String from,course_id,content,type;
	private View divider;
    /**
     * Shows how many of 200 characters remain after each edit, for example "还可输入50字" once 150
     * characters are typed.
     */
    MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            text_limit_num.setText("还可输入" + (200 - length) + "字");
        }
    };


    public static void actionStart(Context context, Bundle extras) {
        Intent intent = new Intent(context, CourseDissAndNoteActivity.class);
        // NEW_TASK lets a Context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void actionStartForResult(ActionBarBaseActivity context,Bundle extras){
        Intent intent = new Intent(context,CourseDissAndNoteActivity.class);
        intent.putExtras(extras);
        // Request code 200 lets the caller match the RESULT_OK that modes "3" and the article
        // comment set before finishing.
        context.startActivityForResult(intent,200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        // init must run before initView, because initView branches on from.
        init();
        setLeftIcon(R.drawable.icon_close_black);
        showRightText();
        title_right.setText(R.string.commit_next);
        // The content layout is inflated here, so every findViewById in initView has to come after
        // this call.
        initMultiStateView(R.layout.activity_course_answer);
        initView();
    }

    private void init() {
        from = getIntent().getExtras().getString("type");
        course_id = getIntent().getExtras().getString("id");
    }

    private void initView() {
        edit_title = (EditText) findViewById(R.id.edit_title);
		divider = findViewById(R.id.divider);
		edit_title.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(textWatcher);
        text_limit_num = (TextView) findViewById(R.id.text_limit_num);
        // Focus and the keyboard go straight to the content box, which is the only visible input.
        showSoftInput(edit_content);
        // A mode not listed here leaves the default title and hint, and commitAnswer then sends
        // nothing for it.
        if (from.equals("0")){
            setTitle(R.string.write_discuss);
            type = "";
            edit_content.setHint("请输入评价内容");
        }else if (from.equals("2")){
            setTitle(R.string.write_note);
            type = "courseChapter";
            edit_content.setHint("请输入笔记内容");
        }else if (from.equals("3")){
			setTitle("回答");
            edit_content.setHint("请输入回答内容");
        }else if (from.equals(InforDetailActivity.TAG)){
			setTitle("评论");
            edit_content.setHint("请输入评论内容");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_right:
                // Trimming first means text made only of spaces counts as empty and never reaches
                // the server.
                content = edit_content.getText().toString().trim();
                if (content.length()==0){
                    ToastUtil.show("内容不能为空");
                }else {
                    commitAnswer();
                }
                break;
        }
    }

    private void commitAnswer() {
        if (from.equals("0")){
            // The same timestamp goes into the request and into its signature, so both agree for
            // this one submission.
            String time = Util.getTime();
            // The signature is built from the same values in the same order as the request, with
            // the user token and time appended.
            appApi.commitCourseDiscuss(course_id,content, PreferenceHelper.getUserInfo().getToken(), time,Util.getSignature(course_id,content,PreferenceHelper.getUserInfo().getToken(),time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(CourseDissAndNoteActivity.this) {
                        @Override
                        public void call(NullBean nullBean) {
                            ToastUtil.show(R.string.commit_success);
                            // Closing happens before the event is posted, and the course intro
                            // page reloads when it receives "refresh_intro".
                            CourseDissAndNoteActivity.this.finish();
                            EventBus.getDefault().post(new MessageEvent("refresh_intro", MessageEvent.REFRESH_PAGE));
                        }
                    });
        }else if (from.equals("2")){
            String time = Util.getTime();
            // For notes, type ("courseChapter") leads both the request arguments and the signature
            // inputs.
            appApi.commitCourseNote(type,course_id,content,PreferenceHelper.getUserInfo().getToken(),time,Util.getSignature(type,course_id,content,PreferenceHelper.getUserInfo().getToken(),time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(CourseDissAndNoteActivity.this) {
                        @Override
                        public void call(NullBean nullBean) {
                            ToastUtil.show(R.string.commit_success);
                            CourseDissAndNoteActivity.this.finish();
                            EventBus.getDefault().post(new MessageEvent("refresh_note", MessageEvent.REFRESH_PAGE));
                        }
                    });
        }else if (from.equals("3")){
            String time = Util.getTime();
            appApi.commitMyAnswer(course_id,content, PreferenceHelper.getUserInfo().getToken(), time,Util.getSignature(course_id,content,PreferenceHelper.getUserInfo().getToken(),time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(CourseDissAndNoteActivity.this) {
                        @Override
                        public void call(NullBean nullBean) {
                            ToastUtil.show(R.string.commit_success);
                            // The result is set before finish so the caller's onActivityResult
                            // receives RESULT_OK.
                            CourseDissAndNoteActivity.this.setResult(RESULT_OK);
                            EventBus.getDefault().post(new MessageEvent("refresh_answer",MessageEvent.REFRESH_PAGE));
							CourseDissAndNoteActivity.this.finish();
                        }
                    });
        }else if (from.equals(InforDetailActivity.TAG)){
            String time = Util.getTime();
            // The fixed "article" value is passed both as the first request argument and as the
            // first signature input.
            appApi.commitInforDiscuss("article",course_id, content, PreferenceHelper.getUserInfo().getToken(), time,Util.getSignature("article",course_id,content,PreferenceHelper.getUserInfo().getToken(),time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(CourseDissAndNoteActivity.this) {
                        @Override
                        public void call(NullBean nullBean) {
                            ToastUtil.show(R.string.commit_success);
                            CourseDissAndNoteActivity.this.setResult(RESULT_OK);
                            CourseDissAndNoteActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
