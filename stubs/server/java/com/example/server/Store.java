// Stand-in for the app's server (the real one can't be had), and for its SMS gateway: the data the
// server holds, in memory, seeded from the class-path resource /seed.json.
package com.example.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {
    // Records tests may read: each is a JSONObject holding what the app sent.
    /** {"id","username","phoneNumber","password","invite","status","name","sex","address","birthday","avatar"} */
    public final List<JSONObject> users = new CopyOnWriteArrayList<>();
    /** {"user_id","content"} */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** {"drugName","enterprise","validDate","drugForm","photos"} */
    public final List<JSONObject> deliveries = new CopyOnWriteArrayList<>();
    /** {"user_id","eat_drug_time","drug_num","meal_around","drug_name","eat_way"} */
    public final List<JSONObject> doses = new CopyOnWriteArrayList<>();
    /** {"id","userId","time","becareful","photos","disease","symptom"} */
    public final List<JSONObject> cases = new CopyOnWriteArrayList<>();
    /** {"clientId","receiveId","content"}, oldest first */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<>();

    final Map<String, String> codes = new HashMap<>();            // phone -> last SMS code
    final Map<Integer, Set<Integer>> friends = new HashMap<>();
    final List<int[]> box = new ArrayList<>();                      // (user id, drug id)
    final Map<String, List<String>> family = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();             // avatar file name -> bytes
    private final Random random = new Random();

    // Seed data
    final JSONArray firstLevels = new JSONArray();
    final JSONArray allLevels = new JSONArray();                    // one row per third-level class
    final List<JSONObject> drugs = new ArrayList<>();
    final Map<Integer, JSONObject> drugcase = new HashMap<>();     // drug id -> its third-level row
    final JSONArray diseases, symptoms, provinces;

    Store() throws IOException, JSONException {
        JSONObject seed = new JSONObject(readSeed());
        JSONArray levels = seed.getJSONArray("drugLevels");
        for (int i = 0; i < levels.length(); i++) {
            JSONObject one = levels.getJSONObject(i);
            JSONObject first = new JSONObject().put("id", one.getInt("id"))
                    .put("first_level_name", one.getString("first_level_name"));
            firstLevels.put(first);
            JSONArray twos = one.getJSONArray("two_levels");
            for (int j = 0; j < twos.length(); j++) {
                JSONObject two = new JSONObject().put("two_level_name", twos.getJSONObject(j).getString("two_level_name"))
                        .put("first_level", first);
                JSONArray threes = twos.getJSONObject(j).getJSONArray("three_levels");
                for (int k = 0; k < threes.length(); k++) {
                    JSONObject three = new JSONObject().put("three_level_name", threes.getJSONObject(k).getString("three_level_name"))
                            .put("two_level", two);
                    allLevels.put(three);
                    JSONArray list = threes.getJSONObject(k).getJSONArray("drugs");
                    for (int m = 0; m < list.length(); m++) {
                        drugs.add(list.getJSONObject(m));
                        drugcase.put(list.getJSONObject(m).getInt("id"), three);
                    }
                }
            }
        }
        diseases = seed.getJSONArray("diseases");
        symptoms = seed.getJSONArray("symptoms");
        provinces = seed.getJSONArray("provinces");
    }

    private static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Stand-in for the SMS gateway: makes a 4-digit code, prints it and keeps it as the phone's last code. */
    synchronized String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to this phone (sign-up, login or reset), or null. */
    synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public JSONObject user(String id) {
        for (JSONObject u : users) if (u.optString("id").equals(id)) return u;
        return null;
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : users) if (u.optString("phoneNumber").equals(phone)) return u;
        return null;
    }

    synchronized JSONObject addUser(String phone) throws JSONException {
        JSONObject u = new JSONObject().put("id", users.size() + 1).put("username", phone).put("phoneNumber", phone)
                .put("password", "").put("invite", "").put("status", 1).put("name", "").put("sex", "")
                .put("address", "").put("birthday", "").put("avatar", "");
        users.add(u);
        return u;
    }

    /** Epoch ms of 1 January of the given year, or "" when it is no year. */
    static Object birthday(String year) {
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(year.trim()), Calendar.JANUARY, 1);
            return c.getTimeInMillis();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    Set<Integer> friendsOf(int id) {
        Set<Integer> s = friends.get(id);
        if (s == null) friends.put(id, s = new LinkedHashSet<>());
        return s;
    }

    public synchronized boolean isFriend(int a, int b) {
        return friendsOf(a).contains(b);
    }

    JSONObject drug(int id) {
        for (JSONObject d : drugs) if (d.optInt("id") == id) return d;
        return null;
    }

    /** One BOX record: the owner and the drug with its class chain under "drug". */
    JSONObject boxRecord(int[] pair) throws JSONException {
        JSONObject owner = user(String.valueOf(pair[0]));
        JSONObject d = new JSONObject(drug(pair[1]).toString())
                .put("drug", new JSONObject().put("drugcase", drugcase.get(pair[1])));
        return new JSONObject()
                .put("user", new JSONObject().put("id", pair[0]).put("username", owner == null ? "" : owner.optString("username")))
                .put("drugDetails", new JSONArray().put(d));
    }
}
