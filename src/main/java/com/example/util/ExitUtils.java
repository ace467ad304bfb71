/*
 * Tracks open activities and shuts the app down. addActivity records each screen, and exit first
 * reports the user offline if one is signed in, then finishes every recorded screen, then ends the
 * process.
 */
package com.example.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.example.dome.UserHead;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于充退出，退出时关闭所有页面
 */
public class ExitUtils extends Application {

    /**
     * Only addActivity changes this list; exit reads it.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static ExitUtils instance;

    private ExitUtils(){

    }

    /**
     * Creates the instance with the private constructor on first call, then returns that same
     * object every time.
     */
    public static ExitUtils getInstance(){
        if(instance==null){
            instance = new ExitUtils();
        }return instance;
    }

    //add Activity
    public void addActivity(Activity activity){
        // Drops the entries whose activity is already destroyed before adding, so exit only
        // finishes live screens. The new activity is added even if it is already in the list.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            if (it.next().isDestroyed()) it.remove();   // a closed screen is let go
        }
        activityList.add(activity);
    }

    public void exit(){
        // The offline request is sent only when userId is non-null and non-empty; otherwise exit
        // goes straight to finishing screens.
        if(UserHead.userId!=null&&!UserHead.userId.equals("")){
            up2Offline();
        }
        for(Activity activity:activityList){
            activity.finish();
        }
        // Ends the process, so no code after exit runs.
        System.exit(0);
    }

    // 更改自身状态
    private void up2Offline(){
        // The request runs on its own thread because Android rejects network calls on the main
        // thread.
        Thread t = new Thread(){
            @Override
            public void run() {
                try{
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/updateStatus.do?id="+UserHead.userId+"&status=1")
                            .build();
                    Response response = client.newCall(request).execute();
                    Log.e("dneglu", "run: "+response);
                    // A failed call or an exception is only printed, so exit goes on to close the
                    // app either way.
                    if(response.isSuccessful()){
                        response.body().string();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        try{
            t.start();
            // join makes exit wait until the request has finished or failed before any screen is
            // finished.
            t.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

    }
}
