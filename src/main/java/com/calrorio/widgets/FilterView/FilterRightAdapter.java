/*
 * Lists SubJectBean names in the same row layout and ViewHolder as FilterOneAdapter, with the
 * selected row marked. Selection lives in each bean's flag: setSelectedEntity rewrites all the
 * flags by name and refreshes the list, and getView paints each row from its flag.
 */
package com.calrorio.widgets.FilterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelin.R;
import com.calrorio.model.SubJectBean;

import java.util.List;

/**
 * 科目筛选右侧adapter
 */
public class FilterRightAdapter extends BaseListAdapter<SubJectBean> {

    public FilterRightAdapter(Context mContext, List<SubJectBean> mList) {
        super(mContext, mList);
    }

    /**
     * Matches by name, as FilterLeftAdapter does. The argument and every entity name must be
     * non-null.
     */
    public void setSelectedEntity(SubJectBean selectedEntity) {
        for (SubJectBean entity : getData()) {
            // Matching by name lets a bean from another list select the matching row here. Two
            // beans that share a name are both selected.
            entity.setSelected(entity.getName().equals(selectedEntity.getName()));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterOneAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_left, null);
            holder = new FilterOneAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterOneAdapter.ViewHolder) convertView.getTag();
        }
        SubJectBean entity = getItem(position);
        holder.tvTitle.setText(entity.getName());
        holder.bind(mContext, entity.isSelected());
        return convertView;
    }
}
