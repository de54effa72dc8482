package com.calrorio.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class RxSchedulersHelper {

    /**
     * Raw on purpose: callers compose it both before and after RxResultHelper.handleResult, with
     * or without a type argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer applySchedulers() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
