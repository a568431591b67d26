/*
 * Opens a content page in BrowserActivity and takes the object registered on its WebView as the
 * "__bb_native__" JavaScript interface. It then calls that object's methods the way page script
 * would. Each call names a callback, and the bridge must answer by loading a javascript: URL that
 * calls window[name] with null and then the result. The calls run one after another on the same
 * activity, so each answer is matched against the last loaded URL before the next call is made.
 */
package com.baidu.browser.inter.widget.webview.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.activity.PhotoViewActivity;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.inter.widget.webview.view.BrowserWebViewTest.BrowserPages;
import com.baidu.browser.util.AppInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Job 22: a content page's script calls the native bridge and gets its callbacks answered. */
@RunWith(RobolectricTestRunner.class)
public class CoreJSExportInterfaceImplTest {

    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() throws Exception {
        BrowserPages.close(controller);
    }

    @Test
    public void bridgeCallsAnswerTheirCallbacks() throws Exception {
        // true puts use_content in the intent, and the page's WebView is then found as
        // detail_web_view.
        controller = BrowserPages.open("http://content.test/item/1", true);
        BrowserActivity activity = controller.get();
        BrowserWebView web = (BrowserWebView) activity.findViewById(R.id.detail_web_view);
        assertEquals("http://content.test/item/1", shadowOf(web).getLastLoadedUrl());
        CoreJSExportInterfaceImpl bridge =
                (CoreJSExportInterfaceImpl) shadowOf(web).getJavascriptInterface("__bb_native__");

        // selectedIndex 1 picks the second of the two URLs; it must reach PhotoViewActivity as the
        // selected_index extra with value 1.
        bridge.viewPhoto("{\"urls\":[\"http://img.test/1.png\",\"http://img.test/2.png\"],\"selectedIndex\":1}", "onPhoto");
        answered(web, "javascript:window[\"onPhoto\"](null,\"ok\");");
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.test/1.png", "http://img.test/2.png"),
                photo.getStringArrayListExtra("urls"));
        assertEquals(1, photo.getIntExtra("selected_index", 0));

        bridge.getApplicationInfo("", "onInfo");
        // This answer holds generated values, so it is awaited by callback name and then matched
        // with a pattern. The pattern requires the version name from AppInfoUtils and a channel of
        // exactly 32 uppercase hex digits.
        AppHost.waitFor("onInfo", () -> shadowOf(web).getLastLoadedUrl().contains("onInfo"));
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:window\\[\"onInfo\"\\]\\(null,"
                + "\\{\"versionName\":\"" + AppInfoUtils.getVersionName() + "\",\"channel\":\"[0-9A-F]{32}\"\\}\\);"));

        bridge.shareToOthers("{\"title\":\"Item 1\",\"link\":\"http://content.test/item/1\",\"shareType\":3}", "onShare");
        answered(web, "javascript:window[\"onShare\"](null,\"ok\");");
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer");
        assertNotNull(chooser);
        // The chooser is dismissed and the host idled so it does not stay up over the Facebook
        // call.
        chooser.dismiss();
        AppHost.idleFor(20);

        // INTERNET is granted at install on a device; the Facebook dialog checks it
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        bridge.shareToFacebook("{\"title\":\"Item 1\",\"link\":\"http://content.test/item/1\",\"shareType\":3}", "onFacebook");
        answered(web, "javascript:window[\"onFacebook\"](null,\"ok\");");
    }

    /**
     * Waits until the last loaded URL equals the script, then asserts equality so any mismatch is
     * reported with both strings.
     */
    private static void answered(BrowserWebView web, String script) {
        AppHost.waitFor(script, () -> script.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(script, shadowOf(web).getLastLoadedUrl());
    }
}
