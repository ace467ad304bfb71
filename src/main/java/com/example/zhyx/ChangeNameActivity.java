/*
 * Screen for editing the user name. It prefills the field from the starting intent, lets the user
 * clear it, and hands the typed name back to the caller as the activity result. The Return image
 * simulates a back key instead of setting a result.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.ExitUtils;

public class ChangeNameActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView submit;
    private ImageView re,delete;
    private EditText username;
    private LinearLayout usernameEdit2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        ExitUtils.getInstance().addActivity(this);
        // A missing username extra leaves the field as the layout defines it.
        Intent intent1 = getIntent();
        String name = intent1.getStringExtra("username");
        username=(EditText)findViewById(R.id.username_edit);
        if (name != null && name != ""){
            username.setText(name);
        }

        submit=(TextView)findViewById(R.id.submit);
        delete=(ImageView)findViewById(R.id.delete_username);

        re=(ImageView)findViewById(R.id.Return);
        usernameEdit2=(LinearLayout)findViewById(R.id.username_edit2);

        re.setOnClickListener(this);
        submit.setOnClickListener(this);
        delete.setOnClickListener(this);
        usernameEdit2.setOnClickListener(this);
    }
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Return:
                // The back key is injected on a new thread because Instrumentation key injection
                // cannot run on the main thread; a failure is only logged.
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
            case R.id.submit:
                Intent intentTemp=new Intent();
                intentTemp.putExtra("username", username.getText().toString());
                // Result code 1 with the username extra carries the edited name back; the text is
                // sent even when empty.
                setResult(1, intentTemp);
                finish();
                break;
            case R.id.username_edit2:
                // Tapping the surrounding row clears the field and sets black text, and the delete
                // icon also clears it.
                username.performClick();
                username.setText("");
                username.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.delete_username:
                username.setText("");
                break;
        }
    }
}
