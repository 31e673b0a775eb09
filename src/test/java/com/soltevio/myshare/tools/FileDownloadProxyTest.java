/*
 * Runs FileDownloadProxy against TestPlatform's server and raw loopback sockets under Robolectric.
 * The first test checks that failed calls leave the proxy usable and that a good download writes
 * the exact bytes with progress ending at 100; the second that a body cut short leaves a result
 * extra and no file; the third that asking again for a URL still downloading shows a toast.
 */
package com.soltevio.myshare.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.soltevio.myshare.service.mainservice.MessageDef;
import com.soltevio.myshare.uploadservice.LinkService;
import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadProxyTest {

    @Test
    public void downloadsIntoTheFileWithProgressAndRecoversFromBadUrls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Service service = Robolectric.setupService(LinkService.class);
        List<Integer> progress = new ArrayList<Integer>();
        // Receives the progress extra of each broadcast; -1 means it was missing.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName()));
        FileDownloadProxy proxy = new FileDownloadProxy(context, service);
        File folder = new File(context.getCacheDir(), "download");

        // A failed call leaves the proxy ready: the same URL is tried again, not refused.
        proxy.download("http://127.0.0.1:1/video/l1.mp4", "a.mp4", folder.getPath());
        // Port 1 on loopback is expected to refuse, so each of these calls fails quickly.
        proxy.download("http://127.0.0.1:1/video/l1.mp4", "a.mp4", folder.getPath());
        // No scheme: a failure before any connection, which must also leave the proxy usable.
        proxy.download("no scheme", "a.mp4", folder.getPath());
        String url = TestPlatform.server().address() + "video/l1.mp4";
        proxy.download(url, "l1.mp4", folder.getPath());
        // Delivers the queued progress broadcasts to the receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/platform/landscape.mp4")),
                Files.readAllBytes(new File(folder, "l1.mp4").toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertFalse(progress.contains(-1));
        // None of the failed calls may show a toast, unlike the refused repeat.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferCutMidwayIsReportedAndLeavesNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<String>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getStringExtra("result"));
            }
        }, new IntentFilter(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName()));
        // A server that sends one chunk of the body and then closes the connection.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Chunked body with no closing zero-size chunk: the client gets 4 bytes and then end of
        // stream mid-body.
        Thread server = new Thread(() -> {
            try (Socket client = socket.accept()) {
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nabcd\r\n".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        File folder = context.getCacheDir();
        new FileDownloadProxy(context, Robolectric.setupService(LinkService.class))
                .download("http://127.0.0.1:" + socket.getLocalPort() + "/cut", "cut.bin", folder.getPath());
        // Waits until the server has written and closed the connection.
        server.join();
        socket.close();
        shadowOf(Looper.getMainLooper()).idle();

        // The last broadcast must carry a result.
        assertNotNull(results.get(results.size() - 1));
        // The partial 4 bytes must not be left on disk.
        assertFalse(new File(folder, "cut.bin").exists());
    }

    @Test
    public void secondCallForTheUrlInProgressIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileDownloadProxy proxy = new FileDownloadProxy(context, Robolectric.setupService(LinkService.class));
        String folder = context.getCacheDir().getPath();
        // A server that sends half of the body, then holds the transfer until released.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread server = new Thread(() -> {
            try (Socket client = socket.accept()) {
                OutputStream out = client.getOutputStream();
                // Content-Length 8 but only 4 sent: the client keeps waiting, so the first
                // download stays in progress.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 8\r\n\r\nabcd".getBytes());
                out.flush();
                started.countDown();
                release.await();
                out.write("efgh".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/slow";
        // On its own thread, so the test thread is free to make the second call while this one
        // blocks.
        Thread first = new Thread(() -> proxy.download(url, "slow.bin", folder));
        first.start();
        started.await();
        // Gives the client time to read the first half once the server has sent it.
        Thread.sleep(200);

        // Refused with a toast and returning at once; blocking here would hang, since the release
        // comes afterwards.
        proxy.download(url, "slow.bin", folder);
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Lets the first download get the last four bytes and finish.
        release.countDown();
        first.join();
        server.join();
        socket.close();
        // The refused call left the first call's file whole: all eight bytes.
        assertEquals("abcdefgh", new String(Files.readAllBytes(Paths.get(folder, "slow.bin"))));
    }
}
