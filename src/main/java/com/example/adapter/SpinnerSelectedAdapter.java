/*
 * Backs a dropdown list of filter labels for a drug list. Clicking a row marks it as selected,
 * copies its text into the spinner TextView and, depending on that TextView's id, starts a server
 * query filtered by first-level class or by whose drugs to show. Each query runs OkHttp
 * synchronously on its own thread and parses the JSON array into parallel per-entry arrays held in
 * fields. It then posts back to relist, where removal groups those arrays by first-level class
 * name before a new DrugBoxAdapter is set. The fields are therefore shared between worker threads
 * and the UI thread, and removal must run before the adapter is built because it produces classify
 * and classifys.
 */
package com.example.adapter;

import com.example.util.UrlActivity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.zhyx.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BaseAdapter, getCount, getItem, getItemId and getView drive the list; data holds the labels
 * and is holds one selection flag per label.
 */
public class SpinnerSelectedAdapter extends BaseAdapter{
    /**
     * Set to UserHead.userId at the start of findAllByUser and read by its worker threads when
     * they build request URLs; stays empty until the first such call.
     */
    private String userId;
    private Context context;
    /**
     * Labels shown one per row; getItem and getView index it directly, so positions must stay
     * below data.length.
     */
    private String[] data;
    /**
     * Selection flags parallel to data: 0 means unselected and 1 means selected. getView reads
     * them to style each row, and the click handler clears earlier selections before setting the
     * clicked one.
     */
    private int[] is;
    /**
     * Not used here except to pass on to each new DrugBoxAdapter.
     */
    private TextView bubble;
    /**
     * First-level class name per response entry. It stays null for entries whose nested class
     * chain is incomplete, and removal uses it as the grouping key.
     */
    private String[] firstName;
    private TextView spinner;
    /**
     * Receives a new DrugBoxAdapter after each query; its post method is also how the worker
     * threads hand work back to the UI thread.
     */
    private ListView relist;
    /**
     * Friend ids written by the first friends thread and read by the second.
     */
    private String[] findId;
    /**
     * Created once in the constructor and only appended to, so detail objects added by one query
     * remain alongside those of later queries.
     */
    private List<Object> obj;
    private List<String> datas, pls, dls;//药品名，成分，药企
    private String[] drugName;//药品名
    private String[] drugComponents;//药品成份
    private String[] enterprise;//药企
    /**
     * userNames, userIds, threeName and twoName, like the three drug arrays above, are replaced
     * with arrays of the response length on each parse. They are indexed by response entry
     * position, so index i in all of them refers to the same entry.
     */
    private String[] userNames;
    private String[] userIds;
    /**
     * First-level names in the order they first appear, built by removal.
     */
    private String[] classify;
    private String[] threeName;
    private String[] twoName;
    /**
     * Maps a first-level name to its rows, each being [user name, drug name, components,
     * enterprise, user id]; as a TreeMap its keys iterate in sorted order.
     */
    private Map<String,List<List<String>>> classifys;
    /**
     * Assigned lazily in getView when a row has to be inflated.
     */
    private LayoutInflater inflater;

    /**
     * Only stores the views it will update later; nothing is inflated here. With null data, is
     * gets a single slot so it is never null, while getCount reports 0 so getView is not asked for
     * any row.
     */
    public SpinnerSelectedAdapter(Context context, String[] data, TextView spinner, ListView relist, TextView bubble) {
        userId = "";
        obj = new ArrayList<>();
        this.context = context;
        this.data = data;
        this.bubble = bubble;
        this.spinner = spinner;
        this.relist = relist;
        if (data != null) {
            is = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                is[i] = 0;
            }
        } else {
            is = new int[1];
            is[0] = 0;
        }
    }

    @Override
    public int getCount() {
        // Null data shows an empty list instead of failing.
        return data != null ? data.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int i) {
        // Returns the label string itself; callers must pass a position below getCount().
        return data[i];
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // Inflates only when there is no recycled row to reuse. A recycled row keeps its old text
        // and style until the lines below overwrite them, which is why colour and check image are
        // both set on every call.
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_drugbox_spinner, null);
        }
        TextView name = (TextView) view.findViewById(R.id.item_name_spinner);
        final ImageView view1 = (ImageView) view.findViewById(R.id.item_selected_spinner);

        name.setText(data[i]);
        // A nonzero flag draws the row in the highlight colour with its check image shown; zero
        // restores the default colour and hides the image.
        name.setTextColor(Color.parseColor(is[i] != 0 ? "#01DBCB" : "#333333"));
        view1.setVisibility(is[i] != 0 ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, replacing the one a recycled row carried, so
        // the captured i matches the row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows currently on screen have child views that can be restyled; the others
                // just get their flag reset.
                for (int j = 0; j < data.length; j++) {
                    /**
                     * 判断集合里面是不是0，不等于0则复原，等于0则跳过
                     */
                    if (is[j] != 0) {
                        // Converts the adapter position to a child index. For example, position 2
                        // with first visible position 5 gives -3, for which getChildAt returns
                        // null. The cast requires the parent to be a ListView.
                        View view = viewGroup.getChildAt(j - ((ListView) viewGroup).getFirstVisiblePosition());
                        // An off-screen row has no view to restyle; clearing its flag is enough
                        // because getView will draw it unselected when it scrolls back.
                        if (view == null) {
                            is[j] = 0;
                            continue;
                        }
                        TextView name = (TextView) view.findViewById(R.id.item_name_spinner);
                        ImageView selected = (ImageView) view.findViewById(R.id.item_selected_spinner);
                        // A flag whose on-screen row already has its check image hidden is left
                        // unchanged.
                        if (selected.getVisibility() == View.VISIBLE) {
                            name.setTextColor(Color.parseColor("#333333"));
                            selected.setVisibility(View.GONE);
                            is[j] = 0;
                        }
                    }
                }
                //1是选中状态
                is[i] = 1;

                // Reads from v, the clicked row, which is the view this getView call returned.
                TextView name = (TextView) v.findViewById(R.id.item_name_spinner);
                ImageView selected = (ImageView) v.findViewById(R.id.item_selected_spinner);
                // The chosen label becomes the spinner's text before any query starts.
                spinner.setText(name.getText());

                // Re-clicking the current selection keeps it selected. With is[3]=1 and its image
                // shown, a click on row 3 makes the loop hide the image and clear is[3]; is[3] is
                // then set to 1, and because the image is now GONE this branch shows it again. The
                // VISIBLE branch is reached only when the clicked row's image is shown while its
                // flag is 0.
                if (selected.getVisibility() == View.GONE) {
                    name.setTextColor(Color.parseColor("#01DBCB"));
                    selected.setVisibility(View.VISIBLE);
                } else if (selected.getVisibility() == View.VISIBLE) {
                    name.setTextColor(Color.parseColor("#333333"));
                    selected.setVisibility(View.GONE);
                }
                // The spinner's view id picks the query; for any other id the click only updates
                // the spinner text and the selection.
                switch (spinner.getId()) {
                    case R.id.all_class_spinner:
                        // Fires the spinner TextView's own click handling first; the label text is
                        // then passed on as the filter value.
                        spinner.performClick();//模拟点击
                        findByFirstClass(name.getText().toString());
                        break;
                    case R.id.all_people_spinner:
                        spinner.performClick();//模拟点击
                        findAllByUser(name.getText().toString());
                        break;
                    case R.id.orderby_spinner:
                        spinner.performClick();//模拟点击
                        orderBy(name.getText().toString());
                        break;
                }
            }
        });

        return view;
    }

    private void orderBy(String s) {

    }

    /**
     * Queries drugs whose first-level class matches s for the current user on a new thread, then
     * rebuilds relist on the UI thread. s is URL-encoded as UTF-8 because it goes into the query
     * string, while UserHead.userId is appended as is.
     */
    private void findByFirstClass(final String s) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The three lists are replaced before the request, so they start empty again
                    // even if the request fails.
                    datas = new ArrayList<>();
                    pls = new ArrayList<>();
                    dls = new ArrayList<>();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/drugLevel/getDrugsByFirst.do?user_id=" + UserHead.userId + "&first_name=" + URLEncoder.encode(s, "UTF-8"))
                            .build();
                    android.util.Log.e("ERROR", "request url ...");
                    // execute blocks this worker thread until the response arrives or an
                    // IOException is thrown, which is why the request runs off the UI thread.
                    Response response = client.newCall(request).execute();
                    android.util.Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {

                        // body().string() reads the whole body into memory and can be called only
                        // once per response.
                        String jsonData = response.body().string();
                        android.util.Log.e("ERROR", "get jsonData..." + jsonData);
                        // The body must be a JSON array; anything else throws JSONException and
                        // skips straight to the post below, with the fields still holding the
                        // previous query's arrays.
                        JSONArray jsonArray = new JSONArray(jsonData);
                        if (jsonArray != null) {

                            android.util.Log.e("ERROR", "get jsonData size..." + jsonArray.length());
                            // All eight arrays are replaced at the response length before filling,
                            // so the slots of entries skipped below stay null.
                            drugName = new String[jsonArray.length()];
                            drugComponents = new String[jsonArray.length()];
                            enterprise = new String[jsonArray.length()];
                            threeName = new String[jsonArray.length()];
                            twoName = new String[jsonArray.length()];
                            firstName = new String[jsonArray.length()];
                            userNames = new String[jsonArray.length()];
                            userIds = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // getJSONArray and getJSONObject throw when the key is missing,
                                // which abandons the remaining entries; the opt calls below return
                                // null or an empty string instead.
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
                                userNames[i] = jsonObject2.optString("username");
                                userIds[i] = jsonObject2.optString("id");

                                // Only the first drugDetails element of each entry feeds the
                                // arrays. An entry with no details keeps its user but has null
                                // drug and class fields, and removal then leaves it out because
                                // its firstName is null.
                                if (jsonArray1.length() == 0) continue;
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(0);
                                drugName[i] = jsonObject3.optString("drugName");
                                drugComponents[i] = jsonObject3.optString("components");
                                enterprise[i] = jsonObject3.optString("enterprise");

                                // Each missing link in the drug, drugcase, two_level, first_level
                                // chain ends the entry early. For example, with drugcase present
                                // but no two_level, threeName is set while twoName and firstName
                                // stay null.
                                JSONObject jsonObject4 = jsonObject3.optJSONObject("drug");
                                if (jsonObject4 == null) continue;
                                JSONObject jsonObject5 = jsonObject4.optJSONObject("drugcase");
                                if (jsonObject5 == null) continue;
                                threeName[i] = jsonObject5.optString("three_level_name");

                                JSONObject jsonObject6 = jsonObject5.optJSONObject("two_level");
                                if (jsonObject6 == null) continue;
                                twoName[i] = jsonObject6.optString("two_level_name");

                                JSONObject jsonObject7 = jsonObject6.optJSONObject("first_level");
                                if (jsonObject7 == null) continue;
                                firstName[i] = jsonObject7.optString("first_level_name");

                                Log.e(this.getClass().getSimpleName(), userNames[i] + "," + drugName[i] + "," + drugComponents[i] + "," + enterprise[i] + ","
                                        + threeName[i] + "," + twoName[i] + "," + firstName[i]);
                            }

                            // In this second pass only the entry at index 2 contributes, adding
                            // all of its drugDetails objects to obj and their name, components and
                            // enterprise to the three lists; a response with fewer than three
                            // entries adds nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (i == 2) {

                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                        obj.add(jsonObject3);
                                        datas.add(jsonObject3.optString("drugName"));
                                        pls.add(jsonObject3.optString("components"));
                                        dls.add(jsonObject3.optString("enterprise"));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted after the try/catch, so it runs even when the request or parsing failed,
                // using whatever the fields hold at that moment. removal runs first because the
                // adapter takes the classify and classifys it builds.
                relist.post(new Runnable() {
                    @Override
                    public void run() {
                        removal();
                        // The adapter receives the current array objects; a later query fills
                        // newly allocated arrays and reassigns the fields rather than writing into
                        // these.
                        relist.setAdapter(new DrugBoxAdapter(context, classify, userNames, drugName, drugComponents, enterprise, bubble, classifys));
                    }
                });
            }
        };
        thread.start();

    }

    /**
     * 根据人来展示药品
     */
    private void findAllByUser(String s) {
        Log.e("findAllByUser", "findAllByUser: " + s);
        // Copies the current user id into the field read by the worker threads below. The label s
        // chooses one of three request paths; any other label sends no request and leaves relist
        // unchanged.
        userId = UserHead.userId;
        if ("全部人".equals(s)) {
            // All-people path: one request to getAllDetailsByUser with the current user id,
            // followed by the same parsing and rebuild as findByFirstClass.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        datas = new ArrayList<>();
                        pls = new ArrayList<>();
                        dls = new ArrayList<>();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(UrlActivity.SERVER + "/drugLevel/getAllDetailsByUser.do?user_id=" + userId)
                                .build();
                        android.util.Log.e("ERROR", "request url ...");
                        Response response = client.newCall(request).execute();
                        android.util.Log.e("ERROR", "get resonse...");
                        if (response.isSuccessful()) {

                            String jsonData = response.body().string();
                            android.util.Log.e("ERROR", "get jsonData..." + jsonData);
                            // A non-array body throws here, leaving every array from the previous
                            // query in place for the rebuild.
                            JSONArray jsonArray = new JSONArray(jsonData);

                            android.util.Log.e("ERROR", "get jsonData size..." + jsonArray.length());
                            drugName = new String[jsonArray.length()];
                            drugComponents = new String[jsonArray.length()];
                            enterprise = new String[jsonArray.length()];
                            threeName = new String[jsonArray.length()];
                            twoName = new String[jsonArray.length()];
                            firstName = new String[jsonArray.length()];
                            userNames = new String[jsonArray.length()];
                            userIds = new String[jsonArray.length()];
                            // Same per-entry parsing as findByFirstClass: only the first
                            // drugDetails item is used, and the class chain stops at its first
                            // missing link.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
                                userNames[i] = jsonObject2.optString("username");
                                userIds[i] = jsonObject2.optString("id");

                                if (jsonArray1.length() == 0) continue;
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(0);
                                drugName[i] = jsonObject3.optString("drugName");
                                drugComponents[i] = jsonObject3.optString("components");
                                enterprise[i] = jsonObject3.optString("enterprise");

                                JSONObject jsonObject4 = jsonObject3.optJSONObject("drug");
                                if (jsonObject4 == null) continue;
                                JSONObject jsonObject5 = jsonObject4.optJSONObject("drugcase");
                                if (jsonObject5 == null) continue;
                                threeName[i] = jsonObject5.optString("three_level_name");

                                JSONObject jsonObject6 = jsonObject5.optJSONObject("two_level");
                                if (jsonObject6 == null) continue;
                                twoName[i] = jsonObject6.optString("two_level_name");

                                JSONObject jsonObject7 = jsonObject6.optJSONObject("first_level");
                                if (jsonObject7 == null) continue;
                                firstName[i] = jsonObject7.optString("first_level_name");

                                Log.e(this.getClass().getSimpleName(), userNames[i] + "," + drugName[i] + "," + drugComponents[i] + "," + enterprise[i] + ","
                                        + threeName[i] + "," + twoName[i] + "," + firstName[i]);
                            }
                            // As before, only the entry at index 2 adds to obj and the three
                            // lists.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (i == 2) {

                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                        obj.add(jsonObject3);
                                        datas.add(jsonObject3.optString("drugName"));
                                        pls.add(jsonObject3.optString("components"));
                                        dls.add(jsonObject3.optString("enterprise"));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the request succeeded, so relist is always given a new
                    // adapter after this path.
                    relist.post(new Runnable() {
                        @Override
                        public void run() {
                            removal();
                            relist.setAdapter(new DrugBoxAdapter(context, classify, userNames, drugName, drugComponents, enterprise, bubble, classifys));
                        }
                    });
                }
            };
            thread.start();


        } else if ("好友".equals(s)) {

            // Friends path, split across two threads: this one fetches the friend list and stores
            // each friend's id in findId, and the next waits for it and then requests drug details
            // for those ids.
            Thread thread1 = new Thread() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(UrlActivity.SERVER + "/friends/getFriendsAll.do?user_id=" + userId)
                                .build();
                        android.util.Log.e("ERROR", "request url ...");
                        Response response = client.newCall(request).execute();
                        android.util.Log.e("ERROR", "get resonse...");
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            android.util.Log.e("ERROR", "get jsonData..." + jsonData);
                            JSONArray jsonArray = new JSONArray(jsonData);
                            // findId is replaced only after a successful response; if this request
                            // fails, findId keeps the ids from an earlier call or stays null.
                            findId = new String[jsonArray.length()];
                            android.util.Log.e("ERROR", "get jsonData size..." + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each entry's id comes from its nested friends object rather than
                                // from the entry itself.
                                JSONObject jsonObject2 = jsonObject1.optJSONObject("friends");
                                findId[i] = jsonObject2.optString("id");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread1.start();

            // Second thread of the friends path; it depends on thread1 having filled findId.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits at most 10000 ms, that is 10 seconds, for the friend list; after a
                        // timeout it continues with whatever findId holds at that point.
                        thread1.join(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {

                        String ff = "";
                        // Joins the ids with commas: {"7","9"} gives "7,9". With findId null or
                        // empty, ff stays empty and the request goes out with an empty user_id.
                        for (int i = 0; findId != null && i < findId.length; i++) {
                            if (ff.length() == 0) {
                                ff = findId[i];
                            } else ff = ff + "," + findId[i];
                        }
                        datas = new ArrayList<>();
                        pls = new ArrayList<>();
                        dls = new ArrayList<>();
                        OkHttpClient client = new OkHttpClient();
                        // The comma-separated ids go into user_id without URL encoding.
                        Request request = new Request.Builder()
                                .url(UrlActivity.SERVER + "/drugLevel/getDetailsByUser.do?user_id=" + ff)
                                .build();
                        android.util.Log.e("ERROR", "request url ...");
                        Response response = client.newCall(request).execute();
                        android.util.Log.e("ERROR", "get resonse...");
                        if (response.isSuccessful()) {

                            String jsonData = response.body().string();
                            android.util.Log.e("ERROR", "get jsonData..." + jsonData);

                            JSONArray jsonArray = new JSONArray(jsonData);

                            android.util.Log.e("ERROR", "get jsonData size..." + jsonArray.length());
                            // Fresh arrays sized to this response, filled by the same parsing as
                            // the other paths.
                            drugName = new String[jsonArray.length()];
                            drugComponents = new String[jsonArray.length()];
                            enterprise = new String[jsonArray.length()];
                            threeName = new String[jsonArray.length()];
                            twoName = new String[jsonArray.length()];
                            firstName = new String[jsonArray.length()];
                            userNames = new String[jsonArray.length()];
                            userIds = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
                                userNames[i] = jsonObject2.optString("username");
                                userIds[i] = jsonObject2.optString("id");

                                if (jsonArray1.length() == 0) continue;
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(0);
                                drugName[i] = jsonObject3.optString("drugName");
                                drugComponents[i] = jsonObject3.optString("components");
                                enterprise[i] = jsonObject3.optString("enterprise");

                                JSONObject jsonObject4 = jsonObject3.optJSONObject("drug");
                                if (jsonObject4 == null) continue;
                                JSONObject jsonObject5 = jsonObject4.optJSONObject("drugcase");
                                if (jsonObject5 == null) continue;
                                threeName[i] = jsonObject5.optString("three_level_name");

                                JSONObject jsonObject6 = jsonObject5.optJSONObject("two_level");
                                if (jsonObject6 == null) continue;
                                twoName[i] = jsonObject6.optString("two_level_name");

                                JSONObject jsonObject7 = jsonObject6.optJSONObject("first_level");
                                if (jsonObject7 == null) continue;
                                firstName[i] = jsonObject7.optString("first_level_name");

                                Log.e(this.getClass().getSimpleName(), userNames[i] + "," + drugName[i] + "," + drugComponents[i] + "," + enterprise[i] + ","
                                        + threeName[i] + "," + twoName[i] + "," + firstName[i]);
                            }
                            // Only the entry at index 2 adds to obj and the three lists here as
                            // well.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (i == 2) {

                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                        obj.add(jsonObject3);
                                        datas.add(jsonObject3.optString("drugName"));
                                        pls.add(jsonObject3.optString("components"));
                                        dls.add(jsonObject3.optString("enterprise"));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Posted even if the friend lookup or this request failed, so the rebuild may
                    // use arrays from an earlier query.
                    relist.post(new Runnable() {
                        @Override
                        public void run() {
                            removal();
                            relist.setAdapter(new DrugBoxAdapter(context, classify, userNames, drugName, drugComponents, enterprise, bubble, classifys));
                        }
                    });
                }
            };
            thread.start();

        } else if ("我的".equals(s)) {
            Log.e(".....", "findAllByUser: wode ");
            // Own-drugs path: getDetailsByUser with only the current user's id, the same endpoint
            // the friends path calls with a list of ids.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        datas = new ArrayList<>();
                        pls = new ArrayList<>();
                        dls = new ArrayList<>();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(UrlActivity.SERVER + "/drugLevel/getDetailsByUser.do?user_id=" + UserHead.userId)
                                .build();
                        android.util.Log.e("ERROR", "request url ...");
                        Response response = client.newCall(request).execute();
                        android.util.Log.e("ERROR", "get resonse...");
                        if (response.isSuccessful()) {

                            String jsonData = response.body().string();
                            android.util.Log.e("ERROR", "get jsonData..." + jsonData);
                            JSONArray jsonArray = new JSONArray(jsonData);

                            android.util.Log.e("ERROR", "get jsonData size..." + jsonArray.length());
                            // The arrays are replaced before filling, as in the other paths.
                            drugName = new String[jsonArray.length()];
                            drugComponents = new String[jsonArray.length()];
                            enterprise = new String[jsonArray.length()];
                            threeName = new String[jsonArray.length()];
                            twoName = new String[jsonArray.length()];
                            firstName = new String[jsonArray.length()];
                            userNames = new String[jsonArray.length()];
                            userIds = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
                                userNames[i] = jsonObject2.optString("username");
                                userIds[i] = jsonObject2.optString("id");

                                if (jsonArray1.length() == 0) continue;
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(0);
                                drugName[i] = jsonObject3.optString("drugName");
                                drugComponents[i] = jsonObject3.optString("components");
                                enterprise[i] = jsonObject3.optString("enterprise");

                                JSONObject jsonObject4 = jsonObject3.optJSONObject("drug");
                                if (jsonObject4 == null) continue;
                                JSONObject jsonObject5 = jsonObject4.optJSONObject("drugcase");
                                if (jsonObject5 == null) continue;
                                threeName[i] = jsonObject5.optString("three_level_name");

                                JSONObject jsonObject6 = jsonObject5.optJSONObject("two_level");
                                if (jsonObject6 == null) continue;
                                twoName[i] = jsonObject6.optString("two_level_name");

                                JSONObject jsonObject7 = jsonObject6.optJSONObject("first_level");
                                if (jsonObject7 == null) continue;
                                firstName[i] = jsonObject7.optString("first_level_name");

                                Log.e(this.getClass().getSimpleName(), userNames[i] + "," + drugName[i] + "," + drugComponents[i] + "," + enterprise[i] + ","
                                        + threeName[i] + "," + twoName[i] + "," + firstName[i]);
                            }

                            // Only the entry at index 2 adds to obj and the three lists here as
                            // well.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (i == 2) {

                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("drugDetails");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                        obj.add(jsonObject3);
                                        datas.add(jsonObject3.optString("drugName"));
                                        pls.add(jsonObject3.optString("components"));
                                        dls.add(jsonObject3.optString("enterprise"));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    relist.post(new Runnable() {
                        @Override
                        public void run() {
                            removal();
                            // Logs how many entry slots the grouping had to work with, or 0 when
                            // no response has been parsed yet.
                            Log.e("&&&&&&&&&", "findAllByUser: " + (firstName != null ? firstName.length : 0));
                            relist.setAdapter(new DrugBoxAdapter(context, classify, userNames, drugName, drugComponents, enterprise, bubble, classifys));
                        }
                    });
                }
            };
            thread.start();

        }


    }

    /**
     * Groups the parallel arrays by first-level class name: each non-null firstName[i] adds the
     * row [userNames[i], drugName[i], drugComponents[i], enterprise[i], userIds[i]] under that
     * name. For example, firstName {A, null, B, A} gives classify {A, B}, with A holding rows 0
     * and 3 and B holding row 2, while entry 1 is dropped.
     */
    public void removal() {
        // Rebuilt from scratch on each call, so groups from an earlier query do not carry over.
        classifys = new TreeMap<String, List<List<String>>>();
        List<String> list = new ArrayList<>();
        // Reads userNames, drugName, drugComponents, enterprise and userIds at the same index, so
        // they must be at least as long as firstName, which holds when all of them come from one
        // parse.
        for (int i = 0; firstName != null && i < firstName.length; i++) {
            if (firstName[i] == null) continue;

            List<List<String>> strings = new ArrayList<>();
            // list records the names already grouped; the first occurrence of a name creates its
            // group with one row.
            if (!list.contains(firstName[i])) {

                List<String> str = new ArrayList<>();
                str.add(userNames[i]);
                str.add(drugName[i]);
                str.add(drugComponents[i]);
                str.add(enterprise[i]);
                str.add(userIds[i]);
                strings.add(str);
                classifys.put(firstName[i], strings);
                list.add(firstName[i]);
            } else {
                // Later occurrences append to the existing group, and the put stores that same
                // list again.
                List<List<String>> ss = classifys.get(firstName[i]);
                List<String> str2 = new ArrayList<>();
                str2.add(userNames[i]);
                str2.add(drugName[i]);
                str2.add(drugComponents[i]);
                str2.add(enterprise[i]);
                str2.add(userIds[i]);
                ss.add(str2);
                classifys.put(firstName[i], ss);
            }
            android.util.Log.e("===", "removal: " + classifys);
        }
        if (list != null) {
            // classify follows the first-appearance order in list, not the sorted key order of
            // classifys; it becomes an empty array when no entry had a first-level name.
            classify = list.toArray(new String[list.size()]);
        }
    }

}
