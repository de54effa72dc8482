/*
 * Lists courses as rows showing a thumbnail, loaded from the course's thumb URL, and the course
 * title. The base adapter inflates item_adapter_course_collect for each row and wraps it in a
 * UserCourseViewHolder. onBindMyViewHolder forwards the position so the holder reads the matching
 * CourseBean from the data list.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

public class UserCourseAdapter extends BaseRecyclerAdapter<CourseBean> {


    public UserCourseAdapter() {
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new UserCourseViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        UserCourseViewHolder viewHolder = (UserCourseViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_course_collect;
    }

    class UserCourseViewHolder extends BaseViewHolder {

        ImageView img_course;
        TextView text_status, text_title, text_buy_num, text_discount;

        public UserCourseViewHolder(View itemView) {
            super(itemView);
            img_course = (ImageView) itemView.findViewById(R.id.img_course);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            text_buy_num = (TextView) itemView.findViewById(R.id.text_buy_num);
            // The buy-count and discount-price views are hidden once, when the holder is created.
            // setData never changes their visibility, so they stay hidden when rows are recycled.
            text_buy_num.setVisibility(View.GONE);
            text_status = (TextView) itemView.findViewById(R.id.text_price);
            text_discount = (TextView) itemView.findViewById(R.id.text_discount_price);
            text_discount.setVisibility(View.GONE);
        }

        public void setData(int position) {
            CourseBean bean = mDatas.get(position);
            // The image is loaded with the adapter's context into the row's image view, replacing
            // whatever a recycled row showed before.
            BaseImageManager.loadUrlImage(mContext,img_course,bean.getThumb());
            text_title.setText(bean.getTitle());


        }
    }
}
