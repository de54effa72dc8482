/*
 * Shows a course's introduction page in a WebView and lets the page's script open native screens.
 * The address is built once from the course id and the purchase flag in the "course" argument.
 * JShook is exposed to the page as "ArticleJSOCModel" so it can open a user's profile, the
 * course's student list or the course's discussion page. A REFRESH_PAGE message whose body is
 * "refresh_intro" reloads the same address.
 */
package com.telmelin.fragment.course;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.StudentsActivity;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;
import com.calrorio.model.CoursePublicBean;

public class CourseIntroFragment extends BaseFragment {

    private WebView webView;
    private String userid;
    /**
     * A template with two %s slots. setUpView overwrites it with the formatted address, so a later
     * format call finds no slots and leaves it unchanged.
     */
    private String url = Constants.H5_COMMON + "app-h5/course-info?appType=android&courseId=%s&isBuy=%s";
    private CoursePublicBean coursePublicBean;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void setUpView(View view) {
        super.setUpView(view);

        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");
        // Fills the slots in order, e.g. course id 12 and isBuy 1 give "...courseId=12&isBuy=1".
        url = String.format(url, coursePublicBean.getCourseId(), String.valueOf(coursePublicBean.getIsBuy()));
        webView = (WebView) view.findViewById(R.id.webview_intro);
        WebSettings webSettings = webView.getSettings();
        // The page uses JavaScript to call the bridge methods below, so JavaScript must be
        // enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps the page's links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // The page's script calls the bridge by this name, so the name must stay as it is.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);

    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        if (event.getType() == MessageEvent.REFRESH_PAGE) {

            // The message body is cast to String and equals is called on it, so a REFRESH_PAGE
            // message must carry a non-null String.
            if (((String) event.getMessageBody()).equals("refresh_intro")) {
                webView.loadUrl(url);
            }
        }
    }

    class JShook {
        //本地方法 与JS进行交互
        @JavascriptInterface
        public void jsCallOCWithArticleId(String articleId) {
            // The id the page sends is passed on as "userid" to the profile screen.
            userid = articleId;

            Bundle bundle = new Bundle();

            bundle.putString("userid",userid);
            MySelfActivity.actionStart(mContext,bundle);
        }
        @JavascriptInterface
        public void jsCalltoUserList() {
            Bundle bundle = new Bundle();
            // Uses the fragment's own course rather than a value from the page.
            bundle.putString("course_id", coursePublicBean.getCourseId());
            StudentsActivity.actionStart(mContext, bundle);
        }
        @JavascriptInterface
        public void jsToDiscussAll(String courseId) {
            Bundle bundle = new Bundle();
            bundle.putInt("title",R.string.discuss);
            // The course id comes from the page's script and is appended as-is to the review
            // address.
            bundle.putString("url", Constants.H5_COMMON + "app-h5/course-review?appType=android&courseId="+courseId);
            WebViewActivity.actionStart(mContext,bundle);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course_detail;
    }

    @Override
    public void setUpData() {

    }
}
