package com.telmelin.fragment.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.telmelin.fragment.email.bean.EmailBean;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.UserMessage;

/**
 * Binds EmailBean rows into the shared fans item layout. The fields emailBean and userMessage are
 * overwritten on every bind, so they only hold the row bound most recently.
 */
public class EmailAdapter extends BaseRecyclerAdapter<EmailBean> {
    private EmailBean emailBean;
    private UserMessage userMessage;

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_fans;
    }


    @Override
    protected BaseViewHolder setViewHolder(View root, int viewType, ViewGroup parent) {
        return new ViewHolder(root);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    class ViewHolder extends BaseViewHolder {
        ImageView img_user_icon;
        TextView text_user_name;
        TextView text_user_job;
        TextView text_not_read;
        TextView text_time;

        public ViewHolder(View view) {
            super(view);
            img_user_icon = (ImageView) view.findViewById(R.id.img_user_icon);
            text_user_name = (TextView) view.findViewById(R.id.text_user_name);
            text_user_job = (TextView) view.findViewById(R.id.text_user_job);
            text_not_read = (TextView) view.findViewById(R.id.text_not_read);
            text_time = (TextView) view.findViewById(R.id.text_time);
        }

        /**
         * Only rows whose bean has user info are filled in. For other rows nothing is set here.
         */
        public void setData(int position) {
            emailBean = mDatas.get(position);
            userMessage = emailBean.getUserInfo();
            if (userMessage != null) {
                BaseImageManager.loadUrlCircleImage(mContext, img_user_icon, userMessage.getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
                text_time.setVisibility(View.VISIBLE);
                text_time.setText(emailBean.getCreateTime());
                text_user_job.setText(emailBean.getContent());
                text_user_name.setText(userMessage.getNickname());
                // Any nonzero unread count shows the badge with the number as its text, so 3 shows
                // "3". Zero hides the badge with GONE so it takes no space.
                if (emailBean.getUnread() != 0) {
                    text_not_read.setVisibility(View.VISIBLE);
                    text_not_read.setText(String.valueOf(emailBean.getUnread()));
                } else {
                    text_not_read.setVisibility(View.GONE);
                }
            }
        }
    }
}
