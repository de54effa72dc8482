/*
 * Shows a list of jobs and marks with a check image the row whose job id equals the id given at
 * construction. Rows reuse the province item layout, and each holder hides the unselected image
 * once when it is created. setData sets the check image and the divider on every bind because
 * holders are recycled.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.JobBean;

public class UserJobAdapter extends BaseRecyclerAdapter<JobBean> {


    /**
     * Id of the selected job; null means no row is marked. It is set only in the constructor.
     */
    private String jobid;

    public UserJobAdapter(String jobid) {
        this.jobid = jobid;
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new MyHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        myHolder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_provice;
    }

    class MyHolder extends BaseViewHolder {

        ImageView img_select, img_not_select;
        TextView text_job;
        View divide;

        public MyHolder(View itemView) {
            super(itemView);
            text_job = (TextView) itemView.findViewById(R.id.text_provice);

            img_select = (ImageView) itemView.findViewById(R.id.img_select);
            divide = itemView.findViewById(R.id.divide_provice);
            img_not_select = (ImageView) itemView.findViewById(R.id.img_not_select);
            img_not_select.setVisibility(View.GONE);

        }

        public void setData(int position) {
            JobBean bean = mDatas.get(position);
            text_job.setText(bean.getName());


            // The comparison calls jobid.equals, so a bean with a null job id simply counts as not
            // selected.
            if (jobid != null && jobid.equals(bean.getJobId())) {
                img_select.setVisibility(View.VISIBLE);

            } else {
                img_select.setVisibility(View.GONE);
            }

            // The last row hides its divider. With 4 jobs, position 3 is last and shows none,
            // while positions 0 to 2 each show one.
            if (position == (mDatas.size() - 1)) {
                divide.setVisibility(View.GONE);
            } else {
                divide.setVisibility(View.VISIBLE);
            }
        }
    }
}
