/*
 * Screen for changing the phone number. The send button checks the number against a mobile-number
 * pattern, starts a 60-second countdown that disables the button, and asks the server on a
 * background thread to send a code. Submit checks that both the number and the code are filled and
 * not placeholder text, then rechecks the pattern. If the number passes, it returns the number to
 * the caller as the activity result and finishes. Tapping a field clears its placeholder text.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.ExitUtils;
import com.example.util.UrlActivity;
import com.example.util.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Request parameters reused for every send; each send overwrites the phoneNumber entry.
     */
    private Map<String,String> maps=new HashMap<String,String>();
    private TextView bt_send, submit;
    private ImageView ret, delete;
    private EditText phone, verify;
    private TimeCount time;
    private String verifys=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ExitUtils.getInstance().addActivity(this);
        // 60000 ms total with a tick every 1000 ms, so the button counts down about sixty seconds.
        time = new TimeCount(60000, 1000);
        bt_send = (TextView) findViewById(R.id.bt_send);
        submit = (TextView) findViewById(R.id.submit_phone);
        ret = (ImageView) findViewById(R.id.Return);
        verify = (EditText) findViewById(R.id.verify);
        phone = (EditText) findViewById(R.id.edit_phone);
        delete = (ImageView) findViewById(R.id.delete_phone);
        bt_send.setOnClickListener(this);
        submit.setOnClickListener(this);
        verify.setOnClickListener(this);
        ret.setOnClickListener(this);
        phone.setOnClickListener(this);
        delete.setOnClickListener(this);
    }
    /**
     * Starts the send-button countdown and asks the server to send a code to the number. Called
     * only after the number has passed the pattern check.
     */
    public void bt_sendClick(){          //点获取验证码,开始倒计时
        // Reads the number that onClick has already matched against the pattern.
        phone = (EditText) findViewById(R.id.edit_phone);
        String phones = phone.getText().toString().trim();
        // Started before the request so the button is disabled on the first tick, which blocks
        // repeated sends while the countdown runs.
        time.start();
        UrlActivity urlActivity = new UrlActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                maps.put("phoneNumber", phones);
                // The server's reply is not examined, and the posted UI runnable does nothing.
                WebServiceUtil.Post(urlActivity.getSendYzmUrl(), maps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }
    // 获取验证码按钮的倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            bt_send.setEnabled(false);//设置按钮为不可点击
            // Whole seconds left, truncated; e.g. 45300 ms remaining shows 45.
            bt_send.setText("已发送(" + millisUntilFinished / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            // Only when the countdown ends is the button enabled again for another send.
            bt_send.setEnabled(true);
            bt_send.setText("重新获取验证码");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Return:
                // The back key is injected from a new thread, since Instrumentation cannot inject
                // keys from the main thread; failures are logged.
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
                break;

            case R.id.submit_phone:
                final String yzm = verify.getText().toString();
                final String phoneNumber = phone.getText().toString();
                // Both fields must be non-empty and differ from their placeholder texts before the
                // number is checked.
                if (!phoneNumber.equals("") && phoneNumber != null && yzm != null && !yzm.equals("") && !yzm.equals("手机验证码") && !phoneNumber.equals("请输入11位手机号")) {
                    // Accepts exactly eleven characters: a three-character prefix from the listed
                    // groups, such as 138 or 147, then eight digits. For example, 13812345678
                    // matches as 138 plus 12345678.
                    String regex="^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$";
                    Pattern pattern= Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(phoneNumber);
                    if (!matcher.matches()) {
                        Toast toast = Toast.makeText(this,"输入的号码不对",Toast.LENGTH_LONG);
                        toast.show();
                    }else{
                        // The entered code is only checked for being filled; upPhone returns just
                        // the number.
                        upPhone();

                    }
                }if (phoneNumber.length() == 0 || yzm.equals("手机验证码") || phoneNumber.equals("请输入11位手机号") || phoneNumber.length() == 0){
                    Log.e("===", "onClick: ");
                    Toast toast = Toast.makeText(this,"请填写完信息",Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.edit_phone:
                // Tapping the field removes the placeholder text and sets black text for the
                // user's own input.
                if(!phone.getText().toString().trim().equals("请输入11位手机号")){
                    phone.setTextColor(Color.parseColor("#000000"));
                }else if(phone.getText().toString().trim().equals("请输入11位手机号")){
                    phone.setText("");
                    phone.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.delete_phone:
                phone.setText("");
                phone.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.verify:
                if(!verify.getText().toString().trim().equals("手机验证码")){
                    verify.setTextColor(Color.parseColor("#000000"));
                }else if(verify.getText().toString().trim().equals("手机验证码")){
                    verify.setText("");
                    verify.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.bt_send:
                String phones = phone.getText().toString();
                // Same pattern as submit, so a number must pass it before any code is requested.
                String regex="^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$";
                Pattern pattern= Pattern.compile(regex);
                Matcher matcher = pattern.matcher(phones);
                if (!matcher.matches()) {
                    Toast toast = Toast.makeText(this,"输入的号码不对",Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    bt_sendClick();
                }
                break;
        }
    }
    /**
     * Returns the current number under the phone extra with result code 3 and closes the screen.
     */
    public void upPhone() {
        String phones = phone.getText().toString();
        Intent data = new Intent();
        data.putExtra("phone", phones);
        setResult(3, data);
        finish();
    }
}
