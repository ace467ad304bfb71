/*
 * Shows the drugs picked on the previous screen as medication rows with preset usage, lets the
 * user pick a person, and moves on to the time table screen. onCreate reads the "lists" extra as
 * DrugBoxBean items. It turns each one into a MedicineRecordBean with fixed defaults and gives
 * that list to RecipeListAdapter. The chosen person's name comes back through onActivityResult
 * under request and result code 8. The return button works by injecting a back key event.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.RecipeListAdapter;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.MedicineRecordBean;
import com.example.dome.MedicineRecordBeanInfo;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*药品提醒设置三（用药提醒），展示药箱中选出的药品及默认用法，通过ListView进行展示*/

public class DrugRemindingActivity extends AppCompatActivity implements View.OnClickListener{
    private SwipeRefreshLayout swipeRefreshLayout;//下拉上拉组件
    private RecyclerView recyclerView;//RecycleView
    private LinearLayout Return,choosePeoples;//返回、选择人员布局组件
    private View mRoot;
    private TextView next,add_people;//下一步按钮，添加人员
    private EditText reminding_edit;//用药信息编辑
    //用药信息
    private TextView recipe_dosage_tv;
    private ListView listView;
    private TextView name;
    Object st1;
    private List<Object> data = new ArrayList<>();
    private List<Object> obj = new ArrayList<>();//对象集
    /**
     * Holds the "lists" extra after onCreate, and is replaced by the DrugBox2RemidingInfo instance
     * when next is tapped.
     */
    private List<DrugBoxBean> beans = new ArrayList<>();//获取药箱的数据
    /**
     * One record per drug in beans, in the same order; this list is what the adapter shows.
     */
    private List<MedicineRecordBean> datas = new ArrayList<>();//列表
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_reminding);

        ExitUtils.getInstance().addActivity(this);
        //初始化组件
        //获取上一个界面传过来的数据
        beans = (List<DrugBoxBean>) getIntent().getSerializableExtra("lists");
        next = (TextView)findViewById(R.id.next);
        choosePeoples = (LinearLayout)findViewById(R.id.choose_people);
        Return = (LinearLayout)findViewById(R.id.Return);
        listView = (ListView)findViewById(R.id.recipe_list);
        name = (TextView)findViewById(R.id.who);
        //设置Click监听器
        next.setOnClickListener(this);
        choosePeoples.setOnClickListener(this);
        Return.setOnClickListener(this);
        //将获取到的药品转为带默认用法的用药记录

        if(beans.size()>0){
            for(int i=0;i<beans.size();i++){
                MedicineRecordBean bean = new MedicineRecordBean();
                bean.setDrugName(beans.get(i).getDrugName());
                bean.setUsageTime("1次");
                bean.setDinner("饭前");
                bean.setUsage("口服");
                bean.setDosage("3片");
                datas.add(bean);
            }
        }

        listView.setAdapter(new RecipeListAdapter(DrugRemindingActivity.this,datas));
        // Sets the ListView's height from its rows, so it has to run after the adapter is
        // attached.
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Return:
                Return();
                break;
            case R.id.next:
                //首先获取到选择的数据
                List<MedicineRecordBean> meal = new ArrayList<>();
                List<MedicineRecordBean> medicineRecordBeanInfo = MedicineRecordBeanInfo.getInstance();
                Intent mercords = new Intent(this,TimeTableActivity.class);
                //存放传递到下一个Activity使用的数据
                beans = DrugBox2RemidingInfo.getInstance();
                mercords.putExtra("lists", (Serializable)beans);
                startActivity(mercords);
                break;
            case R.id.choose_people:
                Intent intent = new Intent(DrugRemindingActivity.this,ChoosePeopleActivity.class);
                // Request code 8 must match the check in onActivityResult, and
                // ChoosePeopleActivity must also reply with result code 8 or the name is ignored.
                startActivityForResult(intent,8);
            default:
                Log.i("END","end...");
                break;
        }
    }
    //利用Android框架获取传递的值
    @Override
    protected void onActivityResult(int request,int result,Intent data){
        //request用于标识请求的页面，result标识页面返回，data用于保存返回的值
        if(request == 8 && result == 8){
            //判断data是否为空
            if (data != null){
                // Only the "name" extra is read; if it is missing, nm is null.
                String nm = data.getStringExtra("name");
                name.setText(nm);
            }
        }
    }

    public void Return(){
        // Instrumentation.sendKeyDownUpSync may not be called on the main thread, so it runs on a
        // new thread. The injected back key closes this screen like a normal back press, and any
        // failure is only logged.
        new Thread(){
            @Override
            public void run() {
                try {
                    Instrumentation inst=new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error",e.toString());
                }
            }
        }.start();
    }
}
