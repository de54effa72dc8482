/*
 * Feeds an ExpandableListView with ErrorKnowledge entries. Each entry is a group, and the entries
 * of its getChild() list are its children; both are drawn with the item_error_chapter layout.
 * getGroupView and getChildView choose an icon and show or hide the line below each row by
 * position and expansion state, so the rows form one continuous tree that stops after the final
 * row. Tapping a row posts the tapped entry on the default EventBus as a SELECT_KNOWLEDGE
 * MessageEvent. The context must be an Activity, because row inflation casts it.
 */
package com.telmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.ErrorKnowledge;
import com.calrorio.widgets.MyExpandableListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ErrorChildAdapter extends BaseExpandableListAdapter {
    /**
     * May be null, which getGroupCount treats as zero groups; the other methods index it directly.
     */
    private List<ErrorKnowledge> list;
    private Context context;
    /**
     * Reassigned on every group or child bind, so it only holds the entry bound last.
     */
    private ErrorKnowledge chapterBean;

    /**
     * Filled once per inflated row and kept as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolderGroup {
        ImageView img_chapter_error;
        View view_below;
        TextView text_title;
        RelativeLayout rl_error;

        ImageView img_eyes;
    }

    class ViewHolderChild {
        ImageView img_chapter_error;
        View view_below;
        TextView text_title;
        RelativeLayout rl_error;
    }

    public ErrorChildAdapter(Context context, List<ErrorKnowledge> listModelChild) {
        this.context = context;
        this.list = listModelChild;

    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, the same as an empty one.
        return list.get(groupPosition).getChild() == null ? 0 : list.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from hashCode, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return list.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChild().get(childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ViewHolderGroup viewHolderGroup = null;
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            // Inflated with a null parent, so the layout attributes on the row's XML root are not
            // applied against the list.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_error_chapter, null);
            viewHolderGroup.img_chapter_error = (ImageView) convertView.findViewById(R.id.img_chapter_error);
            viewHolderGroup.view_below = convertView.findViewById(R.id.view_chapter_error);
            viewHolderGroup.text_title = (TextView) convertView.findViewById(R.id.text_chapter_error);
            viewHolderGroup.rl_error = convertView.findViewById(R.id.rl_error_chapter);
            viewHolderGroup.img_eyes = convertView.findViewById(R.id.eyes);

            convertView.setTag(viewHolderGroup);

        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // A group with a null or empty child list ends the line only if it is the last group. With
        // three groups, a childless group at position 2 hides its line, while childless groups at
        // 0 and 1 keep it visible.
        if (list.get(groupPosition).getChild() == null || list.get(groupPosition).getChild().size() == 0) {

            if (groupPosition == list.size() - 1) { //只有组且最后一项
                viewHolderGroup.view_below.setVisibility(View.INVISIBLE);
                viewHolderGroup.img_chapter_error.setImageResource(R.drawable.icon_chapter_second_nobottom);
            } else {                //只有组
                viewHolderGroup.view_below.setVisibility(View.VISIBLE);
                viewHolderGroup.img_chapter_error.setImageResource(R.drawable.icon_chapter_null_second);
            }
        } else {  //有组有子
            // An expanded group keeps its line running into its children,
            // even when it is the last group.
            if (isExpanded) {
                viewHolderGroup.img_chapter_error.setImageResource(R.drawable.ic_close_chapter_child);
                viewHolderGroup.view_below.setVisibility(View.VISIBLE);
            } else {

                // Collapsed and last: the line is hidden because nothing follows this group.
                if (groupPosition == list.size() - 1) {
                    viewHolderGroup.img_chapter_error.setImageResource(R.drawable.icon_chapter_second_open);
                    viewHolderGroup.view_below.setVisibility(View.INVISIBLE);    //最后一个
                } else {
                    viewHolderGroup.img_chapter_error.setImageResource(R.drawable.ic_open_chapter_child);
                    viewHolderGroup.view_below.setVisibility(View.VISIBLE);
                }
            }
        }

        chapterBean = list.get(groupPosition);
        viewHolderGroup.text_title.setText(chapterBean.getName());

        // The listener is set on every bind, so a recycled row posts the entry at its current
        // position rather than the one it showed before.
        viewHolderGroup.rl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<>(list.get(groupPosition), MessageEvent.SELECT_KNOWLEDGE));
            }
        });


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_error_chapter, null);
            viewHolderChild.img_chapter_error = (ImageView) convertView.findViewById(R.id.img_chapter_error);
            viewHolderChild.view_below = convertView.findViewById(R.id.view_chapter_error);
            viewHolderChild.text_title = (TextView) convertView.findViewById(R.id.text_chapter_error);

            viewHolderChild.rl_error = convertView.findViewById(R.id.rl_error_chapter);

            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        chapterBean = list.get(groupPosition).getChild().get(childPosition);
        viewHolderChild.text_title.setText(chapterBean.getName());
        // Only the last child of the last group ends the line. With two groups, the last of three
        // children in group 1 gets the no-bottom icon, while the last child of group 0 keeps the
        // line because group 1 follows it.
        if (childPosition == list.get(groupPosition).getChild().size() - 1 && groupPosition == list.size() - 1) {
            viewHolderChild.img_chapter_error.setImageResource(R.drawable.icon_chapter_small_nobottom);
            viewHolderChild.view_below.setVisibility(View.INVISIBLE);
        } else {
            viewHolderChild.img_chapter_error.setImageResource(R.drawable.ic_chapter_circle);
            viewHolderChild.view_below.setVisibility(View.VISIBLE);

        }

        // Posts the child entry itself with the same SELECT_KNOWLEDGE type used for groups, so
        // receivers handle both alike.
        viewHolderChild.rl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<>(list.get(groupPosition).getChild().get(childPosition), MessageEvent.SELECT_KNOWLEDGE));
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a plain text row 64 pixels high with 36 pixels of left padding; these are raw pixel
     * values, not density-independent units.
     */
    public TextView getGenericView(String text) {
        // Layout parameters for the TextView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(36, 0, 0, 0);
        textView.setText(text);
        return textView;
    }

    /**
     * Returns a new MyExpandableListView on each call. It has no divider and no group indicator,
     * so the row icons take the place of the expand arrow. It spans the full width, and its height
     * wraps its content.
     */
    public ExpandableListView getchild() {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

       ExpandableListView expandableListView = new MyExpandableListView(context);
        expandableListView.setDivider(null);
        expandableListView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        expandableListView.setGroupIndicator(null);
        expandableListView.setLayoutParams(lp);
        // Set the padding: left, top, right, bottom
        expandableListView.setPadding(0, 0, 0, 0);
        return expandableListView;

    }


}
