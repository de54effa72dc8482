/*
 * Binds the goods rows of an order confirmation: thumbnail, title, optional book note and a price
 * area. Only items whose type is "course" are filled in. Their price area has the same three
 * states as the course list: free, full price, or a struck original price beside the discounted
 * one.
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

public class ConfirmDealAdapter extends BaseRecyclerAdapter<DealGoodsBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ConfirmDealViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ConfirmDealViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_deal_child;
    }

    class ConfirmDealViewHolder extends BaseViewHolder {
        TextView text_has_book;
        ImageView img_show;
        TextView goods_title;
        TextView goods_time;
        TextView goods_price;
        TextView goods_discount_price;

        public ConfirmDealViewHolder(View itemView) {
            super(itemView);
            text_has_book = itemView.findViewById(R.id.has_book);
            img_show = itemView.findViewById(R.id.img_deal);
            goods_title = itemView.findViewById(R.id.goods_title);
            goods_time = itemView.findViewById(R.id.goods_time);
            goods_price = itemView.findViewById(R.id.goods_price);
            goods_discount_price = itemView.findViewById(R.id.text_discount_price);

        }

        public void setData(int position) {
            // getType, getPrice and getFavorablePrice must be non-null, as equals is called on
            // each.
            DealGoodsBean bean = mDatas.get(position);
            // Rows of any other type are left untouched, keeping the layout's defaults or whatever
            // a recycled view last showed.
            if (bean.getType().equals("course")) {
                BaseImageManager.loadUrlImage(mContext, img_show, bean.getThumb());
                goods_title.setText(bean.getTitle());
                // The book note shows only when hasBook is 1; a reused row drops an earlier item's.
                if (bean.getHasBook() == 1) {
                    text_has_book.setText("(内含图书)");
                } else {
                    text_has_book.setText("");
                }
                // Matches the exact string "0.00"; the free branch sets R.string.free without
                // changing the price colour.
                if (bean.getPrice().equals("0.00")) {
                    goods_discount_price.setVisibility(View.GONE);
                    goods_price.setText(R.string.free);
                } else {
                    // For example, price "120.00" with favourable "99.00" makes the struck label
                    // read 120.00 and goods_price read 99.00; favourable "0.00" leaves just
                    // 120.00.
                    if (bean.getFavorablePrice().equals("0.00")) {
                        goods_discount_price.setVisibility(View.GONE);
                        goods_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getPrice())));
                    } else {
                        goods_discount_price.setVisibility(View.VISIBLE);
                        // Strike-through is OR-ed into the paint flags and not removed; paths that
                        // skip it hide this view.
                        goods_discount_price.getPaint().setFlags(goods_discount_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        goods_discount_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getPrice())));
                        goods_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(bean.getFavorablePrice())));
                    }

                }
            }

        }
    }
}
