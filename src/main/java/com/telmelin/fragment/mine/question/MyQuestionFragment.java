/*
 * Shows the user's question list as an H5 page in a WebView and opens the answer detail screen
 * when the page reports a question id. setUpView reads the "userid" argument, fills it into the
 * URL template, turns on JavaScript, registers a bridge object named "ArticleJSOCModel" and only
 * then loads the page. When the page calls jsNoteArticleId, the id is stored and passed in a
 * Bundle under "question_id" to AnswerDetailActivity.
 */
package com.telmelin.fragment.mine.question;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelin.R;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;

public class MyQuestionFragment extends BaseFragment {

    private WebView webView;
    /**
     * The %s is filled with the user id once in setUpView; after that, url holds the final address
     * and has no placeholder left.
     */
    private String url = Constants.H5_COMMON + "app-h5/user-question?appType=android&userId=%s";
    private String  userid;
    private String question_id;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_question;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        userid = getArguments().getString("userid");
        url = String.format(url, userid);
        webView = (WebView) view.findViewById(R.id.webview_my_question);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The bridge is added before loadUrl so the page can find the object from its first load.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);
    }

    @Override
    public void setUpData() {

    }

    // js通信接口
    class JShook {
        @JavascriptInterface
        public void jsNoteArticleId(String id) {
            question_id = id;
            Bundle bundle = new Bundle();
            bundle.putString("question_id",question_id);
            AnswerDetailActivity.actionStart(mContext,bundle);
        }
    }


}
