/*
 * Hosts four tab fragments switched by radio buttons. Each fragment is created once and then
 * hidden or shown, not replaced. The user id and name come from the "id" and "username" Intent
 * extras, as LoginActivity sends them. Without an id extra, they come from UserHead after
 * Utils.userInfo reads the files directory. The id and name are passed to the DrngBox and AboutMe
 * fragment constructors. checkLogin blocks its caller until a status request finishes, then sets
 * checkIfLogin from the reply.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.Utils;
import com.example.zhyx.fragment.Fragment_AboutMe;
import com.example.zhyx.fragment.Fragment_DrngBox;
import com.example.zhyx.fragment.Fragment_Map;
import com.example.zhyx.fragment.Fragment_MedicineFriend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {
    //设置RadioButton
    private RadioGroup radioGroup;
    private RadioButton radio_drngbox, radio_friend, radio_aboutme, radio_map;
    //设置Fragment
    private Fragment fragment_Map, fragment_MedicineFriend,  fragment_DrngBox, fragment_AboutMe;
    //设置Framlayout,填充整个界面
    private FrameLayout frameLayout;
    //定义当前Fragment
    private Fragment currentFragment = new Fragment();

    /**
     * The four tabs, in the order MedicineFriend, DrngBox, AboutMe, Map.
     */
    private List<Fragment> list;
    //当前用户登陆的id
    private int id = 0;
    //用户id和姓名
    private String username = null;
    private int userid;

    /**
     * Written by checkLogin's worker thread. It is safe to read after checkLogin returns, because
     * of the join.
     */
    private boolean checkIfLogin = false;
    private Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        ExitUtils.getInstance().addActivity(this);   // TODO:加入到销毁列表

        //获取用户id
        String fragmentid = getIntent().getStringExtra("id");
        // The id extra must be a decimal string, for example "7" gives 7. Non-numeric text makes
        // Integer.parseInt throw.
        if(fragmentid != null){
            id = Integer.parseInt(fragmentid);
            //获取用户名姓名
            username = getIntent().getStringExtra("username");
        }
        else {
            initData();
        }

        initView();

    }

    /**
     * Starts the request thread and joins it, so the calling thread waits for the whole network
     * round trip.
     */
    private void checkLogin(){
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/userStatus.do?userId="+ UserHead.userId)
                            .build();
                    Response response = client.newCall(request).execute();
                    Log.e("dneglu", "run: "+response);
                    if (response.isSuccessful()) {
                        // Quotes are stripped, so a body of "true" in quotes compares equal to
                        // true. Any reply other than true or false leaves the flag unchanged.
                        String result = response.body().string().replace("\"","");
                        if(result.equals("true")){
                            checkIfLogin = true;
                        }else if(result.equals("false")){
                            checkIfLogin = false;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            t.start();
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only when the Intent carries no id, for example when the activity is opened from
     * LoginActivity's close button.
     */
    private void initData(){
        //读取文件中的userInfo，并且给UserHead赋值
        Utils.userInfo(getFilesDir());
        String userId = UserHead.userId;
        // A null id keeps the default 0, while username may still be null.
        if(userId != null){
            id = Integer.parseInt(UserHead.userId);
        }
        username = UserHead.username;
    }

    private void initView(){
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radio_drngbox = (RadioButton) findViewById(R.id.radio_drngbox);
        radio_friend = (RadioButton) findViewById(R.id.radio_friend);
        radio_aboutme = (RadioButton) findViewById(R.id.radio_aboutme);
        radio_map = (RadioButton) findViewById(R.id.radio_map);


       //多个Fragment只实例化一次，保存实例化对象
        fragment_MedicineFriend = new Fragment_MedicineFriend(this, 0);
        // DrngBox and AboutMe receive the id and name at construction, so they keep the values
        // known when onCreate ran.
        fragment_DrngBox = new Fragment_DrngBox(id, username);
        fragment_AboutMe = new Fragment_AboutMe(this, id, username);
        fragment_Map = new Fragment_Map();
        //放在一个集合里
        list = new ArrayList<>();
        list.add(fragment_MedicineFriend);
        list.add(fragment_DrngBox);
        list.add(fragment_AboutMe);
        list.add(fragment_Map);
        // Marks the DrngBox button as checked so the selected radio button matches the fragment
        // shown first.
        radioGroup.check(R.id.radio_drngbox);
        radio_drngbox.setOnClickListener(this);
        radio_friend.setOnClickListener(this);
        radio_aboutme.setOnClickListener(this);
        radio_map.setOnClickListener(this);
        switchFragment(fragment_DrngBox).commit();

    }

    /**
     * Returns an uncommitted transaction, which the caller must commit. A tab not yet added is
     * added with its class name as tag. An added one is shown after the current tab is hidden.
     * Choosing the current tab again hides it and then shows it, so it ends up visible.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.framelayout, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Updated before the caller commits, so the next switch hides this fragment.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_drngbox:
                switchFragment(fragment_DrngBox).commit();
                break;
            case R.id.radio_friend:
                switchFragment(fragment_MedicineFriend).commit();
                break;
            case R.id.radio_aboutme:
                switchFragment(fragment_AboutMe).commit();
                break;
            case R.id.radio_map:
                switchFragment(fragment_Map).commit();
                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Strips every child view from the window's decor view before the normal finish runs.
        ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}
