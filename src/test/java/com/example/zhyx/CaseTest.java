/*
 * Tests MyCaseActivity and ChoosePeopleActivity against the stub server. Family members and case
 * histories are stored through HTTP calls, then the screens are opened and their lists read back.
 * The first test checks one pager page per member and that the name strip and the pager stay in
 * step. The second checks adding a member, refusing a duplicate, picking a member and adding one
 * while offline.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UrlActivity;
import com.example.views.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My cases and family members. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest extends ServerTest {

    /**
     * A strip entry is marked when its background_btn view is visible; i indexes the entries that
     * are laid out.
     */
    static boolean marked(HorizontalListView strip, int i) {
        return strip.getChildAt(i).findViewById(R.id.background_btn).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myCasesShowAPagePerMemberAndTheStripFollowsThePages() throws Exception {
        String id = signUp("13800000001");
        logIn("13800000001", id);
        // Two members give the pager two pages.
        call("/UserFamily/saveUserFamily.do?userId=" + id + "&familyUser=" + enc("本人"), null);
        call("/UserFamily/saveUserFamily.do?userId=" + id + "&familyUser=" + enc("妈妈"), null);
        // One case history with one symptom; its disease, remark and symptom are what the row must
        // show.
        call("/userCaseHistory/saveUserCaseHistory.do?disease=" + enc("普通感冒") + "&symptom=" + enc("咳嗽") + "&becareful=" + enc("饭后服用") + "&userId=" + id, "");

        ActivityController<MyCaseActivity> opening = Robolectric.buildActivity(MyCaseActivity.class);
        // The screen opens while the server is slow, so it must have no page adapter yet.
        whileSlow(() -> assertNull(((ViewPager) opening.setup().get().findViewById(R.id.case_list)).getAdapter()));
        MyCaseActivity screen = opening.get();
        ViewPager pager = screen.findViewById(R.id.case_list);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Idling lets the strip and the pages lay out before their children are read.
        ShadowLooper.idleMainLooper();
        HorizontalListView strip = screen.findViewById(R.id.case_people);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("妈妈", text(strip.getChildAt(1), R.id.item_people_mycase));
        ListView cases = pager.getChildAt(1).findViewById(R.id.list_case);
        View row = cases.getChildAt(0);
        assertEquals("普通感冒", text(row, R.id.case_drug_name));
        // The remark is shown with a prefix in front of the note text.
        assertEquals("备注:饭后服用", text(row, R.id.remark));
        assertEquals("咳嗽", ((TextView) ((LinearLayout) row.findViewById(R.id.case_symptom_list)).getChildAt(0)).getText().toString());

        // A tap on the second name moves the pager there and moves the mark with it; turning the
        // pager back moves the mark back.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(marked(strip, 1) && !marked(strip, 0));
        pager.setCurrentItem(0);
        assertTrue(marked(strip, 0) && !marked(strip, 1));
    }

    @Test
    public void aFamilyMemberIsStoredOnceAndATapReturnsTheName() throws Exception {
        String id = signUp("13800000002");
        logIn("13800000002", id);
        ActivityController<ChoosePeopleActivity> opening = Robolectric.buildActivity(ChoosePeopleActivity.class);
        whileSlow(() -> assertNull(((ListView) opening.setup().get().findViewById(R.id.people_list)).getAdapter()));
        ChoosePeopleActivity screen = opening.get();
        waitFor(() -> ((ListView) screen.findViewById(R.id.people_list)).getAdapter() != null);
        screen.findViewById(R.id.add_btn).performClick();
        // With the name field still empty, the add stores nothing.
        assertEquals(0, ((ListView) screen.findViewById(R.id.people_list)).getAdapter().getCount());
        EditText name = screen.findViewById(R.id.edit_name);
        name.performClick();
        name.setText("爸爸");
        whileSlow(() -> screen.findViewById(R.id.add_btn).performClick());
        // The add is confirmed by polling the server's family list until it contains the name.
        waitFor(() -> call("/UserFamily/getByIdFindName.do?userId=" + id, null).contains("爸爸"));

        ChoosePeopleActivity again = Robolectric.buildActivity(ChoosePeopleActivity.class).setup().get();
        ListView list = again.findViewById(R.id.people_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("爸爸", list.getAdapter().getItem(0));
        ((EditText) again.findViewById(R.id.edit_name)).setText("爸爸");
        again.findViewById(R.id.add_btn).performClick();
        // Adding the same name again is refused with a toast, and the list keeps one entry.
        assertEquals("已有相同的服药人", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A tap on a person returns result code 8 with the name and closes the screen.
        assertEquals(8, shadowOf(again).getResultCode());
        assertEquals("爸爸", shadowOf(again).getResultIntent().getStringExtra("name"));
        assertTrue(again.isFinishing());

        UrlActivity.SERVER = "http://127.0.0.1:1";                  // the family list can't be loaded
        ChoosePeopleActivity offline = Robolectric.buildActivity(ChoosePeopleActivity.class).setup().get();
        ListView none = offline.findViewById(R.id.people_list);
        // Even when loading fails, an adapter is set, so an add still works locally and shows the
        // new name.
        waitFor(() -> none.getAdapter() != null);
        ((EditText) offline.findViewById(R.id.edit_name)).setText("爷爷");
        offline.findViewById(R.id.add_btn).performClick();
        assertEquals("爷爷", none.getAdapter().getItem(0));
    }
}
