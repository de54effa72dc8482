/*
 * Shows a fixed list of coupons passed in through the fragment's arguments, with no paging or
 * refreshing. setUpView reads the "coupon" list and the "type" string, builds the adapter with
 * that type and shows the empty view when the list has no items. setUpData then hands the list to
 * the adapter.
 */
package com.telmelin.fragment.course;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.MyCouponAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.BaseFragment;
import com.calrorio.model.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseFragment {


    protected XRecyclerView mRecyclerView;
    private MyCouponAdapter myCouponAdapter;
    private List<CouponBean> list = new ArrayList<>();
    private String type;

    public View empty_view;
    public TextView text_empty;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_xrecyclerview;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);

        // The "coupon" argument must be a non-null serializable List of CouponBean; the size check
        // below would throw on null, and the cast is unchecked.
        list= (List<CouponBean>) getArguments().getSerializable("coupon");
        type = getArguments().getString("type");
        mRecyclerView = (XRecyclerView) getContentView().findViewById(R.id.xrecyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The whole list comes from the arguments, so load-more and pull-to-refresh are both
        // turned off.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);


        // The type string from the arguments is passed to the adapter.
        myCouponAdapter = new MyCouponAdapter(type);
        mRecyclerView.setAdapter(myCouponAdapter);

        empty_view = view.findViewById(R.id.empty_view);
        text_empty = (TextView) view.findViewById(R.id.text_empty);

        // The empty view is set here from the argument list, before setUpData puts the same list
        // into the adapter.
        if(list.size()>0){

            empty_view.setVisibility(View.GONE);
        }else {
            empty_view.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setUpData() {
        myCouponAdapter.replace(list);
    }
}
