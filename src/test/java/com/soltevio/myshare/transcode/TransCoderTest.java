/*
 * Checks the transcoding package against real media. installFfmpeg copies a binary from the
 * working directory into the app's lib folder, and makeVideo builds input clips with the host's
 * own ffmpeg. The tests then run TransCoder, read the results back through Utils.getMediaInfo and
 * watch getProgress. Callback turns the coder's completion notice into a queue the test thread can
 * block on, and it also lets a test ask the coder to stop. The last two tests feed fixed ffprobe
 * and ffmpeg text straight into MediaInfo and FFMpegExecuter.
 */
package com.soltevio.myshare.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TransCoderTest {

    /** The host's part: puts the ffmpeg stand-in where the app looks for its bundled binary. */
    public static File installFfmpeg(Context context) throws Exception {
        // The file sits in a lib folder beside the files directory. missingInputOrBinaryFails
        // deletes this same file, after which setParam reports the binary missing, so this path is
        // the one the code under test checks.
        File lib = new File(context.getFilesDir().getParentFile(), "lib/libffmpeg.so");
        // A fresh app directory may have no lib folder yet, and Files.copy does not create parent
        // folders.
        lib.getParentFile().mkdirs();
        // The source path is relative to the test's working directory. REPLACE_EXISTING keeps a
        // second install from throwing FileAlreadyExistsException.
        Files.copy(new File("stubs/ffmpeg/libffmpeg.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Without the executable bit the file could not be started as a process.
        lib.setExecutable(true);
        return lib;
    }

    /** A test-pattern video with a sine tone, made by Debian's ffmpeg; extra options go before the output. */
    public static File makeVideo(String name, int seconds, String size, String... extra) throws Exception {
        // The file goes to the app cache directory, and "-y" lets a later call overwrite a clip of
        // the same name.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // There are two synthetic inputs of equal length: a 25 fps test pattern at the given size
        // and a sine tone. "-v error" limits ffmpeg's output to errors.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-c:a", "aac"));
        // Extra options land after the fixed ones and just before the output path, so they can add
        // filters or override the video codec, as the libx264 and MJPEG clips do.
        cmd.addAll(Arrays.asList(extra));
        cmd.add(out.getPath());
        // A non-zero exit code fails the test here rather than leaving a broken input for later
        // steps.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /**
     * Each fininishedNotify becomes one queue entry, and isNeedStop answers from a supplier the
     * test may replace while the coder runs.
     */
    static class Callback implements TransCodeCallback {
        /**
         * An unbounded queue keeps every notification, so a test can check after await that no
         * second one arrived.
         */
        final LinkedBlockingQueue<Object> finished = new LinkedBlockingQueue<>();
        /**
         * The field is volatile so that a supplier set on the test thread is seen by the thread
         * that calls isNeedStop.
         */
        volatile BooleanSupplier stopWhen = () -> false;

        public void fininishedNotify(Exception e) {
            // LinkedBlockingQueue rejects null, so a successful finish is stored as the string
            // "ok" and a failure as its exception.
            finished.add(e == null ? "ok" : e);
        }

        public boolean isNeedStop() {
            return stopWhen.getAsBoolean();
        }

        Object await() throws InterruptedException {
            // poll returns null after 60 seconds, and the assertion turns that into a failure
            // instead of a hang.
            Object result = finished.poll(60, TimeUnit.SECONDS);
            assertTrue("callback called", result != null);
            return result;
        }
    }

    private static double duration(File file, Context context) throws Exception {
        // The format section holds the duration as a seconds string; for example, "1.5" parses to
        // 1.5.
        return Double.parseDouble(Utils.getMediaInfo(file.getPath(), context).getFormatInfo(MediaInfo.FORMAT_DURATION));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition gets 30 seconds and is checked every 20 ms. The assertion fails once the
        // deadline has passed.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void probeGivesStreamsAndFormat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFfmpeg(context);
        File plain = makeVideo("plain.mp4", 3, "320x240");
        // A phone clip: its rotation is a block nested in ffprobe's video stream section.
        File video = new File(plain.getParentFile(), "in.mp4");
        // Stream copy keeps the encoded streams unchanged and only adds a rotate tag to the video
        // stream.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-i", plain.getPath(), "-c", "copy",
                "-metadata:s:v", "rotate=90", video.getPath()).inheritIO().start().waitFor());
        MediaInfo info = Utils.getMediaInfo(video.getPath(), context);
        assertEquals(2, info.GetStreamCount());
        assertEquals("h264", info.getVideoStreamInfo(MediaInfo.STREAM_CODEC_NAME));
        // The reported width stays 320 although the video is tagged as turned by 90 degrees.
        assertEquals("320", info.getVideoStreamInfo(MediaInfo.STREAM_WIDTH));
        assertEquals("aac", info.getAudioStreamInfo(MediaInfo.STREAM_CODEC_NAME));
        assertEquals(3.0, Double.parseDouble(info.getFormatInfo(MediaInfo.FORMAT_DURATION)), 0.1);
        assertEquals(video.getPath(), info.getFormatInfo(MediaInfo.FORMAT_FILENAME));
    }

    @Test
    public void transcodeAndCut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFfmpeg(context);
        File video = makeVideo("in.mp4", 3, "320x240");
        File out = new File(video.getParentFile(), "out.mp4");
        TransCoder coder = new TransCoder();
        Callback callback = new Callback();
        // The coder is asked for 160 by 120 at a bit-rate value of 200000. run returns before the
        // work ends, so the result is read from the callback.
        coder.setParam(context, video.getPath(), out.getPath(), 160, 120, 200000, callback);
        coder.run();
        assertEquals("ok", callback.await());
        assertEquals(100, coder.getProgress());
        MediaInfo info = Utils.getMediaInfo(out.getPath(), context);
        assertEquals("160", info.getVideoStreamInfo(MediaInfo.STREAM_WIDTH));
        assertEquals("120", info.getVideoStreamInfo(MediaInfo.STREAM_HEIGHT));
        assertEquals(3.0, duration(out, context), 0.1);

        File cut = new File(video.getParentFile(), "cut.mp4");
        // The same coder and callback take a second job. With 500 and 1500 the output lasts 1.5 s,
        // so the second value acts as a length in milliseconds, not an end time.
        coder.setParam(context, video.getPath(), cut.getPath(), 160, 120, 200000, 500L, 1500L, callback);
        coder.run();
        assertEquals("ok", callback.await());
        assertEquals(100, coder.getProgress());
        assertEquals(1.5, duration(cut, context), 0.1);
    }

    @Test
    public void pauseResumeAndStopEndFfmpegEarly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installFfmpeg(context);
        // Sixty seconds at 640x480 gives the coder enough work to still be running when it is
        // paused and stopped. ultrafast keeps building the input quick.
        File video = makeVideo("long.mp4", 60, "640x480", "-c:v", "libx264", "-preset", "ultrafast");
        File out = new File(video.getParentFile(), "out.mp4");
        TransCoder coder = new TransCoder();
        Callback callback = new Callback();
        coder.setParam(context, video.getPath(), out.getPath(), 640, 480, 500000, callback);
        coder.run();
        waitFor(() -> coder.getProgress() > 0);
        coder.pause();
        Thread.sleep(1500);
        // While paused, two readings taken 1.5 s apart must match.
        int paused = coder.getProgress();
        Thread.sleep(1500);
        assertEquals(paused, coder.getProgress());
        coder.resume();
        waitFor(() -> coder.getProgress() > paused);
        coder.stop();
        // stop still produces one notification, but its content is not checked.
        callback.await();
        assertTrue(coder.getProgress() < 100);
        // The output covers less than 50 of the 60 seconds, so ffmpeg ended before the end of the
        // input.
        assertTrue(duration(out, context) < 50);
        assertNull(callback.finished.poll(1, TimeUnit.SECONDS));

        // the same through the callback's isNeedStop
        callback.stopWhen = () -> coder.getProgress() > 0;
        // This run writes to the same output path. Here the stop comes from isNeedStop once
        // progress passes 0.
        coder.setParam(context, video.getPath(), out.getPath(), 640, 480, 500000, callback);
        coder.run();
        callback.await();
        assertTrue(coder.getProgress() < 100);
        assertTrue(duration(out, context) < 50);
        assertNull(callback.finished.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void missingInputOrBinaryFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File lib = installFfmpeg(context);
        File video = makeVideo("in.mp4", 1, "160x120");
        TransCoder coder = new TransCoder();
        try {
            // The ".none" suffix names a file that does not exist, and setParam itself throws the
            // IOException.
            coder.setParam(context, video.getPath() + ".none", "out.mp4", 160, 120, 200000, new Callback());
            fail();
        } catch (java.io.IOException e) {
            assertEquals("input file does not exist", e.getMessage());
        }
        // Removing the installed binary makes the next setParam fail even though the input exists.
        lib.delete();
        try {
            coder.setParam(context, video.getPath(), "out.mp4", 160, 120, 200000, new Callback());
            fail();
        } catch (java.io.IOException e) {
            assertEquals("ffmpeg exe file does not exist", e.getMessage());
        }
    }

    @Test
    public void mediaInfoParsingRules() {
        // Of the four stream blocks only two count: the audio one with index 0 and the one with
        // index=3, as SelectStream(1) shows. The block without an index line and the index 1 block
        // are not among them.
        MediaInfo info = MediaInfo.getMediaInfo("[STREAM]\nindex=0\ncodec_type=audio\nbit_rate=N/A\n[/STREAM]\n"
                + "[STREAM]\nindex=1\ncodec_type=video\nTAG:title=a=b\n[/STREAM]\n"
                + "[STREAM]\ncodec_type=video\nwidth=1\n[/STREAM]\n"
                + "[STREAM]\nindex=3\ncodec_type=VIDEO\nwidth=2\n[/STREAM]\n"
                + "[PROGRAM]\nprogram_id=1\n[/PROGRAM]\n"
                + "[FORMAT]\nduration=1.5\n[/FORMAT]\n[FORMAT]\nduration=9\n[/FORMAT]\n");
        assertEquals(2, info.GetStreamCount());
        assertEquals("audio", info.getAudioStreamInfo(MediaInfo.STREAM_CODEC_TYPE));
        // A bit_rate of N/A reads as null.
        assertNull(info.getAudioStreamInfo(MediaInfo.STREAM_BIT_RATE));
        // The video answer comes from the block typed VIDEO in capitals.
        assertEquals("2", info.getVideoStreamInfo(MediaInfo.STREAM_WIDTH));
        // With two format blocks, the first one's duration is kept.
        assertEquals("1.5", info.getFormatInfo(MediaInfo.FORMAT_DURATION));
        info.SelectStream(1);
        assertEquals("3", info.getSelectStreamInfo(MediaInfo.STREAM_INDEX));

        // A text with no format block, a stream block left open, or plain error text each give
        // null.
        assertNull(MediaInfo.getMediaInfo("[STREAM]\nindex=0\n[/STREAM]\n"));
        assertNull(MediaInfo.getMediaInfo("[FORMAT]\nduration=1\n[/FORMAT]\n[STREAM]\nindex=0\n"));
        assertNull(MediaInfo.getMediaInfo("Invalid data found when processing input\n"));
    }

    @Test
    public void progressArithmetic() throws Exception {
        // readInputStream is reached by reflection. It takes ffmpeg's stderr stream and a label
        // string.
        FFMpegExecuter executer = new FFMpegExecuter();
        Method read = FFMpegExecuter.class.getDeclaredMethod("readInputStream", java.io.InputStream.class, String.class);
        read.setAccessible(true);
        // A value of -1 leaves the total unknown, so the parser takes it from a Duration line.
        executer.mTotalTime = -1;
        // Of the three Duration lines only the 8.01 s one sets the total, 8010 ms.
        // time=00:00:04.00 then gives 4000 of 8010 ms, which is 49.94 %, and getProgress reports
        // 50, not a truncated 49.
        read.invoke(executer, new ByteArrayInputStream(("Duration: 00:00:01.00, start: 0.000000\n"
                + "  Duration: 00:00:08.01, start: 0.000000, bitrate: 7645 kb/s\n"
                + "  Duration: 00:00:02.00, start: 0.000000\n"
                + "frame=  100 fps=0.0 q=28.0 size=  256kB time=00:00:04.00 bitrate= 524.3kbits/s speed=8x\n").getBytes()), "error");
        assertEquals(8010, executer.mTotalTime);
        assertEquals(50, executer.getProgress());

        // A total that is already set is kept: the 60 s Duration line does not replace 2000. 990
        // of 2000 ms is 49.5 %, reported as 50.
        executer.mTotalTime = 2000; // a cut shorter than the file
        read.invoke(executer, new ByteArrayInputStream(("  Duration: 00:01:00.00, start: 0.000000\n"
                + "frame=  25 time=00:00:00.99 bitrate= 1.0kbits/s\n").getBytes()), "error");
        assertEquals(2000, executer.mTotalTime);
        assertEquals(50, executer.getProgress());
    }
}
