/*
 * Tests a BrowserWebView page inside BrowserActivity by calling the WebViewClient and
 * WebChromeClient the app installed, in the order an engine would. Each test then checks the
 * search bar, progress bar, toolbar, history store, dialogs or started intents. BrowserPages holds
 * the shared steps and is also used by other test classes. open starts a fresh app process and
 * builds the activity with the address in its intent; page and visit replay one load; close tears
 * the activity down. States collects back and forward flags posted on EventBus; it is registered
 * partway through the first test and unregistered in tearDown before the controller is closed.
 */
package com.baidu.browser.inter.widget.webview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BrowseFragment;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.search.view.activity.SearchActivity;
import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;
import com.baidu.browser.repository.history.manager.HistoryManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Jobs 4 and 5: a web page in the browser. The tests play the engine's part by calling the
 * clients the app installed on the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebViewTest {

    /** The back (1000) and forward (1001) states the page posts for the toolbar. */
    public static class States {
        /**
         * Keeps only the newest value for each state code, so an assertion sees the state after
         * the last event.
         */
        final Map<Integer, Boolean> last = new HashMap<>();

        @Subscribe
        public void on(CodedEvent<Boolean> event) {
            // EventBus delivers every CodedEvent here because the type parameter is erased, so
            // events with a null or non-Boolean value are skipped.
            if (event.value instanceof Boolean) {
                last.put(event.state, event.value);
            }
        }
    }

    /**
     * Registered only after the first page has finished, so only flags from later navigations are
     * recorded.
     */
    private final States states = new States();
    /**
     * Kept in a field so tearDown can close the activity even when a test fails partway.
     */
    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(states);
        BrowserPages.close(controller);
    }

    @Test
    public void pageShowsAddressProgressBackForwardAndErrorPage() throws Exception {
        controller = BrowserPages.open("http://a.test/");
        BrowserActivity activity = controller.get();
        BrowserWebView web = (BrowserWebView) activity.findViewById(R.id.browse_webview);
        assertEquals("http://a.test/", shadowOf(web).getLastLoadedUrl());
        EditText bar = (EditText) BrowserPages.inPage(web, R.id.et_search_bar_title);
        View progress = BrowserPages.inPage(web, R.id.pb_searchbar_progress);
        View back = activity.findViewById(R.id.iv_toolbar_backward);
        View forward = activity.findViewById(R.id.iv_toolbar_forward);

        // The clients are read back from the shadow, so the test invokes the same instances the
        // app registered.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://a.test/", null);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // At 40 with the load unfinished the progress bar must be visible, and the bar shows the
        // address rather than the title.
        chrome.onProgressChanged(web, 40);
        chrome.onReceivedTitle(web, "Page A");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("http://a.test/", bar.getText().toString());
        // After progress 100 and onPageFinished the progress bar is gone, and the bar keeps the
        // address, not "Page A".
        BrowserPages.finish(web, "http://a.test/", "Page A");
        assertEquals("http://a.test/", bar.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // a link to a second page; back returns to the first, forward follows it again
        EventBus.getDefault().register(states);
        // loadUrl only records the URL on the shadow. visit pushes b after the a that finish
        // added, so the history holds a then b.
        web.loadUrl("http://b.test/");
        BrowserPages.visit(web, "http://b.test/", "Page B");
        // With b last, back (1000) is possible and forward (1001) is not.
        assertEquals(Boolean.TRUE, states.last.get(1000));
        assertEquals(Boolean.FALSE, states.last.get(1001));
        assertEquals("http://b.test/", bar.getText().toString());
        assertFalse(forward.isEnabled());
        // The click must reach WebView.goBack exactly once; the load of a that follows is replayed
        // by hand with page().
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        BrowserPages.page(web, "http://a.test/", "Page A");
        assertEquals("http://a.test/", bar.getText().toString());
        // Showing a with b after it, both directions are enabled.
        assertTrue(back.isEnabled());
        assertTrue(forward.isEnabled());
        // Forward must reach goForward once; after b is replayed, forward is disabled again.
        forward.performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        BrowserPages.page(web, "http://b.test/", "Page B");
        assertFalse(forward.isEnabled());

        // the bar opens the search screen with the page's address
        bar.performClick();
        // Clicking the bar starts SearchActivity with where_launch_from 1 and the current address
        // as search_bar_title.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("where_launch_from", 0));
        assertEquals("http://b.test/", search.getStringExtra("search_bar_title"));

        // a failing load shows the error page in the same WebView
        web.loadUrl("http://down.test/");
        client.onPageStarted(web, "http://down.test/", null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://down.test/");
        // The error page is loaded into the same WebView as a javascript: URL, so the wait ends
        // once the last load switches to that scheme.
        AppHost.waitFor("error page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String errorPage = shadowOf(web).getLastLoadedUrl();
        assertTrue(errorPage.contains("Webpage not available"));
        assertTrue(errorPage.contains("window.location.reload()"));
        // No "%s" may remain, which shows every placeholder in the error template was filled.
        assertFalse(errorPage.contains("%s"));
    }

    @Test
    public void titledPagesGoToHistoryButNotInIncognito() throws Exception {
        // History is a shared singleton, so it is cleared first; otherwise the counts would
        // include other tests' rows.
        HistoryManager.getInstance().clearAll();
        controller = BrowserPages.open("http://news.test/today");
        BrowserWebView web = (BrowserWebView) controller.get().findViewById(R.id.browse_webview);

        // An incognito BrowserWebView (second argument true) receives a title before the normal
        // page does, and must never produce a row.
        BrowserWebView incognito = new BrowserWebView(controller.get(), true);
        incognito.loadUrl("http://secret.test/");
        shadowOf(incognito).getWebChromeClient().onReceivedTitle(incognito, "Secret");

        BrowserPages.page(web, "http://news.test/today", "Today's news");
        AppHost.waitFor("history row", () -> HistoryManager.getInstance().queryAll().size() == 1);
        // After the expected row appears, the short sleep gives any late incognito write time to
        // land, so the second count would catch it.
        Thread.sleep(50);
        assertEquals(1, HistoryManager.getInstance().queryAll().size());
        BrowserHistoryEntity row = HistoryManager.getInstance().queryAll().get(0);
        assertEquals("http://news.test/today", row.url);
        assertEquals("Today's news", row.title);
    }

    @Test
    public void pageDialogsAndMailLinksReachTheUser() throws Exception {
        controller = BrowserPages.open("https://shop.test/");
        BrowserActivity activity = controller.get();
        BrowserWebView web = (BrowserWebView) activity.findViewById(R.id.browse_webview);
        List<String> answers = new ArrayList<>();

        // Only proceed is overridden, so answers records whether the dialog's positive button lets
        // the load go on.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://shop.test/"));
        // The dialog's message must describe SSL_EXPIRED.
        AlertDialog ssl = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ssl.findViewById(android.R.id.message)).getText().toString()
                .contains("The certificate has expired."));
        ssl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the click run before the next step.
        AppHost.idleFor(20);

        // location: the app asks for the permission, the user grants it, then allows the site
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.test",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        // The prompt first asks the activity for ACCESS_FINE_LOCATION. The grant is simulated on
        // the shadow application and fed back through onRequestPermissionsResult with the same
        // request code.
        String asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {asked}, new int[] {PackageManager.PERMISSION_GRANTED});
        AppHost.idleFor(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(20);
        // The order is checked as well: the SSL answer came before the location answer.
        assertEquals(Arrays.asList("proceed", "https://shop.test true"), answers);

        // A mailto link returns true and becomes an ACTION_SEND intent whose subject comes from
        // the subject query parameter. An https link returns false, so the WebView loads it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:me@shop.test?subject=Hi"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.test/cart"));

        // no app takes the mail: the browser stays
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent with no matching activity throw. The
        // mailto link must still be reported as handled, without the exception escaping.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:me@shop.test"));
    }

    @Test
    public void dismissedDialogsStillAnswerThePage() throws Exception {
        controller = BrowserPages.open("https://shop.test/");
        BrowserWebView web = (BrowserWebView) controller.get().findViewById(R.id.browse_webview);
        List<String> answers = new ArrayList<>();
        // Here only cancel is overridden: cancelling the dialog, as a back press would, must still
        // answer the handler.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                answers.add("ssl cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://shop.test/"));
        ShadowDialog.getLatestDialog().cancel();
        AppHost.idleFor(20);
        // The Handler records each message's what. Message 0 is passed as dontResend and 1 as
        // resend, following onFormResubmission's parameter order.
        Handler page = new Handler(Looper.getMainLooper(), message -> answers.add("resend " + message.what));
        shadowOf(web).getWebViewClient().onFormResubmission(web, page.obtainMessage(0), page.obtainMessage(1));
        ShadowDialog.getLatestDialog().cancel();
        AppHost.idleFor(20);
        // Cancelling the resubmission dialog must send the dontResend message (0) and not the
        // resend one.
        assertEquals(Arrays.asList("ssl cancel", "resend 0"), answers);
    }

    @Test
    public void aRecreatedPageViewReleasesTheOldWebView() throws Exception {
        controller = BrowserPages.open("http://a.test/");
        BrowserWebView old = (BrowserWebView) controller.get().findViewById(R.id.browse_webview);
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment page = null;
        // Keeps the last BrowseFragment in the manager's list.
        for (Fragment fragment : fragments.getFragments()) {
            page = fragment instanceof BrowseFragment ? fragment : page;
        }
        // commitNow applies each step at once, so the fragment's view is torn down and rebuilt.
        // The old WebView must have been destroyed along the way.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertTrue(shadowOf(old).wasDestroyCalled());
    }

    /** Opens pages in BrowserActivity and plays the engine's part for them. */
    public static final class BrowserPages {

        /** A fresh app process (its tab list and home page are process singletons) on the host. */
        public static ActivityController<BrowserActivity> open(String url) throws Exception {
            return open(url, false);
        }

        /**
         * freshProcess runs before startApp so process singletons from an earlier test are reset
         * before the host starts again; use_content picks the content-page layout.
         */
        public static ActivityController<BrowserActivity> open(String url, boolean content)
                throws Exception {
            AppHost.freshProcess();
            AppHost.startApp();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
            intent.putExtra("load_url", url);
            intent.putExtra("use_content", content);
            return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        }

        /**
         * Accepts null so tearDown works when a test failed before opening. The activity is taken
         * through pause, stop and destroy in lifecycle order.
         */
        public static void close(ActivityController<BrowserActivity> controller) {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        }

        /** A navigation inside the page: the engine adds it to the page history. */
        public static void visit(BrowserWebView web, String url, String title) {
            shadowOf(web).pushEntryToHistory(url);
            page(web, url, title);
        }

        /** The engine's callbacks for a page load, start to finish. */
        public static void page(BrowserWebView web, String url, String title) {
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            // 60 is an in-between progress, so the progress bar is shown before finish reports
            // 100.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
            finish(web, url, title);
        }

        public static void finish(BrowserWebView web, String url, String title) {
            ShadowWebView shadow = shadowOf(web);
            // Adds the URL only to an empty history, as for a first load. Later loads leave the
            // list alone so visit and back/forward keep their own entries.
            if (web.copyBackForwardList().getSize() == 0) {
                shadow.pushEntryToHistory(url);
            }
            WebChromeClient chrome = shadow.getWebChromeClient();
            chrome.onReceivedTitle(web, title);
            chrome.onProgressChanged(web, 100);
            shadow.getWebViewClient().onPageFinished(web, url);
            // Idling runs the work the callbacks posted, so assertions after finish see the
            // updated views.
            AppHost.idleFor(20);
        }

        /**
         * Search bar views sit outside the WebView, so the lookup climbs parent by parent until
         * some ancestor's subtree holds the id. Finding the id is the loop's only exit.
         */
        public static View inPage(View view, int id) {
            View found = view.findViewById(id);
            while (found == null) {
                view = (View) view.getParent();
                found = view.findViewById(id);
            }
            return found;
        }
    }
}
