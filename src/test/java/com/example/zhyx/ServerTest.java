package com.example.zhyx;

import com.example.dome.UserHead;
import com.example.server.StubServer;
import com.example.util.UrlActivity;

import org.junit.After;
import org.junit.Before;

/** Starts the server stand-in on a free port (chat on server_port) and points the app at it. */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0, 9099);
        UrlActivity.SERVER = "http://127.0.0.1:" + server.getPort();
        UserHead.userId = null;
        UserHead.username = null;
        UserHead.urlPath = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
