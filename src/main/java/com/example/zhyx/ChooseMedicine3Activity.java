/*
 * Shows the time of the user's next medication dose. onCreate reads the user id and calls
 * initData, which fetches that user's dose records on a background thread and walks them in array
 * order. The first record whose eat_drug_time, in epoch milliseconds, is later than now has its
 * hour and minute written into tims on the UI thread. The close button opens Main2Activity with
 * the user id and name held statically in UserHead.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMedicine3Activity extends AppCompatActivity {
    private int user_id;
    private TextView tims;
    private TextView btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_medicine3);
        ExitUtils.getInstance().addActivity(this);
        // Falls back to user 1 when the caller sends no "user_id" extra.
        user_id = getIntent().getIntExtra("user_id",1);
        tims = (TextView)findViewById(R.id.tims);
        btn = (TextView)findViewById(R.id.medicine_time_close_btn);
        initData();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Main2Activity is started on top, and this screen is not finished.
                Intent intent = new Intent(ChooseMedicine3Activity.this,Main2Activity.class);
                intent.putExtra("id", UserHead.userId);
                intent.putExtra("username", UserHead.username);
                startActivity(intent);
            }
        });
    }
    public void initData(){
        // The blocking call runs off the main thread; views are updated only through
        // runOnUiThread.
        Thread t  = new Thread(){
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/userDrugDetails/selectUserEatDrugTime.do?user_id=" + user_id)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if(response.isSuccessful()){
                        String b = response.body().string();
                        JSONArray array = new JSONArray(b);
                        if(array!=null){
                            for(int j = 0;j<array.length();j++){
                                JSONObject object = array.getJSONObject(j);
                                String drug_name = object.getString("drug_name");
                                String meal_around = object.getString("meal_around");
                                String eat_way= object.getString("eat_way");
                                // drug_num must have at least two characters: the first becomes
                                // the count with one suffix and the second the amount with
                                // another, so "23" gives "2次" and "3片". A shorter value throws
                                // StringIndexOutOfBoundsException, which the catch clauses below
                                // do not handle.
                                String drug_num = object.getString("drug_num").substring(0,1)+"次";
                                String ss = object.getString("drug_num").substring(1,2)+"片";
                                String time = object.getString("eat_drug_time");
                                Date date = new Date();
                                Date date2 = new Date();
                                if(time!=null&&!time.equals("")){
                                    // eat_drug_time must be a decimal epoch-millisecond value. A
                                    // non-numeric value throws NumberFormatException, which is not
                                    // caught here.
                                    date2.setTime(Long.parseLong(time));
                                    // 显示第一个尚未到达的服药时间
                                    if(date.before(date2)){
                                        Calendar datec = Calendar.getInstance();
                                        datec.setTimeInMillis(Long.parseLong(time));
                                        int hours = datec.get(Calendar.HOUR_OF_DAY);
                                        int munites= datec.get(Calendar.MINUTE);
                                        String times;
                                        // Minutes are zero-padded and hours are not, so 9:05
                                        // prints as "9:05" and 14:30 as "14:30".
                                        if(munites<10){
                                            times = hours+":0"+munites;
                                        }else{
                                            times = hours+":"+munites;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tims.setText(times);
                                            }
                                        });
                                        // Stops after the first future dose. If no record is in
                                        // the future, tims keeps its layout text.
                                        break;
                                    }
                                }else{
                                    Log.e("CHOOSE3","time 为空");
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        t.start();
    }
}
