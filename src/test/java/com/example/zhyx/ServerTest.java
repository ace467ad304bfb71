package com.example.zhyx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.server.StubServer;
import com.example.util.UrlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in on a free port and points the app at it (chat tests take server_port);
 * makes users through the server's own calls and logs them in as LoginActivity does.
 */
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


    /** Calls the stand-in's HTTP API (POST when form is given) and returns the body. */
    String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Signs a phone up with an SMS code, as the login screen does; returns the new user's id. */
    String signUp(String phone) throws Exception {
        call("/user/singleSend.do", "phoneNumber=" + phone);
        String answer = call("/user/phonelogin.do?username=" + phone + "&password=" + server.smsCode(phone) + "&phoneNumber=" + phone, null);
        return new JSONObject(answer).getJSONObject("data").getString("id");
    }

    /** What LoginActivity leaves behind: userInfo.txt "name##id" and UserHead. */
    static void logIn(String name, String id) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "userInfo.txt"));
        out.write((name + "##" + id).getBytes("UTF-8"));
        out.close();
        UserHead.username = name;
        UserHead.userId = id;
    }

    void befriend(String a, String b) throws Exception {
        call("/friends/addFriends.do?userId=" + a + "&userName=x&friendId=" + b, null);
    }

    /** A chat datagram from another user's app; returns once the stand-in holds it. */
    void chat(String from, String to, String content) throws Exception {
        int before = server.store().messages.size();
        byte[] data = new JSONObject().put("clientId", from).put("receiveId", to).put("content", content).toString().getBytes("UTF-8");
        DatagramSocket s = new DatagramSocket();
        s.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), server.getUdpPort()));
        s.close();
        waitFor(() -> server.store().messages.size() > before);
    }

    /** Runs a step while the stand-in holds its answers, as on a slow network; fails if the step waited for one. */
    void whileSlow(Runnable step) throws Exception {
        server.hold();
        try {
            step.run();
            for (int i = 0; i < 40 && server.held() == 0; i++) Thread.sleep(50);
            assertTrue("the screen waited for the server's answer", server.held() > 0);
        } finally {
            server.release();
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started (the app starts some from worker threads). */
    static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started");
    }
}
