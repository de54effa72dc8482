/*
 * Course detail screen for a course the user has not joined, built on CourseActivity with five
 * content tabs. init takes the CoursePublicBean from the launch extras. initChildView then fills
 * the header, the favourite toggle and the join button from that bean. onClick handles taps on
 * share, favourite and join. Joining opens either the course project screen or the order
 * confirmation screen, depending on whether the course is already paid for. An event of type
 * KEY_UNLEARN whose body is "finish_unlearn" closes the screen.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.address.CommitDealActivity;
import com.telmelin.fragment.course.CourseAnswerFragment;
import com.telmelin.fragment.course.CourseCatalogueFragment;
import com.telmelin.fragment.course.CourseDiscussFragment;
import com.telmelin.fragment.course.CourseIntroFragment;
import com.telmelin.fragment.course.CourseNoteFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.AddLearnBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ShareBottomDialog;

/**
 * <pre>
 *     desc   : 非学习课程详情
 * </pre>
 */

public class UnLearnCourseActivity extends CourseActivity {

    private Bundle bundle;
    /**
     * Set in init from the "coursePublicBean" extra. Every later method reads it, so the extra
     * must be present and non-null.
     */
    public CoursePublicBean coursePublicBean;
    /**
     * Local favourite state: 0 means not favourited and any other value means favourited. It
     * starts from the bean and changes only after a collect or cancel request succeeds.
     */
    private int isCollect = 0;
    public static void actionStart(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, UnLearnCourseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        bundle = getIntent().getExtras();
        coursePublicBean = (CoursePublicBean) bundle.getSerializable("coursePublicBean");
    }

    @Override
    protected void initChildView() {
        super.initChildView();
        // Copied from the bean so CollectCourse can decide between adding and cancelling without
        // reading the bean again.
        isCollect = coursePublicBean.getIsCollent();
        text_title.setText(coursePublicBean.getTitle());
        BaseImageManager.loadUrlImage(mContext, img_top, coursePublicBean.getThumb());
        // Icon and label take the same selected state so they highlight together.
        if (coursePublicBean.getIsCollent() == 0) {
            img_collect.setSelected(false);
            text_collect.setSelected(false);
        } else {
            img_collect.setSelected(true);
            text_collect.setSelected(true);
        }
        // Only "sale" enables the join button. "expire" and "sellOut" disable it and show their
        // own text. Any other status disables it but keeps its current text. A null status throws
        // here.
        if (coursePublicBean.getSaleStatus().equals("sale")){
            text_add_learn.setBackgroundResource(R.color.color_30);
            text_add_learn.setText("加入学习");
            text_add_learn.setEnabled(true);
        }else {
            text_add_learn.setBackgroundResource(R.color.color_99);
            text_add_learn.setEnabled(false);
            if (coursePublicBean.getSaleStatus().equals("expire")){
                text_add_learn.setText("已过期");
            }else if (coursePublicBean.getSaleStatus().equals("sellOut")){
                text_add_learn.setText("已售罄");
            }
        }

    }

    @Override
    public CoursePublicBean setCourseBean() {
        return coursePublicBean;
    }

    @Override
    public String[] setTitles() {
        return getResources().getStringArray(R.array.array_unlearn_course);
    }

    @Override
    public String[] setFragments() {
        // Fragment class names in tab order: intro, catalogue, Q&A, notes, discussion.
        return new String[]{
                CourseIntroFragment.class.getName(),//简介
                CourseCatalogueFragment.class.getName(),//目录
                CourseAnswerFragment.class.getName(),//答疑
                CourseNoteFragment.class.getName(),//笔记
                CourseDiscussFragment.class.getName()//讨论
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_share) {//分享
            // The share link is Constants.H5_COMMON followed by "course/" and the course id; for
            // id 42 it ends in "course/42".
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog(UnLearnCourseActivity.this, coursePublicBean.getTitle(), coursePublicBean.getShareDigest(), Constants.H5_COMMON + "course/" + coursePublicBean.getCourseId(), coursePublicBean.getThumb());
            shareBottomDialog.show();
        } else if (id == R.id.ll_collect) {//收藏
            CollectCourse();
        } else if (id == R.id.text_add_learn){
            AddLearn();
        }
    }

    /**
     * Asks the server to add the course to the user's learning list, signed with the course id,
     * the token and the time. The reply decides which screen opens next, and this screen stays
     * open.
     */
    private void AddLearn(){
        appApi.addLearn(coursePublicBean.getCourseId(),PreferenceHelper.getUserInfo().getToken(),Util.getTime(),Util.getSignature(coursePublicBean.getCourseId(),PreferenceHelper.getUserInfo().getToken(),Util.getTime()))
                .compose(RxSchedulersHelper.<AddLearnBean>applySchedulers())
                .compose(RxResultHelper.<AddLearnBean>handleResult())
                .subscribe(new AppSubscriber<AddLearnBean>(this) {
                    @Override
                    public void call(AddLearnBean addLearnBean) {
                        Bundle bundle = new Bundle();
                        // An isPay of 1 means the course is already bought, so the course project
                        // screen gets the same bean. Any other value sends the returned order info
                        // to the checkout screen.
                        if (addLearnBean.getIsPay() == 1){//已经购买过加入学习就进入目录
                            bundle.putSerializable("coursePublicBean",coursePublicBean);
                            CourseProjectActivity.actionStart(mContext,bundle);
                        }else {
                            bundle.putSerializable("orderInfo",addLearnBean.getOrderInfo());
                            CommitDealActivity.actionStart(mContext,bundle);
                        }
                    }
                });
    }
    /**
     * 收藏课程
     */
    private void CollectCourse() {
        // Chooses between adding and cancelling based on isCollect. Both send the type "course",
        // the course id, the user's token and a time computed once, so the request and its
        // signature use the same value.
        if (isCollect == 0) {
            String time = Util.getTime();
            appApi.collectQuestion("course", coursePublicBean.getCourseId(), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature("course", coursePublicBean.getCourseId(), PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(this) {
                        @Override
                        public void call(NullBean nullBean) {
                            // State and icons change only in the success callback, so a failed
                            // request leaves the toggle as it was.
                            isCollect = 1;
                            img_collect.setSelected(true);
                            text_collect.setSelected(true);
                            ToastUtil.show(R.string.collect_succeed);
                        }
                    });
        } else {
            String time = Util.getTime();
            appApi.collectCancle("course", coursePublicBean.getCourseId(), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature("course", coursePublicBean.getCourseId(), PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(this) {
                        @Override
                        public void call(NullBean nullBean) {
                            isCollect = 0;
                            img_collect.setSelected(false);
                            text_collect.setSelected(false);
                            ToastUtil.show(R.string.collect_cancel);
                        }
                    });
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // The body is cast to String, so a KEY_UNLEARN event with a body of another type would
        // throw here.
        if (event.getType() == MessageEvent.KEY_UNLEARN){
            if (((String) event.getMessageBody()).equals("finish_unlearn")) {
                finish();
            }
        }
    }
}
