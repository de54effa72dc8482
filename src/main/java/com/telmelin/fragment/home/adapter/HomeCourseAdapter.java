/*
 * Renders each HomeCourseBean as a row that holds a horizontal nested list of its courses through
 * HcourseAdapter. Clicks do not navigate here. They post MessageEvents on the default EventBus:
 * the "more" text posts GOTOCOURSE with "recommended", and tapping a nested course posts
 * ENTER_COURSE with that course's id. The ll_course block appears only on the first row.
 */
package com.telmelin.fragment.home.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.telmelin.fragment.home.bean.HomeCourseBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.CourseBean;

import org.greenrobot.eventbus.EventBus;

public class HomeCourseAdapter extends BaseRecyclerAdapter<HomeCourseBean> {

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType, ViewGroup parent) {
        return new HomeCourseHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((HomeCourseHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_homecourse;
    }

    class HomeCourseHolder extends BaseViewHolder {
        TextView text_more;
        RecyclerView recyclerView;
        HcourseAdapter adapter;
        LinearLayout linearLayout;
        public HomeCourseHolder(View view) {
            super(view);
            text_more = (TextView) view.findViewById(R.id.text_more);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view_course);
            // The horizontal layout manager is attached once, when the holder is created.
            // Rebinding only swaps the adapter, so this setup carries over to every later bind of
            // the same holder.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            linearLayout = view.findViewById(R.id.ll_course);
        }

        public void setData(int position) {
            HomeCourseBean homeCourseBean = mDatas.get(position);
            // Only position 0 shows ll_course. Other positions set GONE explicitly so that a
            // recycled first-row holder does not carry the block into a later row.
            if (position==0){
                linearLayout.setVisibility(View.VISIBLE);
            }else {
                linearLayout.setVisibility(View.GONE);
            }
            text_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent<>("recommended", MessageEvent.GOTOCOURSE));
                }
            });
            // A fresh HcourseAdapter is created on each bind and replaces the previous one. The
            // nested list therefore always shows the courses of the bean currently bound to this
            // holder.
            adapter = new HcourseAdapter();
            adapter.setData(homeCourseBean.getCourseList());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener<CourseBean>() {
                @Override
                public void onItemClick(View view, int position, CourseBean courseBean) {
                    // The course id is looked up in the captured bean's list at the clicked index,
                    // rather than taken from the courseBean argument. The inner position shadows
                    // the outer row position.
                    EventBus.getDefault().post(new MessageEvent<>(homeCourseBean.getCourseList().get(position).getCourseId(), MessageEvent.ENTER_COURSE));
                }
            });
        }
    }
}
