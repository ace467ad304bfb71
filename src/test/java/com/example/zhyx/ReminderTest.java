/*
 * Robolectric tests that drive the drug reminder screens one after another. Each test builds an
 * activity, clicks its views, then passes the Intent that activity started into the next
 * buildActivity call, so extras travel from screen to screen. The static singletons
 * DrugBox2RemidingInfo, MedicineRecordBeanInfo and UserHead outlive a test, so they are cleared or
 * set before use. Results are checked in three places: the text of views, the alarms scheduled on
 * the shadow AlarmManager (found by request code), and the Base64 files in the app's files dir or
 * the records in the test server's store.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.DrugBoxAdapter;
import com.example.adapter.DrugBoxListAdapater;
import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.MedicineRecordBeanInfo;
import com.example.dome.UserHead;
import com.example.util.Base64Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Setting up reminders, recording a case, my reminders, the alarm and the time picker. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends ServerTest {
    /**
     * The application context, used to build intents, to find the files and cache dirs and to
     * reach the AlarmManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so a drug ticked in one test cannot show up in another test's bubble
     * count or pool checks.
     */
    @Before
    public void emptyThePool() {
        DrugBox2RemidingInfo.getInstance().clear();      // the app's static pool of ticked drugs outlives a test
    }

    /**
     * Adds one drug to the logged-in user's box through the server, so logIn must have set
     * UserHead.userId first; a null id would be sent as the text "null".
     */
    private void addToBox(int drugId) throws Exception {
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + UserHead.userId + "&drugDetails_id=" + drugId, null);
    }

    /** Puts drugs in the pool of ticked drugs, as ticking them in the box does. */
    private static List<DrugBoxBean> pool(String... names) {
        for (String name : names) {
            DrugBoxBean bean = new DrugBoxBean();
            bean.setDrugName(name);
            DrugBox2RemidingInfo.getInstance().add(bean);
        }
        // Returns the live singleton list, not a copy, so later ticks or clears show in it.
        return DrugBox2RemidingInfo.getInstance();
    }

    /**
     * Collects the tree in preorder, parent before children, into the given list, and returns that
     * same list so a caller can pass a new ArrayList inline; tick, find and the symptom loop act
     * on the first matches in this order.
     */
    private static List<View> views(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The main screen on the drug box tab, loaded and laid out. */
    private Main2Activity box() throws Exception {
        // The extras carry the user as logIn left it in UserHead.
        Intent i = new Intent(app, Main2Activity.class).putExtra("id", UserHead.userId).putExtra("username", UserHead.username);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, i).setup().get();
        // The box list gets its adapter only once the box has loaded, so this waits for that.
        waitFor(() -> ((ListView) main.findViewById(R.id.recycler)).getAdapter() != null);
        // Advances the main looper by a second so queued work, such as laying out list rows, has
        // run before tests look up row views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /** Ticks the box row that shows this drug. */
    private void tick(Activity main, String drugName) {
        // Scans the whole window, which includes the drug lists nested inside each class row of
        // the box.
        for (View v : views(main.getWindow().getDecorView(), new ArrayList<View>())) {
            // Only views with the drug name id are checked, and only that id is cast to TextView.
            if (v.getId() != R.id.drugname_tv || !drugName.equals(((TextView) v).getText().toString())) continue;
            // Walks up until the parent is a ListView, so row becomes the innermost list's direct
            // child, the drug row, rather than the outer class row; clicking its pitch CheckBox
            // runs the app's tick listener as a tap would.
            View row = v;
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            ((CheckBox) row.findViewById(R.id.pitch)).performClick();
            return;
        }
        // Reached only when no drawn row shows this name.
        throw new AssertionError(drugName + " is not in the box");
    }

    /** Sets the time in the TimePickerDialog that the screen just opened, and confirms. */
    private static void pickTime(int hour, int minute) {
        // The caller must have just clicked a view that opens a TimePickerDialog; otherwise the
        // cast fails or an older dialog is changed.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        // The positive button passes the updated time to the dialog's OnTimeSetListener.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent has this request code, or null when
     * none does, so assertNull means the alarm was cancelled or never set.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Context c, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(c.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        return null;
    }

    /**
     * Today's date at hour:minute with seconds and milliseconds zeroed. Callers divide both sides
     * by 60000 to compare whole minutes; for example, an alarm at 08:05:30 and today(8, 5) give
     * the same minute count.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private String file(String name) throws Exception {
        // Reads the whole file as UTF-8 and decodes it with Base64Utils; a missing file makes
        // readAllBytes throw.
        return Base64Utils.getFromBase64(new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), "UTF-8"));
    }

    @Test
    public void tickedDrugsBecomeDosesOnTheServerAtTheSwitchedOnTimes() throws Exception {
        // A new phone number per test, so this user's box, family and doses start empty on the
        // server.
        logIn("13900000001", signUp("13900000001"));
        addToBox(1);
        // Saves one family member, who later becomes row 0 of ChoosePeopleActivity.
        call("/UserFamily/saveUserFamily.do?userId=" + UserHead.userId + "&familyUser=" + URLEncoder.encode("妈妈", "UTF-8"), null);
        Main2Activity main = box();
        tick(main, "阿莫西林胶囊");
        main.findViewById(R.id.drug_reminding).performClick();
        // The reminding screen is built from the Intent that the reminding button started.
        DrugRemindingActivity remind = Robolectric.buildActivity(DrugRemindingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the dose: the wheel of RecipeAlertDialog turned one row, to 2次
        TextView times = ((ListView) remind.findViewById(R.id.recipe_list)).getChildAt(0).findViewById(R.id.recipe_usage_time_tv);
        // Opens the wheel dialog for row 0's dose count.
        times.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView rows = wheel.findViewById(R.id.list_pop3);
        // Scrolls by exactly one row's height, so the wheel's chosen row moves down by one; the
        // confirm button then writes that row into the dose count.
        rows.smoothScrollBy(rows.getChildAt(0).getHeight(), 100);
        // Lets the smooth scroll finish before confirming.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        wheel.findViewById(R.id.pop3_confirm_btn).performClick();
        assertEquals("2次", times.getText().toString());

        // the person, chosen in ChoosePeopleActivity
        remind.findViewById(R.id.choose_people).performClick();
        // Kept so that receiveResult can match the result to this request.
        Intent toPeople = shadowOf(remind).getNextStartedActivity();
        ChoosePeopleActivity people = Robolectric.buildActivity(ChoosePeopleActivity.class, toPeople).setup().get();
        ListView names = people.findViewById(R.id.people_list);
        // The clicked row view comes fresh from the adapter, with a null convertView.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertTrue(people.isFinishing());
        // Screens built separately do not pass results to each other, so the result set before
        // finishing is delivered by hand to remind's onActivityResult.
        shadowOf(remind).receiveResult(toPeople, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertEquals("妈妈", text(remind, R.id.who));

        // the day's times: breakfast ends at 08:05, with its alarm
        remind.findViewById(R.id.next).performClick();
        TimeTableActivity table = Robolectric.buildActivity(TimeTableActivity.class,
                shadowOf(remind).getNextStartedActivity()).setup().get();
        table.findViewById(R.id.breakfastEndTime).performClick();
        pickTime(8, 5);
        assertEquals("08:05", text(table, R.id.breakfastEndTime));
        assertEquals(today(8, 5) / 60000, alarm(table, 0X103).triggerAtTime / 60000);

        // confirmation: the breakfast slot switched off cancels its alarm and sends no dose
        table.findViewById(R.id.next).performClick();
        ConfirmationRemindingActivity confirm = Robolectric.buildActivity(ConfirmationRemindingActivity.class,
                shadowOf(table).getNextStartedActivity()).setup().get();
        assertEquals("08:05", text(confirm, R.id.tag1));
        // Turns off the slot whose label, tag1, shows 08:05.
        confirm.findViewById(R.id.remid_switch1).performClick();
        assertNull(alarm(confirm, 0X103));
        // Sending the doses also writes eatDrug.txt and opens the next screen.
        confirm.findViewById(R.id.remid_next_btn).performClick();

        // The drug row as the app saved it: name, dose count, way, amount and meal timing, with
        // empty remarks last.
        assertEquals("[阿莫西林胶囊, 2次, 口服, 3片, 饭前, ]", file("eatDrug.txt"));
        assertEquals(5, server.store().doses.size());                 // slots 2-6: 09:00, 12:30, 18:00, 19:00, 22:00
        JSONObject dose = server.store().doses.get(0);
        assertEquals(UserHead.userId, dose.getString("user_id"));
        assertEquals("阿莫西林胶囊", dose.getString("drug_name"));
        assertEquals("23", dose.getString("drug_num"));
        assertEquals("饭前", dose.getString("meal_around"));
        assertEquals("口服", dose.getString("eat_way"));
        // The first dose is the first switched-on slot, today at 09:00, as epoch milliseconds in
        // text.
        assertEquals(String.valueOf(today(9, 0)), dose.getString("eat_drug_time"));
        // After the doses are sent, confirmation moves on to case entry.
        assertEquals(EntryCaseActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickingNoDrugAsksForOne() throws Exception {
        logIn("13900000002", signUp("13900000002"));
        addToBox(1);
        Main2Activity main = box();
        main.findViewById(R.id.drug_reminding).performClick();
        // With nothing ticked the button only shows this toast and starts no screen.
        assertEquals("请先选择药物", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ticksStayWithTheirDrugsWhenARowIsReusedOrTheAlarmRang() throws Exception {
        logIn("13900000007", signUp("13900000007"));
        addToBox(1);
        addToBox(3);
        Main2Activity main = box();
        ListView box = main.findViewById(R.id.recycler);
        ListView drugs = box.getAdapter().getView(0, null, box).findViewById(R.id.item_drug_list);  // 西药, the only class
        ((DrugBoxListAdapater) drugs.getAdapter()).getList().clear();                    // the app's static list outlives a test
        // Filled from the pool below, so one assertion can show the bubble and the pool together.
        List<String> pool = new ArrayList<>();
        tick(main, "阿莫西林胶囊");

        // the list reuses the ticked row's view for the unticked 布洛芬缓释胶囊
        drugs.getAdapter().getView(1, drugs.getAdapter().getView(0, null, drugs), drugs);
        for (DrugBoxBean b : DrugBox2RemidingInfo.getInstance()) pool.add(b.getDrugName());
        assertEquals("1 [阿莫西林胶囊]", text(main, R.id.bubble) + " " + pool);

        tick(main, "布洛芬缓释胶囊");
        tick(main, "阿莫西林胶囊");                                                        // unticked
        // After ticking the second drug and unticking the first, the outer adapter's list holds a
        // single entry and the pool holds only the second drug.
        assertEquals(Arrays.asList("0-1"), ((DrugBoxAdapter) box.getAdapter()).getList());
        assertEquals("布洛芬缓释胶囊", DrugBox2RemidingInfo.getInstance().get(0).getDrugName());

        Robolectric.buildActivity(ChooseMedicineActivity.class).setup();                 // the alarm rang: it empties the pool
        tick(main, "布洛芬缓释胶囊");                                                      // unticked
        // Unticking a drug after the pool was emptied must leave the bubble at 0, not below it.
        assertEquals("0", text(main, R.id.bubble));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachDrugRowKeepsItsOwnRemarksAndRecord() {
        // Cleared so the count below holds only the records made by this screen.
        MedicineRecordBeanInfo.getInstance().clear();
        // A copy of the pool goes in as the "lists" extra, as the box screen would send it.
        Intent i = new Intent(app, DrugRemindingActivity.class).putExtra("lists", new ArrayList<>(pool("阿莫西林胶囊", "板蓝根颗粒")));
        DrugRemindingActivity remind = Robolectric.buildActivity(DrugRemindingActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, MedicineRecordBeanInfo.getInstance().size());          // one record a row, however often rows are drawn

        ListView rows = remind.findViewById(R.id.recipe_list);
        View first = rows.getChildAt(0);
        EditText remarks = first.findViewById(R.id.identifying_code);
        remarks.setText("饭后半小时");                                           // typed once the row is shown
        rows.getAdapter().getView(1, first, rows);                              // the row's view reused for the second drug
        // The reused view must drop the first drug's remark, since the second drug has none yet;
        // text typed next belongs to the second drug.
        assertEquals("", remarks.getText().toString());
        remarks.setText("睡前");
        remind.findViewById(R.id.next).performClick();
        // The next screen gets the beans with each row's remark kept on its own drug.
        List<DrugBoxBean> sent = (List<DrugBoxBean>) shadowOf(remind).getNextStartedActivity().getSerializableExtra("lists");
        assertEquals("饭后半小时", sent.get(0).getRemarks());
        assertEquals("睡前", sent.get(1).getRemarks());
    }

    @Test
    public void theTimetableSetsEachTimesAlarmAndNextSavesTheShownTimes() throws Exception {
        // Read before the screen opens, to know which times are already past.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeTableActivity table = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        // on opening, each time from this hour on gets its own one-off alarm
        int[][] times = {{0X101, 7, 0}, {0X102, 7, 30}, {0X103, 8, 0}, {0X104, 9, 0}, {0X105, 12, 0},
                {0X106, 12, 30}, {0X107, 18, 0}, {0X108, 18, 30}, {0X109, 19, 0}, {0X110, 22, 0}};
        for (int[] t : times) {
            // Only the hour is compared, so a time within this hour is still expected to have an
            // alarm; at 12:45, for example, both 12:00 and 12:30 still are.
            if (t[1] < now) assertNull(alarm(table, t[0]));
            else assertEquals(today(t[1], t[2]) / 60000, alarm(table, t[0]).triggerAtTime / 60000);
        }

        // back from the confirmation, a changed time is saved over the first ones
        table.findViewById(R.id.next).performClick();
        // After the first next, the breakfast end time is changed to 08:20.
        table.findViewById(R.id.breakfastEndTime).performClick();
        pickTime(8, 20);
        table.findViewById(R.id.next).performClick();
        // Saved as the shown times joined by ", ", with each meal's start and end joined by ～;
        // 08:20 replaces the 08:00 end of breakfast.
        assertEquals("07:00, 07:30～08:20, 09:00, 12:00～12:30, 18:00, 18:30～19:00, 22:00", file("eatDrugTime.txt"));
    }

    @Test
    public void aCaseWithDiseaseSymptomsAndAPhotoIsStoredAndOpensMyReminders() throws Exception {
        logIn("13900000003", signUp("13900000003"));
        EntryCaseActivity entry = Robolectric.buildActivity(EntryCaseActivity.class).setup().get();

        entry.findViewById(R.id.caseList).performClick();
        Intent toDisease = shadowOf(entry).getNextStartedActivity();
        ActivityController<ChooseDiseaseActivity> diseases = Robolectric.buildActivity(ChooseDiseaseActivity.class, toDisease);
        whileSlow(diseases::setup);
        ChooseDiseaseActivity disease = diseases.get();
        ListView firsts = disease.findViewById(R.id.diseaselistview);
        // The first-level disease list gets its adapter once the server answers.
        waitFor(() -> firsts.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("呼吸系统疾病", firsts.getAdapter().getItem(0));
        // Tapping the first category fills the expandable list with its diseases.
        firsts.performItemClick(firsts.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ExpandableListView thirds = disease.findViewById(R.id.expandablelistview);
        // Looks the disease up among the views the expandable list has drawn.
        View cold = find(thirds, "普通感冒");
        thirds.performItemClick(cold, thirds.getPositionForView(cold), 0);
        // The chosen disease comes back to the case screen as an activity result.
        shadowOf(entry).receiveResult(toDisease, shadowOf(disease).getResultCode(), shadowOf(disease).getResultIntent());
        assertEquals("普通感冒", text(entry, R.id.caseList));

        // seven symptoms tapped, six kept
        entry.findViewById(R.id.symptomList).performClick();
        Intent toSymptoms = shadowOf(entry).getNextStartedActivity();
        ActivityController<ChooseSymptomActivity> symptomScreen = Robolectric.buildActivity(ChooseSymptomActivity.class, toSymptoms);
        whileSlow(symptomScreen::setup);
        ChooseSymptomActivity symptoms = symptomScreen.get();
        LinearLayout categories = symptoms.findViewById(R.id.linear);
        // Waits until category grids have been added; the check below skips child 0.
        waitFor(() -> categories.getChildCount() > 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int c = 1; c < categories.getChildCount(); c++)                    // each category's grid keeps its top margin
            assertEquals(40, ((ViewGroup.MarginLayoutParams) categories.getChildAt(c).getLayoutParams()).topMargin);
        List<String> tapped = new ArrayList<>();
        for (View v : views(symptoms.findViewById(R.id.linear), new ArrayList<View>())) {
            // Symptom cells carry android.R.id.text1; after seven taps the rest are skipped, and
            // tapped keeps the order of the taps.
            if (v.getId() != android.R.id.text1 || tapped.size() == 7) continue;
            // Each symptom cell's parent is its category's GridView.
            GridView grid = (GridView) v.getParent();
            grid.performItemClick(v, grid.getPositionForView(v), 0);
            tapped.add(((TextView) v).getText().toString());
        }
        // The seventh tap is refused with this toast, so only six are kept.
        assertEquals("所选症状已上限,最多可选择6个.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ((GridView) symptoms.findViewById(R.id.selectedgridview)).getAdapter().getCount());
        symptoms.findViewById(R.id.submit).performClick();
        shadowOf(entry).receiveResult(toSymptoms, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        // The case screen shows the first six tapped symptoms, joined by commas.
        String six = TextUtils.join(",", tapped.subList(0, 6));
        assertEquals(six, text(entry, R.id.symptomList));

        // a photo that can't be read shows nothing; then a photo from the gallery
        File photo = new File(app.getCacheDir(), "Camera/p.jpg");
        ShadowBitmapFactory.setAllowInvalidImageData(false);                  // decoding fails as on a device
        entry.findViewById(R.id.img1).performClick();
        // No file exists at this path yet, so decoding fails and the photo slot keeps its label.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("上传影像", text(entry, R.id.tv1));
        entry.findViewById(R.id.img1).performClick();
        // This time a real 20 by 20 JPEG is written at the same path before the result arrives.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The label clears once the photo is shown.
        assertEquals("", text(entry, R.id.tv1));

        ((TextView) entry.findViewById(R.id.editText)).setText("饭后服用");
        entry.findViewById(R.id.next_btn).performClick();
        Intent next = next(entry);
        assertEquals(MyRemindActivity.class.getName(), next.getComponent().getClassName());
        // Marks that my reminders was opened after a successful save.
        assertEquals("success", next.getStringExtra("ifFromSuccess"));
        JSONObject stored = server.store().cases.get(0);
        assertEquals(UserHead.userId, stored.getString("userId"));
        assertEquals("普通感冒", stored.getString("disease"));
        assertEquals(six, stored.getString("symptom"));
        assertEquals("饭后服用", stored.getString("becareful"));
        // Only the readable photo is counted.
        assertEquals(1, stored.getInt("photos"));
    }

    @Test
    public void myRemindersSaveTheTimesAndSetTheAlarms() throws Exception {
        logIn("13900000004", signUp("13900000004"));
        // Drug 7 in the box is the one the reminder tab lists.
        addToBox(7);
        ActivityController<MyRemindActivity> screen = Robolectric.buildActivity(MyRemindActivity.class);     // as the Me tab opens it
        whileSlow(screen::setup);
        MyRemindActivity mine = screen.get();

        // timetable tab: breakfast starts at 07:45, saved, with a daily alarm; the reminder tab follows it
        mine.findViewById(R.id.breakfastStartTime).performClick();
        pickTime(7, 45);
        assertEquals("07:45", text(mine, R.id.breakfastStartTime));
        // The reminder tab's first slot, tags1, follows the timetable's breakfast start.
        assertEquals("07:45", text(mine, R.id.tags1));
        // 07:45 replaces the 07:30 breakfast start, while the 08:00 end stays.
        assertEquals("07:00, 07:45～08:00, 09:00, 12:00～12:30, 18:00, 18:30～19:00, 22:00", file("eatDrugTime.txt"));
        ShadowAlarmManager.ScheduledAlarm daily = alarm(mine, 0x102);
        assertEquals(today(7, 45) / 60000, daily.triggerAtTime / 60000);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        assertEquals(24 * 60 * 60 * 1000, daily.interval);

        // reminder tab: it lists the box's drug; a slot's time sets a one-off alarm
        mine.findViewById(R.id.remind_button).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_remind).getVisibility());
        ListView first = mine.findViewById(R.id.list_data1);
        waitFor(() -> first.getAdapter() != null);
        assertEquals("板蓝根颗粒", ((TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.item_remid_tv)).getText().toString());
        // Each slot's picker is opened by clicking that slot and confirmed with pickTime.
        mine.findViewById(R.id.getUpTime).performClick();
        pickTime(6, 50);
        mine.findViewById(R.id.tags2).performClick();
        pickTime(10, 15);
        mine.findViewById(R.id.tags5).performClick();
        pickTime(17, 50);
        assertEquals("17:50", text(mine, R.id.tags5));
        assertEquals(today(6, 50) / 60000, alarm(mine, 0x101).triggerAtTime / 60000);    // each slot keeps its own alarm
        assertEquals(today(10, 15) / 60000, alarm(mine, 0x104).triggerAtTime / 60000);
        assertEquals(today(17, 50) / 60000, alarm(mine, 0x109).triggerAtTime / 60000);

        // opened again, the timetable shows the saved times
        MyRemindActivity again = Robolectric.buildActivity(MyRemindActivity.class).setup().get();
        // A new screen reads the saved file, so the picked 07:45 and the unchanged 08:00 come
        // back.
        assertEquals("07:45", text(again, R.id.breakfastStartTime));
        assertEquals("08:00", text(again, R.id.breakfastEndTime));
    }

    @Test
    public void theAlarmRingsWithTheDrugsAndShowsTheNextStoredDose() throws Exception {
        logIn("13900000005", signUp("13900000005"));
        logIn("13900000006", signUp("13900000006"));                                          // the user is not the first one
        addToBox(2);
        // A stored dose two hours from now; the screen that follows the alarm should show its
        // time.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 2);
        call("/userDrugDetails/saveUserEatDrugTime.do?user_id=" + UserHead.userId + "&eat_drug_time=" + next.getTimeInMillis()
                + "&drug_num=13&meal_around=" + URLEncoder.encode("饭后", "UTF-8") + "&drug_name=x&eat_way=y", null);
        MyRemindActivity mine = Robolectric.buildActivity(MyRemindActivity.class).setup().get();
        // MyRemindActivity writes eatDrug.txt once it has loaded, so the later screens can read
        // it.
        waitFor(() -> new File(app.getFilesDir(), "eatDrug.txt").exists());
        mine.findViewById(R.id.LightsOut).performClick();
        // Picking the lights-out time schedules an alarm that can then be fired.
        pickTime(22, 30);

        // Fires the soonest alarm's PendingIntent as the system would; idling the looper lets the
        // receiver run.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The ringing screen is started from the application context, so it is recorded on the
        // application's shadow.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseMedicineActivity.class.getName(), ring.getComponent().getClassName());
        ChooseMedicineActivity screen = Robolectric.buildActivity(ChooseMedicineActivity.class, ring).setup().get();
        GridView drugs = screen.findViewById(R.id.medicine_gv);
        // Only the box's one drug, id 2, is listed.
        assertEquals(1, drugs.getAdapter().getCount());
        assertEquals("头孢克肟分散片", ((TextView) drugs.getAdapter().getView(0, null, drugs).findViewById(R.id.drug_name_tv)).getText().toString());

        screen.findViewById(R.id.eat_end_btn).performClick();
        // The finish button leads to ChooseMedicine3Activity.
        ActivityController<ChooseMedicine3Activity> thenScreen = Robolectric.buildActivity(ChooseMedicine3Activity.class,
                shadowOf(screen).getNextStartedActivity());
        Throwable[] crash = new Throwable[1];
        // Kept so that the finally block can restore it.
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);    // on a device, an uncaught throw ends the app
        try {
            whileSlow(thenScreen::setup);
            // Hour without padding and minute padded to two digits, so a dose at 09:05 shows as
            // "9:05".
            String shown = next.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", next.get(Calendar.MINUTE));
            waitFor(() -> shown.equals(text(thenScreen.get(), R.id.tims)));
            // Gives background work time to throw after the text appears.
            Thread.sleep(200);
            assertNull(crash[0]);
        } finally {
            // Restores the handler even when an assertion fails, so later tests keep the usual
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }

        // a second ring, then one after the app was closed (no user in memory, the pool empty), list the stored drugs
        for (int ring2 = 0; ring2 < 2; ring2++) {
            // On the second pass the user is cleared, as after a restart; the same ring Intent is
            // reused.
            if (ring2 == 1) UserHead.userId = null;
            drugs = Robolectric.buildActivity(ChooseMedicineActivity.class, ring).setup().get().findViewById(R.id.medicine_gv);
            assertEquals("头孢克肟分散片", ((TextView) drugs.getAdapter().getView(0, null, drugs).findViewById(R.id.drug_name_tv)).getText().toString());
        }
    }

    @Test
    public void aTappedDrugIsDimmedOnlyInItsOwnCell() throws Exception {
        logIn("13900000007", "7");
        // The pool, filled here, gives the grid its two drugs.
        pool("阿莫西林胶囊", "板蓝根颗粒");
        GridView drugs = Robolectric.buildActivity(ChooseMedicineActivity.class).setup().get().findViewById(R.id.medicine_gv);
        View cell = drugs.getAdapter().getView(0, null, drugs);
        cell.performClick();
        // A tapped cell is drawn at half alpha.
        assertEquals(0.5f, cell.getAlpha(), 0);
        // The dimmed state belongs to position 0, not to the view: redrawn for drug 1 the same
        // cell is full alpha, and redrawn for drug 0 it is dim again.
        assertEquals(1f, drugs.getAdapter().getView(1, cell, drugs).getAlpha(), 0);     // the cell reused for the other drug
        assertEquals(0.5f, drugs.getAdapter().getView(0, cell, drugs).getAlpha(), 0);
    }

    @Test
    public void thePickerViewsChooseTheTimeThatQdTakesToTheRequestingScreen() {
        // The picker takes the start time and the slot's type as string extras.
        Intent i = new Intent(app, DateActivity.class).putExtra("hour", "7").putExtra("min", "30")
                .putExtra("timeType", "getUpTime").putExtra("request", "2");
        DateActivity date = Robolectric.buildActivity(DateActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag(date.findViewById(R.id.minute_pv), -2);                    // two rows up: 07 -> 09
        drag(date.findViewById(R.id.second_pv), 1);                     // one row down: 30 -> 29
        date.findViewById(R.id.qd).performClick();
        // The confirm button starts my reminders with the picked time instead of setting a result.
        Intent back = shadowOf(date).getNextStartedActivity();
        assertEquals(MyRemindActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("09", back.getStringExtra("hour"));
        assertEquals("29", back.getStringExtra("min"));
        assertEquals("getUpTime", back.getStringExtra("timeType"));
        assertTrue(date.isFinishing());
    }

    /** Drags a PickerView by whole rows (a fifth of its height each); negative is up. */
    private static void drag(View picker, int rows) {
        // One row is a fifth of the height; for a 500 pixel high picker, rows = -2 gives dy =
        // -200.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, dy = rows * picker.getHeight() / 5f;
        // Press at the centre, move by dy, then lift at the moved point, 10 milliseconds apart.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Returns the first TextView in preorder whose text matches exactly, and fails the test when
     * none does.
     */
    private static View find(View root, String text) {
        for (View v : views(root, new ArrayList<View>()))
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no " + text);
    }
}
