/*
 * Shows a one-column list of FilterEntity rows titled by each entity's key, with one row marked as
 * selected. The selection is kept in each entity's own selected flag, not in the adapter.
 * setSelectedEntity and clearSelect rewrite every flag and refresh the list. getView then paints
 * each row from its flag through ViewHolder.bind, so the look follows the data even when row views
 * are recycled. FilterRightAdapter reuses the same row layout and ViewHolder.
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

import java.util.List;

/**
 * 单列筛选adapter（排序、筛选、收费方式）
 */
public class FilterOneAdapter extends BaseListAdapter<FilterEntity> {

    public FilterOneAdapter(Context mContext, List<FilterEntity> mList) {
        super(mContext, mList);
    }

    /**
     * Only the given entity stays selected, compared by identity.
     */
    public void setSelectedEntity(FilterEntity selectedEntity) {
        // A null argument leaves every row unselected, because no entity in the list is identical
        // to null.
        for (FilterEntity entity : getData()) {
            entity.setSelected(entity == selectedEntity);
        }
        this.notifyDataSetChanged();
    }

    public void clearSelect() {
        for (FilterEntity entity : getData()) {
            entity.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, LayoutInflater ignores the layout_* attributes on the root of
            // item_filter_left, and the ListView gives the row its own layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the holder stored by setTag, so findViewById runs only
            // once per row view.
            holder = (ViewHolder) convertView.getTag();
        }
        FilterEntity entity = getItem(position);
        holder.tvTitle.setText(entity.getKey());
        // bind sets the colour, the mark and the background in both states, because a recycled row
        // may still show the previous item's look.
        holder.bind(mContext, entity.isSelected());
        return convertView;
    }

    static class ViewHolder {
        LinearLayout llRootView;
        TextView tvTitle;
        ImageView ivSelect;

        ViewHolder(View view) {
            llRootView = view.findViewById(R.id.ll_root_view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivSelect = (ImageView) view.findViewById(R.id.img_select);
        }

        /**
         * The same colours as FilterLeftAdapter: a selected row is green text with a mark.
         */
        void bind(Context context, boolean selected) {
            tvTitle.setTextColor(context.getResources().getColor(selected ? R.color.color_30 : R.color.color_1a));
            ivSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            llRootView.setBackgroundColor(context.getResources().getColor(selected ? R.color.color_F6 : R.color.white));
        }
    }
}
