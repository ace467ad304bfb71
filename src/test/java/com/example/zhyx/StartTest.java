package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher routes a first start to the guide, and a later start to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void firstStartShowsTheGuideAndItEndsInTheMainScreen() throws Exception {
        // Robolectric gives each test fresh preferences and files, so no fristload value or login
        // file exists here, and the launcher takes the first-start path.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent toGuide = next(main);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        // The guide's ViewPager is the first child of the content view.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to page index 2 without animation; idling the looper lets the pager lay that page
        // out.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        ImageView last = null;
        // Pager children need not be in page order, so the third page is found by the drawable
        // resource it was created from. If no page matches, last stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.guideillustrations3) last = page;
        }
        // Clicking the last page must start Main2Activity and finish the guide.
        last.performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainScreenWithTheSavedUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the first load as done; commit writes the value synchronously, before the launcher
        // reads it.
        app.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("fristload", false).commit();
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "userInfo.txt"));
        // A login file in the name##id form that ServerTest.logIn writes, here with id 7.
        out.write("张三##7".getBytes("UTF-8"));
        out.close();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent toMain = next(main);
        assertEquals(Main2Activity.class.getName(), toMain.getComponent().getClassName());
        // The saved id reaches the main screen as the string extra "id".
        assertEquals("7", toMain.getStringExtra("id"));

        // Built from the launcher's own intent, so the screen gets the same extra.
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, toMain).setup().get();
        // Selecting the about-me tab and idling the looper must show the saved name at top_right.
        screen.findViewById(R.id.radio_aboutme).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.top_right)).getText().toString());
    }
}
