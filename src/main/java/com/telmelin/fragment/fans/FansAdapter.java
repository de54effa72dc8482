/*
 * Renders a list of UserMessage users as rows showing avatar, nickname and job name. The base
 * adapter takes the row layout from setItemLayoutResourceID and wraps each inflated view in the
 * inner ViewHolder through setViewHolder. onBindMyViewHolder then hands the position to that
 * holder, which reads the user at that index from the adapter's data list.
 */
package com.telmelin.fragment.fans;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.UserMessage;

public class FansAdapter extends BaseRecyclerAdapter<UserMessage> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_fans;
    }

    class ViewHolder extends BaseViewHolder {

        ImageView img_user_icon;
        TextView text_user_name;
        TextView text_user_job;

        public ViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder, so binding a row only sets its content.
            img_user_icon = (ImageView) itemView.findViewById(R.id.img_user_icon);
            text_user_name = (TextView) itemView.findViewById(R.id.text_user_name);
            text_user_job = (TextView) itemView.findViewById(R.id.text_user_job);
        }

        public void setData(int position) {
            // The avatar is cropped to a circle, and the default user icon is passed for both
            // image arguments after the URL.
            BaseImageManager.loadUrlCircleImage(mContext, img_user_icon, mDatas.get(position).getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
            text_user_name.setText(mDatas.get(position).getNickname());
            text_user_job.setText(mDatas.get(position).getJobName());


        }
    }
}
