/*
 * Lists unfinished course video downloads and lets the user start all, pause all, or select and
 * delete them. Items come from the download database (initData) into list_loading, which the
 * adapter shows; listener callbacks from the download manager then update rows as downloads
 * progress and remove rows when they complete. Start-all reloads the unfinished items into
 * loadings and runs the handler chain, which fetches a fresh play auth for one item at a time and
 * prepares its download. The is_download flag, set by start-all and pause-all, is read by those
 * callbacks. The button texts double as the screen's mode: title_right reads "删除" in normal mode
 * and "完成" while selecting for deletion.
 */
package com.telmelin.activity.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.listener.RefreshAuthCallback;
import com.aliyun.vodplayerview.utils.database.LoadDbDatasListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;
import com.telmelin.R;
import com.telmelin.adapter.DownloadDetailAdapter;
import com.telmelin.fragment.course.CourseCatalogueBuyFragment;
import com.telmelin.fragment.mine.MineFragment;
import com.flyco.dialog.listener.OnBtnClickL;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CheckBean;
import com.calrorio.model.DownLoadBean;
import com.calrorio.model.VideoAuthBean;
import com.calrorio.utils.NetworkUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

public class DownloadDetailActivity extends ActionBarBaseActivity {
    private RecyclerView recyclerView;
    private DownloadDetailAdapter downloadDetailAdapter;

    private Bundle bundle;
    private DownLoadBean downLoadBean;
    /**
     * Persisted per-user map of download entries; deleting an item removes the entry whose value
     * has the item's vid and saves the bean back.
     */
    private Map<String, AliyunDownloadMediaInfo> map = new HashMap<>();
    private DownloadDataProvider downloadDataProvider;
    /**
     * Every media info restored from the database, finished or not.
     */
    private ConcurrentLinkedQueue<AliyunDownloadMediaInfo> list = new ConcurrentLinkedQueue<>();
    /**
     * Unfinished items shown by the adapter; check events index into it by adapter position.
     */
    private List<AliyunDownloadMediaInfo> list_loading = new ArrayList<>();
    private AliyunDownloadManager downloadManager;
    private AliyunDownloadInfoListener downloadInfoListener;
    private String from; //  用于区别是我的页面还是买的页面进入
    /**
     * True after start-all and false after pause-all; download callbacks stop any download that
     * reports in while it is false.
     */
    private boolean is_download = true;
    private TextView text_begin_all, text_pause_all;
    /**
     * Work queue for the handler chain, read in order at index TIME.
     */
    private List<AliyunDownloadMediaInfo> loadings = new ArrayList<>();
    private boolean is_begin_all = false;
    private VidAuth mPlayAuth;
    private List<VidAuth> list_playauth = new ArrayList<>();
    /**
     * The checked items of list_loading, in the order they were checked; kept as items, so a
     * download that finishes meanwhile shifts none of them.
     */
    private List<AliyunDownloadMediaInfo> select_list = new ArrayList<>();
    private int selectNum = 0; // 选中的数目
    private String authInfo;

    /**
     * The bundle must carry a "from" string, because the download callbacks call from.equals on
     * it. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DownloadDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.downloading);
        initMultiStateView(R.layout.activity_download_detail);
        initView();
        initData();

    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    /**
     * Restores saved media infos asynchronously and shows those below 100 percent. For example,
     * restored items at 100, 40 and 0 percent leave two rows.
     */
    private void initData() {
        downloadDataProvider.restoreMediaInfo(new LoadDbDatasListener() {
            @Override
            public void onLoadSuccess(List<AliyunDownloadMediaInfo> list) {
                DownloadDetailActivity.this.list.addAll(list);
                for (AliyunDownloadMediaInfo info : DownloadDetailActivity.this.list) {
                    if (info.getProgress() < 100) {
                        list_loading.add(info);
                    }
                }
                downloadDetailAdapter.replace(list_loading);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops callbacks from updating this screen's adapter after it is
        // destroyed; removing message 0 drops any queued step of the auth chain.
        if (downloadInfoListener != null) {
            downloadManager.removeDownloadInfoListener(downloadInfoListener);
        }
        handler.removeMessages(0);
        super.onDestroy();
    }

    private void initView() {
        // The extras must hold "from"; it selects which callback starts downloads (onPrepared for
        // the mine screen, onStart for the course catalogue screen).
        bundle = getIntent().getExtras();
        from = bundle.getString("from");

        downLoadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
        map = downLoadBean.getMap();

        downloadManager = AliyunDownloadManager.getInstance(this);
        downloadDataProvider = DownloadDataProvider.getSingleton(getApplicationContext());
        //下载回调
        downloadInfoListener = new AliyunDownloadInfoListener() {
            // Each callback refreshes the matching row through updateInfo, except onCompletion,
            // which removes it, and the empty ones.
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                if (is_download) {
                    for (AliyunDownloadMediaInfo info : list) {
                        // Only when the screen was opened from the mine page are prepared items
                        // started here.
                        if (from.equals(MineFragment.TAG)) {
                            downloadManager.startDownload(info);
                        }
                    }
                }
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                if (is_download) {
                    // When opened from the course catalogue purchase page, the download is started
                    // again from onStart instead.
                    if (from.equals(CourseCatalogueBuyFragment.TAG)) {
                        downloadManager.startDownload(aliyunDownloadMediaInfo);
                    }
                } else {
                    downloadManager.stopDownload(aliyunDownloadMediaInfo);
                }

                downloadDetailAdapter.updateInfo(aliyunDownloadMediaInfo);
                downloadDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {
                // A pause-all also stops any download that still reports progress after it.
                if (!is_download) {
                    downloadManager.stopDownload(aliyunDownloadMediaInfo);
                }

                downloadDetailAdapter.updateInfo(aliyunDownloadMediaInfo);
                downloadDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                downloadDetailAdapter.updateInfo(aliyunDownloadMediaInfo);
                downloadDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                for (AliyunDownloadMediaInfo info : list_loading) {
                    // A row matches only when vid, quality and format are all equal; only the
                    // first match is removed, and the loop ends at once so the list is not
                    // iterated after it changes.
                    if (info.getVid().equals(aliyunDownloadMediaInfo.getVid())
                            && info.getQuality().equals(aliyunDownloadMediaInfo.getQuality())
                            && info.getFormat().equals(aliyunDownloadMediaInfo.getFormat())) {
                        int index = list_loading.indexOf(info);
                        list_loading.remove(index);
                        downloadDetailAdapter.replace(list_loading);
                        // Other screens listening for REFRESH_DOWNLOAD can reload their download
                        // lists.
                        EventBus.getDefault().post(new MessageEvent<String>("refresh_download", MessageEvent.REFRESH_DOWNLOAD));
                        break;
                    }
                }
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, ErrorCode errorCode, String msg, String requestId) {

                downloadDetailAdapter.updateInfo(aliyunDownloadMediaInfo);
                downloadDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                downloadDetailAdapter.updateInfo(aliyunDownloadMediaInfo);
                downloadDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFileProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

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
        downloadManager.setRefreshAuthCallback(new RefreshAuthCallback() {
            @Override
            public VidAuth refreshAuth(String vid, String quality, String format, String title, boolean is) {
                // Reuses the last play auth fetched by the handler chain, only for the video it was
                // fetched for. Before any fetch, or for another video, this returns null. Quality is
                // always set to "LD", whatever quality is asked for.
                String authInfo = DownloadDetailActivity.this.authInfo;
                if (authInfo != null && vid.equals(mPlayAuth.getVid())) {
                    VidAuth vidAuth = new VidAuth();
                    vidAuth.setPlayAuth(authInfo);
                    vidAuth.setVid(vid);
                    vidAuth.setTitle(title);
                    //清晰度
                    vidAuth.setQuality("LD", false);
                    mPlayAuth = vidAuth;
                    return mPlayAuth;
                }
                return null;
            }

        });
        downloadManager.addDownloadInfoListener(downloadInfoListener);
        loadings.clear();
        // Seeds loadings with the manager's current unfinished downloads, so a pause-all before
        // any start-all still has items.
        for (AliyunDownloadMediaInfo info : downloadManager.getDownloadingList()) {
            if (info.getProgress() < 100) {
                loadings.add(info);
            }
        }
        text_pause_all = (TextView) findViewById(R.id.text_pause_all);
        text_begin_all = (TextView) findViewById(R.id.text_begin_all);
        text_begin_all.setOnClickListener(this);
        text_pause_all.setOnClickListener(this);

        showRightText();
        title_right.setText("删除");

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_download_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        downloadDetailAdapter = new DownloadDetailAdapter();
        recyclerView.setAdapter(downloadDetailAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        //全部暂停 / 全选
        if (id == R.id.text_pause_all) {
            // Pause-all runs only in normal mode; in delete mode the same button selects every
            // row.
            if (title_right.getText().equals("删除") && text_pause_all.getText().equals("全部暂停")) { // 全部暂停
                downLoadPause();
            } else if (title_right.getText().equals("完成") && text_pause_all.getText().equals("全选")) { // 全选
                downloadDetailAdapter.setSelectAll(true);
            }

        } else if (id == R.id.text_begin_all) {

            // Start-all runs only in normal mode; in delete mode this button deletes the checked
            // rows.
            if (text_begin_all.getText().equals("全部开始") && title_right.getText().equals("删除")) { // 全部开始
                is_begin_all = true;
                // 能否下载判断
                if (NetworkUtil.getNetworkState(mContext) == 1) {
                    downLoadAll();
                } else {
                    if (NetworkUtil.isNetwork(this)) {
                        if (PreferenceHelper.getBoolean("is_download_without_wifi", false)) { // 弹出确认下载
                            showDialogDownLoad();

                        } else { // 弹出确认打开
                            showDialogOpen();
                        }
                    } else {
                        ToastUtil.show("无网络连接");
                    }
                }

            } else if (title_right.getText().equals("完成")) { // 删除选中项
                if (select_list.size() > 0) {
                    List<AliyunDownloadMediaInfo> list = new ArrayList<>();
                    // Items are only collected here and removed from list_loading after the loop.
                    for (AliyunDownloadMediaInfo item : select_list) {
                        String key = null;
                        // When several entries share the vid, the last one iterated is removed.
                        for (String mapKey : map.keySet()) {
                            if (map.get(mapKey).getVid().equals(item.getVid())) {
                                key = mapKey;
                            }
                        }
                        map.remove(key);
                        downLoadBean.setMap(map);
                        PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(), downLoadBean);
                        // The map is reloaded from preferences after each save, so the next
                        // selected item searches the stored state.
                        map = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId()).getMap();

                        list.add(item);
                        downloadManager.deleteFile(item);
                    }
                    // Removing by item rather than by index lets items be removed in any order in
                    // which they were checked.
                    list_loading.removeAll(list);
                    downloadDetailAdapter.replace(list_loading);
                    EventBus.getDefault().post(new MessageEvent<String>("refresh_download", MessageEvent.REFRESH_DOWNLOAD));
                    select_list.clear();
                    selectNum = 0;
                }
                // The delete button returns to its grey, count-free look whether or not anything
                // was deleted.
                text_begin_all.setTextColor(getResources().getColor(R.color.color_1a));
                text_begin_all.setBackgroundResource(R.color.color_F6);

                text_begin_all.setText("删除");


            }

        } else if (id == R.id.title_right) {

            // Toggles between normal and delete mode. Leaving delete mode also clears all checks
            // and restores the start-all and pause-all labels.
            if (title_right.getText().equals("删除")) { // 整体删除
                downloadDetailAdapter.setCheckVisiable(true);
                title_right.setText("完成");
                text_begin_all.setText("删除");
                text_pause_all.setText("全选");
            } else if (title_right.getText().equals("完成")) { // 不删除
                downloadDetailAdapter.setCheckVisiable(false);
                downloadDetailAdapter.setSelectAll(false);
                title_right.setText("删除");
                text_begin_all.setText("全部开始");
                text_pause_all.setText("全部暂停");
            }

            text_begin_all.setBackgroundResource(R.color.color_F6);

        }
    }

    // 全部暂停
    private void downLoadPause() {
        // Setting TIME to 0 makes the next start-all walk loadings from its first item.
        is_download = false;
        TIME = 0;
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloadingList = downloadManager.getDownloadingList();
        // loadings is refilled only when the manager has downloads, so an empty list leaves the
        // previous queue in place.
        if (downloadingList.size() > 0) {
            loadings.clear();
            for (AliyunDownloadMediaInfo info : downloadingList) {
                if (info.getProgress() < 100) {
                    loadings.add(info);
                }
            }
        }

        downloadManager.stopDownloads(downloadingList);

    }

    // 提示打开非WIFI允许
    private void showDialogOpen() {
        // Opening only stores the preference; the download itself needs another tap on start-all.
        buildDialog("非WIFI下载状态已关闭，是否立即开启？", R.string.cancel, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, R.string.open, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                PreferenceHelper.putBoolean("is_download_without_wifi", true);
            }
        }).show();
    }

    // 提示非WIFI下载
    private void showDialogDownLoad() {
        buildDialog("当前为非WIFI状态，确认下载吗？", R.string.cancel, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, R.string.commit_next, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                downLoadAll();
            }
        }).show();
    }

    // 全部开始下载
    private void downLoadAll() {
        // Posts DOWNLOAD_ALL, then reloads unfinished items from the database before sending the
        // first chain message. The chain therefore starts only after the restore reports success.
        is_download = true;
        TIME = 0;
        EventBus.getDefault().post(new MessageEvent<String>("download_all", MessageEvent.DOWNLOAD_ALL));
        loadings.clear();
        downloadDataProvider.restoreMediaInfo(new LoadDbDatasListener() {
            @Override
            public void onLoadSuccess(List<AliyunDownloadMediaInfo> list) {
                for (AliyunDownloadMediaInfo info : list) {
                    if (info.getProgress() < 100) {
                        loadings.add(info);
                    }
                }
                Log.i("dbg", "------发送消息--------====loadings.size()=======" + loadings.size());
                DownloadDetailActivity.this.handler.sendMessage(Message.obtain(handler, 0));
            }
        });
    }

    /**
     * Index of the next item in loadings for the auth chain; reset to 0 by start-all and
     * pause-all.
     */
    private int TIME = 0;
    // 依次为未完成的任务刷新播放凭证并准备下载
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Each step handles one item and the reply posts the next step. For example, with
                // three items the steps run at TIME 0, 1 and 2, and the step at TIME 3 does
                // nothing, ending the chain.
                if (TIME < loadings.size()) {
                    // The item is kept for the reply: start-all or pause-all may refill loadings
                    // while the request is in flight.
                    final AliyunDownloadMediaInfo loading = loadings.get(TIME);
                    String time = Util.getTime();
                    // The request is signed over the item's vid, the user token and the current
                    // time string.
                    appApi.refreshVideoAuth(loadings.get(TIME).getVid(), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(loadings.get(TIME).getVid(), PreferenceHelper.getUserInfo().getToken(), time))
                            .compose(RxSchedulersHelper.applySchedulers())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(new AppSubscriber<VideoAuthBean>(DownloadDetailActivity.this) {
                                @Override
                                public void call(VideoAuthBean videoAuthBean) {
                                    // authInfo and mPlayAuth are kept so that refreshAuth can
                                    // later reuse this auth for the same vid.
                                    authInfo = videoAuthBean.getPlayAuth();
                                    VidAuth vidAuth = new VidAuth();
                                    vidAuth.setVid(videoAuthBean.getVideoId());
                                    vidAuth.setPlayAuth(authInfo);
                                    // The quality comes from the queued item, unlike refreshAuth,
                                    // which sets "LD".
                                    vidAuth.setQuality(loading.getQuality(), false);

                                    mPlayAuth = vidAuth;
                                    // After a pause the auth is still fetched and stored, but no
                                    // download is prepared.
                                    if (is_download) {
                                        loading.setVidAuth(mPlayAuth);
                                        downloadManager.prepareDownloadByQuality(loading, 0);
                                    }

                                    // Success and error both advance TIME and post the next step,
                                    // so one failed item does not stop the chain.
                                    TIME++;
                                    handler.sendMessage(Message.obtain(handler, 0));
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    TIME++;
                                    handler.sendMessage(Message.obtain(handler, 0));
                                }


                            });
                }
            }
        }
    };

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        // Handles row check changes from the adapter; the event's position indexes list_loading.
        if (messageEvent.getType() == MessageEvent.CHECK_DOWNLOAD_COURSE) {

            CheckBean bean = (CheckBean) messageEvent.getMessageBody();
            if (bean.isChecked()) {
                // The count shows on the delete button. For example, checking two rows shows
                // "删除(2)"; unchecking one shows "删除(1)"; unchecking the last restores the grey
                // "删除".
                selectNum += 1;
                text_begin_all.setText("删除(" + selectNum + ")");
                text_begin_all.setTextColor(getResources().getColor(R.color.white));
                text_begin_all.setBackgroundResource(R.color.color_30);
                select_list.add(list_loading.get(bean.getPosition()));
            } else {
                selectNum -= 1;
                if (selectNum == 0) {
                    text_begin_all.setText("删除");
                    text_begin_all.setTextColor(getResources().getColor(R.color.color_1a));
                    text_begin_all.setBackgroundResource(R.color.color_F6);

                } else {
                    text_begin_all.setText("删除(" + selectNum + ")");
                }
                // remove(int) takes the list index found here. The item must already be in
                // select_list.
                int index = select_list.indexOf(list_loading.get(bean.getPosition()));
                select_list.remove(index);
            }

        }
    }


}
