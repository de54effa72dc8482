/*
 * Top level of a two-level ErrorKnowledge tree. Each list entry is a group drawn with
 * item_error_chapter. Its children are shown through a nested ExpandableListView backed by an
 * ErrorChildAdapter built from that group's child list. getGroupView draws the top line only for
 * the first group, and shows the line below only while a group with children is expanded. Group
 * taps post the entry on the default EventBus as a SELECT_KNOWLEDGE MessageEvent, the same event
 * the nested adapter posts for its rows. The context must be an Activity, because group inflation
 * casts it.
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

public class ErrorParentAdapter extends BaseExpandableListAdapter {

    private List<ErrorKnowledge> list;
    private Context context;
    /**
     * Reassigned on every group bind, so it only holds the group bound last.
     */
    private ErrorKnowledge chapterBean;

    private String finish_question_num, all_question_num;

    class ViewHolderGroup {
        ImageView img_chapter_error;
        View view_below, view_top;
        TextView text_title;
        RelativeLayout rl_error;
    }


    public ErrorParentAdapter(Context context, List<ErrorKnowledge> listModel) {
        this.context = context;
        this.list = listModel;

    }

    /**
     * Copies into the list given to the constructor, so the caller's list changes too; that list
     * must be non-null and modifiable. If objects is that same list, clear empties it before
     * addAll runs, and the adapter ends up with nothing.
     */
    public void replace(List<ErrorKnowledge> objects) {
        list.clear();
        list.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the group's real children even though getChildView shows them all inside one
        // nested list; a null child list counts as zero.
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
        // Ids come from hashCode and are declared unstable by hasStableIds.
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
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_error_chapter, null);
            viewHolderGroup.img_chapter_error = (ImageView) convertView.findViewById(R.id.img_chapter_error);
            viewHolderGroup.view_below = convertView.findViewById(R.id.view_chapter_error);
            viewHolderGroup.text_title = (TextView) convertView.findViewById(R.id.text_chapter_error);
            viewHolderGroup.rl_error = convertView.findViewById(R.id.rl_error_chapter);
            viewHolderGroup.view_top = convertView.findViewById(R.id.view_top);
            convertView.setTag(viewHolderGroup);

        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Only the first group draws the line above it. GONE rather than INVISIBLE also removes
        // that line's space for every other group.
        if (groupPosition == 0) {
            viewHolderGroup.view_top.setVisibility(View.VISIBLE);
        } else {
            viewHolderGroup.view_top.setVisibility(View.GONE);
        }

        // A childless group, with a null or empty list, shows a fixed icon and no line below,
        // whatever its expansion state.
        if (list.get(groupPosition).getChild() == null || list.get(groupPosition).getChild().size() == 0) {

            viewHolderGroup.img_chapter_error.setImageResource(R.drawable.icon_chapter_null);
            viewHolderGroup.view_below.setVisibility(View.INVISIBLE);

        } else {
            // The line shows only while expanded, linking the group to its
            // nested list.
            if (isExpanded) {
                viewHolderGroup.img_chapter_error.setImageResource(R.drawable.ic_close_chapter);
                viewHolderGroup.view_below.setVisibility(View.VISIBLE);
            } else {
                viewHolderGroup.img_chapter_error.setImageResource(R.drawable.ic_open_chapter);
                viewHolderGroup.view_below.setVisibility(View.INVISIBLE);
            }
        }


        chapterBean = list.get(groupPosition);
        viewHolderGroup.text_title.setText(chapterBean.getName());


        // Set on every bind, so a recycled row posts the group at its current position.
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
        // The first child row hosts a nested list showing all children of the group
        final ExpandableListView expandableListView = getchild();
        // convertView is ignored and a fresh nested list is built on each call. For a group with
        // three children, the outer list asks for child rows 0, 1 and 2. Row 0 gets an adapter
        // holding all three children, while rows 1 and 2 come back as nested lists with no
        // adapter.
        if (childPosition == 0) {
            final ErrorChildAdapter adapter = new ErrorChildAdapter(context, list.get(groupPosition).getChild());
            expandableListView.setAdapter(adapter);
        }


        return expandableListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Builds a text row 64 pixels high with 36 pixels of left padding, in raw pixels rather than
     * dp.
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
     * Same nested list setup as in ErrorChildAdapter: a new instance per call, no divider and no
     * group indicator, full width, and a height that wraps its content.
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
