/*
 * Binds activity-feed items to a single row layout whose user, course and question-or-text
 * sections are shown or hidden according to the item's type. NewsViewHolder looks up every view
 * once, and onBindMyViewHolder casts the holder and calls setData for the position. setData reads
 * the item from mDatas, sets the time, then picks a branch by type that sets the status label and
 * fills the visible section from objectData, plus sourceData for questions.
 */
package com.telmelin.fragment.mine.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.UserNewsBean;

public class NewsAdapter extends BaseRecyclerAdapter<UserNewsBean> {

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        // Every view type gets a NewsViewHolder, which is what the cast in onBindMyViewHolder
        // relies on.
        return new NewsViewHolder(view);
    }

    /**
     * Holds views for all three sections; setData decides which section is visible for each item.
     */
    class NewsViewHolder extends BaseViewHolder {
        RelativeLayout rl_user;
        RelativeLayout rl_course;
        LinearLayout ll_answer;
        ImageView user_icon;
        TextView time;
        TextView user_name;
        TextView user_job;
        ImageView img_course;
        TextView course_title;
        TextView status;
        TextView title;
        TextView content;

        public NewsViewHolder(View view) {
            super(view);
            rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
            rl_course = (RelativeLayout) view.findViewById(R.id.rl_course);
            ll_answer = (LinearLayout) view.findViewById(R.id.ll_answer);
            status = (TextView) view.findViewById(R.id.text_status);
            time = (TextView) view.findViewById(R.id.text_time);

            user_icon = (ImageView) view.findViewById(R.id.img_user_icon);
            user_name = (TextView) view.findViewById(R.id.text_user_name);
            user_job = (TextView) view.findViewById(R.id.text_user_job);

            title = (TextView) view.findViewById(R.id.text_title);
            content = (TextView) view.findViewById(R.id.text_content);

            img_course = (ImageView) view.findViewById(R.id.img_icon_course);
            course_title = (TextView) view.findViewById(R.id.text_course_title);
        }

        /**
         * Each of the five type branches sets the visibility of all three sections, so a recycled
         * row does not show a section left over from its previous item. The type must be non-null
         * because equals is called on it.
         */
        public void setData(int position) {
            UserNewsBean bean = mDatas.get(position);
            String type = bean.getType();
            time.setText(bean.getCreateTime());
            if (type.equals("following")) {
                //关注了用户
                rl_user.setVisibility(View.VISIBLE);
                rl_course.setVisibility(View.GONE);
                ll_answer.setVisibility(View.GONE);
                status.setText("关注了用户");
                // The default user icon is given for both fallback images.
                BaseImageManager.loadUrlCircleImage(mContext, user_icon, bean.getObjectData().getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
                user_name.setText(bean.getObjectData().getNickname());
                user_job.setText(bean.getObjectData().getJobName());

            } else if (type.equals("buyCourse") || type.equals("reviewCourse")) {
                //购买了课程|课程评价
                rl_user.setVisibility(View.GONE);
                rl_course.setVisibility(View.VISIBLE);
                ll_answer.setVisibility(View.GONE);
                // Course rows share one layout, and only the status label tells a purchase apart
                // from a review.
                BaseImageManager.loadUrlImage(mContext, img_course, bean.getObjectData().getThumb());
                course_title.setText(bean.getObjectData().getTitle());
                if (type.equals("buyCourse")) {
                    status.setText("购买了课程");
                } else {
                    status.setText("评价了课程");
                }

            } else if (type.equals("postQuestion") || type.equals("answerQuestion")) {
                //发起了提问|回答了问题
                rl_user.setVisibility(View.GONE);
                rl_course.setVisibility(View.GONE);
                ll_answer.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                title.setText(bean.getObjectData().getTitle());
                // sourceData must be present for question items. Example: a source of type
                // "course" titled X shows 来自课程《X》, and any other source type clears the line.
                if (bean.getSourceData().getType().equals("course")) {
                    content.setText("来自课程《" + bean.getSourceData().getTitle() + "》");
                } else {
                    content.setText("");
                }
                if (type.equals("postQuestion")) {
                    status.setText("发起了提问");
                } else {
                    status.setText("回答了问题");
                }
            } else if (type.equals("commentArticle")){
                //评论了资讯
                rl_user.setVisibility(View.GONE);
                rl_course.setVisibility(View.GONE);
                ll_answer.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                title.setText(bean.getObjectData().getTitle());
                // Article comments use the article's intro as the second line.
                content.setText(bean.getObjectData().getIntro());
                status.setText("评论了资讯");

            } else if (type.equals("doExam")){
                //练习了题目
                rl_user.setVisibility(View.GONE);
                rl_course.setVisibility(View.GONE);
                ll_answer.setVisibility(View.VISIBLE);
                // Exam rows show only the title, so the second line is hidden and is turned back
                // on by the question and article branches.
                content.setVisibility(View.GONE);
                title.setText(bean.getObjectData().getTitle());
                status.setText("练习了题目");
            }
        }
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((NewsViewHolder) holder).setData(position);
    }

    /**
     * The same row layout is used for every view type.
     */
    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_news;
    }
}
