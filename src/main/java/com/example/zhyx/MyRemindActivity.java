/*
 * Drives a two-tab medication reminder screen: a timetable tab of daily routine times and a
 * reminder tab of six switchable drug lists, each with a time tag. On start it loads the saved
 * timetable from eatDrugTime.txt into the views. It fetches the user's drug names on a background
 * thread to fill the six lists. Unless the launching intent carries a non-empty ifFromSuccess
 * extra, it also fetches the user's drug box and writes it to eatDrug.txt. Each picked time
 * updates its label and schedules an AlarmManager broadcast with the same DCAT action; timetable
 * picks also rewrite eatDrugTime.txt, and several copy their time into a reminder tag.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.adapter.RemindingListDataAdapter;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.UserHead;
import com.example.util.Base64Utils;
import com.example.util.ExitUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public tag and times methods take a single View parameter, the form Android requires for
 * handlers named in a layout's onClick attribute; nothing in this class calls them directly.
 * Return and the two tab buttons go through onClick instead.
 */
public class MyRemindActivity extends AppCompatActivity implements  View.OnClickListener {
    /**
     * One ListView per reminder slot. Each is filled by initData1 and shown or hidden by the
     * switch with the same number.
     */
    private ListView listdata1,listdata2,listdata3,listdata4,listdata5,listdata6;
    /**
     * Slot switches. initViews checks all six before any listener exists, and each tag picker
     * turns its switch back on when a time is chosen.
     */
    private Switch aSwitch1,aSwitch2,aSwitch3,aSwitch4,aSwitch5,aSwitch6;
    /**
     * Time labels of the six reminder slots. The tag pickers write them as H:MM, with the hour
     * unpadded; several timetable pickers copy their HH:MM value into them.
     */
    private TextView tags1,tags2,tags3,tags4,tags5,tags6;
    /**
     * Timetable labels. getData reads them in a fixed order to build the seven entries saved to
     * eatDrugTime.txt, and setTime writes them back from that file.
     */
    private TextView getUpTime,breakfastStartTime,breakfastEndTime,workTime,goOffWork,
            LunchStartTime,LunchEndTime,dinnerStartTime,dinnerEndTime,LightsOut;
    private Button qd,qx;
    private LinearLayout timeTable;
    private String time;
    private String timeType;
    private PickerView hour_pv;
    private PickerView min_pv;
    private MyRemindActivity activity;
    private String hour_pv_text;
    private String min_pv_text;
    private String hour,min;
    /**
     * Drug names gathered by the background thread in initData1 and read on the UI thread once
     * that thread posts its result.
     */
    private List<String> ddata;
    /**
     * These resolve the same ids as remindInclude and timeTableInclude. The tab buttons set one to
     * GONE and the other to VISIBLE, so a single tab shows at a time.
     */
    private ScrollView include1,include2;
    private View remindInclude, timeTableInclude;
    private ImageView ret;
    private TextView remindBtn,timeTableBtn;
    /**
     * The seven timetable entries built by getData. They are cleared and refilled on each call.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Shared by every picker to schedule the broadcasts. It is fetched in onCreate, before any
     * picker dialog can be opened.
     */
    private AlarmManager alarmManager;

    /**
     * Builds the screen in a fixed order. Views must be looked up before they are styled,
     * listeners and adapters use those views, and initAdapter reads the saved timetable straight
     * into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myremind);
        // Registers this activity with the ExitUtils singleton's list of activities.
        ExitUtils.getInstance().addActivity( this);
        activity = new MyRemindActivity();
        String success = getIntent().getStringExtra("ifFromSuccess");
        initViews();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The screen opens on the timetable tab. The reminder button gets the inactive grey style
        // and the timetable button the active teal one, matching the hidden include1 and the
        // visible include2.
        remindBtn.setTextColor(Color.parseColor("#999999"));
        remindBtn.setBackgroundColor(Color.WHITE);
        timeTableBtn.setTextColor(Color.parseColor("#01DBCB"));
        timeTableBtn.setBackgroundResource(R.drawable.shape_remid_button);
        include1.setVisibility(View.GONE);
        include2.setVisibility(View.VISIBLE);
        ret.setOnClickListener(this);
        remindBtn.setOnClickListener(this);
        timeTableBtn.setOnClickListener(this);
        // initListener runs after initViews, so the setChecked(true) calls made there trigger no
        // listener. initAdapter then starts the drug name download and fills the timetable from
        // the file.
        initListener();
        initAdapter();
        // Only a missing or empty ifFromSuccess extra starts the drug box download and the
        // eatDrug.txt write; any other value skips both.
        if(success==null||success.equals("")) {
            writeData2File();
        }

    }
    /**
     * Reminder widgets are looked up inside the my_remind include and timetable widgets inside
     * my_timetable. The header buttons and the two ScrollViews are looked up on the whole content
     * layout.
     */
    private void initViews(){

        remindInclude =  findViewById(R.id.my_remind);
        listdata1 =  (ListView) remindInclude.findViewById(R.id.list_data1);
        listdata2 =  (ListView)remindInclude.findViewById(R.id.list_data2);
        listdata3 =  (ListView)remindInclude.findViewById(R.id.list_data3);
        listdata4 =  (ListView)remindInclude.findViewById(R.id.list_data4);
        listdata5 =  (ListView)remindInclude.findViewById(R.id.list_data5);
        listdata6 =  (ListView)remindInclude.findViewById(R.id.list_data6);
        aSwitch1 = (Switch)remindInclude.findViewById(R.id.remid_switch1);
        aSwitch2 = (Switch)remindInclude.findViewById(R.id.remid_switch2);
        aSwitch3 = (Switch)remindInclude.findViewById(R.id.remid_switch3);
        aSwitch4 = (Switch)remindInclude.findViewById(R.id.remid_switch4);
        aSwitch5 = (Switch)remindInclude.findViewById(R.id.remid_switch5);
        aSwitch6 = (Switch)remindInclude.findViewById(R.id.remid_switch6);
        tags1 = (TextView)remindInclude.findViewById(R.id.tags1);
        tags2 = (TextView)remindInclude.findViewById(R.id.tags2);
        tags3 = (TextView)remindInclude.findViewById(R.id.tags3);
        tags4 = (TextView)remindInclude.findViewById(R.id.tags4);
        tags5 = (TextView)remindInclude.findViewById(R.id.tags5);
        tags6 = (TextView)remindInclude.findViewById(R.id.tags6);

        // All slots start switched on. Because no change listener is attached yet, each list keeps
        // the visibility given in the layout.
        aSwitch1.setChecked(true);
        aSwitch2.setChecked(true);
        aSwitch3.setChecked(true);
        aSwitch4.setChecked(true);
        aSwitch5.setChecked(true);
        aSwitch6.setChecked(true);

        timeTableInclude = findViewById(R.id.my_timetable);
        getUpTime = (TextView)timeTableInclude.findViewById(R.id.getUpTime);
        breakfastStartTime = (TextView)timeTableInclude.findViewById(R.id.breakfastStartTime);
        breakfastEndTime = (TextView)timeTableInclude.findViewById(R.id.breakfastEndTime);
        workTime = (TextView)timeTableInclude.findViewById(R.id.workTime);
        LunchStartTime = (TextView)timeTableInclude.findViewById(R.id.LunchStartTime);
        LunchEndTime = (TextView)timeTableInclude.findViewById(R.id.LunchEndTime);
        goOffWork = (TextView)timeTableInclude.findViewById(R.id.goOffWork);
        dinnerStartTime = (TextView)timeTableInclude.findViewById(R.id.dinnerStartTime);
        dinnerEndTime = (TextView)timeTableInclude.findViewById(R.id.dinnerEndTime);
        LightsOut = (TextView)timeTableInclude.findViewById(R.id.LightsOut);
        timeTable = (LinearLayout)timeTableInclude.findViewById(R.id.timeTable);
        ret = (ImageView)findViewById(R.id.Return);
        remindBtn = (TextView)findViewById(R.id.remind_button);
        timeTableBtn = (TextView)findViewById(R.id.timetable_button);
        // These are the same ids as remindInclude and timeTableInclude, cast to ScrollView for the
        // tab toggling in onClick.
        include1 = (ScrollView) findViewById(R.id.my_remind);
        include2 = (ScrollView)findViewById(R.id.my_timetable);


    }
    /**
     * Binds each switch to the list with its number. Checked shows the list; unchecked sets it to
     * GONE, so the space it took in the layout collapses rather than staying blank.
     */
    private void initListener(){
        aSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata1.setVisibility(View.VISIBLE);
                }else{
                    listdata1.setVisibility(View.GONE);

                }
            }
        });
        aSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata2.setVisibility(View.VISIBLE);
                }else{
                    listdata2.setVisibility(View.GONE);

                }
            }
        });
        aSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata3.setVisibility(View.VISIBLE);
                }else{
                    listdata3.setVisibility(View.GONE);

                }
            }
        });
        aSwitch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata4.setVisibility(View.VISIBLE);
                }else{
                    listdata4.setVisibility(View.GONE);

                }
            }
        });
        aSwitch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata5.setVisibility(View.VISIBLE);
                }else{
                    listdata5.setVisibility(View.GONE);

                }
            }
        });
        aSwitch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true){
                    listdata6.setVisibility(View.VISIBLE);
                }else{
                    listdata6.setVisibility(View.GONE);

                }
            }
        });
    }
    /**
     * The drug name request runs asynchronously and fills the lists later. setTime runs at once on
     * the calling thread and fills the timetable from the saved file.
     */
    private void initAdapter(){
        initData1();
        setTime();

    }
    /**
     * Fetches the user's drug records on a new thread and collects every drugName from each
     * record's drugDetails array into ddata. It then posts to the UI thread, which attaches a
     * RemindingListDataAdapter to each of the six lists; views may only be touched there.
     */
    private void initData1(){
        final Thread t = new Thread(){
            @Override
            public void run() {
                try{
                    // Assigned before the request, so ddata is non-null on the UI thread even when
                    // the request or parsing fails.
                    ddata =new ArrayList<String>();
                    OkHttpClient client = new OkHttpClient();
                    // The query parameter takes whatever value UserHead.userId holds when the
                    // thread runs.
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/userDrugDetails/getUserDrugDetails.do?user_id="+UserHead.userId).build();
                    // These entries are progress markers logged under the tag ERROR, not reports
                    // of failures.
                    Log.e("ERROR","request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR","get resonse...");
                    // On an unsuccessful response nothing is added, and the lists receive empty
                    // name arrays.
                    if(response.isSuccessful()){
                        String jsonData = response.body().string();
                        JSONArray data = new JSONArray(jsonData);
                        if(data!=null){
                            for(int i=0;i<data.length();i++){
                                // getJSONArray throws JSONException when a record has no
                                // drugDetails key. That ends the outer loop, and names collected
                                // from earlier records stay in ddata.
                                JSONArray jarray = data.getJSONObject(i).getJSONArray("drugDetails");
                                if(jarray!=null){
                                    for(int j=0;j<jarray.length();j++){
                                        String drugName = jarray.getJSONObject(j).getString("drugName");
                                        ddata.add(drugName);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e){
                    e.printStackTrace();
                } catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs whether or not the fetch succeeded, because the printed exceptions above do
                // not stop the thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fills seven slots, each holding the first fetched name; with no names
                        // every slot stays null. Example: fetched names [A, B] give {A, A, A, A,
                        // A, A, A}.
                        String[] dddata = new String[7];
                        if(ddata.size()!=0){
                            for (int i=0;i<dddata.length;i++){
                                dddata[i] = ddata.get(0);
                            }
                        }
                        // All six adapters share the single dddata array, while each receives its
                        // own array built from ddata by toArray.
                        listdata1.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                        listdata2.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                        listdata3.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                        listdata4.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                        listdata5.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                        listdata6.setAdapter(new RemindingListDataAdapter(MyRemindActivity.this,dddata,ddata.toArray(new String[ddata.size()])));
                    }
                });
            }
        };
        t.start();


    }
    /**
     * Return opens Main2Activity with a plain intent; because finish is never called, this
     * activity stays on the back stack. The two tab buttons swap their text colour and background
     * and toggle the two ScrollViews so the pressed tab shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Return:
                Intent intent = new Intent(this, Main2Activity.class);
                startActivity(intent);
                break;
            case R.id.remind_button:
                timeTableBtn.setTextColor(Color.parseColor("#999999"));
                timeTableBtn.setBackgroundColor(Color.WHITE);
                remindBtn.setTextColor(Color.parseColor("#01DBCB"));
                remindBtn.setBackgroundResource(R.drawable.shape_remid_button);
                include2.setVisibility(View.GONE);
                include1.setVisibility(View.VISIBLE);
                break;
            case R.id.timetable_button:
                remindBtn.setTextColor(Color.parseColor("#999999"));
                remindBtn.setBackgroundColor(Color.WHITE);
                timeTableBtn.setTextColor(Color.parseColor("#01DBCB"));
                timeTableBtn.setBackgroundResource(R.drawable.shape_remid_button);
                include1.setVisibility(View.GONE);
                include2.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }
    /**
     * Opens a 24-hour picker preset to the current time. On a pick it makes sure slot 1's list is
     * enabled, shows the time on tags1 and schedules a one-shot broadcast.
     */
    public void tags1OnClick(View view) {
        Calendar cal = Calendar.getInstance();
        // The current hour and minute serve only as the picker's starting value. The listener's
        // own minute parameter shadows this one inside onTimeSet.
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // When the switch is off, performClick toggles it on and fires its listener, which
                // shows listdata1. The following setChecked(true) then finds it already checked.
                if(aSwitch1.isChecked()){

                }else{
                    aSwitch1.performClick();
                    aSwitch1.setChecked(true);
                }
                // Minutes are padded but hours are not. For example, 8 and 5 give "8:05", while 18
                // and 30 give "18:30".
                if(minute<10){
                    tags1.setText(hourOfDay+":0"+minute);
                }else{
                    tags1.setText(hourOfDay+":"+minute);
                }

                // Only hour and minute change, so the trigger is today at that time, keeping the
                // current seconds. AlarmManager delivers a trigger time already in the past right
                // away: at 14:30:17, picking 08:05 yields today at 08:05:17, which has passed.
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                // The intent carries only an action and a user_id extra of 1. Having no component,
                // it reaches whichever receiver registers the DCAT action.
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // With flags 0, an existing matching PendingIntent is returned. Extras are ignored
                // when matching, so this is the same PendingIntent as times3Set's request code
                // 0x103 with the same action. set() then replaces whichever of the two alarms was
                // scheduled earlier.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x103, intent, 0);
                // set() schedules a single delivery, and nothing here schedules it again.
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

            }
        },hour,minute,true);
        dialog.show();
    }

    /**
     * Slot 2 counterpart of tags1OnClick: it writes the chosen time to tags2, re-enables aSwitch2
     * through performClick and schedules one broadcast.
     */
    public void tagsOnClick(View view) {
        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if(aSwitch2.isChecked()){

                }else{
                    aSwitch2.performClick();
                    aSwitch2.setChecked(true);
                }
                if(minute<10){
                    tags2.setText(hourOfDay+":0"+minute);
                }else{
                    tags2.setText(hourOfDay+":"+minute);
                }

                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x104 is also used by times4Set, which copies workTime into tags2.
                // Both therefore drive one alarm, and the later call replaces the earlier one's.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x104, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        },hour,minute,true);
        dialog.show();
    }

    /**
     * Slot 3 counterpart, using tags3 and aSwitch3 with the same steps and the same H:MM label
     * format.
     */
    public void tags3OnClick(View view) {
        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if(aSwitch3.isChecked()){

                }else{
                    aSwitch3.performClick();
                    aSwitch3.setChecked(true);
                }
               if(minute<10){
                   tags3.setText(hourOfDay+":0"+minute);
               }else{
                   tags3.setText(hourOfDay+":"+minute);
               }

                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x106 is shared with times6Set, so scheduling either replaces the
                // other's pending alarm. times5Set, not times6Set, is the picker that copies its
                // time into tags3.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x106, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        },hour,minute,true);
        dialog.show();
    }
    /**
     * Slot 4 counterpart, using tags4 and aSwitch4.
     */
    public void tags4OnClick(View view) {
        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if(aSwitch4.isChecked()){

                }else{
                    aSwitch4.performClick();
                    aSwitch4.setChecked(true);
                }
              if(minute<10){
                  tags4.setText(hourOfDay+":0"+minute);
              }else{
                  tags4.setText(hourOfDay+":"+minute);
              }

                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x107 is also times7Set's code, and that picker copies goOffWork
                // into tags4, so both control the same alarm.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x107, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        },hour,minute,true);
        dialog.show();
    }
    /**
     * Slot 5 counterpart, using tags5 and aSwitch5.
     */
    public void tags5OnClick(View view) {
        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if(aSwitch5.isChecked()){

                }else{
                    aSwitch5.performClick();
                    aSwitch5.setChecked(true);

                }
               if(minute<10){
                   tags5.setText(hourOfDay+":0"+minute);
               }else{
                   tags5.setText(hourOfDay+":"+minute);
               }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x109 is also used by times9Set, while times8Set is the picker that
                // writes tags5. Because the PendingIntent is shared, only the most recent schedule
                // of the two stays active.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x109, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        },hour,minute,true);
        dialog.show();
    }
    /**
     * Slot 6 counterpart, using tags6 and aSwitch6.
     */
    public void tags6OnClick(View view) {
        Calendar cal = Calendar.getInstance();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if(aSwitch6.isChecked()){

                }else{
                    aSwitch6.performClick();
                    aSwitch6.setChecked(true);

                }
                if(minute<10){
                    tags6.setText(hourOfDay+":0"+minute);
                }else{
                    tags6.setText(hourOfDay+":"+minute);
                }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x110 matches times10Set, which copies LightsOut into tags6, so
                // both control the same alarm.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x110, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        },hour,minute,true);
        dialog.show();
    }
    /**
     * Collects the timetable labels into seven entries. Getting up, work, leaving work and lights
     * out are single times; breakfast, lunch and dinner are start～end pairs joined by a full-width
     * tilde. Example: [07:00, 07:30～08:00, 09:00, 12:00～12:30, 18:00, 18:30～19:00, 23:00].
     */
    public void getData(){
        // start from an empty list so the saved timetable holds only the current values
        list.clear();
        String time1 = getUpTime.getText().toString();
        String time2 = breakfastStartTime.getText().toString()+"～"+breakfastEndTime.getText().toString();
        String time3 = workTime.getText().toString();
        String time4 = LunchStartTime.getText().toString()+"～"+LunchEndTime.getText().toString();
        String time5 = goOffWork.getText().toString();
        String time6 = dinnerStartTime.getText()+"～"+dinnerEndTime.getText().toString();
        String time7 = LightsOut.getText().toString();
        list.add(time1);
        list.add(time2);
        list.add(time3);
        list.add(time4);
        list.add(time5);
        list.add(time6);
        list.add(time7);
    }
    /**
     * Writes the timetable to eatDrugTime.txt in app-private storage. A FileOutputStream opened
     * without append truncates earlier contents. The text is list.toString without brackets, for
     * example "07:00, 07:30～08:00, …, 23:00". It is passed through Base64Utils.getBase64 and
     * written in the platform default charset; setTime reverses these steps.
     */
    private void setTime2File(){
        File file = new File(getFilesDir(),"eatDrugTime.txt");
        FileOutputStream fos =null;
        try {
            fos = new FileOutputStream(file);
            getData();
            // The ", " separator produced by toString is why setTime splits on commas. It is also
            // why every entry after the first starts with a space, which setTime's fixed substring
            // offset relies on.
            String str = list.toString().replace("[", "").replace("]", "");
            String encodedStr = Base64Utils.getBase64(str);
            fos.write(encodedStr.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs getData again after the write, so list still holds the same seven entries.
        getData();

    }
    /**
     * Called from onCreate; it only delegates to getUserDrugBox.
     */
    private void writeData2File() {
        getUserDrugBox();

    }
    /**
     * Downloads the user's drug box records on a background thread and adds each as a DrugBoxBean
     * to the DrugBox2RemidingInfo singleton. It then serialises every bean held there into
     * eatDrug.txt on the UI thread.
     */
    private void getUserDrugBox(){
        final Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    List<String> listName = new ArrayList<>();
                    List<String> listNum = new ArrayList<>();
                    List<String> listType = new ArrayList<>();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(UrlActivity.SERVER + "/drugLevel/getDetailsByUser.do?user_id=" + UserHead.userId).build();
                    Log.e("ERROR", "request url ...");
                    Response response = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            Log.e("ERROR", "get jsonData..." + jsonData);

                            JSONArray ja = new JSONArray(jsonData);
                            Log.e("ERROR", "get jsonData size..." + ja.length());


                            // Parallel arrays indexed by record: entry i of each array holds the
                            // values read from record i of the response.
                            String[] drugName = new String[ja.length()];
                            String[] drugComponents = new String[ja.length()];
                            String[] enterprise = new String[ja.length()];
                            String[] threeName = new String[ja.length()];
                            String[] twoName = new String[ja.length()];
                            String[] firstName = new String[ja.length()];
                            String[] userNames = new String[ja.length()];
                            for(int i=0;i<ja.length();i++)
                            {
                                JSONObject jo = ja.getJSONObject(i);
                                // Only the first drugDetails entry of each record is read. A
                                // missing or empty array, or a missing user object, throws
                                // JSONException. Because beans are built only after this loop
                                // ends, that aborts the parse before any bean from this response
                                // is added.
                                JSONArray jy = jo.getJSONArray("drugDetails");
                                JSONObject jyDetail = jo.getJSONObject("user");
                                userNames[i]= jyDetail.optString("username");
                                JSONObject jyDrugDetails = jy.getJSONObject(0);
                                drugName[i] = jyDrugDetails.optString("drugName");
                                drugComponents[i] = jyDrugDetails.optString("components");
                                enterprise[i] = jyDrugDetails.optString("enterprise");
                                // The opt lookups return null for absent levels, and each ternary
                                // then yields "". A missing drug, drugcase or level therefore
                                // leaves the deeper names empty instead of throwing: a drugcase
                                // without two_level gives threeName set but twoName and firstName
                                // "".
                                JSONObject jyDrug = jyDrugDetails.optJSONObject("drug");
                                JSONObject drugcase = jyDrug == null ? null : jyDrug.optJSONObject("drugcase");
                                threeName[i]=drugcase == null ? "" : drugcase.optString("three_level_name");
                                JSONObject twoLevel = drugcase == null ? null : drugcase.optJSONObject("two_level");
                                twoName[i]=twoLevel == null ? "" : twoLevel.optString("two_level_name");
                                JSONObject firstLevel = twoLevel == null ? null : twoLevel.optJSONObject("first_level");
                                firstName[i]=firstLevel == null ? "" : firstLevel.optString("first_level_name");
                                // The three level names are only logged. The beans below carry
                                // user name, drug name, enterprise and components.
                                Log.e(getClass().getSimpleName(), userNames[i]+","+drugName[i]+","+drugComponents[i]+","+enterprise[i]+","+threeName[i]+","+ twoName[i]+","+firstName[i]);

                            }
                            for(int j = 0;j<drugName.length;j++){
                                DrugBoxBean bean = new DrugBoxBean();
                                bean.setUserName(userNames[j]);
                                bean.setDrugName(drugName[j]);
                                bean.setEnterprise(enterprise[j]);
                                bean.setDrugComponents(drugComponents[j]);
                                // Appends to the process-wide singleton, which the UI step below
                                // reads back in full.
                                DrugBox2RemidingInfo.getInstance().add(bean);
                            }


                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Runs even after a failed download, writing out whatever the singleton already
                // holds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opening the stream replaces any earlier eatDrug.txt.
                        File file = new File(getFilesDir(),"eatDrug.txt");
                        FileOutputStream fos =null;
                        try {
                            List<List<String>> list = new ArrayList<>();
                            List<String > listData ;
                            fos = new FileOutputStream(file);
                            // Each bean contributes six fields in a fixed order: name, eat num,
                            // eat way, num, eat time, remarks. This method itself sets none of the
                            // last five on the beans it creates.
                            for(int i=0;i< DrugBox2RemidingInfo.getInstance().size();i++){
                                 listData = new ArrayList<String>();
                                 listData.add(DrugBox2RemidingInfo.getInstance().get(i).getDrugName());
                                listData.add(DrugBox2RemidingInfo.getInstance().get(i).getEatNum());
                                listData.add(DrugBox2RemidingInfo.getInstance().get(i).getEatWay());
                                listData.add(DrugBox2RemidingInfo.getInstance().get(i).getNum());
                                listData.add(DrugBox2RemidingInfo.getInstance().get(i).getEatTime());
                                listData.add(DrugBox2RemidingInfo.getInstance().get(i).getRemarks());
                                list.add(listData);
                            }

                            if(list!=null){
                                Log.e("=====", "onClick: "+list );
                                // Strips only the outer brackets, so two beans give "[A, 1, …],
                                // [B, 2, …]", each inner list keeping its own brackets. An empty
                                // singleton gives "[]", which becomes an empty string.
                                String str = list.toString().substring(1,list.toString().length()-1);
                                // Encoded the same way as the timetable file; eatDrug decodes it
                                // with Base64Utils.getFromBase64.
                                String encodedStr = Base64Utils.getBase64(str);
                                Log.e("str", "onClick: "+encodedStr );
                                fos.write(encodedStr.getBytes());
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        t.start();
    }
    /**
     * Wake-up picker: shows the time as HH:MM in getUpTime, saves the timetable and schedules a
     * daily repeating broadcast under request code 0x101.
     */
    public void times1Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
               // String.format("%02d") pads the hour and the branch pads the minute, so 7 and 5
               // give "07:05". setTime's fixed offset depends on this five-character form.
               if(minute<10){
                   getUpTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
               }else{
                   getUpTime.setText(String.format("%02d", hourOfDay)+":"+minute);
               }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                // Saving after the label changes makes the file hold the new time.
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and swaps in this
                // intent's extras. setRepeating with the same PendingIntent replaces the earlier
                // alarm, so picking again moves the alarm rather than adding a second one.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The interval is 1000 ms × 60 × 60 × 24 = 86,400,000 ms, one day. A first trigger
                // already in the past is delivered at once, then repeats daily.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Breakfast start picker. Besides the shared save-and-schedule steps, it copies the time into
     * tags1.
     */
    public void times2Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    breakfastStartTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    breakfastStartTime.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                // The copy happens after formatting, so tags1 receives the padded form, such as
                // "07:05", unlike the unpadded text tags1OnClick writes.
                tags1.setText(breakfastStartTime.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Breakfast end picker; no reminder tag is updated.
     */
    public void times3Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
               if(minute<10){
                   breakfastEndTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
               }else{
                   breakfastEndTime.setText(String.format("%02d", hourOfDay)+":"+minute);
               }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // This request code is the same as tags1OnClick's, so this repeating alarm and
                // that one-shot alarm replace each other.
                PendingIntent pi = PendingIntent.getBroadcast(
                        MyRemindActivity.this, 0x103, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Work-start picker; it also copies the time into tags2.
     */
    public void times4Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
               if(minute<10){
                   workTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
               }else{
                   workTime.setText(String.format("%02d", hourOfDay)+":"+minute);
               }
                tags2.setText(workTime.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Lunch start picker; it also copies the time into tags3.
     */
    public void times5Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
               if(minute<10){
                   LunchStartTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
               }else{
                   LunchStartTime.setText(String.format("%02d", hourOfDay)+":"+minute);
               }
                tags3.setText(LunchStartTime.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x105 is used by no tag picker, so this alarm is independent of
                // slot 3's one-shot alarm.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x105, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Lunch end picker; no tag is updated. Its request code is shared with tags3OnClick.
     */
    public void times6Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    LunchEndTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    LunchEndTime.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x106, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Leaving-work picker; it also copies the time into tags4.
     */
    public void times7Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    goOffWork.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    goOffWork.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                tags4.setText(goOffWork.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x107, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Dinner start picker; it also copies the time into tags5.
     */
    public void times8Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    dinnerStartTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    dinnerStartTime.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                tags5.setText(dinnerStartTime.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Request code 0x108 is used by no tag picker, so this alarm stands alone.
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x108, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Dinner end picker; no tag is updated. Its request code is shared with tags5OnClick.
     */
    public void times9Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    dinnerEndTime.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    dinnerEndTime.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x109, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }
    /**
     * Lights-out picker; it also copies the time into tags6 and shares its request code with
     * tags6OnClick.
     */
    public void times10Set(View view) {
        Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet (TimePicker timePicker,int hourOfDay, int minute){
                if(minute<10){
                    LightsOut.setText(String.format("%02d", hourOfDay)+":0"+minute);
                }else{
                    LightsOut.setText(String.format("%02d", hourOfDay)+":"+minute);
                }
                tags6.setText(LightsOut.getText());
                Calendar c =Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);
                setTime2File();
                Intent intent = new Intent();
                intent.putExtra("user_id", 1);
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                PendingIntent pi = PendingIntent.getBroadcast(MyRemindActivity.this, 0x110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
            }
        }, hour, minute, true);
        dialog.show();
    }

    /**
     * Reads eatDrug.txt line by line and decodes each line with Base64Utils.getFromBase64.
     * Arrays.asList on a single string wraps it whole, so each logged size is 1 and drugList ends
     * with only the last line's text. A missing file does nothing.
     */
    public void eatDrug(){
        File file = new File(getFilesDir(), "eatDrug.txt");
        if (file.exists()) {//判断文件是否存在
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                List<String> drugList = new ArrayList<>();
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String str = Base64Utils.getFromBase64(lineTxt);
                    drugList = Arrays.asList(str);
                    Log.e("eatDrugTime", "onClick: "+ drugList.size());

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
     * Restores the timetable labels from eatDrugTime.txt when the file exists. Without it, the
     * labels keep their layout text.
     */
    public void setTime(){
        List<String> eatDrugTime = new ArrayList<>();
        File file = new File(getFilesDir(), "eatDrugTime.txt");
        if (file.exists()) {//判断文件是否存在
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                // Each line decodes to one comma-separated list; with several lines only the last
                // is kept.
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String str = Base64Utils.getFromBase64(lineTxt);
                    // Splitting "07:00, 07:30～08:00, …" on commas gives seven entries, each after
                    // the first beginning with a space. The code below needs all seven: get(6)
                    // throws IndexOutOfBoundsException on a shorter list, including the empty list
                    // left when reading fails.
                    eatDrugTime =Arrays.asList(str.split(","));
                    Log.e("eatDrugTime", "onClick: "+eatDrugTime );

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Entry 0 has no leading space; trim handles both cases.
            getUpTime.setText(eatDrugTime.get(0).trim());
            // Splitting on the tilde and trimming yields the start time, so the following replace
            // finds no tilde left to remove.
            String breakfaStartTime = eatDrugTime.get(1).split("～")[0].trim();
            breakfaStartTime =breakfaStartTime.replace("～","");
            Log.e("breakfaStartTime",eatDrugTime.get(1));
            // Offset 7 skips the leading space, a five-character start time and the tilde. In "
            // 07:30～08:00", the space is at 0, "07:30" at 1 to 5 and "～" at 6, so the substring is
            // "08:00". A start time of a different length shifts this cut.
            String breakfaEndTime = eatDrugTime.get(1).substring(7,eatDrugTime.get(1).length());
            breakfaEndTime = breakfaEndTime.replace("～","");
            breakfastStartTime.setText(breakfaStartTime.trim());
            breakfastEndTime.setText(breakfaEndTime.trim());
            workTime.setText(eatDrugTime.get(2).trim());
            // Lunch at index 3 uses the same start and end extraction as breakfast, including the
            // fixed offset 7.
            String LunchStartTimes =eatDrugTime.get(3).split("～")[0].trim();
            LunchStartTimes = LunchStartTimes.replace("～","");
            Log.e("LunchStartTimes",eatDrugTime.get(3));
            String LunchEndTimes = eatDrugTime.get(3).substring(7,eatDrugTime.get(3).length());
            LunchEndTimes = LunchEndTimes.replace("～","");
            LunchStartTime.setText(LunchStartTimes.trim());
            LunchEndTime.setText(LunchEndTimes.trim());
            goOffWork.setText(eatDrugTime.get(4).trim());
            // Dinner at index 5 follows the same pattern; entry 6, lights out, is a single time
            // set directly.
            String dinnerStartTimes = eatDrugTime.get(5).split("～")[0].trim();
            dinnerStartTimes = dinnerStartTimes.replace("～","");
            Log.e("dinnerStartTimes",eatDrugTime.get(5));
            String dinnerEndTimes = eatDrugTime.get(5).substring(7,eatDrugTime.get(5).length());
            dinnerEndTimes = dinnerEndTimes.replace("～","");
            dinnerStartTime.setText(dinnerStartTimes.trim());
            dinnerEndTime.setText(dinnerEndTimes.trim());
            LightsOut.setText(eatDrugTime.get(6).trim());

        }

    }
}
