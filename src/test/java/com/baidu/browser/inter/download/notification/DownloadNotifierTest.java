/*
 * Checks DownloadNotifier against downloads served by the local HTTP server that the
 * DownloadTestEnv rule starts for each test. setUp builds a plain Activity that the notifier binds
 * to, and tearDown unbinds it. Helpers read a download's notification text from the shadow
 * NotificationManager and its stored preTaskStatus from the repository's task manager. Another
 * helper fakes connectivity through ShadowNetworkInfo. Downloads use "hold" URLs, so they stop
 * halfway until DownloadTestEnv.release(). This lets the tests watch a download while it runs and
 * then let it finish.
 */
package com.baidu.browser.inter.download.notification;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.task.DownloadTaskManager;
import com.baidu.browser.inter.download.DownloadTestEnv;
import com.baidu.browser.inter.download.view.DownloadTasksActivity;
import com.baidu.browser.util.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private Activity activity;

    @Rule
    public final DownloadTestEnv env = new DownloadTestEnv();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DownloadNotifier.getInstance().unbind();
    }

    private String text(DownloadTaskInfo info) {
        // Notifications are keyed by downloadId. An empty string stands for "none posted yet", so
        // waitFor predicates can poll before the first notification without a null check.
        Notification notification = shadowOf(notifications).getNotification(info.downloadId);
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private int stored(DownloadTaskInfo info) {
        // The name is fully qualified because the imported DownloadTaskManager is the domain one
        // with the same simple name; this is the repository layer's stored record.
        return com.baidu.browser.repository.download.task.DownloadTaskManager.getInstance()
                .getTask(info.downloadId).preTaskStatus;
    }

    private void setNetwork(int type, boolean connected) {
        // One NetworkInfo of the given type is built. The Wi-Fi slot gets it only when the type is
        // TYPE_WIFI, and otherwise a disconnected Wi-Fi info. The active network is that info when
        // connected and null when not. For example, setNetwork(TYPE_MOBILE, false) leaves Wi-Fi
        // disconnected and no active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? wifi
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : null);
    }

    @Test
    public void showsProgressThenDoneAndTapOpensDownloadsPage() throws Exception {
        // The notifier is bound before the download is created, so it is already listening when
        // progress starts.
        DownloadNotifier.getInstance().bind(activity);
        DownloadTaskInfo info = DownloadTestEnv.create(DownloadTestEnv.url("song.mp3", "hold"), null);
        // A "/" in the text marks the progress form of the notification. The held download
        // guarantees it stays visible long enough to inspect.
        waitFor("progress notification", () -> text(info).contains("/"));
        Notification running = shadowOf(notifications).getNotification(info.downloadId);
        assertEquals("song.mp3", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notifications.getNotificationChannel(running.getChannelId()));
        // The content intent's last saved intent must target DownloadTasksActivity, so a tap opens
        // the downloads page.
        Intent[] tap = shadowOf(running.contentIntent).getSavedIntents();
        assertEquals(DownloadTasksActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

        DownloadTestEnv.release();
        waitFor("done notification", () -> text(info).equals("Download complete"));
        // Once finished, the notification must no longer carry FLAG_ONGOING_EVENT.
        assertEquals(0, shadowOf(notifications).getNotification(info.downloadId).flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void losingTheNetworkPausesRunningDownloads() throws Exception {
        DownloadNotifier.getInstance().bind(activity);
        DownloadTaskInfo info = DownloadTestEnv.create(DownloadTestEnv.url("movie.mp4", "hold"), null);
        // The test waits for status 3, the value this test labels "running", so the download is
        // mid-transfer when the network drops.
        waitFor("running", () -> DownloadManager.getInstance().getStatus(info.downloadId) == 3);

        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        // The broadcast is sent by hand after the fake connectivity is set. The receiver reads the
        // new state, and the stored status must become 5 with the toast shown.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("paused", () -> stored(info) == 5);
        waitFor("toast", () -> "Network lost: downloads paused".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onWifiAtStartResumesOnlyDownloadsTheUserDidNotPause() throws Exception {
        DownloadTaskInfo byApp = DownloadTestEnv.create(DownloadTestEnv.url("a.mp4", "hold"), null);
        DownloadTaskInfo byUser = DownloadTestEnv.create(DownloadTestEnv.url("b.mp4", "hold"), null);
        waitFor("running", () -> DownloadManager.getInstance().getStatus(byApp.downloadId) == 3
                && DownloadManager.getInstance().getStatus(byUser.downloadId) == 3);
        // byUser is paused through the request builder, while pauseAllTasks pauses the rest. The
        // test then checks that only downloads not paused this way come back.
        new DownloadTaskManager.DownloadRequestBuilder(byUser.downloadId).build().pause(null);
        DownloadManager.getInstance().pauseAllTasks();
        waitFor("paused", () -> stored(byApp) == 5 && stored(byUser) == 5);
        // The hold is released before Wi-Fi returns, so the resumed download can run past the
        // halfway point to its full 200000 bytes.
        DownloadTestEnv.release();

        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // Binding happens only after Wi-Fi is set, so the resume is triggered by bind itself
        // rather than by a connectivity broadcast.
        DownloadNotifier.getInstance().bind(activity);
        waitFor("resumed", () -> new File(byApp.getFilePath()).length() == 200000);
        waitFor("toast", () -> "Paused downloads resumed on Wi-Fi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, stored(byUser));
        assertFalse(new File(byUser.getFilePath()).exists());
    }

    @Test
    public void exitStopsDownloadsAndClearsTheirNotifications() throws Exception {
        DownloadNotifier.getInstance().bind(activity);
        DownloadTaskInfo info = DownloadTestEnv.create(DownloadTestEnv.url("big.zip", "hold"), null);
        waitFor("progress notification", () -> text(info).contains("/"));

        // Unbinding is treated as leaving the app. It must stop the download (stored status 5),
        // remove every notification and stop the downloader service.
        DownloadNotifier.getInstance().unbind();
        waitFor("stopped", () -> stored(info) == 5);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(DownloadManager.isServiceRunning());
    }
}
