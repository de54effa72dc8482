/*
 * Binds each subcategory's name, with surrounding whitespace trimmed, into a single text row taken
 * from the base class's mDatas list.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.SubJectBean;

public class ClassifyChildAdapter  extends BaseRecyclerAdapter<SubJectBean> {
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
        return R.layout.item_adapter_child_classify;
    }

    class ViewHolder extends BaseViewHolder {
        TextView text_content;
        public ViewHolder(View itemView) {
            super(itemView);
            text_content=itemView.findViewById(R.id.text_content);
        }

        public void setData(int position) {
            // getName must not return null here, since trim is called on it directly.
            text_content.setText(mDatas.get(position).getName().trim());

        }
    }
}
