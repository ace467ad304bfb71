/*
 * Shows a three-level drug category browser and opens a drug search for the chosen category. A
 * worker thread downloads every third-level category with its nested parents, flattens them into
 * child-to-parent maps and regroups them into diseaseList: first-level name, then second-level
 * name, then a list of third-level names. The first-level names fill the left ListView, and
 * tapping one rebuilds the ExpandableListView from that entry with every group expanded. Tapping a
 * third-level child starts a second request, turns each returned drug into a DrugDetailsBean and
 * opens SearchResultActivity with the list.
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
import android.widget.Toast;

import com.example.dome.DrugDetailsBean;
import com.example.dome.UserHead;
import com.example.util.ExitUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugCategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private ExpandableListView elv;
    private DrugCategoryActivity it;
    /**
     * Maps each first-level name to its id; keyed by name, so a repeated name keeps only the last
     * id seen.
     */
    private Map<String,String> firtLevls = new HashMap<String,String>();
    /**
     * Maps each second-level name to the name of its first-level parent; a repeated name keeps the
     * last parent seen.
     */
    private Map<String,String> twoLevl =  new HashMap<String,String>();
    /**
     * Maps each third-level name to the name of its second-level parent; a repeated name keeps the
     * last parent seen.
     */
    private Map<String,String> threeLevl = new HashMap<String,String>();
    /**
     * Final tree read by the UI: first-level name, then its second-level names, then their
     * third-level names. TreeMap keeps keys in natural String order, and that is the row order of
     * the left list.
     */
    private Map<String,Map<String,List<String>>> diseaseList = new TreeMap<>();
    /**
     * Scratch map, replaced for each first-level name while diseaseList is built, so each
     * first-level entry owns its own map.
     */
    private Map<String,List<String>> l3;
    private Map<String,List<String>> l1 = new TreeMap<>();
    /**
     * Second-level name to the list of its third-level names, built by inverting threeLevl.
     */
    private Map<String,List<String>> l2 = new TreeMap<>();
    List<String> threeLev;
    private ImageView return_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_category);
        ExitUtils.getInstance().addActivity(this);
        lv = (ListView) findViewById(R.id.diseaselistview);
        elv = (ExpandableListView) findViewById(R.id.expandablelistview);
        return_btn = (ImageView) findViewById(R.id.Return);
        it = this;
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentTemp=new Intent();
                // Hands result code 1 and an empty intent back to whichever activity started this
                // one for a result.
                setResult(1,intentTemp);
                finish();
            }
        });

        Log.e("ERROR","start...");
        // The download runs off the main thread because Android rejects network calls on the UI
        // thread; results reach the views only through runOnUiThread below.
        Thread t=new Thread(){
            @Override
            public void run() {
                try {
                    OkHttpClient client=new OkHttpClient();
                    Request request=new Request.Builder()
                            .url(UrlActivity.SERVER + "/drugLevel/getAllLevel.do")
                            .build();
                    Log.e("ERROR","request url ...");
                    // execute() blocks this worker thread until the response arrives or throws
                    // IOException.
                    Response response=client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    // A non-2xx reply leaves every map empty, but control still reaches
                    // runOnUiThread, so the left list is set with no rows.
                    if(response.isSuccessful()){
                        String jsonData=response.body().string();
                        Log.e("ERROR","get jsonData...");
                        // Expected shape: an array whose elements each hold "three_level_name" and
                        // a "two_level" object, which holds "two_level_name" and a "first_level"
                        // object with "id" and "first_level_name". A missing key throws
                        // JSONException and jumps past the regrouping, so diseaseList stays empty.
                        JSONArray jsonArray=new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject three_level = jsonArray.getJSONObject(i);
                            JSONObject two_level = three_level.getJSONObject("two_level");
                            JSONObject first_level = two_level.getJSONObject("first_level");

                            String threeLevelParent=two_level.getString("two_level_name");
                            String threeLevelName = three_level.getString("three_level_name");
                            String twoLevelParent = first_level.getString("first_level_name");
                            String twoLevelName = two_level.getString("two_level_name");
                            String firtleveId = first_level.getString("id");
                            String firtLevelName = first_level.getString("first_level_name");
                            // Example: {three_level_name:"C", two_level:{two_level_name:"B",
                            // first_level:{id:"7", first_level_name:"A"}}} stores C→B here, B→A in
                            // twoLevl and A→7 in firtLevls.
                            threeLevl.put(threeLevelName,threeLevelParent);
                            twoLevl.put(twoLevelName,twoLevelParent);
                            firtLevls.put(firtLevelName,firtleveId);
                        }
                        Log.e("一级分类", "run: "+firtLevls );
                        Log.e("二级分类", "run: "+twoLevl );
                        Log.e("三级分类", "run: "+threeLevl );
                        // Inverts threeLevl by scanning it once per second-level name. Continuing
                        // the example, l2 gets B→[C]. List order follows HashMap iteration, not
                        // sorted order.
                        for (String str:twoLevl.keySet()){
                            threeLev = new ArrayList<>();
                            for (String st:threeLevl.keySet()) {
                                String  sts = threeLevl.get(st);
                                if (sts.equals(str)){
                                    threeLev.add(st);
                                }
                            }
                            l2.put(str,threeLev);
                        }
                        Log.e("==================", "run: "+l2);
                        // For each first-level name, gathers the second-level names whose parent
                        // is that name, each with its third-level list from l2.
                        for (String string:firtLevls.keySet()){
                            // A fresh TreeMap per first-level name keeps second-level names
                            // sorted, and that order becomes the group order in the expandable
                            // list.
                            l3 = new TreeMap<>();
                            for (String st:twoLevl.keySet()){
                                String value = twoLevl.get(st);
                                if (string.equals(value)){
                                    // The inner scan over l2 finds the entry whose key equals st.
                                    // The put below repeats once per l2 key, but each time it
                                    // stores the same l3 object under the same first-level key, so
                                    // diseaseList ends with one entry per first-level name that
                                    // has a second-level child, e.g. A→{B→[C]}.
                                    for (String ss:l2.keySet()){
                                        if (st.equals(ss)){
                                            l3.put(st,l2.get(ss));
                                        }
                                        diseaseList.put(string,l3);
                                    }

                                }
                            }
                        }
                    }

                    Log.e("ERROR","-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
                    Log.e("ERROR",diseaseList.keySet().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after a success, an HTTP failure or a caught exception alike, so the list
                // is always set, possibly empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("ERROR","+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.e("ERROR",diseaseList.keySet().toString());

                        // Rows are the sorted first-level names. The ArrayAdapter needs the row
                        // layout's root to be a TextView, and onItemClick also looks it up by
                        // item_disease, so that root must carry that id.
                        lv.setAdapter(new ArrayAdapter(DrugCategoryActivity.this, R.layout.choose_disease_font_view, diseaseList.keySet().toArray(new String[diseaseList.keySet().size()])));
                    }
                });
            }
        };
        t.start();

        // The clicked view is the TextView built by getChildView, so its text is a third-level
        // name. Returning true marks the click as handled.
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                TextView tv = (TextView) view;
                String str = (String) tv.getText();
                Log.e("12313", "onChildClick: "+str);
                selectDatils(str);
                return true;
            }
        });
        lv.setOnItemClickListener(this);
    }




    //ListView按钮点击功能方法
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Resets every row currently attached to the ListView to black, then colours the tapped
        // row. getChildAt indexes only on-screen rows.
        TextView tv = (TextView) view;
        for (int p = 0;p < lv.getChildCount() ;p++){
            View v0 = lv.getChildAt(p);
            TextView tt = (TextView) v0.findViewById(R.id.item_disease);
            tt.setTextColor(Color.parseColor("#000000"));
        }
        // findViewById returns the view itself when its own id matches, which is how this finds
        // the tapped row's TextView.
        TextView cctv = (TextView) view.findViewById(R.id.item_disease);
        cctv.setTextColor(Color.parseColor("#01DBCB"));
        String str = (String)tv.getText();
        Log.e("SELECTED ITEM",str);
        elv.setGroupIndicator(null);
        // A new adapter is built for each selection. str is always a diseaseList key because the
        // rows come from its keySet.
        elv.setAdapter(new MyExpandablelistviewAdapter(DrugCategoryActivity.this,str));
        // Right after setAdapter every group is collapsed, so the flat item count equals the
        // number of groups. The count is taken before the loop, so expanding groups does not
        // change the bound.
        int groupCount =  elv.getCount();
        //展开所有节点。
        for (int j = 0;j < groupCount ; j++){
            elv.expandGroup(j);
        }
    }
    //按分类查询药品并跳转搜索结果界面
    public void selectDatils(String levlname){
        // Worker thread for the blocking drug lookup. Both navigation and the failure toast happen
        // from here.
        Thread t=new Thread(){
            @Override
            public void run() {
                try {
                    List<DrugDetailsBean> data = new ArrayList<>();
                    OkHttpClient client=new OkHttpClient();
                    // addQueryParameter percent-encodes the category name, so names with spaces or
                    // non-ASCII text reach the server intact.
                    HttpUrl url = HttpUrl.parse(UrlActivity.SERVER + "/drugLevel/getLevelDrug.do").newBuilder()
                            .addQueryParameter("levlname", levlname)
                            .build();
                    Request request=new Request.Builder()
                            .url(url)
                            .build();
                    Log.e("ERROR","request url ...");
                    Response response=client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    if(response.isSuccessful()){
                        String jsonData=response.body().string();
                        Log.e("ERROR","get jsonData...");
                        // Expects an array of drug objects. Any missing key throws JSONException,
                        // which is only printed: no screen opens and no toast appears.
                        JSONArray jsonArray=new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");//药品id
                            String drugName = jsonObject.getString("drugName");//药品名称
                            String components = jsonObject.getString("components");//药品成分
                            Log.e("components=", components + "+++++++++++++++++++");
                            String reconstituent = jsonObject.getString("reconstituent");//制剂;
                            String properties = jsonObject.getString("properties");//药品性戳
                            String management = jsonObject.getString("management");//管理类别;
                            String usageNum = jsonObject.getString("usageNum");//用法用量
                            String reaction = jsonObject.getString("reaction");//不良反应
                            String taboo = jsonObject.getString("taboo");//禁忌
                            String matters = jsonObject.getString("matters");//注意事项
                            String storage = jsonObject.getString("storage");//贮藏
                            String AnnotationNum = jsonObject.getString("annotationNum");//批准文号
                            String insurance = jsonObject.getString("insurance");//保险
                            String dosage = jsonObject.getString("dosage");//规格
                            String prescription = jsonObject.getString("prescription");//处方
                            String enterprise = jsonObject.getString("enterprise");//企业
                            Log.e("enterprise=", enterprise + "+++++++++++++++++++");
                            String children_drug = jsonObject.getString("children_drug");//儿童
                            String elderly_drug = jsonObject.getString("elderly_drug");//老人
                            String women_drug = jsonObject.getString("women_drug");//妇女
                            String english_name = jsonObject.getString("english_name");//英文名
                            String Chinese_phonetic = jsonObject.getString("chinese_phonetic");//拼音
                            String molecular_formula = jsonObject.getString("molecular_formula");//分子式
                            String molecular_amount = jsonObject.getString("molecular_amount");//分子量
                            String careful = jsonObject.getString("careful");//慎用
                            String effect = jsonObject.getString("effect");//作用
                            String pharmacokinetics = jsonObject.getString("pharmacokinetics");//药代动力学
                            String interaction = jsonObject.getString("interaction");//相互作用
                            String drug_overdose = jsonObject.getString("drug_overdose");//过量
                            DrugDetailsBean bean = new DrugDetailsBean();
                            bean.setId(id);
                            bean.setDrugName(drugName);
                            bean.setComponents(components);
                            bean.setReconstituent(reconstituent);
                            bean.setProperties(properties);
                            bean.setManagement(management);
                            bean.setUsageNum(usageNum);
                            bean.setReaction(reaction);
                            bean.setTaboo(taboo);
                            bean.setMatters(matters);
                            bean.setStorage(storage);
                            bean.setAnnotationNum(AnnotationNum);
                            bean.setInsurance(insurance);
                            bean.setDosage(dosage);
                            bean.setPrescription(prescription);
                            bean.setEnterprise(enterprise);
                            bean.setChildren_drug(children_drug);
                            bean.setElderly_drug(elderly_drug);
                            bean.setWomen_drug(women_drug);
                            bean.setEnglish_name(english_name);
                            bean.setChinese_phonetic(Chinese_phonetic);
                            bean.setMolecular_formula(molecular_formula);
                            bean.setMolecular_amount(molecular_amount);
                            bean.setCareful(careful);
                            bean.setEffect(effect);
                            bean.setPharmacokinetics(pharmacokinetics);
                            bean.setInteraction(interaction);
                            bean.setDrug_overdose(drug_overdose);
                            data.add(bean);
                        }
                        // Opens the result screen with the beans, the logged-in user's id from
                        // UserHead, and an empty drug name.
                        Intent intent = new Intent(DrugCategoryActivity.this,SearchResultActivity.class);
                        // The ArrayList is passed whole as one Serializable extra.
                        intent.putExtra("list", (Serializable) data);
                        intent.putExtra("userid", UserHead.userId);
                        intent.putExtra("drugname","");
                        startActivity(intent);
                    }else {
                        //Toast必须在主线程中显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DrugCategoryActivity.this,"搜索失败，请重试。",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }



    //子分类功能方法
    public class MyExpandablelistviewAdapter extends BaseExpandableListAdapter {

        /**
         * groups holds the second-level names of the chosen first-level entry. childs[i] holds the
         * third-level names of groups[i], so both arrays share one index.
         */
        private String[] groups = {};
        private String[][] childs = {};
        private Context context;
        public MyExpandablelistviewAdapter(Context context,String key){
            this.context = context;
            List<String> l = new ArrayList<String>();
            // key must be present in diseaseList, because the lookup is dereferenced directly.
            // This first pass collects the group names in TreeMap order.
            Iterator<Map.Entry<String,List<String>>> it = diseaseList.get(key).entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String,List<String>> m = it.next();
                l.add(m.getKey());
            }
            this.groups = l.toArray(new String[l.size()]);
            childs = new String[groups.length][];
            //声明一个迭代器，遍历一级主标题
            Iterator<Map.Entry<String,List<String>>> it1 = diseaseList.get(key).entrySet().iterator();
            int i = 0;
            while(i < childs.length){
                if(it1.hasNext()){
                    Map.Entry<String,List<String>> m = it1.next();
                    childs[i] = new String[m.getValue().size()];
                }
                i++;
            }
            //声明一个迭代器，遍历每个主类别下的子类别
            Iterator<Map.Entry<String,List<String>>> it2 = diseaseList.get(key).entrySet().iterator();
            i = 0;
            // Third pass fills the rows. j never passes childs[i].length because each row was
            // sized from the same list in the pass above.
            while (it2.hasNext()){
                int j = 0;
                Log.e("IIIIII", ""+i);
                Map.Entry<String,List<String>> m1 = it2.next();
                Iterator<String> it3 = m1.getValue().iterator();
                while ((it3.hasNext())){
                    String ls = it3.next();
                    Log.e("JJJJJJ",""+i+":"+j+ls);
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
            // Treats an unallocated or empty row as zero children.
            return childs[groupPosition] == null || childs[groupPosition].length == 0?0:childs[groupPosition].length;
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
            // Ids are just positions. That is stable enough here because the data never changes
            // after construction and a new adapter replaces this one on each selection.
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
        public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            // A fresh TextView is made on every call; the recycled view argument is not reused.
            TextView tv = new TextView(context);
            tv.setText(groups[groupPosition]);
            tv .setTextSize(15);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(30,20,0,20);
            tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            return tv;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            TextView tv = new TextView(context);
            tv.setText(childs[groupPosition][childPosition]);
            tv .setTextSize(16);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.WHITE);
            // Only the last child in a group gets bottom padding, which separates the group from
            // the next header.
            if (isLastChild){
                tv.setPadding(50,20,0,20);
            }else if (!isLastChild){
                tv.setPadding(50,20,0,0);
            }
            return tv;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;//表示可以点击
        }
    }


}
