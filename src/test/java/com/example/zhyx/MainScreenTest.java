/*
 * Checks Main2Activity's bottom tabs, three simple screens and the map tab, all without the test
 * server. tab presses a radio button, drains the main looper and returns the single visible
 * fragment; ProfileTest reuses it. The map test keeps its ActivityController so it can drive the
 * screen through pause, resume, stop and destroy.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.TextureMapView;
import com.example.zhyx.fragment.Fragment_AboutMe;
import com.example.zhyx.fragment.Fragment_DrngBox;
import com.example.zhyx.fragment.Fragment_Map;
import com.example.zhyx.fragment.Fragment_MedicineFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's tabs, the placeholder screens and the map tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {

    /** Taps a tab and returns the one fragment then shown. */
    static Fragment tab(Main2Activity main, int radio) {
        // The looper drain lets the fragment transaction started by the click complete before
        // visibility is read.
        main.findViewById(radio).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // The assertion fails as soon as a second visible fragment is found, so a tab that
                // leaves the previous fragment shown is caught. If no fragment is visible, the
                // method returns null.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        // The activity is built without an intent, so the tabs are switched with no logged-in
        // user.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(tab(main, R.id.radio_friend) instanceof Fragment_MedicineFriend);
        assertTrue(tab(main, R.id.radio_aboutme) instanceof Fragment_AboutMe);
        assertTrue(tab(main, R.id.radio_drngbox) instanceof Fragment_DrngBox);
    }

    @Test
    public void placeholderScreensShowTheirLayouts() {
        // For these two screens only the root layout is checked: the first child of the content
        // frame must be a LinearLayout.
        for (Class<? extends android.app.Activity> c : new Class[]{UpImgActivity.class, medicalRecordActivity.class}) {
            ViewGroup content = (ViewGroup) Robolectric.buildActivity(c).setup().get().findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof LinearLayout);
        }
        // For AddDragBoxActivity, the Return view must be an ImageView.
        AddDragBoxActivity box = Robolectric.buildActivity(AddDragBoxActivity.class).setup().get();
        assertTrue(box.findViewById(R.id.Return) instanceof ImageView);
    }

    @Test
    public void mapTabShowsItsMapView() {
        // The controller, not just the activity, is kept so the lifecycle can be driven by hand at
        // the end.
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        Fragment map = tab(main.get(), R.id.radio_map);
        assertTrue(map instanceof Fragment_Map);
        assertTrue(map.getView().findViewById(R.id.map) instanceof TextureMapView);
        // isShown is true only if the map view and all its ancestors are visible, so this also
        // checks that the tab really shows it.
        assertTrue(map.getView().findViewById(R.id.map).isShown());
        main.pause().resume().pause().stop().destroy();                    // the map view follows the screen
    }
}
