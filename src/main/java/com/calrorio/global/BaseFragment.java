/*
 * Sets mContext in onAttach and sets appApi and userInfo in onCreate, so all three are ready when
 * onCreateView hands the inflated view to subclasses. Each EventBus message reaches receiveMessage
 * on the main thread, and subclasses override that method to react. onClick is an empty default,
 * so subclasses may register themselves as a click listener.
 */
package com.calrorio.global;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorio.event.MessageEvent;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments. The view is inflated from setLayoutResourceID, then setUpView and
 * setUpData run on it, in that order. The fragment is registered with EventBus from onCreate to
 * onDestroy.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected AppApi appApi;
    /**
     * The user stored when this fragment was created; its token is "" when logged out.
     */
    protected UserInfo userInfo;
    /**
     * Stays null until onCreateView runs, and each newly created view replaces it.
     */
    private View contentView;

    protected abstract int setLayoutResourceID();

    public abstract void setUpData();

    protected void setUpView(View contentView) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appApi = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
        // Read once here, so a login or logout after this point is not seen until the fragment is
        // created again.
        userInfo = PreferenceHelper.getUserInfo();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(setLayoutResourceID(), container, false);
        setUpView(contentView);
        // Runs each time the view is created, so data loads again when the fragment returns from
        // the back stack.
        setUpData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public View getContentView() {
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent event) {
        receiveMessage(event);
    }

    public void receiveMessage(MessageEvent event) {
    }

    @Override
    public void onClick(View v) {
    }
}
