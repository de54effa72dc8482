/*
 * Shows a course's question-and-answer web page in a WebView and opens a native answer screen when
 * the page reports a question. setUpView picks the page from the course passed in the "course"
 * argument and loads it. The page calls back through the JShook bridge. onReceiveMessage reloads
 * or retargets the same WebView, and the url field always holds the page to reload.
 */
package com.telmelin.fragment.course;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelin.R;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;

/**
 * 课程答疑
 */
public class CourseAnswerFragment extends BaseFragment {

    private WebView webView;
    private CoursePublicBean coursePublicBean;
    private String question_id;
    /**
     * Template with two %s slots, type first and objectId second; setUpView overwrites it with the
     * filled-in address, and later reloads use that address.
     */
    private String url = Constants.H5_COMMON + "app-h5/course-question?appType=android&type=%s&objectId=%s";
    private String chapterId;

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");

        // An unbought course (isBuy 0) lists questions for the whole course by its course id; any
        // other value lists the last chapter's questions, giving type=courseChapter&objectId set
        // to the last chapter id.
        if (coursePublicBean.getIsBuy() == 0) {
            url = String.format(url, "course", coursePublicBean.getCourseId());
        } else {
            url = String.format(url, "courseChapter", coursePublicBean.getLastChapterId());
        }
        webView = (WebView) view.findViewById(R.id.webview_intro);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Page script reaches the bridge as ArticleJSOCModel.jsNoteArticleId(id); it is added
        // before loadUrl because a bridge object is injected only on the next page load.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);
    }

    class JShook {
        @JavascriptInterface
        public void jsNoteArticleId(String question_id) {
            CourseAnswerFragment.this.question_id = question_id;
            Bundle bundle = new Bundle();

            bundle.putString("question_id", CourseAnswerFragment.this.question_id);
            AnswerDetailActivity.actionStart(mContext, bundle);
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        // A "refresh_answer" refresh reloads whatever url currently holds, which may be a chapter
        // chosen by an earlier CHAPTER_ID event.
        if (event.getType() == MessageEvent.REFRESH_PAGE && ((String) event.getMessageBody()).equals("refresh_answer")) {
            webView.loadUrl(url);
        }

        if ((event.getType() == MessageEvent.CHAPTER_ID )) {
            // Picking a chapter switches the page to that chapter's questions and keeps the new
            // address in url; for example, chapter id 7 gives objectId=7.
            chapterId = ((CatalogueBean) event.getMessageBody()).getChapterId();
            url = Constants.H5_COMMON + "app-h5/course-question?appType=android&type=courseChapter&objectId=" + chapterId;
            webView.loadUrl(url);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course_answer;
    }

    @Override
    public void setUpData() {

    }
}
