package com.telmelin;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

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

    /** Screens of a finished test stay subscribed to the default bus: the next test gets a new bus. */
    @After
    public void dropEventBus() throws Exception {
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
