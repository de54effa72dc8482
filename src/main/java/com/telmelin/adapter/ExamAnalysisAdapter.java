/*
 * Shows one expandable row per ExamListBean, with its name and a five-column grid of its questions
 * built by a new SingleCardAdpater on every bind. Tapping a question posts a JUMP_TO_QUESTION
 * MessageEvent on the default EventBus. Its Bundle holds the row index and the question's index
 * within that row.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.fragment.question.bean.ExamListBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.QuestionBean;
import com.calrorio.widgets.ExpandableLayoutItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamAnalysisAdapter extends AppBaseAdapter<ExamListBean> {
    /**
     * Both fields are reassigned on each bind, so they refer only to the row bound last.
     */
    private List<QuestionBean> list = new ArrayList<>();

    private BaseRecyclerAdapter examAdapter;

    public ExamAnalysisAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getItemView(final int pos, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.view_expandable_row, viewGroup, false);

            holder.item = view.findViewById(R.id.row);
            holder.courseName = view.findViewById(R.id.text_title);

            holder.recyclerView_child = view.findViewById(R.id.recycle_child);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        holder.courseName.setText(mList.get(pos).getName());
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous row's grid.
        holder.recyclerView_child.setLayoutManager(new GridLayoutManager(mContext, 5));
        examAdapter = new SingleCardAdpater(true);
        list = mList.get(pos).getQuestionList();
        examAdapter.setData(list);

        holder.recyclerView_child.setAdapter(examAdapter);
        examAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                Bundle bundle = new Bundle();
                // pos is the outer row and position is the card inside it: the third card of the
                // second row sends pos 1 and position 2.
                bundle.putInt("pos", pos);
                bundle.putInt("position", position);

                EventBus.getDefault().post(new MessageEvent<>(bundle,MessageEvent.JUMP_TO_QUESTION));
            }
        });


        return view;
    }

    class ViewHolder {

        ExpandableLayoutItem item;

        TextView courseName;

        RecyclerView recyclerView_child;

    }
}
