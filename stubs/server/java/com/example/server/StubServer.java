// Stand-in for the app's server (the real one can't be had), and for its SMS gateway: it makes the
// login/reset codes and prints them. HTTP on 127.0.0.1 for the app's calls, UDP for the chat datagrams.
package com.example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {
    private final Store store;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final byte[] caseImage;
    private Thread receiver;
    private int avatars;
    private volatile CountDownLatch hold;                 // a slow network, for tests: answers wait on it
    private final AtomicInteger held = new AtomicInteger();

    private StubServer(int httpPort, int udpPort) throws IOException, JSONException {
        store = new Store();
        caseImage = placeholder();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this);
        udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
    }

    public static StubServer start(int httpPort, int udpPort) {
        try {
            final StubServer s = new StubServer(httpPort, udpPort);
            s.http.start();
            s.receiver = new Thread(new Runnable() {
                public void run() {
                    s.receive();
                }
            }, "StubServer-udp");
            s.receiver.setDaemon(true);
            s.receiver.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("StubServer failed to start", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        udp.close();
        try {
            receiver.join(2000);                          // the port is free once the receiving thread left
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** From now on each answer waits (at most 3 s) until release(), as on a slow network. */
    public void hold() {
        hold = new CountDownLatch(1);
    }

    /** Lets the held answers go. */
    public void release() {
        CountDownLatch h = hold;
        hold = null;
        if (h != null) h.countDown();
    }

    /** How many requests are waiting for their answers now. */
    public int held() {
        return held.get();
    }

    /** The last code sent to this phone (sign-up, login or password reset). */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** What the server holds, for tests to read. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9099;
        StubServer s = start(port, udpPort);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort() + " and udp 127.0.0.1:" + s.getUdpPort());
    }

    /** One chat message per datagram: {"clientId","receiveId","content"} in UTF-8. */
    private void receive() {
        byte[] buf = new byte[65536];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                JSONObject in = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                store.messages.add(new JSONObject().put("clientId", Integer.parseInt(in.getString("clientId").trim()))
                        .put("receiveId", Integer.parseInt(in.getString("receiveId").trim()))
                        .put("content", in.optString("content")));
            } catch (IOException e) {
                return;                                   // socket closed by stop()
            } catch (JSONException | NumberFormatException e) {
                System.out.println("StubServer: bad chat datagram: " + e);
            }
        }
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x01, 0xDB, 0xCB));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    /** A failure answered with a non-2xx status. */
    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Part {
        String name, filename;
        byte[] data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        CountDownLatch h = hold;
        if (h != null) {
            held.incrementAndGet();
            try {
                h.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            held.decrementAndGet();
        }
        try {
            String uri = ex.getRequestURI().toString();                  // keeps a path that begins "//"
            String path = uri.split("\\?")[0].replaceAll("/+", "/");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            List<Part> files = new ArrayList<>();
            readBody(ex, p, files);
            Object answer;
            synchronized (store) {
                answer = route(path, p, files, host(ex));
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/jpeg";
            } else {
                if (answer instanceof String) type = "text/plain;charset=UTF-8";
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain;charset=UTF-8";
            body = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain;charset=UTF-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + getPort() : h;
    }

    /** Splits a=b&&c=d on '&', skipping empty pieces, and URL-decodes as UTF-8. */
    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String piece : s.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            String v = eq < 0 ? "" : piece.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Form bodies go into p; multipart text parts (themselves forms) too; parts with a filename into files. */
    private static void readBody(HttpExchange ex, Map<String, String> p, List<Part> files) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        if (buf.size() == 0) return;
        String raw = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);   // one char per byte
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at >= 0) {
            boundary = ct.substring(at + 9).split(";")[0].trim().replace("\"", "");
        } else if (raw.startsWith("--") && raw.indexOf("\r\n") > 2) {
            boundary = raw.substring(2, raw.indexOf("\r\n"));
        }
        if (boundary == null) {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
            return;
        }
        String[] sections = raw.split("--" + Pattern.quote(boundary), -1);
        for (int i = 1; i < sections.length; i++) {
            String sec = sections[i];
            if (sec.startsWith("--")) break;                                     // closing delimiter
            int head = sec.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Part part = new Part();
            for (String line : sec.substring(0, head).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                part.name = param(line, "name");
                part.filename = param(line, "filename");
            }
            String content = sec.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.filename != null || "file".equals(part.name)) files.add(part);
            else parseForm(new String(part.data, StandardCharsets.UTF_8), p);
        }
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        if (v == null) throw new Fail(400, "missing " + key);
        return v;
    }

    private JSONObject needUser(String id) throws Fail {
        JSONObject u = store.user(id);
        if (u == null) throw new Fail(404, "no user " + id);
        return u;
    }

    private static int id(JSONObject u) {
        return u.optInt("id");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject login(JSONObject u) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("username", u.getString("username")).put("id", id(u)));
    }

    private static String avatarUrl(JSONObject u, String host) {
        String name = u == null ? "" : u.optString("avatar");
        return name.isEmpty() ? "" : "http://" + host + "/userImage/" + name;
    }

    private void checkCode(String phone, String code) throws Fail {
        String last = store.smsCode(phone);
        if (last == null || !last.equals(code)) throw new Fail(400, "wrong code");
    }

    /** Answers a JSONObject/JSONArray (JSON), a String (text) or a byte[] (image). */
    private Object route(String path, Map<String, String> p, List<Part> files, String host) throws Fail, JSONException {
        switch (path) {
            // ------------------------------------------------ account and profile
            case "/user/singleSend.do":
                store.sendCode(need(p, "phoneNumber"));
                return new JSONObject().put("reason", "success");
            case "/Mx/singleSends":
                store.sendCode(need(p, "phone"));
                return new JSONObject().put("reason", "success");
            case "/user/registerPhoneLogin.do": {
                String phone = need(p, "phoneNumber");
                checkCode(phone, need(p, "code"));
                JSONObject u = store.userByPhone(phone);
                if (u == null) u = store.addUser(phone).put("invite", p.containsKey("password") ? p.get("password") : "");
                return login(u);
            }
            case "/user/phonelogin.do": {
                String phone = need(p, "phoneNumber");
                checkCode(phone, need(p, "password"));
                JSONObject u = store.userByPhone(phone);
                return login(u != null ? u : store.addUser(phone));    // an unknown phone signs up
            }
            case "/user/updateStatus.do":
                needUser(need(p, "id")).put("status", Integer.parseInt(need(p, "status")));
                return ok();
            case "/Mx/upPassword": {
                String phone = need(p, "phone");
                String last = store.smsCode(phone);
                JSONObject u = store.userByPhone(phone);
                String reason = last == null || !last.equals(p.get("yzm")) ? "验证码错误"
                        : u == null ? "用户不存在"
                        : !need(p, "pwd").equals(p.get("pwds")) ? "两次密码不一致" : "success";
                if (reason.equals("success")) u.put("password", p.get("pwd"));
                return new JSONObject().put("reason", reason);
            }
            case "/userRef/selectUserRef.do": {
                JSONObject u = needUser(need(p, "user_id"));
                String name = u.getString("name");
                return new JSONObject().put("name", name.isEmpty() ? u.getString("username") : name)
                        .put("sex", u.getString("sex")).put("birthday", u.get("birthday"))
                        .put("address", u.getString("address"))
                        .put("user", new JSONObject().put("phoneNumber", u.getString("phoneNumber")));
            }
            case "/userRef/updateByUserRef.do": {
                JSONObject u = needUser(need(p, "user_id"));
                if (p.containsKey("name")) u.put("name", p.get("name"));
                if (p.containsKey("sex")) u.put("sex", p.get("sex"));
                if (p.containsKey("city")) u.put("address", p.get("city"));
                if (p.containsKey("date")) u.put("birthday", Store.birthday(p.get("date")));
                if (p.containsKey("phone") && !p.get("phone").isEmpty()) u.put("phoneNumber", p.get("phone"));
                return ok();
            }
            case "/user/updateUser.do": {
                JSONObject u = needUser(need(p, "userId"));
                if (p.containsKey("userName") && !p.get("userName").isEmpty()) u.put("username", p.get("userName"));
                if (p.containsKey("phone") && !p.get("phone").isEmpty()) u.put("phoneNumber", p.get("phone"));
                return ok();
            }
            case "/userImage/oneFilesUpload.do": {
                // the part "user_id" holds the form "user=<id>"
                JSONObject u = needUser(p.containsKey("user") ? p.get("user") : need(p, "user_id"));
                if (files.isEmpty()) throw new Fail(400, "missing file");
                String name = "user" + id(u) + "_" + (++avatars) + ".jpg";
                store.images.put(name, files.get(0).data);
                u.put("avatar", name);
                return new JSONObject().put("success", true).put("imageAddress", avatarUrl(u, host));
            }
            case "/userImage/selecUserImage.do":
                return avatarUrl(needUser(need(p, "user_id")), host);
            case "/user/getUserImage.do": {
                String url = avatarUrl(store.user(need(p, "user_id")), host);
                return url.isEmpty() ? new JSONArray() : new JSONObject().put("imageAddress", url);
            }
            case "/userImage/case.jpg":
                return caseImage;
            case "/city/getShenCity.do": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < store.provinces.length(); i++) {
                    JSONObject pr = store.provinces.getJSONObject(i);
                    list.put(new JSONArray().put(pr.getInt("id")).put(pr.getString("name")));
                }
                return new JSONObject().put("list", list);
            }
            case "/city/getShiCity.do": {
                String pid = need(p, "city_id");
                for (int i = 0; i < store.provinces.length(); i++) {
                    JSONObject pr = store.provinces.getJSONObject(i);
                    if (pr.getString("id").equals(pid)) return pr.getJSONArray("cities");
                }
                return new JSONArray();
            }
            case "/user/suggest.do":
                store.feedback.add(new JSONObject().put("user_id", need(p, "user_id")).put("content", need(p, "content")));
                return ok();

            // ------------------------------------------------ drugs
            case "/drugLevel/getFirstLevel.do":
                return store.firstLevels;
            case "/drugLevel/getAllLevel.do":
                return store.allLevels;
            case "/drugLevel/getLevelDrug.do": {
                String level = need(p, "levlname");
                JSONArray a = new JSONArray();
                for (JSONObject d : store.drugs)
                    if (store.drugcase.get(d.getInt("id")).getString("three_level_name").equals(level)) a.put(d);
                return a;
            }
            case "/drugDetails/function.do": {
                String text = need(p, "drug_name");
                JSONArray a = new JSONArray();
                for (JSONObject d : store.drugs) if (d.getString("drugName").contains(text)) a.put(d);
                return a;
            }
            case "/drugDetails/accuracy.do": {
                String name = need(p, "drugname");
                for (JSONObject d : store.drugs) {
                    if (d.getString("drugName").equals(name) && matches(d, "enterprise", p.get("enterprise"))
                            && matches(d, "components", p.get("components"))) return d;
                }
                throw new Fail(404, "no such drug");
            }
            case "/userDrugDetails/addUserDrugDetails.do": {
                JSONObject u = store.user(String.valueOf(p.get("user_id")));
                int drug = toInt(p.get("drugDetails_id"));
                if (u == null || store.drug(drug) == null) return new JSONObject().put("success", false);
                if (!inBox(id(u), drug)) store.box.add(new int[]{id(u), drug});
                return ok();
            }
            case "/drugLevel/getAllDetailsByUser.do":
                return boxOf(withFriends(need(p, "user_id")), null);
            case "/drugLevel/getDetailsByUser.do": {
                List<Integer> ids = new ArrayList<>();
                for (String s : need(p, "user_id").split(",")) if (!s.trim().isEmpty()) ids.add(toInt(s));
                return boxOf(ids, null);
            }
            case "/drugLevel/getDrugsByFirst.do":
                return boxOf(withFriends(need(p, "user_id")), need(p, "first_name"));
            case "/userDrugDetails/getUserDrugDetails.do":
                return boxOf(Collections.singletonList(toInt(need(p, "user_id"))), null);
            case "/friends/getFriendsAll.do": {
                JSONArray a = new JSONArray();
                for (int f : store.friendsOf(toInt(need(p, "user_id")))) {
                    JSONObject u = store.user(String.valueOf(f));
                    a.put(new JSONObject().put("friends", new JSONObject().put("id", f).put("username", u.getString("username"))));
                }
                return a;
            }
            case "/userDrugDetails/saveUserEatDrugTime.do": {
                JSONObject dose = new JSONObject();
                for (String k : new String[]{"user_id", "eat_drug_time", "drug_num", "meal_around", "drug_name", "eat_way"})
                    dose.put(k, need(p, k));
                store.doses.add(dose);
                return ok();
            }
            case "/userDrugDetails/selectUserEatDrugTime.do": {
                String user = need(p, "user_id");
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject d : store.doses) if (d.getString("user_id").equals(user)) mine.add(d);
                Collections.sort(mine, new Comparator<JSONObject>() {          // earliest dose first
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(a.optLong("eat_drug_time"), b.optLong("eat_drug_time"));
                    }
                });
                return new JSONArray(mine);
            }
            case "/drugDelivery/saveDelivery.do":
                store.deliveries.add(new JSONObject().put("drugName", need(p, "drugName")).put("enterprise", need(p, "enterprise"))
                        .put("validDate", need(p, "validDate")).put("drugForm", need(p, "drugForm")).put("photos", files.size()));
                return ok();

            // ------------------------------------------------ cases and family
            case "/UserFamily/getByIdFindName.do": {
                JSONArray a = new JSONArray();
                List<String> names = store.family.get(need(p, "userId"));
                if (names != null) for (String n : names) a.put(new JSONObject().put("familyUser", n));
                return a;
            }
            case "/UserFamily/saveUserFamily.do": {
                String user = need(p, "userId"), name = need(p, "familyUser");
                List<String> names = store.family.get(user);
                if (names == null) store.family.put(user, names = new ArrayList<>());
                if (!names.contains(name)) names.add(name);
                return ok();
            }
            case "/userCaseHistory/saveUserCaseHistory.do":
                store.cases.add(new JSONObject().put("id", store.cases.size() + 1).put("userId", need(p, "userId"))
                        .put("time", System.currentTimeMillis()).put("becareful", p.containsKey("becareful") ? p.get("becareful") : "")
                        .put("photos", files.size()).put("disease", need(p, "disease")).put("symptom", need(p, "symptom")));
                return ok();
            case "/userCaseHistory/getListUserCaseHistory.do": {
                String user = need(p, "user_id");
                JSONArray a = new JSONArray();
                for (JSONObject c : store.cases) {
                    if (!c.getString("userId").equals(user)) continue;
                    a.put(new JSONArray().put(c.get("id")).put(c.get("userId")).put(c.get("time")).put(c.get("becareful"))
                            .put(c.get("photos")).put(c.get("disease")).put(c.get("symptom")));
                }
                return a;
            }
            case "/disease/getDiseaseAll.do":
                return store.diseases;
            case "/symptom/getSymptomAll.do":
                return store.symptoms;

            // ------------------------------------------------ friends and chat
            case "/friends/selectFriend.do": {
                JSONObject u = store.userByPhone(need(p, "phoneNumber"));
                if (u == null) throw new Fail(404, "no user with that phone");
                return new JSONObject().put("city", new JSONObject().put("cityName", u.getString("address")).put("fullName", ""))
                        .put("user", new JSONObject().put("username", u.getString("username")).put("id", id(u)));
            }
            case "/friends/isFriend.do":
                return String.valueOf(store.isFriend(toInt(need(p, "userId")), toInt(need(p, "friendId"))));
            case "/friends/addFriends.do": {
                int a = id(needUser(need(p, "userId"))), b = id(needUser(need(p, "friendId")));
                if (a == b) throw new Fail(400, "cannot befriend oneself");
                store.friendsOf(a).add(b);
                store.friendsOf(b).add(a);
                return ok();
            }
            case "/friends/deleteFriend.do": {
                int a = toInt(need(p, "user_id")), b = toInt(need(p, "friend_id"));
                store.friendsOf(a).remove(b);
                store.friendsOf(b).remove(a);
                return ok();
            }
            case "/user/userImg.do": {
                JSONArray a = new JSONArray();
                for (int f : store.friendsOf(toInt(need(p, "userId")))) {
                    JSONObject u = store.user(String.valueOf(f));
                    a.put(new JSONArray().put(u.getString("username")).put(avatarUrl(u, host)).put(f));
                }
                return a;
            }
            case "/user/userInfo.do": {
                JSONObject u = needUser(need(p, "friendId"));
                return new JSONArray().put(new JSONArray().put(u.getString("username")).put(avatarUrl(u, host)).put(u.getString("address")));
            }
            case "/messageList/getByMassage.do": {
                int me = toInt(need(p, "userId")), friend = toInt(need(p, "friend_id"));
                JSONArray a = new JSONArray();
                for (int i = store.messages.size() - 1; i >= 0; i--) {        // newest first
                    JSONObject m = store.messages.get(i);
                    int from = m.getInt("clientId"), to = m.getInt("receiveId");
                    if (from == me && to == friend || from == friend && to == me)
                        a.put(new JSONObject().put("user", new JSONObject().put("id", to)).put("messageContent", m.getString("content")));
                }
                return a;
            }
            case "/user/userInformation.do": {
                int me = toInt(need(p, "userId"));
                JSONArray a = new JSONArray();
                for (int i = store.messages.size() - 1; i >= 0; i--) {        // newest first
                    JSONObject m = store.messages.get(i);
                    if (m.getInt("receiveId") != me) continue;
                    JSONObject from = store.user(m.getString("clientId"));
                    a.put(new JSONObject().put("messageContent", m.getString("content"))
                            .put("sendPeople", new JSONObject().put("username", from == null ? "" : from.getString("username"))
                                    .put("id", m.getInt("clientId")))
                            .put("imgId", new JSONObject().put("imageAddress", avatarUrl(from, host))));
                }
                return a;
            }
            default:
                if (path.startsWith("/userImage/") && store.images.containsKey(path.substring(11)))
                    return store.images.get(path.substring(11));
                throw new Fail(404, "no such call: " + path);
        }
    }

    private static boolean matches(JSONObject d, String key, String wanted) throws JSONException {
        return wanted == null || wanted.isEmpty() || d.getString(key).equals(wanted);
    }

    /** An id, or -1 when it is none (a guest's "null"), which matches nothing. */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private boolean inBox(int user, int drug) {
        for (int[] pair : store.box) if (pair[0] == user && pair[1] == drug) return true;
        return false;
    }

    /** The user and the user's friends. */
    private List<Integer> withFriends(String user) {
        List<Integer> ids = new ArrayList<>(Arrays.asList(toInt(user)));
        ids.addAll(store.friendsOf(toInt(user)));
        return ids;
    }

    /** BOX records of these owners, in the order the drugs were added; firstLevel limits the class. */
    private JSONArray boxOf(List<Integer> owners, String firstLevel) throws JSONException {
        JSONArray a = new JSONArray();
        for (int[] pair : store.box) {
            if (!owners.contains(pair[0])) continue;
            if (firstLevel != null && !store.drugcase.get(pair[1]).getJSONObject("two_level")
                    .getJSONObject("first_level").getString("first_level_name").equals(firstLevel)) continue;
            a.put(store.boxRecord(pair));
        }
        return a;
    }
}
