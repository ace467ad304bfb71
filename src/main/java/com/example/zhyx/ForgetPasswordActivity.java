/*
 * Resets a forgotten password in two steps, using web service URLs from UrlActivity. sendYzm posts
 * the phone number to ask for a verification code. forgetClick posts the user name, both
 * passwords, the code and the phone number to the password update URL. Both post the shared map
 * from a background thread, so keys set by one call are still there for the next. The update reply
 * goes through json, which takes its "reason" field: "success" opens LoginActivity, and anything
 * else shows an error toast.
 */
package com.example.zhyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.util.ExitUtils;
import com.example.util.UrlActivity;
import com.example.util.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private Button forget_sendyzm,update;
    private EditText forget_yzm,forget_username,forget_password,forget_passwords,forget_phoneNumber;
    /**
     * Shared by both requests and never cleared; each call only overwrites the keys it sets.
     */
    private Map<String,String> map = new HashMap<String,String>();
    private UrlActivity urlActivity = new UrlActivity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ExitUtils.getInstance().addActivity(this);

        update = (Button)findViewById(R.id.update);
        forget_sendyzm = (Button)findViewById(R.id.forget_sendyzm);
        forget_yzm = (EditText)findViewById(R.id.forget_yzm);
        forget_username = (EditText)findViewById(R.id.forget_userName);
        forget_password = (EditText)findViewById(R.id.forget_password);
        forget_passwords = (EditText)findViewById(R.id.forget_passwords);
        forget_phoneNumber = (EditText)findViewById(R.id.forget_phoneNumber);

        // Only the confirm field has this listener, so the match check runs when the user leaves
        // that field.
        forget_passwords.setOnFocusChangeListener(this);
        forget_sendyzm.setOnClickListener(this);
        update.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only warns. It does not stop forgetClick, which sends both passwords exactly as typed.
        if (!hasFocus){ // 失去焦点时校验两次密码
            forget_password = (EditText)findViewById(R.id.forget_password);
            forget_passwords = (EditText)findViewById(R.id.forget_passwords);
            String pwd = forget_password.getText().toString().trim();
            String pwds = forget_passwords.getText().toString().trim();
            if (!pwd.equals(pwds)){
                Toast.makeText(ForgetPasswordActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update:
                forgetClick(v);
                break;
            case R.id.forget_sendyzm:
                sendYzm(v);
                break;

        }

    }

    public void sendYzm(View v){
        forget_phoneNumber = (EditText)findViewById(R.id.forget_phoneNumber);
        // Read on the UI thread before the worker starts; the thread only captures the final
        // string.
        final String phone = forget_phoneNumber.getText().toString().trim();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //调用WebService获取验证码
                String url = urlActivity.getSendYzmsUrl();
                map.put("phone",phone);
                // The result of this post is not used.
                WebServiceUtil.Post(url, map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }


    //修改密码
    public void forgetClick(View v){

        forget_yzm = (EditText)findViewById(R.id.forget_yzm);
        forget_username = (EditText)findViewById(R.id.forget_userName);
        forget_password = (EditText)findViewById(R.id.forget_password);
        forget_passwords = (EditText)findViewById(R.id.forget_passwords);
        forget_phoneNumber = (EditText)findViewById(R.id.forget_phoneNumber);

        final String yzm = forget_yzm.getText().toString().trim();
        final String name = forget_username.getText().toString().trim();
        final String pwd = forget_password.getText().toString().trim();
        final String pwds = forget_passwords.getText().toString().trim();
        final String phone = forget_phoneNumber.getText().toString().trim();

        // Shows a toast if any field is empty but does not return; the check below is what keeps
        // the request from being sent.
        if (name.isEmpty()|| pwds.isEmpty() || pwd.isEmpty() || pwds.isEmpty() || yzm.isEmpty()|| phone.isEmpty()) {
            Toast.makeText(ForgetPasswordActivity.this, "信息未填完", Toast.LENGTH_SHORT).show();
        }

        // trim() never gives null, so this passes only when all five fields are non-empty, which
        // is exactly the opposite of the check above.
        if(name!=null&&name.length()!=0&&pwd!=null&&pwd.length()!=0&&pwds!=null&&pwds.length()!=0&&yzm!=null&&yzm.length()!=0&&phone!=null&&phone.length()!=0){
            map.put("name", name);
            map.put("pwd", pwd);
            map.put("pwds",pwds);
            map.put("yzm",yzm);
            map.put("phone",phone);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = urlActivity.getUpPassword();
                    // Runs on the worker thread; only the parsed status is handed to the UI
                    // thread.
                    String state = WebServiceUtil.Post(url, map);
                    final String status = json(state);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // status is never null, because json falls back to an empty string.
                            // For example, a reply without "reason" ends in the error toast.
                            if (status.equals("success")){
                                Intent intent = new Intent();
                                intent.setClass(ForgetPasswordActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(ForgetPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }
            }).start();
        }
    }

    /**
     * Returns the "reason" string of a JSON reply. It returns "" when the reply is null, empty or
     * not JSON, or has no "reason" key, since getString throws JSONException for a missing key and
     * that exception is caught here.
     */
    private  String json(String state){
        String status="";
        try {
            if(state!=null && !"".equals(state)){
                JSONObject JBean = new JSONObject(state);//创建JSONObject对象，参数为String的JSON字符串
                status = JBean.getString("reason");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
