/*
 * Lets the user pick a sex and returns it to the calling activity with result code 2 and the extra
 * "sex" set to "男" or "女". The two row layouts toggle the radio buttons by hand, so tapping a row
 * leaves only one button checked. The back arrow sends a simulated system back key.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.util.ExitUtils;

public class ChooseSexActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioButton woman,man;
    private RadioGroup group;
    private TextView submit;
    private ImageView ret;
    private LinearLayout womanSex, manSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);

        ExitUtils.getInstance().addActivity(this); // 存储页面

        submit = (TextView) findViewById(R.id.submit_sex);
        group = (RadioGroup) findViewById(R.id.group);
        ret = (ImageView) findViewById(R.id.Return);
        woman = (RadioButton) findViewById(R.id.woman);
        man = (RadioButton) findViewById(R.id.man);
        manSex = (LinearLayout) findViewById(R.id.man_sex);
        womanSex = (LinearLayout) findViewById(R.id.woman_sex);


        manSex.setOnClickListener(this);
        womanSex.setOnClickListener(this);
        submit.setOnClickListener(this);
        ret.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Return: // 返回事件
                // Instrumentation's synchronous key injection cannot be called from the main
                // thread, so it runs on a new thread.
                new Thread(){
                    @Override
                    public void run(){
                        try {
                            //模拟系统返回键
                            Instrumentation inst = new Instrumentation();
                            // Sends a real back key event, so the activity closes through normal
                            // back handling rather than finish().
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        }catch (Exception e){
                            Log.e("Return Error",e.toString());
                        }
                    }
                }.start();
                break;
            case R.id.submit_sex: // 提交按钮
                // If neither button is checked, nothing happens and the screen stays open.
                if(man.isChecked()){//男
                    Intent re = new Intent();
                    re.putExtra("sex","男");
                    // Result code 2 is what the caller must check for, and the sex text arrives
                    // under "sex".
                    setResult(2, re);
                    finish();
                }else if(woman.isChecked()){
                    Intent re = new Intent();
                    re.putExtra("sex","女");
                    setResult(2, re);
                    finish();
                }
                break;
            case R.id.man_sex:
                // Clearing the other button first keeps both from being checked, even if the two
                // buttons are not linked through the RadioGroup.
                woman.setChecked(false);
                man.setChecked(true);
                break;
            case R.id.woman_sex:
                man.setChecked(false);
                woman.setChecked(true);
                break;
        }
    }
}
