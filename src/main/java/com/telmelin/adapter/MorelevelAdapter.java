/*
 * Drives a nested ExpandableListView of ChapterBean chapters. Each group row shows an expand-state
 * icon, the done/total question count, a mastery rating and the chapter name. Tapping the row
 * posts that chapter on the default EventBus. Each child slot is a newly built
 * MyExpandableListView with its own SecondLevelAdapter over the group's child chapters, so the
 * chapter tree is shown through lists inside lists. The list given to the constructor is held by
 * reference, and replace changes that same list in place.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.ChapterBean;
import com.calrorio.widgets.MyExpandableListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MorelevelAdapter extends BaseExpandableListAdapter {
    /**
     * Held, not copied; replace clears and refills this same instance, so the caller's list object
     * changes with it.
     */
    private List<ChapterBean> list;
    private Context context;
    /**
     * These fields, and chapterBean below, are overwritten on every getGroupView call, so they
     * only hold the group that was bound last.
     */
    private String finish_question_num,all_question_num;
    private ChapterBean chapterBean;

    public MorelevelAdapter(Context context, List<ChapterBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Clears the held list, copies in the new entries, then notifies the view so every group row
     * binds again.
     */
    public void replace(List<ChapterBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null child list reports zero children, the same as an empty list.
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
        // IDs come from hashCode, and hasStableIds returns false, so the list does not count on
        // these IDs to follow rows across data changes.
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
        ViewHolderGroup viewHolderGroup;
        // A new row inflates the group layout and caches its views in a ViewHolderGroup stored as
        // the view's tag; a recycled row reads that holder back from the tag instead of searching
        // the view tree again.
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context or this cast throws ClassCastException.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_practice_chapters_group, null);
            viewHolderGroup.rl_view_group = (RelativeLayout) convertView.findViewById(R.id.rl_view_group);
            viewHolderGroup.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolderGroup.imgExpand = (ImageView) convertView.findViewById(R.id.img_item_practice_chapters_group_expand);
            viewHolderGroup.txtCharptersLabel = (TextView) convertView.findViewById(R.id.txt_item_practice_chapters_group_label);
            viewHolderGroup.imgEdit = (ImageView) convertView.findViewById(R.id.img_item_practice_chapters_group_edit);
            viewHolderGroup.text_progress = (TextView) convertView.findViewById(R.id.text_progress);
            viewHolderGroup.ll_progress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
            viewHolderGroup.ll_rating = (LinearLayout)convertView.findViewById(R.id.ll_rating_bar);

            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // A null or empty child list always gets the empty-chapter icon. Otherwise the icon
        // follows isExpanded.
        if (list.get(groupPosition).getChild() == null || list.get(groupPosition).getChild().size() == 0) {
            viewHolderGroup.imgExpand.setImageResource(R.drawable.icon_chapter_null);
        } else {
            if (isExpanded) {
                viewHolderGroup.imgExpand.setImageResource(R.drawable.ic_close_chapter);
            } else {
                viewHolderGroup.imgExpand.setImageResource(R.drawable.ic_open_chapter);
            }
        }

        chapterBean = list.get(groupPosition);
        finish_question_num = chapterBean.getDoneQuestNum();
        all_question_num = chapterBean.getQuestionNum();
        // Both counts are joined as strings, for example "3" and "10" give "3/10道".
        viewHolderGroup.text_progress.setText(finish_question_num + "/" + all_question_num + "道");

        // The mastery degree from the chapter becomes the star rating shown in the row.
        viewHolderGroup.ratingBar.setRating(list.get(groupPosition).getMasterDegree());

        viewHolderGroup.txtCharptersLabel.setText(list.get(groupPosition).getName());
        // A new listener is set on every bind, so a recycled row posts the chapter at its current
        // position on the default EventBus with MessageEvent.SELECT_KNOWLEDGE.
        viewHolderGroup.rl_view_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent<ChapterBean>(list.get(groupPosition), MessageEvent.SELECT_KNOWLEDGE));

            }
        });

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // A new nested list view is built on every call; the recycled view passed in is not used.
        // childlist is filled only when childPosition is 0, and for any other position the
        // SecondLevelAdapter receives null.
        ExpandableListView expandableListView = getchild();
        List<ChapterBean> childlist = null;
        if (childPosition == 0)
            childlist = list.get(groupPosition).getChild();
        expandableListView.setAdapter(new SecondLevelAdapter(context, childlist));
        return expandableListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a plain text row that fills the width, is 64 pixels tall, sits 36 pixels in from the
     * left and is centred vertically.
     */
    public TextView getGenericView(String txtTagGroup) {
        // Layout parameters for the TextView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(36, 0, 0, 0);
        textView.setText(txtTagGroup);
        return textView;
    }

    /**
     * Produces the nested list placed in each child slot. It has no divider, a transparent cache
     * color hint and no group indicator, fills the width, wraps its height and has zero padding.
     */
    public ExpandableListView getchild() {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyExpandableListView expandableListView = new MyExpandableListView(context);
        expandableListView.setDivider(null);

        expandableListView.setCacheColorHint(context.getResources().getColor(R.color.transparent));

        expandableListView.setGroupIndicator(null);
        expandableListView.setLayoutParams(lp);
        expandableListView.setPadding(0, 0, 0, 0);

        return expandableListView;
    }

    /**
     * View cache for one group row, kept as that row's tag between binds.
     */
    class ViewHolderGroup {
        ImageView imgExpand, imgEdit;
        TextView txtCharptersLabel,text_progress;
        RelativeLayout rl_view_group;
        RatingBar ratingBar;
        LinearLayout ll_progress,ll_rating;
    }
}
