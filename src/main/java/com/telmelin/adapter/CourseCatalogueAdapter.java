/*
 * Feeds an ExpandableListView with course chapters, one group per CatalogueBean. A group with a
 * non-null child list gets exactly one child row, which embeds a MyListView showing that whole
 * list through CatalogueChilderAdapter. Group and child views are inflated fresh on every call.
 * Tapping a nested entry of type "2" records and broadcasts its chapter when isBuy is set, and
 * otherwise shows a toast.
 */
package com.telmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.CatalogueBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.widgets.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseCatalogueAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CatalogueBean> list = new ArrayList<>();
    /**
     * Fixed at construction; the one-argument constructor leaves it false, so type "2" chapters
     * only toast.
     */
    private boolean isBuy;

    public CourseCatalogueAdapter(Context context) {
        this.context = context;
    }

    public CourseCatalogueAdapter(Context context, boolean isBuy) {
        this.context = context;
        this.isBuy = isBuy;
    }

    /**
     * Copies the entries into the adapter's own list, so later additions or removals in the
     * argument do not show until replace runs again. list must be non-null.
     */
    public void replace(List<CatalogueBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns one child row or none, however many entries getChild holds, because that single
        // row embeds a list of them all.
        return list.get(groupPosition).getChild() == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With childPosition 0, the only value getChildrenCount allows, this returns the first
        // entry of the child list, not the list itself.
        return list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup = new ViewHolderGroup();
        // context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // convertView is replaced with a new inflation on every call, so no state carries over
        // between groups, and the tag set below is not read back in this adapter.
        convertView = inflater.inflate(R.layout.view_expandable_course_catalogue, null);
        holderGroup.course_title = convertView.findViewById(R.id.course_title);
        holderGroup.course_teacher = convertView.findViewById(R.id.text_teacher);
        holderGroup.img_right_icon = convertView.findViewById(R.id.icon_for_right);
        holderGroup.view_container = convertView.findViewById(R.id.view_container);
        convertView.setTag(holderGroup);
        // Type "100" groups hide the title, teacher and arrow, leaving only the container; getType
        // must not be null.
        if (list.get(groupPosition).getType().equals("100")) {
            holderGroup.course_teacher.setVisibility(View.GONE);
            holderGroup.course_title.setVisibility(View.GONE);
            holderGroup.img_right_icon.setVisibility(View.GONE);
        } else {
            holderGroup.course_teacher.setVisibility(View.VISIBLE);
            holderGroup.course_title.setVisibility(View.VISIBLE);
            holderGroup.img_right_icon.setVisibility(View.VISIBLE);
            holderGroup.course_title.setText(list.get(groupPosition).getName());
            // The teacher line is filled only for a non-empty name; otherwise it keeps the
            // layout's text.
            if (list.get(groupPosition).getTeacher() != null && list.get(groupPosition).getTeacher().length() > 0) {
                holderGroup.course_teacher.setText("讲师 " + list.get(groupPosition).getTeacher());
            }
            if (isExpanded) {
                holderGroup.img_right_icon.setImageResource(R.drawable.icon_for_up_gray);
            } else {
                holderGroup.img_right_icon.setImageResource(R.drawable.icon_for_down_gray);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<CatalogueBean> child_list = null;
        // getChildrenCount allows only position 0, so child_list is the group's full child list;
        // any other position would pass null to the nested adapter.
        if (childPosition == 0) {
            child_list = list.get(groupPosition).getChild();
        }

        convertView = View.inflate(context, R.layout.item_adapter_catalogue_listview, null);
        final ViewHolderChild child = new ViewHolderChild();
        child.listView = convertView.findViewById(R.id.listview_catalogue);
        CatalogueChilderAdapter adapter = new CatalogueChilderAdapter(child_list, context, isBuy);
        child.listView.setAdapter(adapter);
        child.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the group's child list directly, the same list given to the
                // nested adapter; entries of other types do nothing on tap.
                if (list.get(groupPosition).getChild().get(position).getType().equals("2")) {
                    //type为2时判断是否加入课程，没加入不让看
                    if (isBuy) {
                        // The chapter id is saved under "chapterid" before notifyDataSetChanged
                        // rebuilds every view. The event then carries the tapped CatalogueBean
                        // with MessageEvent.CHAPTER_ID.
                        PreferenceHelper.putString("chapterid", list.get(groupPosition).getChild().get(position).getChapterId());
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEvent<CatalogueBean>(list.get(groupPosition).getChild().get(position),MessageEvent.CHAPTER_ID));
                    } else {
                        ToastUtil.show("加入学习后才能观看！");
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Builds a MyListView with no divider and no padding, full width and content height, and a
     * transparent cache colour hint.
     */
    public MyListView getchild() {
        AbsListView.LayoutParams lp =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        MyListView listView = new MyListView(context);
        listView.setDivider(null);
        listView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        listView.setLayoutParams(lp);
        listView.setPadding(0, 0, 0, 0);
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderGroup {
        TextView course_title;
        TextView course_teacher;
        ImageView img_right_icon;
        RelativeLayout view_container;

    }

    class ViewHolderChild {
        MyListView listView;
    }

}
