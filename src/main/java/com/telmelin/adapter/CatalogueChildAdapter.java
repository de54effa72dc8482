/*
 * Fills an ExpandableListView with course catalogue entries, one group row per CatalogueBean. Each
 * row caches its views in a ViewHolderGroup kept in the view's tag. Entries of type "2" show the
 * video row with its title; other entries show a plain title. Tapping the video row posts the
 * chapter id with REFRESH_PAGE on the default EventBus. Tapping the download icon only changes the
 * row's own views.
 */
package com.telmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.CatalogueBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程目录
 */
public class CatalogueChildAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CatalogueBean> list;

    public CatalogueChildAdapter(Context context, List<CatalogueBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bean with a null child list counts as having zero children.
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
        // Ids come from hashCode, and hasStableIds returns false, so the list view does not rely
        // on these ids staying the same across data changes.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup;
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            // The context must be an Activity for this cast to succeed. Inflating with a null root
            // means the row's root layout params are not resolved against the parent.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_adapter_catalogue_child, null);
            holderGroup.text_download = (TextView) convertView.findViewById(R.id.text_download);
            holderGroup.img_download = (ImageView) convertView.findViewById(R.id.img_download);
            holderGroup.text_title_no = (TextView) convertView.findViewById(R.id.text_title_no);
            holderGroup.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
            holderGroup.text_title = (TextView) convertView.findViewById(R.id.text_title);
            convertView.setTag(holderGroup);
        } else {
            // A reused row brings back the holder stored when the row was first inflated.
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Compared as a string; a null type throws here.
        if (list.get(groupPosition).getType().equals("2")) {
            holderGroup.rl_video.setVisibility(View.VISIBLE);
            holderGroup.text_title.setText(list.get(groupPosition).getName());
            holderGroup.text_title_no.setVisibility(View.GONE);
        } else {
            holderGroup.text_title_no.setText(list.get(groupPosition).getName());
            holderGroup.rl_video.setVisibility(View.GONE);
            holderGroup.text_title_no.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every call, so a reused row always posts the chapter id of
        // the group it currently shows.
        holderGroup.rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<Object>(list.get(groupPosition).getChapterId(), MessageEvent.REFRESH_PAGE));
            }
        });

        // A final copy lets the anonymous listener capture the holder.
        final ViewHolderGroup finalHolderGroup = holderGroup;
        // getGroupView never sets text_download or img_download's visibility. The hidden icon and
        // the "下载中" label set here therefore stay on the view when it is reused for another group.
        holderGroup.img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolderGroup.img_download.setVisibility(View.GONE);
                finalHolderGroup.text_download.setText("下载中");
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ViewHolderGroup {
        TextView text_download;
        TextView text_title_no;
        TextView text_title;
        ImageView img_download;
        RelativeLayout rl_video;
    }
}
