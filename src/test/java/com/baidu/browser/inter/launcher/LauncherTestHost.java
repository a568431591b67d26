package com.baidu.browser.inter.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.browser.inter.launcher.home.view.LauncherHomeFragment;
import com.baidu.browser.inter.toolbar.tab.TabManager;
import com.baidu.browser.stub.ApiStandInServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the launcher tests get from the host: a fresh process (the tab list and the home page are
 * process singletons), the API stand-in, and FileDownloader's service bound as the system would.
 */
public final class LauncherTestHost {

    public static void setUp() throws Exception {
        for (Class<?> type : new Class<?>[]{TabManager.class, LauncherHomeFragment.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ApiStandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(
                FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
    }

    /** Runs the main looper while background work finishes, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
