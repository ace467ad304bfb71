/*
 * Shows the current user's family members, fetched from the server, in a list and lets the user
 * add a new name. initData loads the names on a worker thread into the data array, then posts a
 * runnable that binds the list. The add button grows that same array by one, rebinds the list, and
 * sends the new name to the server on another worker thread. The finish button opens
 * MyCaseActivity.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PeopleListAdapter;
import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePeopleActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Starts as an empty array, so the list can bind even when the fetch fails; both the worker
     * thread and the add button replace this array.
     */
    private String[] data = new String[0]; //list的内容，取不到家人列表时为空
    private ImageView ret; //返回按钮
    private EditText edit;
    private TextView finish, addButton;
    /**
     * Holds this activity for PeopleListAdapter, which receives it as an extra argument next to
     * the context.
     */
    private AppCompatActivity who;
    private String userId = null;
    private String name = null;

    private List<String> dataName = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_people);

        ExitUtils.getInstance().addActivity(this); // 存储页面

        // Called before listView is assigned. The result is still bound afterwards, because the
        // posted runnable cannot run on the main thread until onCreate has returned.
        initData(); // 从服务器获取家人列表

        listView = findViewById(R.id.people_list);
        ret = findViewById(R.id.Return);
        edit = findViewById(R.id.edit_name);
        finish = findViewById(R.id.finish);
        addButton = findViewById(R.id.add_btn);
        who = this;

        finish.setOnClickListener(this);
        edit.setOnClickListener(this);
        ret.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Return:
                finish();
                break;
            case R.id.finish:
                Intent intent = new Intent(this, MyCaseActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_name:
                // Tapping the field clears it, which removes the placeholder text.
                edit.setText("");
                break;
            case R.id.add_btn:
                String name = edit.getText().toString().trim();
                // Input still equal to the placeholder text is ignored; anything else, even after
                // trimming, goes on to the duplicate check.
                if (!name.equals("请输入姓名")) {
                    // temp keeps the old names, because data is replaced by a longer array below.
                    String temp[] = data.clone();
                    for (int i = 0; i < data.length - 1; i++) {
                        data[i] = temp[i];
                    }
                    // The match is exact, so a name that differs only in case or inner spaces
                    // counts as new.
                    boolean flag = Arrays.asList(data).contains(name);
                    if (!flag) { // 没有重复的
                        // The new array is one slot longer; the old names are copied back and the
                        // new name fills the last slot.
                        data = new String[data.length + 1];
                        for (int i = 0; i < data.length - 1; i++) {
                            data[i] = temp[i];
                        }
                        data[data.length - 1] = edit.getText().toString();
                        // The server is updated in the background without waiting for the reply,
                        // so the list already shows the name even if saving fails.
                        addUserFamily(name);// 增加备份用户
                    } else {
                        Toast.makeText(this, "已有相同的服药人", Toast.LENGTH_LONG).show();
                    }

                    // The list is rebound either way, and the ListView height is recomputed from
                    // its children.
                    listView.setAdapter(new PeopleListAdapter(ChoosePeopleActivity.this, data, who, listView));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
        }
    }

    private void initData() {//查询家人列表

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    dataName = new ArrayList<String>();
                    OkHttpClient client = new OkHttpClient();
                    // UserHead.userId must already be set; the id is placed in the query string as
                    // it is.
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/UserFamily/getByIdFindName.do?userId=" + UserHead.userId).build();
                    Log.e("ERROR", "request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        JSONArray datas = new JSONArray(jsonData);

                        // data is replaced only when the response succeeds and parses. Otherwise
                        // the earlier array stays and the UI runnable binds it anyway.
                        data = new String[datas.length()];
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject object = datas.getJSONObject(i);

                            data[i] = object.getString("familyUser");
                        }


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Views may only be touched on the main thread, so the binding is posted there
                // even after an error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new PeopleListAdapter(ChoosePeopleActivity.this, data, who, listView));
                        Utils.setListViewHeightBasedOnChildren(listView); // 根据子项计算listview高度
                    }
                });
            }
        };
        t.start();
    }

    protected void addUserFamily(final String name) {//添加家人
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    dataName = new ArrayList<String>();
                    OkHttpClient client = new OkHttpClient();
                    // The family name is URL-encoded as UTF-8 so that Chinese characters survive
                    // in the query string; the response is not read.
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/UserFamily/saveUserFamily.do?userId=" + UserHead.userId + "&&familyUser=" + URLEncoder.encode(name, "UTF-8")).build();
                    client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }


}
