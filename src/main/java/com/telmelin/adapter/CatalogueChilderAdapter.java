/*
 * Builds the rows of a course's chapter list, each with a title and, for a bought course, a
 * download state. For each bought row it reads the user's saved download map through
 * PreferenceHelper. If the chapter has an entry, it asks DownloadDataProvider to restore the
 * stored media infos. The callback matches them by vid and labels the row as downloaded, paused,
 * waiting or downloading, or shows the download icon again. A completed match is saved back into
 * the stored map. Tapping the icon posts the chapter bean with DOWNLOAD_COURSE on the default
 * EventBus.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.database.LoadDbDatasListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;
import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.DownLoadBean;
import com.calrorio.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程目录二级
 */
public class CatalogueChilderAdapter extends AppBaseAdapter {

    private List<CatalogueBean> list;
    private int pos = 0;
    private boolean isBuy;
    /**
     * Replaced on every bind of a bought row with the map just loaded from preferences. The
     * restore callback reads and writes this field, so it sees the map from the latest bind, not
     * necessarily the one from its own bind.
     */
    private Map<String, AliyunDownloadMediaInfo> map = new HashMap<String, AliyunDownloadMediaInfo>();
    private DownloadDataProvider downloadDataProvider;
    private AliyunDownloadManager downloadManager;
    /**
     * Holds the last matching info found by any row's callback; each match overwrites it.
     */
    private AliyunDownloadMediaInfo aliyunDownloadMediaInfo;
    public CatalogueChilderAdapter(List<CatalogueBean> list, Context mContext, boolean isBuy) {
        super(list, mContext);
        this.list = list;
        this.isBuy = isBuy;
        downloadManager = AliyunDownloadManager.getInstance(mContext);
        // The provider gets the application context, so the singleton it returns does not hold on
        // to this adapter's context.
        downloadDataProvider = DownloadDataProvider.getSingleton(mContext.getApplicationContext());
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated with a null root, so the row's root layout params are not resolved against
            // the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_catalogue_child, null);
            viewHolder = new ViewHolder();
            viewHolder.text_download = (TextView) view.findViewById(R.id.text_download);
            viewHolder.img_download = (ImageView) view.findViewById(R.id.img_download);
            viewHolder.text_title_no = (TextView) view.findViewById(R.id.text_title_no);
            viewHolder.rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
            viewHolder.text_title = (TextView) view.findViewById(R.id.text_title);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        final ViewHolder finalViewHolder = viewHolder;
        // The chapter the row shows now, so a restore that comes back after the row was reused
        // for another chapter writes nothing.
        viewHolder.text_download.setTag(list.get(position).getChapterId());
        // For an unbought course both download views are hidden, and no preference or database
        // lookup is made.
        if (!isBuy) {
            viewHolder.img_download.setVisibility(View.GONE);
            viewHolder.text_download.setVisibility(View.GONE);
        } else {
            viewHolder.text_download.setVisibility(View.VISIBLE);
            // Read again on every bind, so the row reflects downloads saved since it was last
            // drawn.
            DownLoadBean downLoadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
            map = downLoadBean.getMap();
            // Only a chapter with a non-null saved entry triggers the database restore. Otherwise
            // the icon is shown with an empty label.
            if (map != null && map.containsKey(list.get(position).getChapterId()) && map.get(list.get(position).getChapterId()) != null) {
                // The icon stays hidden until the callback decides. It becomes visible again only
                // for an Error status or an empty result.
                viewHolder.img_download.setVisibility(View.GONE);
                // Restoring runs asynchronously. The result is written to the holder captured at
                // bind time only while the row still shows this chapter.
                downloadDataProvider.restoreMediaInfo(new LoadDbDatasListener() {
                    @Override
                    public void onLoadSuccess(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos) {
                        if (!list.get(position).getChapterId().equals(finalViewHolder.text_download.getTag())) return;
                        // An empty restore result shows the download icon with an empty label.
                        if (aliyunDownloadMediaInfos.size()>0){
                            for (AliyunDownloadMediaInfo info : aliyunDownloadMediaInfos) {
                                // Every restored info whose vid equals the saved entry's vid
                                // updates the label. If several match, the last one decides the
                                // label.
                                if (info.getVid().equals(map.get(list.get(position).getChapterId()).getVid())) {
                                    aliyunDownloadMediaInfo = info;
                                    if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                                        finalViewHolder.text_download.setText("已下载");
                                        // Only a Complete status is written back. The restored
                                        // info replaces the chapter's entry, and the map is stored
                                        // into a freshly read DownLoadBean under the current user
                                        // id, so the bean's other fields are kept.
                                        map.put(list.get(position).getChapterId(), aliyunDownloadMediaInfo);
                                        DownLoadBean loadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
                                        loadBean.setMap(map);
                                        PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(), loadBean);
                                    } else if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
                                        finalViewHolder.text_download.setText("已暂停");
                                    } else if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Error) {
                                        finalViewHolder.text_download.setText("");
                                        finalViewHolder.img_download.setVisibility(View.VISIBLE);
                                    } else if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                                        finalViewHolder.text_download.setText("等待中");
                                    } else {
                                        finalViewHolder.text_download.setText("下载中");
                                    }
                                }
                            }
                        }else {
                            finalViewHolder.img_download.setVisibility(View.VISIBLE);
                            finalViewHolder.text_download.setText("");
                        }

                    }
                });
            } else {
                viewHolder.img_download.setVisibility(View.VISIBLE);
                viewHolder.text_download.setText("");
            }
        }
        // Type "2" rows show the video layout with the title. Every other type shows only the
        // plain title.
        if (list.get(position).getType().equals("2")) {
            viewHolder.rl_video.setVisibility(View.VISIBLE);
            viewHolder.text_title.setText(list.get(position).getName());
            // The saved "chapterid" defaults to null, and equals(null) is false, so no row is
            // highlighted while nothing is stored.
            if (list.get(position).getChapterId().equals(PreferenceHelper.getString("chapterid", null))) {
                viewHolder.text_title.setTextColor(mContext.getResources().getColor(R.color.color_30));
            } else {
                viewHolder.text_title.setTextColor(mContext.getResources().getColor(R.color.color_1a));
            }
            viewHolder.text_title_no.setVisibility(View.GONE);
        } else {
            viewHolder.text_title_no.setText(list.get(position).getName());
            viewHolder.rl_video.setVisibility(View.GONE);
            viewHolder.text_title_no.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a reused row posts the bean at its current
        // position.
        viewHolder.img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(list.get(position), MessageEvent.DOWNLOAD_COURSE));
            }
        });
        return view;
    }

    public void setCurrent(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView text_download;
        TextView text_title_no;
        TextView text_title;
        ImageView img_download;
        RelativeLayout rl_video;
    }
}
