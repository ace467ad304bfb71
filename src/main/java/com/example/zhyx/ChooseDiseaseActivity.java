/*
 * Shows a three-level disease catalogue and returns the third-level name the user taps. A
 * background thread fetches a flat JSON array of disease records, turns each into a DiseaseBean,
 * and builds diseaseList as top-level name → (second-level name → third-level names), linking
 * levels by matching each record's gid to its parent's id. The UI thread then lists the top-level
 * names in lv. Tapping one highlights it and loads its subtree into elv through
 * MyExpandablelistviewAdapter, with every group expanded. Both exits use result code 1, and only a
 * child tap adds a "disease" extra.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dome.DiseaseBean;
import com.example.util.ExitUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDiseaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView lv;
    private ExpandableListView elv;
    private ImageView return_btn;
    /**
     * TreeMap keeps top-level names, and the second-level maps built below, in natural string
     * order. A repeated name at the same level replaces the earlier subtree.
     */
    private Map<String, Map<String, List<String>>> diseaseList = new TreeMap<String, Map<String, List<String>>>();
    /**
     * Scratch references reused while building. Each parent gets a fresh instance, so subtrees
     * already put into diseaseList are not changed by later iterations.
     */
    private Map<String, List<String>> l2;
    private List<String> l3;
    private List<DiseaseBean> diseases = new ArrayList<DiseaseBean>();
    private ChooseDiseaseActivity it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_disease);
        ExitUtils.getInstance().addActivity(this);
        lv = (ListView) findViewById(R.id.diseaselistview);
        elv = (ExpandableListView) findViewById(R.id.expandablelistview);
        return_btn = (ImageView) findViewById(R.id.Return);
        it = this;

        String getString = getIntent().getStringExtra("xiaozhupeiqi1");
        Log.e("XIAOZHUPEIQI", getString + " 再现江湖...");
        return_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intentTemp = new Intent();
                // The back button returns code 1 with an empty Intent, so the caller finds no
                // "disease" extra.
                setResult(1, intentTemp);
                finish();
            }
        });

        //动态加载所有的疾病名称！
        Log.e("ERROR","start...");
        Thread t = new Thread(){
            @Override
            public void run(){
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/disease/getDiseaseAll.do")
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if(response.isSuccessful()){
                        String jsonData = response.body().string();
                        Log.e("ERROR", "get jsonData...");

                        // The body is expected to be a top-level array of objects, each with id,
                        // diseaseName, level and gid fields.
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String diseaseName = jsonObject.getString("diseaseName");
                            String level = jsonObject.getString("level");
                            String gid = jsonObject.getString("gid");
                            Log.e("DEBUG", "get the diseaseName is: " + diseaseName + ", and the level is:" + level + ", and  " +
                                    "the gid is:"+ gid);
                            // 创建DiseaseBean对象，并进行数据的初始化
                            DiseaseBean bean = new DiseaseBean();
                            // An empty id or gid leaves that bean property unset. Level is always
                            // parsed, and a non-numeric value throws NumberFormatException, which
                            // neither catch clause below handles.
                            if (id != null & !id.equals("")) {
                                bean.setId(Integer.parseInt(id));
                            }
                            bean.setDiseaseName(diseaseName);
                            bean.setLevel(Integer.parseInt(level));
                            if (gid != null & !gid.equals("")) {
                                bean.setGid(Integer.parseInt(gid));
                            }
                            // 将每一条body对象添加到diseasesList中
                            diseases.add(bean);
                        }
                        // Three nested scans of the whole list: roots are level 1 with gid 0,
                        // their children are level 2 with gid equal to the root id, and
                        // grandchildren are level 3 with gid equal to the level-2 id. For example,
                        // records (1, "A", level 1, gid 0), (5, "B", level 2, gid 1) and (9, "C",
                        // level 3, gid 5) give {"A": {"B": ["C"]}}. This local it hides the field
                        // of the same name.
                        Iterator<DiseaseBean> it = diseases.iterator();
                        while (it.hasNext()) {
                            DiseaseBean dis = it.next();
                            // 判断一级标题
                            if (dis.getGid() == 0 && dis.getLevel() == 1) {
                                long id = dis.getId();
                                Iterator<DiseaseBean> it2 = diseases.iterator();
                                l2 = new TreeMap<String, List<String>>();
                                while (it2.hasNext()) {
                                    DiseaseBean dis2 = it2.next();
                                    // 判断二级标题
                                    if (dis2.getGid() == id && dis2.getLevel() == 2) {
                                        long id2 = dis2.getId();
                                        Iterator<DiseaseBean> it3 = diseases.iterator();
                                        l3 = new ArrayList<String>();
                                        while (it3.hasNext()) {
                                            DiseaseBean dis3 = it3.next();
                                            // 判断三级标题
                                            if (dis3.getGid() == id2 && dis3.getLevel() == 3)
                                                l3.add(dis3.getDiseaseName());
                                        }
                                        // A level-2 entry with no level-3 records still gets an
                                        // empty list, which shows as a group with no children.
                                        l2.put(dis2.getDiseaseName(), l3);
                                    }
                                }
                                diseaseList.put(dis.getDiseaseName(), l2);
                            }
                        }
                    }
                    Log.e("diseaseList", "run: " + diseaseList);
                    Log.e("ERROR","-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
                    Log.e("ERROR", diseaseList.keySet().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even after a network or JSON error, so the list shows whatever top-level
                // names were built before the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("ERROR","+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.e("ERROR", diseaseList.keySet().toString());
                        // 为listview设置adapter :
                        lv.setAdapter(new ArrayAdapter<String>(ChooseDiseaseActivity.this, R.layout.choose_disease_font_view, diseaseList.keySet().toArray(new String[diseaseList.keySet().size()])));
                    }
                });
            }
        };
        t.start();

        // The tapped child's text is sent back as "disease" and the screen closes. Returning true
        // marks the click as handled.
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                TextView tv = (TextView) view;
                String str = (String) tv.getText();
                Intent intentTemp = new Intent();
                intentTemp.putExtra("disease", str);
                setResult(1, intentTemp);
                finish();
                return true;
            }
        });
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TextView tv = (TextView) view;
        // getChildCount covers only the rows currently on screen, so only those are reset to black
        // before the tapped row is coloured.
        for (int p=0;p<lv.getChildCount();p++) {
            View v2 = lv.getChildAt(p);//每一条item布局
            TextView tt=(TextView)v2.findViewById(R.id.item_disease);
            tt.setTextColor(Color.parseColor("#000000"));
        }
        TextView cctv=(TextView)view.findViewById(R.id.item_disease);
        cctv.setTextColor(Color.parseColor("#01DBCB"));
        String str =(String) tv.getText();
        Log.e("SELECTED ITEM", str);
        // Removes the expand/collapse arrow, since every group is opened below anyway.
        elv.setGroupIndicator(null);
        // A new adapter is built on every tap. The tapped text must be a key of diseaseList,
        // because the constructor reads the subtree with get.
        elv.setAdapter(new MyExpandablelistviewAdapter(this,str));
        // While every group is still collapsed, the list count equals the group count. It is read
        // once, before the loop starts expanding groups and adding child rows.
        int groupCount = elv.getCount();
        for (int j = 0 ; j < groupCount; j++) {
            elv.expandGroup(j);
        }
    }

    /**
     * Flattens one top-level entry of diseaseList into a group array and a ragged child array,
     * indexed by position.
     */
    public class MyExpandablelistviewAdapter extends BaseExpandableListAdapter {
        private String[] groups = new String[0];
        private String[][] childs = new String[0][];
        private Context context;
        public MyExpandablelistviewAdapter(Context context, String k){
            this.context = context;

            List<String> l = new ArrayList<>();
            // First pass: group names in the inner TreeMap's key order.
            Iterator<Map.Entry<String, List<String>>> it =  diseaseList.get(k).entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String,List<String>> m = it.next();
                l.add(m.getKey());
            }
            groups = l.toArray(new String[l.size()]);
            childs = new String[groups.length][];
            // Second pass sizes each child row. The third pass fills them, and because all three
            // walk the same map in the same order, index i refers to the same group each time. For
            // example, {"B": ["C", "D"], "E": []} gives groups ["B", "E"] and childs [["C", "D"],
            // []].
            Iterator<Map.Entry<String, List<String>>> it2 =  diseaseList.get(k).entrySet().iterator();
            for (int i = 0; i < childs.length; i++){
                if (it2.hasNext()) {
                    Map.Entry<String,List<String>> m2 = it2.next();
                    childs[i] = new String[m2.getValue().size()];
                }
            }
            Iterator<Map.Entry<String, List<String>>> it3 =  diseaseList.get(k).entrySet().iterator();
            int i = 0;
            while(it3.hasNext() ) {
                int j = 0;
                Log.e("IIIIII",i+"");
                Map.Entry<String,List<String>> m3 = it3.next();
                Iterator<String> it4 = m3.getValue().iterator();
                while(it4.hasNext()) {
                    String ls  = it4.next();
                    Log.e("JJJJJJ",i+":"+j+ls);
                    childs[i][j] = ls;
                    j++;
                }
                i++;
            }

        }
        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null or empty row counts as zero children.
            return childs[groupPosition]==null||childs[groupPosition].length==0?0:childs[groupPosition].length;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return childs[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions, and hasStableIds reports them as
            // stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh TextView is made on every call, and convertView is not reused.
            TextView tv = new TextView(context);
            // 设置父节点text的值
            tv.setText(groups[groupPosition]);
            tv.setTextSize(15.0f);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(30, 20, 0, 20);
            tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            return tv;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setText(childs[groupPosition][childPosition]);
            tv.setTextSize(16.0f);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.WHITE);
            // Only the last child of a group gets bottom padding, which leaves a gap before the
            // next group header.
            if(isLastChild){
                tv.setPadding(50, 20, 0, 20);
            }
            else
            if(!isLastChild){
                tv.setPadding(50, 20, 0, 0);
            }
            return tv;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
