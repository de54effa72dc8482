/*
 * Shows coupon items as coupon rows whose look depends on the type string given to the
 * constructor. "Unused" shows the usable background with dark text and hides the stamp image.
 * "Used" and "Expire" show the grey background and grey text, with a stamp for a used or an
 * expired coupon. The amount, title, validity range, spending threshold and subject are filled the
 * same way in every mode.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.CouponBean;

public class MyCouponAdapter extends BaseRecyclerAdapter<CouponBean> {
    /**
     * Compared with equals on every bind, so it must be non-null or setData throws
     * NullPointerException.
     */
    private String type;

    public MyCouponAdapter(String type){
        this.type = type;
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CouponViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CouponViewHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_coupon;
    }

    class CouponViewHolder extends BaseViewHolder{
        ImageView img_bg;// 可使用的背景图片
        ImageView img_use_type; // 使用类型
        TextView text_title;// 优惠券标题
        TextView text_content;// 使用有效期
        TextView text_price;// 优惠券金额
        TextView text_condition;// 使用条件（满多少减多少）
        TextView text_use_subject;// 使用科目
        public CouponViewHolder(View view) {
            super(view);
            img_bg = (ImageView)view.findViewById(R.id.img_bg_coupon);
            img_use_type = (ImageView)view.findViewById(R.id.img_use_type);
            text_title = (TextView)view.findViewById(R.id.text_coupon_title);
            text_content = (TextView)view.findViewById(R.id.text_content);
            text_price = (TextView)view.findViewById(R.id.text_price);
            text_condition = (TextView)view.findViewById(R.id.text_condition);
            text_use_subject = (TextView)view.findViewById(R.id.text_use_subject);
        }

        public void setData(int position){
            CouponBean bean = mDatas.get(position);

            // Only "Unused", "Used" and "Expire" are handled; any other value leaves the
            // background, stamp and colors as the layout or the previous bind left them.
            if(type.equals("Unused")){
                img_bg.setImageResource(R.drawable.icon_bg_coupon_use);
                img_use_type.setVisibility(View.GONE);
                text_use_subject.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                text_content.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            }else if(type.equals("Used")){
                img_bg.setImageResource(R.drawable.icon_bg_coupon);
                img_use_type.setVisibility(View.VISIBLE);
                img_use_type.setImageResource(R.drawable.icon_coupon_has_use);
                text_use_subject.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_content.setTextColor(mContext.getResources().getColor(R.color.color_99));
            }else if(type.equals("Expire")){
                img_bg.setImageResource(R.drawable.icon_bg_coupon);
                img_use_type.setVisibility(View.VISIBLE);
                img_use_type.setImageResource(R.drawable.icon_coupon_has_lose);
                text_use_subject.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_content.setTextColor(mContext.getResources().getColor(R.color.color_99));
            }

            text_price.setText(bean.getMoney());
            text_title.setText(bean.getTitle());
            // The validity text is the "有效期 " prefix followed by the start and end values, joined
            // by a full-width tilde.
            text_content.setText("有效期 "+bean.getExpiresStart()+"～"+bean.getExpiresEnd());
            // The threshold is compared as text: only the exact string "0.00" counts as having no
            // minimum, so "0" or "0.0" would show "满0元使用". getLimitMoney must not return null, or
            // this throws NullPointerException.
            if(bean.getLimitMoney().equals("0.00")){
                text_condition.setText("无金额门槛");
            }else {
                text_condition.setText("满"+bean.getLimitMoney()+"元使用");
            }

            text_use_subject.setText(bean.getLimitSubject());
        }
    }
}
