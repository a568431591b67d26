/*
 * Presenter for the download list screen, holding its view weakly so a destroyed view is skipped
 * rather than kept alive. The constructor wires a TaskListController callback that replaces the
 * task list and redraws the whole list or one item, then registers for service events and starts
 * the download service. register loads the list and subscribes to EventBus task changes. Start,
 * pause and delete go to the controller with the task's downloadId, and errors come back as
 * toasts. Selection positions held by SelectionManager index into the current task list, and its
 * all-selected flag doubles as the screen's selection mode.
 */
package com.baidu.browser.inter.download.presenter;

import android.support.annotation.Nullable;
import android.widget.Toast;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;
import com.baidu.browser.domain.download.IntegerValueHolder;
import com.baidu.browser.domain.download.task.TaskListController;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.download.view.DownloadTasksView;
import com.baidu.browser.inter.widget.recyclerview.selection.SelectionManager;
import com.baidu.browser.util.NetworkUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.download.DownloadFinishListener;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.file.StorageStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class DownloadListPresenter {
    private DownloadManager downloadManager;
    /**
     * Every use reads the reference again and checks it for null, because the view can be
     * collected between callbacks.
     */
    WeakReference<DownloadTasksView> viewRef;
    /**
     * Replaced as a whole by each successful load. Positions from selection and showTask index
     * into this list.
     */
    private List<DownloadTaskInfo> tasks;
    private TaskListController taskController;

    public DownloadListPresenter(DownloadTasksView view) {
        this.tasks = null;
        this.downloadManager = DownloadManager.getInstance();
        this.viewRef = new WeakReference<>(view);
        // A selectedIndex of -1 redraws the whole list, passing whether it is now empty. Any other
        // index redraws only that row.
        this.taskController = new TaskListController(new TaskCallback<DownloadTaskList>() {
            @Override
            public final void onSuccess(DownloadTaskList value) {
                DownloadListPresenter.this.tasks = value.tasks;
                if (viewRef.get() != null) {
                    if (value.selectedIndex == -1) {
                        viewRef.get().updateListView(tasks.isEmpty());
                    } else {
                        viewRef.get().updateItem(value.selectedIndex);
                    }
                }
            }
            @Override
            public final void onError(@Nullable String error) {
                // A null error message is shown as "error:null".
                ToastUtils.getInstance().showOnMainThread("error:" + error, Toast.LENGTH_LONG);
            }
        });
        // getTasks returns this empty list until the first successful load replaces it.
        this.tasks = new ArrayList<>();
        DownloadManager.registerListener(serviceListener);
        DownloadManager.startService();
    }

    /**
     * Call this at most once per instance: EventBus throws on registering the same subscriber
     * twice, and unregister does not remove it.
     */
    public final void register() {
        taskController.refreshAll(false);
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the current list in place, so a list obtained earlier from getTasks is emptied too.
     */
    public final void unregister() {
        DownloadManager.unregisterListener(serviceListener);
        this.tasks.clear();
    }

    @Subscribe
    public final void onTasksChanged(IntegerValueHolder integerValueHolder) {
        int change = integerValueHolder.value;
        if (change == 1) {
            taskController.refreshAll(true);
        }
    }

    /**
     * On connection the list is reloaded only while a view exists. On disconnect the view is
     * redrawn from the list already held.
     */
    private DownloadFinishListener serviceListener = new DownloadFinishListener() {
        @Override
        public final void onServiceConnected() {
            if (viewRef.get() != null) {
                taskController.refreshAll(true);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            if (viewRef.get() != null) {
                viewRef.get().updateListView(DownloadListPresenter.this.tasks.isEmpty());
            }
        }
    };

    /**
     * Positions here are indexes into tasks; they are not task IDs.
     */
    private final SelectionManager selection = new SelectionManager();

    public final List<DownloadTaskInfo> getTasks() {
        return this.tasks;
    }

    public final void startTask(final DownloadTaskInfo task) {
        // Without a network the task is not started and only the no-network toast is shown.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            if (viewRef.get() != null) {
                viewRef.get().showToast(AppContextHolder.getAppContext().getString(R.string.no_network_msg));
            }
        } else {
            taskController.startTask(task.downloadId, new TaskCallback() {
                @Override
                public final void onSuccess(Object value) {
                }

                @Override
                public final void onError(@Nullable String error) {
                    // The generic toast with the task URL appears on every failure, before the
                    // more specific message below.
                    ToastUtils.getInstance().showOnMainThread("start task error" + task.url, Toast.LENGTH_SHORT);
                    // A task larger than the free space gets the space message: for example, 50 MB
                    // free against an 80 MB task; otherwise the generic download error is shown.
                    if (StorageStats.getAvailableSpace() < task.totalBytes) {
                        if (viewRef.get() != null) {
                            viewRef.get().showToast(AppContextHolder.getAppContext().getString(R.string.download_error_space));
                        }
                    } else {
                        if (viewRef.get() != null) {
                            viewRef.get().showToast(AppContextHolder.getAppContext().getString(R.string.download_error));
                        }
                    }
                }
            });
        }
    }

    public final void pauseTask(final DownloadTaskInfo task) {
        taskController.pauseTask(task.downloadId, new TaskCallback() {
            @Override
            public final void onSuccess(Object value) {
            }

            @Override
            public final void onError(@Nullable String error) {
                if (viewRef.get() != null) {
                    viewRef.get().showToast(AppContextHolder.getAppContext().getString(R.string.download_error));
                }
            }
        });
    }

    public final SelectionManager getSelection() {
        return selection;
    }

    /**
     * Flips the row's state, then enables the bottom bar only while at least one row is selected.
     */
    public final void toggleSelection(int position) {
        if (selection.isSelected(position)) {
            selection.setSelected(position, false);
        } else {
            selection.setSelected(position, true);
        }
        if (selection.getSelectedPositions().size() > 0) {
            if (viewRef.get() != null) {
                viewRef.get().setBottomBarEnabled(true);
            }
        } else {
            if (viewRef.get() != null) {
                viewRef.get().setBottomBarEnabled(false);
            }
        }
    }

    public final void deleteSelected(boolean deleteFile) {
        // Each selected position is deleted by its own controller call with its own error toast.
        // The list is not changed here.
        for (Integer deletion : selection.getSelectedPositions()) {
            if (selection.isSelected(deletion.intValue())) {
                int position = deletion;
                // Positions at or past the end of the current list are skipped, because the list
                // may have shrunk since the selection was made.
                if (position < tasks.size()) {
                    DownloadTaskInfo downloadTaskInfo = tasks.get(position);
                    taskController.deleteTask(downloadTaskInfo.downloadId, deleteFile, new TaskCallback() {
                        @Override
                        public final void onSuccess(Object value) {
                        }

                        @Override
                        public final void onError(@Nullable String error) {
                            if (viewRef.get() != null) {
                                viewRef.get().showToast(AppContextHolder.getAppContext().getString(R.string.download_delete_error));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Acts only when the requested mode differs from the all-selected flag. It then clears any
     * picked rows and stores the new mode in that flag.
     */
    public final void setSelectionMode(boolean enable) {
        if (enable != selection.isAllSelected()) {
            if (viewRef.get() != null) {
                viewRef.get().setSelectMode(enable);
            }
            selection.clearSelection();
            selection.setAllSelected(enable);
        }
    }

    public final void clearAll(boolean deleteFile) {
        taskController.deleteAll(deleteFile);
    }

    /**
     * Task type 1 asks the view to open the file with true, and every other type with false.
     */
    public final void openTask(DownloadTaskInfo task) {
        String path = task.getFilePath();
        if (task.taskType == 1) {
            if (viewRef.get() != null) {
                viewRef.get().openFile(path, true);
            }
        } else {
            if (viewRef.get() != null) {
                viewRef.get().openFile(path, false);
            }
        }
    }

    public final void showTask(int index) {
        // Indexes at or past the end of the list are ignored.
        if (index < tasks.size()) {
            if (viewRef.get() != null) {
                viewRef.get().showDetailDialog(tasks.get(index));
            }
        }
    }

    /**
     * Returns true only if selection mode was on and has now been switched off.
     */
    public final boolean exitSelectionMode() {
        if (selection.isAllSelected()) {
            setSelectionMode(false);
            return true;
        } else {
            return false;
        }
    }
    /**
     * The clear dialog, showing the task count, appears only when the list is not empty;
     * notifySelectionCount below applies the same rule to selected rows.
     */
    public final void notifyTaskCount() {
        if (tasks.size() != 0) {
            if (viewRef.get() != null) {
                viewRef.get().showClearDialog(tasks.size());
            }
        }
    }
    public final void notifySelectionCount() {
        if (selection.getSelectedPositions().size() != 0) {
            if (viewRef.get() != null) {
                viewRef.get().showDeleteDialog(selection.getSelectedPositions().size());
            }
        }
    }

}
