/*
 * Drives LogService through MainActivity's buttons under Robolectric, with ShadowLog's output
 * written to target/logcat.txt for the program the logcat property names. One test checks the
 * level filter and that a stopped service writes nothing more; the other checks that each uncaught
 * exception, on background threads or rethrown from a click, leaves one crash_ file and still
 * reaches the handler installed before.
 */
package com.soltevio.myshare.log;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/** The log test screen: LogService's capture through the logcat stand-in, CrashHandler's crash files. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler savedHandler;
    private PrintStream savedStream;
    private MainActivity screen;
    private ServiceController<LogService> service;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The host's wiring: logcat is the stand-in, which reads the log stream from target/logcat.txt.
        System.setProperty("logcat", "stubs/logcat/logcat");
        // Autoflush sends each logged line to the file at once; tearDown restores the old stream.
        savedStream = ShadowLog.stream;
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true);
        // The handler CrashHandler hands on to: records instead of ending the JVM.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before any service starts so that LogService, saving the default handler in
        // onCreate, chains its CrashHandler to this recorder.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Files are read from here, so this must be the folder the start button passes to
        // LogService.
        folder = new File(Environment.getExternalStorageDirectory(), "MyShare/log");
    }

    @After
    public void tearDown() {
        // Stopping first lets onDestroy put the recorder back before the next line restores the
        // original handler.
        stop();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        ShadowLog.stream.close();
        ShadowLog.stream = savedStream;
    }

    /** Presses "start"; the host creates the service the screen asked for, as the system would. */
    private void start(int level) {
        screen.findViewById(R.id.startservice).performClick();
        // For other levels the configuration is redone after the click, so this level is the one
        // onCreate reads.
        if (level != Log.VERBOSE) {
            LogService.ConfigLogServecie(folder.getPath(), false, false, level);
        }
        // Robolectric records the start instead of creating the service; create runs onCreate with
        // that intent, which launches logcat.
        service = Robolectric.buildService(LogService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    private void stop() {
        screen.findViewById(R.id.stopservice).performClick();
        if (service != null) {
            // The stop click does not run onDestroy here, so the controller does; clearing service
            // makes a second stop only click.
            service.destroy();
            service = null;
        }
    }

    private List<String> files(String prefix) throws Exception {
        List<String> texts = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith(prefix)) {
                texts.add(new String(Files.readAllBytes(file.toPath()), UTF_8));
            }
        }
        Collections.sort(texts);
        return texts;
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty parts so a match at the end counts: "a b a" split on "a"
        // gives 3 parts, 2 matches.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Waits until the newest log file holds the error line "log test" writes. */
    private String logFile() throws Exception {
        // Polls up to 200 × 50 ms, about 10 s, since the service copies on its own thread.
        for (int i = 0; i < 200; i++) {
            File[] files = folder.listFiles((dir, name) -> name.startsWith("log_"));
            if (files.length > 0) {
                // Names embed the start time, so the greatest path is the latest run's file.
                File newest = Collections.max(List.of(files));
                String text = new String(Files.readAllBytes(newest.toPath()), UTF_8);
                if (text.contains("this is a error log test")) {
                    return newest.getName();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log file with the test lines");
    }

    @Test
    public void logTestLinesLandInTheFileAtTheLevelUntilStop() throws Exception {
        start(Log.VERBOSE);
        screen.findViewById(R.id.logtest).performClick();
        File file = new File(folder, logFile());
        Thread.sleep(300);
        String text = new String(Files.readAllBytes(file.toPath()), UTF_8);
        for (String line : new String[] {"V/vvvv", "I/iii", "D/dddd", "W/wwwww", "E/eee"}) {
            // logcat's time format: month-day, time, level/tag, padded pid in parentheses, then
            // the message.
            assertTrue(line, text.matches("(?s).*\\d\\d-\\d\\d [\\d:.]+ " + line + " *\\( *\\d+\\): this is a .*"));
        }
        assertEquals(5, count(text, " log test"));

        // After stop, another log test must leave the file byte for byte as it was.
        stop();
        screen.findViewById(R.id.logtest).performClick();
        Thread.sleep(500);
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), UTF_8));

        // now() resolves to the millisecond; the pause keeps the next file name different.
        Thread.sleep(5); // a new file name
        start(Log.WARN);
        screen.findViewById(R.id.logtest).performClick();
        Thread.sleep(500);
        text = new String(Files.readAllBytes(new File(folder, logFile()).toPath()), UTF_8);
        // Three of each: the new logcat reads the log from its start, so all three log test clicks
        // are there, while lower levels are filtered from every one.
        assertEquals(3, count(text, "W/wwwww"));
        assertEquals(3, count(text, "E/eee"));
        assertFalse(text.contains("I/iii") || text.contains("D/dddd") || text.contains("V/vvvv"));
    }

    @Test
    public void crashesLeaveCrashFilesAndGoOnToThePreviousHandler() throws Exception {
        // Started again after a stop: still one crash file a crash.
        start(Log.VERBOSE);
        // Without onDestroy restoring the handler, the second CrashHandler would wrap the first
        // and each crash would leave two files.
        stop();
        start(Log.VERBOSE);
        // This click should crash twice off the test thread; the loop waits up to 100 × 50 ms for
        // both.
        screen.findViewById(R.id.catchOutBoundaryexcept).performClick();
        for (int i = 0; i < 100 && crashes.size() < 2; i++) {
            Thread.sleep(50);
        }
        try {
            screen.findViewById(R.id.catchDivZeroexcept).performClick();
            fail("no exception");
        } catch (ArithmeticException e) {
            // Robolectric rethrows it from performClick; the runtime would hand it to the default handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        assertEquals(3, crashes.size());
        List<String> texts = files("crash_");
        assertEquals(3, texts.size());
        String all = String.join("\n", texts);
        // Both index crashes come from MainActivity's inner-class code, as the $ in their frames
        // shows.
        assertEquals(2, count(all, "java.lang.IndexOutOfBoundsException: Index 100 out of bounds for length 100"));
        assertEquals(2, count(all, "at com.soltevio.myshare.log.MainActivity$"));
        assertEquals(1, count(all, "java.lang.ArithmeticException: / by zero\n\tat com.soltevio.myshare.log.MainActivity.onClick"));
        assertEquals(1, count(all, "thread: " + Thread.currentThread().getName() + "\n"));
    }
}
