/*
 * Checks the splash screen's handoff to the browser for a launcher start and for view intents with
 * a web link or the app's own scheme. Each test resets process state and starts the app host,
 * builds SplashActivity with an intent, polls for the activity it starts, then asserts the
 * load_url and use_content extras. Where the browser's reaction matters, the test builds
 * BrowserActivity from that same intent, checks which fragment is on top, and destroys it itself,
 * since there is no tearDown.
 */
package com.baidu.browser.inter.launcher.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.view.BrowseWebsiteFragment;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.launcher.home.view.LauncherHomeFragment;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.util.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the start, from the launcher icon or a link, through the splash to the browser. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.start();
    }

    @Test
    public void launcherIconShowsSplashThenHome() throws Exception {
        // Uses the package's real launch intent, the same one a launcher icon would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // A plain launch carries no address, which sends the browser to its home screen.
        assertNull(next.getStringExtra("load_url"));
        assertTrue(splash.isFinishing());

        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        // The main looper is drained directly so fragment transactions posted while starting have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentUtils.findTopFragment(browser.get().getSupportFragmentManager())
                instanceof LauncherHomeFragment);
        browser.pause().stop().destroy();
    }

    @Test
    public void webLinkOpensThePageAndOwnSchemeOpensContent() throws Exception {
        String url = "https://example.com/a?b=1";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent next = waitForStart(splash);
        // The link is passed on unchanged. The default of true makes assertFalse pass only when
        // use_content is explicitly false, and the default of false below likewise demands an
        // explicit true.
        assertEquals(url, next.getStringExtra("load_url"));
        assertFalse(next.getBooleanExtra("use_content", true));

        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BrowseWebsiteFragment page = (BrowseWebsiteFragment) FragmentUtils.findTopFragment(
                browser.get().getSupportFragmentManager());
        BrowserWebView webView = (BrowserWebView) page.getView().findViewById(R.id.browse_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        browser.pause().stop().destroy();

        Intent content = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidubrowser://open?open=" + Uri.encode("http://127.0.0.1/info/7")));
        next = waitForStart(Robolectric.buildActivity(SplashActivity.class, content).setup().get());
        assertEquals("http://127.0.0.1/info/7", next.getStringExtra("load_url"));
        assertTrue(next.getBooleanExtra("use_content", false));
    }

    /** Runs the splash's background set-up and its wait, then returns the activity it started. */
    private static Intent waitForStart(SplashActivity splash) {
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes it when it returns it.
        Intent[] next = new Intent[1];
        AppHost.waitFor("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
