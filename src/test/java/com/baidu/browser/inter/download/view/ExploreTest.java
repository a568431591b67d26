package com.baidu.browser.inter.download.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.browser.inter.download.DownloadTestEnv;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Before public void setUp() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out; DownloadTestEnv.setUp(); }
    @After public void tearDown() throws Exception { DownloadTestEnv.tearDown(); }

    static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { WebView w = find(((ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }

    @Test
    public void explore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        com.baidu.browser.inter.launcher.splash.view.SplashActivity sp = Robolectric.buildActivity(com.baidu.browser.inter.launcher.splash.view.SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(DownloadTestEnv.url("page.html", null)))).setup().get();
        DownloadTestEnv.waitFor("browser", () -> shadowOf(sp).peekNextStartedActivity() != null);
        Intent next = shadowOf(sp).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        DownloadTestEnv.waitFor("webview", () -> find(a.getWindow().getDecorView()) != null);
        WebView w = find(a.getWindow().getDecorView());
        System.out.println("WEBVIEW " + w + " listener " + shadowOf(w).getDownloadListener());
        shadowOf(w).getDownloadListener().onDownloadStart(DownloadTestEnv.url("app.apk", "apk"), "UA", null, "application/vnd.android.package-archive", 200000);
        DownloadTestEnv.waitFor("dialog", () -> a.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null);
    }
}
