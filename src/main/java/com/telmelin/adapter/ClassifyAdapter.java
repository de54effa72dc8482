/*
 * Lists category names and highlights one row, the index held in select_pos. That index starts at
 * 0, so the first row is marked until setSelect changes it.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.SubJectBean;

public class ClassifyAdapter extends BaseRecyclerAdapter<SubJectBean> {
    private int select_pos=0;
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ViewHolder(view);
    }
    /**
     * Only stores the index; the caller must refresh the adapter for the old and new rows to
     * restyle.
     */
    public void setSelect(int select_pos){
        this.select_pos=select_pos;
    }
    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_classify;
    }

    class ViewHolder extends BaseViewHolder {
        TextView text_content;
        LinearLayout ll_choice_first;
        View view_adapter;
        public ViewHolder(View itemView) {
            super(itemView);
            text_content=itemView.findViewById(R.id.text_content);
            ll_choice_first=itemView.findViewById(R.id.ll_choice_first);
            view_adapter=itemView.findViewById(R.id.view_adapter_classify);
        }

        public void setData(int position) {
            text_content.setText(mDatas.get(position).getName());
            // Both branches set visibility and background, so a recycled row never keeps an
            // earlier row's highlight. INVISIBLE keeps the indicator's space so the text does not
            // shift.
            if (select_pos==position){
                view_adapter.setVisibility(View.VISIBLE);
                ll_choice_first.setBackground(mContext.getResources().getDrawable(R.color.white));
            }else {
                view_adapter.setVisibility(View.INVISIBLE);
                ll_choice_first.setBackground(mContext.getResources().getDrawable(R.color.color_F6));
            }
        }
    }
}
