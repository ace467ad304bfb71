/*
 * Shows one drug's details and lets the user add that drug to their list on the server. onCreate
 * reads a list of DrugDetailsBean from the "data" extra and fills the fields from its first
 * element; the drug id comes from the "drugid" extra and the user id from UserHead.userId. The add
 * button sends a GET on a worker thread, reads a boolean "success" from the JSON reply, then on
 * the UI thread shows either a dialog whose button opens Main2Activity or a failure toast. The
 * Return layout sends a simulated back key.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.DrugDetailsBean;
import com.example.dome.UserHead;
import com.example.util.ExitUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DrugDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only element 0 is displayed, so the "data" extra must hold at least one bean.
     */
    private List<DrugDetailsBean> bean;
    private TextView drugName,components,enterprise,storage,usageNum;
    private EditText drug_form;
    private LinearLayout Return;
    private int userid;
    private TextView btn;
    private String drugId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_details);
        ExitUtils.getInstance().addActivity(this);
        Intent intent = getIntent();
        bean = (List<DrugDetailsBean>)intent.getSerializableExtra("data");
        userid = intent.getIntExtra("userid",-1);
        drugId = intent.getStringExtra("drugid");
        drug_form = (EditText)findViewById(R.id.drug_form);
        // Replaces the value just read from the "userid" extra. parseInt throws
        // NumberFormatException if UserHead.userId is not a decimal integer.
        userid = Integer.parseInt(UserHead.userId);
        drugName=(TextView)findViewById(R.id.drug_name);
        components=(TextView)findViewById(R.id.components);
        enterprise=(TextView)findViewById(R.id.enterprise);
        storage=(TextView)findViewById(R.id.storage);
        usageNum=(TextView)findViewById(R.id.usageNum);
        Return=(LinearLayout)findViewById(R.id.Return);
        btn= (TextView) findViewById(R.id.drug_details_add_btn);
        drug_form.setText(bean.get(0).getDosage());
        drugName.setText(bean.get(0).getDrugName());
        components.setText(bean.get(0).getComponents());
        enterprise.setText(bean.get(0).getEnterprise());
        storage.setText(bean.get(0).getStorage());
        usageNum.setText(bean.get(0).getUsageNum());

        Return.setOnClickListener(this);
        btn.setOnClickListener(new View.OnClickListener() {
            // Shared between the worker thread and the UI runnable. It is reset on each click so a
            // previous result cannot leak into the next one.
            public  boolean success = false;
            //添加抽药单方法
            @Override
            public void onClick(View view) {
                success = false;
                Thread t=new Thread(){
                    @Override
                    public void run() {
                        try {

                            List<DrugDetailsBean> data = new ArrayList<>();
                            OkHttpClient client=new OkHttpClient();
                            Request request=new Request.Builder()
                                    .url(UrlActivity.SERVER + "/userDrugDetails/addUserDrugDetails.do?user_id="+userid+"&drugDetails_id="+drugId)
                                    .build();
                            Log.e("ERROR","request url ...");
                            Response response=client.newCall(request).execute();
                            Log.e("ERROR","get resonse...");
                            if(response.isSuccessful()){
                                String jsonData=response.body().string();
                                Log.e("ERROR","get jsonData...");
                                JSONObject jsonObject = new JSONObject(jsonData);
                                // getBoolean throws if "success" is missing or not a boolean. The
                                // exception is caught below and success stays false, so the
                                // failure toast shows.
                                success = jsonObject.getBoolean("success");
                                Log.e("数据", "run: " );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Runs whether the request succeeded, failed or threw, so each click ends
                        // in either the dialog or the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DrugDetailsActivity.this);
                                    View view2 = LayoutInflater.from(DrugDetailsActivity.this).inflate(R.layout.dialog_pop,null);
                                    builder.setView(view2);
                                    builder.show();
                                    // The button is looked up in the inflated layout, which is the
                                    // view shown inside the dialog.
                                    TextView button = (TextView) view2.findViewById(R.id.see_medical_kit_button);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Main2Activity receives the user id as a String under
                                            // "id", together with the username from UserHead.
                                            String id = String.valueOf(userid);
                                            Intent intent = new Intent(DrugDetailsActivity.this,com.example.zhyx.Main2Activity.class);
                                            intent.putExtra("id",id);
                                            intent.putExtra("username", UserHead.username);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    Toast.makeText(DrugDetailsActivity.this,"添加失败，请重试。",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                };
                t.start();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Return:
                Return();
                break;
            default:
                break;
        }
    }
    //模拟返回键返回上一界面
    public void Return(){
        // Instrumentation's synchronous key methods cannot run on the main thread, so the back key
        // press and release are sent from a new thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    Instrumentation inst= new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error", e.toString());
                }
            }
        }.start();
    }

}
