/*
 * Shows a swipeable pager of full-screen images built in code as plain ImageViews and handed to
 * PagerCaseAdapter. A tap on the last image opens Main2Activity and closes this screen.
 */
package com.example.zhyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.adapter.PagerCaseAdapter;
import com.example.util.ExitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的向导页面, 三张向导图, 点击最后一张进入主页面
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * Page order follows this array, and the click handler goes on whichever image ends up last,
     * so adding or removing pages needs no other change.
     */
    private int[] imgs = {R.drawable.guideillustrations1, R.drawable.guideillustrations2, R.drawable.guideillustrations3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitUtils.getInstance().addActivity(this);

        List<View> views = new ArrayList<>();
        for (int img : imgs) {
            ImageView iv = new ImageView(this);
            // FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(img);
            views.add(iv);
        }
        //点击最后一页进入主页面, 游客身份(Main2Activity 自己读取userInfo.txt)
        views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, Main2Activity.class));
                // Finishing removes this screen from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        });

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerCaseAdapter(views));
        setContentView(pager);
    }
}
