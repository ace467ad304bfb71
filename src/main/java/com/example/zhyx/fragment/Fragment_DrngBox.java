/*
 * Shows the user's drug box and the controls used to filter it and set reminders. When the view is
 * created, two background threads start: one fetches every drug record for userId, and one fetches
 * the first-level category names. Each thread posts its results back to the UI thread through
 * mRoot.post. The records thread fills a set of parallel arrays indexed by record. removal() then
 * groups those arrays by first-level name into classifys and classify, which are handed to
 * DrugBoxAdapter. Three text tabs open and close dropdown lists, and the drug_reminding button
 * passes the shared DrugBox2RemidingInfo selection on to DrugRemindingActivity.
 */
package com.example.zhyx.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DrugBoxAdapter;
import com.example.adapter.SpinnerSelectedAdapter;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.util.UrlActivity;
import com.example.zhyx.DrugRemindingActivity;
import com.example.zhyx.R;
import com.example.zhyx.SearchDrugActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_DrngBox extends Fragment implements View.OnClickListener{

    private View mRoot;//当前视图
    private String[] data2;//一级分类名称
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView resets it to false
     * each time a view is built.
     */
    private static boolean isFocus;
    private ImageView logo;
    private TextView spinner1;
    private TextView spinner2;
    private TextView spinner3;
    private ImageView img_sp1;
    private ImageView img_sp2;
    private ImageView img_sp3;
    private ListView list_sp1;
    private ListView list_sp2;
    private ListView list_sp3;
    private TextView drug_reminding;
    private TextView bubble;
    private TextView add_btn;
    private LinearLayout llsp1;
    private LinearLayout llsp2;
    private LinearLayout llsp3;
    private LinearLayout add_case;
    private LinearLayout back_guide;
    private FrameLayout framelayout;
    private LinearLayout click_layout;
    private LinearLayout dissmiss;
    private ListView recyclerView;
    private SharedPreferences sp;
    private Map<String,String> map = new HashMap<String, String>();
    private UrlActivity urlActivity = new UrlActivity();

    //获取登录数据填充界面

    private String[] classify; //一级标题
    /**
     * These arrays run parallel to the JSON array returned by getAllDetailsByUser: index i holds
     * values taken from record i. The drug and category slots stay null for a record whose
     * drugDetails is empty or whose category chain stops early.
     */
    private String[] userNames;//用户名称
    private String[] userIds;//用户id
    private String[] drugName;//药名
    private String[] drugComponents;//成分
    private String[] enterprise;//企业
    private String[] threeName;   //三级名称
    private String[] twoName;      //二级名称
    private String[] firstName;    //一级名称
    /**
     * Appended to both request URLs; it stays 0 when the no-argument constructor is used.
     */
    private int userId;
    /**
     * Null or empty is treated as logged out; the no-argument constructor leaves it null.
     */
    private String name;
    /**
     * These three lists are filled only from the drugDetails of the record at index 2 (see
     * initData).
     */
    private List<String>data;//药名list
    private List<String>pls;//成分list
    private List<String>dls;//企业list
    //定义一个Map结构，存储分级数据
    //一级名称对应该分类下的药物信息
    private Map<String,List<List<String>>>classifys = new TreeMap<String,List<List<String>>>();
    private int i = 0;
    private List<String>lists;
    private List<String>components;
    private List<String>drugenterprisename;
    private List<String>list = new ArrayList<>();
    /**
     * Holds the raw JSONObjects from record 2's drugDetails; initData appends to it without
     * clearing it.
     */
    private List<Object>obj = new ArrayList<>();
    private List<Object>listAll = new ArrayList<>();
    /**
     * Android recreates fragments through this public no-argument constructor; an instance made
     * this way has name null and behaves as logged out.
     */
    public Fragment_DrngBox() {

    }

    /**
     * Values passed here are plain fields, not fragment arguments, so they are lost if the system
     * recreates the fragment; lint flags this and the annotation suppresses the warning.
     */
    @SuppressLint("ValidFragment")
    public Fragment_DrngBox(int userid,String userName){
        this.userId = userid;
        this.name = userName;
    }
    @SuppressLint("WrongViewCast")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_drngbox, container,false);
        // Empties the shared selection list, so each new view starts with no drugs chosen for
        // reminders.
        DrugBox2RemidingInfo.getInstance().clear();//获取一次，清空一次
        // Both threads are started before the views below are looked up. Their posted runnables
        // run on the UI thread, which is busy in this method, so they cannot run until every field
        // here has been assigned.
        initData();
        classification();
        isFocus=false;//没有选择按钮
        recyclerView = (ListView) mRoot.findViewById(R.id.recycler);
        bubble = (TextView) mRoot.findViewById(R.id.bubble);
        dissmiss = (LinearLayout) mRoot.findViewById(R.id.dissmiss);
        logo = (ImageView) mRoot.findViewById(R.id.logo);
        spinner1 = (TextView) mRoot.findViewById(R.id.all_people_spinner);
        spinner2 = (TextView) mRoot.findViewById(R.id.all_class_spinner);
        spinner3 = (TextView) mRoot.findViewById(R.id.orderby_spinner);
        img_sp1 = (ImageView) mRoot.findViewById(R.id.all_people_img);
        img_sp2 = (ImageView) mRoot.findViewById(R.id.all_class_img);
        img_sp3 = (ImageView) mRoot.findViewById(R.id.orderby_img);
        list_sp1 = (ListView) mRoot.findViewById(R.id.all_people);
        list_sp2 = (ListView) mRoot.findViewById(R.id.all_class);
        list_sp3 = (ListView) mRoot.findViewById(R.id.orderby);
        llsp1 = (LinearLayout) mRoot.findViewById(R.id.spinner1);
        llsp2 = (LinearLayout) mRoot.findViewById(R.id.spinner2);
        llsp3 = (LinearLayout) mRoot.findViewById(R.id.spinner3);
        add_btn = (TextView) mRoot.findViewById(R.id.add_btn);
        add_case = (LinearLayout) mRoot.findViewById(R.id.add_case);//就是添加药名的地方
        back_guide = (LinearLayout) mRoot.findViewById(R.id.back_guide);
        framelayout = (FrameLayout) mRoot.findViewById(R.id.framelayout);//即下面的三个和白色
        click_layout = (LinearLayout) mRoot.findViewById(R.id.click_layout);
        back_guide.setVisibility(View.GONE); //隐藏“left—arrow”
        // Logged-out layout: shows the add prompt and hides the list area and the tab row.
        if (name == null||name==""){
            add_case.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.GONE);
            click_layout.setVisibility(View.GONE);
            dissmiss.setVisibility(View.VISIBLE);

        }
        else {
            // Only a logged-in user triggers the status request.
            updateUser();
        }
        // Tab toggle: if this tab's list is hidden, the tab is highlighted, the other two are
        // reset, and only this list is shown along with the dismiss overlay. A second tap closes
        // everything. The other two tabs repeat this pattern with their own lists.
        spinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GONE and VISIBLE states are handled; a list in INVISIBLE state ignores
                // the tap.
                if (list_sp1.getVisibility() == View.GONE) {
                    spinner1.setTextColor(Color.parseColor("#01DBCB"));
                    img_sp1.setImageResource(R.drawable.icon_forward_d);
                    spinner2.setTextColor(Color.parseColor("#333333"));
                    img_sp2.setImageResource(R.drawable.icon_forward_s);
                    spinner3.setTextColor(Color.parseColor("#333333"));
                    img_sp3.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.VISIBLE);
                    list_sp2.setVisibility(View.GONE);
                    list_sp3.setVisibility(View.GONE);
                    dissmiss.setVisibility(View.VISIBLE);
                } else if(list_sp1.getVisibility() == View.VISIBLE) {
                    spinner1.setTextColor(Color.parseColor("#333333"));
                    img_sp1.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.GONE);
                    list_sp2.setVisibility(View.GONE);
                    list_sp3.setVisibility(View.GONE);
                    dissmiss.setVisibility(View.GONE);
                }
            }
        });
        spinner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_sp2.getVisibility() == View.GONE) {
                    spinner2.setTextColor(Color.parseColor("#01DBCB"));
                    img_sp2.setImageResource(R.drawable.icon_forward_d);
                    spinner1.setTextColor(Color.parseColor("#333333"));
                    img_sp1.setImageResource(R.drawable.icon_forward_s);
                    spinner3.setTextColor(Color.parseColor("#333333"));
                    img_sp3.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.GONE);
                    list_sp2.setVisibility(View.VISIBLE);
                    list_sp3.setVisibility(View.GONE);
                    dissmiss.setVisibility(View.VISIBLE);
                } else if(list_sp2.getVisibility() == View.VISIBLE){
                    spinner2.setTextColor(Color.parseColor("#333333"));
                    img_sp2.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.GONE);
                    list_sp2.setVisibility(View.GONE);
                    list_sp3.setVisibility(View.GONE);
                    dissmiss.setVisibility(View.GONE);
                }
            }
        });
        spinner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_sp3.getVisibility() == View.GONE) {
                    spinner3.setTextColor(Color.parseColor("#01DBCB"));
                    img_sp3.setImageResource(R.drawable.icon_forward_d);
                    spinner1.setTextColor(Color.parseColor("#333333"));
                    img_sp1.setImageResource(R.drawable.icon_forward_s);
                    spinner2.setTextColor(Color.parseColor("#333333"));
                    img_sp2.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.GONE);
                    list_sp2.setVisibility(View.GONE);
                    list_sp3.setVisibility(View.VISIBLE);
                    dissmiss.setVisibility(View.VISIBLE);
                } else if(list_sp3.getVisibility() == View.VISIBLE){
                    spinner3.setTextColor(Color.parseColor("#333333"));
                    img_sp3.setImageResource(R.drawable.icon_forward_s);
                    list_sp1.setVisibility(View.GONE);
                    list_sp2.setVisibility(View.GONE);
                    list_sp3.setVisibility(View.GONE);
                    dissmiss.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the overlay outside the lists closes any open dropdown and resets all three tabs
        // to the normal colour and icon.
        dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner1.setTextColor(Color.parseColor("#333333"));
                img_sp1.setImageResource(R.drawable.icon_forward_s);
                spinner2.setTextColor(Color.parseColor("#333333"));
                img_sp2.setImageResource(R.drawable.icon_forward_s);
                spinner3.setTextColor(Color.parseColor("#333333"));
                img_sp3.setImageResource(R.drawable.icon_forward_s);
                list_sp1.setVisibility(View.GONE);
                list_sp2.setVisibility(View.GONE);
                list_sp3.setVisibility(View.GONE);
                dissmiss.setVisibility(View.GONE);
            }
        });

        // The overlay starts hidden whichever layout branch ran above.
        dissmiss.setVisibility(View.GONE);
        String[] data1 = new String[]{"全部人", "我的", "好友"};
        // SpinnerSelectedAdapter gets the tab label to update, the drug list and the bubble
        // counter, as well as the fixed options.
        list_sp1.setAdapter(new SpinnerSelectedAdapter(getActivity(), data1, spinner1, recyclerView, bubble));
        String[] data3 = new String[]{"排序", "过期时间升序", "过期时间降序"};
        list_sp3.setAdapter(new SpinnerSelectedAdapter(getActivity(), data3, spinner3, recyclerView, bubble));
        bubble.setVisibility(View.GONE);
        drug_reminding = (TextView) mRoot.findViewById(R.id.drug_reminding);
        logo.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        drug_reminding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble shows the count of selected drugs; a trimmed text of "0" blocks
                // navigation with a toast.
                if ((bubble.getText().toString().trim().equals("0"))){
                    Toast.makeText(getActivity(), "请先选择药物", Toast.LENGTH_SHORT).show();
                }
                else{
                    // beans stays null when the shared list is empty, and the activity then
                    // receives a null extra. Otherwise the singleton list itself is put into the
                    // Intent, cast to Serializable.
                    List<DrugBoxBean>beans = null;
                    if(DrugBox2RemidingInfo.getInstance().size()>0){
                        beans = DrugBox2RemidingInfo.getInstance();
                    }
                    if (beans==null){
                        Log.e("NULL","beans是空值");
                    }
                    Intent intent = new Intent(getActivity(), DrugRemindingActivity.class);
                    intent.putExtra("lists",(Serializable) beans);
                    startActivity(intent);
                }
            }
        });
        return mRoot;

    }


    /*
    以上就是初始化所有数据，初始化界面
     */


    /**
     * 一级列表
     */
    protected void classification() {
        // OkHttp's execute() blocks, so the request runs on a separate thread; Android forbids
        // network calls on the main thread.
        Thread t = new Thread() {
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/drugLevel/getFirstLevel.do")
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        // Expects a JSON array of objects, each with first_level_name. For example
                        // [{"first_level_name":"A"},{"first_level_name":"B"}] gives data2 =
                        // {"A","B"}. A missing key throws JSONException mid-loop and leaves the
                        // later slots null.
                        String jsonData = response.body().string();
                        JSONArray datas = new JSONArray(jsonData);
                        data2 = new String[datas.length()];
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject object = datas.getJSONObject(i);
                            data2[i] = object.getString("first_level_name");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted even after a failure or an unsuccessful response, in which case data2
                // keeps its earlier value, which is null on first use.
                mRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        list_sp2.setAdapter(new SpinnerSelectedAdapter(getActivity(), data2, spinner2, recyclerView, bubble));
                    }
                });
            }
        };
        t.start();
    }



    protected void initData(){

        // Runs the blocking request off the main thread and writes the parallel arrays and lists
        // from that worker thread; only the posted runnable touches views.
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    // These lists are replaced on every run, so a reload through onResume does not
                    // keep the entries from the previous run.
                    data = new ArrayList<String>();
                    pls = new ArrayList<String>();
                    dls = new ArrayList<String>();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/drugLevel/getAllDetailsByUser.do?user_id="+userId).build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if (response.isSuccessful()){
                        String jsonData = response.body().string();
                        Log.e("ERROR","get jsonData..."+jsonData);
                        JSONArray jsonArray = new JSONArray(jsonData);
                        Log.e("ERROR","get jsonData size..."+jsonArray.length());
                        // All eight arrays are sized to the record count, so index i lines up
                        // across them.
                        drugName = new String[jsonArray.length()];
                        drugComponents = new String[jsonArray.length()];
                        enterprise = new String[jsonArray.length()];
                        threeName = new String[jsonArray.length()];
                        twoName = new String[jsonArray.length()];
                        firstName = new String[jsonArray.length()];
                        userNames = new String[jsonArray.length()];
                        userIds = new String[jsonArray.length()];
                        for (int i = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONArray jArray = jsonObject.getJSONArray("drugDetails");
                            JSONObject userObject = jsonObject.getJSONObject("user");
                            // A null username becomes "" so that removal never stores null for it.
                            if (!userObject.isNull("username")){
                                userNames[i] = userObject.optString("username");
                            }
                            else{
                                userNames[i] = "";
                            }
                            // optString returns "" when the user object has no id.
                            userIds[i] = userObject.optString("id");
                            // A record with no drug details keeps null drug and category slots,
                            // and removal() then skips it.
                            if (jArray.length() == 0) continue;
                            // Only the first entry of each record's drugDetails feeds the arrays;
                            // any further entries are ignored here.
                            JSONObject jsonObject1 = jArray.getJSONObject(0);
                            if (!jsonObject1.isNull("drugName")){
                                drugName[i] = jsonObject1.optString("drugName");
                            }
                            else{
                                drugName[i] = "";
                            }
                            if (!jsonObject1.isNull("components")){
                                drugComponents[i] = jsonObject1.optString("components");
                            }
                            else{
                                drugComponents[i] = "";
                            }
                            if (!jsonObject1.isNull("enterprise")){
                                enterprise[i] = jsonObject1.optString("enterprise");
                            }
                            else{
                                enterprise[i] = "";
                            }
                            /**
                             * 三级分类
                             */
                            if (!jsonObject1.isNull("drug")){
                                JSONObject drugObject = jsonObject1.optJSONObject("drug");
                                if (!drugObject.isNull("drugcase")){
                                    JSONObject threeLevel = drugObject.optJSONObject("drugcase");
                                    if (!threeLevel.isNull("three_level_name")){
                                        threeName[i] = threeLevel.optString("three_level_name");
                                    }
                                    else{
                                        threeName[i] = "";
                                    }
                                    if (!threeLevel.isNull("two_level")){
                                        JSONObject twoLevel = threeLevel.optJSONObject("two_level");
                                        if (!twoLevel.isNull("two_level_name")){
                                            twoName[i] = twoLevel.optString("two_level_name");
                                        }
                                        else{
                                            twoName[i] = "";
                                        }
                                        if (!twoLevel.isNull("first_level")){
                                            JSONObject firstLevel = twoLevel.optJSONObject("first_level");
                                            if (!firstLevel.isNull("first_level_name")){
                                                firstName[i] = firstLevel.optString("first_level_name");
                                            }
                                            else{
                                                firstName[i] = "";
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // Only the record at index 2 contributes to data, pls, dls and obj; with
                        // fewer than three records these stay empty.
                        for (int i = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (i==2){
                                JSONArray jArray = jsonObject.getJSONArray("drugDetails");
                                for (int j = 0;j<jArray.length();j++){
                                    JSONObject object = jArray.getJSONObject(j);
                                    obj.add(object);
                                    data.add(object.optString("drugName"));//加进去
                                    pls.add(object.optString("components"));//加进去
                                    dls.add(object.optString("enterprise"));//加进去
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
                // Posted whether or not the request succeeded, so the layout and adapter are
                // refreshed with whatever the arrays hold.
                mRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        // Grouping must run before the adapter is built, because classify and
                        // classifys are passed into it.
                        removal();//数组去重
                        if (name != null && name != "") {
                            //判断有无药物名称
                            if (drugName == null || drugName.length==0){
                                add_case.setVisibility(View.VISIBLE);
                                framelayout.setVisibility(View.GONE);
                                click_layout.setVisibility(View.GONE);
                                dissmiss.setVisibility(View.VISIBLE);
                            }else {
                                add_case.setVisibility(View.GONE);
                                framelayout.setVisibility(View.VISIBLE);
                                click_layout.setVisibility(View.VISIBLE);
                                dissmiss.setVisibility(View.GONE);

                            }
                        }
                        // The adapter receives the ungrouped per-record arrays together with the
                        // grouped map and the ordered group names.
                        recyclerView.setAdapter(new DrugBoxAdapter(mRoot.getContext(), classify,userNames,drugName,drugComponents,enterprise,bubble,classifys));
                    }
                });
            }
        };
        t.start();//启用多线程
    }


    /**
     * Sends a single GET with status=0 for userId and ignores the response; only an IOException is
     * caught and printed.
     */
    public void updateUser() {
        Thread t = new Thread(){
            @Override
            public void run() {
                try {

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/user/updateStatus.do?status=0&&id="+
                            userId
                    ).build();
                    client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * 对应的setOnClickListener事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The add button and the logo act the same way. Only null is checked here, so an empty
        // name still opens the search screen.
        switch (view.getId()){
            case R.id.add_btn:
                if (name != null){
                    addDrugbox();
                }else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.logo:
                if (name != null){
                    addDrugbox();
                }else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Groups records by first-level name. Example: firstName = {"A", null, "B", "A"} gives
     * classifys = {"A": [row0, row3], "B": [row2]} and classify = {"A","B"}, where each row is
     * [username, drugName, components, enterprise, userId] of that index.
     */
    public void removal() {
        List<String>removalList = new ArrayList<String>();//去重
        // Cleared so that a reload does not append rows to groups left over from an earlier run.
        classifys.clear();//重新加载时去掉旧的分组
        //按一级标题分组，每组存放用户名、药名、成分、企业
            if (firstName!=null){
            for (int i = 0;i<firstName.length;i++){
                if (firstName[i] == null) continue;//没有一级分类的记录不分组
                List<List<String>>strings = new ArrayList<List<String>>();
                // removalList records first-seen order, so classify follows server order while
                // classifys iterates in sorted key order.
                if (!removalList.contains(firstName[i])){//如果没有这个一级标题
                    List<String>str = new ArrayList<String>();//声明一个想要存的药物
                    str.add(userNames[i]);
                    str.add(drugName[i]);
                    str.add(drugComponents[i]);
                    str.add(enterprise[i]);
                    str.add(userIds[i]);
                    strings.add(str);
                    classifys.put(firstName[i],strings);
                    Log.e("map", "removal: "+classifys);
                    removalList.add(firstName[i]);//当前一级标题
                }else {//一级标题已存在，追加到该组
                    // ss is the same list object stored in the map, so adding to it updates the
                    // group in place; the put below only stores the same reference again.
                    List<List<String>>ss = classifys.get(firstName[i]);
                    Log.e("*********"+firstName[i], ": "+ss);
                    List<String>str2 = new ArrayList<String>();//声明一个想要存的药物
                    str2.add(userNames[i]);
                    str2.add(drugName[i]);
                    str2.add(drugComponents[i]);
                    str2.add(enterprise[i]);
                    str2.add(userIds[i]);
                    ss.add(str2);
                    classifys.put(firstName[i],ss);
                    Log.e("===", "removal: "+classifys );
                    // put(key,value)相同时，自动覆盖
                }
            }
                // Converted once after the loop; the array length equals the number of distinct
                // non-null first-level names.
                classify = removalList.toArray(new String[removalList.size()]);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The flag is a static field on Fragment_AboutMe. It is reset before reloading so that one
        // change triggers exactly one refresh.
        if(Fragment_AboutMe.isuichange ==true){
            Fragment_AboutMe.isuichange = false;
            // Only the drug records are refetched; the first-level category list from
            // classification() is not reloaded here.
            initData();//数据到达后重新分组并刷新列表
        }
    }

    /**
     * Starts the drug search screen without expecting a result; the list refreshes only through
     * onResume's flag check.
     */
    public void addDrugbox(){
        Intent intent = new Intent(getActivity(),SearchDrugActivity.class);
        startActivity(intent);
    }


}
