/*
 * Shows a list of UserMessage rows, each with a round avatar loaded from a URL, the nickname
 * followed by " LV" and the level, and the intro text.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.UserMessage;

public class StudentListAdapter extends BaseRecyclerAdapter<UserMessage> {

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        ViewHolder holder= (ViewHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_fans;
    }


    /**
     * Caches the avatar and the two text views once so that binding only sets content.
     */
    class ViewHolder extends BaseViewHolder{

        ImageView img_user_icon;
        TextView text_user_name,text_user_job;

        public ViewHolder(View v) {
            super(v);
            img_user_icon = (ImageView) v.findViewById(R.id.img_user_icon);
            text_user_name = (TextView) v.findViewById(R.id.text_user_name);
            text_user_job = (TextView) v.findViewById(R.id.text_user_job);
        }

        public void setData(int position){
            // The same default user icon is passed for both drawable arguments of the circular
            // image load.
            BaseImageManager.loadUrlCircleImage(mContext,img_user_icon,mDatas.get(position).getAvatar(),R.drawable.icon_user_default,R.drawable.icon_user_default);
            // The nickname and level are joined directly, e.g. "nick" and 3 give "nick LV3".
            text_user_name.setText(mDatas.get(position).getNickname()+" LV"+mDatas.get(position).getLevel());
            text_user_job.setText(mDatas.get(position).getIntro());
        }
    }
}
