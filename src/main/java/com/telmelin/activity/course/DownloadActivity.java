/*
 * Lists finished course downloads and shows in a header how many downloads remain unfinished.
 * onCreate sets up the player's download manager, registers a completion listener and loads stored
 * download records through getDownLoadNum, which fills the list asynchronously. A per-user map of
 * download records is also kept in preferences. A completed download rewrites that map and reloads
 * the list. Tapping an item plays the local file, and a confirmed long press deletes the file, its
 * download record and its map entries. The listener is registered in initXRecyclerView and removed
 * in onDestroy.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;
import com.aliyun.vodplayerview.utils.database.LoadDbDatasListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;
import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.DownloadAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.model.DownLoadBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadActivity extends ActionBarBaseActivity {
    protected BaseRecyclerAdapter adapter;
    protected XRecyclerView mRecyclerView;
    public  View header;
    private TextView text_downloading;
    private RelativeLayout rl_downloading;
    private TextView text_download_finished,text_unfinished_num;
    private Bundle bundle;
	private DownloadDataProvider downloadDataProvider;
	private AliyunDownloadInfoListener downloadInfoListener;
	private AliyunDownloadManager downloadManager;
    /**
     * Holds the finished downloads last passed to adapter.replace, so list.get(position) returns
     * the item the adapter shows at that position.
     */
    private List<AliyunDownloadMediaInfo> list = new ArrayList<>();
    /**
     * Per-user records read from preferences, keyed by a string. Each handler re-reads the map
     * before changing it instead of relying on this copy.
     */
    private Map<String,AliyunDownloadMediaInfo> map = new HashMap<>();
    private List<AliyunDownloadMediaInfo> infos;
    private AliyunDownloadMediaInfo info;
    /**
     * Counts records that are neither Complete nor Delete. getDownLoadNum recounts it from zero on
     * each call.
     */
    private int loading_num = 0;

    public static void actionStart(Context context, Bundle extras) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.download_manger);
        initMultiStateView(R.layout.activity_download);
        // initXRecyclerView runs first, and initView then looks up the same recycler view again
        // and keeps the extras for the header click.
        initXRecyclerView();
        initView();
    }

    private void initView() {
        bundle = getIntent().getExtras();
		mRecyclerView = (XRecyclerView) findViewById(R.id.xrecycle_download);
    }

    private void initXRecyclerView() {
    	map = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId()).getMap();
		// The database and provider are set up here, before the first getDownLoadNum restores
		// media info through the provider.
		DatabaseManager.getInstance().createDataBase(this);
		downloadManager = AliyunDownloadManager.getInstance(this);
		downloadDataProvider = DownloadDataProvider.getSingleton(getApplicationContext());
        /**
         * 监听阿里播放器的下载器传递过来的数据回调
         */

        downloadInfoListener = new AliyunDownloadInfoListener() {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {

            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {

            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo info) {
				// Replaces every entry whose vid matches with the finished info, then rewrites the
				// whole map to preferences. The map is read again first, so entries deleted since
				// this screen opened stay deleted. Values are assumed non-null.
				map = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId()).getMap();
				for (String key:map.keySet()){
					if (map.get(key).getVid().equals(info.getVid())){
						map.put(key,info);
						DownLoadBean downLoadBean = new DownLoadBean();
						downLoadBean.setMap(map);
						PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(),downLoadBean);
					}
				}
				getDownLoadNum();
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, ErrorCode errorCode, String msg, String requestId) {

            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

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
        // Registered on the manager singleton, so it stays attached until onDestroy removes it.
        downloadManager.addDownloadInfoListener(downloadInfoListener);

        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecycle_download);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The header is inflated without attaching it, and then added as the recycler's header.
        // Its views are therefore looked up on header, not on the activity.
        header = LayoutInflater.from(mContext).inflate(R.layout.item_header_download,mRecyclerView,false);
        mRecyclerView.addHeaderView(header);
        text_downloading = (TextView) header.findViewById(R.id.text_downloading);
        rl_downloading = (RelativeLayout) header.findViewById(R.id.rl_downloading);
        text_download_finished = (TextView) header.findViewById(R.id.text_download_finish);
        text_unfinished_num = (TextView) header.findViewById(R.id.text_undownload_num);
        rl_downloading.setOnClickListener(this);

        adapter = new DownloadAdapter();
        mRecyclerView.setAdapter(adapter);
        getDownLoadNum();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
				// Play only when the saved file is still on disk. The save path is passed on as
				// "url" for VideoActivity to open.
				AliyunDownloadMediaInfo aliyunDownloadMediaInfo = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("title",aliyunDownloadMediaInfo.getTitle());
                bundle.putString("url",aliyunDownloadMediaInfo.getSavePath());
                if (Util.fileIsExists(aliyunDownloadMediaInfo.getSavePath())){
                    VideoActivity.actionStart(mContext,bundle);
                }else {
                    ToastUtil.show("本地文件不存在，请重新下载");
                }

            }
        });

        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(View view, final int position, Object data) {
                // Deletion runs only after the confirm button is pressed. Cancel just dismisses
                // the dialog.
                buildDialog("删除后本地文件将同时被删除", R.string.cancel, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, R.string.commit_next, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
						deleteFile(position);
                    }
                }).show();
                return false;
            }
        });
    }

	private void deleteFile(int position) {
		// The item is kept before list.remove so that its save path is still available afterwards
		// for matching map entries.
		AliyunDownloadMediaInfo aliyunDownloadMediaInfo = list.get(position);
		String path = aliyunDownloadMediaInfo.getSavePath();
		File file = new File(path);
		if (file.exists()){
			file.delete();
		}
		downloadManager.deleteFile(list.get(position));
		// Each delete step is undone in turn: the file on disk, the manager's record, the
		// preference entry keyed by vid, and the visible row.
		PreferenceHelper.remove(list.get(position).getVid());
		list.remove(position);
		adapter.replace(list);
		DownLoadBean downLoadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
		Map<String, AliyunDownloadMediaInfo> map = downLoadBean.getMap();
		// Matching keys are gathered first and removed in a second loop, because removing from a
		// HashMap while iterating its keySet throws ConcurrentModificationException. Every entry
		// with the same save path is dropped, so duplicates go too.
		List<String> deleteKey = new ArrayList<>();
		for (String key:map.keySet()){
			if (aliyunDownloadMediaInfo.getSavePath().equals(map.get(key).getSavePath())){
				deleteKey.add(key);
			}
		}
		if (deleteKey.size()>0){
			for (String key:deleteKey){
				map.remove(key);
			}
		}
		downLoadBean.setMap(map);
		PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(),downLoadBean);
		// Tells the course screen that the download set changed.
		EventBus.getDefault().post(new MessageEvent("refresh_course_fragment",MessageEvent.REFRESH_DOWNLOAD));
	}

    private void getDownLoadNum() {
        // The count and list are reset before the asynchronous load, so that repeated calls from
        // onCompletion do not add to old results.
        loading_num = 0;
        list.clear();
        downloadDataProvider.restoreMediaInfo(new LoadDbDatasListener() {
            @Override
            public void onLoadSuccess(List<AliyunDownloadMediaInfo> mediaInfos) {
                for (AliyunDownloadMediaInfo info:mediaInfos){
                    // An entry already in list, as list.contains judges it, is skipped.
                    if (!list.contains(info)){
                        // For example, two Complete records, one Delete record and one record in
                        // any other status give two rows and loading_num 1. The header then shows
                        // "剩余1个课件".
                        if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete){
                            list.add(info);
                        }else if (info.getStatus()!= AliyunDownloadMediaInfo.Status.Delete){
                            loading_num++;
                        }

                    }
                }

                // When nothing is complete, the "finished" label is hidden.
                if (list.size()>0){
                    adapter.replace(list);
                    text_download_finished.setVisibility(View.VISIBLE);
                }else {
                    text_download_finished.setVisibility(View.GONE);
                }
                // With no unfinished downloads, the header row that opens DownloadDetailActivity
                // is hidden, so it cannot be clicked.
                if (loading_num == 0){
                    text_downloading.setVisibility(View.GONE);
                    rl_downloading.setVisibility(View.GONE);
                }else {
                    text_downloading.setVisibility(View.VISIBLE);
                    rl_downloading.setVisibility(View.VISIBLE);
                    text_unfinished_num.setText("剩余"+loading_num+"个课件");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_downloading:
                DownloadDetailActivity.actionStart(mContext,bundle);
                break;
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // A download finished or removed elsewhere: the list and the unfinished count are reloaded.
        if (event.getType() == MessageEvent.REFRESH_DOWNLOAD && "refresh_download".equals(event.getMessageBody())) {
            getDownLoadNum();
        }
    }

	@Override
	protected void onDestroy() {
		if (downloadInfoListener!=null){
			// Unregistering stops the manager singleton from calling onCompletion on this activity
			// after it is destroyed.
			downloadManager.removeDownloadInfoListener(downloadInfoListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
