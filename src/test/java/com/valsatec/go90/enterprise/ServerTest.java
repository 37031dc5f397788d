package com.valsatec.go90.enterprise;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * A test of the app against the stand-in server, which each test starts on a free local port
 * before its own steps and stops after them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startStandInServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopStandInServer() {
        server.stop();
    }
}
