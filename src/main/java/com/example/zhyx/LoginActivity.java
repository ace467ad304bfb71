/*
 * Handles login with a phone number and a code sent to it. The send button starts a 60-second
 * countdown that keeps the button disabled, and a worker thread posts the phone number to the
 * send-code URL. The login button sends the name, code and phone number to the phone-login
 * endpoint. On success it writes "username##id" to userInfo.txt in internal storage, sets the
 * UserHead static fields, opens Main2Activity and asks the server to update the user's status. The
 * phone format is checked when the field loses focus, but the check only shows a toast and blocks
 * nothing.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.UrlActivity;
import com.example.util.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView login, register, bt_send, close, close2;
    private EditText identifying_code, login_phone;

    /**
     * Created once in onCreate and restarted by each send click.
     */
    private TimeCount time;
    /**
     * Set to "true" only when no userInfo.txt existed at login time.
     */
    private String isNewUser = null;
    private boolean checkIfLogin = false;
    FileOutputStream fos = null;

    private Map<String, String> map = new HashMap<>();
    /**
     * Request parameters for the send-code POST. The same map is reused, so each click overwrites
     * the phoneNumber entry.
     */
    private Map<String, String> maps = new HashMap<>();
    /**
     * Instance used to get the send-code URL.
     */
    private UrlActivity urlActivity = new UrlActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitUtils.getInstance().addActivity(this);   // TODO:加入到销毁列表
        login = (TextView) findViewById(R.id.login);
        bt_send = (TextView) findViewById(R.id.bt_send);
        identifying_code = (EditText) findViewById(R.id.identifying_code);
        close= (TextView) findViewById(R.id.close);
        close2= (TextView) findViewById(R.id.close2);
        register = (TextView) findViewById(R.id.register);
        login_phone = (EditText) findViewById(R.id.login_phone);
        // 60000 ms with a tick every 1000 ms. The first tick shows 59 or 60 seconds left,
        // depending on rounding down in onTick.
        time = new TimeCount(60000, 1000);

        close.setOnClickListener(this);
        close2.setOnClickListener(this);
        register.setOnClickListener(this);
        // Validates only when focus leaves the field, and only for non-empty text.
        login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String phone = login_phone.getText().toString();
                    //正则验证
                    if(phone != null && !phone.isEmpty()){
                        // Eleven digits beginning 13, 14, 15, 17 or 18. For example, 13912345678
                        // matches, but 16612345678 and a 10-digit number do not.
                        String regex = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(phone);
                        //匹配不了
                        if(!m.matches()){
                            Toast.makeText(LoginActivity.this,"输入的号码不对",Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
        // Re-enables bt_send on any edit that inserts or replaces characters. During a running
        // countdown the next onTick disables it again within about a second.
        login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (count > 0) {
                    if (!bt_send.isEnabled()) {
                        bt_send.setEnabled(true);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    if (!bt_send.isEnabled()) {
                        bt_send.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login.setOnClickListener(this);
        bt_send.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // close opens the main screen without logging in, while close2 behaves like Back.
        switch (v.getId()) {
            case R.id.bt_send:
                bt_sendClick();
                break;
            case R.id.close:
                Intent inte = new Intent(this, Main2Activity.class);
                startActivity(inte);
                break;
            case R.id.register:
                Intent intent0 = new Intent(this,RegisterActivity.class);
                startActivity(intent0);
                break;
            case R.id.login:
                LoginClick();
                break;
            case R.id.close2:
                Return();
                break;
            default:
                break;
        }
    }
    /**
     * The timer is built in onCreate on the main thread, so its callbacks run there and may touch
     * bt_send directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_send.setEnabled(false);
            // millisUntilFinished / 1000 rounds down, so 59400 ms shows "已发送(59) ".
            bt_send.setText("已发送(" + millisUntilFinished / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            bt_send.setEnabled(true);
            bt_send.setText("重新获取验证码");
        }
    }


    /**
     * Sends Back from a worker thread, because Instrumentation refuses synchronous key events on
     * the main thread.
     */
    public void Return(){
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

    /**
     * Fire-and-forget GET that passes status=0 for the given id. The reply is not read, and I/O
     * errors are only printed.
     */
    public void updateUser(final String id){
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/updateStatus.do?status=0&&id="+id)
                            .build();
                    Response response = client.newCall(request).execute();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }

    public void LoginClick() {
        // Looks up the same EditText again. The field was already assigned in onCreate.
        login_phone = (EditText) findViewById(R.id.login_phone);
        // phone is trimmed but name is not, even though both come from the same field. For
        // example, " 139… " is sent trimmed as phoneNumber but with its spaces as username.
        final String phone = login_phone.getText().toString().trim();
        final String yzm = identifying_code.getText().toString();
        final String name = login_phone.getText().toString();

        // A whitespace-only phone counts as empty. The code is not trimmed, so a single space
        // passes this check.
        if (phone.length() == 0 || yzm.length() == 0)
            Toast.makeText(this,"请填写完信息",Toast.LENGTH_SHORT).show();
        else {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                       //发送请求
                       OkHttpClient client = new OkHttpClient();
                       // Each value is URL-encoded as UTF-8 before it goes into the query string.
                       Request request = new Request.Builder()
                               .url(UrlActivity.SERVER + "/user/phonelogin.do?username=" + URLEncoder.encode(name, "UTF-8")
                                       + "&&password=" + URLEncoder.encode(yzm, "UTF-8")
                                       + "&&phoneNumber=" + URLEncoder.encode(phone, "UTF-8"))
                               .build();
                       Response response = client.newCall(request).execute();//发送请求
                       Log.e("dneglu", "run: " + response.code());
                       // Only a 2xx reply is handled. Any other status leaves the user on this
                       // screen with no message.
                       if (response.isSuccessful()) {
                           String jsonData = response.body().string();
                           // The reply must look like {"data":{"username":"li","id":7}}. Here data
                           // is converted to text and parsed again, and getString turns the
                           // numeric id into "7".
                           JSONObject ju = new JSONObject(jsonData);
                           String data = ju.get("data").toString();
                           JSONObject jsonObject = new JSONObject(data);//解析获取的json数据
                           String userName = jsonObject.getString("username");
                           String id = jsonObject.getString("id");

                           // The file lives in the app's private files directory. An existing copy
                           // is deleted and recreated; only a missing file marks the user as new.
                           File file = new File(getFilesDir(), "userInfo.txt");
                           if (file.exists()) {
                               file.delete();
                           } else {
                               isNewUser = "true";
                           }
                           FileOutputStream fos = new FileOutputStream(file);
                           // For the example above this writes "li##7".
                           fos.write((userName + "##" + id).getBytes());  //存储用户名和用户id，以##分隔
                           // The statics are set before the UI Runnable is posted, so the Intent
                           // extras and Main2Activity can read them.
                           UserHead.userId = id;
                           UserHead.username = userName;
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   Intent intent =  new Intent();
                                   intent.setClass(LoginActivity.this, Main2Activity.class);
                                   intent.putExtra("username", UserHead.username);
                                   intent.putExtra("id", UserHead.userId);
                                   UserHead.isLogin2Main = true;
                                   // The status update runs after startActivity and uses its own
                                   // thread.
                                   startActivity(intent);
                                   //更新用户状态
                                   updateUser(UserHead.userId);
                               }
                           });
                       }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * The countdown starts at once, before the phone number is sent and whether or not it passed
     * the format check.
     */
    public void bt_sendClick() {
        login_phone = (EditText) findViewById(R.id.login_phone);
        final String phone = login_phone.getText().toString().trim();
        time.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = urlActivity.getSendYzmUrl();
                //写入网络
                maps.put("phoneNumber", phone);
                WebServiceUtil.Post(url, maps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }

                });
            }

        }).start();

    }

}
