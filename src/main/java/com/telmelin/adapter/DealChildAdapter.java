/*
 * Binds one row per order item with its thumbnail, title and price, as a standalone list that uses
 * the same price rules as the order list's inline sub-rows. BaseRecyclerAdapter supplies mDatas
 * and mContext, and the three overrides give it the layout, the holder and the per-position bind.
 */
package com.telmelin.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.DealGoodsBean;

public class DealChildAdapter extends BaseRecyclerAdapter<DealGoodsBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new DealChildViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((DealChildViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_deal_child;
    }

    class DealChildViewHolder extends BaseViewHolder {

        ImageView img_show;
        TextView goods_title;
        TextView goods_time;
        TextView goods_price, goods_discount_price;

        public DealChildViewHolder(View itemView) {
            super(itemView);
            img_show = itemView.findViewById(R.id.img_deal);
            goods_title = itemView.findViewById(R.id.goods_title);
            // goods_time is looked up, but setData never changes it, so it keeps the visibility
            // set in the layout.
            goods_time = itemView.findViewById(R.id.goods_time);
            goods_price = itemView.findViewById(R.id.goods_price);
            goods_discount_price = itemView.findViewById(R.id.text_discount_price);

        }

        /**
         * An exact "0.00" price shows the free text. Otherwise a "0.00" favorable price shows just
         * the price, and any other favorable price moves the original into the struck-through
         * view. For example, price "50.00" with favorable "0.00" shows only 50.00 through
         * course_price.
         */
        public void setData(int position) {
            DealGoodsBean bean = mDatas.get(position);
            BaseImageManager.loadUrlImage(mContext, img_show, bean.getThumb());
            goods_title.setText(bean.getTitle());
            if (bean.getPrice().equals("0.00")) {
                goods_discount_price.setVisibility(View.GONE);
                goods_price.setText(R.string.free);
            } else {
                if (bean.getFavorablePrice().equals("0.00")) {
                    goods_discount_price.setVisibility(View.GONE);
                    goods_price.setText(String.format(mContext.getResources().
                            getString(R.string.course_price), String.valueOf(bean.getPrice())));
                } else {
                    goods_discount_price.setVisibility(View.VISIBLE);
                    // Strike-through is added to the paint flags and stays set; the branches that
                    // don't use this view hide it.
                    goods_discount_price.getPaint().setFlags(goods_discount_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    goods_discount_price.setText(String.format(mContext.getResources().
                            getString(R.string.course_price), String.valueOf(bean.getPrice())));
                    goods_price.setText(String.format(mContext.getResources().
                            getString(R.string.course_price), String.valueOf(bean.getFavorablePrice())));
                }
            }
        }
    }

}
