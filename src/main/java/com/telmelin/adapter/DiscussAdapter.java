/*
 * Binds discussion rows showing a comment's content, its creation time and the title of the news
 * item it came from. BaseRecyclerAdapter supplies mDatas, and the three overrides give it layout,
 * holder and binding.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.DiscussBean;

public class DiscussAdapter extends BaseRecyclerAdapter<DiscussBean> {


    class DiscussViewHolder extends BaseViewHolder {
        TextView text_content, text_from, text_time;

        public DiscussViewHolder(View itemView) {
            super(itemView);
            text_content = itemView.findViewById(R.id.text_content);
            text_from = itemView.findViewById(R.id.text_from);
            text_time = itemView.findViewById(R.id.text_time);
        }

        public void setData(int position) {
            DiscussBean bean = mDatas.get(position);
            text_content.setText(bean.getContent());
            text_time.setText(bean.getCreateTime());
            // getSource() is dereferenced directly, so every item must carry a source; its title
            // is wrapped as 来自资讯《title》.
            text_from.setText("来自资讯《" + bean.getSource().getTitle() + "》");

        }
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new DiscussViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((DiscussViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.adapter_discuss;
    }
}
