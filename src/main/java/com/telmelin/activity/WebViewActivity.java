package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telmelin.R;
import com.calrorio.global.ActionBarBaseActivity;

/**
 * Generic H5 page: agreements, comment lists, course reviews, notes, logistics and banner links.
 * The bundle carries "url" and "title", the title either a string resource id (int) or a String.
 */
public class WebViewActivity extends ActionBarBaseActivity {

    private WebView webView;
    private FrameLayout loading_view;

    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Callers include JS-bridge threads and non-Activity contexts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_webview);
        initToolBar();
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Most callers put a string resource id; banner links put the banner's own title.
        Object title = bundle.get("title");
        if (title instanceof Integer) {
            setTitle((Integer) title);
        } else if (title instanceof String) {
            setTitle((String) title);
        }
        loading_view = (FrameLayout) findViewById(R.id.loading_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Navigation stays inside this WebView; the loading view covers the page while it loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading_view.setVisibility(View.GONE);
            }
        });
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(bundle.getString("url"));
    }

    /**
     * On the pages opened here (comment lists, course reviews, notes) both calls carry the id of
     * the user that was tapped, as on the article and course pages. WebView calls them on its own
     * thread.
     */
    class JShook {
        @JavascriptInterface
        public void jsCallOCWithArticleId(String userid) {
            toUser(userid);
        }

        @JavascriptInterface
        public void jsNoteArticleId(String userid) {
            toUser(userid);
        }

        private void toUser(String userid) {
            Bundle bundle = new Bundle();
            bundle.putString("userid", userid);
            MySelfActivity.actionStart(mContext, bundle);
        }
    }
}
