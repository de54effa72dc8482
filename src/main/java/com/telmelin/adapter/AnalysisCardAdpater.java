/*
 * Shows an answer card as a grid of numbered tiles, one per question. Each tile's background and
 * text color follow the question's answer status. The class supplies only the layout, the holder
 * and the bind step to BaseRecyclerAdapter, which inflates the layout and then calls
 * onBindMyViewHolder for each position.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.QuestionBean;

/**
 * 答题卡
 *
 */
public class AnalysisCardAdpater extends BaseRecyclerAdapter<QuestionBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        // Every tile uses the same layout, so viewType is ignored.
        return R.layout.item_adapter_single_card;
    }

    class ViewHolder extends BaseViewHolder {
        TextView  text_card_num;

        public ViewHolder(View view) {
            super(view);
            text_card_num = (TextView) view.findViewById(R.id.text_card_num);
        }

        public void setData(int position) {
            // Status "0", "1" and "2" each pick a background and text color. Any other value
            // leaves both as they were, so a reused tile keeps its earlier look. A null status
            // throws here.
            if (mDatas.get(position).getAnswerStatus().equals("0")) {
                text_card_num.setBackgroundResource(R.drawable.bg_card_no_answer);
                text_card_num.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            } else if (mDatas.get(position).getAnswerStatus().equals("1")) {
                text_card_num.setBackgroundResource(R.drawable.bg_card_right_answer);
                text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (mDatas.get(position).getAnswerStatus().equals("2")) {
                text_card_num.setBackgroundResource(R.drawable.bg_card_error_answer);
                text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // Positions are zero-based, so the tile at position 0 is labelled "1".
            text_card_num.setText(String.valueOf(position+1));
        }
    }
}
