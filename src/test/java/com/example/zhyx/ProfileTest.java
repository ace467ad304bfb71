/*
 * Tests the Me tab and the screens it opens, often against the test server. meTab builds
 * Main2Activity and switches to the Me tab. open builds the activity named by the next intent a
 * screen started, and back hands a finished screen's result code and data to the screen that
 * started it. Flows across screens are chained by hand: open, act, back, with innermost screens
 * returned first. Gallery is a content provider registered under the "media" authority. Whatever
 * the query, it answers with one row holding the path in its static picked field, or null.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.views.RecipeAlertDialog;
import com.example.zhyx.fragment.Fragment_AboutMe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The Me tab, editing my data, and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * MainScreenTest.tab also asserts that only one fragment is visible after the switch.
     */
    static Main2Activity meTab(Intent toMain) {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, toMain).setup().get();
        MainScreenTest.tab(main, R.id.radio_aboutme);
        return main;
    }

    /** Opens the screen that `from` started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Fails if the next started activity is of another type. getNextStartedActivity consumes
        // the intent, so each call takes the following start.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the result that `callee` finished with back to the screen that started it. */
    static void back(Activity caller, Activity callee) {
        // The callee must already be finishing. The caller then receives the callee's own intent
        // as the request, along with its result code and result data.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Clicks the first row whose adapter item equals the given text, so the adapter must hold
     * strings. The row view is built from the adapter because it may be off screen, and its
     * position is passed as the id.
     */
    static void pick(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not listed");
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() throws Exception {
        // The intent that AccountTest.logIn's screen started is used to build the main screen, so
        // the Me tab opens as that logged-in user.
        Main2Activity main = meTab(shadowOf(AccountTest.logIn(server, "13800138000")).getNextStartedActivity());
        assertEquals("13800138000", text(main, R.id.top_right));
        // Rows and screens are paired by index. Each click must start the matching screen, and
        // each check consumes that start.
        int[] rows = {R.id.datas, R.id.reminds, R.id.my_cases, R.id.setups};
        Class<?>[] screens = {MyDataActivity.class, MyRemindActivity.class, MyCaseActivity.class, SetUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void meTabRebuiltByTheSystemStillOpensItsScreens() throws Exception {
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class, shadowOf(AccountTest.logIn(server, "13800138000")).getNextStartedActivity()).setup();
        MainScreenTest.tab(main.get(), R.id.radio_aboutme);
        main.recreate();                                                   // the system keeps the tab's fragment
        // After recreate, main.get() is the new instance. The Me fragment is found in its manager,
        // and the start is checked on that same instance.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_AboutMe) f.getView().findViewById(R.id.reminds).performClick();
        }
        assertEquals(MyRemindActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabAsksAGuestToLogInFirst() {
        // An empty intent carries no user, so the tab treats the visitor as a guest.
        Main2Activity main = meTab(new Intent());
        assertEquals("请登录", text(main, R.id.top_right));
        main.findViewById(R.id.datas).performClick();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.top_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedDataIsStoredAndTheNewNameReturnsToTheMeTab() throws Exception {
        Main2Activity main = meTab(shadowOf(AccountTest.logIn(server, "13800138000")).getNextStartedActivity());
        main.findViewById(R.id.datas).performClick();
        MyDataActivity data = open(main, MyDataActivity.class);
        // The data screen loads the user from the server, so the test waits until the phone shows
        // as the user name.
        waitFor(() -> text(data, R.id.username).equals("13800138000"));

        data.findViewById(R.id.username2).performClick();
        ChangeNameActivity name = open(data, ChangeNameActivity.class);
        AccountTest.type(name, R.id.username_edit, "李四");
        name.findViewById(R.id.submit).performClick();
        // Each editor finishes after submit, and back delivers its result to the data screen
        // before the next row is tapped.
        back(data, name);

        data.findViewById(R.id.sex2).performClick();
        ChooseSexActivity sex = open(data, ChooseSexActivity.class);
        sex.findViewById(R.id.man_sex).performClick();
        sex.findViewById(R.id.submit_sex).performClick();
        back(data, sex);

        data.findViewById(R.id.phone2).performClick();
        ChangePhoneActivity phone = open(data, ChangePhoneActivity.class);
        AccountTest.type(phone, R.id.edit_phone, "13912345678");
        phone.findViewById(R.id.bt_send).performClick();
        AccountTest.newCode(server, "13912345678", null);                      // the stand-in sent a code
        AccountTest.type(phone, R.id.verify, "1234");
        phone.findViewById(R.id.submit_phone).performClick();
        back(data, phone);

        data.findViewById(R.id.city2).performClick();
        // Lambdas can assign only through an array slot, not to a local variable, so the array
        // carries the built screens out of whileSlow.
        Activity[] opened = new Activity[2];
        whileSlow(() -> opened[0] = open(data, ChooseCityActivity.class));
        ChooseCityActivity city = (ChooseCityActivity) opened[0];
        // The region list is filled later, so the test waits until it has rows before picking one.
        waitFor(() -> ((ListView) city.findViewById(R.id.list_city1)).getCount() > 0);
        pick((ListView) city.findViewById(R.id.list_city1), "华东");
        whileSlow(() -> opened[1] = open(city, ChoosedCity2Activity.class));
        ChoosedCity2Activity city2 = (ChoosedCity2Activity) opened[1];
        waitFor(() -> ((ListView) city2.findViewById(R.id.list_city2)).getCount() > 0);
        pick((ListView) city2.findViewById(R.id.list_city2), "杭州");
        city2.findViewById(R.id.submit_city2).performClick();
        // Results go back innermost first: the region screen gets the city screen's result before
        // the data screen gets the region screen's.
        back(city, city2);
        back(data, city);

        data.findViewById(R.id.date2).performClick();
        RecipeAlertDialog years = (RecipeAlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) years.findViewById(R.id.list_pop3);
        ShadowLooper.idleMainLooper();
        // Scrolls the year list by twenty row heights over one second, then idles two seconds of
        // looper time so the scroll ends. The row under the list's vertical middle is taken as the
        // expected year. pointToPosition minus the first visible position gives its child index;
        // for example, 21 − 18 = 3.
        list.smoothScrollBy(list.getChildAt(0).getHeight() * 20, 1000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView centre = (TextView) list.getChildAt(list.pointToPosition(0, list.getHeight() / 2) - list.getFirstVisiblePosition());
        years.findViewById(R.id.pop3_confirm_btn).performClick();
        // The confirmed year must match the row at the centre, and it is kept so the reopened
        // screen can be checked against it.
        String year = text(data, R.id.date);
        assertEquals(centre.getText().toString(), year);

        whileSlow(() -> {
            data.findViewById(R.id.submit).performClick();
            try {
                assertTrue(AccountTest.userInfo().startsWith("13800138000##"));   // rewritten when the server answers
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Waits until the server holds the new phone and the local user info begins with the new
        // name. Only then is the store's record read.
        waitFor(() -> server.store().userByPhone("13912345678") != null && AccountTest.userInfo().startsWith("李四##"));
        JSONObject user = server.store().userByPhone("13912345678");
        waitFor(() -> user.getString("name").equals("李四"));
        assertEquals("男", user.getString("sex"));
        assertEquals("杭州", user.getString("address"));
        // The local user info is the name and the server id joined by "##".
        assertEquals("李四##" + user.getString("id"), AccountTest.userInfo());
        // Handing the data screen's result back updates the Me tab's title to the new name.
        back(main, data);
        assertEquals("李四", text(main, R.id.top_right));
        main.findViewById(R.id.datas).performClick();
        MyDataActivity again = open(main, MyDataActivity.class);
        // A fresh data screen must show the year that was saved, as loaded back from the server.
        waitFor(() -> text(again, R.id.date).equals(year));
    }

    @Test
    public void myDataShowsWhatTheServerHoldsWhenItAnswersLateOrHasNoBirthday() throws Exception {
        String id = signUp("13800138000");
        logIn("13800138000", id);
        // The server record gets a city and a JSON null birthday, to test the screen's fallback.
        server.store().user(id).put("address", "杭州").put("birthday", JSONObject.NULL);
        // The user id travels as an int extra named userid.
        Intent open = new Intent().putExtra("userid", Integer.parseInt(id));
        MyDataActivity[] data = new MyDataActivity[1];
        whileSlow(() -> data[0] = Robolectric.buildActivity(MyDataActivity.class, open).setup().get());
        waitFor(() -> text(data[0], R.id.phone).equals("13800138000"));
        assertEquals("杭州", text(data[0], R.id.city));
        // With no birthday on the server, the date field falls back to the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(data[0], R.id.date));
    }

    @Test
    public void changePhoneRejectsABadNumber() {
        // The screen is built with no intent, and the number is one the screen rejects.
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        AccountTest.type(phone, R.id.edit_phone, "12345678901");
        AccountTest.type(phone, R.id.verify, "1234");
        phone.findViewById(R.id.submit_phone).performClick();
        // The rejected number produces the toast, and the screen stays open.
        assertEquals("输入的号码不对", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
    }

    /** The gallery's media provider: it answers the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each result is delivered. Null gives a row whose path is null.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The row has only the DATA column, so the screen can read the file path from it.
            c.addRow(new Object[]{picked == null ? null : picked.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureIsUploadedAndTheMeTabShowsIt() throws Exception {
        Intent toMain = shadowOf(AccountTest.logIn(server, "13800138000")).getNextStartedActivity();
        Main2Activity main = meTab(toMain);
        main.findViewById(R.id.datas).performClick();
        MyDataActivity data = open(main, MyDataActivity.class);
        data.findViewById(R.id.img_ll).performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        Gallery.picked = null;                                             // a picture with no file path
        // This first result has no file path. The test goes on to deliver a real picture, so the
        // screen must survive this case.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, picked);

        Gallery.picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(Gallery.picked);
        // A 40×40 bitmap is compressed as a JPEG at quality 90 into the file the provider will
        // report.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, picked);
        JSONObject user = server.store().userByPhone("13800138000");
        // The upload is confirmed when the server's record gets a non-empty avatar.
        waitFor(() -> !user.getString("avatar").isEmpty());
        assertFalse(user.getString("avatar").isEmpty());

        // A new main screen built from the same login intent must load the uploaded picture into
        // the Me tab's image view.
        ImageView img = (ImageView) meTab(toMain).findViewById(R.id.img);
        waitFor(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
    }
}
