/*
 * Walks the forgot-password path from LoginActivity through AuthenticationActivity to
 * ResetPasswordActivity. Robolectric only records starts, so each next screen is built from the
 * intent the one before it started. The platform server keeps the code it sent for each phone, so
 * verify() can read it back and type it. The last test calls User's recovery methods directly and
 * swaps server handlers to force a 502 with no body.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.soltevio.myshare.database.UserBaseInfo;
import com.soltevio.xiaoqiaoschool.database.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

/** "Forgot password" on the login screen: SMS code, code check, new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    /**
     * PHONE belongs to the account whose password the reset changes; UNKNOWN has no account.
     */
    private static final String PHONE = "13812345678";
    private static final String UNKNOWN = "13900000000";
    /**
     * The text User gives for a non-200 reply without a body.
     */
    private static final String NO_NETWORK = "网络不可用，请检查网络设置！";
    private AuthenticationActivity mAuth;
    private Button mSend;

    @After
    public void tearDown() throws Exception {
        // Restores the seeded password on the server, since the reset test changes it there.
        TestPlatform.server().users.find(PHONE).put("password", "secret1");
        TestPlatform.resetApp();
    }

    /** Login screen -> "forgot password" -> the first recovery screen. */
    private void open() throws Exception {
        TestPlatform.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        // Robolectric lists every start as one "for result" too: taken here, the next is the reset's.
        mAuth = Robolectric.buildActivity(AuthenticationActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        mSend = mAuth.findViewById(R.id.sendAuthCode);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the tap, so the first countdown tick and any validation toast
     * have run before the caller checks.
     */
    private void send(String phone) {
        type(mAuth, R.id.mobile, phone);
        mSend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // The toast follows a network call whose result is posted back, so the check polls.
        TestPlatform.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a code to PHONE, types the code it got and taps "next": the reset screen's start. */
    private ShadowActivity.IntentForResult verify() throws Exception {
        send(PHONE);
        waitForToast("验证码已发送，请查看短信..");
        // Types the code the server issued for PHONE, so the check passes.
        type(mAuth, R.id.authCode, TestPlatform.server().users.code(PHONE));
        mAuth.findViewById(R.id.next).performClick();
        // The start follows a network call, so the test waits until it is recorded; peek leaves it
        // for the get below.
        TestPlatform.waitFor(() -> shadowOf(mAuth).peekNextStartedActivityForResult() != null);
        return shadowOf(mAuth).getNextStartedActivityForResult();
    }

    @Test
    public void sendCodeChecksNumberCountsDownAndReenablesOnFailure() throws Exception {
        open();
        // Ten digits are rejected on the screen: no countdown, and the label is unchanged.
        send("1381234567");
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", mSend.getText().toString());

        send(PHONE);
        // The button becomes a 120 s countdown and stops taking taps as soon as the request goes
        // out.
        assertEquals("120秒", mSend.getText().toString());
        assertFalse(mSend.isClickable());
        waitForToast("验证码已发送，请查看短信..");
        // Two toasts so far: the invalid-number one and the sent one.
        assertEquals(2, ShadowToast.shownToastCount());
        // After 60 s of looper time, 60 s remain; 61 more pass the end, which makes the button
        // clickable again with retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("60秒", mSend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", mSend.getText().toString());
        assertTrue(mSend.isClickable());

        // A failed send reenables the button right away: 5 s later it still shows the retry text
        // rather than a countdown.
        send(UNKNOWN);
        waitForToast("短信发送失败，请重试..");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("重新验证", mSend.getText().toString());
        assertTrue(mSend.isClickable());
    }

    @Test
    public void wrongCodeToastsAndRightCodeOpensResetWithPhone() throws Exception {
        open();
        send(PHONE);
        waitForToast("验证码已发送，请查看短信..");
        // A wrong code gives the error toast and starts no screen.
        type(mAuth, R.id.authCode, "12345");
        mAuth.findViewById(R.id.next).performClick();
        waitForToast("验证码输入错误");
        assertNull(shadowOf(mAuth).peekNextStartedActivityForResult());

        Intent reset = verify().intent;
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen gets the verified number as its phone extra.
        assertEquals(PHONE, reset.getStringExtra("phone"));
    }

    @Test
    public void resetClosesBothScreensAndOnlyTheNewPasswordLogsIn() throws Exception {
        open();
        ShadowActivity.IntentForResult started = verify();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                started.intent).setup().get();
        type(reset, R.id.password, "newpass1");
        // Mismatched passwords are caught on the screen with a toast.
        type(reset, R.id.passwordAgain, "newpass2");
        reset.findViewById(R.id.submit).performClick();
        assertEquals("请输入两遍相同的密码", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.passwordAgain, "newpass1");
        reset.findViewById(R.id.submit).performClick();
        // On success the reset screen sets RESULT_OK and finishes; passing that result to the code
        // screen finishes it too.
        TestPlatform.waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        shadowOf(mAuth).receiveResult(started.intent, shadowOf(reset).getResultCode(),
                shadowOf(reset).getResultIntent());
        assertTrue(mAuth.isFinishing());

        User user = User.getInstance(reset);
        // The old password now fails and the new one logs in, so the change reached the server.
        assertEquals("账号或密码错误", user.login("teacher", "secret1"));
        assertNull(user.login("teacher", "newpass1"));
    }

    @Test
    public void userCallsGiveErrorTextForNon200WithAndWithoutBody() throws Exception {
        PlatformServer server = TestPlatform.server();
        User user = User.getInstance(RuntimeEnvironment.getApplication());
        UserBaseInfo nobody = new UserBaseInfo();
        nobody.setUserID("nobody");
        nobody.setPassword("x");
        // Non-200 replies with a body: each call returns the text the server sent.
        assertEquals("此账号没有注册", user.getRegistercode(UNKNOWN));
        assertEquals("验证码输入错误", user.confirmcode(UNKNOWN, "123456"));
        assertEquals("用户不存在", user.userInfo(UNKNOWN));
        assertEquals("用户不存在", user.usermod(nobody));

        String[] methods = {"getcode", "confirmcode", "userinfo", "usermod"};
        for (String method : methods) {
            // Every handler now answers 502 with no body, so each call gives the no-network text.
            server.method(method, request -> new PlatformServer.Reply(502, "text/plain", null));
        }
        try {
            assertEquals(NO_NETWORK, user.getRegistercode(PHONE));
            assertEquals(NO_NETWORK, user.confirmcode(PHONE, "123456"));
            assertEquals(NO_NETWORK, user.userInfo(PHONE));
            assertEquals(NO_NETWORK, user.usermod(nobody));
        } finally {
            // Puts back the users handlers so later tests see the normal server.
            server.method("getcode", server.users::getcode);
            server.method("confirmcode", server.users::confirmcode);
            server.method("userinfo", server.users::userinfo);
            server.method("usermod", server.users::usermod);
        }
    }
}
