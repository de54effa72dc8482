/*
 * Shows the user's own posted questions or answered questions as a web page and opens a question's
 * native detail screen when the page calls back. setUpView picks the URL from the position
 * argument, fills in user_id, configures the WebView and loads it. The loading overlay follows
 * page start and finish, and the JShook bridge receives question ids.
 */
package com.telmelin.fragment.mine.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telmelin.R;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;

/**
 * 我的问答
 */

public class MyAnswerFragment extends BaseFragment {
    private WebView webView;
    private String user_id;
    private String question_id;
    private FrameLayout loading_view;
    private int position;
    /**
     * Templates whose %s takes the user id; e.g. user id 7 ends the URL with userId=7.
     */
    private String url_post = Constants.H5_COMMON + "app-h5/my-post-question?appType=android&userId=%s";
    private String url_answer = Constants.H5_COMMON + "app-h5/my-answer-question?appType=android&userId=%s";
    private String url = "";

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        user_id = getArguments().getString("user_id");
        position = getArguments().getInt("position");
        // Position 0 picks the posted-questions page and 1 the answered-questions page.
        if (position == 0) {
            url = String.format(url_post, user_id);
        } else if (position == 1) {
            url = String.format(url_answer, user_id);
        }

        loading_view = (FrameLayout) view.findViewById(R.id.loading_view);
        webView = (WebView) view.findViewById(R.id.web_view);
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置弹出
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Shows the overlay on each page start and hides it on finish, so in-page navigation also
        // shows it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading_view.setVisibility(View.VISIBLE);
            }
        });
        // Pages call the bridge through the ArticleJSOCModel object; only methods annotated with
        // JavascriptInterface are reachable from JavaScript.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_webview;
    }

    @Override
    public void setUpData() {


    }

    class JShook {
        @JavascriptInterface
        public void jsNoteArticleId(String questionId) {
            // Stores the id from the page and opens the answer detail screen with it under
            // question_id.
            question_id = questionId;
            Bundle bundle = new Bundle();
            bundle.putString("question_id", question_id);
            AnswerDetailActivity.actionStart(mContext, bundle);

        }
    }

}
