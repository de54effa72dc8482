/*
 * Shows one article, chosen by the "id" extra. The page body loads into a WebView from a URL built
 * from that id. A separate signed request fetches the article's data: the category name becomes
 * the toolbar title, the title is used for sharing, and isCollect sets the collect button's state.
 * The collect button sends an add or cancel request, chosen by isCollect, and changes both
 * isCollect and the button only when the request succeeds. The discuss screen is opened for a
 * result, and a successful result reloads the page. A JavaScript bridge lets the page open the
 * comment list or a user's profile.
 */
package com.telmelin.activity.home;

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
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.telmelin.activity.PhoneNumberActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.CourseDissAndNoteActivity;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.InformationBean;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ShareBottomDialog;

public class InforDetailActivity extends ActionBarBaseActivity {
    private String share_title;
    /**
     * initData marks the button selected for any value other than 0, and collectInfor chooses
     * between add and cancel only by testing for 0.
     */
    private int isCollect;//0未收藏，1收藏
    private String id, title;
    private String url;
    private TextView text_discuss, text_collect;
    private Bundle bundle;
    /**
     * Sent as the "type" extra when the discussion screen is opened, so that screen receives this
     * class's name.
     */
    public static String TAG = InforDetailActivity.class.getName();
    private WebView webView;
    private FrameLayout loading_view;

    /**
     * The bundle must carry an "id" string, because initView reads it to build the page URL and
     * every request uses it.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, InforDetailActivity.class);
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
        // initMultiStateView gives the layout whose views initView looks up, so initView has to
        // run after it. initData then needs the id that initView reads.
        initToolBar();
        setRightIcon(R.drawable.icon_share);
        initMultiStateView(R.layout.activity_infor_detail);
        initView();
        initData();
    }

    private void initData() {
        String time = Util.getTime();
        // The signature is built from the token, id and time in the same order as the request
        // arguments, and both use the one time value taken above.
        appApi.getInforDetail(PreferenceHelper.getUserInfo().getToken(), id, time,
                Util.getSignature(PreferenceHelper.getUserInfo().getToken(), id, time))
                .compose(RxSchedulersHelper.<InformationBean>applySchedulers())
                .compose(RxResultHelper.<InformationBean>handleResult())
                .subscribe(new AppSubscriber<InformationBean>(this) {
                    // The empty onStart skips AppSubscriber's own start behaviour for this
                    // request; loading is shown by loading_view while the page loads.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void call(InformationBean informationBean) {
                        isCollect = informationBean.getIsCollect();
                        title = informationBean.getCategoryName();
                        share_title = informationBean.getTitle();
                        setTitle(title);
                        if (isCollect == 0) {
                            text_collect.setSelected(false);
                        } else {
                            text_collect.setSelected(true);
                        }
                    }
                });
    }

    private void initView() {
        bundle = getIntent().getExtras();
        id = bundle.getString("id");
        // The URL is the constant prefix with the id appended; for id "42" it is the prefix
        // followed by "42". It is kept in a field so onActivityResult can load it again.
        url = Constants.INFORMATION_DETAIL + id;
        loading_view = findViewById(R.id.loading_view);
        text_discuss = findViewById(R.id.text_discuss);
        text_discuss.setOnClickListener(this);

        text_collect = findViewById(R.id.text_collect);
        text_collect.setOnClickListener(this);
        webView = findViewById(R.id.web_view);
        // JavaScript is needed both by the page and by the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView client shows loading_view when each page starts and hides it when
                // that page finishes, so links followed inside the WebView also show it.
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading_view.setVisibility(View.VISIBLE);
            }
        });
        // Page script reaches JShook under the name "ArticleJSOCModel" and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_discuss:
                // An empty token is treated as logged out and sends the user to
                // PhoneNumberActivity instead of the discussion screen.
                if ("".equals(PreferenceHelper.getUserInfo().getToken())){
                    PhoneNumberActivity.actionStart(mContext);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", TAG);
                    bundle.putString("id", id);
                    // Opened for a result: onActivityResult reloads the page when request code 200
                    // comes back with RESULT_OK.
                    CourseDissAndNoteActivity.actionStartForResult(InforDetailActivity.this, bundle);
                }
                break;

            case R.id.text_collect:
                collectInfor();
                break;
            case R.id.title_img_right://分享
                // The share text and title come from share_title, which the detail response fills.
                // The link is H5_COMMON followed by "/article/show?id=" and this article's id.
                ShareBottomDialog dialog = new ShareBottomDialog(InforDetailActivity.this, share_title,
                        "#好文分享#我正在法考小镇App阅读文章《" + share_title + "》，在此推荐",
                        Constants.H5_COMMON + "/article/show?id=" + id);
                dialog.show();
                break;
        }
    }

    private void collectInfor() {
        // The signature covers "article", the id, the token and the time, in the order they are
        // sent. isCollect and the button change only in the success callback, so a failed request
        // leaves both as they were.
        if (isCollect == 0) {
            String time = Util.getTime();
            appApi.collectQuestion("article", id, PreferenceHelper.getUserInfo().getToken(), time,
                    Util.getSignature("article", id, PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(InforDetailActivity.this) {
                        @Override
                        public void call(NullBean response) {
                            isCollect = 1;
                            text_collect.setSelected(true);
                            ToastUtil.show(R.string.collect_succeed);
                        }
                    });
        } else {
            String time = Util.getTime();
            appApi.collectCancle("article", id, PreferenceHelper.getUserInfo().getToken(), time,
                    Util.getSignature("article", id, PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(InforDetailActivity.this) {
                        @Override
                        public void call(NullBean response) {
                            isCollect = 0;
                            text_collect.setSelected(false);
                            ToastUtil.show(R.string.collect_cancel);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The reload shows whatever the discussion screen changed on the article page.
            webView.loadUrl(url);
        }
    }

    class JShook {//native bridge
        @JavascriptInterface
        public void jsCallOCWithArticleId() {//跳转到评论列表
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.discuss_infor);
            // The comment-list URL is H5_COMMON plus the comment-list path, with appType=android
            // and this article's id.
            bundle.putString("url", Constants.H5_COMMON + "app-h5/article-comment-list?appType=android&articleId=" + id);
            WebViewActivity.actionStart(mContext, bundle);
        }

        @JavascriptInterface
        public void jsNoteArticleId(String userId) {//h5传值到原生
            Bundle bundle = new Bundle();
            // The value the page passes in goes into the "userid" extra for MySelfActivity.
            bundle.putString("userid",userId);
            MySelfActivity.actionStart(mContext,bundle);
        }
    }
}
