/*
 * Covers the download confirmation dialog. The first test goes from a VIEW intent on
 * SplashActivity to BrowserActivity loading a page from the rule's local server. It then fires the
 * WebView's download callback and checks the dialog's fields. It taps Download, then the tip that
 * follows, and checks that the downloads page opens and the file is saved in full. The second test
 * shows the dialog for an ftp address and expects the failure toast. find searches view trees, and
 * tip searches every window added through the WindowManager.
 */
package com.baidu.browser.inter.download.view;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.download.DownloadTestEnv;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.launcher.splash.view.SplashActivity;
import com.baidu.browser.util.settings.UserSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadDialogTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final DownloadTestEnv env = new DownloadTestEnv();

    /**
     * This is a depth-first search. It returns the view itself if it matches the type and the id
     * (id 0 matches any id), and otherwise the first match among the children in order. It returns
     * null when nothing matches. The loop's instanceof check makes non-group views end the search
     * at once.
     */
    private static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && (id == 0 || view.getId() == id)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View tip() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View tip = null;
        // The tip is a window of its own rather than part of the activity's decor, so every window
        // known to the shadow WindowManager is searched. The first match is kept.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            tip = tip != null ? tip : find(window, View.class, R.id.btn_click_view);
        }
        return tip;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pageDownloadSavesTheFileAndTheTipOpensDownloads() throws Exception {
        // Frames (and so the tip's two seconds) follow the test's clock instead of running ahead.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(DownloadTestEnv.url("page.html", null)))).setup().get();
        // Robolectric only records activities that are started, so the browser is built by hand
        // from the intent that the splash started.
        waitFor("browser", () -> shadowOf(splash).peekNextStartedActivity() != null);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor("page", () -> find(browser.getWindow().getDecorView(), WebView.class, 0) != null);
        WebView page = find(browser.getWindow().getDecorView(), WebView.class, 0);

        // The page starts a download, as the engine reports it.
        shadowOf(page).getDownloadListener().onDownloadStart(DownloadTestEnv.url("get", "apk"), "Mozilla/5.0",
                "attachment; filename=game.apk", "application/vnd.android.package-archive", 200000);
        // The dialog must show the name taken from Content-Disposition, the length formatted by
        // Formatter, the user's download directory, and the APK icon for this download.
        waitFor("dialog", () -> browser.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null);
        View dialog = browser.getSupportFragmentManager().findFragmentByTag("downloadDialog").getView();
        assertEquals("game.apk", text(dialog, R.id.tv_name));
        assertEquals(Formatter.formatFileSize(app, 200000), text(dialog, R.id.tv_desc));
        assertEquals(UserSettings.getInstance().getDownloadDirectory(), text(dialog, R.id.tv_path));
        assertEquals(R.drawable.download_notification_apk_icon, shadowOf(((ImageView) dialog
                .findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());

        DownloadTestEnv.click(dialog.findViewById(R.id.btn_download));
        // The tip shows for two seconds; a tap on it opens the downloads.
        waitFor("tip", () -> tip() != null);
        View tip = tip();
        assertNotNull(tip);
        DownloadTestEnv.click(tip);
        // Each getNextStartedActivity call pops one intent, so intents that came before are
        // skipped until one targets DownloadTasksActivity. A null ends the loop and fails the
        // assertNotNull below.
        Intent started;
        do {
            started = shadowOf(browser).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null
                || !DownloadTasksActivity.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull(started);
        File file = new File(UserSettings.getInstance().getDownloadDirectory(), "game.apk");
        // The file is saved under the Content-Disposition name in the download directory and must
        // reach the server's default size of 200000 bytes.
        waitFor("file", () -> file.length() == 200000);
    }

    @Test
    public void badAddressShowsTheErrorToast() throws Exception {
        DownloadTasksActivity activity = Robolectric.buildActivity(DownloadTasksActivity.class).setup().get();
        // The ftp address is outside what the local server offers, so pressing Download must end
        // in the "Download failed" toast.
        BrowserDownloadDialog.newInstance(new BrowserDownloadDialog.DownloadParams("ftp://127.0.0.1/x.bin"))
                .show(activity.getSupportFragmentManager(), "downloadDialog");
        waitFor("dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null);
        DownloadTestEnv.click(activity.getSupportFragmentManager().findFragmentByTag("downloadDialog")
                .getView().findViewById(R.id.btn_download));
        waitFor("toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
