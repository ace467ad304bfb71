/*
 * Shows a multi-line text field and a submit button built in code. A trimmed, non-empty entry is
 * posted with the current user id to /user/suggest.do on a background thread. The outcome is
 * handed back to the UI thread, where a null reply shows a failure toast and any other reply
 * thanks the user and closes the screen.
 */
package com.example.zhyx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.UrlActivity;
import com.example.util.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈页面
 */
public class SuggestActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitUtils.getInstance().addActivity(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        content = new EditText(this);
        content.setHint("请填写反馈内容");
        content.setGravity(Gravity.TOP);
        content.setMinLines(5);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(this);
        layout.addView(content);
        layout.addView(submit);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Input made only of whitespace trims to empty and is refused with a toast before any
        // request is made.
        final String text = content.getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The post runs off the main thread, where Android forbids network calls; text is final so
        // that the thread can read it.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", UserHead.userId);
                map.put("content", text);
                final String result = WebServiceUtil.Post(UrlActivity.SERVER + "/user/suggest.do", map);
                // Toasts and finish must run on the UI thread, so the result is passed back
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(SuggestActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SuggestActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }.start();
    }
}
