/*
 * Lets the user pick a city, either by tapping one of a fixed set of city labels or by going
 * through a list loaded from the server, and hands the chosen name back to the calling screen as
 * result code 4 with a "city" extra. onCreate binds the views and starts a background thread that
 * reads a JSON object whose "list" array holds [id, name] pairs into the data map; it then fills
 * listCity1 with the names on the UI thread. Tapping a list entry opens ChoosedCity2Activity with
 * request code 18 for a finer choice, and its "city2" answer is returned the same way. The choosed
 * TextView holds the current selection and is what chooseCity2 and ret2city both read.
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
import org.json.JSONObject;

public class ChooseCityActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ret;
    private TextView choosed;
    private TextView beijing, shanghai, guangzhou, shenzhen, hangzhou;
    private TextView nanjing, suzhou, tianjing, wuhan, changsha, chongqing, chengdu;
    private TextView subimit;
    /**
     * Comes from the "userid" extra, -1 when the caller sent none, and is only passed on to the
     * second-level screen.
     */
    private int userId;
    private ScrollView scroll;

    private ListView listCity1;
    /**
     * City name to server id, kept as a string. Names are keys, so a repeated name keeps the id
     * seen last, and the list shows names in hash order rather than server order.
     */
    Map<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        ExitUtils.getInstance().addActivity(this);
        userId = getIntent().getIntExtra("userid", -1);
        data = new HashMap<>();
        scroll = (ScrollView) findViewById(R.id.sc_scroll);
        ret = (ImageView) findViewById(R.id.Return);
        listCity1 = (ListView) findViewById(R.id.list_city1);
        beijing = (TextView) findViewById(R.id.beijing);
        shanghai = (TextView) findViewById(R.id.shanghai);
        guangzhou = (TextView) findViewById(R.id.guangzhou);
        shenzhen = (TextView) findViewById(R.id.shenzhen);
        hangzhou = (TextView) findViewById(R.id.hangzhou);
        nanjing = (TextView) findViewById(R.id.nanjing);
        suzhou = (TextView) findViewById(R.id.suzhou);
        tianjing = (TextView) findViewById(R.id.tianjing);
        wuhan = (TextView) findViewById(R.id.wuhan);
        changsha = (TextView) findViewById(R.id.changsha);
        chongqing = (TextView) findViewById(R.id.chongqing);
        chengdu = (TextView) findViewById(R.id.chengdu);
        choosed = (TextView) findViewById(R.id.choosed_city);

        ret.setOnClickListener(this);
        beijing.setOnClickListener(this);
        shanghai.setOnClickListener(this);
        guangzhou.setOnClickListener(this);
        shenzhen.setOnClickListener(this);
        hangzhou.setOnClickListener(this);
        nanjing.setOnClickListener(this);
        suzhou.setOnClickListener(this);
        tianjing.setOnClickListener(this);
        wuhan.setOnClickListener(this);
        changsha.setOnClickListener(this);
        chongqing.setOnClickListener(this);
        chengdu.setOnClickListener(this);


        //动态加载一个省份的所有城市
        Thread t = new Thread() {
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/city/getShenCity.do")
                            .build();
                    Log.e("ERROR", "request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.e("ERROR", "get jsonData...");
                        JSONObject object = new JSONObject(jsonData);
                        // Each element of "list" is itself an array, read positionally below.
                        JSONArray list = object.getJSONArray("list");
                        if(list!=null){
                            Log.e("TAG","list的数据:"+list.toString());
                            for(int i =0;i<list.length();i++){
                                JSONArray listObject = list.getJSONArray(i);
                                if(listObject!=null){
                                    Log.e("listObject",listObject.toString());
                                    // Position 0 is the id and position 1 the name, so an entry
                                    // [3, "X"] is stored as "X" → "3".
                                    int id = listObject.getInt(0);
                                    String cityName = listObject.getString(1);
                                    data.put(cityName,String.valueOf(id));
                                    Log.e("TAG","cityName:"+cityName+",id:"+id);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted whether or not the fetch succeeded, so after any failure the list is
                // still set up, just with whatever names were stored before the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built once from a snapshot of the map's keys; later
                        // changes to data do not reach it.
                        listCity1.setAdapter(new ArrayAdapter<String>(ChooseCityActivity.this,android.R.layout.simple_list_item_1,data.keySet().toArray(new String[data.keySet().size()])));
                        Utils.setListViewHeightBasedOnChildren(listCity1);
                        listCity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                //处理点击事件
                                TextView tx = (TextView) view;
                                // The tapped row's text becomes the selection, and chooseCity2
                                // uses that same text as the key into data.
                                choosed.setText(tx.getText());
                                chooseCity2();
                            }
                        });
                        // The list gives up focus and the scroll view is moved to a 20-pixel
                        // offset once the rows are in place.
                        listCity1.setFocusable(false);
                        scroll.smoothScrollTo(0, 20);
                    }
                });
            }
        };
        t.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Return:
                // sendKeyDownUpSync may not be called from the main thread, so a throwaway thread
                // injects the BACK key. Default back handling then closes the screen without
                // calling setResult, so the caller gets no "city" extra.
                new Thread() {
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
            // Every fixed-city case copies its label into choosed and returns at once through
            // ret2city, skipping the second-level screen.
            case R.id.beijing:
                choosed.setText(beijing.getText());
                ret2city();
                break;
            case R.id.shanghai:
                choosed.setText(shanghai.getText());
                ret2city();
                break;
            case R.id.guangzhou:
                choosed.setText(guangzhou.getText());
                ret2city();
                break;
            case R.id.shenzhen:
                choosed.setText(shenzhen.getText());
                ret2city();
                break;
            case R.id.hangzhou:
                choosed.setText(hangzhou.getText());
                ret2city();
                break;
            case R.id.nanjing:
                choosed.setText(nanjing.getText());
                ret2city();
                break;
            case R.id.suzhou:
                choosed.setText(suzhou.getText());
                ret2city();
                break;
            case R.id.tianjing:
                choosed.setText(tianjing.getText());
                ret2city();
                break;
            case R.id.wuhan:
                choosed.setText(wuhan.getText());
                ret2city();
                break;
            case R.id.changsha:
                choosed.setText(changsha.getText());
                ret2city();
                break;
            case R.id.chongqing:
                choosed.setText(chongqing.getText());
                ret2city();
                break;
            case R.id.chengdu:
                choosed.setText(chengdu.getText());
                ret2city();
                break;
        }
    }

    /**
     * Sends the user id, the first-level name and its id from data. If the name is not a key in
     * data, for example when the fetch failed, "city1id" is null.
     */
    protected void chooseCity2() {
        Intent intent = new Intent(this, ChoosedCity2Activity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("city1id",data.get(choosed.getText().toString()));
        intent.putExtra("city1",choosed.getText().toString());
        startActivityForResult(intent, 18);
    }

    /**
     * The local Intent named data hides the field of the same name. The result code 4 and the
     * "city" key are what the caller receives.
     */
    protected void ret2city() {
        //返回数据
        Intent data = new Intent();
        data.putExtra("city", choosed.getText().toString());
        setResult(4, data);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply with result code 18 completes the choice. Any other reply, such as backing
        // out of the second screen, leaves this screen open with the first-level name still shown.
        if (requestCode == 18 && resultCode == 18) {
            // A matching code with no Intent is ignored, so the screen stays open.
            if (data != null) {
                String city2Name = data.getStringExtra("city2");
                choosed.setText(city2Name);
                ret2city();
            }
        }
    }
}
