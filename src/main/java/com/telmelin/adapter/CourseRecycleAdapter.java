/*
 * Binds course list rows, each showing a thumbnail, a type label, an optional live-status row, the
 * title, the buyer count and a price block. BaseRecyclerAdapter supplies mDatas and mContext, and
 * the three overrides give it the row layout, a holder that finds the views once, and the bind
 * step that calls setData with the row position.
 */
package com.telmelin.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

public class CourseRecycleAdapter extends BaseRecyclerAdapter<CourseBean> {

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CourseViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, final int position) {
        ((CourseViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_course;
    }

    class CourseViewHolder extends BaseViewHolder {

        ImageView img_show;
        TextView text_type;
        RelativeLayout rl_time;
        TextView text_time;
        TextView text_intro;
        TextView text_buy_num, text_price, text_discount;

        public CourseViewHolder(View itemView) {
            super(itemView);
            img_show = itemView.findViewById(R.id.img_show);
            text_type = itemView.findViewById(R.id.text_course_type);
            text_time = itemView.findViewById(R.id.text_time_of_course);
            text_price = itemView.findViewById(R.id.text_price_of_course);
            text_discount = itemView.findViewById(R.id.text_discount_of_course);
            text_buy_num = itemView.findViewById(R.id.text_buy_num);
            text_intro = itemView.findViewById(R.id.text_intro_of_course);
            rl_time = itemView.findViewById(R.id.rl_time);
        }

        /**
         * Every branch sets visibility both ways because holders are reused, so a row keeps
         * nothing from the course it showed before.
         */
        public void setData(final int position) {

            CourseBean bean = mDatas.get(position);
            //设置图片
            BaseImageManager.loadUrlImage(mContext, img_show, mDatas.get(position).getThumb());
            //设置是否有直播和回播标签
            if (bean.getType().equals("1")) {

                // Type "1" gets no label; any other type shows its type name.
                text_type.setVisibility(View.GONE);
            } else {
                text_type.setVisibility(View.VISIBLE);
                text_type.setText(bean.getTypeName());

            }
            // Only types "2" and "4" show the time row, filled with the live status text; type
            // "3", for example, shows a label but no time row.
            if (bean.getType().equals("2") || bean.getType().equals("4")) {
                rl_time.setVisibility(View.VISIBLE);
                text_time.setText(bean.getLiveStatus());
            } else {
                rl_time.setVisibility(View.GONE);
            }
            //设置标题
            text_intro.setText(bean.getTitle());
            // The buyer count is passed as text into the course_buy_num format string.
            text_buy_num.setText(String.format(mContext.getResources().getString(R.string.course_buy_num), String.valueOf(bean.getUserNum())));
            // Prices are strings compared exactly, so only "0.00" counts as free; "0" or "0.0"
            // would take the paid branch.
            if (bean.getPrice().equals("0.00")) {
                text_discount.setVisibility(View.GONE);
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_66));
                text_price.setTextSize(13);
                text_price.setText(R.string.free);
            } else {
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_D0));
                text_price.setTextSize(16);
                // A favorable price of "0.00" means there is no discount, and only the normal
                // price is shown. Otherwise, with price "99.00" and favorable "59.00", the
                // struck-through discount view shows 99.00 and the main price view shows 59.00,
                // both through course_price.
                if (bean.getFavorablePrice().equals("0.00")) {
                    text_discount.setVisibility(View.GONE);
                    text_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getPrice())));
                } else {
                    text_discount.setVisibility(View.VISIBLE);
                    // The strike-through flag is OR-ed into the paint and never cleared, which
                    // only shows while this view is visible.
                    text_discount.getPaint().setFlags(text_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    text_discount.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getPrice())));
                    text_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getFavorablePrice())));
                }
            }
        }
    }
}
