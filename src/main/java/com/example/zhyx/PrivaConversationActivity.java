/*
 * Runs a one-to-one chat screen with the friend whose id, name and avatar paths arrive in the
 * launching Intent. On create it loads the conversation from the HTTP server on a background
 * thread, prepends it to msgList on the UI thread, and only then starts rt. Every second, rt
 * re-fetches the conversation and posts the entries beyond those already shown to mHandler, which
 * appends them to the RecyclerView on the main thread. Typed messages are appended locally as type
 * 1 and sent by sendMsg2 as a JSON UDP datagram to the server address in string resources. rt
 * stops once the activity is destroyed, and onDestroy closes both sockets.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.MsgAdapter;
import com.example.dome.Msg;
import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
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

public class PrivaConversationActivity extends AppCompatActivity implements View.OnClickListener{

    //标签
    private static final String TAG = "PrivaConversation";

    /**
     * 设置button
     */
    private Button send;
    //接收
    private Button receiveButton;
    /**
     * 设置EditText
     */
    private EditText inputText;

    //返回
    private LinearLayout Return;

    /**
     * 设置RecycleView
     */
    private RecyclerView msgRecyclerView;

    /**
     * 设置适配器
     */
    private MsgAdapter adapter;

    //对方名字
    private TextView user;

    //让子线程弹回信息框
    private Handler mHandler = new Handler() {
        // Runs on the main looper because the Handler is built with the no-argument constructor
        // while the activity is constructed, so changing msgList and the adapter here happens on
        // the UI thread; rt only hands over plain strings under the Bundle key "msg".
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("msg");
            // Empty text is dropped; each non-empty one becomes a type-0 item appended at the end,
            // and notifyItemInserted gets the new last index, e.g. a list of size 5 gives position
            // 4.
            if (!"".equals(data)) {
                Msg newMsg = new Msg(data,0);
                msgList.add(newMsg);
                Log.e("接收到新的消息","开始刷新UI....");
                adapter.notifyItemInserted(msgList.size() - 1);
                msgRecyclerView.scrollToPosition(msgList.size() - 1);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 设置消息的集合
     */
    private List<Msg> msgList = new ArrayList<>();

    /**
     * 接收的消息集合
     */
    private List<Msg> receiveMsgList = new ArrayList<>();

    //朋友id
    private String friend_id = null;

    //朋友的用户名
    private String userName = null;

    //聊天中对方的照片路径
    private String friendUrl = "";

    //我的地址
    private String myUrl  = "";

    //本机ip
    private String IP = "";

    // 锁
    private WifiManager.MulticastLock lock;

    //发送的udp
    private DatagramSocket sendSocket;
    /**
     * Rebuilt on every sendMsg2 call with the current JSON payload and server address.
     */
    private DatagramPacket sendPacket;

    //接收的socket
    private DatagramSocket receiveSocket;
    private DatagramPacket receivePacket;

    //轮询新消息的线程，历史消息加载后启动
    private Thread rt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priva_conversation);
        ExitUtils.getInstance().addActivity(this);

        //初始化socket
        if(sendSocket == null){
            try {
                // Binds local UDP port 8888; if binding throws, the exception is only printed and
                // the field stays null, which sendMsg2 checks before sending.
                sendSocket=new DatagramSocket(8888);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        if(receiveSocket == null){
            try {
                // Asks for local port 8888 as well; a failure is likewise only printed and leaves
                // receiveSocket null, which onDestroy tolerates.
                receiveSocket=new DatagramSocket(8888);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        //获取本机ip
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is created once here and acquired around each datagram in sendMsg2.
        lock = wifiManager.createMulticastLock("wifi");
        // IP is filled only when Wi-Fi is on; otherwise it keeps its empty initial value.
        if(wifiManager.isWifiEnabled()){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            IP = getIpString(wifiInfo.getIpAddress());
            Log.e(TAG,"本机IP is :"+IP);
        }

        //获取好友的信息
        //获取朋友id
        friend_id = getIntent().getStringExtra("friend_id");
        //获取用户名
        userName = getIntent().getStringExtra("userName");
        //好友url
        friendUrl = getIntent().getStringExtra("friendUrl");
        // A missing friendUrl is set to an empty string so it can be logged and attached to each
        // history Msg without a null.
        if(friendUrl == null||friendUrl=="")
        {
            Log.e("FriendURL","friendUrl为空");
            friendUrl="";
        }else{
            Log.e("FriendURL",friendUrl);
        }
        //我的url
        myUrl = getIntent().getStringExtra("myUrl");
        Log.e("PRIVAFRIENDURL",friendUrl);
        Log.e("MYURL",myUrl);
        // The history request starts before the adapter exists, but its result is applied through
        // runOnUiThread, whose runnable cannot run on the main thread until onCreate has returned,
        // so the views and adapter below are set first.
        initMsgs();

        msgRecyclerView = findViewById(R.id.msg_recycle_view);
        receiveButton = findViewById(R.id.receive_msg);

        Return = (LinearLayout) findViewById(R.id.Return);
        user = (TextView)findViewById(R.id.conversation_username);


        // Without a passed user name the title keeps the layout's own text.
        if(userName !=null && userName !="")
        {
            user.setText(userName);
        }

        send = findViewById(R.id.send_msg);
        inputText = findViewById(R.id.msg);
        Return.setOnClickListener(this);
        //给RecyclerView设置一个布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(layoutManager);
        // The adapter wraps msgList itself, so every change to that list must be followed by a
        // notify call on the main thread.
        adapter = new MsgAdapter(msgList);
        msgRecyclerView.setAdapter(adapter);
        // 发送消息
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //v代表当前的view
                //通过监听获取输入框的内容
                final String content = inputText.getText().toString();
                // Empty input is ignored; a non-empty message is shown at once as type 1, before
                // the network send, so the screen never waits on the datagram.
                if(!"".equals(content)){
                    //通过传入进来的消息内容和类型新建Msg对象
                    Msg msg = new Msg(content,1);
                    //把消息添加到集合中
                    msgList.add(msg);
                    //刷新界面
                    adapter.notifyItemInserted(msgList.size()-1);
                    msgRecyclerView.scrollToPosition(msgList.size()-1);

                    // 子线程发送消息
                    Thread t =new Thread(){
                        @Override
                        public void run(){
                            Log.e("SEND", "sending the massage...");
                            sendMsg2(content);
                            Log.e("SEND", "send end...");
                        }
                    };
                    // sendMsg2 runs off the main thread; content is a captured final local, so
                    // clearing the input box right after does not change what is sent.
                    t.start();


                    //发送完消息后清空输入框
                    inputText.setText("");
                }

            }
        });

        // 隔一秒去取一次消息弹出并入列表中，页面销毁后停止
        rt = new Thread() {
            @Override
            public void run(){
                //已显示的收到的消息数，之后收到的都是新消息
                int shown=0;
                // Counts the type-0 items already in msgList, which are the history added just
                // before rt started, as shown; e.g. 3 such items make shown 3, so a later poll
                // returning 4 type-0 items posts only index 3.
                for(int p=0;p<msgList.size();p++)
                {
                    if(msgList.get(p).getType()==0)
                    {
                        shown++;
                    }
                }
                // Polls about once a second until the activity is destroyed; an interrupt only
                // cuts the sleep short and the loop goes on.
                while (!isDestroyed()) {
                    Log.e("循环接收", "接收接受中");

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    //     /messageList/getByMassage.do
                    initMsgs2();
                    //还没有收到消息时跳过本轮
                    if(receiveMsgList.isEmpty())
                    {
                        continue;
                    }
                    // receiveMsgList holds the whole filtered conversation on each poll, so shown
                    // carries over between rounds and only indices from it onward are new;
                    // clearing afterwards lets the next poll rebuild the list from scratch.
                    for(;shown<receiveMsgList.size();shown++)
                    {
                        //通过传入进来的消息内容和类型新建Msg对象
                        String backMsg=receiveMsgList.get(shown).getContent();
                        Log.e("接收到新的消息", "是新消息:"+backMsg);
                        // Each new text goes through mHandler because msgList and the adapter may
                        // only be changed on the main thread.
                        Message datas = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", backMsg);
                        datas.setData(bundle);
                        mHandler.sendMessage(datas);
                    }
                    //清除
                    receiveMsgList.clear();
                }
            }};
    }

    // 获取IP的方法
    private String getIpString(int ipAddress) {
        // WifiInfo keeps the first IPv4 octet in the lowest byte, so bytes are read from low to
        // high; e.g. 0x0101A8C0 gives 192.168.1.1.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    //初始化消息：历史消息取回后在主线程加入列表，再开始轮询
    private void initMsgs(){
        // Fetches the whole conversation for UserHead.userId and friend_id into a local list, so
        // no shared state is touched off the main thread.
        final Thread t=new Thread(){
            @SuppressLint("NewApi")
            @Override
            public void run(){
                final List<Msg> history = new ArrayList<>();
                try{
                    OkHttpClient client=new OkHttpClient();
                    Log.e("PRIVACONVERSATION","userId="+UserHead.userId+";friend_id="+friend_id);
                    Request request=new Request.Builder()
                            .url(UrlActivity.SERVER + "/messageList/getByMassage.do?"+"userId="+UserHead.userId+"&friend_id="+friend_id).build();
                    Log.e("ERROR","request url ...");
                    Response response=client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if (response.isSuccessful()){
                        String jsonData=response.body().string();
                        JSONArray datas=new JSONArray(jsonData);
                        Log.e("datas", "run: "+datas.length());
                        //  从最后一个开始遍历
                        for (int i = datas.length()-1; i >=0 ; i--) {
                            JSONObject object = datas.getJSONObject(i);
                            String id = object.getJSONObject("user").getString("id");
                            Log.e("id", "run: "+id);
                            String msg = object.optString("messageContent");
                            // Entries whose user id equals UserHead.userId become type 0 and all
                            // others type 1, each carrying both avatar paths for the adapter.
                            if(id.equals(UserHead.userId)) {
                                //通过传入进来的消息内容和类型新建Msg对象
                                Msg msgItem = new Msg(msg,0);
                                //设置双方的url
                                msgItem.setFriendUrl(friendUrl);
                                msgItem.setMyUrl(myUrl);
                                //把消息添加到集合中
                                history.add(msgItem);
                            }else{
                                //通过传入进来的消息内容和类型新建Msg对象
                                Msg msgItem = new Msg(msg,1);
                                //设置双方的url
                                msgItem.setFriendUrl(friendUrl);
                                msgItem.setMyUrl(myUrl);
                                //把消息添加到集合中
                                history.add(msgItem);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether the request succeeded or not, so rt always starts, with an empty
                // history after a failure; starting rt only after addAll makes its shown count
                // include the history.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inserting at index 0 keeps any message sent while the request was in
                        // flight after the history.
                        msgList.addAll(0, history);
                        adapter.notifyDataSetChanged();
                        rt.start();
                    }
                });
            }
        };
        t.start();
    }


    //初始化另一个接收消息
    private void initMsgs2(){
        // Sends the same request as initMsgs, but keeps only entries whose user id equals
        // UserHead.userId, as type 0, and puts them straight into the shared receiveMsgList.
        final Thread t=new Thread(){
            @SuppressLint("NewApi")
            @Override
            public void run(){
                try{
                    OkHttpClient client=new OkHttpClient();
                    Log.e("PRIVACONVERSATION","userId="+UserHead.userId+";friend_id="+friend_id);
                    Request request=new Request.Builder()
                            .url(UrlActivity.SERVER + "/messageList/getByMassage.do?"+"userId="+UserHead.userId+"&friend_id="+friend_id).build();
                    Log.e("ERROR","request url ...");
                    Response response=client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if (response.isSuccessful()){
                        String jsonData=response.body().string();
                        JSONArray datas=new JSONArray(jsonData);
                        Log.e("datas", "run: "+datas.length());
                        //  从最后一个开始遍历
                        for (int i = datas.length()-1; i >=0 ; i--) {
                            JSONObject object = datas.getJSONObject(i);
                            String id = object.getJSONObject("user").getString("id");
                            Log.e("id", "run: "+id);
                            String msg = object.optString("messageContent");
                            if(id.equals(UserHead.userId)) {
                                //通过传入进来的消息内容和类型新建Msg对象
                                Msg msgItem = new Msg(msg,0);
                                //设置双方的url
                                msgItem.setFriendUrl(friendUrl);
                                msgItem.setMyUrl(myUrl);
                                //把消息添加到集合中
                                receiveMsgList.add(msgItem);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Starting and then joining makes the call synchronous for rt, so receiveMsgList is fully
        // filled before rt reads it; an interrupt during the join is only printed.
        try {
            t.start();
            t.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }


    //  发送
    protected void sendMsg2(String content)
    {
        try {
            // The multicast lock is held while the datagram is built and sent.
            lock.acquire();

            //封装content的json
            final Map<String,String> map =new HashMap<>();
            // The payload is a flat JSON object with clientId, receiveId and content; as it comes
            // from a HashMap, the key order in the text is not fixed.
            map.put("clientId",UserHead.userId);
            map.put("receiveId",friend_id);
            map.put("content",content);
            String jsonString = (new JSONObject(map)).toString();

            Log.e("SEND", "the json data:" + jsonString);
            //服务器地址
            String serverIp =getResources().getString(R.string.server_ip);
            //目标地址
            InetAddress ip=InetAddress.getByName(serverIp);

            // Server host and port both come from string resources; the port text is parsed to an
            // int.
            String sPort=getResources().getString(R.string.server_port);
            //目的端口号
            int port=Integer.parseInt(sPort);

            // getBytes uses the platform default charset, UTF-8 on Android; the whole JSON goes
            // out as one datagram.
            byte buffer[]=jsonString.getBytes();
            sendPacket=new DatagramPacket(buffer,buffer.length,ip,port);

            // Without a bound socket the message is only logged, and the item already shown in the
            // list stays.
            if(sendSocket!=null)
            {
                sendSocket.send(sendPacket);
                Log.e(TAG," Sender send packet ..发送目的地址"+ip+":"+port);
            }else{
                Log.e(TAG,"sendSocket为空");
            }

            lock.release();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 发送
    protected void sendMsg(String content){
        //获取服务器ip和端口
        String server_ip=getResources().getString(R.string.server_ip);
        String server_port=getResources().getString(R.string.server_port);

        //封装content的json
        final Map<String,String> map =new HashMap<>();
        map.put("clientId",UserHead.userId);
        map.put("receiveId",friend_id);
        map.put("content",content);
        String jsonString = (new JSONObject(map)).toString();

        Log.e("SEND", "the json data:" + jsonString);

        // Sends the same JSON over a new TCP connection per call instead of UDP: the bytes are
        // copied through a 4096-byte buffer, then CRLF is written before flushing and closing.
        Socket socket = null;
        try {
            socket = new Socket(server_ip,Integer.parseInt(server_port));

            InputStream is = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
            OutputStream os = socket.getOutputStream();

            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                Log.e("SEND", "the data bytes:"+len);
                os.write(buf,0,len);
            }
            os.write("\r\n".getBytes());
            os.flush();

            is.close();
            os.close();
            socket.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e("SEND", "send error...UnknownHostException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SEND", "send error...IOException");
        }
    }



    //接收
    public void receiveMsg(){

    }

    //获取本机ip
    public String getIp(){
        // Unlike the onCreate path, this falls back to Utils.getLocalIpAddress when Wi-Fi is off;
        // otherwise it decodes the address low byte first, the same way getIpString does.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 取得WifiManager对象
        if(!wifiManager.isWifiEnabled()){
            return Utils.getLocalIpAddress();
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 取得WifiInfo对象
        int ipAddress = wifiInfo.getIpAddress();
        return (ipAddress & 0xFF ) + "." +
                ((ipAddress >> 8 ) & 0xFF) + "." +
                ((ipAddress >> 16 ) & 0xFF) + "." +
                ( ipAddress >> 24 & 0xFF ) ;
    }

    //返回上一级
    public void Return(){
        // Instrumentation's synchronous key injection may not be called from the main thread, so
        // the simulated BACK press is sent from a new thread and acts like the user pressing back.
        Thread t =new Thread(){
            @Override
            public void run(){
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error",e.toString());
                }
            }
        };

        t.start();

    }


    @Override
    public void onClick(View view) {
        // Only the Return view is routed here; the send button has its own listener set in
        // onCreate.
        switch (view.getId()){
            case R.id.Return:
                Return();
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {

        // Closing the sockets frees their ports; rt ends by itself because its loop checks
        // isDestroyed.
        if(sendSocket!=null){
            sendSocket.close();
        }

        if(receiveSocket!=null){
            receiveSocket.close();
        }
        super.onDestroy();
    }
}
