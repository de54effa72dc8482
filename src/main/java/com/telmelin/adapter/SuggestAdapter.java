/*
 * Shows a list of user suggestions, each row with the suggestion text, its creation time and, when
 * there is one, a staff reply after a fixed label. The base adapter inflates the item layout and
 * creates a SuggestHolder for each row. onBindMyViewHolder then passes the position to the holder,
 * which reads that entry from the shared data list.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.UserSuggest;

public class SuggestAdapter extends BaseRecyclerAdapter<UserSuggest> {

    public SuggestAdapter() {
    }

    /**
     * Passes the empty-state flag to the base adapter and also stores it in the inherited field.
     */
    public SuggestAdapter(boolean isShowEmpty) {
        super(isShowEmpty);
        this.isShowEmpty = isShowEmpty;
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new SuggestHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((SuggestHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_suggest_adapter;
    }

    class SuggestHolder extends BaseViewHolder {


        TextView text_time, text_suggest , text_master_reply;

        public SuggestHolder(View itemView) {
            super(itemView);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_suggest = (TextView) itemView.findViewById(R.id.text_user_suggest);
            text_master_reply = (TextView) itemView.findViewById(R.id.text_master_reply);
        }

        public void setData(int position) {
            text_suggest.setText(mDatas.get(position).getContent());
            // A null or zero-length reply hides the reply view. Both branches set visibility
            // because a recycled holder may still carry the previous row's state.
            if(mDatas.get(position).getReply() != null && mDatas.get(position).getReply().length() != 0) {
                text_master_reply.setVisibility(View.VISIBLE);
                text_master_reply.setText("示例学堂工作人员：" + mDatas.get(position).getReply());
            }else {
                text_master_reply.setVisibility(View.GONE);
            }

            text_time.setText(mDatas.get(position).getCreateTime());

        }
    }
}
