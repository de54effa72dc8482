// Stand-in for FlycoDialog's ActionSheetDialog (com.flyco.dialog.widget), which no registry here serves:
// a bottom sheet listing items above a cancel button, built in code. An item click goes to the listener
// and does not close the sheet; the cancel button closes it.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Unlike FlycoDialog's ActionSheetDialog, which by default slides in from the bottom and slides
 * back out, this stub sets only the bottom gravity and no enter or exit effect. The sheet
 * therefore appears and closes at once unless showAnim or dismissAnim is called on it.
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {
    private final String[] items;
    private boolean titleShow = true;
    private int itemTextColor = Color.parseColor("#303030");
    private int cancelTextColor = Color.parseColor("#44A2FF");
    private OnOperItemClickL onOperItemClickL;
    private TextView titleView;
    private TextView cancelView;
    private BaseAdapter adapter;

    /** animateView is not used: the sheet plays no effect on another view. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
        gravity = Gravity.BOTTOM;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        titleShow = show;
        return apply();
    }

    public ActionSheetDialog itemTextColor(int color) {
        itemTextColor = color;
        return apply();
    }

    /** The cancel button's text colour. */
    public ActionSheetDialog cancelText(int color) {
        cancelTextColor = color;
        return apply();
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        onOperItemClickL = listener;
    }

    @Override
    public View onCreateView() {
        float density = mContext.getResources().getDisplayMetrics().density;
        final int pad = (int) (14 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad / 2, 0, pad / 2, pad / 2);

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(rounded(density));
        titleView = new TextView(mContext);
        titleView.setText("提示");
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextColor(Color.parseColor("#8F8F8F"));
        sheet.addView(titleView);
        ListView list = new ListView(mContext);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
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
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                item.setTextSize(17);
                item.setText(items[position]);
                item.setTextColor(itemTextColor);
                return item;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        sheet.addView(list);
        root.addView(sheet);

        cancelView = new TextView(mContext);
        cancelView.setText("取消");
        cancelView.setTextSize(17);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setBackground(rounded(density));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = pad / 2;
        root.addView(cancelView, params);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        apply();
    }

    private ActionSheetDialog apply() {
        if (titleView != null) {
            titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
            cancelView.setTextColor(cancelTextColor);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    private static GradientDrawable rounded(float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        return background;
    }
}
