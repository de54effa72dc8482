/*
 * Binds order rows, each showing the creation time, order number, a status with its action
 * buttons, the total and one inflated sub-row per course item. Button taps go to the listener
 * registered through setButonClick as the row position plus an action string ("begin", "traffic",
 * "pay", "cancel" or "delete"), and the caller performs the action. BaseRecyclerAdapter supplies
 * mDatas and mContext and uses the three overrides for layout, holder and binding.
 */
package com.telmelin.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.DealBean;
import com.calrorio.model.DealGoodsBean;

public class DealAdapter extends BaseRecyclerAdapter<DealBean> {

    /**
     * Set through setButonClick; every click handler calls it directly, so it must be registered
     * before any button can be tapped.
     */
    private OnclickButonListener onclickButonListener;

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new DealHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((DealHolder) holder).setData(position);
    }

    class DealHolder extends BaseViewHolder {
        ImageView img_show;
        /**
         * The goods_* views and img_show are not found in the constructor; setData rebinds them to
         * each inflated sub-row while it fills the group.
         */
        TextView text_time, text_total_price;
        TextView goods_title;
        TextView goods_time;
        TextView goods_price, goods_discount_price;
        TextView text_deal_num;
        TextView text_deal_status, text_cancel;
        TextView text_pay, text_traffic, text_delete;
        LinearLayout ll_group;

        public DealHolder(View itemView) {
            super(itemView);
            text_time = itemView.findViewById(R.id.text_time);
            text_deal_num = itemView.findViewById(R.id.text_deal_num);
            text_deal_status = itemView.findViewById(R.id.text_deal_status);
            text_total_price = itemView.findViewById(R.id.text_total_price);
            ll_group = itemView.findViewById(R.id.ll_view_group);
            text_pay = itemView.findViewById(R.id.text_pay);
            text_cancel = itemView.findViewById(R.id.text_cancel);
            text_traffic = itemView.findViewById(R.id.text_traffic);
            text_delete = itemView.findViewById(R.id.text_delete);
        }

        /**
         * Each of the three recognised statuses sets every button's visibility. Any other status
         * changes neither the status text nor the buttons, so the row keeps what the reused holder
         * last showed.
         */
        public void setData(final int position) {
            DealBean bean = mDatas.get(position);
            text_time.setText(bean.getCreateTime());
            text_deal_num.setText("订单号：" + bean.getOrderSn());
            //动态设置状态
            if (bean.getStatus().equals("paid")) {
                // Paid: grey status text, a start-learning button, and a logistics button only
                // when getHasBook() is 1.
                text_deal_status.setTextColor(mContext.getResources().getColor(R.color.color_66));
                text_deal_status.setText("已支付");
                text_pay.setVisibility(View.VISIBLE);
                text_pay.setText("开始学习");
                text_cancel.setVisibility(View.GONE);
                text_delete.setVisibility(View.GONE);
                if (bean.getHasBook() == 1) {
                    text_traffic.setVisibility(View.VISIBLE);
                } else {
                    text_traffic.setVisibility(View.GONE);
                }
                // Listeners capture the position at bind time; a later bind replaces them, since a
                // view holds one click listener.
                text_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickButonListener.Onclick(position, "begin");
                    }
                });
                text_traffic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickButonListener.Onclick(position, "traffic");
                    }
                });
            } else if (bean.getStatus().equals("created")) {
                // Created (unpaid): highlighted status text with pay and cancel buttons.
                text_deal_status.setTextColor(mContext.getResources().getColor(R.color.color_D0));
                text_deal_status.setText("待支付");
                text_pay.setVisibility(View.VISIBLE);
                text_pay.setText("立即支付");
                text_cancel.setVisibility(View.VISIBLE);
                text_traffic.setVisibility(View.GONE);
                text_delete.setVisibility(View.GONE);
                text_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickButonListener.Onclick(position, "pay");
                    }
                });
                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickButonListener.Onclick(position, "cancel");
                    }
                });

            } else if (bean.getStatus().equals("cancelled")) {
                // Cancelled: only the delete button remains.
                text_deal_status.setTextColor(mContext.getResources().getColor(R.color.color_66));
                text_deal_status.setText("已关闭");
                text_pay.setVisibility(View.GONE);
                text_cancel.setVisibility(View.GONE);
                text_traffic.setVisibility(View.GONE);
                text_delete.setVisibility(View.VISIBLE);
                text_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickButonListener.Onclick(position, "delete");
                    }
                });
            }
            //设置总价
            text_total_price.setText(bean.getAmount());
            // Clears the sub-rows left by the holder's previous order before this order's items
            // are added; without it, reused rows would pile up goods from several orders.
            ll_group.removeAllViews();

            // Only items of type "course" get a sub-row. Other items are inflated but never added,
            // so an order holding only other types shows an empty group.
            for (int i = 0; i < bean.getGoodsList().size(); i++) {
                // Inflated with no parent, so the sub-layout root's layout_* attributes are
                // dropped, and ll_group gives it default parameters on addView.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_deal, null);
                img_show = view.findViewById(R.id.img_deal);
                goods_title = view.findViewById(R.id.goods_title);
                goods_time = view.findViewById(R.id.goods_time);
                goods_price = view.findViewById(R.id.goods_price);
                goods_discount_price = view.findViewById(R.id.text_discount_price);

                DealGoodsBean dealbean = mDatas.get(position).getGoodsList().get(i);
                if (dealbean.getType().equals("course")) {
                    BaseImageManager.loadUrlImage(mContext, img_show, dealbean.getThumb());
                    // Course sub-rows never show a time.
                    goods_time.setVisibility(View.GONE);
                    goods_title.setText(dealbean.getTitle());

                    // Same price rule as the course list: an exact "0.00" price is free. A
                    // favorable price other than "0.00" shows the original struck through and the
                    // favorable price as the main one, e.g. 199.00 struck and 149.00 shown.
                    if (dealbean.getPrice().equals("0.00")) {
                        goods_discount_price.setVisibility(View.GONE);
                        goods_price.setText(R.string.free);
                    } else {
                        if (dealbean.getFavorablePrice().equals("0.00")) {
                            goods_discount_price.setVisibility(View.GONE);
                            goods_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(dealbean.getPrice())));
                        } else {
                            goods_discount_price.setVisibility(View.VISIBLE);
                            goods_discount_price.getPaint().setFlags(goods_discount_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            goods_discount_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(dealbean.getPrice())));
                            goods_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(dealbean.getFavorablePrice())));
                        }
                    }
                    ll_group.addView(view);
                }
            }
        }
    }


    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_dealadapter;
    }


    /**
     * Callback for row buttons; msg names the action and position is the order's index in mDatas.
     */
    public interface OnclickButonListener {
        void Onclick(int position, String msg);
    }

    public void setButonClick(OnclickButonListener onclickButonListener) {
        this.onclickButonListener = onclickButonListener;
    }
}
