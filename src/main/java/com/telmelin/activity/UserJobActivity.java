/*
 * Shows a list of jobs and lets the user pick one as their profile job. The "jobid" extra is
 * passed to UserJobAdapter. setUpData loads the list once through getUserJob, keeps the response,
 * and fills the adapter. Tapping an item sends an upDateUser request in which only jobId is set.
 * On success, the chosen JobBean is returned under "jobbean" with RESULT_OK to the caller that
 * started the screen through actionStartForResult.
 */
package com.telmelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.UserJobAdapter;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.JobBean;
import com.calrorio.model.JobsBean;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

public class UserJobActivity extends XRecycleViewActivity {
    private UserJobAdapter userJobAdapter;
    private JobsBean jobsBean;
    private Bundle bundle;
    private String jobid;
    private JobBean jobBean;

    /**
     * Starts the screen with request code 200, so the caller's onActivityResult should match on
     * that value to read the "jobbean" result.
     */
    public static void actionStartForResult(ActionBarBaseActivity activity, Bundle bundle) {
        Intent intent = new Intent(activity, UserJobActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void setUpData() {
        String time = Util.getTime();
        appApi.getUserJob(time, Util.getSignature(time))
                .compose(RxResultHelper.<JobsBean>handleResult()).compose(RxSchedulersHelper.<JobsBean>applySchedulers())
                .subscribe(new AppSubscriber<JobsBean>(this) {
                    @Override
                    public void call(JobsBean result) {
                        // The response is kept so the click handler can map an item's position
                        // back to its JobBean in the same list given to the adapter.
                        jobsBean = result;
                        adapter.replace(result.getList());

                    }
                });
    }

    @Override
    protected void init() {
        super.init();

        bundle = getIntent().getExtras();
        jobid = bundle.getString("jobid");

    }

    @Override
    protected void setUpView() {
        initTitle();
        title.setText(R.string.job_title);
        // Pull-to-refresh and load-more are turned off, so the list comes only from the single
        // setUpData request.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        userJobAdapter = new UserJobAdapter(jobid);
        return userJobAdapter;
    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object item) {
            // Stored in a field because the upDateUser success callback reads it to build the
            // result Intent.
            jobBean = jobsBean.getList().get(position);

            String time = Util.getTime();
            // Every profile field except jobId is sent as an empty string. The signature is built
            // over the same eight values in the same order as the request arguments.
            upDateUser("", "", "","", jobBean.getJobId(),"", PreferenceHelper.getUserInfo().getToken(),time,Util.getSignature("", "", "", "",jobBean.getJobId(),"",PreferenceHelper.getUserInfo().getToken(),time));

        }
    };

    public void upDateUser(String nickname, String avatar, String sex, String intro,String jobId, String areaId, String token, String timestamp, String signature) {
        appApi.upDateUser(nickname, avatar, sex,intro, jobId, areaId, token, timestamp, signature).
                compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean bean) {
                        Intent intent = new Intent();
                        intent.putExtra("jobbean", jobBean);
                        // The result is set only after the server accepts the update. If the
                        // request fails, nothing is returned to the caller and the screen stays
                        // open.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

    }
}
