/*
 * Shows wrong-answer records as rows: the question is rendered from HTML with its images, followed
 * by the time of the last wrong answer and a formatted count of wrong answers. The first row hides
 * its divider so the list starts without a top line.
 */
package com.telmelin.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.NestErrorBean;
import com.calrorio.utils.Util;
import com.calrorio.widgets.TextHtml.MImageGetter;

public class NewestErrorAdapter extends BaseRecyclerAdapter<NestErrorBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CollectViewHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CollectViewHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_error_newest;
    }

    class CollectViewHolder extends BaseViewHolder{
        TextView text_question;// 问题
        TextView text_time;// 最后答错时间
        TextView text_error_num;// 答错次数
        View divider;
        public CollectViewHolder(View view) {
            super(view);
            text_question = (TextView)view.findViewById(R.id.text_question);
            text_time = (TextView)view.findViewById(R.id.text_time);
            text_error_num = (TextView)view.findViewById(R.id.text_error_num);
            divider = view.findViewById(R.id.view_divider);
        }

        public void setData(int position){
            // Setting the divider visible in the else branch matters because a recycled holder may
            // come from position 0 with the divider hidden.
            if(position == 0){
                divider.setVisibility(View.GONE);
            }else {
                divider.setVisibility(View.VISIBLE);
            }

            NestErrorBean bean = mDatas.get(position);
            // The question passes through Util.replace before Html.fromHtml. MImageGetter supplies
            // the images and is bound to text_question. The null tag handler leaves unknown tags
            // to the default handling.
            text_question.setText(Html.fromHtml
                            (Util.replace(bean.getQuestion()),
                                    new MImageGetter(text_question, mContext),
                                    null));

            text_time.setText(bean.getLastTime());
            // The count is put into the error_num string resource with String.format, so the
            // resource's placeholder must match the type that getErrorNum returns.
            text_error_num.setText(String.format(mContext.getResources().getString(R.string.error_num),bean.getErrorNum()));
        }
    }
}
