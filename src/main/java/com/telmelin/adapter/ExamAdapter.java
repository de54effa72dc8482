/*
 * Binds a grid of numbered answer-card cells into the item_adapter_single_card layout, each cell
 * showing its one-based position.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.QuestionBean;

public class ExamAdapter extends BaseRecyclerAdapter<QuestionBean> {

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType, ViewGroup parent) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_single_card;
    }

    class ViewHolder extends BaseViewHolder {

        TextView text_card_num;

        public ViewHolder(View itemView) {
            super(itemView);

            text_card_num = (TextView) itemView.findViewById(R.id.text_card_num);

        }

        /**
         * The later setSelected(true) and white colour override the first pair within the same
         * call, so every cell ends up selected with white text. Position 0 shows "1" and position
         * 9 shows "10".
         */
        public void setData(int position) {
            text_card_num.setSelected(false);
            text_card_num.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            text_card_num.setSelected(true);
            text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
            text_card_num.setText(String.valueOf(position + 1));
        }
    }
}
