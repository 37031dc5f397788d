package com.valsatec.go90.enterprise;

import android.os.Looper;

import com.valsatec.go90.enterprise.di.AppComponent;
import com.valsatec.go90.enterprise.networking.ServerConfig;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free local port and points the app's one server setting at
 * it, before anything is injected.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer();
        server.start(0);
        Go90Application app = Go90Application.getInstance();
        new ServerConfig(app).setServerAddress(server.getBaseUrl());
        return server;
    }

    public static AppComponent component() {
        return Go90Application.getInstance().getComponent();
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
