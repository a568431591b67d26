package com.baidu.browser.inter.download;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.task.DownloadTaskManager;
import com.baidu.browser.inter.AppHost;
import com.baidu.browser.util.download.DownloadManager;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * What the host gives the download tests (a rule around each test): the app past the splash on the
 * host (AppHost), FileDownloader's service handed the start the app sent, free space on the shared
 * storage, and a local HTTP server.
 * The server sends /files/NAME as SIZE bytes ("?size=", default 200000) with ranges and an ETag,
 * typed as an APK with "?apk", 404 with "?missing"; with "?hold" the first half comes slowly and it
 * stops halfway until release().
 */
public final class DownloadTestEnv extends ExternalResource {

    public static HttpServer server;
    public static volatile CountDownLatch gate = new CountDownLatch(1);

    @Override
    protected void before() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A new process starts with FileDownloader's message station empty. The host clears the
        // main looper between tests, which can drop the message that empties it, and then no
        // download event would reach the app again.
        FileDownloadMessageStation station = FileDownloadMessageStation.getImpl();
        synchronized (ReflectionHelpers.getField(station, "queueLock")) {
            ReflectionHelpers.<List<?>>getField(station, "disposingList").clear();
            ReflectionHelpers.<Queue<?>>getField(station, "waitingQueue").clear();
        }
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
            boolean hold = query.contains("hold");
            try (OutputStream out = exchange.getResponseBody()) {
                for (long i = from; i <= to; i += 4096) {
                    // Before the hold, one piece per step of the app's clock, as over a slow
                    // network, so that listeners the app adds while it runs still hear progress.
                    if (hold && i < size / 2) {
                        long step = SystemClock.uptimeMillis();
                        while (step == SystemClock.uptimeMillis() && gate.getCount() > 0) {
                            Thread.sleep(5);
                        }
                    }
                    if (i >= size / 2 && i < size / 2 + 4096 && hold) {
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
        AppHost.startApp(start);
        AppHost.waitFor("downloader service", DownloadManager::isServiceRunning);
    }

    /** Stops the downloads and forgets what a new process would not have. */
    @Override
    protected void after() {
        gate.countDown();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        AppHost.idleFor(0);
        server.stop(0);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    public static String url(String name, String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name
                + (query == null ? "" : "?" + query);
    }

    public static void release() {
        gate.countDown();
    }

    /** Creates a download through the app's request builder and waits until it is stored. */
    public static DownloadTaskInfo create(String url, String fileName) {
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
        AppHost.waitFor("download created", () -> created[0] != null || error[0] != null);
        assertNull(error[0]);
        return created[0];
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        AppHost.idleFor(0);
    }
}
