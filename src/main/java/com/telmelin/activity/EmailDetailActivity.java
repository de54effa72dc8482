package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.EmailDetailAdapter;
import com.telmelin.fragment.email.bean.EmailDetailBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.NetworkUtil;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;

public class EmailDetailActivity extends ActionBarBaseActivity{

    /** 下拉刷新 */
    protected static final int ACTION_REFRESH = 1;

    /** 上拉加载 */
    protected static final int ACTION_LOAD_MORE = 2;

    /** 预加载 */
    protected static final int ACTION_PRE_LOAD = 3;
    private XRecyclerView mRecyclerView;
    private EmailDetailAdapter adapter;
    private Bundle bundle;
    private UserMessage other_user;
    private EditText edt_content;
    private TextView text_send;
    private List<EmailDetailBean> list = new ArrayList<>();


    protected int mCurrentAction = 0;

    /** 当前页码 */
    protected int mCurrentPageIndex = 1;

    /** 每页大小 */
    protected int mPageSize = 10;


    public static void actionStart(Context context,Bundle bundle) {
        Intent intent = new Intent(context, EmailDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_emaildetail);
        initView();
        initData();
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        initToolBar();
        bundle = getIntent().getExtras();
        other_user = (UserMessage) bundle.getSerializable("other_user");
        setTitle(other_user.getNickname());
        edt_content = (EditText)findViewById(R.id.edt_message);
        text_send = (TextView)findViewById(R.id.text_send);
        text_send.setOnClickListener(this);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycle_email_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setRefreshProgressStyle(3);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        adapter = new EmailDetailAdapter(other_user);
        mRecyclerView.setAdapter(adapter);
        SoftKeyBoardListener.setListener(EmailDetailActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mRecyclerView.scrollToPosition(list.size());

            }
            @Override
            public void keyBoardHide(int height) {
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switchActionAndLoadData(ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.text_send:
                sendEmail();
                break;
            default:break;
        }
    }

    private void sendEmail() {
        String time = Util.getTime();
        appApi.sendEmail(other_user.getUserId(),edt_content.getText().toString(),userInfo.getToken(), time, Util.getSignature(other_user.getUserId(),edt_content.getText().toString(),userInfo.getToken(), time))
                .compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(EmailDetailActivity.this) {
                    @Override
                    public void call(NullBean nullBean) {
                        resetPage();
                        loadData();
                    }
                });
    }

    private void resetPage() {
        // 重置页码和加载动作
        mCurrentPageIndex = 1;
        mCurrentAction = 0;
    }

    protected void switchActionAndLoadData(int actionId) {
        mCurrentAction = actionId;
        switch (mCurrentAction) {
            case ACTION_REFRESH:
                mCurrentPageIndex++;
                loadData();
                break;
            case ACTION_LOAD_MORE:
                mCurrentPageIndex++;
                loadData();
                break;
            case ACTION_PRE_LOAD:
                preLoadData();
                break;
            default:
                break;
        }
    }

    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
        }
        if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }

    protected void loadData() {
        if (!NetworkUtil.isNetwork(mContext)) {
            ToastUtil.show(R.string.have_no_network);
            // Refresh and load-more raised the page for this load, which does not come.
            if (mCurrentAction != 0) {
                mCurrentPageIndex--;
            }
            loadComplete();
            return;
        }
        String time = Util.getTime();
        appApi.getDetailEmails(other_user.getUserId(),String.valueOf(mCurrentPageIndex),String.valueOf(mPageSize),userInfo.getToken(),time,Util.getSignature(other_user.getUserId(),String.valueOf(mCurrentPageIndex),String.valueOf(mPageSize),userInfo.getToken(),time))
                .compose(RxResultHelper.<ResultBean<EmailDetailBean>>handleResult())
                .compose(RxSchedulersHelper.<ResultBean<EmailDetailBean>>applySchedulers())
                .subscribe(new AppSubscriber<ResultBean<EmailDetailBean>>(EmailDetailActivity.this) {
                    @Override
                    public void call(ResultBean<EmailDetailBean> emailDetailBeanResultBean) {
                        if (mCurrentAction == ACTION_REFRESH) {
                            list.addAll(0,emailDetailBeanResultBean.getList());
                            adapter.intoFirst(emailDetailBeanResultBean.getList());
                            mRecyclerView.scrollToPosition(emailDetailBeanResultBean.getList().size()+1);
                        }else{
                            list = emailDetailBeanResultBean.getList();
                            adapter.replace(emailDetailBeanResultBean.getList());
                            mRecyclerView.scrollToPosition(emailDetailBeanResultBean.getList().size());
                        }
                        // Only the first load and the one after sending clear the input.
                        if (mCurrentAction == 0) {
                            edt_content.setText("");
                        }
                        loadComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (mCurrentAction != 0) {
                            mCurrentPageIndex--;
                        }
                        loadComplete();
                    }

                    @Override
                    public void onStart() {
                        // 只有普通加载时才调用父类方法
                        if (mCurrentAction == 0) {
                            super.onStart();
                        }
                    }

                });

    }


    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    protected void preLoadData() {

    }
}
