/*
 * Lets the user switch off any of six reminder times and then records the drug schedule. onCreate
 * takes the drug list from the "lists" extra, fills the six time labels from eatDrugTime.txt
 * through setTime, and fills all six lists with the same drug names through initData. Switching a
 * slot off hides its list and cancels that slot's alarm. Next reads the drug box from the
 * DrugBox2RemidingInfo singleton, not from the intent, so both sources are expected to hold the
 * same drugs. It parses each checked slot's label as HH:mm into today's time and sends one request
 * per drug per slot.
 */
package com.example.zhyx;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.adapter.RemindingListDataAdapter;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.MedicineRecordBean;
import com.example.dome.MedicineRecordBeanInfo;
import com.example.dome.UserHead;
import com.example.util.Base64Utils;
import com.example.util.ExitUtils;
import com.example.util.UrlActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shows six reminder slots, each with a switch and a list of drug names. Next writes the drug box
 * data to eatDrug.txt, sends each drug's dose at each switched-on slot time to the server and then
 * opens EntryCaseActivity.
 */
public class ConfirmationRemindingActivity extends AppCompatActivity {

    /**
     * Switch k, tag k, listdata k and pendingIntent k belong to the same slot; Next relies on this
     * pairing through its parallel arrays.
     */
    private Switch aSwitch1;
    private Switch aSwitch2;
    private Switch aSwitch3;
    private Switch aSwitch4;
    private Switch aSwitch5;
    private Switch aSwitch6;
    private ListView listdata1;
    private ListView listdata2;
    private ListView listdata3;
    private ListView listdata4;
    private ListView listdata5;
    private ListView listdata6;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView tag4;
    private TextView tag5;
    private TextView tag6;
    private TextView next;
    /**
     * Used here only to cancel alarms, never to set them.
     */
    private AlarmManager alarmManager;
    private LinearLayout rutrn;
    /**
     * A cancel matches an existing alarm only when its PendingIntent has the same action and
     * request code as the one used when the alarm was set.
     */
    private PendingIntent pendingIntent1;
    private PendingIntent pendingIntent2;
    private PendingIntent pendingIntent3;
    private PendingIntent pendingIntent4;
    private PendingIntent pendingIntent5;
    private PendingIntent pendingIntent6;
    //药品信息列表
    private List<String> ddata;
    private List<String> timeList=new ArrayList<>();
    /**
     * onCreate replaces this list with the "lists" extra, which must be present because initData
     * iterates it.
     */
    private List <DrugBoxBean> beans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_reminding);
        ExitUtils.getInstance().addActivity(ConfirmationRemindingActivity.this);

        Intent intent=getIntent();
        // Unchecked cast: the extra must be a serializable List of DrugBoxBean.
        beans= (List<DrugBoxBean>) intent.getSerializableExtra("lists");
        tag1= (TextView) findViewById(R.id.tag1);
        tag2= (TextView) findViewById(R.id.tag2);
        tag3= (TextView) findViewById(R.id.tag3);
        tag4= (TextView) findViewById(R.id.tag4);
        tag5= (TextView) findViewById(R.id.tag5);
        tag6= (TextView) findViewById(R.id.tag6);
        // Called after the tags are looked up because it writes their text; the labels it sets are
        // what Next later parses as times.
        setTime();

        listdata1= (ListView) findViewById(R.id.list_data1);
        listdata2= (ListView) findViewById(R.id.list_data2);
        listdata3= (ListView) findViewById(R.id.list_data3);
        listdata4= (ListView) findViewById(R.id.list_data4);
        listdata5= (ListView) findViewById(R.id.list_data5);
        listdata6= (ListView) findViewById(R.id.list_data6);

        aSwitch1= (Switch) findViewById(R.id.remid_switch1);
        aSwitch2= (Switch) findViewById(R.id.remid_switch2);
        aSwitch3= (Switch) findViewById(R.id.remid_switch3);
        aSwitch4= (Switch) findViewById(R.id.remid_switch4);
        aSwitch5= (Switch) findViewById(R.id.remid_switch5);
        aSwitch6= (Switch) findViewById(R.id.remid_switch6);
        next= (TextView) findViewById(R.id.remid_next_btn);
        rutrn= (LinearLayout) findViewById(R.id.Return);
        rutrn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Return();
            }
        });
//实例化一个闹钟
          alarmManager= (AlarmManager) getSystemService(ALARM_SERVICE);
        // 每个开关对应的时间在TimeTableActivity中设置的闹钟（同一action与请求码）
        Intent alarm = new Intent("com.example.alarmandnotice_android.DCAT");
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for the same action and request
        // code, which is what lets the cancel calls below reach those alarms.
        pendingIntent1 = PendingIntent.getBroadcast(this, 0X103, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent2 = PendingIntent.getBroadcast(this, 0X104, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent3 = PendingIntent.getBroadcast(this, 0X106, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent4 = PendingIntent.getBroadcast(this, 0X107, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent5 = PendingIntent.getBroadcast(this, 0X109, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent6 = PendingIntent.getBroadcast(this, 0X110, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        // These run before any listener is attached, so turning the switches on here cancels
        // nothing and leaves every list visible.
        aSwitch1.setChecked(true);
        aSwitch2.setChecked(true);
        aSwitch3.setChecked(true);
        aSwitch4.setChecked(true);
        aSwitch5.setChecked(true);
        aSwitch6.setChecked(true);

        // Switching back on only shows the list again; the cancelled alarm is not set again here.
        aSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    listdata1.setVisibility(View.VISIBLE);
                }else {
                    listdata1.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent1);
                }
            }
        });

        aSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b==true){
                    listdata2.setVisibility(View.VISIBLE);
                }else {
                    listdata2.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent2);
                }
            }
        });
        aSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    listdata3.setVisibility(View.VISIBLE);

                }else {
                    listdata3.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent3);
                }
            }
        });
        aSwitch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b==true){
                    listdata4.setVisibility(View.VISIBLE);
                }else {
                    listdata4.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent4);
                }
            }
        });
        aSwitch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    listdata5.setVisibility(View.VISIBLE);

                }else {
                    listdata5.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent5);
                }

            }
        });
        aSwitch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b==true){
                    listdata6.setVisibility(View.VISIBLE);
                }else {
                    listdata6.setVisibility(View.GONE);
                    alarmManager.cancel(pendingIntent6);
                }

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> eatDrugInfos=new ArrayList<>();
                List<MedicineRecordBean> medicineRecordBeanInfo = MedicineRecordBeanInfo.getInstance();
                // FileOutputStream without append truncates the file, so each tap replaces the
                // previous contents.
                File file = new File(getFilesDir(),"eatDrug.txt");
                try{
                    List <List<String>> str2=new ArrayList<>();
                    FileOutputStream fos=new FileOutputStream(file);
                    // Each drug becomes six strings in the order name, eatNum, eatWay, num,
                    // eatTime, remarks.
                    for(int i=0;i<DrugBox2RemidingInfo.getInstance().size();i++){
                        List<String> str=new ArrayList<>();
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getDrugName());
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getEatNum());
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getEatWay());
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getNum());
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getEatTime());
                        str.add(DrugBox2RemidingInfo.getInstance().get(i).getRemarks());
                        str2.add(str);
                    }
                    Log.e("=====", "onClick: "+str2);

                // Drops the outer brackets of the nested list's text, e.g. [[A, 1], [B, 2]]
                // becomes [A, 1], [B, 2]; an empty drug box gives "[]" and so an empty string.
                String sss=str2.toString().substring(1,str2.toString().length()-1);
                    // The Base64 form of that text is written as a single chunk, since it has no
                    // line breaks.
                    String str = Base64Utils.getBase64(sss);
                    Log.e("str", "onClick: "+str);
                    // getBytes uses the platform default charset.
                    fos.write(str.getBytes());
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
                // 每个打开的时段、每种药各保存一次服药记录
                Switch[] switches = {aSwitch1, aSwitch2, aSwitch3, aSwitch4, aSwitch5, aSwitch6};
                TextView[] tags = {tag1, tag2, tag3, tag4, tag5, tag6};
                for (int k = 0; k < switches.length; k++) {
                    if (!switches[k].isChecked()) continue;
                    // A label such as "08:30" gives hour 8 and minute 30 on today's date with
                    // seconds and millis at zero; a label without a colon or with non-digits
                    // throws here.
                    String[] hm = tags[k].getText().toString().trim().split(":");
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    for (DrugBoxBean b : DrugBox2RemidingInfo.getInstance()) {
                        // The dose sent is eatNum followed by num with every non-digit stripped,
                        // e.g. eatNum "2x" and num "1" give "2x1" and then "21"; the time is sent
                        // as epoch milliseconds.
                        submit(UserHead.userId, String.valueOf(c.getTimeInMillis()), (b.getEatNum() + b.getNum()).replaceAll("\\D", ""),
                                b.getEatTime(), b.getDrugName(), b.getEatWay());
                    }
                }
                // Opened after all requests have been started; this screen stays on the back
                // stack.
                Intent intent=new Intent(ConfirmationRemindingActivity.this,EntryCaseActivity.class);
                startActivity(intent);
            }

            // Each call blocks the UI thread for up to one second, so three drugs in six slots can
            // hold it for up to eighteen seconds.
            private void submit(String user_id, String edttime, String drug_num, String meal_around, String drug_name,String eat_way) {
                Log.e("=====", "submit: "+meal_around+eat_way);
                Thread t = new Thread() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            // Only meal_around, drug_name and eat_way are URL-encoded in UTF-8;
                            // user_id and the time and dose go in as they are, and the response is
                            // not read.
                            Request request = new Request.Builder().url(UrlActivity.SERVER + "/userDrugDetails/saveUserEatDrugTime.do?user_id=" + user_id
                                    + "&eat_drug_time=" + edttime + "&drug_num=" + drug_num + "&meal_around=" + URLEncoder.encode(meal_around, "UTF-8")
                                    + "&drug_name=" + URLEncoder.encode(drug_name, "UTF-8") + "&eat_way=" + URLEncoder.encode(eat_way, "UTF-8")).build();
                            client.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    t.start();
                    // join returns after 1000 ms even if the request is still running; the thread
                    // then finishes on its own.
                    t.join(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Must run before the adapters below because it creates ddata.
        initData();
        // Seven copies of the first drug name; ddata.get(0) throws when the list of drugs is
        // empty, so at least one drug is required.
        String[] dddata=new String[7];
        for (int i=0;i<dddata.length;i++){
            dddata[i]=ddata.get(0);
        }
        // All six slots get the same adapter data, so every slot shows the same drugs.
        listdata1.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
        listdata2.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
        listdata3.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
        listdata4.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
        listdata5.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
        listdata6.setAdapter(new RemindingListDataAdapter(ConfirmationRemindingActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
    }

    /**
     * Keeps the drugs' order and any repeated names.
     */
    private void initData() {
        ddata=new ArrayList<>();
    for (int i=0;i<beans.size();i++){
        ddata.add(beans.get(i).getDrugName());
    }
    }

    /**
     * 将用药时间显示在界面
     */
    public void setTime() {
        // Each line read replaces this list, so only the last line of the file sets the labels;
        // with no file, the tags keep their layout text.
        List<String> eatDrugTime= new ArrayList<>();
        File file=new File(getFilesDir(),"eatDrugTime.txt");
        if (file.exists()) {
        try{
            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");//考虑到编码格式
            BufferedReader bufferedReader = new BufferedReader(read);

            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                // Each line is decoded from Base64 and then split on commas.
                String ss = Base64Utils.getFromBase64(lineTxt);
                String[] str11=ss.split(",");
               eatDrugTime= Arrays.asList(str11);
                Log.e("eatDrugTime", "onClick: " + eatDrugTime);
            }

            // Needs at least seven entries, or it throws IndexOutOfBoundsException, which the
            // catches below do not cover; entries 1, 3 and 5 drop their first seven characters,
            // e.g. "abcdefg08:00" shows "08:00", while entries 2, 4 and 6 are shown whole.
            tag1.setText(eatDrugTime.get(1).substring(7,eatDrugTime.get(1).length()));
            tag2.setText(eatDrugTime.get(2));
            tag3.setText(eatDrugTime.get(3).substring(7,eatDrugTime.get(3).length()));
            tag4.setText(eatDrugTime.get(4));
            tag5.setText(eatDrugTime.get(5).substring(7,eatDrugTime.get(5).length()));
            tag6.setText(eatDrugTime.get(6));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }}
    /**
     *获取我的用药情况
     */
    public void eatDrug() {
        //判断是否有内容保存在eatDrug.txt
        File file = new File(getFilesDir(),"eatDrug.txt");
        // Reads eatDrug.txt, the file Next writes, and only logs what it finds.
        if (file.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");//考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                List<String> s=new ArrayList<>();
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String ss = Base64Utils.getFromBase64(lineTxt);
                    // Arrays.asList on one string gives a one-element list, so the logged size is
                    // 1 for each line.
                    s=Arrays.asList(ss);
                    Log.e("eatDrugTime", "onClick: " + s.size());

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回按钮
     */
    public void Return(){
        // The back key is sent from a new thread because Instrumentation's synchronous key methods
        // throw on the main thread.
        Thread thread=new Thread(){
            @Override
            public void run() {
                try{
                    Instrumentation inst=new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }catch (Exception e){
                    Log.e("Return Error",e.toString());
                }
            }
        };
        thread.start();
    }
}
