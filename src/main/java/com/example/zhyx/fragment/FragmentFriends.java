/*
 * Shows the user's friend list, each row built from a name, an avatar address and a friend id kept
 * in three parallel collections with matching indexes. onCreateView starts two background
 * requests: getUserImage loads the user's own avatar into myUrlPath, and initData loads the
 * friends. Each posts back to the main thread through listView.post and rebuilds the adapter from
 * all four fields, so whichever finishes last shows complete data. onResume, onCreateAnimator and
 * setUserVisibleHint each restart initData and set an adapter at once, which the posted result
 * later replaces.
 */
package com.example.zhyx.fragment;

import com.example.util.UrlActivity;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.adapter.FriendsAdapter;
import com.example.dome.UserHead;
import com.example.zhyx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表fragment
 */
public  class FragmentFriends extends Fragment {
    private ListView listView;
    private FriendsAdapter adapter;
    /**
     * Friend names; initData clears this list synchronously, so an adapter set right after calling
     * it starts with an empty list.
     */
    private List<String> name = new ArrayList<>();
    /**
     * Avatar addresses and ids, index-aligned with name; both arrays are reallocated on each
     * successful load.
     */
    private String[] img,friendId;
    private Context context;
    /**
     * Own avatar address; stays empty until getUserImage succeeds.
     */
    private String myUrlPath = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        listView = (ListView) view.findViewById(R.id.friends_list);
        getUserImage();
        initData();
        // Uses view.getContext() because context is assigned only on the next line; runnables
        // posted by the worker threads run after onCreateView returns, when context is already
        // set.
        adapter = new FriendsAdapter(view.getContext(), name, img,friendId,myUrlPath);
        context = view.getContext();
        listView.setAdapter(adapter);
        return view;
    }

    private void getUserImage() {
        Thread t0 = new Thread() {
            public void run() {
                try {
                    OkHttpClient okHttpClients = new OkHttpClient();
                    String url = UrlActivity.SERVER + "/user/getUserImage.do?user_id=" + UserHead.userId;
                    Request.Builder builder = new Request.Builder()
                            .url(url);
                    Request request = builder.build();
                    Log.e("ERROR", "request url ...");
                    Response response = okHttpClients.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.e("USERCONVERSATIONLIST",jsonData
                        );

                        // A body of "[]" means no avatar and would fail to parse as an object.
                        if(!jsonData.equals("[]")){
                            JSONObject jsonObject = new JSONObject(jsonData);
                            myUrlPath = jsonObject.getString("imageAddress");
                            Log.e("MYURLPATH",myUrlPath);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Posted whatever the outcome, so a failed request still rebuilds the adapter with
                // the current friend data.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new FriendsAdapter(context, name, img,friendId,myUrlPath);
                        listView.setAdapter(adapter);
                    }
                });
            }
        };
        t0.start();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Runs whenever the fragment transaction asks for an animator; the adapter set here holds
        // the just-cleared name list until the posted load result arrives.
        initData();
        Log.e("FRIENDS",name+" Animation ");
        adapter = new FriendsAdapter(context, name, img,friendId,myUrlPath);
        listView.setAdapter(adapter);
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment resumes; the adapter set below is replaced when the load
        // posts back.
        initData();
        Log.e("FRIENDS",name+" onResume ");
        adapter = new FriendsAdapter(context, name, img,friendId,myUrlPath);
        listView.setAdapter(adapter);
        super.onResume();
    }

    public void initData(){
        // Cleared here on the caller's thread and again inside the posted runnable before it
        // refills the list.
        name.clear();
        Thread t0 = new Thread(){
            public void run() {
                try {
                    OkHttpClient okHttpClients = new OkHttpClient();
                    String url = UrlActivity.SERVER + "/user/userImg.do?userId="+UserHead.userId;
                    Request.Builder builder = new Request.Builder()
                            .url(url);
                    Request request = builder.build();
                    Log.e("ERROR","request url ...");
                    Response response = okHttpClients.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        // Only the top-level parse runs on the worker thread; a body that is not
                        // an array throws JSONException and nothing is posted.
                        final JSONArray array = new JSONArray(jsonData);
                        if(array!=null){
                            // 在主线程填入列表并刷新，显示中的列表不会被子线程改动
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        name.clear();
                                        img = new String[array.length()];
                                        friendId = new  String[array.length()];
                                        // 每一项依次为：名字、头像地址、好友id
                                        for(int i = 0;i<array.length();i++){
                                            // Example: an entry ["a","u","7"] at index 0 gives
                                            // name ["a"], img[0] "u" and friendId[0] "7". If an
                                            // entry fails to parse, the loop stops, the later
                                            // slots of img and friendId stay null, and the adapter
                                            // is still rebuilt.
                                            JSONArray object = (JSONArray) array.get(i);
                                            name.add(object.get(0).toString());
                                            img[i] = object.get(1).toString();
                                            friendId[i] = object.get(2).toString();
                                        }
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    adapter = new FriendsAdapter(context, name, img,friendId,myUrlPath);
                                    listView.setAdapter(adapter);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };
        t0.start();
    }
    //重写该方法，查看fragment切换时的工作状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while listView is still null, so the reload
        // waits until the view exists.
        if (isVisibleToUser && listView != null) {
            initData();
            Log.e("FRIENDS",name+" setUserVisibleHint ");
            adapter = new FriendsAdapter(context, name, img,friendId,myUrlPath);
            listView.setAdapter(adapter);
        }
    }
}
