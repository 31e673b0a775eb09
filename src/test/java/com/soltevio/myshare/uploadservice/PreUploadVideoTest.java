/*
 * Runs PreUploadService over one link holding two video assets: a noisy 3 s MJPEG clip averaging
 * over 8,000,000 bits per second, and a small H.264 clip carrying the range 500 to 1500. Both
 * files come from TransCoderTest.makeVideo, and their width, height and duration are fed to the
 * MediaMetadataRetriever shadow. The test follows the clip's stored state from 0 through 1 to 2.
 * It then probes both proxies in the cache directory and fully decodes the clip's proxy.
 */
package com.soltevio.myshare.uploadservice;

import static com.soltevio.myshare.uploadservice.UploadServicesTest.command;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.find;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.link;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.soltevio.myshare.transcode.MediaInfo;
import com.soltevio.myshare.transcode.TransCoderTest;
import com.soltevio.myshare.transcode.Utils;
import com.soltevio.myshare.utils.CoreUtils;
import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** PreUploadService's video path: a video above the bit-rate limit, or cut, gets a transcoded proxy. */
@RunWith(RobolectricTestRunner.class)
public class PreUploadVideoTest {

    /** What the device's MediaMetadataRetriever reads from a 3 s video. */
    private static void metadata(File video, String width, String height) {
        // The shadow answers only for this exact path. The duration 3000 is in milliseconds,
        // matching the 3 s clips.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @Test
    public void highBitRateAndCutVideosGoThroughTheTranscoder() throws Exception {
        // the host's part: the bundled ffmpeg, 400 MB free, the cache folder, the files' metadata
        Application app = RuntimeEnvironment.getApplication();
        TransCoderTest.installFfmpeg(app);
        // The storage is registered with 100000 blocks in total, free and available.
        ShadowStatFs.registerStats(CoreUtils.EXTERNAL_STORAGE_DIRECTORY, 100000, 100000, 100000);
        new File(CoreUtils.MYSHARE_CACHE_DIRECTORY).mkdirs();
        // Per-frame noise defeats compression, and MJPEG at quality 3 stores every frame as a
        // JPEG, which together push the bit rate up. yuvj420p is the pixel format handed to the
        // MJPEG encoder.
        File video = TransCoderTest.makeVideo("hi.mp4", 3, "640x360", "-vf", "noise=alls=20:allf=t",
                "-pix_fmt", "yuvj420p", "-c:v", "mjpeg", "-q:v", "3");
        File thumb = new File(video.getParentFile(), "thumb.jpg");
        // The first frame becomes the thumbnail shared by both assets. This command's exit code is
        // not checked.
        new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", thumb.getPath()).start().waitFor();
        metadata(video, "640", "360");
        // Bytes divided by 3 seconds, times 8, is the average bit rate; for example, a
        // 4,500,000-byte file gives 12,000,000.
        assertTrue(video.length() / 3 * 8 > 8000000);
        File small = TransCoderTest.makeVideo("small.mp4", 3, "320x240");
        metadata(small, "320", "240");
        // The last two numbers are 0 and 0 for the clip and 500 and 1500 for the cut asset, and
        // the cut's output later lasts 1.5 s.
        store(link("lv", 0, new Asset("clip", "mob-clip", "u1001", 4, 0, "", "clip", video.getPath(), thumb.getPath(), 0, 0),
                new Asset("cut", "mob-cut", "u1001", 4, 0, "", "cut", small.getPath(), thumb.getPath(), 500, 1500)));
        assertEquals(0, find("clip").getState());

        TestPlatform.server();
        ServiceController<PreUploadService> service = Robolectric.buildService(PreUploadService.class, command("start"))
                .create().startCommand(0, 1);
        // In state 1 the proxy name is already set to the asset id plus .mp4 in the cache
        // directory. State 2 follows once the proxy is written.
        TestPlatform.waitFor(() -> find("clip").getState() == 1);
        assertEquals(CoreUtils.MYSHARE_CACHE_DIRECTORY + "clip.mp4", find("clip").getProxyFileFullName());
        TestPlatform.waitFor(() -> find("clip").getState() == 2);
        TestPlatform.waitFor(() -> find("cut").getState() == 2);
        service.destroy();

        Asset clip = find("clip");
        File proxy = new File(clip.getProxyFileFullName());
        // The stored size is the proxy's length, and both pre-upload work counters end equal.
        assertEquals(proxy.length(), clip.getSize());
        assertEquals(clip.getPreUploadTotalWorkCapacity(), clip.getPreUplaodFinishedWorkCapacity());
        MediaInfo proxyInfo = Utils.getMediaInfo(proxy.getPath(), app);
        assertEquals("h264", proxyInfo.getVideoStreamInfo(MediaInfo.STREAM_CODEC_NAME));
        assertEquals("640", proxyInfo.getVideoStreamInfo(MediaInfo.STREAM_WIDTH));
        // The proxy stays 640 wide but is 368 high, the next multiple of 16 above 360, and it
        // keeps the full 3 s.
        assertEquals("368", proxyInfo.getVideoStreamInfo(MediaInfo.STREAM_HEIGHT));
        assertEquals(3.0, Double.parseDouble(proxyInfo.getFormatInfo(MediaInfo.FORMAT_DURATION)), 0.1);
        // the cut one is cut to its range
        File cut = new File(find("cut").getMediaUploadFile().getPathName());
        assertEquals(CoreUtils.MYSHARE_CACHE_DIRECTORY + "cut.mp4", cut.getPath());
        assertEquals(1.5, Double.parseDouble(Utils.getMediaInfo(cut.getPath(), app).getFormatInfo(MediaInfo.FORMAT_DURATION)), 0.1);
        // Decoding the whole proxy to the null muxer, with stderr merged into stdout, must print
        // nothing and exit 0.
        Process play = new ProcessBuilder("ffmpeg", "-v", "error", "-i", proxy.getPath(), "-f", "null", "-")
                .redirectErrorStream(true).start();
        assertEquals("", new String(play.getInputStream().readAllBytes()));
        assertEquals(0, play.waitFor());
    }
}
