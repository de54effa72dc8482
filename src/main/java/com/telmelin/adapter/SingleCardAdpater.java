/*
 * Shows an answer card grid of QuestionBean items, each cell labelled with its question number. In
 * analysis mode the cell background and text colour follow the answer status strings "1", "2" and
 * "0"; otherwise the selected state marks questions that have a chosen answer. The label is the
 * item's seq, or the 1-based position when seq is empty.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.QuestionBean;

public class SingleCardAdpater extends BaseRecyclerAdapter<QuestionBean> {

    /**
     * Fixed at construction; picks between the status colouring and the answered or unanswered
     * marking for every cell.
     */
    private boolean isFromAnalysis;


    public SingleCardAdpater(boolean isFromAnalysis) {
        this.isFromAnalysis = isFromAnalysis;
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        ViewHolder holder = (ViewHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_single_card;
    }

    class ViewHolder extends BaseViewHolder {

        TextView text_card_num;

        public ViewHolder(View v) {
            super(v);
            text_card_num = (TextView) v.findViewById(R.id.text_card_num);
        }

        public void setData(int position) {
            QuestionBean bean = mDatas.get(position);
            // A status other than "1", "2" or "0" changes neither background nor text colour, so a
            // reused cell keeps the look of the row it showed before.
            if (isFromAnalysis) {
                if (bean.getAnswerStatus().equals("1")) {
                    text_card_num.setBackgroundResource(R.drawable.bg_card_right_answer);
                    text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if (bean.getAnswerStatus().equals("2")) {
                    text_card_num.setBackgroundResource(R.drawable.bg_card_error_answer);
                    text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if (bean.getAnswerStatus().equals("0")) {
                    text_card_num.setBackgroundResource(R.drawable.bg_card_no_answer);
                    text_card_num.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                }
            } else {
                // Any non-empty choice counts as answered; getChoiceAnswer must not return null
                // here.
                if (bean.getChoiceAnswer().length() > 0) {
                    text_card_num.setSelected(true);
                    text_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    text_card_num.setSelected(false);
                    text_card_num.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                }
            }
            // Only an empty seq falls back to the position, e.g. position 4 shows "5"; a null seq
            // is not equal to "" and is passed to setText as is.
            if (!"".equals(mDatas.get(position).getSeq())) {
                text_card_num.setText(mDatas.get(position).getSeq());
            } else {
                text_card_num.setText(String.valueOf(position + 1));
            }
        }
    }
}
