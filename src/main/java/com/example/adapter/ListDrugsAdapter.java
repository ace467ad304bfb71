/*
 * Shows drugs as list rows built from parallel arrays of names, companies and nums, where each row
 * reads the same index in every array. Tapping a row starts a background thread that queries the
 * server's drug-details endpoint with the row's three displayed texts. The thread parses the JSON
 * reply into one DrugDetailsBean and opens DrugDetailsActivity with it, along with the user id and
 * that row's drug id. The context passed in is used both to inflate rows and to start the detail
 * screen.
 */
package com.example.adapter;

import com.example.util.UrlActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dome.DrugDetailsBean;
import com.example.zhyx.DrugDetailsActivity;
import com.example.zhyx.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDrugsAdapter extends BaseAdapter{
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Row names; this array's length alone sets the row count, so companies, nums and drugId must
     * each be at least as long.
     */
    private String [] data = null;

    private String [] companies = null;
    private String [] nums = null;
    /**
     * Per-row drug ids, sent to the detail screen only, never shown in the row.
     */
    private String[] drugId = null;
    //userid
    private int userid = 0;


    /**
     * 初始化,得到控件的内容
     * @param c 上下文
     * @param d 内容
     */
    public ListDrugsAdapter(Context c, String[] d, String[] company, String[] num, int userid, String[] drugId) {
        context = c;
        data = d;
        companies = company;
        nums = num;
        // The user id is not used for display; it is forwarded unchanged to the detail screen on
        // each tap.
        this.userid = userid;
        this.drugId = drugId;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the row's string.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is offered, and without a parent, so the item
        // layout's root params come from the list.
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_list_drugs,null);
        }
        // The TextViews are final so the click listener can read them. It reads their text at tap
        // time, which is whatever this recycled view shows then.
        final TextView name = (TextView) view.findViewById(R.id.list_drugs_name);
        final TextView company = (TextView)view.findViewById(R.id.list_drugs_company);
        final TextView num = (TextView) view.findViewById(R.id.list_drugs_num);
        Log.e("DRUGLIST",data[i]+" "+companies[i]+" "+nums[i]);
        name.setText(data[i]);
        company.setText(companies[i]);
        num.setText(nums[i]);
        // A new listener is attached on every bind, so a recycled view always carries the position
        // it is currently bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs on its own thread because OkHttp's execute() blocks, and
                // Android forbids network calls on the main thread.
                Thread t = new Thread(){
                    public void run() {
                        try {
                            List<DrugDetailsBean> data = new ArrayList<DrugDetailsBean>();
                            String url = UrlActivity.SERVER + "/drugDetails/accuracy.do";
                            // Example: name "A", company "B" and num "C" give SERVER +
                            // "/drugDetails/accuracy.do?drugname=A&enterprise=B&components=C".
                            String str = url+"?drugname="+name.getText().toString()
                                    +"&enterprise="+company.getText().toString()
                                    +"&components="+num.getText().toString();
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(str).build();
                            // When the num text is empty, the URL is rebuilt with an empty
                            // components value, which produces the same string as the first build.
                            if(num.getText().toString().equals("")||num.getText()==null){
                                str = url+"?drugname="+name.getText().toString()
                                        +"&enterprise="+company.getText().toString()
                                        +"&components=";
                                request = new Request.Builder().url(str).build();
                            }
                            Log.e("ERROR","request url ...");
                            // Blocks until the reply arrives. Connection failures throw
                            // IOException, which is caught below.
                            Response response = client.newCall(request).execute();
                            Log.e("ERROR","get resonse...");
                            // Only a successful HTTP status leads on; any other reply ends the
                            // thread without opening a screen.
                            if (response.isSuccessful()) {
                                // The whole body is read as one string; an OkHttp body can be
                                // consumed only once.
                                String jsonData = response.body().string();
                                Log.e("ERROR","get jsonData..."+jsonData);
                                JSONObject jsonObject = new JSONObject(jsonData);

                                // getString throws JSONException when a key is absent, so a reply
                                // missing any of the keys below opens no screen. The later keys
                                // use snake_case names.
                                String id = jsonObject.getString("id");
                                String drugName = jsonObject.getString("drugName");
                                String components = jsonObject.getString("components");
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
                                String drug_overdose =jsonObject.getString("drug_overdose");

                                // Every parsed string is copied onto the bean, one setter per JSON
                                // key.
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
                                Log.e("DATA",bean.toString());
                                // The list holds exactly this one bean and is sent as the "data"
                                // extra.
                                data.add(bean);
                                //跳转
                                Intent intent = new Intent(context,DrugDetailsActivity.class);
                                if (context==null){
                                    Log.e("ERROR","context is null");
                                }
                                // The cast works because ArrayList implements Serializable. The
                                // detail screen receives the list under "data", the user id under
                                // "userid" and this row's id under "drugid".
                                intent.putExtra("data", (Serializable) data);
                                intent.putExtra("userid",userid);
                                // Uses the position captured when the row was bound.
                                intent.putExtra("drugid",drugId[i]);
                                Log.e("drugId","+++++++++++"+drugId[i]);
                                context.startActivity(intent);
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
        });
        return view;
    }
}
