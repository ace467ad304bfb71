/*
 * Shows the signed-in user's family members as a horizontal strip, with a swipeable ViewPager
 * holding one case-history page per member. Loading takes two chained background HTTP calls. The
 * first call fetches member names into people. The second fetches case rows into data and then
 * posts a main-thread step that builds the pages and adapters. Page k and strip entry k both come
 * from people[k]. The page listener and the strip listener each highlight the entry at the shared
 * index and move the pager there.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.adapter.MyCaseAdapter;
import com.example.adapter.MyCasePeopleAdapteer;
import com.example.adapter.PagerCaseAdapter;
import com.example.dome.CaseBean;
import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.views.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCaseActivity extends AppCompatActivity implements View.OnClickListener {

    public int[] imgs={R.drawable.guideillustrations1,R.drawable.guideillustrations2,R.drawable.guideillustrations3};//轮播图源
    private ViewPager pager;//轮播图
    private List<View> view_list;//轮播图内容数组
    private HorizontalListView listPeople;//家庭成员
    private TextView add;//添加
    private ScrollView scroll;
    private ImageView Return;
    /**
     * This list is filled by the history thread and handed, as the same list, to every page's
     * MyCaseAdapter.
     */
    List<CaseBean> data = new ArrayList<>();
    private List<String> dataName =new ArrayList<>();
    /**
     * Stays null until the names request parses. It is read only in the main-thread step that
     * builds the pages and the strip.
     */
    private String[] people ;//存储成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_case);

        ExitUtils.getInstance().addActivity(this);

        view_list=new ArrayList<View>();

        //从服务器拿数据，成员和病历都取回后再生成各页
        initData();

        // These views are looked up after initData has started. That works because the step that
        // uses pager and listPeople is queued on the main thread, so it cannot run before onCreate
        // returns.
        pager=(ViewPager)findViewById(R.id.case_list);
        listPeople=(HorizontalListView)findViewById(R.id.case_people);
        scroll=(ScrollView)findViewById(R.id.mc_scroll);
        add=(TextView)findViewById(R.id.add_case) ;
        Return = findViewById(R.id.Return);
        Return.setOnClickListener(this);

        //viewpage滑动侦听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //position  指新的页面位置 从index0 开始
            public void onPageSelected(int position) {
                // Every child of the strip is reset to grey, 16sp, white background, with its
                // indicator hidden. Then only the child at the page's index is enlarged, tinted
                // and marked.
                int nRowOrders = listPeople.getChildCount();
                for (int nRowOrder = 0; nRowOrder < nRowOrders; nRowOrder++)
                {
                    View lvi = listPeople.getChildAt(nRowOrder);
                    TextView text0=(TextView)lvi.findViewById(R.id.item_people_mycase);
                    ImageView imgd=(ImageView)lvi.findViewById(R.id.background_btn);
                    text0.setTextColor(Color.parseColor("#999999"));
                    text0.setTextSize(16);
                    text0.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    imgd.setVisibility(View.GONE);
                }
                View view=listPeople.getChildAt(position);//当前视图
                TextView text=(TextView)view.findViewById(R.id.item_people_mycase);
                ImageView imgs=(ImageView)view.findViewById(R.id.background_btn);
                text.setTextSize(18);
                text.setTextColor(Color.parseColor("#01DBCB"));
                imgs.setVisibility(View.VISIBLE);
                pager.setCurrentItem(position);

            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        //listview选中侦听
        listPeople.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same reset as the page listener. Here the highlighted view is the one passed in,
                // and the pager is then moved to the selected index.
                int nRowOrders = listPeople.getChildCount();
                for (int nRowOrder = 0; nRowOrder < nRowOrders; nRowOrder++)
                {
                    View lvi = listPeople.getChildAt(nRowOrder);
                    TextView text0=(TextView)lvi.findViewById(R.id.item_people_mycase);
                    ImageView imgd=(ImageView)lvi.findViewById(R.id.background_btn);
                    text0.setTextColor(Color.parseColor("#999999"));
                    text0.setTextSize(16);
                    text0.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    imgd.setVisibility(View.GONE);
                }
                TextView text=(TextView)view.findViewById(R.id.item_people_mycase);
                ImageView imgs=(ImageView)view.findViewById(R.id.background_btn);
                text.setTextSize(18);
                text.setTextColor(Color.parseColor("#01DBCB"));
                imgs.setVisibility(View.VISIBLE);
                // Changing the page makes the pager call onPageSelected, which restyles the strip
                // by index again, so strip and pages stay in step.
                pager.setCurrentItem(position);

            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //为添加事件设置监听
        add.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens ChoosePeopleActivity with no extras.
                Intent intent=new Intent(MyCaseActivity.this,ChoosePeopleActivity.class);
                startActivity(intent);
            }
        });

        //进入时稍微向下滚动
        scroll.smoothScrollTo(0,20);
    }
    /**
     * 从服务器拿家庭成员名单
     */
    private void initData(){

        // OkHttp's execute blocks until the response arrives, and Android rejects network calls on
        // the main thread, so the request runs here.
        Thread t=new Thread(){
            @Override
            public void run() {
                try {
                    dataName=new ArrayList<>();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/UserFamily/getByIdFindName.do?userId="+ UserHead.userId)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if(response.isSuccessful()){
                        String jsonData = response.body().string();
                        JSONArray datas = new JSONArray(jsonData);
                        // The array is sized from the response, and each element must be an object
                        // with a familyUser string. If one element fails to parse, the
                        // JSONException stops the loop and leaves the later slots null.
                        people = new String[datas.length()];
                        for(int i = 0; i<datas.length(); i++){
                            JSONObject object = datas.getJSONObject(i);
                            people[i]= object.getString("familyUser");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called whether or not the names request succeeded, so the case history is always
                // fetched after it. Because the next thread is started from this one, the value
                // written to people is visible there.
                getListUserCaseHistory();
            }
        };
        t.start();
    }

    /**
     * 获取病历，取回后在主线程为每个成员生成一页
     */
    private void getListUserCaseHistory(){

        Thread t=new Thread(){
            @Override
            public void run() {
                try {
                    dataName=new ArrayList<>();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/userCaseHistory/getListUserCaseHistory.do?user_id="+ UserHead.userId)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if(response.isSuccessful()){
                        String jsonData = response.body().string();
                        JSONArray datas = new JSONArray(jsonData);
                        // Each row is itself a JSONArray read by position: index 5 is the disease,
                        // 3 the remark, and 6 the single symptom. For a row whose index 3 is "x",
                        // the remark becomes "备注:x". Every bean gets the same image URL.
                        for(int i = 0; i<datas.length(); i++){
                            CaseBean bean = new CaseBean();
                            JSONArray object = datas.getJSONArray(i);
                            bean.setDisease(object.get(5).toString());
                            bean.setUrlImage(UrlActivity.SERVER + "/userImage/case.jpg");
                            bean.setRemark("备注:" + object.get(3));
                            String s = object.get(6).toString();
                            bean.setSymptoms(new String[]{s});
                            // Beans are appended to data without clearing it first. Rows parsed
                            // before a failing row stay in the list.
                            data.add(bean);
                            Log.e("object======","run: "
                                    +bean.getDisease()
                                    +bean.getRemark()
                                    +bean.getUrlImage()
                                    + bean.getSymptoms());

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted even when a request failed or returned an unsuccessful status. In that
                // case people is still null, and the pager and strip are set up with no pages.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //请求失败时使用空成员列表
                        if(people==null){
                            people=new String[0];
                        }

                        //为每个成员添加一页病历
                        for(int k=0;k<people.length;k++){
                            // One page is inflated per member. With three members there are three
                            // pages, each showing an adapter over the same data list.
                            View v=getLayoutInflater().inflate(R.layout.pager_my_case,null);
                            if(v==null){
                                Log.e("VVVV","获取view是空++++++++++");
                            }
                            TextView case_time = (TextView)v.findViewById(R.id.case_time);
                            Log.e("case_time",case_time.getText().toString());
                            ListView listCase =(ListView)v.findViewById(R.id.list_case);
                            if(case_time == null||listCase ==null){
                                Log.e("listCase","listCase是空++++++++++");
                                Log.e("case_time","case_time是空++++++++++");
                            }
                            // The period label is a fixed string and is not derived from the
                            // fetched rows.
                            case_time.setText("2018年5月-2018年9月");
                            MyCaseAdapter myCaseAdapter = new MyCaseAdapter(v.getContext(),data);
                            listCase.setAdapter(myCaseAdapter);

                            listCase.setFocusable(false);
                            view_list.add(v);

                        }

                        //加载到仓库
                        pager.setAdapter(new PagerCaseAdapter(view_list));
                        pager.setCurrentItem( 0 );

                        //成员列表加载到listview
                        listPeople.setAdapter(new MyCasePeopleAdapteer(MyCaseActivity.this,people));
                    }
                });
            }
        };
        t.start();
    }


    @Override
    public void onClick(View view) {

        // Only the back arrow is routed here; the add button has its own listener.
        switch (view.getId()){

            case R.id.Return:
                Return();
                break;
        }

    }

    //点击返回
    public void Return() {
        // Instrumentation.sendKeyDownUpSync may not be called on the main thread, so it runs on a
        // new thread. It sends a Back key press as if the device key were pressed, and any
        // exception is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error", e.toString());
                }
            }
        }.start();
    }
}
