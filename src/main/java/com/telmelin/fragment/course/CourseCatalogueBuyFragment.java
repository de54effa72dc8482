/*
 * Shows a bought course's catalogue as an expandable list with a header, and redraws its rows as
 * the Aliyun download manager reports state changes. setUpView reads the course argument and the
 * current user's saved download record, builds the list and registers a download listener.
 * setUpData fetches the catalogue and expands groups. onResume and onDestroy manage the listener
 * registration, and download refresh messages redraw the rows.
 */
package com.telmelin.fragment.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.telmelin.R;
import com.telmelin.activity.course.DownloadActivity;
import com.telmelin.adapter.CourseCatalogueAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.DownLoadBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 课程目录
 */
public class CourseCatalogueBuyFragment extends BaseFragment {

    /**
     * Full class name, passed to DownloadActivity under the "from" key.
     */
    public static String TAG = CourseCatalogueBuyFragment.class.getName();

    private ExpandableListView listView;
    private CourseCatalogueAdapter adapter;
    private CoursePublicBean coursePublicBean;

    private List<CatalogueBean> list = new ArrayList<>();
    private View header;

    private AliyunDownloadManager downloadManager;
    private AliyunDownloadInfoListener downloadInfoListener;

    private DownLoadBean downLoadBean;
    /**
     * Saved download entries keyed by string; setUpView replaces the empty map with the one held
     * in the current user's download record.
     */
    private Map<String, AliyunDownloadMediaInfo> map = new HashMap<>();

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");

        // Reads the download record stored in preferences for the logged-in user id.
        downLoadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
        map = downLoadBean.getMap();

        listView = (ExpandableListView) view.findViewById(R.id.listview_course_catalogue);
        // Same adapter class as the unbought catalogue, built here with an extra true argument.
        adapter = new CourseCatalogueAdapter(mContext, true);
        header = LayoutInflater.from(mContext).inflate(R.layout.item_catalogue_header, null);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers, and its clicks go to this fragment's onClick.
        listView.addHeaderView(header);
        header.setOnClickListener(this);
        listView.setAdapter(adapter);

        downloadManager = AliyunDownloadManager.getInstance(getActivity());
        downloadInfoListener = new AliyunDownloadInfoListener() {
            // The prepared, start, stop, completion, wait and error callbacks each redraw the
            // whole list; the listener keeps no state of its own.
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                adapter.notifyDataSetChanged();
            }

            // Progress ticks do nothing, so the list is redrawn only on the state callbacks, not
            // while bytes arrive.
            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {

            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                adapter.notifyDataSetChanged();
                Log.i("dbg", "-----onCompletion-----下载完成一刷新------");
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, ErrorCode errorCode, String msg, String requestId) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFileProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

            // Add, delete and delete-all events do not redraw the list.
            @Override
            public void onAdd(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

            @Override
            public void onDelete(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

            @Override
            public void onDeleteAll() {

            }
        };
        // Registered here and again on every onResume, which drops the earlier registration
        // first, so onDestroy's one removal leaves none.
        downloadManager.addDownloadInfoListener(downloadInfoListener);
    }

    @Override
    public void setUpData() {

        // The signature is computed from the course id and the same timestamp sent with the
        // request, so both must come from this one getTime call.
        String time = Util.getTime();
        appApi.getCourseCatalogue(coursePublicBean.getCourseId(), time, Util.getSignature(coursePublicBean.getCourseId(), time))
                .compose(RxSchedulersHelper.<ResultBean<CatalogueBean>>applySchedulers())
                .compose(RxResultHelper.<CatalogueBean>handleResult())
                .subscribe(new RxSubscriber<ResultBean<CatalogueBean>>(new LoadingManager(getContentView()), true) {
                    @Override
                    public void onNext(ResultBean<CatalogueBean> catalogueBeanResultBean) {
                        super.onNext(catalogueBeanResultBean);
                        // The response's list replaces the field; an empty list leaves the adapter
                        // showing what it had before.
                        list = catalogueBeanResultBean.getList();

                        if (list.size() > 0) {
                            adapter.replace(list);
                            // Group 0 is always opened first. For example, types "1", "100", "5",
                            // "100" open groups 0, 1 and 3.
                            listView.expandGroup(0);
                            // expand every group of type "100"
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getType().equals("100")) {
                                    listView.expandGroup(i);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadManager.removeDownloadInfoListener(downloadInfoListener);
        downloadManager.addDownloadInfoListener(downloadInfoListener);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course_catalogue_buy;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Only a view with id ll_download acts here; it opens DownloadActivity with this class's
        // TAG under "from".
        switch (view.getId()) {
            case R.id.ll_download:
                Bundle bundle = new Bundle();
                bundle.putString("from", TAG);
                DownloadActivity.actionStart(mContext, bundle);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both the manager and the listener are set in setUpView, so a non-null listener means the
        // manager is set too.
        if (downloadInfoListener != null) {
            downloadManager.removeDownloadInfoListener(downloadInfoListener);
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        // The "refresh_course_fragment" download refresh redraws the rows without fetching the
        // catalogue again.
        if (event.getType() == MessageEvent.REFRESH_DOWNLOAD && ((String) event.getMessageBody()).equals("refresh_course_fragment")) {
            adapter.notifyDataSetChanged();
        }
    }
}
