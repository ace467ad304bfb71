package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.dome.UserHead;
import com.example.views.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.Permission;

/** Settings, and exit from the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /**
     * Logs the phone in through AccountTest.logIn and takes the next queued activity start off its
     * result, so that later start checks see only what the settings screen starts; then it builds
     * SetUpActivity through its full lifecycle.
     */
    SetUpActivity loggedInSetUp(String phone) throws Exception {
        shadowOf(AccountTest.logIn(server, phone)).getNextStartedActivity();
        return Robolectric.buildActivity(SetUpActivity.class).setup().get();
    }

    @Test
    public void feedbackTextReachesTheServer() throws Exception {
        SetUpActivity setUp = loggedInSetUp("13800138000");
        setUp.findViewById(R.id.feedback).performClick();
        SuggestActivity suggest = ProfileTest.open(setUp, SuggestActivity.class);
        // The suggestion form is the first child of the content view, with the text field at child
        // 0 and the send button at child 1; these are found by position, so reordering the layout
        // breaks the test.
        ViewGroup form = (ViewGroup) ((ViewGroup) suggest.findViewById(android.R.id.content)).getChildAt(0);
        // Sending while the field is still empty must give the warning toast checked below.
        form.getChildAt(1).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.getChildAt(0)).setText("提醒声音太小");
        form.getChildAt(1).performClick();
        // Runs the main looper until the screen calls finish, for at most 5 s, so the answer's
        // toast and the stored record can be checked.
        waitFor(suggest::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("提醒声音太小", server.store().feedback.get(0).getString("content"));
        assertEquals(UserHead.userId, server.store().feedback.get(0).getString("user_id"));
    }

    @Test
    public void versionDialogShowsAndCloses() {
        // Built without logging in, so the version dialog is shown to work with no user.
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setUp.findViewById(R.id.fish).performClick();
        // The most recent dialog Robolectric saw shown, which is the one the fish click just
        // opened.
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(version.isShowing());
        version.findViewById(R.id.ok).performClick();
        assertFalse(version.isShowing());
    }

    @Test
    public void logOutEndsLoggedOutOnTheMainScreen() throws Exception {
        SetUpActivity setUp = loggedInSetUp("13800138000");
        // Read while the user is still logged in, so the record can be looked up after logout.
        String id = UserHead.userId;
        setUp.findViewById(R.id.quit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // whileSlow holds every server answer, makes the click, and fails unless a request was
        // still waiting afterwards. The click must therefore send its request without blocking on
        // the answer. The checks below run after the answers are released.
        whileSlow(() -> confirm.findViewById(R.id.quit).performClick());

        assertFalse(confirm.isShowing());
        // The saved login file, which holds name##id, must be gone.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "userInfo.txt").exists());
        waitFor(() -> server.store().user(id).getInt("status") == 1);
        // The main screen opened after logout, switched to its about-me tab, must show the text
        // for no logged-in user.
        Main2Activity main = ProfileTest.open(setUp, Main2Activity.class);
        MainScreenTest.tab(main, R.id.radio_aboutme);
        assertEquals("请登录", ProfileTest.text(main, R.id.top_right));
    }

    @Test
    public void touchOutsideTheExitDialogGoesOfflineAndFinishesEveryScreen() throws Exception {
        SetUpActivity setUp = loggedInSetUp("13800138000");
        // A suggestion screen is built and destroyed at once; only this weak reference points at
        // it, so it can be collected.
        WeakReference<SuggestActivity> closed = new WeakReference<>(Robolectric.buildActivity(SuggestActivity.class).setup().destroy().get());
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Asks for garbage collection up to 20 times, 50 ms apart (about 1 s), because a single
        // System.gc() call need not collect it.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        // Fails if anything still holds the destroyed screen before the exit is tried.
        assertNull("a closed screen is still held", closed.get());
        ExitDialog exit = new ExitDialog(main);
        exit.show();
        boolean exited = false;
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {       // ExitUtils ends in System.exit(0): keep the JVM
            // Every other permission check passes, so only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // A down event at (-20, -20) lies above and left of the dialog's window, so it counts
            // as a touch outside it.
            exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -20, -20, 0));
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // The previous security manager is restored even when the touch does not exit, so this
            // one does not outlive the test.
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        assertEquals(1, server.store().user(UserHead.userId).getInt("status"));
        // Both screens that were alive at the exit must be finishing.
        assertTrue(setUp.isFinishing());
        assertTrue(main.isFinishing());
    }
}
