/*
 * Follows a video from the list into the web page that plays it. The list's item click starts a
 * WebActivity for the video's share link, with the user's name and avatar appended. The page's
 * script then calls the native bridge to start the player, and network changes pause or resume the
 * page. The page is fetched from the test platform server over HTTP and its bridge call is read
 * out of the HTML, so the test calls the bridge with the same argument the page would.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.soltevio.myshare.utils.CoreConf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /** The host's connections change and the system's connectivity broadcast goes out. */
    public static void network(boolean wifi, boolean mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets both Wi-Fi and mobile on each call, so one call fully describes the host's
        // connections; a type that is off is registered as disconnected rather than left out.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean up = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // Receivers only learn of the change through this broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that already holds makes waitFor idle the main looper once, so the
        // broadcast's receivers have run before the caller asserts.
        TestPlatform.waitFor(() -> true);
    }

    @Test
    public void videoPageOpensThePlayerGoesBackAndFollowsTheNetwork() throws Exception {
        // Clearing the config singleton makes the app load its settings anew, so the Wi-Fi-only
        // preview default applies whatever an earlier test left behind.
        TestPlatform.clear(CoreConf.class, "mConf");
        VideoListActivity videos = VideoListActivityTest.open("1");
        ListView list = VideoListActivityTest.list(videos);
        TestPlatform.waitFor(() -> list.getAdapter().getCount() == 2);
        // Clicks position 1, the second video row, whose link is l1 on the platform.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(videos).getNextStartedActivity();
        String link = TestPlatform.server().address() + "link/l1";
        // The user's nickname and avatar are sent URL-encoded, followed by the fixed opentype and
        // isnative flags.
        assertEquals(link + "?nickname=" + URLEncoder.encode("王老师", "utf-8")
                + "&headimgurl=" + URLEncoder.encode("http://link.school-app.example/communityService/img/tx.png", "utf-8")
                + "&opentype=xiaoqiao&isnative=true",
                next.getDataString());
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, next).setup();
        WebActivity web = controller.get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(next.getDataString(), shadow.getLastLoadedUrl());
        // Progress 100 stands for a finished load, which must hide the progress bar.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());

        // The page's script: its button calls javatojs.nativeplayer with the video's address.
        String page;
        // The page is read from the platform server at the address the WebView loaded, because
        // Robolectric's WebView renders nothing and runs no script.
        try (InputStream in = new URL(next.getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the quoted argument of the page's bridge call.
        Matcher call = Pattern.compile("javatojs\\.nativeplayer\\(\"([^\"]+)\"\\)").matcher(page);
        assertTrue(call.find());
        Object bridge = shadow.getJavascriptInterface("javatojs");
        Method nativeplayer = bridge.getClass().getMethod("nativeplayer", String.class);
        // From API 17 on, WebView exposes to page scripts only the methods that carry this
        // annotation. Without it the button would fail on a device, even though this reflective
        // call would still work.
        assertTrue(nativeplayer.isAnnotationPresent(JavascriptInterface.class));
        nativeplayer.invoke(bridge, call.group(1));
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the direct video file address, not the share link.
        assertEquals(TestPlatform.server().address() + "video/l1.mp4", player.getStringExtra("URL"));

        // Online preview follows the Wi-Fi-only default: mobile data pauses the page, Wi-Fi resumes it.
        assertFalse(shadow.wasOnPauseCalled());
        network(false, true);
        assertTrue(shadow.wasOnPauseCalled());
        // The shadow keeps the resume flag from earlier calls; clearing it lets the next check
        // prove that the Wi-Fi change resumed the page.
        ReflectionHelpers.setField(shadow, "onResumeCalled", false);
        network(true, false);
        assertTrue(shadow.wasOnResumeCalled());

        // Back goes back in the page while it has somewhere to go, then closes the screen.
        shadow.pushEntryToHistory(next.getDataString());
        shadow.pushEntryToHistory(next.getDataString() + "#more");
        // With two history entries, the first back goes back one page inside the WebView and keeps
        // the screen open.
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Only one entry is left, so back finishes the activity without another goBack.
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
