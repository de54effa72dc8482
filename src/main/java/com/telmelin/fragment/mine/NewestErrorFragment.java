/*
 * Lists the user's newest wrong questions page by page and opens them in the analysis screen.
 * `setUpData` makes the first request, and later refreshes and load-mores come through `loadData`
 * into `initData`, which replaces or appends adapter rows. Tapping a row opens `AnalysisActivity`
 * with that row's position. The "exercise again" text opens it with -2 instead. A `COMMIT_ERROR`
 * message whose body is -2 triggers a refresh from the first page.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.question.AnalysisActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.NewestErrorAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.NestErrorBean;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class NewestErrorFragment extends XRecyclerViewFragment {
    public static String TAG = "NewestErrorFragment";
    /**
     * Holds only the latest received page; the displayed rows live in the adapter.
     */
    private List<NestErrorBean> listData = new ArrayList<>();
    private List<QuestionBean> list = new ArrayList<>();
    private TextView text_again;

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new NewestErrorAdapter();
    }

    @Override
    public void setUpData() {
        // The "again" view is looked up in the host activity's layout, not the fragment's own, so
        // the host must contain `text_exercise_again`.
        text_again = (TextView) getActivity().findViewById(R.id.text_exercise_again);
        text_again.setOnClickListener(this);
        initData(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                setData(position);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(true);
    }

    private void initData(boolean isLoadingShow) {
        String time = Util.getTime();
        // Only the page index, token and time are sent and signed, with no page size, and one
        // `time` value is shared by the request and its signature.
        appApi.getNestError(String.valueOf(mCurrentPageIndex), PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(String.valueOf(mCurrentPageIndex), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<ResultBean<NestErrorBean>>handleResult())
                .compose(RxSchedulersHelper.<ResultBean<NestErrorBean>>applySchedulers())
                .subscribe(new RxSubscriber<ResultBean<NestErrorBean>>(new LoadingManager(getContentView()), isLoadingShow) {
                    @Override
                    public void onNext(ResultBean<NestErrorBean> resultBean) {
                        super.onNext(resultBean);
                        listData = resultBean.getList();
                        // 1: refresh from the top, 2: next page
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            // The adapter is replaced before the empty check, so stale rows are
                            // cleared even when the new page is empty.
                            adapter.replace(listData);
                            if (listData == null || listData.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                text_empty.setText("暂无错题");
                                // With no wrong questions there is nothing to redo, so the "again"
                                // entry is hidden along with the list.
                                text_again.setVisibility(View.GONE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                text_again.setVisibility(View.VISIBLE);
                            }
                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            if (listData != null && listData.size() > 0) {
                                adapter.append(listData);
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        loadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_exercise_again:
                // -2 is passed in place of a row index to mark the redo-all entry;
                // `onReceiveMessage` listens for the same value.
                setData(-2);
                break;
        }
    }

    private void setData(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("knowledge", "");
        bundle.putInt("position", position);
        AnalysisActivity.actionStart(mContext, bundle);
    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        // The cast assumes a `COMMIT_ERROR` body is an integer. Only the -2 case, tied to the
        // redo-all flow, refreshes this list from the top.
        if (messageEvent.getType() == MessageEvent.COMMIT_ERROR && (int) messageEvent.getMessageBody()== -2) {
            switchActionAndLoadData(ACTION_REFRESH);
        }
    }
}
