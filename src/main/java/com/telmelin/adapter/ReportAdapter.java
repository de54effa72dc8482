/*
 * Shows one row per KnowledgeBean with its name, its question count followed by "道", and its
 * accuracy as a whole percent.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.KnowledgeBean;

public class ReportAdapter extends BaseRecyclerAdapter<KnowledgeBean> {

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ReportHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        ReportHolder holder= (ReportHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_report;
    }

    /**
     * Caches the three text views so that binding only sets text.
     */
    class ReportHolder extends BaseViewHolder{

        TextView knowledge,question_num,accuracy;

        public ReportHolder(View v) {
            super(v);
            knowledge = (TextView) v.findViewById(R.id.text_knowledge);
            question_num = (TextView) v.findViewById(R.id.text_num);
            accuracy = (TextView) v.findViewById(R.id.text_accuracy);
        }

        public void setData(int position){
            KnowledgeBean bean = mDatas.get(position);
            knowledge.setText(bean.getName());
            question_num.setText(bean.getQuestionNum()+"道");
            // Precision is a fraction turned into a percent by truncation: 0.876 becomes 87.6,
            // cast to 87, shown as "87%".
            accuracy.setText((int)(bean.getPrecision()*100)+"%");
        }
    }
}
