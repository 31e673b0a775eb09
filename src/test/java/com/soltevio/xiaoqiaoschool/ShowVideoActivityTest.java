/*
 * Plays a video from the platform in ShowVideoActivity and checks its VideoView through
 * Robolectric's shadow. It covers the URI, the progress view, orientation chosen by the video's
 * shape, pause and resume on network change, and finishing at the end. The prepared callback is
 * fired by hand with a MediaPlayer whose size comes from running ffprobe on the same URL, so
 * ffprobe must be on the host's path.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.soltevio.myshare.utils.CoreConf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ShowVideoActivityTest {

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /** What the host's player reports once it has read the video: its width and height (ffprobe here). */
    private static MediaPlayer prepared(String url) throws Exception {
        // ffprobe prints the first video stream's width and height as one csv line; the whole
        // output is read before splitting on the comma.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", url).start();
        String[] size = new String(probe.getInputStream().readAllBytes()).trim().split(",");
        // Only the two size getters answer from ffprobe's output.
        return new MediaPlayer() {
            @Override public int getVideoWidth() {
                return Integer.parseInt(size[0]);
            }

            @Override public int getVideoHeight() {
                return Integer.parseInt(size[1]);
            }
        };
    }

    private static ShowVideoActivity play(String url) {
        // The activity plays the URL it gets as the URL extra.
        return Robolectric.buildActivity(ShowVideoActivity.class, new Intent().putExtra("URL", url)).setup().get();
    }

    @Test
    public void playsTurnsByShapeFollowsTheNetworkAndClosesAtTheEnd() throws Exception {
        // Clears CoreConf's static field so the Wi-Fi-only default applies afresh.
        TestPlatform.clear(CoreConf.class, "mConf");
        String landscape = TestPlatform.server().address() + "video/l1.mp4";
        ShowVideoActivity activity = play(landscape);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.showvideo_video));
        assertEquals(landscape, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showvideo_progress).getVisibility());
        // The prepared callback is fired by hand. The progress view hides, and a video wider than
        // it is tall asks for sensor landscape.
        video.getOnPreparedListener().onPrepared(prepared(landscape));
        assertEquals(View.GONE, activity.findViewById(R.id.showvideo_progress).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Mobile data only, with the Wi-Fi-only default: paused; Wi-Fi back: playing again.
        WebActivityTest.network(false, true);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        WebActivityTest.network(true, false);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Completion finishes the activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());

        String portrait = TestPlatform.server().address() + "video/l2.mp4";
        ShowVideoActivity upright = play(portrait);
        shadowOf((VideoView) upright.findViewById(R.id.showvideo_video)).getOnPreparedListener().onPrepared(prepared(portrait));
        // A video taller than it is wide asks for sensor portrait, and the activity stays open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, upright.getRequestedOrientation());
        assertFalse(upright.isFinishing());
    }
}
