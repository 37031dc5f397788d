/*
 * A base class for Robolectric tests that run against the local stub server. Each subclass
 * inherits a @Before step that starts the server through AppTestSupport and an @After step that
 * stops it. Before stopping, the @After step waits until the app's OkHttp dispatcher has no
 * running calls and the main looper is idle.
 */
package com.valsatec.go90.enterprise;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dispatcher;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test of the app against the stand-in server, which each test starts on a free local port
 * before its own steps and stops after them, once the app's calls still out have been answered:
 * their results must not reach the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startStandInServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopStandInServer() throws Exception {
        Dispatcher calls = AppTestSupport.component().okHttpClient().dispatcher();
        // Both conditions are needed: a call that has just finished can still have its callback
        // queued on the main looper. If only running calls were checked, that callback could run
        // during the next test.
        AppTestSupport.waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
    }
}
