/*
 * A bottom sheet whose layout is built in code: onCreateView stacks an optional grey title row
 * over a ListView that the inner ItemAdapter fills from items. The builder-style setters only
 * store values. isTitleShow is read when onCreateView runs, while the two colours are read each
 * time getView binds a row. The title sits outside the ListView, so the positions passed to the
 * listener index items directly.
 */
package com.calrorio.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 底部操作菜单：一列选项，itemTopTextColor单独设置第一项（如"删除"）的颜色。
 * 点选项只回调OnOperItemClickL，关闭由调用方dismiss。
 */
public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

    private String[] items;
    private boolean isTitleShow = true;
    private int itemTextColor = Color.parseColor("#1A1A1A");
    /**
     * Field initialisers run in order, so this copies itemTextColor's initial value and the first
     * item starts dark like the rest.
     */
    private int itemTopTextColor = itemTextColor;
    private OnOperItemClickL onOperItemClickL;

    /**
     * animateView is accepted for the same constructor as flyco's sheet; it is not used.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        // items may be null; the adapter then reports a count of 0 and shows no rows.
        super(context);
        this.items = items;
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        this.isTitleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        // The first item follows too, unless itemTopTextColor is set after this call.
        this.itemTextColor = itemTextColor;
        this.itemTopTextColor = itemTextColor;
        return this;
    }

    public ActionSheetDialog itemTopTextColor(int itemTopTextColor) {
        this.itemTopTextColor = itemTopTextColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (isTitleShow) {
            TextView title = newItemView();
            title.setText("请选择");
            title.setTextColor(Color.parseColor("#999999"));
            root.addView(title);
        }
        ListView listView = new ListView(mContext);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the sheet stays open.
                if (onOperItemClickL != null)
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }

    private TextView newItemView() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        // This overload takes 17 as sp.
        textView.setTextSize(17);
        // 14dp converted to pixels and truncated; at density 2 that is 28px on every side.
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old text and colour, so both are set again on every bind.
            TextView textView = convertView == null ? newItemView() : (TextView) convertView;
            textView.setText(items[position]);
            // Only position 0 gets itemTopTextColor, for example a red first entry with the rest
            // at itemTextColor.
            textView.setTextColor(position == 0 ? itemTopTextColor : itemTextColor);
            return textView;
        }
    }
}
