/*
 * Renders a list of SubJectBean rows whose look follows each bean's own selected flag.
 * setSelectedEntity and setSelectedfalse rewrite that flag on every item in getData() and then
 * call notifyDataSetChanged, so getView redraws each visible row from the new flags. Row views are
 * recycled, with their child views kept in a ViewHolder stored as the row's tag.
 */
package com.calrorio.widgets.FilterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.SubJectBean;

import java.util.List;

/**
 * 科目筛选左侧adapter
 */

public class FilterLeftAdapter extends BaseListAdapter<SubJectBean>{

    private SubJectBean selectedEntity;

    public FilterLeftAdapter(Context mContext) {
        super(mContext);
    }

    public FilterLeftAdapter(Context mContext, List<SubJectBean> mList) {
        super(mContext, mList);
    }

    /**
     * Selects every item whose name equals the given bean's name and clears the rest. For items
     * named A, B, A and a selection named A, rows one and three both become selected. The argument
     * and each item's name must be non-null.
     */
    public void setSelectedEntity(SubJectBean selectedEntity) {
        this.selectedEntity = selectedEntity;

        for (SubJectBean entity : getData()) {
            entity.setSelected(entity.getName().equals(this.selectedEntity.getName()));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears the flag on every item; the stored argument plays no part in choosing a row.
     */
    public void setSelectedfalse(SubJectBean selectedEntity) {
        this.selectedEntity = selectedEntity;

        for (SubJectBean entity : getData()) {
            entity.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubJectBean entity = getItem(position);
        // Both branches below set text color, icon visibility and background, because a recycled
        // row still shows whatever state its previous item left.
        holder.tvTitle.setText(entity.getName());

        //判断是否被选中
        if (entity.isSelected()) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_30));
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.llRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_F6));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.ivSelect.setVisibility(View.INVISIBLE);
            holder.llRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }


    static class ViewHolder {
        private LinearLayout llRootView;
        private TextView tvTitle;
        private ImageView ivSelect;
        ViewHolder (View view) {
            llRootView=view.findViewById(R.id.ll_root_view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivSelect = (ImageView) view.findViewById(R.id.img_select);
        }
    }
}
