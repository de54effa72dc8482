/*
 * Second step of an area picker: shows the cities of one province and saves the chosen one as the
 * user's area. init reads the province AreaBean from the "pid" extra and the current city id from
 * "city_id", and setUpData then fetches that province's child areas into the list. Tapping a row
 * fills the shared Address with the province and the city, then sends a profile update whose only
 * non-empty field is the area id. When the update succeeds, the Address is posted on the EventBus
 * with code 100 and the screen finishes.
 */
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
import com.calrorio.model.Address;
import com.calrorio.model.AreaBean;
import com.calrorio.model.AreaBeans;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityActivity extends XRecycleViewActivity {
    public final static String TAG = "CityActivity";

    private String provice;
    private String provice_id;
    /**
     * This is the parent id for the area-list request; it holds the province's own id, so the
     * request returns the province's cities.
     */
    private String pid; //上级区域id，用于获取城市列表
    private String city;
    private String city_id;
    private AreaBean areaBean;

    /**
     * The list is replaced by each fetch, so a clicked position indexes the same row the adapter
     * shows.
     */
    private List<AreaBean> list = new ArrayList<>();
    private Bundle bundle;
    private Address address;

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object item) {
            // The Address is filled before the request is sent, so the event posted once the
            // request succeeds carries the chosen province and city.
            city = list.get(position).getName();
            address.setProvice(provice);
            address.setProvice_id(provice_id);
            address.setCity(city);
            address.setCity_id(list.get(position).getAreaId());

            String time = Util.getTime();
            // Nickname, avatar, sex, intro and job are sent as empty strings, leaving only the
            // area id to change. The signature covers the same nine values in the same order, with
            // one shared timestamp.
            upDateUser("", "", "", "", "", list.get(position).getAreaId(), PreferenceHelper.getUserInfo().getToken(), time,
                    Util.getSignature("", "", "", "", "", list.get(position).getAreaId(), PreferenceHelper.getUserInfo().getToken(), time));
        }
    };

    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        String time = Util.getTime();
        appApi.getAreaList(pid, time,
                Util.getSignature(pid, time))
                .compose(RxResultHelper.<AreaBeans>handleResult())
                .compose(RxSchedulersHelper.<AreaBeans>applySchedulers())
                .subscribe(new AppSubscriber<AreaBeans>(this) {
                    @Override
                    public void call(AreaBeans areaBeans) {
                        list = areaBeans.getList();
                        // The adapter gets the same list object, keeping its rows and the click
                        // lookups in step.
                        adapter.replace(list);
                    }
                });

    }

    @Override
    protected void init() {
        super.init();
        bundle = getIntent().getExtras();
        // city_id is passed to the adapter as the area to mark as current; it may be null if the
        // caller left it out.
        city_id = bundle.getString("city_id");                      //行政上的区域
        // The extra stored under "pid" is the whole province object, not just an id; the code
        // casts it with no null check.
        areaBean = (AreaBean) bundle.getSerializable("pid");        //省级对象
        provice = areaBean.getName();                               //省名
        provice_id = areaBean.getAreaId();                          //省id
        pid = areaBean.getAreaId();
    }

    @Override
    protected void setUpView() {
        initTitle();
        title.setText(R.string.city_title);
        // Paging and pull-to-refresh are both off, so the single request in setUpData must return
        // every city.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        // The Address is created before any click can reach the listener that fills it.
        address = new Address();
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        // The adapter is given the city id to mark and this screen's TAG.
        return new ProviceAdapter(city_id, TAG);
    }

    private void upDateUser(String nickname, String avatar, String sex, String intro, String jobId, String areaId, String token, String timestamp, String signature) {
        appApi.upDateUser(nickname, avatar, sex, intro, jobId, areaId, token, timestamp, signature)
                .compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean nullBean) {
                        // Listeners receive the filled Address tagged with 100; finish runs only
                        // when the request succeeds.
                        EventBus.getDefault().post(new MessageEvent<>(address, 100));
                        finish();
                    }
                });
    }
}
