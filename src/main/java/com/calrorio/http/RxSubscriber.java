package com.calrorio.http;

import android.view.View;

import com.calrorio.utils.ToastUtil;
import com.calrorio.widgets.LoadingManager;

import rx.Subscriber;

/**
 * Subscriber for fragments. With showLoading the LoadingManager shows its loading state while the
 * request runs and the content again when it ends; onError(String) shows the failure text. A failed
 * request does not reach onCompleted.
 */
public class RxSubscriber<T> extends Subscriber<T> {

    private LoadingManager loadingManager;
    private boolean showLoading;

    public RxSubscriber(LoadingManager loadingManager, boolean showLoading) {
        this.loadingManager = loadingManager;
        this.showLoading = showLoading;
    }

    /**
     * For one-off actions (open, collect, delete): no loading state is shown over view.
     */
    public RxSubscriber(View view) {
        this(null, false);
    }

    @Override
    public void onStart() {
        if (showLoading) {
            loadingManager.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
        endLoading();
    }

    @Override
    public void onError(Throwable e) {
        onError(RxResultHelper.errorMessage(e));
        endLoading();
    }

    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    private void endLoading() {
        if (showLoading) {
            loadingManager.showContent();
        }
    }
}
