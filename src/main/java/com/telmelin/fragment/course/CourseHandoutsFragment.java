/*
 * Shows the HTML handout of one chapter of a course, with its images loaded into the same
 * TextView. It starts with the course's last chapter, taken from the "course" argument, and a
 * CHAPTER_ID message switches to another chapter by running setUpData again. setUpData calls
 * PreferenceHelper.getUserInfo().getToken() without a null check, so it expects a user to be
 * stored.
 */
package com.telmelin.fragment.course;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.HandoutsBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.TextHtml.MImageGetter;

public class CourseHandoutsFragment extends BaseFragment {

    private String chapterId;
    private CoursePublicBean coursePublicBean;
    private TextView text_content;

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);

        // The "course" argument must hold a CoursePublicBean; only its last chapter id is used
        // here.
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");
        chapterId = coursePublicBean.getLastChapterId();
        text_content = (TextView) view.findViewById(R.id.text_handouts);

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course_handouts;
    }

    @Override
    public void setUpData() {
        String time = Util.getTime();
        // The request carries the chapter id, the user's token and the time, plus a signature
        // computed over the same three values.
        appApi.getCourseHandouts(chapterId, PreferenceHelper.getUserInfo().getToken(),time,Util.getSignature(chapterId, PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<HandoutsBean>(getContentView()) {
                    @Override
                    public void onNext(HandoutsBean handoutsBean) {
                        super.onNext(handoutsBean);
                        if (handoutsBean != null) {
                            // MImageGetter supplies the images named in the HTML; the null third
                            // argument means no custom tag handler is used.
                            text_content.setText(Html.fromHtml(handoutsBean.getHandouts(), new MImageGetter(text_content, mContext), null));
                        }
                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        if (event.getType() == MessageEvent.CHAPTER_ID) {
            // The body of a CHAPTER_ID message must be a CatalogueBean. Its chapter id replaces
            // the current one and the handout is fetched again.
            CatalogueBean catalogueBean = (CatalogueBean) event.getMessageBody();
            chapterId = catalogueBean.getChapterId();
            setUpData();
        }

    }
}
