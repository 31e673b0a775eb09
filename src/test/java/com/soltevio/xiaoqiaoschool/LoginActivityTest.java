/*
 * Drives LoginActivity through Robolectric against the test platform server. The tests fill in the
 * name and password fields and click login, then wait for the background reply. They check the
 * activity started next, the toasts shown and what lands in the "UserInfo" preferences. setUp
 * makes sure the server is up, and tearDown resets app state so that a saved login does not leak
 * into the next test. The last test covers a user already marked as logged in, for whom the form
 * is skipped on a timer.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.soltevio.xiaoqiaoschool.database.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestPlatform.server();
    }

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /**
     * Builds a new activity on every call and replaces mActivity, so later assertions always see
     * the most recent screen.
     */
    private void login(String name, String password) {
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) mActivity.findViewById(R.id.username)).setText(name);
        ((EditText) mActivity.findViewById(R.id.password)).setText(password);
        mActivity.findViewById(R.id.login).performClick();
    }

    @Test
    public void rightPasswordOpensOrderList() throws Exception {
        PlatformServer server = TestPlatform.server();
        String[] query = new String[1];
        server.users.find("teacher").put("headphoto", "http://img.test/teacher.png");
        // Wraps the server's login handler to record the raw query string while still answering
        // through users.login, so the reply does not change.
        server.method("login", request -> {
            query[0] = request.query;
            return server.users.login(request);
        });
        // The finally block puts back the normal handler and the empty head photo even when the
        // wait fails, because the server is shared by other tests.
        try {
            login("teacher", "secret1");
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // can still take it.
            TestPlatform.waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        } finally {
            server.method("login", server.users::login);
            server.users.find("teacher").put("headphoto", "");
        }
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, mActivity.isFinishing());
        SharedPreferences saved = mActivity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // "s01" is the teacher's school id in the server's reply, kept for later screens.
        assertEquals("s01", saved.getString("SchoolId", null));
        // The password stays out of the address and off the phone; the head image outlives a restart.
        assertFalse(String.valueOf(query[0]).contains("secret1"));
        assertNull(saved.getString("PassWord", null));
        // Clearing the User singleton makes getInstance load again from storage, so the icon can
        // only match if it was saved.
        TestPlatform.clear(User.class, "mUser");
        assertEquals("http://img.test/teacher.png", User.getInstance(mActivity).getUserIcon());
    }

    @Test
    public void wrongPasswordAndUnknownNameToastServerMessage() throws Exception {
        login("teacher", "nope");
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Resetting the toast makes the next wait block until the second login's own message
        // arrives.
        ShadowToast.reset();
        login("nobody", "secret1");
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsToastAndSendNothing() {
        // A password of spaces counts as empty. The toast is checked with no wait, so it is shown
        // during the click itself, before any request.
        login("teacher", "   ");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void loggedInUserSkipsTheFormAfterTwoSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, before the activity reads the flags in onCreate.
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLogin", true).putString("UserID", "u1001").commit();
        TestPlatform.clear(User.class, "mUser");
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, mActivity.findViewById(R.id.rootLayout).getVisibility());
        // Nothing has started at 1900 ms, but something has by 2100 ms, so the delay falls between
        // those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(mActivity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
