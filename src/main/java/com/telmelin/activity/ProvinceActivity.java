package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.ProviceAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.AreaBean;
import com.calrorio.model.AreaBeans;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of the area picker: lists the provinces and opens CityActivity for the tapped one.
 * It closes when the city has been saved.
 */
public class ProvinceActivity extends XRecycleViewActivity {
    public final static String TAG = "ProvinceActivity";
    /**
     * Parent id of the top-level areas.
     */
    private static final String PROVINCE_PID = "0";

    private String provice_id;
    private String city_id;
    private List<AreaBean> list = new ArrayList<>();

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object item) {
            // CityActivity takes the province as "pid" and marks the current city by "city_id".
            Bundle bundle = new Bundle();
            bundle.putSerializable("pid", list.get(position));
            bundle.putString("city_id", city_id);
            CityActivity.actionStart(mContext, bundle);
        }
    };

    /**
     * The bundle carries "area" (the current text), "provice_id" and "city_id".
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ProvinceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        provice_id = bundle.getString("provice_id");
        city_id = bundle.getString("city_id");
    }

    @Override
    protected void setUpView() {
        initTitle();
        title.setText(R.string.province_title);
        // The whole province list comes in one request.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void setUpData() {
        String time = Util.getTime();
        appApi.getAreaList(PROVINCE_PID, time, Util.getSignature(PROVINCE_PID, time))
                .compose(RxResultHelper.<AreaBeans>handleResult())
                .compose(RxSchedulersHelper.<AreaBeans>applySchedulers())
                .subscribe(new AppSubscriber<AreaBeans>(this) {
                    @Override
                    public void call(AreaBeans areaBeans) {
                        list = areaBeans.getList();
                        adapter.replace(list);
                    }
                });
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new ProviceAdapter(provice_id, TAG);
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // CityActivity posts the saved address with code 100 and closes only itself.
        if (event.getType() == 100) {
            finish();
        }
    }
}
