/*
 * Shows one question and its answers in a WebView page, keyed by the "question_id" extra. A text
 * button opens CourseDissAndNoteActivity for result with type "3" and the question id. A result
 * with request code 200 and RESULT_OK reloads the page. Script in the page can call back through a
 * bridge object to open a user's profile screen.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;

public class AnswerDetailActivity extends ActionBarBaseActivity {
    private WebView webView;
    /**
     * Template with a single %s, filled once with the question id in initView; after that this
     * field holds the finished URL.
     */
    private String url = Constants.H5_COMMON + "app-h5/question-info?appType=android&questionId=%s";
    private String question_id;
    private TextView text_to_answer;
    private String userid;

    public static void actionStart(Context context, Bundle bundle) {
        Intent starter = new Intent(context, AnswerDetailActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.answer);
        initMultiStateView(R.layout.activity_answer_detail);
        initView();
    }

    private void initView() {
        question_id = getIntent().getExtras().getString("question_id");
        // Overwrites the template, so this must run only once; a second format call would have no
        // %s left to fill.
        url = String.format(url, question_id);
        text_to_answer = (TextView) findViewById(R.id.text_to_answer);
        text_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "3");
                bundle.putString("id", question_id);
                CourseDissAndNoteActivity.actionStartForResult(AnswerDetailActivity.this, bundle);
            }
        });
        initWebview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the same formatted URL so the page shows the new content after the for-result
        // screen reports success.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            webView.loadUrl(url);
        }
    }

    private void initWebview() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page to call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Exposes JShook to page scripts under the name "ArticleJSOCModel"; only its
        // @JavascriptInterface methods are callable from JavaScript.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);

    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    class JShook {
        @JavascriptInterface
        public void jsNoteArticleId(String id) {
            userid = id;
            Bundle bundle = new Bundle();
            bundle.putString("userid", userid);
            MySelfActivity.actionStart(mContext, bundle);
        }
    }
}
