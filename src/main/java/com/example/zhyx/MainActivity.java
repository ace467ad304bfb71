/*
 * Shows the splash layout and, one second later, opens the next screen. On the first launch it
 * opens GuideActivity; on later launches it opens Main2Activity. The "fristload" flag in the
 * "check" preferences file decides which. Both starts run from a Timer task on the timer's own
 * thread.
 */
package com.example.zhyx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	//定义pref
	private SharedPreferences.Editor editor;
	private SharedPreferences sharepreferences;
	private boolean checkIfLogin = false;

	@SuppressLint("CommitPrefEdits")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ExitUtils.getInstance().addActivity(this);

		sharepreferences = getSharedPreferences("check", Context.MODE_PRIVATE);
		editor = sharepreferences.edit();
		Intent it = new Intent(MainActivity.this, GuideActivity.class);
		Intent ittomain = new Intent(MainActivity.this, Main2Activity.class);

		Timer timer = new Timer();
		firstloadjudge(timer,it,ittomain);
	}
	public void firstloadjudge(Timer timer,Intent it,Intent ittomain ){//第一次启动进入向导页面，fristload默认为true
		// A missing key reads as true, so a fresh install takes the guide branch.
		boolean fristload = sharepreferences.getBoolean("fristload", true);
		if(fristload){//第一次启动
			delaytowel(timer,it);
			// The flag is cleared right after scheduling and saved with a blocking commit. Any
			// later launch goes to the main screen, even if this one closes before the second has
			// passed.
			editor.putBoolean("fristload", false);
			editor.commit();
		}else{//第二次启动
			delaytomain(timer,ittomain);
		}
	}
	public void delaytowel(Timer timer,Intent it){
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				startActivity(it);
			}
		};
		timer.schedule(task,1000);
	}

	public void delaytomain(Timer timer,Intent ittomain){

        TimerTask task = new TimerTask(){
            public void run() {
                // Utils.userInfo is called before UserHead's static fields are read. The fields
                // are then copied into the intent as the "username" and "id" extras.
                Utils.userInfo(getFilesDir());
                String id = UserHead.userId;
                String name = UserHead.username;
                ittomain.putExtra("username",name);
                ittomain.putExtra("id",id);
                startActivity(ittomain);
            }};
        timer.schedule(task,1000);
    }
}
