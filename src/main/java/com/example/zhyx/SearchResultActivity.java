/*
 * Shows the drugs found by a search and lets the user search again from this screen. onCreate
 * takes the bean list, search text and user id from the launching Intent. It flattens each bean
 * into four parallel string arrays (name, enterprise, components, id) and hands them to
 * ListDrugsAdapter, showing the no-result panel for an empty list. The second search button
 * repeats the server request on a worker thread, rebuilds the arrays and swaps in a new adapter on
 * the UI thread. The add label opens AddNewDrugActivity, and the back icon injects a Back key
 * press.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ListDrugsAdapter;
import com.example.dome.DrugDetailsBean;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener{

    private ListView list;
    private EditText searchName;
    private ImageView searchBtn2;
    private TextView btn;
    private ImageView Return;        //返回
    /**
     * onCreate only shows this for a non-null empty list. After a second search, both this panel's
     * visibility and the list's are set from the new adapter's count.
     */
    private LinearLayout noResult;  //搜索无结果时的提示界面

    /**
     * Search text from the "drugname" extra, written into the search box only when a bean list was
     * passed.
     */
    private String drugName;
    /**
     * Parsed from the "userid" extra and passed to every adapter built here. It is 0 when the
     * extra is missing, empty or the text "null".
     */
    private int userid;

    /**
     * Parallel arrays where index i in each belongs to the same bean. They are filled once in
     * onCreate; the second search fills local arrays of the same names and leaves these fields as
     * they were.
     */
    private String datas[],companies[],nums[],drugId[];



    /**
     * The cast is unchecked because getSerializableExtra returns a plain Serializable, so the
     * launcher must put a List of DrugDetailsBean under "list".
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        ExitUtils.getInstance().addActivity(this);

        Intent intent = getIntent();
        List<DrugDetailsBean> beans = (List<DrugDetailsBean>) intent.getSerializableExtra("list");
        drugName = intent.getStringExtra("drugname");

        String uid = intent.getStringExtra("userid");
        // Any other value must be decimal digits: "1" from SearchDrugActivity gives 1, while text
        // such as "abc" would make parseInt throw NumberFormatException inside onCreate.
        if(uid!=null && !uid.equals("") && !uid.equals("null")){
            userid = Integer.parseInt(uid);
        }else {
            userid = 0;
        }

        list = (ListView) findViewById(R.id.list_drugs);
        searchName = (EditText) findViewById(R.id.search_name);
        searchBtn2 = (ImageView) findViewById(R.id.search_btn2);
        btn = (TextView) findViewById(R.id.add_drugs_submit);
        Return = (ImageView) findViewById(R.id.Return);
        noResult = (LinearLayout) findViewById(R.id.no_result);

        Return.setOnClickListener(this);

        // A null list leaves both views as the layout defines them; only a non-null empty list
        // switches to the no-result panel.
        if(beans!=null && beans.size()==0){
            list.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }

        //将bean中的各个字段提取出来，分别放到数组中，以方便将数据显示到ListView上
        if(beans!=null ){
            // With three beans, for example, each array has length 3 and the loop writes indexes
            // 0, 1 and 2. An empty list gives length-0 arrays and still sets an adapter.
            datas = new String[beans.size()];
            companies = new String[beans.size()];
            nums = new String[beans.size()];
            drugId = new String[beans.size()];
            int i=0;
            /**
             * 根据返回药品信息的bean，获取bean中的主要信息，供listView进行显示。
             * 展示给用户的信息有3个：药品名称，生产厂家，货架，并获取该bean的id，以供后续传参。
             *
             * bean中属性对应如：
             *              药品名称：     （String）       bean.getDrugName() <---->  实际属性：drugName
             *              生产厂家：     （String）       bean.getEnterprise() <---->  实际属性：enterprise
             *              货架：        （String）       bean.getComponents() <---->  实际属性：components
             *              ID：          （String）       bean.getId() <----> 实际属性：id
             *
             */

            Iterator<DrugDetailsBean> iterator = beans.iterator();
            // i advances in iterator order, so the arrays keep the order of the list that was
            // passed in.
            while (iterator.hasNext()){
                DrugDetailsBean bean = iterator.next();
                datas[i] = bean.getDrugName();
                companies[i] = bean.getEnterprise();
                Log.e("companies=",companies[i]+"------------");
                nums[i] = bean.getComponents();
                Log.e("num=",nums[i]+"------------");
                drugId[i] = bean.getId();
                i++;
            }
            //使用自定义的adapter显示列表
            list.setAdapter(new ListDrugsAdapter(this,datas,companies,nums,userid,drugId));
            //计算ListView高度，使其全部显示
            Utils.setListViewHeightBasedOnChildren(list);
            // Runs only when a list was passed, so with a null list the search box keeps its
            // layout default.
            searchName.setText(drugName);
        }


        //主动添加新药品
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen without passing any search data.
                Intent intentt = new Intent(SearchResultActivity.this, AddNewDrugActivity.class);
                startActivity(intentt);
            }
        });

        /**
         * 以下为搜索框进行二次搜索的功能实现。
         * 根据搜索内容，进行精准的匹配。
         */
        searchBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new worker thread and client because execute() blocks. The
                // query uses the box text as typed, without the trim SearchDrugActivity applies,
                // so leading or trailing spaces are sent URL-encoded.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            List<DrugDetailsBean> data = new ArrayList<DrugDetailsBean>();
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(UrlActivity.SERVER + "/drugDetails/function.do?drug_name=" + URLEncoder.encode(searchName.getText().toString(), "UTF-8"))
                                    .build();
                            Log.e("ERROR","request url ...");
                            Response response = client.newCall(request).execute();
                            Log.e("ERROR","get resonse...");
                            // On an unsuccessful status, data stays empty and the failure toast is
                            // posted. The code after this branch still runs, so the no-result
                            // panel is shown as well.
                            if (response.isSuccessful()) {
                                String jsonData = response.body().string();
                                Log.e("ERROR","get jsonData...");
                                // The parsing rules match the first search: a body that is not an
                                // array, or a missing key, throws JSONException. That exception is
                                // only printed, which leaves the previous list on screen.
                                JSONArray jsonArray = new JSONArray(jsonData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String drugName = jsonObject.getString("drugName");
                                    String components = jsonObject.getString("components");
                                    Log.e("components=",components+"+++++++++++++++++++");
                                    String reconstituent = jsonObject.getString("reconstituent");
                                    String properties = jsonObject.getString("properties");
                                    String management = jsonObject.getString("management");
                                    String usageNum = jsonObject.getString("usageNum");
                                    String reaction = jsonObject.getString("reaction");
                                    String taboo = jsonObject.getString("taboo");
                                    String matters = jsonObject.getString("matters");
                                    String storage = jsonObject.getString("storage");
                                    String AnnotationNum = jsonObject.getString("annotationNum");
                                    String insurance = jsonObject.getString("insurance");
                                    String dosage = jsonObject.getString("dosage");
                                    String prescription = jsonObject.getString("prescription");
                                    String enterprise = jsonObject.getString("enterprise");
                                    Log.e("enterprise=",enterprise+"+++++++++++++++++++");
                                    String children_drug = jsonObject.getString("children_drug");
                                    String elderly_drug = jsonObject.getString("elderly_drug");
                                    String women_drug = jsonObject.getString("women_drug");
                                    String english_name = jsonObject.getString("english_name");
                                    String Chinese_phonetic = jsonObject.getString("chinese_phonetic");
                                    String molecular_formula = jsonObject.getString("molecular_formula");
                                    String molecular_amount = jsonObject.getString("molecular_amount");
                                    String careful = jsonObject.getString("careful");
                                    String effect = jsonObject.getString("effect");
                                    String pharmacokinetics = jsonObject.getString("pharmacokinetics");
                                    String interaction = jsonObject.getString("interaction");
                                    String drug_overdose = jsonObject.getString("drug_overdose");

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

                            }else {
                                //Toast只能在主线程中显示
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SearchResultActivity.this,"搜索失败，请重试。",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // data is created at the top of run() and never reassigned, so this
                            // block runs after every response that did not end in an exception.
                            if(data!=null){
                                // These local arrays shadow the fields of the same names, so the
                                // fields keep what onCreate built.
                                String datas[],companies[],nums[],drugId[];
                                datas = new String[data.size()];
                                companies = new String[data.size()];
                                nums = new String[data.size()];
                                drugId = new String[data.size()];
                                int i=0;
                                Iterator<DrugDetailsBean> iterator = data.iterator();
                                while (iterator.hasNext()){
                                    DrugDetailsBean bean = iterator.next();
                                    datas[i] = bean.getDrugName();
                                    companies[i] = bean.getEnterprise();
                                    nums[i] = bean.getComponents();
                                    drugId[i] = bean.getId();
                                    i++;
                                }
                                // The adapter is built on the worker thread but attached inside
                                // runOnUiThread, because views may only be changed from the main
                                // thread.
                                final ListDrugsAdapter adapter = new ListDrugsAdapter(SearchResultActivity.this,datas,companies,nums,userid,drugId);
                                //界面只能在主线程中更新
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.setAdapter(adapter);
                                        // Both visibilities come from the adapter's count, so a
                                        // later non-empty search brings the list back after an
                                        // empty one, and the reverse.
                                        list.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                        noResult.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                                        // Runs after setAdapter in the same posted task, so it
                                        // sees the new adapter.
                                        Utils.setListViewHeightBasedOnChildren(list);
                                    }
                                });
                            }


                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (IOException e){
                            e.printStackTrace();
                        }

                    }
                };
                t.start();

            }
        });

    }

    /**
     * Only the back icon is registered with this listener, so Return is the only case handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Return:
                Return();
                break;

        }
    }

    /**
     * Injects a Back key event from a new thread, because Instrumentation's synchronous key
     * injection cannot run on the main thread. The effect is a normal Back press, and any
     * exception is only logged.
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
