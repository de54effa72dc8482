/*
 * Backs an ExpandableListView from a list of ChapterBean, where groups are the list entries and
 * children are each entry's getChild() list. getGroupView and getChildView inflate the same row
 * layout through the Activity's inflater, keep the looked-up views in a holder stored as the row
 * tag, and differ mainly in the icon they show. The fields chapterBean and the four count strings
 * are shared scratch space that each bind overwrites. getGenericView and getchild build standalone
 * views and keep no state.
 */
package com.telmelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.ChapterBean;
import com.calrorio.widgets.MyExpandableListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for chapters and their sub-chapters. Groups and children use the same row layout, each
 * showing done/total questions, a mastery rating and the name. Tapping a row posts that chapter on
 * the EventBus with MessageEvent.SELECT_KNOWLEDGE.
 */
public class SecondLevelAdapter extends BaseExpandableListAdapter {
    // 定义组与组成员数据.

    private Context context;

    /**
     * May be null, which getGroupCount treats as zero groups; every other method indexes it
     * directly and so needs it non-null.
     */
    private List<ChapterBean> list;
    private ChapterBean chapterBean;
    /**
     * Hold the done and total question counts of the row bound most recently; only the string
     * values are used, joined into the progress text.
     */
    private String p_all_num, p_don_num, c_all_num, c_don_num;

    public SecondLevelAdapter(Context context, List<ChapterBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so such a group can't be expanded into rows.
        return list.get(groupPosition).getChild() == null ? 0 : list.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this assumes the child list is non-null; the list only asks for
        // positions below the count it got.
        return list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs come from hashCode; hasStableIds returns false, so the list does not rely on them
        // staying the same across data changes.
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

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        ViewHolderGroup holderGroup;

        // A null convertView means a new row: inflate it, find its views and keep them in the tag;
        // otherwise reuse the holder stored earlier.
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            // The context must be an Activity for this cast to work; inflating with a null parent
            // ignores the layout params of the XML root, hence the suppressed lint warning.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_practice_chapters_group, null);
            holderGroup.rl_view_group = (RelativeLayout) convertView.findViewById(R.id.rl_view_group);
            holderGroup.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holderGroup.text_progress = (TextView) convertView.findViewById(R.id.text_progress);
            holderGroup.imgExpand = (ImageView) convertView
                    .findViewById(R.id.img_item_practice_chapters_group_expand);
            holderGroup.txtCharptersLabel = (TextView) convertView
                    .findViewById(R.id.txt_item_practice_chapters_group_label);
            holderGroup.imgEdit = (ImageView) convertView
                    .findViewById(R.id.img_item_practice_chapters_group_edit);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // 没有子节点时显示空节点图标，否则按展开状态显示收起或展开图标。
        if (list.get(groupPosition).getChild() == null || list.get(groupPosition).getChild().size() == 0) {
            holderGroup.imgExpand.setImageResource(R.drawable.icon_chapter_null_second);
        } else {
            if (isExpanded) {
                holderGroup.imgExpand.setImageResource(R.drawable.ic_close_chapter_child);
            } else {
                holderGroup.imgExpand.setImageResource(R.drawable.ic_open_chapter_child);
            }
        }

        chapterBean = list.get(groupPosition);
        p_all_num = chapterBean.getQuestionNum();
        p_don_num = chapterBean.getDoneQuestNum();
        // Done and total are joined as strings, e.g. "3" and "10" give "3/10道".
        holderGroup.text_progress.setText(p_don_num + "/" + p_all_num + "道");
        holderGroup.ratingBar.setRating(list.get(groupPosition).getMasterDegree());
        holderGroup.txtCharptersLabel.setText(list.get(groupPosition).getName());
        // A new listener is attached on each bind so that the posted chapter matches the group
        // this row now shows.
        holderGroup.rl_view_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<ChapterBean>(list.get(groupPosition), MessageEvent.SELECT_KNOWLEDGE));
            }
        });
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, final ViewGroup parent) {
        ViewHolderChild holderChild;

        if (convertView == null) {
            holderChild = new ViewHolderChild();
            // Children reuse the group layout, so both kinds of row look alike apart from the
            // icon.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_practice_chapters_group, null);
            holderChild.rl_view_group = (RelativeLayout) convertView.findViewById(R.id.rl_view_group);
            holderChild.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holderChild.text_progress = (TextView) convertView.findViewById(R.id.text_progress);
            holderChild.imgExpand = (ImageView) convertView
                    .findViewById(R.id.img_item_practice_chapters_group_expand);
            holderChild.txtCharptersLabel = (TextView) convertView
                    .findViewById(R.id.txt_item_practice_chapters_group_label);
            holderChild.imgEdit = (ImageView) convertView
                    .findViewById(R.id.img_item_practice_chapters_group_edit);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }
        chapterBean = list.get(groupPosition).getChild().get(childPosition);
        c_all_num = chapterBean.getQuestionNum();
        c_don_num = chapterBean.getDoneQuestNum();
        holderChild.text_progress.setText(c_don_num + "/" + c_all_num + "道");
        // Every child shows the same circle icon, whatever its own children are.
        holderChild.imgExpand.setImageResource(R.drawable.ic_chapter_circle);
        holderChild.ratingBar.setRating(list.get(groupPosition).getChild().get(childPosition).getMasterDegree());
        holderChild.txtCharptersLabel.setText(list.get(groupPosition).getChild().get(childPosition).getName());
        holderChild.rl_view_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<ChapterBean>(list.get(groupPosition).getChild().get(childPosition), MessageEvent.SELECT_KNOWLEDGE));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 创建一个显示指定文字的TextView。
     *
     * @param name textview所要显示的内容.
     * @return 返回textview对象.
     */
    public TextView getGenericView(String name) {
        // Layout parameters for the TextView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);
        // The height of 64 and the left padding of 36 are raw pixels, so their size on screen
        // depends on display density.
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(36, 0, 0, 0);
        textView.setText(name);
        return textView;
    }

    /**
     * 此方法创建孩子分组的子节点，也是ExpandableListView 。
     *
     * @return 返回MyExpandableListView的对象.
     */
    public ExpandableListView getchild() {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width matches the parent and height wraps its content, with no divider, a transparent
        // cache colour hint, no group indicator and zero padding.
        MyExpandableListView secondEle = new MyExpandableListView(context);
        secondEle.setDivider(null);
        secondEle.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        // Remove the default group indicator
        secondEle.setGroupIndicator(null);
        secondEle.setLayoutParams(lp);
        secondEle.setPadding(0, 0, 0, 0);
        return secondEle;
    }

    /**
     * Group and child holders have the same fields but separate types; each view getter casts the
     * tag to its own type, relying on the list handing group views only to getGroupView and child
     * views only to getChildView.
     */
    static class ViewHolderGroup {
        RelativeLayout rl_view_group;
        RatingBar ratingBar;
        TextView txtCharptersLabel, text_progress;
        ImageView imgExpand, imgEdit;
    }

    static class ViewHolderChild {
        RelativeLayout rl_view_group;
        RatingBar ratingBar;
        TextView txtCharptersLabel, text_progress;
        ImageView imgExpand, imgEdit;
    }
}
