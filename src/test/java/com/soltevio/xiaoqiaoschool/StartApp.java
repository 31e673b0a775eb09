package com.soltevio.xiaoqiaoschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host (README): the platform stand-in with its seed file, the launcher
 * screen under Robolectric in touch mode, a sign-in with -Dlogin and -Dpassword, and what each
 * screen shows.
 * Not part of the test run (surefire picks it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("platform stand-in at " + TestPlatform.server().address());
        // a phone is in touch mode once its user taps it; there a list opens at its top
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login);
        ((EditText) login.findViewById(R.id.username)).setText(System.getProperty("login", "teacher"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "secret1"));
        login.findViewById(R.id.login).performClick();
        TestPlatform.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity orders = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TestPlatform.waitFor(() -> true);
        Thread.sleep(1000);
        TestPlatform.waitFor(() -> true);
        show(orders);
    }

    /** Prints the screen's visible texts, one line a view, indented by depth. */
    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + value);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
