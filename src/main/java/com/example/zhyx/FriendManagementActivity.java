/*
 * Shows a friend's profile and lets the user open a private conversation with that friend or
 * delete them. onCreate reads the friend id, the user name and two URL strings from the launching
 * Intent, then starts a worker thread that asks the server for the friend's details. The reply is
 * read as a JSON array whose first element is itself an array of name, avatar and city. Those
 * values go into fields and are then pushed to the views on the UI thread. Deleting sends the
 * current user id and the friend id to the server, and a successful reply closes the screen
 * through a simulated Back key press, just as the Return area does.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.util.CircleImageView;
import com.example.util.ExitUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

//好友管理界面
public class FriendManagementActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Clickable area that leaves the screen through Return().
     */
    private LinearLayout Return;
    //好友管理界面中的显示文本
    private TextView user_name, user_city, send_msg, delete_friend;
    private CircleImageView img;
    /**
     * Written by the userInfo worker thread and read in its runOnUiThread block. If the request or
     * the parsing fails they stay null, so the text views are set to null.
     */
    private String cityname = null, usrename = null, userId = null, useImg = null;
    /**
     * Friend id taken from the Intent. It is placed in both the lookup URL and the delete URL, and
     * it is passed on to the conversation screen.
     */
    private String friend_id = null;
    private String userName = null;
    private String friendUrl = null;
    private String myUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_management);
        ExitUtils.getInstance().addActivity(this);   // TODO:加入到销毁列表
        Return = (LinearLayout) findViewById(R.id.Return);

        Intent intt = getIntent();
        //intent传递过来用户的好友id
        friend_id = intt.getStringExtra("friend_id");
        // This value and the two URLs below are not used on this screen. They are only forwarded
        // to PrivaConversationActivity.
        userName = intt.getStringExtra("username");
        friendUrl = intt.getStringExtra("friendUrl");
        myUrl = intt.getStringExtra("myUrl");
        // The lookup starts before the views are found. This is safe because the worker touches
        // views only through runOnUiThread, and that Runnable is posted to the main thread's
        // queue, so it cannot run until onCreate has returned.
        userInfo();
        user_name = findViewById(R.id.user_name);
        user_city = findViewById(R.id.user_city);
        img = findViewById(R.id.img);
        send_msg = findViewById(R.id.send_msg);
        delete_friend = findViewById(R.id.delete_friend);
        //对用户id进行更新
        userId = UserHead.userId;
        // The view's tag is the current user's id, copied from the static UserHead.
        img.setTag(userId);

        send_msg.setOnClickListener(this);
        delete_friend.setOnClickListener(this);
        Return.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Return:
                Return();
                break;
            case R.id.send_msg:
                // Forwards the four values received in onCreate. The outgoing key is "userName",
                // while the key read in onCreate is "username".
                Intent intent = new Intent(this, PrivaConversationActivity.class);
                intent.putExtra("friend_id", friend_id);
                intent.putExtra("userName", userName);
                intent.putExtra("friendUrl", friendUrl);
                intent.putExtra("myUrl", myUrl);
                startActivity(intent);
                break;
            case R.id.delete_friend:
                delete_friend();
                break;
            default:
                break;
        }
    }

    //模拟按下返回键
    public void Return(){
        // Instrumentation.sendKeyDownUpSync may not be called from the main thread, so the key
        // press is sent from a new thread. Any failure is only logged.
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

    //查看用户信息
    public void userInfo(){
        // The network call runs off the main thread. The query carries both the static
        // UserHead.userId and friend_id.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/userInfo.do?userId=" + UserHead.userId + "&friendId=" + friend_id)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    // A non-2xx status skips parsing, which leaves the three fields unchanged.
                    if (response.isSuccessful()) {
                        //获取查询到的用户信息的json数据
                        String jsonData = response.body().string();
                        Log.e("shuju", "run: "+jsonData );
                        // For example, the body [["Li","a.png","Wuhan"]] gives usrename "Li",
                        // useImg "a.png" and cityname "Wuhan". An empty outer array leaves the
                        // fields untouched.
                        JSONArray data = new JSONArray(jsonData);
                        if(data != null && data.length() > 0){
                            // The first element is turned back into text and parsed again. This
                            // accepts either a nested array or a string that holds one; anything
                            // else raises JSONException.
                            org.json.JSONArray obj = new org.json.JSONArray (data.get(0).toString());
                            //设置信息到各个地方
                            usrename = obj.get(0).toString();
                            useImg = obj.get(1).toString();
                            cityname = obj.get(2).toString();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the views are updated even when the request or
                // the parsing failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The avatar is loaded only when a URL string is present. Double-quote
                        // characters are removed first, because they may wrap the value inside the
                        // JSON text.
                        if(useImg != null && !useImg.isEmpty())
                            img.setImageURL(useImg.replace("\"",""));   //设置用户头像
                        //设置各个用户信息
                        user_name.setText(usrename);
                        user_city.setText(cityname);
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Deletes the friendship on a worker thread. Nothing is shown to the user on failure.
     */
    public void delete_friend(){
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    //发送请求，包含两个信息，一个是当前用户的id,另一个是删除的用户的id
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/friends/deleteFriend.do?user_id=" + userId +"&friend_id="+ friend_id)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    // Only a 2xx reply leaves the screen. Return() starts one more thread to send
                    // the Back key.
                    if (response.isSuccessful()) {
                        Return();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }
}
