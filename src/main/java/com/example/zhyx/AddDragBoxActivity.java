/*
 * Activity that shows the add-drag-box layout and registers itself with the shared ExitUtils
 * instance. A tap on its Return image becomes a simulated back key press.
 */
package com.example.zhyx;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.util.ExitUtils;

public class AddDragBoxActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView Return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drag_box);
        ExitUtils.getInstance().addActivity(this);
        Return=(ImageView)findViewById(R.id.Return);
        Return.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Return:
                Return();
                break;
        }
    }

    /**
     * Sends the back key through Instrumentation on a new thread, since sendKeyDownUpSync may not
     * be called from the main thread; any exception is logged and otherwise ignored.
     */
    public void Return() {
        new Thread() {

            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error", e.toString());
                }
            }
        }.start();
    }
}
