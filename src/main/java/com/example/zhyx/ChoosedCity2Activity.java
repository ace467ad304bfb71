/*
 * Lets the user pick a second-level city under the city passed in by the caller. onCreate shows
 * the first city's name, then a background thread asks the server for the cities under city1Id and
 * stores them in data, name to id. Once that thread finishes, on the UI thread, the list is built,
 * taps on a row copy its text into choosed2, and the submit button is enabled. Submit returns that
 * text to the caller as the "city2" extra with result code 18 and closes the screen.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class ChoosedCity2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds -1 when the intent carries no "userid" extra.
     */
    private int userId;//得到intent传过来的id
    /**
     * Sent to the server as the city_id query parameter to select which cities are listed.
     */
    private String city1Id;
    private ListView listCity2;
    private ImageView ret; //返回

    private TextView choosed1;
    private TextView choosed2;
    private ScrollView scroll;//得到一个scroll

    /**
     * Keyed by city name, so a repeated name keeps only its last id; being a HashMap, the list
     * order follows hashing, not the server's order.
     */
    private Map<String,String> data;//存放从数据库中接收到的市数据
    private TextView submit; //完成按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosed_city2);
        ExitUtils.getInstance().addActivity(ChoosedCity2Activity.this);
        Intent intent = getIntent();
        String city1 = intent.getStringExtra("city1");
        this.userId = intent.getIntExtra("userid",-1);
        this.city1Id = intent.getStringExtra("city1id");

        submit = (TextView) findViewById(R.id.submit_city2);
        scroll = (ScrollView) findViewById(R.id.cc_scroll);
        choosed1 = (TextView) findViewById(R.id.choosed1_city);
        choosed2 = (TextView) findViewById(R.id.choosed2_city);
        ret = (ImageView) findViewById(R.id.Return);
        listCity2 = (ListView)findViewById(R.id.list_city2);
        choosed1.setText(city1);

        data = new HashMap<>();

        // The request runs on its own thread because Android refuses network calls on the main
        // thread; the thread fills data, then has the list built on the UI thread.
        Thread t = new Thread(){
            @Override
            public void run() {
                try{
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/city/getShiCity.do"+
                    "?city_id="+city1Id).build();
                    Log.e("ERROR", "request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if(response.isSuccessful()){
                        //城市数据处理
                        String jsonData = response.body().string();
                        Log.e("ERROR", "get jsonData...");
                        // The body must be a JSON array of [id, name] pairs, e.g.
                        // [[101,"A"],[102,"B"]] gives data {"A":"101","B":"102"}; any other shape
                        // throws JSONException and leaves data partly filled.
                        JSONArray jsonArray = new JSONArray(jsonData);
                        if(jsonArray!= null){
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONArray array = jsonArray.getJSONArray(i);
                                int id = array.getInt(0);
                                String shiName = array.getString(1);
                                data.put(shiName,String.valueOf(id));
                            }
                        }
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }
                // Reached even after a caught exception or an unsuccessful response, so the list
                // can come up empty while submit still works.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rows are the map's keys only; the ids stay in data.
                        listCity2.setAdapter(new ArrayAdapter(ChoosedCity2Activity.this, android.R.layout.simple_list_item_1,
                                data.keySet().toArray(new String[data.keySet().size()])));
                        Utils.setListViewHeightBasedOnChildren(listCity2);
                        listCity2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The cast holds because android.R.layout.simple_list_item_1 rows
                                // are TextViews.
                                TextView tx = (TextView) view;

                                choosed2.setText(tx.getText());
                            }
                        });
                        // Submit is wired only here, after loading ends, so tapping it earlier
                        // does nothing.
                        submit.setOnClickListener(ChoosedCity2Activity.this);
                        listCity2.clearFocus();
                        // Moves the outer ScrollView near the top once the list has been resized.
                        scroll.smoothScrollTo(0, 20);
                    }
                });
            }

        };

        t.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Return:
                // Instrumentation's synchronous key methods throw on the main thread, so the
                // simulated back press runs on a new thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            Log.e("Return Error",e.toString());
                        }
                    }
                };
                thread.start();
                break;
            case R.id.submit_city2:
                Log.e("TAG", "您点击了完成按钮");
                Intent intent = new Intent();
                // If no row was tapped, this sends whatever text choosed2 holds at that moment.
                intent.putExtra("city2",choosed2.getText().toString());
                Log.e("TAG", "你选择的城市为: "+choosed2.getText().toString());
                // setResult must come before finish so the caller receives code 18 and the extra.
                setResult(18, intent); //返回18
                finish();
                break;

            default:
                break;

        }
    }

}
