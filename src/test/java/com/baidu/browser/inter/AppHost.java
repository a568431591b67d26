package com.baidu.browser.inter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.stub.ApiStandInServer;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.settings.AppSettings;
import com.baidu.browser.util.settings.UserSettings;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the runner and the tests: the API stand-in on 127.0.0.1 with the app's
 * API-host setting pointed at it, and FileDownloader's service (it runs in the app's process)
 * started as the system would start it. For tests: what the splash sets up, a fresh process's
 * singletons, and the main looper run while background work goes on.
 */
public final class AppHost {

    private static Application startedFor;

    private AppHost() {
    }

    public static void start() {
        start(null);
    }

    /** The host, with the start the app sent for FileDownloader's service (null: a plain one). */
    private static void start(Intent downloaderStart) {
        ApiStandInServer.start();
        // Once per app process (Robolectric's application of the test).
        if (startedFor != RuntimeEnvironment.getApplication()) {
            startedFor = RuntimeEnvironment.getApplication();
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, downloaderStart)
                    .create().startCommand(0, 1);
        }
    }

    /** The host, then what the splash sets up before it opens a screen: prefs, API host, locale. */
    public static void startApp() {
        startApp(null);
    }

    public static void startApp(Intent downloaderStart) {
        start(downloaderStart);
        AppSettings.getInstance().initPrefs();
        UserSettings.getInstance().initPrefs();
        ApiUrls.getInstance().initApiHost();
        LocaleManager.initLocale();
    }

    /** A new process for the next test of a class: the tab list and home page are singletons. */
    public static void freshProcess() throws ReflectiveOperationException {
        for (String type : new String[] {"com.baidu.browser.inter.toolbar.tab.TabManager",
                "com.baidu.browser.inter.launcher.home.view.LauncherHomeFragment"}) {
            Field instance = Class.forName(type).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Runs the main looper while background work (tasks, downloads, the servers) goes on, until
     * the condition holds; fails after 15 seconds, on the clock and on the looper's clock.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited >= 15000 && System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, lets background work go on, runs what is due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pulling the view down from its top and letting go (a list's pull to refresh). */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    /**
     * Collects the values of the CodedEvents with one state code posted on the app's EventBus
     * (a rule: registered around each test).
     */
    public static class Sink extends ExternalResource {
        public final List<String> values = new ArrayList<>();
        private final int state;

        public Sink(int state) {
            this.state = state;
        }

        @Override
        protected void before() {
            EventBus.getDefault().register(this);
        }

        @Override
        protected void after() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe
        public void on(CodedEvent<String> event) {
            if (event.state == state) {
                values.add(event.value);
            }
        }
    }
}
