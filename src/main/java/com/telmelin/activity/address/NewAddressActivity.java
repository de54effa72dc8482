/*
 * Lets the user add a delivery address or edit an existing one. The screen is opened with an
 * AddressBean under the "delivery" extra, and that bean's name decides between add and edit mode.
 * Pressing the right title action checks the three fields and posts them to the server in a signed
 * request. When the request succeeds, the same bean is updated and handed back to the caller under
 * "address" with RESULT_OK.
 */
package com.telmelin.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.telmelin.R;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.AddressBean;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

/**
 * 添加新地址或编辑已有地址
 */
public class NewAddressActivity extends ActionBarBaseActivity {

    private EditText edit_name, edit_phone, edit_address;
    /**
     * Trimmed field values captured in onClick; resetAddress and its success callback read them,
     * so they must be set before the request is sent.
     */
    private String name, phone, address;
    /**
     * The bean passed in by the caller; on success it is changed in place and returned, so the
     * caller gets its own fields back updated.
     */
    private AddressBean addressBean;

    public static void actionStart(Context context, Bundle bundle) {
        Intent starter = new Intent(context, NewAddressActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    public static void actionStartForResult(ActionBarBaseActivity activity, Bundle bundle) {
        Intent starter = new Intent(activity, NewAddressActivity.class);
        starter.putExtras(bundle);
        // Request code 200 is what the calling activity's onActivityResult must match to receive
        // the saved address.
        activity.startActivityForResult(starter, 200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();

        title_right.setText("保存");
        showRightText();
        initMultiStateView(R.layout.activity_new_address);
        initView();
    }

    private void initView() {
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_address = (EditText) findViewById(R.id.edit_address);
        // A non-null name marks edit mode and fills the form from the bean; a bean with a null
        // name gives an empty form titled as a new address.
        addressBean = (AddressBean) getIntent().getExtras().getSerializable("delivery");
        if (addressBean.getName() != null) {
            setTitle("编辑收货地址");
            edit_name.setText(addressBean.getName());
            edit_phone.setText(addressBean.getPhone());
            edit_address.setText(addressBean.getAddress());
        } else {
            setTitle("添加新地址");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right) {
            name = edit_name.getText().toString().trim();
            phone = edit_phone.getText().toString().trim();
            address = edit_address.getText().toString().trim();
            // All three fields are required after trimming, so input made only of spaces counts as
            // empty and stops here with a toast.
            if (name.length() == 0 || phone.length() == 0 || address.length() == 0) {
                ToastUtil.show("请完善收货信息");
                return;
            }
            resetAddress();
        }
    }

    private void resetAddress() {
        // The same timestamp goes both into the request and into the signature, so it is read once
        // and reused.
        String time = Util.getTime();
        appApi.commitAddress(name, phone, address, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(name, phone, address, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean resultBean) {
                        // Only runs after RxResultHelper has accepted the response, so the bean is
                        // left unchanged if the save fails.
                        addressBean.setName(name);
                        addressBean.setPhone(phone);
                        addressBean.setAddress(address);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", addressBean);
                        intent.putExtras(bundle);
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
