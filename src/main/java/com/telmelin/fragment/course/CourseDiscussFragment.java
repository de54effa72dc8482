/*
 * Shows a course's discussion web page in a WebView and opens MySelfActivity with a user id that
 * the page passes back through a JavaScript bridge. setUpView fills the course id into the page
 * address, registers the bridge and loads the page; setUpData does nothing.
 */
package com.telmelin.fragment.course;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;
import com.calrorio.model.CoursePublicBean;

/**
 * 课程讨论
 */
public class CourseDiscussFragment extends BaseFragment {

    private WebView webView;
    private CoursePublicBean coursePublicBean;
    private String userid;
    /**
     * One %s slot for the course id; setUpView replaces this template with the filled-in address.
     */
    private String url = Constants.H5_COMMON + "app-h5/course-review?appType=android&courseId=%s";

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");
        url = String.format(url, coursePublicBean.getCourseId());
        webView = (WebView) view.findViewById(R.id.webview_intro);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Added before loadUrl because a bridge object is injected only on the next page load;
        // page script calls ArticleJSOCModel.jsCallOCWithArticleId(userId).
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);
    }

    @Override
    public void setUpData() {

    }

    class JShook {
        @JavascriptInterface
        public void jsCallOCWithArticleId(String userid) {
            CourseDiscussFragment.this.userid = userid;
            Bundle bundle = new Bundle();

            bundle.putString("userid", CourseDiscussFragment.this.userid);
            MySelfActivity.actionStart(mContext, bundle);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // Reuses the fragment_course_detail layout, which must contain a WebView with id
        // webview_intro for setUpView's lookup.
        return R.layout.fragment_course_detail;
    }
}
