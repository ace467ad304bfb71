package com.example.zhyx;

import com.example.dome.UserHead;
import com.example.server.StubServer;
import com.example.util.UrlActivity;

import org.junit.After;
import org.junit.Before;

/** Starts the server stand-in on a free port and points the app at it; chat tests take server_port. */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0, chatPort());
        UrlActivity.SERVER = "http://127.0.0.1:" + server.getPort();
        UserHead.userId = null;
        UserHead.username = null;
        UserHead.urlPath = null;
    }

    /** The stand-in's UDP port: a free one, unless the test chats through the app's server_port. */
    protected int chatPort() {
        return 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
