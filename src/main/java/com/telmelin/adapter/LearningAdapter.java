/*
 * Shows course items as rows of the course-collect layout: each row loads the thumbnail through
 * BaseImageManager and fills the title and one status line. The status line has two modes, fixed
 * when the adapter is built. With is_self it shows how many users study the course, in grey.
 * Otherwise it shows learning progress as a start prompt, a finished label or a percentage. The
 * holder reads mDatas and mContext from BaseRecyclerAdapter each time setData runs for a position.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

public class LearningAdapter extends BaseRecyclerAdapter<CourseBean> {
    /**
     * Stays false when the no-argument constructor is used, so that adapter always shows learning
     * progress.
     */
    private boolean is_self;

    public LearningAdapter(){}

    public LearningAdapter(boolean is_self){
        this.is_self = is_self;
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        // Every view type gets the same holder, because setItemLayoutResourceID returns one layout
        // for all types.
        return new LearnCourseHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((LearnCourseHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_course_collect;
    }

    class LearnCourseHolder extends BaseViewHolder{
        ImageView img_course;
        TextView text_title;
        TextView text_buy_num;
        TextView text_status;
        TextView text_discount;
        public LearnCourseHolder(View view) {
            super(view);
            img_course = (ImageView)view.findViewById(R.id.img_course);
            text_title = (TextView)view.findViewById(R.id.text_title);
            text_buy_num = (TextView)view.findViewById(R.id.text_buy_num);
            // The buy-count view is hidden once when the holder is created, and setData never
            // shows it, so recycled rows keep it hidden.
            text_buy_num.setVisibility(View.GONE);
            // The status text is written into the view with the price id; that slot shows status
            // here, not a price.
            text_status = (TextView)view.findViewById(R.id.text_price);
            text_discount = (TextView)view.findViewById(R.id.text_discount_price);
            // 不显示折扣价
            text_discount.setVisibility(View.GONE);
        }

        public void setData(int position){
            CourseBean courseBean = mDatas.get(position);
            BaseImageManager.loadUrlImage(mContext,img_course,courseBean.getThumb());
            text_title.setText(courseBean.getTitle());
            // Each branch sets both the color and the text, so a recycled row never keeps the
            // previous row's styling.
            if(is_self){
                text_status.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_status.setText(courseBean.getUserNum()+"人参与学习");
            } else {
                // Progress is compared as a number: 0 gives the start prompt, exactly 100 gives
                // the finished label, and any other value, for example 45, is shown as "已学45%".
                if(courseBean.getProgress() == 0){
                    text_status.setTextColor(mContext.getResources().getColor(R.color.color_30));
                    text_status.setText("开始学习");
                }else if(courseBean.getProgress() == 100){
                    text_status.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    text_status.setText("已学完");
                }else {
                    text_status.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    text_status.setText("已学" + courseBean.getProgress() + "%");
                }
            }
        }
    }
}
