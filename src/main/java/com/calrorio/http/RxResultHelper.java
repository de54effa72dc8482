package com.calrorio.http;

import com.calrorio.global.MyApplication;
import com.calrorio.http.api.UnLoginException;
import com.calrorio.model.BaseModel;
import com.calrorio.model.Constant;
import com.telmelin.R;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the envelope: code 0 emits data (which may be null), 401 fails with UnLoginException and
 * any other code with ServerException, both carrying the server's message.
 */
public class RxResultHelper {

    public static <T> Observable.Transformer<BaseModel<T>, T> handleResult() {
        return new Observable.Transformer<BaseModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseModel<T>> observable) {
                return observable.flatMap(new Func1<BaseModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseModel<T> model) {
                        if (model.getCode() == 0) {
                            return Observable.just(model.getData());
                        }
                        if (model.getCode() == Constant.HttpCode.UNAUTHORIZED) {
                            return Observable.error(new UnLoginException(model.getMessage()));
                        }
                        return Observable.error(new ServerException(model.getMessage()));
                    }
                });
            }
        };
    }

    /**
     * Text shown for a failed request: the server's message for a ServerException (UnLoginException
     * included), else a network or general failure text.
     */
    static String errorMessage(Throwable e) {
        if (e instanceof ServerException) {
            return e.getMessage();
        }
        int text = e instanceof IOException ? R.string.core_network_error : R.string.core_request_failed;
        return MyApplication.getContext().getString(text);
    }
}
