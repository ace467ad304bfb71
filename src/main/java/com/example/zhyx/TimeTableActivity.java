/*
 * Lets the user pick ten times of day, shows each in its own TextView as HH:mm, and schedules an
 * AlarmManager broadcast for each one. onCreate binds the views and builds one PendingIntent per
 * field, each with its own request code, before calling initTime. initTime arms a one-shot alarm
 * for every filled field whose hour has not passed yet. Each timeNSetOnClick dialog rewrites its
 * field and swaps that field's alarm for a daily repeating one on the same PendingIntent. Pressing
 * next folds the fields into seven entries, writes them to eatDrugTime.txt through Base64Utils,
 * and opens ConfirmationRemindingActivity with the received beans and the entry list.
 */
package com.example.zhyx;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.dome.DrugBoxBean;
import com.example.util.Base64Utils;
import com.example.util.ExitUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Only the Return and next views are registered with this listener in onCreate, so onClick sees
 * just those two ids.
 */
public class TimeTableActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout Return, timeTable;
    private TextView getUpTime, breakfastStartTime, breakfastEndTime, LunchStartTime, LunchEndTime
                    , dinnerStartTime, dinnerEndTime, goOffWork,  LightsOut, next,workTime;
    private String hour, min, timeType,time;
    /**
     * getData fills this list with the seven current entries on every call.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Replaced in onCreate by the "lists" extra and handed on unchanged to
     * ConfirmationRemindingActivity; this screen never reads its contents.
     */
    private List<DrugBoxBean> beans = new ArrayList<>();
    /**
     * One PendingIntent per time field, from pendingIntent1 for getUpTime to pendingIntent10 for
     * LightsOut, with request codes 0X101 to 0X110. A picker rebuilds its PendingIntent with the
     * same action and code, so the system sees it as the same PendingIntent and any alarm set on
     * it is replaced, not added.
     */
    private PendingIntent pendingIntent1,pendingIntent2,pendingIntent3,pendingIntent4,pendingIntent5
            ,pendingIntent6,pendingIntent7,pendingIntent8,pendingIntent9,pendingIntent10;
    /**
     * Obtained in onCreate before initTime runs, because setAlarm and every picker callback
     * schedule through it.
     */
    private AlarmManager alarmManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        // Registers this activity with ExitUtils, in the same way as the other activities here.
        ExitUtils.getInstance().addActivity(this);
        // The cast is unchecked; if the extra is absent, beans becomes null and that null is what
        // gets forwarded on next.
        beans = (List<DrugBoxBean>)getIntent().getSerializableExtra("lists");

        getUpTime = findViewById(R.id.getUpTime);
        breakfastStartTime = findViewById(R.id.breakfastStartTime);
        breakfastEndTime = findViewById(R.id.breakfastEndTime);
        workTime = findViewById(R.id.workTime);
        LunchStartTime = findViewById(R.id.LunchStartTime);
        LunchEndTime = findViewById(R.id.LunchEndTime);
        goOffWork = findViewById(R.id.goOffWork);
        dinnerStartTime = findViewById(R.id.dinnerStartTime);
        dinnerEndTime = findViewById(R.id.dinnerEndTime);
        LightsOut = findViewById(R.id.LightsOut);
        timeTable = findViewById(R.id.timeTable);
        Return = findViewById(R.id.Return);
        next = findViewById(R.id.next);

        // Must be assigned before initTime on the next lines, since initTime reaches setAlarm,
        // which calls alarmManager.set.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Each field's alarm: the action and request code that its picker uses.
        Intent alarm = new Intent("com.example.alarmandnotice_android.DCAT");
        pendingIntent1 = PendingIntent.getBroadcast(this, 0X101, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent2 = PendingIntent.getBroadcast(this, 0X102, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent3 = PendingIntent.getBroadcast(this, 0X103, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent4 = PendingIntent.getBroadcast(this, 0X104, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent5 = PendingIntent.getBroadcast(this, 0X105, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent6 = PendingIntent.getBroadcast(this, 0X106, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent7 = PendingIntent.getBroadcast(this, 0X107, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent8 = PendingIntent.getBroadcast(this, 0X108, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent9 = PendingIntent.getBroadcast(this, 0X109, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent10 = PendingIntent.getBroadcast(this, 0X110, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Runs only after the views are bound and the PendingIntents are built, because it reads
        // the field texts and passes pendingIntent1 to pendingIntent10 to setAlarm. At this point
        // the fields hold whatever text the layout gives them.
        initTime();

        // Wires only these two views; the time fields go through the public timeNSetOnClick(View)
        // methods instead.
        next.setOnClickListener(this);
        Return.setOnClickListener(this);
    }

    /**
     * Replaces the list's entries with seven in a fixed order. Each meal is one entry, start and
     * end joined by a full-width tilde, e.g. "07:30～08:00".
     */
    public void getData() {
        list.clear();
        String getUpTimes = getUpTime.getText().toString();
        String getbreakfastTime = breakfastStartTime.getText().toString() + "～" + breakfastEndTime.getText().toString();
        String getWorkTime = workTime.getText().toString();
        String getLunchendTime = LunchStartTime.getText().toString() + "～" + LunchEndTime.getText().toString();
        String getgoOffWork = goOffWork.getText().toString();
        // String concatenation calls toString on the CharSequence from getText, so this entry
        // comes out the same as the meal entries above.
        String getdinnerEndTime = dinnerStartTime.getText() + "～" + dinnerEndTime.getText().toString();
        String getLightsOut = LightsOut.getText().toString();
        list.add(getUpTimes);
        list.add(getbreakfastTime);
        list.add(getWorkTime);
        list.add(getLunchendTime);
        list.add(getgoOffWork);
        list.add(getdinnerEndTime);
        list.add(getLightsOut);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Return:
                Return();
                break;
            case R.id.next:
                // The file goes in the app's private files directory and is written again on every
                // press of next.
                File file=new File(getFilesDir(),"eatDrugTime.txt");
                try {
                    // Opening without the append flag truncates the file, so only the latest seven
                    // entries are kept.
                    FileOutputStream fos=new FileOutputStream(file);
                    // Refreshes the list from the current field texts before it is serialised.
                    getData();
                    if(list!=null){
                        // Strips the brackets from List.toString, leaving entries split by ", ".
                        // For example, "[07:00, 07:30～08:00, 09:00]" becomes "07:00, 07:30～08:00,
                        // 09:00".
                        String time=list.toString().replace("[","").replace("]","");
                        // The string goes through Base64Utils.getBase64, and the bytes of its
                        // result are what land in the file.
                        String info=Base64Utils.getBase64(time);
                        fos.write(info.getBytes());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reads the same seven entries again before the list is sent on.
                getData();
                Intent intent = new Intent(TimeTableActivity.this, ConfirmationRemindingActivity.class);
                // Forwards the beans received in onCreate under the same "lists" key.
                intent.putExtra("lists", (Serializable) beans);
                if (list != null) {
                    // Unlike the file, this extra keeps the brackets, for example "[07:00,
                    // 07:30～08:00, 09:00, ...]".
                    intent.putExtra("timeList", list.toString());
                }
                // This activity is not finished here, so going back from the next screen returns
                // to it with its fields and alarms unchanged.
                startActivity(intent);
                break;
        }
    }

    public void Return() {
        // Runs on a new thread because Instrumentation's synchronous key injection is not allowed
        // on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    // Injects a BACK key down and up into the app, which has the same effect as
                    // the user pressing back on this screen.
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    // Any failure, for example a rejected injection, is only logged, and the
                    // screen stays open.
                    Log.e("Return Error", e.toString());
                }
            }
        }.start();

    }

    /**
     * Sets getUpTime and its alarm (pendingIntent1, 0X101). The dialog opens at the current hour
     * and minute, and nothing changes until the user confirms a time.
     */
    public void time1SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Shown as "HH:mm". Examples: 7:05 shows "07:05", 9:30 shows "09:30",
                // 14:45 shows "14:45". initTime reads these strings by fixed positions 0-2 and
                // 3-5.
                if (minute < 10) {
                    getUpTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    getUpTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    getUpTime.setText(hourOfDay + ":" +minute);
                }

                // Starts from now, so the date stays today and the seconds and milliseconds stay
                // at their current values; only the hour and minute are replaced.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                // Same action and request code as pendingIntent1 from onCreate, so
                // FLAG_UPDATE_CURRENT returns the matching PendingIntent and this alarm replaces
                // initTime's one-shot alarm for the field.
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                Log.e("?" , "onTimeSet: g???" );
                pendingIntent1 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The interval 24*60*60*1000 is 86,400,000 ms, one day, which fits in an int. If
                // the chosen time is already past today, the first trigger is in the past and
                // fires at once, then repeats daily from that time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent1);
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }
    /**
     * Same flow as time1SetOnClick, for breakfastStartTime with pendingIntent2 (0X102).
     */
    public void time2SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    breakfastStartTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    breakfastStartTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    breakfastStartTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                // Reuses request code 0X102, so choosing a new time replaces this field's earlier
                // alarm, not adding a second one.
                pendingIntent2 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent2);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }
    /**
     * Same flow as time1SetOnClick, for breakfastEndTime with pendingIntent3 (0X103).
     */
    public void time3SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    breakfastEndTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    breakfastEndTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    breakfastEndTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent3 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X103, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent3);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }
    /**
     * Same flow as time1SetOnClick, for workTime with pendingIntent4 (0X104); getData places this
     * field third.
     */
    public void time4SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    workTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    workTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    workTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent4 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent4);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }
    /**
     * Same flow as time1SetOnClick, for LunchStartTime with pendingIntent5 (0X105).
     */
    public void time5SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    LunchStartTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    LunchStartTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                   LunchStartTime.setText(hourOfDay + ":" +minute);
                }

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent5 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X105, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent5);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same flow as time1SetOnClick, for LunchEndTime with pendingIntent6 (0X106); getData joins it
     * to LunchStartTime as one entry.
     */
    public void time6SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    LunchEndTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    LunchEndTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    LunchEndTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent6 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X106, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent6);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same flow as time1SetOnClick, for goOffWork with pendingIntent7 (0X107).
     */
    public void time7SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    goOffWork.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    goOffWork.setText("0"+hourOfDay + ":"+minute);
                }else {
                    goOffWork.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent7 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X107, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent7);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same flow as time1SetOnClick, for dinnerStartTime with pendingIntent8 (0X108).
     */
    public void time8SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    dinnerStartTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    dinnerStartTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    dinnerStartTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent8 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X108, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent8);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same flow as time1SetOnClick, for dinnerEndTime with pendingIntent9 (0X109).
     */
    public void time9SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    dinnerEndTime.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    dinnerEndTime.setText("0"+hourOfDay + ":"+minute);
                }else {
                    dinnerEndTime.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent9 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X109, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent9);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Same flow as time1SetOnClick, for LightsOut with pendingIntent10 (0X110); getData places
     * this field last.
     */
    public void time10SetOnClick(View view) {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        final int minute = calendar.get(Calendar.MINUTE);//获取分钟
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10) {
                    LightsOut.setText(String.format("%02d", hourOfDay) + ":" + "0" + minute);
                } else if (hourOfDay<10){
                    LightsOut.setText("0"+hourOfDay + ":"+minute);
                }else {
                    LightsOut.setText(hourOfDay + ":" +minute);
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                c.set(Calendar.MINUTE,minute);

                Intent intent = new Intent();
                intent.setAction("com.example.alarmandnotice_android.DCAT");
                pendingIntent10 = PendingIntent.getBroadcast(TimeTableActivity.this, 0X110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , 24*60*60*1000 , pendingIntent10);

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }


    /**
     * Walks the ten fields in the same order as pendingIntent1 to pendingIntent10 and hands each
     * filled one to setAlarm with its matching PendingIntent. It is called only from onCreate.
     */
    public void initTime(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // The text is expected as HH:mm, the form the pickers write; other text in the first two
        // or the last two places makes Integer.parseInt throw.
        String get = getUpTime.getText().toString();
        Log.e("getUpTime" , "initTime: " + get );

        // An empty field is skipped, so no alarm is set for it.
        if(get != null && !get.equals("")) {
            // Example: "08:30" gives substring(0, 2) = "08", which parses to 8, and substring(3,
            // 5) = "30", which parses to 30. At 07:xx, 8 >= 7 passes, so setAlarm(8, 30,
            // pendingIntent1) runs; at 09:xx it is skipped.
            if(Integer.parseInt(get.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(get.substring(0, 2)), Integer.parseInt(get.substring(3, 5)),pendingIntent1);
            }
        }
        String bkstart = breakfastStartTime.getText().toString();
        if(bkstart != null && !bkstart.equals("")){
            // Every block is gated on its own field's hour against the current hour.
            if(Integer.parseInt(bkstart.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(bkstart.substring(0, 2)), Integer.parseInt(bkstart.substring(3, 5)),pendingIntent2);
            }
        }
        String bkEnd = breakfastEndTime.getText().toString();
        if(bkEnd != null && !bkEnd.equals("")){
            if(Integer.parseInt(bkEnd.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(bkEnd.substring(0, 2)), Integer.parseInt(bkEnd.substring(3, 5)),pendingIntent3);
            }
        }
        String work = workTime.getText().toString();
        if(work!= null && !work.equals("")){
            if(Integer.parseInt(work.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(work.substring(0, 2)), Integer.parseInt(work.substring(3, 5)),pendingIntent4);
            }
        }
        String lunStart = LunchStartTime.getText().toString();
        if(lunStart != null && !lunStart.equals("")){
            if(Integer.parseInt(lunStart.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(lunStart.substring(0, 2)), Integer.parseInt(lunStart.substring(3, 5)),pendingIntent5);
            }
        }
        String lunEnd = LunchEndTime.getText().toString();
        if(lunEnd != null && !lunEnd.equals("")){
            if(Integer.parseInt(lunEnd.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(lunEnd.substring(0, 2)), Integer.parseInt(lunEnd.substring(3, 5)),pendingIntent6);
            }
        }
        String goOff = goOffWork.getText().toString();
        if(goOff != null && !goOff.equals("")){
            if(Integer.parseInt(goOff.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(goOff.substring(0, 2)), Integer.parseInt(goOff.substring(3, 5)),pendingIntent7);
            }
        }
        String darStart = dinnerStartTime.getText().toString();
        if(darStart != null && !darStart.equals("")){
            if(Integer.parseInt(darStart.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(darStart.substring(0, 2)), Integer.parseInt(darStart.substring(3, 5)),pendingIntent8);
            }
        }
        String darEnd = dinnerEndTime.getText().toString();
        if(darEnd != null && !darEnd.equals("")){
            if(Integer.parseInt(darEnd.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(darEnd.substring(0, 2)), Integer.parseInt(darEnd.substring(3, 5)),pendingIntent9);
            }
        }
        // Last of the ten checks; each one is independent, so an empty or past field does not stop
        // the fields after it.
        String Lig = LightsOut.getText().toString();
        if(Lig != null && !Lig.equals("")){
            if(Integer.parseInt(Lig.substring(0, 2)) >= hour){
                setAlarm(Integer.parseInt(Lig.substring(0, 2)), Integer.parseInt(Lig.substring(3, 5)),pendingIntent10);
            }
        }

    }

    /**
     * Sets a one-shot alarm for today at hour:minute, only when hour is not earlier than the
     * current hour. Within the same hour an earlier minute still gets scheduled, and that past
     * trigger fires straight away.
     */
    public void setAlarm(int hour , int minute , PendingIntent pendingIntent){
        // Reads the current hour again, so the check below repeats initTime's gate against the
        // moment of this call.
        Calendar calendar = Calendar.getInstance();
        int  nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        Log.e("======" , "setAlarm: "+ nowHour +":"+nowMinute );
        // Example: at 14:20, hour 14 passes and gets an alarm for 14:05 today, while hour 13 is
        // skipped and sets nothing.
        if(hour >= nowHour) {
                // Only the hour and minute are overwritten, so the trigger keeps today's date and
                // the current seconds and milliseconds.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY,hour);
                c.set(Calendar.MINUTE,minute);
                Log.e("" , "setAlarm: =========" );
                // The field's own PendingIntent, so each field keeps its own alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP , c.getTimeInMillis() , pendingIntent);

        }
    }

}
