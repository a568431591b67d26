/*
 * Keeps one process-wide object that links the download service to system notifications, toasts
 * and file opening. bind registers it with EventBus, creates the task controller once with
 * holderFactory, and either checks for pending tasks now or after the service connects. The
 * controller asks holderFactory for one DownloadNotificationTask per notification ID, and that
 * task turns status and byte counts into a notification. It also reports task changes, and a
 * finished task of type 1 is opened at once. An EventBus value of 1 refreshes notifications, and
 * losing connectivity pauses every task.
 */
package com.baidu.browser.inter.download.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.ViewHolderFactory;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.IntegerValueHolder;
import com.baidu.browser.domain.download.task.DownloadTaskController;
import com.baidu.browser.inter.AppBoot;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.download.view.DownloadIconMapper;
import com.baidu.browser.inter.download.view.DownloadTasksActivity;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.util.IntentFactory;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.download.DownloadFinishListener;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.notification.NotificationTask;
import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadNotifier {
    /**
     * volatile makes the double-checked lock in getInstance correct: a thread that reads a
     * non-null value also sees the fully constructed object.
     */
    private static volatile DownloadNotifier INSTANCE ;
    /**
     * Used only to check whether the bound activity is still alive before the auto-start toast;
     * the toast text and display use the application context.
     */
    WeakReference<Activity> activityRef;

    /**
     * Created on the first bind and kept through unbind, so later binds reuse the same controller
     * and factory.
     */
    private  DownloadTaskController taskManager;

    public static DownloadNotifier getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadNotifier.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadNotifier();
                }
            }
        }
        return INSTANCE;
    }

    private DownloadNotifier() {
    }

    /**
     * The activity is held weakly so the notifier does not keep it alive. If the service is
     * already running, auto-start is checked now; otherwise the check waits for
     * serviceListener.
     */
    public final void bind(final Activity activity) {
        // Replaces any earlier reference, so only the most recently bound activity counts.
        activityRef = new WeakReference<>(activity);
        // EventBus refuses to register the same subscriber twice, so every bind must be followed
        // by unbind before the next bind.
        EventBus.getDefault().register(this);
        if (taskManager == null) {
            taskManager = new DownloadTaskController(holderFactory);
        }
        // If the service is not running, the listener is registered before the service starts, so
        // the connect callback that runs checkAutoStart is not missed.
        if (DownloadManager.getInstance().isServiceRunning()) {
            checkAutoStart();
        } else {
            DownloadManager.getInstance().registerListener(serviceListener);
            DownloadManager.getInstance().startService();
        }
    }

    /**
     * Stops event delivery and resets the controller's downloads, but keeps the controller and the
     * activity reference.
     */
    public final void unbind() {
       EventBus.getDefault().unregister(this);
        if (taskManager != null) {
            taskManager.resetDownloads();
        }
    }

    /**
     * Passed to the controller, which uses it to create a notification holder per notification ID
     * and to report task changes.
     */
    private ViewHolderFactory holderFactory = new ViewHolderFactory() {
            @NonNull
        @Override
        public final NotificationTask createHolder(int notificationID, @Nullable DownloadTaskInfo info) {
            // A null info gives the title "default title" and task type 0, which also selects the
            // small icon through DownloadIconMapper.
            return new DownloadNotificationTask(notificationID,
                         info != null ? info.fileName : "default title",
                         info == null ? 0 : info.taskType);
        }
        @Override
        public final void onTaskChanged(@Nullable DownloadTaskInfo task) {
            // Only display status 4 does anything here; every other status and a null task are
            // ignored.
            if (task != null) {
                switch (task.getDisplayStatus()) {
                    case 4:
                        // finished tasks of type 1 are opened right away
                        if (task.taskType == 1) {
                            String path = task.getFilePath();
                            // The file is launched only if its path still names an existing file.
                            if (FileUtils.isFile(path)) {
                                // Any exception from building or starting the open intent, for
                                // example no installed activity able to handle it, is logged and
                                // swallowed, so the change callback returns normally.
                                try {
                                    AppContextHolder.getAppContext()
                                                     .startActivity(IntentFactory.getOpenFileIntent(path));
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Does nothing before the first bind has created the controller; load errors are ignored.
     */
    private void checkAutoStart() {
        if (taskManager != null) {
            taskManager.loadTasks(new TaskCallback<List<DownloadTaskInfo>>() {
                @Override
                public final void onSuccess(List<DownloadTaskInfo> result) {
                    // The tip is shown only when at least one task exists, for example a list of 3
                    // tasks shows it and an empty or null list does not.
                    if (result != null && result.size() > 0) {
                        // The toast is scheduled 1000 ms later on the UI thread, after the
                        // activity has had time to come up.
                        Task.delay(1000L).continueWith(new Continuation() {
                            @Override
                            public Object then(Task task) {
                                // A collected or cleared activity reference skips the toast; the
                                // continuation returns null because its result is unused.
                                Activity realActivity = activityRef.get();
                                if (realActivity != null) {
                                    ToastUtils.getInstance().showOnMainThread(
                                        AppContextHolder.getAppContext().getString(R.string.download_tasks_auto_start_tip),
                                                Toast.LENGTH_SHORT);
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }

                @Override
                public final void onError(@Nullable String error) {
                }

            });
        }
    }
    /**
     * Owns one notification ID and one builder that is reused across every show call, so flags set
     * in one status persist into later ones. For example, ongoing set by status 2 stays on through
     * status 3 until a later status clears it.
     */
    public static final class DownloadNotificationTask extends NotificationTask {
        static final String CHANNEL_ID = "downloads";
        /**
         * Shared back stack for taps: it opens BrowserActivity as the launcher entry with
         * DownloadTasksActivity on top.
         */
        PendingIntent contentIntent;
        NotificationCompat.Builder builder;
        @DrawableRes int smallIconRes;
        private DownloadNotificationTask(final int notificationID, final String title, int taskType) {
            super(notificationID, title, "");
            // getActivities starts these intents as one stack, so Back from the download list goes
            // to BrowserActivity.
            Intent[] intents = {
                    Intent.makeMainActivity(new ComponentName(AppContextHolder.getAppContext(), BrowserActivity.class)),
                    new Intent(AppContextHolder.getAppContext(), DownloadTasksActivity.class),
            };
            // All instances use request code 0 and equal intents, so they resolve to the same
            // PendingIntent, which FLAG_UPDATE_CURRENT refreshes in place.
            contentIntent = PendingIntent.getActivities(AppContextHolder.getAppContext(), 0, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(AppContextHolder.getAppContext(), CHANNEL_ID);
            // From API 26 a notification shows only in a channel; creating an existing one is a
            // no-op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        AppContextHolder.getAppContext().getString(R.string.download_notification_channel),
                        NotificationManager.IMPORTANCE_LOW));
            }

            // The icon is fixed when the holder is built; a later change of task type does not
            // update it.
            smallIconRes = DownloadIconMapper.getIconResId(taskType);
        }

        @Override
        public final void show(boolean justStart, int status, boolean notify) {
            // Status 1 posts nothing. Every other status rebuilds and reposts the notification,
            // and an unmatched status keeps the previous content text.
            if (status != 1) {
                String content = getContent();
                long current = getBytesDone();
                long total = getBytesTotal();
                long speed = getBytesSpeed();
                // The float division avoids integer truncation: 30 of 120 bytes gives 0.25 * 100 =
                // 25. A zero total gives 0, and a negative count or total gives a negative
                // percent.
                int percent = total != 0 ? (int) (current / (float) total * 100) : 0;
                switch (status) {
                    case 2:
                        content = AppContextHolder.getAppContext().getString(R.string.download_notification_start);
                        builder.setOngoing(true);
                        // When notify is false the bar is shown as indeterminate, with no percent.
                        builder.setProgress(100, percent, !notify);
                        if (justStart) {
                            builder.setTicker(getTitle() + " " + content);
                        }
                        break;
                    case -1:
                        content = AppContextHolder.getAppContext().getString(R.string.download_notification_error);
                        builder.setProgress(100, percent, !notify);
                        builder.setOngoing(false);
                        builder.setAutoCancel(true);
                        break;
                    case 5:
                        content = AppContextHolder.getAppContext().getString(R.string.download_notification_pause);
                        builder.setProgress(100, percent, !notify);
                        builder.setOngoing(false);
                        builder.setAutoCancel(true);
                        break;
                    case 4:
                        content = AppContextHolder.getAppContext().getString(R.string.download_notification_complete);
                        // A max of 0 removes the progress bar from the completed notification.
                        builder.setProgress(0, 0, false);
                        builder.setOngoing(false);
                        builder.setAutoCancel(true);
                        if (justStart) {
                            builder.setTicker(getTitle() + " " + content);
                        }
                        break;
                    case 3:
                        content = AppContextHolder.getAppContext().getString(R.string.download_notification_progress,
                                Formatter.formatFileSize(AppContextHolder.getAppContext(), current),
                                Formatter.formatFileSize(AppContextHolder.getAppContext(), total),
                                Formatter.formatFileSize(AppContextHolder.getAppContext(), speed));
                        // A negative percent, for example 500 bytes of a total of -1 giving
                        // -50000, forces the indeterminate bar whatever notify is.
                        if (percent < 0) {
                            builder.setProgress(100, percent, true);
                        } else {
                            builder.setProgress(100, percent, !notify);
                        }
                        break;
                    default:
                        break;
                }
                // Stores the chosen text so cancel can repost it later.
                setContent(content);
                // On API 26 and later the channel's low importance governs display, and
                // setPriority only affects older versions.
                builder.setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setContentTitle(getTitle())
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(smallIconRes);
                Notification notification = builder.build();
                getNotificationManager().notify(getNotificationId(), notification);
            }
        }

        @Override
        public final void cancel() {
            Logger.debug("cancel notification:" + getTitle());
            // Status 4 keeps the notification rather than removing it: a fresh builder reposts it
            // under the same ID with no progress bar and no ongoing flag, and a tap dismisses it.
            // Other statuses fall through to the superclass cancel.
            if (syncStatus() == 4) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getAppContext(), CHANNEL_ID);
                builder.setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setContentTitle(getTitle())
                        .setContentText(getContent())
                        .setContentIntent(contentIntent)
                        .setSmallIcon(smallIconRes)
                        .setOngoing(false)
                        .setAutoCancel(true);
                getNotificationManager().notify(getNotificationId(), builder.build());
            } else {
                super.cancel();
            }
        }
    }
    /**
     * Each service connection reruns the auto-start check; disconnects are ignored.
     */
    private DownloadFinishListener serviceListener = new DownloadFinishListener() {
        @Override
        public final void onServiceConnected() {
            checkAutoStart();
        }

        @Override
        public final void onServiceDisconnected() {
        }
    };

    /**
     * EventBus calls this on the posting thread. Values other than 1 are ignored.
     */
    @Subscribe
    public void onTasksChanged(IntegerValueHolder integerValueHolder) {
                int change = integerValueHolder.value;
                // A value of 1 refreshes the download notifications.
                if (change == 1) {
                    taskManager.refreshNotifications();
                }
    }
    @Subscribe
    public void updateNetworkStatus(AppBoot.NetworkStatusEvent event) {
        // Only a connectivity change that reports no connection pauses tasks; regaining the
        // network does not resume them.
        if (event.code == AppBoot.NetworkStatusEvent.CONNECTIVITY_CHANGED && !event.connected) {
            if (taskManager != null) {
                taskManager.pauseAll(new TaskCallback<Integer>() {
                    @Override
                    public final void onSuccess(Integer count) {
                        // The toast appears only if at least one task was actually paused.
                        if (count > 0) {
                            ToastUtils.getInstance().showOnMainThread(
                                    AppContextHolder.getAppContext().getString(R.string.download_tasks_auto_pause_all_tasks),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    @Override
                    public final void onError(@Nullable String error) {
                    }
                });
            }
        }
    }
}
