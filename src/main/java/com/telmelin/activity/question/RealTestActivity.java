/*
 * Lists mock or real test papers, depending on the "type" extra ("0" for mock), and opens a chosen
 * paper in ExamActivity. The list is fetched with a signed request, and the papers of every group
 * are flattened into mlist in server order. A tap fetches that paper's parts and passes them on
 * with the paper's status and the matching PracticeActivity exam code. When ExamActivity reports a
 * submission through a COMMIT_ANSWER event, the list is reloaded.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.RealTestAdapter;
import com.telmelin.fragment.question.bean.ExamClassifyBean;
import com.telmelin.fragment.question.bean.TestBean;
import com.telmelin.fragment.question.bean.TestClassifyBean;
import com.telmelin.fragment.question.bean.TestListBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class RealTestActivity extends XRecycleViewActivity {

    public static String TAG = RealTestActivity.class.getSimpleName();

    private String type;
    private Bundle bundle;


    private List<TestBean> mlist = new ArrayList<>();

    /**
     * NEW_TASK lets callers start this from a non-activity context. The bundle must carry "type",
     * which init reads without a null check.
     */
    public static void actionStart(Context context, Bundle bundle){
        Intent intent = new Intent(context, RealTestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        initData();
    }

    /**
     * Clears mlist and refetches. Each group's tpList is appended in order, e.g. groups of 3 and 2
     * papers give 5 rows, and row positions index mlist directly. replace hands the whole list to
     * the adapter.
     */
    private void initData() {
        if (mlist.size()>0)
            mlist.clear();
        String time = Util.getTime();
        appApi.getTestList(type, PreferenceHelper.getUserInfo().getToken(),
                time,Util.getSignature(type, PreferenceHelper.getUserInfo().getToken(),
                        time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<TestListBean>(this) {
                    @Override
                    public void call(TestListBean body) {
                        for (int i=0;i<body.getList().size();i++){
                            mlist.addAll(((TestClassifyBean) body.getList().get(i)).getTpList());
                        }
                        adapter.replace(mlist);
                    }
                });
    }

    @Override
    protected void setUpView() {
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Runs the base init, then reads "type" from the extras: "0" titles the screen as practice
     * tests, any other value as real tests.
     */
    @Override
    protected void init() {
        super.init();
        initToolBar();
        hideTopHeader(true);
        bundle=getIntent().getExtras();
        type = bundle.getString("type");
        if (type.equals("0"))
            setTitle(R.string.practice_test);
        else
            setTitle(R.string.practice_test_real);

    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new RealTestAdapter();
    }

    /**
     * Loads the tapped paper's parts by its etId. A non-empty part list opens ExamActivity with
     * the parts, the paper's status and PRACTICE_EXAM for type "0" or PRACTICE_EXAM_REAL
     * otherwise. An empty one only shows a toast.
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object o) {
            String time = Util.getTime();
            appApi.getTestPractice(mlist.get(position).getEtId(), PreferenceHelper.getUserInfo().getToken(),
                    time,Util.getSignature(mlist.get(position).getEtId(),PreferenceHelper.getUserInfo().getToken(),
                            time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new AppSubscriber<ExamClassifyBean>(RealTestActivity.this) {
                        @Override
                        public void call(ExamClassifyBean examClassifyBean) {
                            examClassifyBean.getPartList();
                            int status = mlist.get(position).getStatus();
                            if (examClassifyBean.getPartList().size()>0){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list",  examClassifyBean);
                                bundle.putInt("status",status);
                                if (type.equals("0"))
                                    bundle.putString("type",PracticeActivity.PRACTICE_EXAM);
                                else
                                    bundle.putString("type",PracticeActivity.PRACTICE_EXAM_REAL);
                                ExamActivity.actionStart(mContext,bundle);
                            }else {
                                ToastUtil.show("该试卷下暂无试题！");
                            }
                        }
                    });
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    /**
     * COMMIT_ANSWER carries a String body. Only a submission whose body equals ExamActivity.TAG
     * reloads the list, so each paper's status is refetched.
     */
    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        switch (event.getType()){
            case MessageEvent.COMMIT_ANSWER:
                if (((String)event.getMessageBody()).equals(ExamActivity.TAG)){
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
