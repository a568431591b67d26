package com.baidu.browser.inter.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.baidu.browser.util.settings.UserSettings;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the download tests: FileDownloader's service bound the way the system would,
 * the settings the splash screen loads, free space on the shared storage, and a local HTTP server. The server sends /files/NAME as
 * SIZE bytes ("?size=", default 200000) with ranges and an ETag; with "?hold" it stops halfway
 * until release() is called.
 */
public final class DownloadTestEnv {

    public static HttpServer server;
    public static volatile CountDownLatch gate = new CountDownLatch(1);

    public static void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(
                FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        UserSettings.getInstance().initPrefs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 200000, 200000);
        gate = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
            int size = query.matches(".*size=\\d+.*") ? Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1")) : 200000;
            if (query.contains("missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            long from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                from = Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            }
            long to = range != null && range.matches("bytes=\\d+-\\d+")
                    ? Long.parseLong(range.replaceAll("bytes=\\d+-(\\d+)", "$1")) : size - 1;
            exchange.getResponseHeaders().add("ETag", "\"" + size + "\"");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().add("Content-Type", query.contains("apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream");
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + size);
            }
            long length = to - from + 1;
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long i = from; i <= to && !head; i += 4096) {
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
    }

    public static void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    public static String url(String name, String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name
                + (query == null ? "" : "?" + query);
    }

    public static void release() {
        gate.countDown();
    }

    /** Runs the main looper (where the downloader reports) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
