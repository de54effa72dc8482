/*
 * Fills RecyclerView rows from TestBean items, picking the row content by each item's status code:
 * 2 shows results of a finished test, 0 shows a new test's totals, and 1 shows progress plus the
 * same totals. The base adapter supplies mDatas and mContext, inflates the layout named by
 * setItemLayoutResourceID, builds holders through setViewHolder and binds through
 * onBindMyViewHolder, which hands off to ViewHolder.setData. A status header and divider are shown
 * only at the start of each run of rows with equal status.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.fragment.question.bean.TestBean;

public class RealTestAdapter extends BaseRecyclerAdapter<TestBean> {

    /**
     * One field for the whole adapter, not per row: setData writes it before reading it, so it
     * holds the status of the row bound most recently.
     */
    private int status;

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        // The cast holds because setViewHolder returns only ViewHolder instances.
        ViewHolder holder= (ViewHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_realtest;
    }


    /**
     * Looks up every child view once at creation so that each later bind only sets text and
     * visibility.
     */
    class ViewHolder extends BaseViewHolder{

        TextView text_state,text_name,text_num,text_score,text_time,text_begin,text_has_done,text_time_use;
        LinearLayout ll_has_done,ll_state;
        View view_divider;

        public ViewHolder(View v) {
            super(v);
            text_state = (TextView) v.findViewById(R.id.text_state);
            text_name = (TextView) v.findViewById(R.id.text_name);
            text_num = (TextView) v.findViewById(R.id.text_num);
            text_score = (TextView) v.findViewById(R.id.text_score);
            text_time = (TextView) v.findViewById(R.id.text_time);
            text_begin = (TextView) v.findViewById(R.id.text_begin_answer);
            text_has_done = (TextView) v.findViewById(R.id.text_has_done);
            text_time_use = (TextView) v.findViewById(R.id.text_time_use);
            ll_has_done = (LinearLayout) v.findViewById(R.id.ll_has_done);
            ll_state = (LinearLayout) v.findViewById(R.id.ll_state);
            view_divider = v.findViewById(R.id.view_divider);
        }

        /**
         * Texts and visibility are set again on every bind because holders are reused for other
         * rows; a status other than 0, 1 or 2 sets only the three totals lines below and leaves
         * the state and button texts as they were.
         */
        public void setData(int position){
            status = mDatas.get(position).getStatus();
            text_name.setText(mDatas.get(position).getName());

            if(status==2){
                text_state.setText(R.string.has_done);
                ll_has_done.setVisibility(View.GONE);
                text_begin.setText(R.string.done_again);
                // The practice count is cast to int before formatting, so a value such as 12.0
                // shows as "12".
                text_num.setText(String.format(mContext.getResources().getString(R.string.done_question_num),String.valueOf((int)mDatas.get(position).getPracticeNum())));
                text_score.setText(String.format(mContext.getResources().getString(R.string.last_time_score),mDatas.get(position).getLastScore()));
                text_time.setText(String.format(mContext.getResources().getString(R.string.use_time),mDatas.get(position).getUseTime()));
            }else{
                // Only status 1 shows the progress block; status 0 hides it, so a view recycled
                // from a status 1 row loses its progress line.
                if(status==0){
                    text_state.setText(R.string.newest);
                    ll_has_done.setVisibility(View.GONE);
                    text_begin.setText(R.string.begin_done_test);
                }else if(status==1){
                    text_state.setText(R.string.doing);
                    ll_has_done.setVisibility(View.VISIBLE);
                    text_begin.setText(R.string.continue_done_test);
                    // The finished degree is a fraction turned into a whole percent by truncation,
                    // e.g. 0.456 gives 45.6, cast to 45, shown as "45%".
                    text_has_done.setText(String.format(mContext.getResources().getString(R.string.has_done_test),(int)(mDatas.get(position).getFinishedDegree()*100)+"%"));
                    text_time_use.setText(String.format(mContext.getResources().getString(R.string.use_time),mDatas.get(position).getUseTime()));
                }
                // Statuses 0 and 1 both show the totals for question count, score and time limit.
                text_num.setText(String.format(mContext.getResources().getString(R.string.question_total_num),mDatas.get(position).getQuestNum()));
                text_score.setText(String.format(mContext.getResources().getString(R.string.question_total_score),mDatas.get(position).getScore()));
                text_time.setText(String.format(mContext.getResources().getString(R.string.question_total_time),mDatas.get(position).getLimitedTime()));
            }
            // The status header and divider show only where the status differs from the previous
            // row, so the data is expected to be grouped by status. Row 0 always shows them.
            if(position>0 && mDatas.get(position).getStatus()==mDatas.get(position-1).getStatus()){
                ll_state.setVisibility(View.GONE);
                view_divider.setVisibility(View.GONE);
            }else{
                ll_state.setVisibility(View.VISIBLE);
                view_divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
