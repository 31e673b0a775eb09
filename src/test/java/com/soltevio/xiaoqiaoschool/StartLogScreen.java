package com.soltevio.xiaoqiaoschool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.soltevio.myshare.log.LogService;
import com.soltevio.myshare.log.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * The log test screen's start in its host (README): logcat is the stand-in stubs/logcat/logcat,
 * which reads Robolectric's log stream from target/logcat.txt; MainActivity runs under Robolectric,
 * "start", "log test" and "stop" are pressed and the log folder's files are printed.
 * Not part of the test run (surefire picks it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartLogScreen {

    @Test
    public void start() throws Exception {
        System.setProperty("logcat", "stubs/logcat/logcat");
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.show(screen);
        screen.findViewById(com.soltevio.myshare.log.R.id.startservice).performClick();
        ServiceController<LogService> service = Robolectric.buildService(LogService.class,
                shadowOf(screen.getApplication()).getNextStartedService()).create();
        screen.findViewById(com.soltevio.myshare.log.R.id.logtest).performClick();
        Thread.sleep(1500);
        screen.findViewById(com.soltevio.myshare.log.R.id.stopservice).performClick();
        service.destroy();
        for (File file : new File(Environment.getExternalStorageDirectory(), "MyShare/log").listFiles()) {
            System.out.println("== " + file);
            System.out.print(new String(Files.readAllBytes(file.toPath()), UTF_8));
        }
    }
}
