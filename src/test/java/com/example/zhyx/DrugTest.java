/*
 * Tests the drug box on Main2Activity and the drug screens against the stub server. Helpers read
 * what a list shows from its laid-out child rows, pick filter entries the way a user taps them,
 * and wait for the box's adapter to be replaced after a reload. The tests cover grouping by class
 * with the people and class filters, the guest and offline boxes, search by name and by class
 * levels, and adding from the details screen. They also cover submitting a new drug with two
 * photos. UrlActivity.SERVER is pointed at an unreachable address to force failures.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dome.DrugDetailsBean;
import com.example.util.UrlActivity;
import com.example.zhyx.fragment.Fragment_AboutMe;
import com.example.zhyx.fragment.Fragment_DrngBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The drug box, search by name, browse by class, details and add, and a new drug. */
@RunWith(RobolectricTestRunner.class)
public class DrugTest extends ServerTest {
    /** The main screen as LoginActivity opens it, on the drug-box tab. */
    private Main2Activity box(String phone, String id) {
        // The extras are the logged-in phone number and user id; without them the screen opens for
        // a guest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("username", phone).putExtra("id", id);
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    /** What a list shows: the text of each shown row's TextView with that id. */
    private static List<String> rows(ListView list, int id) {
        // Idling first runs pending layout work; only children that are actually laid out are
        // read, so rows off screen are missing.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return shown;
    }

    /** The box as shown, once loaded: one line per class, "class: drug/owner drug/owner". */
    private static List<String> shownBox(Activity screen) throws Exception {
        ListView classes = (ListView) screen.findViewById(R.id.recycler);
        // The adapter is set only once the server answers, so the test waits for it before reading
        // rows.
        waitFor(() -> classes.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < classes.getChildCount(); i++) {
            View row = classes.getChildAt(i);
            ListView drugs = (ListView) row.findViewById(R.id.item_drug_list);
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.item_class)).getText() + ":");
            List<String> names = rows(drugs, R.id.drugname_tv), owners = rows(drugs, R.id.username_tv);
            // Name j is paired with owner j from the same child rows, giving a line such as 西药:
            // 阿莫西林胶囊/13800000001.
            for (int j = 0; j < names.size(); j++) line.append(' ').append(names.get(j)).append('/').append(owners.get(j));
            shown.add(line.toString());
        }
        return shown;
    }

    /** Opens a filter of the box and picks an entry, as a tap on the spinner and then on the row does. */
    private static void pick(Activity screen, int spinner, int list, String entry) {
        // The spinner tap opens the entry list, which is laid out after the looper idles.
        screen.findViewById(spinner).performClick();
        ListView entries = (ListView) screen.findViewById(list);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name_spinner)).getText().toString().equals(entry)) {
                row.performClick();
                return;
            }
        }
        // Fails when the entry is not among the rows that are shown.
        throw new AssertionError("no entry " + entry);
    }

    /** Runs a step that reloads the box (while the server is slow: the step must not wait) until the box is replaced. */
    private void reload(Activity screen, boolean slow, Runnable step) throws Exception {
        ListView classes = (ListView) screen.findViewById(R.id.recycler);
        // Adapters are compared by identity, so the step must set a new adapter object for the
        // wait to end.
        Object before = classes.getAdapter();
        if (slow) whileSlow(step);
        else step.run();
        // Waiting on the replacement rather than a fixed delay lets both slow and fast answers
        // pass.
        waitFor(() -> classes.getAdapter() != before);
    }

    @Test
    public void drugBoxGroupsByClassAndItsFiltersReload() throws Exception {
        String me = signUp("13800000001"), friend = signUp("13800000002");
        befriend(me, friend);
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + me + "&drugDetails_id=1", null);
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + me + "&drugDetails_id=3", null);
        // Three drugs in two classes, split between two users, so each filter gives a different
        // box.
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + friend + "&drugDetails_id=7", null);
        logIn("13800000001", me);

        // The full box has one line per class, each drug followed by its owner's phone number.
        List<String> all = Arrays.asList("中成药: 板蓝根颗粒/13800000002", "西药: 阿莫西林胶囊/13800000001 布洛芬缓释胶囊/13800000001");
        ActivityController<Main2Activity> box = Robolectric.buildActivity(Main2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class).putExtra("username", "13800000001").putExtra("id", me));
        whileSlow(box::setup);                                                         // the tab opens before the server answers
        Main2Activity screen = box.get();
        assertEquals(all, shownBox(screen));
        // Each pick reloads through the server; the slow server checks that the pick returns
        // before the answer arrives.
        reload(screen, true, () -> pick(screen, R.id.all_people_spinner, R.id.all_people, "我的"));
        assertEquals(Arrays.asList("西药: 阿莫西林胶囊/13800000001 布洛芬缓释胶囊/13800000001"), shownBox(screen));
        reload(screen, true, () -> pick(screen, R.id.all_people_spinner, R.id.all_people, "好友"));
        assertEquals(Arrays.asList("中成药: 板蓝根颗粒/13800000002"), shownBox(screen));
        reload(screen, true, () -> pick(screen, R.id.all_people_spinner, R.id.all_people, "全部人"));
        assertEquals(all, shownBox(screen));
        // The class filter keeps only the chosen class's line.
        reload(screen, true, () -> pick(screen, R.id.all_class_spinner, R.id.all_class, "西药"));
        assertEquals(Arrays.asList("西药: 阿莫西林胶囊/13800000001 布洛芬缓释胶囊/13800000001"), shownBox(screen));

        // a changed profile reloads the box when it shows again, grouped anew
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + me + "&drugDetails_id=2", null);
        // The static flag marks the profile as changed; pausing and resuming the activity makes
        // the box reload.
        Fragment_AboutMe.isuichange = true;
        reload(screen, true, () -> box.pause().resume());
        // The reload shows both classes again, although 西药 was picked before, with the new drug
        // added to its class.
        assertEquals(Arrays.asList("中成药: 板蓝根颗粒/13800000002",
                "西药: 阿莫西林胶囊/13800000001 布洛芬缓释胶囊/13800000001 头孢克肟分散片/13800000001"), shownBox(screen));
    }

    @Test
    public void guestSeesTheEmptyBox() {
        // Built with no extras, the main screen has no user.
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The box fragment is found by the tag made from its class name.
        View box = screen.getSupportFragmentManager().findFragmentByTag(Fragment_DrngBox.class.getName()).getView();
        assertEquals(View.VISIBLE, box.findViewById(R.id.add_case).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.framelayout).getVisibility());
        // A guest's add is refused with a toast asking to log in first.
        box.findViewById(R.id.add_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerEmptiesTheBoxAndItsFilters() throws Exception {
        String me = signUp("13800000004");
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + me + "&drugDetails_id=1", null);
        logIn("13800000004", me);
        Main2Activity screen = box("13800000004", me);
        assertEquals(Arrays.asList("西药: 阿莫西林胶囊/13800000004"), shownBox(screen));

        UrlActivity.SERVER = "http://127.0.0.1:1";                                       // the network is gone
        // Filters still replace the adapter when the request fails, now with no classes.
        reload(screen, false, () -> pick(screen, R.id.all_people_spinner, R.id.all_people, "我的"));
        assertEquals(Arrays.asList(), shownBox(screen));
        reload(screen, false, () -> pick(screen, R.id.all_people_spinner, R.id.all_people, "好友"));
        assertEquals(Arrays.asList(), shownBox(screen));

        // A box opened while offline ends up on the empty view, the same one a guest sees.
        View offline = box("13800000004", me).getSupportFragmentManager().findFragmentByTag(Fragment_DrngBox.class.getName()).getView();
        waitFor(() -> offline.findViewById(R.id.framelayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.add_case).getVisibility());
    }

    @Test
    public void searchByNameListsTheMatches() throws Exception {
        logIn("13800000001", signUp("13800000001"));
        SearchDrugActivity search = Robolectric.buildActivity(SearchDrugActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.search_edit)).setText("颗粒");
        whileSlow(() -> search.findViewById(R.id.search_btn).performClick());
        // The result screen is built from the intent that the search started.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next(search)).setup().get();
        assertEquals(Arrays.asList("板蓝根颗粒", "感冒灵颗粒", "风寒感冒颗粒"),
                rows((ListView) result.findViewById(R.id.list_drugs), R.id.list_drugs_name));
        // The result screen repeats the search term in its own field.
        assertEquals("颗粒", ((TextView) result.findViewById(R.id.search_name)).getText().toString());
    }

    @Test
    public void emptySearchGetsTheToastAndNoMatchShowsNoResult() throws Exception {
        logIn("13800000001", signUp("13800000001"));
        SearchDrugActivity search = Robolectric.buildActivity(SearchDrugActivity.class).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请填入搜索内容，搜索内容不能为空.", ShadowToast.getTextOfLatestToast());
        // An empty term shows a toast and starts no screen.
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        ((TextView) search.findViewById(R.id.search_edit)).setText("青霉素");
        search.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next(search)).setup().get();
        // A term that matches nothing shows the no-result view instead of the list.
        assertEquals(View.VISIBLE, result.findViewById(R.id.no_result).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.list_drugs).getVisibility());

        ((TextView) result.findViewById(R.id.search_name)).setText("片");                  // searched again from here
        // A search from the result screen updates that same activity, so its list becomes visible
        // in place.
        whileSlow(() -> result.findViewById(R.id.search_btn2).performClick());
        waitFor(() -> result.findViewById(R.id.list_drugs).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.list_drugs).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.no_result).getVisibility());

        // a result screen opened with no userid (a class search while no user is loaded) opens too
        Intent noUser = new Intent().putExtra("list", new ArrayList<DrugDetailsBean>()).putExtra("drugname", "");
        // Only the list and drug-name extras are given, so the user id is absent.
        SearchResultActivity bare = Robolectric.buildActivity(SearchResultActivity.class, noUser).setup().get();
        // The empty list shows the no-result view.
        assertEquals(View.VISIBLE, bare.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void browseByClassGivesTheDrugsOfTheThirdLevel() throws Exception {
        logIn("13800000001", signUp("13800000001"));
        ActivityController<DrugCategoryActivity> opening = Robolectric.buildActivity(DrugCategoryActivity.class);
        whileSlow(() -> opening.setup());
        DrugCategoryActivity category = opening.get();
        ListView firsts = (ListView) category.findViewById(R.id.diseaselistview);
        // The first level loads from the server and appears once its rows are laid out.
        waitFor(() -> firsts.getChildCount() > 0);
        List<String> shown = rows(firsts, R.id.item_disease);
        assertEquals(Arrays.asList("中成药", "维生素与矿物质", "西药"), shown);
        int at = shown.indexOf("西药");
        // Clicking an entry needs its view, position and id; here the position also serves as the
        // id.
        firsts.performItemClick(firsts.getChildAt(at), at, at);

        ExpandableListView classes = (ExpandableListView) category.findViewById(R.id.expandablelistview);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        int pos = -1;
        for (int i = 0; i < classes.getChildCount(); i++) {
            // Every row of the expandable list is read as a plain TextView, headers and children
            // alike.
            texts.add(((TextView) classes.getChildAt(i)).getText().toString());
            if (texts.get(i).equals("解热镇痛药")) pos = i;
        }
        // containsAll is asserted before pos is used, so a missing class fails here instead of
        // clicking row -1.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("化学药品", "抗生素", "解热镇痛药", "镇咳祛痰药")));
        // Copied to a final local because the lambda below can't capture the changing pos.
        int third = pos;
        whileSlow(() -> classes.performItemClick(classes.getChildAt(third), third, third));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next(category)).setup().get();
        // The chosen third-level class yields two drugs.
        assertEquals(Arrays.asList("布洛芬缓释胶囊", "对乙酰氨基酚片"),
                rows((ListView) result.findViewById(R.id.list_drugs), R.id.list_drugs_name));
    }

    @Test
    public void detailsAddTheDrugToMyBoxAndTheBoxListsIt() throws Exception {
        String me = signUp("13800000003");
        logIn("13800000003", me);
        Main2Activity empty = box("13800000003", me);
        // A new user's box shows the add prompt.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.add_case).getVisibility());
        empty.findViewById(R.id.add_btn).performClick();

        SearchDrugActivity search = Robolectric.buildActivity(SearchDrugActivity.class, next(empty)).setup().get();
        // No term is typed; tapping drug_name1 supplies one, since an empty search would only show
        // a toast.
        search.findViewById(R.id.drug_name1).performClick();
        search.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next(search)).setup().get();
        ShadowLooper.idleMainLooper();
        // The tap on the first result loads its details while the server is slow.
        whileSlow(() -> ((ListView) result.findViewById(R.id.list_drugs)).getChildAt(0).performClick());

        DrugDetailsActivity details = Robolectric.buildActivity(DrugDetailsActivity.class, next(result)).setup().get();
        assertEquals("阿莫西林胶囊", ((TextView) details.findViewById(R.id.drug_name)).getText().toString());
        assertEquals("华康制药有限公司", ((TextView) details.findViewById(R.id.enterprise)).getText().toString());
        assertEquals("阿莫西林", ((TextView) details.findViewById(R.id.components)).getText().toString());
        // Adding shows a dialog once the server confirms; its button starts the box, which is
        // built here from that intent.
        whileSlow(() -> details.findViewById(R.id.drug_details_add_btn).performClick());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.see_medical_kit_button).performClick();

        Main2Activity again = Robolectric.buildActivity(Main2Activity.class, next(details)).setup().get();
        // The new box holds exactly the added drug.
        assertEquals(Arrays.asList("西药: 阿莫西林胶囊/13800000003"), shownBox(again));

        UrlActivity.SERVER = "http://127.0.0.1:1";                                    // the network fails: a later add fails
        details.findViewById(R.id.drug_details_add_btn).performClick();
        // The failure shows as a toast only after the request fails, so the test waits for it.
        waitFor(() -> "添加失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newDrugWithTwoPhotosReachesTheServer() throws Exception {
        AddNewDrugActivity add = Robolectric.buildActivity(AddNewDrugActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.add_drug_name)).setText("连花清瘟胶囊");
        ((TextView) add.findViewById(R.id.add_enterprise)).setText("以岭药业");
        ((TextView) add.findViewById(R.id.valid_date)).setText("2027-06");
        ((TextView) add.findViewById(R.id.drug_form)).setText("胶囊剂");
        // Each photo slot is tapped twice; the start-for-result read afterwards is checked to ask
        // for content.
        for (int img : new int[]{R.id.img_drug1, R.id.img_drug2}) {
            add.findViewById(img).performClick();
            add.findViewById(img).performClick();
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File photo = new File(add.getCacheDir(), "photo" + img + ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            // A tiny 4 by 4 JPEG is written to the cache, so the activity reads a real file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Delivers the photo back as if the picker had returned it.
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        UrlActivity.SERVER = "http://127.0.0.1:1";                                    // the network fails: no success dialog
        add.findViewById(R.id.add_drug_submit).performClick();
        // The failed send is detected through the activity's log under the SENDERROR tag.
        waitFor(() -> !ShadowLog.getLogsForTag("SENDERROR").isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Points back at the stub server on its real port.
        UrlActivity.SERVER = "http://127.0.0.1:" + server.getPort();
        // The same filled form is submitted again and now reaches the server.
        whileSlow(() -> add.findViewById(R.id.add_drug_submit).performClick());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Only the second submit arrives: one delivery carrying every field and both photos.
        assertEquals(1, server.store().deliveries.size());
        JSONObject sent = server.store().deliveries.get(0);
        assertEquals("连花清瘟胶囊", sent.getString("drugName"));
        assertEquals("以岭药业", sent.getString("enterprise"));
        assertEquals("2027-06", sent.getString("validDate"));
        assertEquals("胶囊剂", sent.getString("drugForm"));
        assertEquals(2, sent.getInt("photos"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        // The dialog's OK button closes the add screen.
        assertTrue(add.isFinishing());
    }
}
