/*
 * Checks how RxResultHelper.handleResult turns a parsed BaseModel envelope into a stream. Code 0
 * emits the data and completes, 401 fails with an UnLoginException that carries the message, and
 * another code (1 here) fails with a ServerException. handle() parses the JSON with Gson, passes
 * the model through the transformer and returns the TestSubscriber that saw it. The last test
 * records RxCallBack hooks and AppSubscriber callbacks in one list, which fixes their order for a
 * server error, a transport error and a success.
 */
package com.calrorio.http;

import com.calrorio.http.api.RxCallBack;
import com.calrorio.http.api.UnLoginException;
import com.calrorio.model.BaseModel;
import com.calrorio.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How a response envelope becomes a result or an error, and what a screen's subscriber shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RxResultHelperTest {

    private static TestSubscriber<UserInfo> handle(String json) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds data as a
        // UserInfo and not as a map.
        BaseModel<UserInfo> model = new Gson().fromJson(json, new TypeToken<BaseModel<UserInfo>>() {
        }.getType());
        TestSubscriber<UserInfo> subscriber = new TestSubscriber<>();
        // Observable.just emits on the calling thread, so every event is already recorded when
        // handle returns.
        Observable.just(model).compose(RxResultHelper.<UserInfo>handleResult()).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void codeZeroEmitsData() {
        TestSubscriber<UserInfo> subscriber = handle("{\"code\":0,\"message\":\"\",\"data\":{\"token\":\"t1\"}}");
        subscriber.assertCompleted();
        assertEquals("t1", subscriber.getOnNextEvents().get(0).getToken());
    }

    @Test
    public void code401IsUnLogin() {
        TestSubscriber<UserInfo> subscriber = handle("{\"code\":401,\"message\":\"请先登录\",\"data\":{}}");
        // For 401 no value may reach the subscriber before the error.
        subscriber.assertNoValues();
        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(error instanceof UnLoginException);
        assertEquals("请先登录", error.getMessage());
    }

    @Test
    public void otherCodeIsServerErrorWithItsMessage() {
        TestSubscriber<UserInfo> subscriber = handle("{\"code\":1,\"message\":\"验证码错误\",\"data\":{}}");
        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(error instanceof ServerException);
        // A non-401 code must not produce the login error, even though both errors carry the
        // server's message.
        assertFalse(error instanceof UnLoginException);
        assertEquals("验证码错误", error.getMessage());
    }

    /**
     * A screen's subscriber shows the server's message or, for a transport fault, the network text,
     * and ends the screen's loading state either way.
     */
    @Test
    public void appSubscriberReportsFailureAndEndsLoading() {
        // One shared list records hooks and callbacks alike, so the final string shows their exact
        // order.
        final List<String> events = new ArrayList<>();
        RxCallBack screen = new RxCallBack() {
            public void onStartAction() {
                events.add("start");
            }

            public void onFinishAction() {
                events.add("finish");
            }

            public void onErrorAction() {
                events.add("error");
            }
        };
        // Each Recorder is a new AppSubscriber bound to the same screen, so all three runs log
        // into one list.
        class Recorder extends AppSubscriber<String> {
            Recorder() {
                super(screen);
            }

            public void call(String s) {
                events.add("call " + s);
            }

            public void onError(String msg) {
                events.add("msg " + msg);
            }
        }
        // A ServerException shows its own message; the IOException on the next line shows the
        // fixed network-failure text instead of "refused".
        Observable.<String>error(new ServerException("余额不足")).subscribe(new Recorder());
        Observable.<String>error(new IOException("refused")).subscribe(new Recorder());
        // The success run ends with onFinishAction and has no error hook, while both failures end
        // with onErrorAction and never reach finish.
        Observable.just("x").subscribe(new Recorder());
        assertEquals("[start, msg 余额不足, error, start, msg 网络连接失败，请检查网络, error, start, call x, finish]",
                events.toString());
    }
}
