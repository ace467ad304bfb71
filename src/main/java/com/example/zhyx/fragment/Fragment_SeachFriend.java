/*
 * Lets the user look up another user by the text typed into the search box and add them as a
 * friend. The search button runs seachFriend, which queries the server on a new thread, stores the
 * found city, name and id in fields, and posts back to the UI thread to show or hide the result
 * row. Showing the row starts userImg to load that user's avatar. The add button blocks adding the
 * logged-in user, then isFriend asks the server whether the two are already friends, and only a
 * reply of exactly "false" leads to addFriend and its success dialog. Every request uses its own
 * thread and OkHttpClient, hands results over through the fields, and touches views only inside
 * runnables posted with user.post.
 */
package com.example.zhyx.fragment;

import com.example.util.UrlActivity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.UserHead;
import com.example.util.CircleImageView;
import com.example.zhyx.R;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SeachFriend extends Fragment implements View.OnClickListener {

    private EditText search_edit;
    private ImageView search_btn;
    private TextView add_btn;
    private  LinearLayout user;
    private TextView user_city;
    private TextView user_name;
    private CircleImageView img;
    private LinearLayout back;

    /**
     * The fields below are written by the background threads and read later inside runnables
     * posted to the UI thread; userId is null until a search returns a user.
     */
    private String cityname=null;
    private String usrename=null;
    private String userId=null;
    private String useImg=null;
    private String isClick="false";
    /**
     * Holds the server's answer to the friendship check with quotes removed; only the exact text
     * "false" is treated as not yet friends.
     */
    private String isFriend="false";
    private Fragment fragment_MedicineFriend;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.seach_finds,container,false);
        search_edit=view.findViewById(R.id.search_edit);
        search_btn=view.findViewById(R.id.search_btn);
        add_btn=view.findViewById(R.id.add_btn);
        user= view.findViewById(R.id.user);
        user_city=view.findViewById(R.id.user_city);
        user_name=view.findViewById(R.id.user_name);
        img=view.findViewById(R.id.img);




        search_edit.setOnClickListener(this);
        // The result row stays hidden until a search returns both a city and a user.
        user.setVisibility(View.GONE);
        search_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_edit:
                // Tapping the box clears its text and switches to the dark text colour, so the
                // first tap empties the box before the user types.
                search_edit.setText("");
                search_edit.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.search_btn:
                seachFriend();
                break;
            case R.id.add_btn:
                // Compares the id from the last search with the logged-in user's id, so a user
                // cannot send a friend request to themselves.
                if(userId.equals(UserHead.userId)){
                    Log.e("?", "onClick: " );
                    Toast.makeText(getActivity(),"不能添加自己",Toast.LENGTH_LONG).show();
                }else{
                    isFriend();

                }

                break;
                default:
                    break;
        }
    }

    /**
     * Sends the logged-in user's id, the found user's name and the found user's id to the
     * add-friend endpoint. Only an HTTP success posts the success dialog to the UI thread; any
     * other outcome is printed and otherwise ignored.
     */
    public void  addFriend(){
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    //实例化OkHttpClient
                    OkHttpClient client = new OkHttpClient();
                    //实例化Request对象，用户名需编码后再拼入查询参数
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/friends/addFriends.do?userId="+ UserHead.userId+"&userName="+URLEncoder.encode(String.valueOf(usrename), "UTF-8")+"&friendId="+userId)
                            .build();
                    Log.e("ERROR", "request url ...");
                    //实例化Call对象
                    Call call = client.newCall(request);
                    //发送请求并返回信息
                    Response response = call.execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        //添加成功才提示
                        user.post(new Runnable() {
                            @Override
                            public void run() {
                                addSuccessMessage();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t1.start();
    }
    /**
     * Clearing usrename first means a search that finds nothing or fails leaves it null, and the
     * posted runnable then hides the row instead of showing the previous result.
     */
    public void seachFriend()
    {
        usrename=null;//没搜到时不显示上次的结果
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    //实例化OkHttpClient
                    String phone = search_edit.getText().toString();
                    OkHttpClient client = new OkHttpClient();
                    //实例化Request对象，输入内容需编码后再拼入查询参数
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/friends/selectFriend.do?phoneNumber=" + URLEncoder.encode(phone, "UTF-8"))
                            .build();
                    Log.e("ERROR", "request url ...");
                    //实例化Call对象
                    Call call = client.newCall(request);
                    //发送请求并返回信息
                    Response response = call.execute();
                    //获取响应的信息，是json格式的字符串
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {

                        //获取JSON格式的字符串
                        String jsonData = response.body().string();
                        JSONObject data = new JSONObject(jsonData);
                        JSONObject city = data.optJSONObject("city");
                        JSONObject users =data.optJSONObject("user");

                        // The fields are set only when both objects are present. For example, a
                        // city with cityName "A" and fullName "B" and a user with username "u" and
                        // id "7" give cityname "AB", usrename "u" and userId "7"; optString gives
                        // an empty string for a missing key.
                        if (city != null && users != null){
                            Log.e("!!!!!!!", "run: "+data);
                            cityname=city.optString("cityName") + city.optString("fullName");
                            usrename=users.optString("username");
                            userId=users.optString("id");
                        }
                        // An empty JSON object means no match, so a toast is posted; the row is
                        // then hidden later because usrename is still null.
                        if(data.length()==0){
                            user.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"没有搜索到该好友",Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after the try whether the request succeeded or threw, so the row is always
                // updated. It is shown only when both cityname and usrename are non-null.
                user.post(new Runnable() {
                    @Override
                    public void run() {
                        if(cityname==null||usrename==null){
                            user.setVisibility(View.GONE);
                        }else{
                            user_city.setText(cityname);
                            user_name.setText(usrename);
                            // The avatar lookup starts only here, after userId holds the id of the
                            // user being shown, and the image view is tagged with that same id.
                            userImg();
                            img.setTag(userId);
                            user.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        };
        t1.start();
    }
    /**
     * Fetches the avatar for the current userId. The raw response body goes into useImg, and the
     * posted runnable strips double quotes before loading it, so a body of "a.png" written as a
     * JSON string becomes a.png. The image is set only when useImg is non-null.
     */
    public void userImg(){
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    //实例化OkHttpClient
                    OkHttpClient client = new OkHttpClient();
                    //实例化Request对象
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/userImage/selecUserImage.do?user_id=" + userId)
                            .build();
                    Log.e("ERROR", "request url ...");
                    //实例化Call对象
                    Call call = client.newCall(request);
                    //发送请求并返回信息
                    Response response = call.execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        useImg=response.body().string();
                        Log.e("shuju", "run: "+useImg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user.post(new Runnable() {
                    @Override
                    public void run() {
                        //取不到头像时不显示
                        if(useImg!=null){
                            img.setImageURL(useImg.replace("\"",""));
                        }
                    }
                });
            }
        };
        t1.start();
    }
    /**
     * Shows a dialog built from the add_friends_success layout, whose ok view closes it. It
     * creates views, so callers must reach it on the UI thread, as addFriend does through
     * user.post.
     */
    public void addSuccessMessage(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.add_friends_success, null);

        dialog.setView(v);
        final AlertDialog show = dialog.show();
        TextView button=(TextView)v.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.cancel();
            }
        });
    }
    /**
     * Asks the server whether the logged-in user and the found user are already friends. The body
     * is stored with its quotes removed, so "true" written as a JSON string becomes true. The
     * posted runnable reads whatever isFriend holds after the request and calls addFriend only for
     * "false"; any other value shows the "already added" toast.
     */
    public void isFriend(){
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    //实例化OkHttpClient
                    OkHttpClient client = new OkHttpClient();
                    //实例化Request对象
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/friends/isFriend.do?userId="+UserHead.userId+"&friendId="+userId)
                            .build();
                    Log.e("ERROR", "request url ...");
                    //实例化Call对象
                    Call call = client.newCall(request);
                    //发送请求并返回信息
                    Response response = call.execute();
                    //获取响应的信息，是json格式的字符串
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        //获取JSON格式的字符串
                        String jsonData = response.body().string();
                        isFriend=jsonData.replace("\"","" );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isFriend.equals("false")){
                            addFriend();
                        }else{
                            Toast.makeText(getActivity(),"已添加该好友",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        t1.start();
    }

}
