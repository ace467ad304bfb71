/*
 * Lets the user enter a drug keyword, typed or copied from one of six preset labels, and search
 * the server for matching drugs. A search click starts a worker thread that fetches a JSON array,
 * turns each element into a DrugDetailsBean and passes the whole list, the search text and a fixed
 * user id to SearchResultActivity. The read-only category field and the manual-add label only open
 * other screens, and the back icon simulates a hardware Back press. Every view reference is looked
 * up once in onCreate and then read by onClick, so onCreate must run first.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.DrugDetailsBean;
import com.example.util.ExitUtils;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动搜索药品界面：搜索框、搜索按钮、常用药品予以显示。
 *
 * 1、搜索框：输入关键字查找药品
 * 2、常用药品：点击标签将其填入搜索框
 * 3、搜索按钮：点击后跳转到搜索结果界面
 * 4、分类选择：跳转到药品分类界面
 * 5、手动添加药品：跳转到添加新药品界面
 */
public class SearchDrugActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its trimmed text decides whether a search may start, and it is what gets URL-encoded into
     * the request.
     */
    private EditText search;    //搜索框，输入关键字进行搜索
    private ImageView ret; //返回按钮
    /**
     * Fixed labels whose text is copied into the search box on click; nothing in this class
     * changes their text.
     */
    private TextView drugName1,drugName2,drugName3,drugName4,drugName5,drugName6; //常用药品标签
    private TextView manuelleBtn;   //常用药品列表下方“手动添加”文本
    /**
     * Used as a button rather than an input: onCreate turns off its text entry, and a click on it
     * opens the category screen.
     */
    private EditText drug;  //药品分类选择
    private ImageView search_btn;   //搜索按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_drug);

        ExitUtils.getInstance().addActivity(this);

        search = (EditText) findViewById(R.id.search_edit);
        drug = (EditText) findViewById(R.id.drug);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        drugName1 = (TextView) findViewById(R.id.drug_name1);
        drugName2 = (TextView) findViewById(R.id.drug_name2);
        drugName3 = (TextView) findViewById(R.id.drug_name3);
        drugName4 = (TextView) findViewById(R.id.drug_name4);
        drugName5 = (TextView) findViewById(R.id.drug_name5);
        drugName6 = (TextView) findViewById(R.id.drug_name6);
        manuelleBtn = (TextView) findViewById(R.id.manuelle_submit);
        ret = (ImageView) findViewById(R.id.Return);

        // TYPE_NULL stops the soft keyboard and text entry, so a tap reaches onClick and opens
        // DrugCategoryActivity instead of editing the field.
        drug.setInputType(InputType.TYPE_NULL);//设置为只读状态
        drug.setSelected(false);

        drug.setOnClickListener(this);
        drugName1.setOnClickListener(this);
        drugName2.setOnClickListener(this);
        drugName3.setOnClickListener(this);
        drugName4.setOnClickListener(this);
        drugName5.setOnClickListener(this);
        drugName6.setOnClickListener(this);
        manuelleBtn.setOnClickListener(this);
        // The Back key is injected through Instrumentation on a new thread because
        // sendKeyDownUpSync blocks until the event is handled and cannot be called from the main
        // thread. The effect is the same as pressing Back, and any failure is only logged.
        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        });
        search_btn.setOnClickListener(this);


    }

    /**
     * Dispatches by view id for every view registered with this listener in onCreate; the back
     * icon has its own listener and never arrives here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drug:
                //跳转到药品分类界面
                Intent intent = new Intent(this,DrugCategoryActivity.class);
                startActivity(intent);
                break;
            // The trimmed text must be non-empty, so a box holding only spaces counts as empty and
            // gets the toast below. In the non-empty case the break inside the if skips that
            // toast.
            case R.id.search_btn:
                // 若搜索框为空，代表没有输入搜索内容，点击搜索后，会提示需要输入搜索内容
                if(!search.getText().toString().trim().equals("") && search.getText().toString().trim()!=null){

                    // The request runs on its own thread because OkHttp's execute() blocks. Each
                    // click starts a new thread and a new client, and nothing stops several
                    // searches from running at once.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                List<DrugDetailsBean> data = new ArrayList<DrugDetailsBean>();
                                OkHttpClient client = new OkHttpClient();
                                // The keyword is trimmed and URL-encoded as UTF-8 before being
                                // appended as the drug_name query value. For example, "vitamin c"
                                // is sent as "vitamin+c", because URLEncoder encodes a space as a
                                // plus sign.
                                Request request = new Request.Builder()
                                        .url(UrlActivity.SERVER + "/drugDetails/function.do?drug_name=" + URLEncoder.encode(search.getText().toString().trim(), "UTF-8"))
                                        .build();
                                Log.e("ERROR","request url ...");
                                // execute() throws IOException on a network failure, which is only
                                // printed below, so the user sees no message in that case.
                                Response response = client.newCall(request).execute();
                                Log.e("ERROR","get resonse...");
                                // Only a successful status goes on to parsing. Any other status
                                // shows the failure toast and leaves the screen unchanged.
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().string();
                                    Log.e("ERROR","get jsonData...");
                                    // The body must be a JSON array of objects. A body that is not
                                    // an array, or any element missing one of the keys read below,
                                    // throws JSONException. That aborts the whole search with no
                                    // toast and no navigation, even if earlier elements parsed.
                                    // getString also turns numeric values into text.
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

                                        // Every value read above is copied into a fresh bean, one
                                        // per array element, so the list keeps the server's order.
                                        // An empty array gives an empty list, which still opens
                                        // the result screen.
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

                                    // Navigation happens only after every element has parsed. The
                                    // ArrayList is Serializable, so it travels as the "list"
                                    // extra. "userid" is always the string "1", which
                                    // SearchResultActivity parses to 1. "drugname" is the
                                    // untrimmed box text, used to prefill that screen's search
                                    // box.
                                    Intent intent = new Intent(SearchDrugActivity.this, SearchResultActivity.class);
                                    intent.putExtra("list", (Serializable) data);
                                    intent.putExtra("userid", "1");
                                    intent.putExtra("drugname", search.getText().toString());
                                    startActivity(intent);
                                }else {
                                    //Toast只能在主线程中显示
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SearchDrugActivity.this,"搜索失败，请重试。",Toast.LENGTH_SHORT).show();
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
                    break;
                }
                //若搜索框为空，提示需要输入搜索内容
                Toast toast = Toast
                        .makeText(this, "请填入搜索内容，搜索内容不能为空.",Toast.LENGTH_LONG);
                toast.show();
                break;
            // Each label case replaces the search text rather than appending to it; the user still
            // has to press search.
            case R.id.drug_name1:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName1.getText());
                break;
            case R.id.drug_name2:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName2.getText());
                break;
            case R.id.drug_name3:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName3.getText());
                break;
            case R.id.drug_name4:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName4.getText());
                break;
            case R.id.drug_name5:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName5.getText());
                break;
            case R.id.drug_name6:
                //代表点击常用药品标签，将其显示到药品搜索框
                search.setText(drugName6.getText());
                break;
            // This is the last case, so it needs no break; ids not listed leave the switch without
            // effect.
            case R.id.manuelle_submit:
                Intent intentt = new Intent(SearchDrugActivity.this,AddNewDrugActivity.class);
                startActivity(intentt);
        }
    }
}
