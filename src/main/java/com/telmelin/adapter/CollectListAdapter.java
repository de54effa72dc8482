/*
 * Lists favourited questions. Each row shows the question's type name and its HTML body, which
 * passes through Util.replace and is rendered by Html.fromHtml with MImageGetter supplying inline
 * images.
 */
package com.telmelin.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.Util;
import com.calrorio.widgets.TextHtml.MImageGetter;

public class CollectListAdapter extends BaseRecyclerAdapter<QuestionBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CollectViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CollectViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adaptetr_colloec_list;
    }

    class CollectViewHolder extends BaseViewHolder {
        TextView text_type;
        TextView text_content;

        public CollectViewHolder(View itemView) {
            super(itemView);
            text_type = itemView.findViewById(R.id.text_type);
            text_content = itemView.findViewById(R.id.text_content);
        }

        public void setData(int position) {
            // No movement method is set here, unlike ChoiceAdapter, so spans in the text get no
            // tap handling.
            text_content.setText(Html.fromHtml(Util.replace(mDatas.get(position).getQuestion()), new MImageGetter(text_content, mContext), null));
            // getTypeName is shown as plain text, with no HTML parsing.
            text_type.setText(mDatas.get(position).getTypeName());

        }
    }
}
