/*
 * Shows a paged list of wrongly answered questions for one knowledge point, whose id is read from
 * the "knowledge" extra in setUpView. setUpData makes the first request with load set to true, and
 * loadData makes later requests with it set to false. A refresh resets to page 1, replaces the
 * rows, and shows the "exercise again" bar only when rows came back. A load-more either appends
 * the page or marks the end of the list. Tapping a row or the redo text opens AnalysisActivity
 * with a position, and a COMMIT_ERROR message whose body is -1 reloads the data.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.activity.question.AnalysisActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.NewestErrorAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NestErrorBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: AI 错题本 分类题目
 */

public class ErrorClassifyActivity extends XRecycleViewActivity {

    /**
     * This is sent as "from" so AnalysisActivity can tell which screen opened it.
     */
    public static String TAG = "ErrorClassifyActivity";
    private String knowledge_id;//知识点id

    /**
     * This holds only the page most recently received, because each response replaces it.
     */
    private List<NestErrorBean> list = new ArrayList<>();


    public static void actionStart(Context context, Bundle bundle) {
        Intent starter = new Intent(context, ErrorClassifyActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }


    @Override
    protected void setUpData() {
        // Passing true lets AppSubscriber's own onStart run for the first request.
        initData(true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(false);
    }

    /**
     * The load flag only decides whether the base onStart runs. Later pages pass false, so they
     * skip it.
     */
    private void initData(boolean load) {
        // 1: reset, 2: load more
        if (mCurrentAction == ACTION_REFRESH) {
            // A refresh always asks for page 1, whatever page the list had reached.
            mCurrentPageIndex = 1;
        }
        String time = Util.getTime();
        // The same time string goes into both the request and its signature. The signature fields
        // follow the request order: page, knowledge id, token, time.
        appApi.getClassifyError(String.valueOf(mCurrentPageIndex), knowledge_id, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(String.valueOf(mCurrentPageIndex), knowledge_id, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<NestErrorBean>>(this){
                    @Override
                    public void onStart() {
                        if (load){
                            super.onStart();
                        }
                        
                    }

                    @Override
                    public void call(ResultBean<NestErrorBean> bean) {

                        list = bean.getList();
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            adapter.replace(list);
                            if (list.size() > 0) {
                                // The "exercise again" bar is shown only when the first page has
                                // items, because there is nothing to redo in an empty list.
                                rl_again.setVisibility(View.VISIBLE);
                            }else{
                                rl_again.setVisibility(View.GONE);
                            }
                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            if (list.size() > 0) {
                                adapter.append(list);
                            } else {
                                // An empty page on load-more means there are no more results, so
                                // the list stops asking.
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        loadComplete();

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });



    }

    @Override
    protected void setUpView() {

        initToolBar();
        setTitle(R.string.error_note);
        // If the "knowledge" key is absent, knowledge_id is null and null is what gets sent and
        // signed.
        knowledge_id = getIntent().getExtras().getString("knowledge");

        rl_again = (RelativeLayout) findViewById(R.id.rl_exercise_again);
        text_again = (TextView) findViewById(R.id.text_exercise_again);
        text_again.setOnClickListener(this);
        // Row taps and the redo text both lead to setData, which opens AnalysisActivity.
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_exercise_again:
                // A position of -1 asks for the whole set rather than one tapped question.
                setData(-1);
                break;
        }
    }


    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object item) {
            // The tapped row's index is passed on as the question to start from.
            setData(position);
        }
    };

    private void setData(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("knowledge", knowledge_id);
        bundle.putInt("position", position);
        AnalysisActivity.actionStart(mContext, bundle);
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // The message body is cast and unboxed to an int. Only a body of -1, the value sent by the
        // redo-all path, triggers a reload.
        if (event.getType() == MessageEvent.COMMIT_ERROR && (int) event.getMessageBody() == -1) {
            loadData();
        }
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        // NewestErrorAdapter renders the rows that initData replaces or appends.
        return new NewestErrorAdapter();
    }
}
