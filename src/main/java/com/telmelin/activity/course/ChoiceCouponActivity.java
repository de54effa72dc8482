/*
 * Lists the coupons the user can apply to one course, so the user can pick one. The course id
 * comes from the "course_id" extra, and initView must run before initData so the id and adapter
 * exist when the signed request is sent. The server list replaces both the field list and the
 * adapter's items, which keeps click positions lined up with the data. Picking a coupon returns
 * its money, title and coupon id to the caller with RESULT_OK and closes the screen.
 */
package com.telmelin.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.MyCouponAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CouponBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择，只包含未使用的
 */
public class ChoiceCouponActivity extends ActionBarBaseActivity {

    private XRecyclerView mRecyclerView;
    private MyCouponAdapter adapter;
    public View empty_view;
    public TextView text_empty;

    private String course_id;
    /**
     * Starts empty so a click lookup before data arrives has no items to index; replaced wholesale
     * by the server response.
     */
    private List<CouponBean> list = new ArrayList<>();

    public static void actionStartForResult(ActionBarBaseActivity activity, Bundle bundle) {
        Intent starter = new Intent(activity, ChoiceCouponActivity.class);
        starter.putExtras(bundle);
        // Callers match request code 100 in onActivityResult to read the "price", "title" and
        // "couponid" extras.
        activity.startActivityForResult(starter, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.my_coupon);
        initMultiStateView(R.layout.fragment_xrecyclerview);
        initView();
        initData();
    }

    private void initData() {
        String time = Util.getTime();
        // Signed over course id, token and time in the same order as the request arguments.
        appApi.getCouponCanUse(course_id, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(course_id, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<CouponBean>>(this) {
                    @Override
                    public void call(ResultBean<CouponBean> resultBean) {
                        list = resultBean.getList();
                        // An empty result leaves the adapter untouched and shows the empty view
                        // with a no-coupons message instead.
                        if (list.size() > 0) {
                            adapter.replace(list);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            text_empty.setText("暂无可用优惠券");
                        }
                    }
                });
    }

    private void initView() {
        course_id = getIntent().getExtras().getString("course_id");
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh and load-more are both off because the whole list arrives in one
        // request.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        // The adapter is put into its "Unused" mode, matching a list that holds only coupons that
        // can still be used.
        adapter = new MyCouponAdapter("Unused");
        mRecyclerView.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        text_empty = (TextView) findViewById(R.id.text_empty);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CouponBean>() {
            @Override
            public void onItemClick(View view, int position, CouponBean data) {
                Intent intent = new Intent();
                // Reads from the field list rather than the data argument; both refer to the same
                // items because the adapter was filled from this list.
                intent.putExtra("price", list.get(position).getMoney());
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("couponid", list.get(position).getCouponId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
