/*
 * Shows the signed-in user's conversation list, loaded by two background requests run one after
 * the other. A worker thread first fetches the user's own avatar address into userImageUrl and
 * then posts initData to the main thread through handler. initData starts a second worker that
 * fetches the messages, builds one ConversationListItemBean per entry with that avatar attached,
 * and posts runnableUi to put in a fresh adapter. handler and beans are shared between the worker
 * threads and the main thread, and the avatar request must finish before the list request starts
 * so every bean gets the avatar. sendMsg writes one JSON message to a socket and does not depend
 * on the list loading.
 */
package com.example.zhyx.fragment;

import com.example.util.UrlActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.adapter.ConversationListAdapter;
import com.example.dome.ConversationListItemBean;
import com.example.dome.UserHead;
import com.example.util.Utils;
import com.example.zhyx.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天列表fragment
 */
public class ConversationListFragment extends Fragment {
    private Context mContext;
    /**
     * 会话列表的ListView
     */
    private ListView listView;

    private ConversationListAdapter adapter;
    /**
     * Replaced by initData on the main thread, then filled by its worker thread before runnableUi
     * reads it.
     */
    private List<ConversationListItemBean> beans;
    /**
     * Created in onCreateView on the main thread, so runnables that worker threads post through it
     * run on the main thread.
     */
    private Handler handler = null;
    /**
     * Own avatar address; stays empty if the avatar request fails or returns "[]", and is copied
     * into every bean built afterwards.
     */
    private String userImageUrl = "";
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_priva_conversationlist, container, false);
        listView = (ListView) view.findViewById(R.id.conversation_list);
        mContext = view.getContext();
        // Starts the load chain; the adapter set below shows whatever beans holds now and is
        // replaced once runnableUi runs.
        getUserImage();
        adapter = new ConversationListAdapter(view.getContext(), beans);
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

                        // A body of exactly "[]" means no avatar, and parsing it as an object
                        // would throw, so userImageUrl keeps its value.
                        if(!jsonData.equals("[]")){
                            JSONObject jsonObject = new JSONObject(jsonData);
                            userImageUrl = jsonObject.getString("imageAddress");
                            Log.e("JSONDATASUSER",userImageUrl);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // 取到自己的头像后再取会话列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        };
        t0.start();
    }

    private void initData() {
        // Assigned on the main thread before the worker starts, so the worker adds to this fresh
        // list.
        beans = new ArrayList<ConversationListItemBean>();

        Thread t0 = new Thread() {
            public void run() {
                try {
                    OkHttpClient okHttpClients = new OkHttpClient();
                    String url = UrlActivity.SERVER + "/user/userInformation.do?userId=" + UserHead.userId;
                    Request.Builder builder = new Request.Builder()
                            .url(url);
                    Request request = builder.build();
                    Log.e("ERROR", "request url ...");
                    Response response = okHttpClients.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.e("CONVERSATIONLIST",jsonData
                        );
                        // An empty "[]" body posts no refresh, so the list on screen stays as it
                        // was.
                        if(!jsonData.equals("[]")){
                            JSONArray array = new JSONArray(jsonData);
                            if(array!=null){
                                // Each entry needs messageContent, a sendPeople object with
                                // username and id, and an imgId object with imageAddress; a
                                // missing key throws JSONException, which skips the remaining
                                // entries and the refresh.
                                for(int i = 0;i<array.length();i++){
                                    ConversationListItemBean bean = new ConversationListItemBean();
                                    JSONObject object = (JSONObject) array.get(i);
                                    bean.setMessageNew(object.getString("messageContent"));
                                    JSONObject user = object.getJSONObject("sendPeople");
                                    JSONObject userimg = object.getJSONObject("imgId");
                                    bean.setUsername(user.getString("username"));
                                    bean.setId(user.getString("id"));
                                    bean.setHeadImageUrl(userimg.getString("imageAddress"));
                                    // userImageUrl was set before this load began, because
                                    // initData runs only from getUserImage's posted callback.
                                    bean.setUserImageUrl(userImageUrl);
                                    Log.e("USERIMAGEURL",userImageUrl);
                                    beans.add(bean);
                                }
                                // beans now refers to the list returned by Utils.removeDuplicate,
                                // and runnableUi reads it after this post.
                                beans = Utils.removeDuplicate(beans);
                                handler.post(runnableUi);
                            }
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

    /**
     * Puts the user id and text into a JSON object under the keys clientId and content, then
     * streams it over a new socket that is closed after this one message.
     */
    protected void sendMsg(String msg) {
        final Map<String, String> value = new HashMap<String, String>();
        //获取服务端ip及端口
        String ip = this.getResources().getString(R.string.server_ip);
        String port = "9999";
        //将用户id、消息内容保存到json串中并转换为String类型
        value.put("clientId", UserHead.userId);
        value.put("content", msg);
        JSONObject jo = new JSONObject(value);
        String data = jo.toString();
        Log.e("SEND", "the json data:" + data);
        try {
            //建立客户端socket连接,指定服务器位置及端口
            Socket socket = new Socket("localhost", Integer.parseInt(port));
            InputStream ins = new ByteArrayInputStream(data.getBytes("UTF-8"));
            OutputStream ous = socket.getOutputStream();
            // Copies in 4096-byte chunks; a 5000-byte payload is written as 4096 bytes, then 904.
            byte[] array = new byte[1024 * 4];
            int len = 0;
            while ((len = ins.read(array)) != -1) {
                Log.e("SEND", "the data bytes:" + len);
                ous.write(array, 0, len);
            }
            // CRLF is written after all payload bytes to end the message.
            ous.write("\r\n".getBytes());
            ous.flush();
            ins.close();
            // Closing a socket's output stream also closes the socket itself.
            ous.close();
            socket.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e("SEND", "send error...UnknownHostException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SEND", "send error...IOException");
        }
    }
    //重写该方法，查看fragment切换时的工作状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("CONVERSATION", "会话列表调用setUserVisibleHint");
        }
    }

    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            Log.e("页面","刷新: ");
            // Builds a new adapter from getContext() and the current beans instead of updating the
            // old one.
            listView.setAdapter(new ConversationListAdapter(getContext(),beans));
        }
    };
}
