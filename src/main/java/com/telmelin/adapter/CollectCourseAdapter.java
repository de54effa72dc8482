/*
 * Shows favourited courses with thumbnail, title, buyer count and price. The price area has three
 * states, chosen from two price strings: free, full price only, or a struck-through original price
 * beside the discounted one. Images load through BaseImageManager using the course thumb URL.
 */
package com.telmelin.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

public class CollectCourseAdapter extends BaseRecyclerAdapter<CourseBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CollectCourseHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CollectCourseHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_course_collect;
    }
    class CollectCourseHolder extends BaseViewHolder{
        ImageView img_course;
        TextView text_title;
        TextView text_buy_num;
        TextView text_price;
        TextView text_discount;

        public CollectCourseHolder(View itemView) {
            super(itemView);
            img_course=itemView.findViewById(R.id.img_course);
            text_title=itemView.findViewById(R.id.text_title);
            text_buy_num=itemView.findViewById(R.id.text_buy_num);
            text_price=itemView.findViewById(R.id.text_price);
            text_discount=itemView.findViewById(R.id.text_discount_price);
        }

        public void setData(int position) {
            CourseBean bean=mDatas.get(position);
            BaseImageManager.loadUrlImage(mContext,img_course,bean.getThumb());
            text_title.setText(bean.getTitle());
            // R.string.course_buy_num is a format string filled with the user count as text.
            text_buy_num.setText(String.format(mContext.getResources().getString(R.string.course_buy_num), String.valueOf(bean.getUserNum())));
            // Prices are compared as exact strings, so only "0.00" counts as zero; "0" or "0.0"
            // would take the paid branch.
            if (bean.getPrice().equals("0.00")){
                text_discount.setVisibility(View.GONE);
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_66));
                text_price.setText(R.string.free);
            }else {
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_D0));
                // For example, price "99.00" with favourable "0.00" gives one label reading the
                // formatted 99.00. With favourable "79.00", the struck label shows 99.00 and the
                // main label 79.00.
                if (bean.getFavorablePrice().equals("0.00")) {
                    text_discount.setVisibility(View.GONE);
                    text_price.setText(String.format(mContext.getResources().getString(R.string.course_price),String.valueOf(bean.getPrice())));
                } else
                {
                    text_discount.setVisibility(View.VISIBLE);
                    // The strike flag is OR-ed into the paint and not cleared on other paths,
                    // where this view is hidden instead.
                    text_discount.getPaint().setFlags(text_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    text_discount.setText(String.format(mContext.getResources().getString(R.string.course_price),String.valueOf(bean.getPrice())));
                    text_price.setText( String.format(mContext.getResources().getString(R.string.course_price),String.valueOf(bean.getFavorablePrice())));
                }
            }
        }
    }
}
