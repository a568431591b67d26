/*
 * Download page that implements the DownloadTasksView contract on behalf of a
 * DownloadListPresenter. onCreate builds the task list, the two bottom bars and the storage tip,
 * and wires each button either to a presenter call or to a fixed request for adding a task. User
 * actions go to the presenter, and the presenter calls back through the view methods to refresh
 * rows, switch selection mode, open files and show the delete, clear and detail dialogs.
 * presenter.register runs on each resume, and in onPause the presenter is unregistered from the
 * default EventBus.
 */
package com.baidu.browser.inter.download.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.task.DownloadTaskManager.DownloadRequestBuilder;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.inter.download.presenter.DownloadListPresenter;
import com.baidu.browser.inter.widget.CommonTitleView;
import com.baidu.browser.util.IntentFactory;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.download.DownloadFileUtils;
import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.file.StorageStats;
import com.baidu.browser.util.hash.HashUtils;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.settings.UserSettings;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * @description: 下载页面
 */

public class DownloadTasksActivity extends BaseActivity implements DownloadTasksView {

    /**
     * Holds no rows of its own; it reads the presenter's task list, so it has to be notified after
     * each change to that list.
     */
    private DownloadTasksAdapter adapter;
    /**
     * Created in onCreate before the adapter because the adapter needs it from construction.
     */
    private DownloadListPresenter presenter;
    private CommonTitleView titleView;
    private RecyclerView taskList;
    /**
     * normalBar and selectBar swap visibility in setSelectMode, so only one of them is visible at
     * a time.
     */
    private RelativeLayout normalBar;
    private RelativeLayout selectBar;
    private TextView spaceText;
    private TextView emptyButton;
    private TextView clearButton;
    /**
     * Shown in place of taskList when updateListView reports an empty list.
     */
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_tasks_activity);

        UserSettings.getInstance().onDownloadPageOpened();

        // Presenter initializing
        presenter = new DownloadListPresenter(this);

        // 标题栏
        titleView = (CommonTitleView) findViewById(R.id.common_title);
        titleView.setTitle(getString(R.string.download_title));

        // 任务列表
        emptyView = findViewById(R.id.rl_empty);
        taskList = (RecyclerView) findViewById(R.id.rv_download_tasks);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and each row holder share this presenter, so the item count, row binding and
        // row actions all use its task list.
        adapter = new DownloadTasksAdapter(presenter);
        taskList.setAdapter(adapter);
        // 避免RecyclerView因Adapter刷新而闪烁
        ((SimpleItemAnimator) taskList.getItemAnimator()).setSupportsChangeAnimations(false);

        // 底部按钮
        normalBar = (RelativeLayout) findViewById(R.id.rl_bar_normal);
        spaceText = (TextView) findViewById(R.id.tv_space);
        emptyButton = (TextView) findViewById(R.id.tv_empty);
        selectBar = (RelativeLayout) findViewById(R.id.rl_bar_select);
        clearButton = (TextView) findViewById(R.id.tv_clear);
        emptyButton.setOnClickListener(clickListener);
        selectBar.setOnClickListener(clickListener);
        // Both bottom actions start disabled; setBottomBarEnabled always turns them on or off
        // together.
        selectBar.setEnabled(false);
        clearButton.setEnabled(false);

        // 空间提示，颜色去掉alpha通道后以十六进制写入font标签
        int color = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.download_space_tip);
        // For example, an ARGB value of 0xFF336699 becomes 0x336699, which %06x prints as 336699.
        // The zero padding keeps leading zeros, so 0x0000FF prints as 0000ff.
        color = color & 0xFFFFFF;
        // The platform Formatter turns the raw byte counts into readable sizes before they are
        // placed in the markup.
        String freeSpace = Formatter.formatFileSize(AppContextHolder.getAppContext(), StorageStats.getAvailableSpace());
        String totalSpace = Formatter.formatFileSize(AppContextHolder.getAppContext(), StorageStats.getTotalSpace());
        // The string resource takes two arguments, free space then total space, each already
        // wrapped in a font tag; Html.fromHtml turns those tags into colored text.
        spaceText.setText(Html.fromHtml(getString(R.string.download_tasks_space_tip,
                String.format("<font color=\"#%06x\">%s</font>", color, freeSpace),
                String.format("<font color=\"#%06x\">%s</font>", color, totalSpace)
        )));

        Button addTask = (Button) findViewById(R.id.btn_test1);
        Button updateTask = (Button) findViewById(R.id.btn_test2);

        // Queues one fixed request: it guesses a file name from the URL, disposition header and
        // MIME type, then creates the task in the download directory.
        addTask.setOnClickListener(v -> {
            String url = "http://112.90.149.63/dd.myapp.com/16891/95D63CF7316B48FF2F821D604080FB03.apk?mkey=570dce1ab625ddcf&f=8b5d&fsname=com.daimajia.gold_2.9.2_70.apk&p=.apk";
            String contentDisposition = "attachment; filename=com.daimajia.gold_2.9.2_70.apk";
            String mimeType = "application/vnd.android.package-archive";
            String guessedName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // If the guess is empty, a name built from HashUtils.hash plus ".bin" is used instead.
            String fileName = StringUtils.isEmpty(guessedName) ? HashUtils.hash(guessedName) + ".bin" : guessedName;
            String path = DownloadFileUtils.getDownloadDirectory();

            // On success onAddSucceeded is called; on error the callback's message is shown in a
            // long toast through showOnMainThread.
            new DownloadRequestBuilder(url, path, fileName)
                    .build()
                    .create(new TaskCallback<DownloadTaskInfo>() {
                        @Override
                        public void onSuccess(DownloadTaskInfo downloadTaskInfo) {
                            onAddSucceeded();
                        }

                        @Override
                        public void onError(@Nullable String msg) {
                            ToastUtils.getInstance().showOnMainThread("add fail:" + msg, Toast.LENGTH_LONG);
                        }
                    });
        });
        // Redraws only the row at position 0.
        updateTask.setOnClickListener(v -> {
            updateItem(0);
        });
    }

    static void onAddSucceeded() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        presenter.register();
    }

    /**
     * In onCreate this listener is attached only to the empty button and the select bar. Each one
     * forwards to a presenter method, and any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 清空
                case R.id.tv_empty:
                    presenter.notifyTaskCount();
                    break;
                // 选择
                case R.id.rl_bar_select:
                    presenter.notifySelectionCount();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先退出选择模式
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitSelectionMode returns whether it consumed the press; when it returns false, back
            // is handled by the superclass as usual.
            handled = presenter.exitSelectionMode();
            if (!handled) {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void updateListView(boolean isEmpty) {
        Logger.debug("updateDownloadListView");
        // Posted with runOnUiThread so the presenter can call this from any thread while the views
        // are only touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isEmpty) {
                    emptyView.setVisibility(View.VISIBLE);
                    // The list is hidden rather than cleared, and the adapter is refreshed only
                    // when there are rows to show.
                    taskList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    taskList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setBottomBarEnabled(boolean enabled) {
        if (enabled) {
            clearButton.setEnabled(true);
            selectBar.setEnabled(true);
        } else {
            clearButton.setEnabled(false);
            selectBar.setEnabled(false);
        }
    }

    @Override
    public void updateItem(int position) {
        Logger.debug("updateItem" + position);
        // Rebinds a single row in place, where updateListView refreshes the whole data set.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.getInstance().showOnMainThread(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void setSelectMode(boolean enter) {
        if (enter) {
            selectBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            // While selecting, the title's left button asks the presenter to leave selection mode
            // instead of doing its default action.
            titleView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setSelectionMode(false);
                }
            });
        } else {
            selectBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            // Puts back the default left-button behavior that was replaced when selection mode was
            // entered.
            titleView.resetLeft();
        }
    }

    /**
     * isApk chooses the intent built by IntentFactory. Otherwise the MIME type is taken from
     * the file extension and the default viewer opens the file.
     */
    @Override
    public void openFile(String path, boolean isApk) {
        // The toast does not end the method. The non-APK branch checks the path again and starts
        // nothing when it is not a file.
        if (!FileUtils.isFile(path)) {
            ToastUtils.getInstance().showOnMainThread(getString(R.string.download_error_file_not_exits), Toast.LENGTH_SHORT);
        }
        if (isApk) {
            try {
                // Started through the application context. Any exception, not only a missing
                // activity, becomes the open-failed toast.
                AppContextHolder.getAppContext().startActivity(IntentFactory.getOpenFileIntent(path));
            } catch (Exception e) {
                ToastUtils.getInstance().showOnMainThread(getString(R.string.download_error_open_file_fail), Toast.LENGTH_SHORT);
            }
        } else {
            // 按扩展名对应的MIME类型以系统默认方式打开
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (FileUtils.isFile(path)) {
                    // The extension comes from FileUtils. MimeTypeMap returns null for an
                    // extension it does not know, and the intent is then sent with a null type.
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path));
                    intent.setDataAndType(Uri.fromFile(new File(path)), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = null;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                ToastUtils.getInstance().showOnMainThread(getString(R.string.download_error_open_file_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void showClearDialog(int count) {
        // The dialog is first looked up by tag, so an instance the fragment manager already holds,
        // such as one restored after the activity was recreated, is reused instead of being
        // created again.
        BrowserDownloadDeleteDialog dialog = (BrowserDownloadDeleteDialog) getSupportFragmentManager().findFragmentByTag("ClearDialog");
        if (dialog == null) {
            BrowserDownloadDeleteDialog.DeleteDialogParams params = new BrowserDownloadDeleteDialog.DeleteDialogParams();
            // The title, including count, is set only when a new dialog is created; a reused
            // dialog keeps the title it was built with.
            params.title = getString(R.string.download_dialog_clear_source, count);

            dialog = BrowserDownloadDeleteDialog.newInstance(params);
        }
        // The listener is attached every time, including on a reused dialog, so confirming always
        // reaches this activity's presenter.
        dialog.setListener(new BrowserDownloadDeleteDialog.DeleteConfirmListener() {
            @Override
            public void onConfirm(boolean deleteFile) {
                presenter.clearAll(deleteFile);
            }
        });
        // The isShowing check stops the same fragment from being shown twice if this is called
        // again while the dialog is open.
        if (!dialog.isShowing()) {
            dialog.show(getSupportFragmentManager(), "ClearDialog");
        }
    }

    @Override
    public void showDeleteDialog(int count) {
        BrowserDownloadDeleteDialog dialog = (BrowserDownloadDeleteDialog) getSupportFragmentManager().findFragmentByTag("DeleteSelectDialog");
        if (dialog == null) {
            BrowserDownloadDeleteDialog.DeleteDialogParams params = new BrowserDownloadDeleteDialog.DeleteDialogParams();
            params.title = getString(R.string.download_dialog_delete_title, count);

            dialog = BrowserDownloadDeleteDialog.newInstance(params);
        }
        dialog.setListener(new BrowserDownloadDeleteDialog.DeleteConfirmListener() {
            @Override
            public void onConfirm(boolean deleteFile) {
                // After the selected tasks are deleted, the presenter is told to leave selection
                // mode.
                presenter.deleteSelected(deleteFile);
                presenter.setSelectionMode(false);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show(getSupportFragmentManager(), "DeleteSelectDialog");
        }
    }

    @Override
    public void showDetailDialog(DownloadTaskInfo task) {
        // Tagged with the dialog class's simple name. Unlike the delete dialogs, no listener is
        // attached, and a reused instance keeps the task it was built with.
        BrowserDownloadDetailDialog dialog = (BrowserDownloadDetailDialog)
                getSupportFragmentManager().findFragmentByTag(BrowserDownloadDetailDialog.class.getSimpleName());
        if (dialog == null) {
            BrowserDownloadDetailDialog.Builder params = new BrowserDownloadDetailDialog.Builder(task);

            dialog = BrowserDownloadDetailDialog.newInstance(params);
        }
        if (!dialog.isShowing()) {
            dialog.show(getSupportFragmentManager(), BrowserDownloadDetailDialog.class.getSimpleName());
        }
    }

    String[] testUrls = new String[]{
            "http://cdn-bucket.example/20130221114001385.jpg",
            "http://dg.101.hk/1.rar",
            "https://static.pexels.com/photos/479/landscape-nature-sunset-trees.jpg",
            "http://cdn-bucket.example/Hopetoun_falls.jpg",
            "http://mirror.internode.on.net/pub/test/5meg.test5",
            "http://mirror.internode.on.net/pub/test/10meg.test4",
            "http://www.pc6.com/down.asp?id=72873",
            "http://113.207.16.84/dd.myapp.com/16891/2E53C25B6BC55D3330AB85A1B7B57485.apk?mkey=5630b43973f537cf&f=cf87&fsname=com.htshuo.htsg_3.0.1_49.apk&asr=02f1&p=.apk",
            "http://down.tech.sina.com.cn/download/d_load.php?d_id=49535&down_id=1&ip=203.0.113.45",
    };
}
