/*
 * Drives LoginActivity, RegisterActivity and ForgetPasswordActivity under Robolectric against the
 * stub server from ServerTest, typing into fields and clicking buttons the way a user would.
 * Verification codes are read back from the server. The saved userInfo.txt is checked as
 * phone##id, and started activities and toasts are read through Robolectric shadows.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Log in, register and reset password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /** Waits for a code newer than `old` (a new String each send, so compared by reference). */
    static String newCode(StubServer server, String phone, String old) throws InterruptedException {
        // Makes up to 100 tries 50 ms apart, about five seconds in all. Each try first runs work
        // the screen posted to the main thread.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String code = server.smsCode(phone);
            // Passing null accepts any code; passing the last code seen waits until a later send
            // replaces it.
            if (code != null && code != old) return code;
            Thread.sleep(50);
        }
        throw new AssertionError("no code was sent to " + phone);
    }

    /** Logs in on LoginActivity as a user does: number, send code, code, log in. */
    static LoginActivity logIn(StubServer server, String phone) throws Exception {
        // setup takes the activity through create, start and resume, so its views exist and accept
        // clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.bt_send).performClick();
        ((EditText) login.findViewById(R.id.identifying_code)).setText(newCode(server, phone, null));
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);         // opened when the server answers
        return login;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String userInfo() throws Exception {
        // The login screens save the session in this file; reading it back as UTF-8 lets the tests
        // compare it with the expected text.
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "userInfo.txt").toPath()), "UTF-8");
    }

    @Test
    public void rightCodeLogsInAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "13800138000");
        login.findViewById(R.id.bt_send).performClick();
        type(login, R.id.identifying_code, newCode(server, "13800138000", null));
        TextView send = (TextView) login.findViewById(R.id.bt_send);
        // After a send, the button's label starts with the sent prefix and the button is disabled,
        // so a second send can't be tapped.
        assertTrue(send.getText().toString().startsWith("已发送("));
        assertFalse(send.isEnabled());
        // The click runs while the server is slow, so it must return without waiting for the
        // reply.
        whileSlow(() -> login.findViewById(R.id.login).performClick());

        Intent toMain = next(login);
        String id = server.store().userByPhone("13800138000").getString("id");
        // The saved session is the phone number and the server's new user id joined by ##.
        assertEquals("13800138000##" + id, userInfo());
        assertEquals(Main2Activity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("13800138000", toMain.getStringExtra("username"));
        assertEquals(id, toMain.getStringExtra("id"));
        // The status change reaches the server after the screen has already moved on, so the test
        // polls for it.
        waitFor(() -> server.store().user(id).getInt("status") == 0);
    }

    @Test
    public void loginRefusesABadNumberAnEmptyFieldAndAWrongCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "12345");
        // Moving focus off the phone field is what checks the number; five digits fail that check.
        login.findViewById(R.id.login_phone).requestFocus();
        login.findViewById(R.id.identifying_code).requestFocus();
        assertEquals("输入的号码不对", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone, "13800138000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请填写完信息", ShadowToast.getTextOfLatestToast());
        // No user exists yet, because the refused login never reached the server.
        assertTrue(server.store().users.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.bt_send).performClick();
        String code = newCode(server, "13800138000", null);
        // Appending a digit keeps the code's form but makes it wrong.
        type(login, R.id.identifying_code, code + "9");
        login.findViewById(R.id.login).performClick();
        type(login, R.id.identifying_code, code);
        login.findViewById(R.id.login).performClick();
        Intent toMain = next(login);                                      // only the right code opens the main screen
        assertEquals(server.store().userByPhone("13800138000").getString("id"), toMain.getStringExtra("id"));
        // Exactly one screen was started across both clicks, so the wrong code started none.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerCreatesTheUserAndOpensTheMainScreen() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form is refused before any request is made.
        reg.findViewById(R.id.register).performClick();
        assertEquals("信息未填完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());

        type(reg, R.id.phone, "13900139000");
        reg.findViewById(R.id.register_sendyzm).performClick();
        type(reg, R.id.identifyingCode, newCode(server, "13900139000", null));
        // The invite code is stored exactly as typed, plus sign included.
        type(reg, R.id.inviteCode, "A+1");
        whileSlow(() -> reg.findViewById(R.id.register).performClick());

        Intent toMain = next(reg);
        assertEquals(Main2Activity.class.getName(), toMain.getComponent().getClassName());
        String id = toMain.getStringExtra("id");
        assertEquals("A+1", server.store().user(id).getString("invite"));
        assertEquals("13900139000##" + id, userInfo());
    }

    @Test
    public void resetCodeAndMatchingPasswordsOpenLogin() throws Exception {
        // Logging in first creates the user; the screen that login started is discarded.
        shadowOf(logIn(server, "13700137000")).getNextStartedActivity();
        // Kept so that newCode below waits for the reset's own code rather than the login code.
        String loginCode = server.smsCode("13700137000");
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(reset, R.id.forget_phoneNumber, "13700137000");
        type(reset, R.id.forget_userName, "13700137000");
        type(reset, R.id.forget_password, "pw1");
        type(reset, R.id.forget_passwords, "pw1");
        reset.findViewById(R.id.forget_sendyzm).performClick();
        String code = newCode(server, "13700137000", loginCode);

        type(reset, R.id.forget_yzm, code + "9");
        reset.findViewById(R.id.update).performClick();
        // The wrong-code toast appears only after the server answers, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.forget_yzm, code);
        reset.findViewById(R.id.update).performClick();
        Intent next = next(reset);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stub server's record shows that the new password was saved.
        assertEquals("pw1", server.store().userByPhone("13700137000").getString("password"));
    }
}
