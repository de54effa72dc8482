/*
 * Binds NotificationBean items to rows of the adapter_notification layout on top of
 * BaseRecyclerAdapter. Each NotifyViewHolder finds its four views once. On bind the adapter passes
 * only the position, and the holder reads the bean from mDatas, setting the dot and the colours
 * from the read flag and the layout from the type.
 */
package com.calrorio.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;

public class NotificationAdapter extends BaseRecyclerAdapter<NotificationBean> {
    @Override
    protected BaseViewHolder setViewHolder(View inflate, int viewType, ViewGroup parent) {
        return (new NotifyViewHolder(inflate));
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((NotifyViewHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.adapter_notification;
    }

    /**
     * A non-static inner class, so it can reach the adapter's mDatas and mContext directly.
     */
    class NotifyViewHolder extends BaseViewHolder {

        ImageView img_circle;
        TextView text_time,text_title,text_content;
        public NotifyViewHolder(View itemView) {
            super(itemView);
            img_circle = itemView.findViewById(R.id.img_read_circle);
            text_time = itemView.findViewById(R.id.text_time);
            text_title = itemView.findViewById(R.id.text_title);
            text_content = itemView.findViewById(R.id.text_content);
        }

        public void setData(int position) {
            // Reads the bean by position from the inherited list; getType is later called on it
            // with equals, so a null type throws there.
            NotificationBean bean = mDatas.get(position);
            //未读
            if (bean.getIsRead() == 0){
                // Unread: shows the dot and darkens both texts. Values other than 0 or 1 match
                // neither branch, so a recycled row keeps the look of the item it showed before.
                img_circle.setVisibility(View.VISIBLE);
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                text_content.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            }else if (bean.getIsRead() == 1) {
                //已读
                img_circle.setVisibility(View.GONE);
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_99));
                text_content.setTextColor(mContext.getResources().getColor(R.color.color_99));
            }
            //text:标题和内容都显示   其他类型:隐藏内容栏，内容显示在标题位置
            if (bean.getType().equals("text")){
                text_content.setVisibility(View.VISIBLE);
                text_title.setText(bean.getTitle());
                text_content.setText(bean.getContent());
            }else{
                text_content.setVisibility(View.GONE);
                text_title.setText(bean.getContent());
            }
            text_time.setText(bean.getCreateTime());
        }
    }
}
