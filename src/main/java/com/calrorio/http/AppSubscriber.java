package com.calrorio.http;

import com.calrorio.http.api.RxCallBack;
import com.calrorio.utils.ToastUtil;

import rx.Subscriber;

/**
 * Subscriber for screens. The screen (an RxCallBack) shows its loading view when the request
 * starts and hides it when the request completes or fails; call receives the result and
 * onError(String) shows the failure text.
 */
public abstract class AppSubscriber<T> extends Subscriber<T> {

    private RxCallBack callBack;

    public AppSubscriber(RxCallBack callBack) {
        this.callBack = callBack;
    }

    public abstract void call(T t);

    @Override
    public void onStart() {
        callBack.onStartAction();
    }

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onCompleted() {
        callBack.onFinishAction();
    }

    @Override
    public final void onError(Throwable e) {
        onError(RxResultHelper.errorMessage(e));
        callBack.onErrorAction();
    }

    public void onError(String msg) {
        ToastUtil.show(msg);
    }
}
