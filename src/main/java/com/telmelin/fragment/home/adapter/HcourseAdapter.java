/*
 * Binds CourseBean items into rows that show a thumbnail, a title, a price and a buyer count. The
 * base adapter builds a CourseViewHolder around each inflated item_adapter_hcourse view and hands
 * binding to the holder's setData. setData reads the item from the inherited mDatas list and picks
 * the price text from the price and favorable-price strings.
 */
package com.telmelin.fragment.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

public class HcourseAdapter extends BaseRecyclerAdapter<CourseBean> {

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType,ViewGroup parent) {
        return new CourseViewHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CourseViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_hcourse;
    }

    class CourseViewHolder extends BaseViewHolder {
        ImageView img_course;
        TextView title, price, buy_num;
        View view_side;

        public CourseViewHolder(View view) {
            super(view);
            img_course = (ImageView) view.findViewById(R.id.img_course);
            title = (TextView) view.findViewById(R.id.text_title);
            price = (TextView) view.findViewById(R.id.text_price);
            buy_num = (TextView) view.findViewById(R.id.text_buy_num);
            view_side = view.findViewById(R.id.view_side);
        }

        public void setData(int position) {
            CourseBean info = mDatas.get(position);
            // The side view shows only on the last row. With 4 courses, only position 3 gets
            // VISIBLE. Every other position sets GONE explicitly, because a recycled holder keeps
            // whatever visibility it had before.
            if (position==mDatas.size()-1){
                view_side.setVisibility(View.VISIBLE);
            }else {
                view_side.setVisibility(View.GONE);
            }
            BaseImageManager.loadUrlImage(mContext, img_course, info.getThumb());
            title.setText(info.getTitle());
            // Prices are compared as strings, so only exactly "0.00" counts as free; "0" or "0.0"
            // is treated as paid, and a null price throws NullPointerException.
            if (info.getPrice().equals("0.00")) {
                price.setTextColor(mContext.getResources().getColor(R.color.color_66));
                price.setText("免费");
            } else {
                price.setTextColor(mContext.getResources().getColor(R.color.color_D0));
                // A favorable price of "0.00" means no discount, so the list price is shown.
                // Otherwise the favorable price replaces it: price "99.00" with favorable "49.00"
                // shows "49.00元".
                if (info.getFavorablePrice().equals("0.00")) {
                    price.setText(info.getPrice() + "元");
                } else {
                    price.setText(info.getFavorablePrice() + "元");
                }
            }
            buy_num.setText(info.getUserNum() + "人购买");
        }
    }
}
