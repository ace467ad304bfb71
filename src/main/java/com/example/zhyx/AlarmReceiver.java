/*
 * Answers any broadcast it receives by starting ChooseMedicineActivity.
 */
package com.example.zhyx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 服药闹钟 (com.example.alarmandnotice_android.DCAT) 响起时打开响铃页面
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ChooseMedicineActivity.class);
        // A receiver's context is not an activity, so starting one from it needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
