/*
 * Loads every symptom from the server and shows the second-level symptoms grouped under their
 * first-level headings, one grid per heading. Tapped symptoms collect in a shared list, up to six,
 * which fills the top grid of selected items. Submit joins the selection with commas and returns
 * it to the caller with result code 2 under "symptom". A worker thread builds the
 * heading-to-children map, then hands layout work to the main thread.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SelectedSymptomAdapter;
import com.example.dome.SymptomBean;
import com.example.util.ExitUtils;
import com.example.util.Utils;
import com.example.views.HeaderGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseSymptomActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Maps each first-level symptom name to the names of its second-level children; it is filled
     * on the worker thread and read on the main thread.
     */
    private Map<String, List<String>> data = new HashMap<String, List<String>>();
    /**
     * Reassigned for each first-level symptom, so each map entry keeps its own list.
     */
    private List<String> l2;
    private List<SymptomBean> symptomBeans = new ArrayList<SymptomBean>();
    /**
     * Static, so it outlives any one instance; onCreate replaces it with a new list each time the
     * screen opens.
     */
    private static List<String> selectedList;
    private GridView gridView;
    private TextView submit;
    private ImageView return_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_symptom);

        ExitUtils.getInstance().addActivity(this); // 存储页面

        selectedList = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.selectedgridview);
        return_btn = (ImageView) findViewById(R.id.Return);
        submit = (TextView) findViewById(R.id.submit);

        return_btn.setOnClickListener(this);

        Intent i3 = getIntent();
        // The xiaozhupeiqi2 extra is read only to be logged.
        String getString = i3.getStringExtra("xiaozhupeiqi2");
        Log.e("XIAOZHUPEIQI", getString + " 再现江湖...");
        Thread t = new Thread() {
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/symptom/getSymptomAll.do").build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i); // 得到每个对象
                            String id = jsonObject.getString("id");
                            String symptomName = jsonObject.getString("symptomName");
                            String symptomLevel = jsonObject.getString("symptomLevel");
                            String symptomId = jsonObject.getString("symptomId");
                            SymptomBean symptomBean = new SymptomBean();
                            // id, level and parent id arrive as strings and are parsed to int. A
                            // value that is not numeric throws, and the catch below stops parsing,
                            // so the map stays empty and no groups appear.
                            symptomBean.setId(Integer.parseInt(id));
                            symptomBean.setSymptomName(symptomName);
                            symptomBean.setSymptomLevel(Integer.parseInt(symptomLevel));
                            symptomBean.setSymptomId(Integer.parseInt(symptomId));
                            symptomBeans.add(symptomBean);
                        }
                        // Runs only after all rows are parsed. For example, a level-1 symptom with
                        // id 3 collects every level-2 symptom whose symptomId is 3.
                        for (SymptomBean symptomBean : symptomBeans) {
                            if (symptomBean.getSymptomLevel() == 1) { // 为第一级别
                                long id = symptomBean.getId();
                                Iterator<SymptomBean> iterator2 = symptomBeans.iterator();
                                l2 = new ArrayList<>();
                                while (iterator2.hasNext()) {
                                    SymptomBean symptomBean2 = iterator2.next();
                                    if (symptomBean2.getSymptomId() == id && symptomBean2.getSymptomLevel() == 2) { // 找到二级菜单列表
                                        l2.add(symptomBean2.getSymptomName());
                                    }
                                }
                                // A second level-1 symptom with the same name replaces the earlier
                                // entry.
                                data.put(symptomBean.getSymptomName(), l2);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even when loading fails, so the layout is built from whatever the map
                // holds, which may be nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.linear);
                        // Sections appear in HashMap iteration order, not in server order.
                        Iterator<String> itt = data.keySet().iterator();
                        while (itt.hasNext()) {
                            String key = itt.next();
                            Log.e("KEY", key);
                            // Each heading gets its own HeaderGridView with the heading text as a
                            // header row above four columns of child names.
                            HeaderGridView gridView = new HeaderGridView(ChooseSymptomActivity.this);
                            gridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            final TextView header = new TextView(ChooseSymptomActivity.this);
                            header.setText(key);
                            header.setTextColor(Color.GRAY);
                            header.setTextSize(10);
                            header.setPadding(20, 50, 0, 0);
                            gridView.addHeaderView(header);
                            gridView.setColumnWidth(30);
                            gridView.setGravity(Gravity.CENTER);
                            gridView.setNumColumns(4);
                            gridView.setHorizontalSpacing(1);
                            gridView.setVerticalSpacing(1);
                            gridView.setHorizontalScrollBarEnabled(false);
                            gridView.setVerticalScrollBarEnabled(false);
                            gridView.setClipToPadding(false);
                            gridView.setPadding(20, 50, 0, 0);
                            // The stretch mode is copied from the selected-symptoms grid, so both
                            // kinds of grid stretch columns the same way.
                            int stretch = ChooseSymptomActivity.this.gridView.getStretchMode();
                            gridView.setStretchMode(stretch);

                            gridView.setAdapter(new ArrayAdapter(ChooseSymptomActivity.this, android.R.layout.simple_list_item_1, data.get(key).toArray(new String[data.get(key).size()])));

                            gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            Utils.setMargins(gridView, 0, 40, 0, 0);
                            layout.addView(gridView);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    String str = (String) ((TextView) view).getText();
                                    // The item's own text is recorded, and its background is
                                    // changed to show that it is selected.
                                    selectedList.add(str);
                                    view.setBackgroundResource(R.drawable.selected_symptom);
                                    // The seventh pick triggers the cap: subList(0, 6) keeps the
                                    // first six, so the newest pick is dropped, and a toast is
                                    // shown.
                                    if (selectedList.size() > 6) {
                                        selectedList = selectedList.subList(0, 6);
                                        Toast.makeText(ChooseSymptomActivity.this, "所选症状已上限,最多可选择6个.", Toast.LENGTH_LONG).show();
                                    }
                                    // The selected grid gets a new adapter on each tap and is then
                                    // resized to fit its items at four per row.
                                    ChooseSymptomActivity.this.gridView.setAdapter(new SelectedSymptomAdapter(view.getContext(), selectedList, ChooseSymptomActivity.this.gridView));
                                    Utils.setListViewHeightBasedOnChildren(ChooseSymptomActivity.this.gridView, 4);
                                    Utils.setListViewHeightBasedOnChildren(ChooseSymptomActivity.this.gridView, 4);
                                }
                            });
                        }
                    }
                });
            }
        };
        t.start();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "";
                Log.e("SELECTEDLISTSIZE", "" + selectedList.size());
                // The items are joined with commas, none after the last. For example, ["a", "b",
                // "c"] gives "a,b,c", and no selection gives "".
                if(selectedList.size()>0){
                    String[] data = selectedList.toArray(new String[selectedList.size()]);
                    for (int i = 0; i < data.length; i++) {
                        if (i == (data.length - 1)) {
                            str += data[i];
                        } else {
                            str += data[i] + ",";
                        }
                    }
                }

                Log.e("DATA", str);
                Intent intentTemp = new Intent();
                intentTemp.putExtra("symptom", str);
                // Result code 2 with the "symptom" extra is what the caller must check for.
                ChooseSymptomActivity.this.setResult(2, intentTemp);
                ChooseSymptomActivity.this.finish();
            }
        });
    }

    /**
     * Sends a simulated system back key from a new thread, because Instrumentation's synchronous
     * key injection cannot run on the main thread.
     */
    public void Return(){
        new Thread(){
            @Override
            public void run(){
                try {
                    //模拟系统返回键
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }catch (Exception e){
                    Log.e("Return Error",e.toString());
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // Only the return button uses this listener; submit has its own listener set in onCreate.
        switch(view.getId()){
            case R.id.Return:
                Return();
                break;
        }
    }
}
