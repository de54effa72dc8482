/*
 * Builds list rows where each row is one exam group: its name as a title and a five-column grid of
 * that group's question cards. getItemView reuses a row's cached child views through the view tag.
 * On every bind it creates a fresh SingleCardAdpater for that group's question list. Tapping a
 * card posts a JUMP_TO_QUESTION event on the default EventBus with the group and question indices,
 * so whoever receives the event decides where to go.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TestAnalysisAdapter extends AppBaseAdapter<ExamListBean> {
    /**
     * Holds the card adapter of the most recently bound row only; each bind replaces it.
     */
    private BaseRecyclerAdapter examAdapter;
    private List<QuestionBean> list = new ArrayList<>();
    private int point_position = 0;
    private Map<String,String> map = new HashMap<String,String>();
    /**
     * Forwarded to every card adapter. Only the three-argument constructor that takes a boolean
     * sets it; the other constructors leave it false.
     */
    private boolean isFromAnalysis;

    public TestAnalysisAdapter(Context context) {
        super(context);
    }

    public TestAnalysisAdapter(List<ExamListBean> mList, Context context,boolean isFromAnalysis) {
        super(mList,context);
        this.isFromAnalysis=isFromAnalysis;
    }

    public TestAnalysisAdapter(List<ExamListBean> mList,Map<String,String> map,Context context) {
        super(mList,context);
        this.map = map;
    }


    @Override
    public View getItemView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row, so the layout is inflated and its child views are
        // cached in a holder stored as the view tag. Reused rows then skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_expandable_row, parent, false);
            holder.item = (ExpandableLayoutItem) convertView.findViewById(R.id.row);
            holder.courseName = (TextView) convertView.findViewById(R.id.text_title);
            holder.recyclerView_child = (RecyclerView) convertView.findViewById(R.id.recycle_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.courseName.setText(mList.get(pos).getName());
        // Five columns, so for example a group with 12 questions shows rows of 5, 5 and 2 cards.
        holder.recyclerView_child.setLayoutManager(new GridLayoutManager(mContext, 5));
        examAdapter = new SingleCardAdpater(isFromAnalysis);
        list = mList.get(pos).getQuestionList();
        examAdapter.setData(list);
        holder.recyclerView_child.setAdapter(examAdapter);
        // pos is captured when the row is bound. Listeners for MessageEvent.JUMP_TO_QUESTION read "pos" as the
        // group index and "position" as the question index within that group.
        examAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", pos);
                bundle.putInt("position", position);
                EventBus.getDefault().post(new MessageEvent<Bundle>(bundle, MessageEvent.JUMP_TO_QUESTION));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ExpandableLayoutItem item;
        TextView courseName;
        RecyclerView recyclerView_child;
    }
}
