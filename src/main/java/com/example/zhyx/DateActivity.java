/*
 * Full-screen picker for an hour and a minute, opened with "hour", "min", "timeType" and "request"
 * extras. onCreate fills the hour picker with 00–23 and the minute picker with 00–59, preselects
 * the incoming values, and keeps each picker's latest choice in a text field. Cancel just closes.
 * Confirm starts TimeTableActivity when request is "1" or MyRemindActivity when it is "2", passing
 * back hour, min and timeType, and then closes; any other request value makes confirm do nothing.
 */
package com.example.zhyx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.util.ExitUtils;
import com.example.util.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择界面
 */
public class DateActivity extends Activity implements View.OnClickListener{
    /**
     * hour_pv (view minute_pv) lists 00–23 and takes the "hour" extra; min_pv (view second_pv)
     * lists 00–59 and takes "min".
     */
    PickerView hour_pv;
    PickerView min_pv;
    /**
     * Starts as the incoming extra, so confirming without moving a picker sends the original value
     * back unchanged.
     */
    private String hour_pv_text;
    private String min_pv_text;
    private Button qx;
    private Button qd;
    /**
     * Passed through to the target activity without being read here.
     */
    private String timeType;
    /**
     * Static, so the last DateActivity created sets it for all instances.
     */
    public static String request;
    PercentLinearLayout timeTable; //时间表布局
    TimeTableActivity activity = new TimeTableActivity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口特性须在设置内容之前请求
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏
        setContentView(R.layout.activity_date);
        ExitUtils.getInstance().addActivity(DateActivity.this);
        Intent dataIntent = getIntent();
        String hour = dataIntent.getStringExtra("hour");
        String min = dataIntent.getStringExtra("min");
        timeType = dataIntent.getStringExtra("timeType");
        request = dataIntent.getStringExtra("request");

        // An empty or missing extra leaves 0; text that is not a number throws
        // NumberFormatException.
        int hour1 = 0;
        if(hour != null && !hour.equals(""))
            hour1 = Integer.valueOf(hour);
        int min1 = 0;
        if(min != null && !min.equals(""))
            min1 = Integer.valueOf(min);

        hour_pv_text = hour;
        min_pv_text = min;

        hour_pv = (PickerView) findViewById(R.id.minute_pv);
        min_pv = (PickerView)findViewById(R.id.second_pv);
        qx = (Button)findViewById(R.id.qx);
        qd = (Button)findViewById(R.id.qd);
        List<String> hours = new ArrayList<String>();
        List<String> minutes = new ArrayList<String>();

        //时间显示
        for (int i = 0; i < 24; i++) {
            // Pads to two digits, e.g. 5 becomes "05", so list position i holds hour i.
            hours.add(i<10?"0"+i:""+i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i<10?"0"+i:""+i);
        }
        hour_pv.setData(hours);
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hour_pv_text = text;
            }
        });

        //分钟显示
        min_pv.setData(minutes);
        min_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                min_pv_text = text;
            }
        });

        // The parsed numbers equal their positions in the lists built above, e.g. hour "07" gives
        // 7, which holds "07".
        hour_pv.setSelected(hour1);
        min_pv.setSelected(min1);
        qx.setOnClickListener(this);
        qd.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qx:
                finish();
                break;
            case R.id.qd:
                // Comparing with the literal first keeps a null request from throwing.
                if("1".equals(request)){
                    //请求来自于TimeTableActivity
                    Intent intent1 = new Intent(DateActivity.this, TimeTableActivity.class);
                    // The choice travels as extras to a newly started activity rather than as an
                    // activity result.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("hour", hour_pv_text);
                    intent1.putExtra("min", min_pv_text);
                    intent1.putExtra("timeType", timeType);
                    startActivity(intent1);
                    finish();
                }
                else if("2".equals(request)){
                    //请求来自于MyRemindActivity
                    Intent intent2 = new Intent(DateActivity.this, MyRemindActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("hour", hour_pv_text);
                    intent2.putExtra("min", min_pv_text);
                    intent2.putExtra("timeType", timeType);
                    startActivity(intent2);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
