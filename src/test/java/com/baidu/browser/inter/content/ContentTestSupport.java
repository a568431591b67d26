package com.baidu.browser.inter.content;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.browser.stub.ApiStandInServer;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.settings.AppSettings;
import com.baidu.browser.util.settings.UserSettings;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the splash sets up before the home screen, and a wait that keeps the main looper going. */
public final class ContentTestSupport {

    private ContentTestSupport() {
    }

    /** Prefs, the API host (the stand-in server) and the locale, as SplashActivity does. */
    public static void startApp() throws IOException {
        ApiStandInServer.start();
        AppSettings.getInstance().initPrefs();
        UserSettings.getInstance().initPrefs();
        LocaleManager.initLocale();
    }

    /** Runs the main looper (and lets background tasks and the server work) until it holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
