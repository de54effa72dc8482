/*
 * Binds the list of downloaded media, each row showing the media cover and a title.
 * BaseRecyclerAdapter supplies mDatas and mContext and uses the overrides for layout, holder and
 * binding.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.utils.PreferenceHelper;

public class DownloadAdapter extends BaseRecyclerAdapter<AliyunDownloadMediaInfo> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new DownloadViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((DownloadViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_download;
    }

    class DownloadViewHolder extends BaseViewHolder {
        ImageView img_download;
        TextView text_title;
        TextView text_status;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            img_download = itemView.findViewById(R.id.img_download);
            text_title = itemView.findViewById(R.id.text_title);
            // text_status is found, but setData leaves it as the layout defines it.
            text_status = itemView.findViewById(R.id.text_status);
        }

        public void setData(int position) {
            BaseImageManager.loadUrlImage(mContext, img_download, mDatas.get(position).getCoverUrl());
            // Uses the string PreferenceHelper holds under the video id, with the record's own
            // title given as the second argument. The detail adapter reads titles the same way, so
            // both lists show matching names.
            text_title.setText(PreferenceHelper.getString(mDatas.get(position).getVid(), mDatas.get(position).getTitle()));
        }
    }
}
