/*
 * Settings screen with four rows. Feedback opens SuggestActivity, the version row shows a dialog
 * with one OK button, quit asks for confirmation and then logs the user out, and the back row
 * injects a Back key press. Logging out sends an asynchronous status update to the server for the
 * current user id, deletes the local userInfo.txt, clears the static user fields in UserHead and
 * opens Main2Activity.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SetUpActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout suggest,quit,fish,Return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        ExitUtils.getInstance().addActivity(this);

        suggest = (LinearLayout) findViewById(R.id.feedback);
        quit = (LinearLayout) findViewById(R.id.quit);
        fish = (LinearLayout) findViewById(R.id.fish);
        Return = (LinearLayout) findViewById(R.id.Return);

        Return.setOnClickListener(this);
        suggest.setOnClickListener(this);
        fish.setOnClickListener(this);
        quit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback:
                //意见反馈
                //页面跳转
                Intent intent = new Intent(this,SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.fish:
                //显示界面跳出的文本内框
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                // The dialog layout is inflated on its own, so its button is found on this view
                // rather than the activity. builder1.show() returns the dialog that the OK button
                // later cancels.
                View views = LayoutInflater.from(this).inflate(R.layout.test_version, null);
                builder1.setView(views);

                final AlertDialog dialog1 = builder1.show();
                TextView ok = (TextView) views.findViewById(R.id.ok);

                //确定键监听
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.cancel();
                    }
                });
                break;
            case R.id.quit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.confirmation_quit, null);
                builder.setView(view);
                final AlertDialog dialog = builder.show();
                // R.id.quit also names the settings row, but this lookup runs on the dialog's
                // view, so it finds the dialog's confirm button.
                TextView button = (TextView) view.findViewById(R.id.quit);
                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The server update runs only for a non-null, non-empty id; the file
                        // delete and the field reset happen in every case.
                        if (UserHead.userId != null && !UserHead.userId.equals("")) {
                            up2Offline();
                        }
                        // userInfo.txt is in the app's private files directory; the delete is
                        // skipped when the file does not exist.
                        File file = new File(getFilesDir(), "userInfo.txt");
                        if (file.exists()) {
                            file.delete();
                        }
                        Intent inte = new Intent();
                        // This is cleared after up2Offline has already copied the id, so the
                        // request still carries the old value.
                        UserHead.userId = "";
                        UserHead.username = "";
                        inte.setClass(SetUpActivity.this, Main2Activity.class);
                        startActivity(inte);
                        dialog.cancel();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.Return:
                Return();
                break;
        }

    }

    private void up2Offline(){
        // Copied to a final local on the calling thread before the worker starts, because the
        // caller sets UserHead.userId to "" right after this method returns.
        final String id = UserHead.userId;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/updateStatus.do?id=" + id + "&status=1")
                            .build();
                    // status=1 is fixed. The body is only read, not used, and any failure is
                    // printed rather than shown to the user.
                    Response response = client.newCall(request).execute();
                    Log.e("dneglu", "run: " + response);
                    if (response.isSuccessful()) {
                        response.body().string();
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

    /**
     * Same Back-key injection as in the other screens: it runs on a new thread because synchronous
     * injection cannot run on the main thread, and failures are only logged.
     */
    public void Return(){
        new Thread(){
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error",e.toString());
                }
            }
        }.start();
    }
}
