/*
 * Shows the paged list of students in one course and opens a student's profile when a row is
 * tapped. setUpView reads the course id from the launch extras and sets up the click handler.
 * loadData and setUpData request the page numbered mCurrentPageIndex, signed with the course id,
 * the page and the current time. The field list holds the same rows as the adapter, so a tapped
 * position can be turned back into a user id.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.StudentListAdapter;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.ResultBean;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 学员名单
 * </pre>
 */
public class StudentsActivity extends XRecycleViewActivity {

    /**
     * Kept in step with the adapter's rows: it is replaced on refresh and appended on load-more,
     * so a clicked position is also an index into this list.
     */
    private List<UserMessage> list = new ArrayList<>();
    private String course_id;

    /**
     * Starts the screen from any context; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * launch it. The bundle must carry "course_id".
     */
    public static void actionStart(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, StudentsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        initToolBar();
        setTitle(R.string.course_students);

        // Throws if the activity was started without extras. A missing key leaves course_id null,
        // and that null is then sent in the request and the signature.
        course_id = getIntent().getExtras().getString("course_id");

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object itemModel) {
                Bundle bundle = new Bundle();
                // Reads the user by adapter position from list, so this depends on list matching
                // the adapter's order.
                bundle.putString("userid", list.get(position).getUserId());
                MySelfActivity.actionStart(mContext, bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        setUpData();
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new StudentListAdapter();
    }

    @Override
    protected void setUpData() {
        String time = Util.getTime();
        // The page index is sent as a string. The same course id, page and time go to getSignature
        // in the same order as in the request.
        appApi.getStudents(course_id, String.valueOf(mCurrentPageIndex), time, Util.getSignature(course_id, String.valueOf(mCurrentPageIndex), time))
                .compose(RxSchedulersHelper.<ResultBean<UserMessage>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<UserMessage>>handleResult())
                .subscribe(new AppSubscriber<ResultBean<UserMessage>>(this) {
                    @Override
                    public void call(ResultBean<UserMessage> resultBean) {
                        // 1: pull to refresh, 2: load more
                        if (mCurrentAction == 1) {
                            // On refresh the recycler's load-more state is reset, and both the
                            // backing list and the adapter contents are swapped for the new page.
                            mRecyclerView.reset();
                            list = resultBean.getList();
                            adapter.replace(resultBean.getList());
                        } else if (mCurrentAction == 2) {
                            // An empty page on load-more marks the end: the recycler is told there
                            // is nothing more to load and nothing is appended.
                            if (resultBean.getList().size() > 0) {
                                list.addAll(resultBean.getList());
                                adapter.append(resultBean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        // Runs after either branch, so loading finishes whatever the action was.
                        loadComplete();
                    }

                    @Override
                    public void onError(String errStr) {
                        super.onError(errStr);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });
    }
}
