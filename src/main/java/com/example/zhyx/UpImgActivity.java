/*
 * Shows the activity_up_img layout and registers the activity with ExitUtils; there is no other
 * behaviour.
 */
package com.example.zhyx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.util.ExitUtils;

public class UpImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_img);
        ExitUtils.getInstance().addActivity(this);
    }
}
