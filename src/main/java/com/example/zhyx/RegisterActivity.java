/*
 * Registers a user by phone number. The send-code button posts the phone number to a server URL
 * and starts a 60-second countdown, and the register button sends phone, code and invite code as a
 * GET query on a background thread. On a successful response it reads username and id from the
 * data object, stores them as "username##id" in userInfo.txt in the app's files directory, sets
 * the static UserHead fields and opens Main2Activity with both values as extras. The close control
 * opens Main2Activity, while the back and login controls simulate a BACK key press.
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    //注册按钮
    private TextView register;
    private TextView register_sendyzm;
    //注册时提交的信息
    private EditText identifyingCode;
    private EditText inviteCode;
    private EditText phone;
    //关闭图标
    private TextView close;
    //返回
    private TextView close2;

    //返回登录页面
    private TextView login;

    /**
     * Form map reused by every send-code request; each call overwrites its phoneNumber key from a
     * background thread.
     */
    private Map<String, String> map = new HashMap<>();

    //声明UrlActivity
    private UrlActivity urlActivity = new UrlActivity();
    //倒计时
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ExitUtils.getInstance().addActivity(this);

        register = (TextView) findViewById(R.id.register);
        register_sendyzm = (TextView) findViewById(R.id.register_sendyzm);
        identifyingCode = (EditText) findViewById(R.id.identifyingCode);
        inviteCode = (EditText) findViewById(R.id.inviteCode);
        phone = (EditText) findViewById(R.id.phone);
        close = (TextView) findViewById(R.id.close);
        close2 = (TextView) findViewById(R.id.close2);
        login = (TextView) findViewById(R.id.login);
        //构造CountDownTimer对象
        time = new TimeCount(60000, 1000);
        close.setOnClickListener(this);
        close2.setOnClickListener(this);
        login.setOnClickListener(this);
        register_sendyzm.setOnClickListener(this);
        register.setOnClickListener(this);


        // Any edit re-enables the send-code button: beforeTextChanged sees count>0 when characters
        // are replaced or removed, and onTextChanged when they are added. During a countdown, the
        // next onTick disables it again within a second.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (count > 0) {
                    if (!register_sendyzm.isEnabled()) {
                        register_sendyzm.setEnabled(true);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    if (!register_sendyzm.isEnabled()) {
                        register_sendyzm.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                RegisterClick(view);
                break;
            case R.id.close:
                // Opens Main2Activity without finishing this screen.
                Intent inte = new Intent(this, Main2Activity.class);
                startActivity(inte);
                break;
            case R.id.login:
                Return();
                break;
            case R.id.close2:
                Return();
                break;
            case R.id.register_sendyzm:
                sendYzm(view);
                break;
            default:
                break;
        }

    }

    //返回
    public void Return() {
        // Synchronous key injection is not allowed on the main thread, so BACK is sent from a new
        // thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error", e.toString());
                }
            }
        };

        t.start();

    }


    //发送验证码

    public void sendYzm(View v){
        //获取电话号码
        phone = (EditText) findViewById(R.id.phone);
        final String phoneNumber = phone.getText().toString().trim();
        // The countdown starts before the request and does not depend on it, so it runs even if
        // the post fails.
        time.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The POST runs off the main thread; its result is not read, and the posted UI
                // runnable does nothing.
                final String url = urlActivity.getSendYzmUrl();
                map.put("phoneNumber",phoneNumber);
                WebServiceUtil.Post(url, map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();

    }

    public void RegisterClick(View v) {
        phone = (EditText) findViewById(R.id.phone);
        identifyingCode = (EditText) findViewById(R.id.identifyingCode);
        inviteCode = (EditText) findViewById(R.id.inviteCode);
        final String code = identifyingCode.getText().toString().trim();
        final String phoneNumber = phone.getText().toString().trim();
        final String inviteCodes = inviteCode.getText().toString().trim();
        // The toast only warns when code or phone is empty; the request below has its own guard,
        // so an empty invite code is still sent as an empty password.
        if (code.isEmpty() || phoneNumber.isEmpty()) {
            Toast.makeText(RegisterActivity.this, "信息未填完", Toast.LENGTH_SHORT).show();
        }

        //提交注册信息
        if (phoneNumber != null && phoneNumber.length() != 0 && code != null && code.length() != 0) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();

                        // Every value is URL-encoded as UTF-8; the phone number is sent as both
                        // username and phoneNumber, and the invite code as password.
                        Request request = new Request.Builder()
                                .url(UrlActivity.SERVER + "/user/registerPhoneLogin.do?username="+URLEncoder.encode(phoneNumber, "UTF-8")+"&password="+URLEncoder.encode(inviteCodes, "UTF-8")+"&phoneNumber="
                                        + URLEncoder.encode(phoneNumber, "UTF-8")+"&code="+URLEncoder.encode(code, "UTF-8"))
                                .build();
                        Response response = client.newCall(request).execute();


                        if (response.isSuccessful()) {
                            final String jsonData = response.body().string();

                            JSONObject datas = new JSONObject(jsonData);
                            if(datas!=null) {
                                // data is turned into text and parsed again, which accepts it
                                // either as a nested JSON object or as a string holding JSON; a
                                // missing key throws and lands in the generic catch.
                                String s = datas.get("data").toString();
                                JSONObject jsonObject = new JSONObject(s);
                                String userName = jsonObject.getString("username");
                                String id = jsonObject.getString("id");
                                Log.e("数据", "run: "+userName+"id"+id);
                                // 写入本地文件
                                File file = new File(getFilesDir(),"userInfo.txt");
                                // Any earlier file is removed so the new content replaces it, e.g.
                                // name u and id 42 give the text u##42.
                                if(file.exists()){
                                    file.delete();
                                }
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write((userName+"##"+id).getBytes());
                                UserHead.userId = id;
                                UserHead.username = userName;
                                Intent intent = new Intent();
                                intent.setClass(RegisterActivity.this, Main2Activity.class);
                                intent.putExtra("username", userName);
                                intent.putExtra("id", id);
                                startActivity(intent);

                            }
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

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button is enabled again with retry text.
            register_sendyzm.setEnabled(true);
            register_sendyzm.setText("重新获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            register_sendyzm.setEnabled(false);
            // Integer division truncates, so 58999 ms left shows 58; disabling the button on every
            // tick overrides any re-enabling by the phone watcher.
            register_sendyzm.setText("已发送(" + millisUntilFinished / 1000 + ") ");
        }
    }

}
