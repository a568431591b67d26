package com.baidu.browser.inter.download;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.task.DownloadTaskManager;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.settings.UserSettings;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the download tests: FileDownloader's service started the way the system would,
 * the settings the splash screen loads, free space on the shared storage, and a local HTTP server.
 * The server sends /files/NAME as SIZE bytes ("?size=", default 200000) with ranges and an ETag,
 * typed as an APK with "?apk", 404 with "?missing"; with "?hold" it stops halfway until release().
 */
public final class DownloadTestEnv {

    public static HttpServer server;
    public static volatile CountDownLatch gate = new CountDownLatch(1);

    public static void setUp() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UserSettings.getInstance().initPrefs();
        ShadowStatFs.registerStats("/", 262144, 200000, 200000);
        gate = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/files/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            int size = query.matches(".*size=\\d+.*") ? Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1")) : 200000;
            if (query.contains("missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            long to = range != null && range.matches("bytes=\\d+-\\d+")
                    ? Long.parseLong(range.replaceAll("bytes=\\d+-(\\d+)", "$1")) : size - 1;
            exchange.getResponseHeaders().add("ETag", "\"" + size + "\"");
            exchange.getResponseHeaders().add("Content-Type", query.contains("apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream");
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + size);
            }
            exchange.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long i = from; i <= to; i += 4096) {
                    if (i >= size / 2 && i < size / 2 + 4096 && query.contains("hold")) {
                        out.flush();
                        gate.await();
                    }
                    out.write(new byte[4096], 0, (int) Math.min(4096, to + 1 - i));
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        // The browser screen starts the downloader service when the app starts; the system then
        // creates FileDownloader's service (run in the app's process) and hands it the start.
        DownloadManager.startService();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !FileDownloadService.SharedMainProcessService.class.getName().equals(
                start.getComponent().getClassName()));
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start)
                .create().startCommand(0, 1);
        waitFor("downloader service", DownloadManager::isServiceRunning);
    }

    /** Stops the downloads and forgets what a new process would not have. */
    public static void tearDown() throws Exception {
        gate.countDown();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static String url(String name, String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name
                + (query == null ? "" : "?" + query);
    }

    public static void release() {
        gate.countDown();
    }

    /** Creates a download through the app's request builder and waits until it is stored. */
    public static DownloadTaskInfo create(String url, String fileName) throws InterruptedException {
        final DownloadTaskInfo[] created = new DownloadTaskInfo[1];
        final String[] error = new String[1];
        new DownloadTaskManager.DownloadRequestBuilder(url, null, fileName).build()
                .create(new TaskCallback<DownloadTaskInfo>() {
                    @Override
                    public void onSuccess(DownloadTaskInfo result) {
                        created[0] = result;
                    }

                    @Override
                    public void onError(String reason) {
                        error[0] = String.valueOf(reason);
                    }
                });
        waitFor("download created", () -> created[0] != null || error[0] != null);
        assertNull(error[0]);
        return created[0];
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where the downloader reports) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
