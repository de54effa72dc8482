package com.telmelin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.BaseModel;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in backend per JVM on a free loopback port (the app's
 * telmelin.server setting points at it), reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static StubServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("telmelin.server", "http://127.0.0.1:" + server.port() + "/");
        } else {
            server.reset();
        }
    }

    private static Path external;

    /**
     * Constants' folders are fixed by the first test's app, FileProvider's roots by the first app that
     * uses it: every test gets the same external storage, emptied before it.
     */
    @Before
    public void pinExternalStorage() throws Exception {
        if (external == null) {
            external = Files.createTempDirectory("telmelin-external");
        }
        empty(external.toFile());
        ShadowEnvironment.setExternalStorageDirectory(external);
    }

    private static void empty(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            empty(f);
            f.delete();
        }
    }

    /** Work on the io scheduler (the app's requests) that is queued or running. */
    private static final AtomicInteger ioWork = new AtomicInteger();
    private static final Executor ioThreads = Executors.newCachedThreadPool();
    private static final Scheduler io = Schedulers.from(task -> {
        ioWork.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                task.run();
            } finally {
                ioWork.decrementAndGet();
            }
        });
    });

    /** The screens of this test that are not destroyed yet, oldest first. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void trackScreensAndRequests() {
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
            @Override public void onActivityDestroyed(Activity a) { screens.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    /**
     * Nothing of a finished test may reach the next one: its requests finish and their results are
     * handled, then its screens end, newest first, and the next test gets a new default bus.
     */
    @After
    public void endScreensAndRequests() throws Exception {
        waitFor(() -> ioWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        List<Activity> open = new ArrayList<>(screens);
        Collections.reverse(open);
        for (Activity a : open) {
            ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller")).close();
        }
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The backend, for a test that stands in for an outside party (e.g. a payment platform). */
    protected static StubServer server() {
        return server;
    }

    /** Runs the main looper until cond holds (a condition that throws doesn't hold yet): requests run on io threads, their results on the main looper. */
    protected static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (cond.call()) return;
            } catch (RuntimeException notYet) { // a view the condition reads isn't there yet
                if (System.currentTimeMillis() >= end) throw notYet;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Logs in through the backend's login endpoint and stores the user as LoginActivity does. */
    protected static UserInfo login(String phone, String password) {
        BaseModel<UserInfo> result = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .login(phone, password, "", Util.getTime(), Util.getSignature(phone, password, Util.getTime()))
                .toBlocking().first();
        PreferenceHelper.setUserInfo(result.getData());
        PreferenceHelper.setUserId(String.valueOf(result.getData().getUserId()));
        return result.getData();
    }
}
