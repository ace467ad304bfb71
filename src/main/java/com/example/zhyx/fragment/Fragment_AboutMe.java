/*
 * Shows the "me" page: the user's avatar and name, plus entries for profile data, reminders, cases
 * and settings. Before the views are bound, initImg fetches the avatar address into the shared
 * UserHead.urlPath and blocks the calling thread for up to one second so initView can use it. The
 * data, case and settings entries show a toast instead of opening while the name label reads
 * "请登录". Reminders open either way, and tapping that label opens login. The profile screen is
 * started for a result, and onActivityResult applies a changed name or picture to the header.
 */
package com.example.zhyx.fragment;

import com.example.util.UrlActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.UserHead;
import com.example.util.CircleImageView;
import com.example.zhyx.LoginActivity;
import com.example.zhyx.MyCaseActivity;
import com.example.zhyx.MyDataActivity;
import com.example.zhyx.MyRemindActivity;
import com.example.zhyx.R;
import com.example.zhyx.SetUpActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的
 */
public class Fragment_AboutMe extends Fragment implements View.OnClickListener {

    private LinearLayout dataData, remindRemind, caseCase, setupSetup;

    // 定义全局变量
    private CircleImageView img;
    private TextView data, remind, Case, setup, top_right;
    /**
     * Set to true once onActivityResult sees a name that differs from the displayed one; nothing
     * in this class sets it back.
     */
    public static boolean isuichange = false;

    /**
     * Raw avatar response, quotes included, passed to MyDataActivity as imgPath.
     */
    private String imgPath = null;

    private Activity context = null;
    private int userid;        // 当前登录用户 userid
    private String username;   // 用户name

    private File imageFile;

    /**
     * Lets the framework re-create the fragment; built this way, userid stays 0, username stays
     * null and the name label keeps its layout text.
     */
    public Fragment_AboutMe(){

    };
    /**
     * Suppresses the lint check against fragments with non-default constructors; values passed
     * here are lost if the system re-creates the fragment through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public Fragment_AboutMe(Activity context, int userid, String username) {

        this.context = context;
        this.userid = userid;
        this.username = username;

    }

    public Map<String, String> map = new HashMap<String, String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutme, container, false);

        // Must run before initView, which reads UserHead.urlPath to load the avatar.
        initImg();
        initView(view);

        // Only a non-empty name replaces the label; otherwise the layout text stays, and onClick
        // compares it with "请登录".
        if (username != null && !username.equals("")) {
            top_right.setText(username);
        }

        return view;
    }

    public void initImg() {
        Thread t = new Thread() {
            @SuppressLint("NewApi")
            public void run() {
                try {
                    OkHttpClient okHttpClients = new OkHttpClient();
                    String url = UrlActivity.SERVER + "/userImage/selecUserImage.do?user_id=" + userid;
                    Request.Builder builder = new Request.Builder()
                            .url(url);
                    Request request = builder.build();
                    Log.e("ERROR", "request url ...");
                    Response response = okHttpClients.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        String b = response.body().string();
                        // Stores the body unparsed in the static UserHead.urlPath, so it stays set
                        // after this fragment is gone.
                        UserHead.urlPath = b;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            // 最多等待1秒
            t.start();
            // Waits at most 1000 ms on the main thread; a slower response still sets
            // UserHead.urlPath later, but initView has already run, so this view gets no avatar.
            t.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        dataData = (LinearLayout) view.findViewById(R.id.datas);
        remindRemind = (LinearLayout) view.findViewById(R.id.reminds);
        caseCase = (LinearLayout) view.findViewById(R.id.my_cases);
        setupSetup = (LinearLayout) view.findViewById(R.id.setups);

        data = (TextView) view.findViewById(R.id.data);
        remind = (TextView) view.findViewById(R.id.remind);
        Case = (TextView) view.findViewById(R.id.Case);
        setup = (TextView) view.findViewById(R.id.setup);
        top_right = (TextView) view.findViewById(R.id.top_right);
        img = (CircleImageView) view.findViewById(R.id.img);

        if (UserHead.urlPath != null && !UserHead.urlPath.equals("")) {
            imgPath = UserHead.urlPath;
            // Strips double quotes, so a body "a.png" sent with its quotes becomes a.png before
            // loading.
            img.setImageURL(UserHead.urlPath.replace("\"", ""));
        }

        dataData.setOnClickListener(this);
        remindRemind.setOnClickListener(this);
        caseCase.setOnClickListener(this);
        setupSetup.setOnClickListener(this);
        top_right.setOnClickListener(this);
        data.setOnClickListener(this);
        remind.setOnClickListener(this);
        Case.setOnClickListener(this);
        setup.setOnClickListener(this);
        // Clicks on the avatar match no case in onClick.
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Login state is read from the label text, not from userid.
        String name = top_right.getText().toString().trim();

        Intent intent = null;
        switch (v.getId()) {
            // Opens login only while the label shows the placeholder; once a name is shown,
            // tapping the label does nothing.
            case R.id.top_right:
                if (name.equals("请登录")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.datas: // 资料
            case R.id.data:
                if (name.equals("请登录")) {
                    Toast.makeText(getContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else {
                    dataClick();
                }
                break;
            // Reminders open without the login check.
            case R.id.reminds: // 提醒
            case R.id.remind:
                remindClick();
                break;
            case R.id.my_cases: // 个案
            case R.id.Case:
                if (name.equals("请登录")) {
                    Toast.makeText(getContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else {
                    CaseClick();
                }
                break;
            case R.id.setups: // 设置
            case R.id.setup:
                if (name.equals("请登录")) {
                    Toast.makeText(getContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else {
                    setupClick();
                }
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches dataClick, and only result code 1 is handled.
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("username");
            String names = top_right.getText().toString();
            String picturePath = data.getStringExtra("picturePath");

            // Updated even when the name is unchanged; a null extra makes names.equals return
            // false, so it counts as a change.
            UserHead.username = name;
            // 判断是否有修改过用户名
            if (!names.equals(name)) {

                isuichange = true;
                top_right.setText(name);
            }
            if (picturePath != null && !picturePath.equals("")) {
                // Loads the returned local file directly, so the header shows the new picture
                // without a network request.
                img.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }
        }
    }

    public void dataClick() {
        Intent intent = new Intent(getActivity(), MyDataActivity.class);
        // userid is passed as an int extra and is 0 when the fragment was built through the no-arg
        // constructor.
        intent.putExtra("userid", userid);
        intent.putExtra("imgPath", imgPath);
        // The result returns to onActivityResult with request code 1.
        startActivityForResult(intent, 1);

    }

    public void remindClick() {

        Intent intent = new Intent(getActivity(), MyRemindActivity.class);
        startActivity(intent);
    }

    public void CaseClick() {
        Intent intent = new Intent(getActivity(), MyCaseActivity.class);
        startActivity(intent);

    }

    public void setupClick() {
        Intent intent = new Intent(getActivity(), SetUpActivity.class);
        startActivity(intent);
    }


}
