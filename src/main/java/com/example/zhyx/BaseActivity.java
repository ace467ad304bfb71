/*
 * Activity base type whose onCreate only calls the superclass, adding no behavior of its own.
 */
package com.example.zhyx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
