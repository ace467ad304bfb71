/*
 * Rings the default alarm tone and lists the medicines due now, then stops the tone and opens
 * ChooseMedicine3Activity when the finish button is tapped. Reminder entries come from the
 * DrugBox2RemidingInfo singleton pool, or from the Base64-encoded records in eatDrug.txt when that
 * pool is empty. initData turns the de-duplicated entries into MedicineTimeBean rows for the grid.
 * onCreate then clears the pool, so a later reminder reads the file again unless the pool has been
 * refilled.
 */
package com.example.zhyx;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.adapter.MedicineTimeGridAdapter;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.MedicineTimeBean;
import com.example.dome.UserHead;
import com.example.util.Base64Utils;
import com.example.util.ExitUtils;
import com.example.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 服药提醒页面，响铃并显示当前需服用的药品
 */
public class ChooseMedicineActivity extends AppCompatActivity {
    /**
     * timeView1 shows the time text of the first listed medicine and timeView2 its usage text;
     * eatEndBtn both stops the alarm and leaves this screen.
     */
    private TextView timeView1, timeView2, eatEndBtn;
    private GridView grid;
    private List<MedicineTimeBean> datas;
    /**
     * user_id is the only one of these read later; it is forwarded to the next screen.
     */
    private int hours, munites, user_id;   //小时分钟 标签id


    private List<DrugBoxBean> beans = new ArrayList<>();
    /**
     * Created once in onCreate from the default alarm URI and shared by the play and stop methods.
     */
    private Ringtone ringtone; //闹铃声音对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_medicine);

        ExitUtils.getInstance().addActivity(this); // 存储页面

        //闹钟
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Must be set before defaultAlarmMediaPlayer runs, or play() is called on a null ringtone;
        // the try/catch below would swallow that.
        ringtone = RingtoneManager.getRingtone(this, alarmSound);

        timeView1 = findViewById(R.id.timetv1);
        timeView2 = findViewById(R.id.timetv2);
        grid = findViewById(R.id.medicine_gv);
        eatEndBtn = findViewById(R.id.eat_end_btn);
        datas = new ArrayList<>();

        //响闹钟
        try {

            defaultAlarmMediaPlayer();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The user is reloaded from the files directory because the alarm may start this activity
        // in a fresh process where UserHead is empty.
        Utils.userInfo(getFilesDir()); // 闹钟可能重新启动应用，先读取保存的用户
        // UserHead.userId must hold a decimal integer here, or parseInt throws and onCreate fails.
        user_id = Integer.parseInt(UserHead.userId);
        Log.e("闹钟", "onCreate: " + user_id);

        initData(); // 初始化数据

        if (datas != null) {
            // The adapter also receives eatEndBtn, so grid rows can work with the same button that
            // ends the reminder.
            grid.setAdapter(new MedicineTimeGridAdapter(ChooseMedicineActivity.this, datas, eatEndBtn));
        } else {
            timeView1.setText("当前没药");
            timeView2.setText("饭前");
        }

        //设置点击事件，点击结束服药，结束响闹
        eatEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束响闹
                try {
                    // Stopping first keeps the tone from ringing on after the next screen opens.
                    defaultAlarmMediaPlayerStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ChooseMedicineActivity.this, ChooseMedicine3Activity.class);
                // The receiving activity reads the user id as an int extra under the key user_id.
                intent.putExtra("user_id", user_id);
                startActivity(intent);
            }
        });

        //再次播放提醒铃声
        try {
            defaultAlarmMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after initData has used the pool, so the next initData sees an empty pool and falls
        // back to eatDrug.txt.
        DrugBox2RemidingInfo.getInstance().clear(); //清空静态池
    }

    public void defaultAlarmMediaPlayer() throws Exception {
        Log.e("", "defaultAlarmMediaPlayer: 开始闹钟");
        ringtone.play();
    }

    public void defaultAlarmMediaPlayerStop() throws Exception {
        ringtone.stop();
    }

    /**
     * Fills datas from the pool, filling the pool from the file first when it is empty; each entry
     * becomes one grid row, and the first also sets the two header views.
     */
    public void initData() { // 读取提醒数据并填充列表
        Log.e("size", "initData: " + DrugBox2RemidingInfo.getInstance().size());
        List<List<String>> records = eatDrug(); // 读取服药时间记录
        // Each record is read by fixed position: name, dose, way of taking, amount left, meal
        // timing, remarks, so every record must have six fields.
        if (DrugBox2RemidingInfo.getInstance().isEmpty()) { // 静态池已清空时用文件中的记录
            for (List<String> record : records) {
                DrugBoxBean bean = new DrugBoxBean();
                bean.setDrugName(record.get(0));
                bean.setEatNum(record.get(1));
                bean.setEatWay(record.get(2));
                bean.setNum(record.get(3));
                bean.setEatTime(record.get(4));
                bean.setRemarks(record.get(5));
                DrugBox2RemidingInfo.getInstance().add(bean);
            }
        }
        // removeDuplicate edits the singleton pool in place, so duplicates are gone from the pool
        // itself and not only from this local list.
        List<DrugBoxBean> beans = removeDuplicate(DrugBox2RemidingInfo.getInstance());
        for (int i = 0; i < beans.size(); i++) {
            String drugName = beans.get(i).getDrugName();
            String mealAround = beans.get(i).getEatTime();
            String eatTimes = beans.get(i).getEatNum();
            String eatNum = beans.get(i).getNum();
            String remarks = beans.get(i).getRemarks();


            Log.e("闹钟数据", "run: drugName" + drugName
                    + "mealAround:" + mealAround
                    + "eatTimes:" + eatTimes
                    + "eatNum:" + eatNum);

            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(new Date().getTime());

            // Every row gets the current clock time, not a stored schedule time.
            int hours = date.get(Calendar.HOUR_OF_DAY);
            int minutes = date.get(Calendar.MINUTE);
            Log.e("hours", "initData: " + hours);
            Log.e("minutes", "initData: " + minutes);
            String times;
            // Only minutes are zero-padded: 9:05 gives "9:05" and 14:30 gives "14:30".
            if (minutes < 10) {
                times = hours + ":" + "0" + minutes;
            } else {
                times = hours + ":" + minutes;
            }

            MedicineTimeBean bb = new MedicineTimeBean();
            bb.setDrugName(drugName);
            bb.setDinner(mealAround);
            bb.setTime(times + "吃药");
            // Dose and amount are joined with no separator, for example "2" and "片" give "2片".
            bb.setUsage(eatTimes + eatNum);
            bb.setRemarks(remarks);
            datas.add(bb);
            // Only the first de-duplicated entry fills the header views; an empty pool leaves them
            // at their layout text.
            if (i == 0) { // 显示此次吃药时间
                timeView1.setText(times + "吃药");
                timeView2.setText(eatTimes + eatNum);
            }
        }
    }

    //去除userName,enterprise,drugName都相同的数据
    private List<DrugBoxBean> removeDuplicate(List<DrugBoxBean> list) {
        // Keeps the first entry in each group with equal user name, enterprise and drug name. j
        // walks down from the end, so remove(j) never shifts an index still to be checked. For
        // example, [A, B, A2] with A2 matching A becomes [A, B]. The getters must not return null,
        // or equals throws.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getUserName().equals(list.get(i).getUserName()) && list.get(j).getEnterprise().equals(list.get(i).getEnterprise()) && list.get(j).getDrugName().equals(list.get(i).getDrugName())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    //读取服药时间文件并逐行进行base64解码，每条记录依次为：药名、服药量、服药方式、所剩量、服药时段、备注
    public List<List<String>> eatDrug() {
        // A missing file, or a read or encoding error, returns an empty list.
        List<List<String>> records = new ArrayList<>();
        String fileName = "eatDrug.txt";
        File file = new File(getFilesDir(), fileName);
        if (file.exists()) {
            try {
                // 构造一个BufferedReader类来读取文件
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file), "UTF-8");//考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                List<String> list = new ArrayList<String>();
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // Each line is decoded by itself, and one decoded line may hold several
                    // records.
                    String str = Base64Utils.getFromBase64(lineTxt);
                    list = Arrays.asList(str);
                    Log.e("eatDrugTime", "onClick: " + list.size());
                    // Assumes the decoded text looks like "[a, 1, p, 10, q, r], [b, 2, s, 5, t,
                    // u]". Dropping the first and last characters and splitting on "], [" gives
                    // "a, 1, p, 10, q, r" and "b, 2, s, 5, t, u".
                    for (String record : str.substring(1, str.length() - 1).split("\\], \\[")) {
                        // The limit of 6 keeps any further ", " inside the remarks field instead
                        // of splitting it off.
                        records.add(Arrays.asList(record.split(", ", 6)));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return records;
    }

}
