/*
 * Shows a message thread as chat rows. Each EmailDetailBean whose sender id equals the logged-in
 * user's id gets the item_from_email layout, and every other one gets item_to_email.
 * getItemViewType picks the type and onCreateViewHolder inflates the matching layout.
 * ViewHolder.setData then fills the avatar, text and time from mDatas, using the mContext saved
 * during view creation.
 */
package com.telmelin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.fragment.email.bean.EmailDetailBean;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;

public class EmailDetailAdapter extends BaseRecyclerAdapter<EmailDetailBean> {

    /**
     * Read once in the constructor, so a later change of the stored user id does not affect this
     * adapter's rows.
     */
    private String userid;

    private UserMessage userMessage;


    public EmailDetailAdapter(UserMessage message) {

        userid = PreferenceHelper.getUserId();

        userMessage = message;
    }

    private static final int TYPE_SELF = 2;

    private static final int TYPE_OTHER = 3;

    @Override
    public int getItemViewType(int position) {

        // With an empty list the base class decides the type. Otherwise getFromId must be
        // non-null, since equals is called on it.
        if (mDatas.size() > 0) {

            if (mDatas.get(position).getFromId().equals(userid))
                return TYPE_SELF;

            return TYPE_OTHER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because ViewHolder.setData passes mContext to the image loader.
        mContext = parent.getContext();
        BaseViewHolder viewHolder = null;

        if (mDatas.size() > 0) {

            // Only TYPE_OTHER gets item_to_email; TYPE_SELF and any other value fall through to
            // item_from_email.
            if (viewType == TYPE_OTHER) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_to_email, parent, false);
                viewHolder = setViewHolder(convertView, viewType, parent);
            } else {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_from_email, parent, false);
                viewHolder = setViewHolder(convertView, viewType, parent);
            }

            return viewHolder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType, ViewGroup parent) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((EmailDetailAdapter.ViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_from_email;
    }

    class ViewHolder extends BaseViewHolder {

        ImageView img_user_icon;

        TextView text_content;

        TextView text_time;

        public ViewHolder(View itemView) {
            super(itemView);
            img_user_icon = (ImageView) itemView.findViewById(R.id.img_user_icon);
            text_content = (TextView) itemView.findViewById(R.id.text_content);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
        }

        public void setData(int position) {
            // The same default icon is passed for both fallback images of the circular avatar
            // load.
            BaseImageManager.loadUrlCircleImage(mContext, img_user_icon, mDatas.get(position).getFromAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
            text_content.setText(mDatas.get(position).getContent());
            text_time.setText(mDatas.get(position).getCreateTime());
        }
    }
}
