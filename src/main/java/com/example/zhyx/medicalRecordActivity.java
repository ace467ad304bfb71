/*
 * Shows the activity_medical_record layout and registers the activity with ExitUtils; it does
 * nothing else at all.
 */
package com.example.zhyx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.util.ExitUtils;

public class medicalRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        ExitUtils.getInstance().addActivity(this);
    }
}
