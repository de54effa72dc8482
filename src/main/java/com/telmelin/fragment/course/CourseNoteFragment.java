/*
 * Shows the notes page for a course or chapter in a WebView, with one bridge method that lets the
 * page open a user's profile. When the course is not bought (isBuy 0) the notes belong to the
 * whole course; otherwise they belong to its last chapter. A CHAPTER_ID message points the page at
 * that chapter's notes. A REFRESH_PAGE message with "refresh_note" reloads whatever address is
 * current.
 */
package com.telmelin.fragment.course;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;

public class CourseNoteFragment extends BaseFragment {

    private WebView webView;
    private String userid;
    /**
     * The first %s is the note type ("course" or "courseChapter") and the second is the id of that
     * course or chapter.
     */
    private String url = Constants.H5_COMMON + "app-h5/course-note?appType=android&type=%s&objectId=%s";
    private CoursePublicBean coursePublicBean;

    private String chapterId;
    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");
        // isBuy 0 gives course-level notes keyed by course id; any other value gives chapter notes
        // keyed by the last chapter id.
        if(coursePublicBean.getIsBuy() == 0){
            url = String.format(url,"course",coursePublicBean.getCourseId());
        }else {
            url = String.format(url,"courseChapter",coursePublicBean.getLastChapterId());
        }
        // The intro layout is shared, so the WebView keeps the webview_intro id.
        webView = (WebView) view.findViewById(R.id.webview_intro);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JShook(), "ArticleJSOCModel");
        webView.loadUrl(url);

    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        if(event.getType() == MessageEvent.REFRESH_PAGE){

            // Reloads the current address, which after a CHAPTER_ID message is that chapter's
            // notes page.
            if(((String) event.getMessageBody()).equals("refresh_note")){
                webView.loadUrl(url );
            }
        }
        if (event.getType() == MessageEvent.CHAPTER_ID) {
            CatalogueBean catalogueBean = (CatalogueBean) event.getMessageBody();
            chapterId = catalogueBean.getChapterId();
            // The address is rebuilt without the template, which setUpView has already filled in,
            // and always uses courseChapter whatever isBuy is.
            url = Constants.H5_COMMON + "app-h5/course-note?appType=android&type=courseChapter&objectId="+chapterId;
            webView.loadUrl(url );
        }
    }


    class JShook {
        //本地方法 与JS进行交互
        @JavascriptInterface
        public void jsNoteArticleId(String articleId) {
            // The id sent by the page is passed on as "userid" to the profile screen.
            userid = articleId;

            Bundle bundle = new Bundle();

            bundle.putString("userid",userid);
            MySelfActivity.actionStart(mContext,bundle);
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
