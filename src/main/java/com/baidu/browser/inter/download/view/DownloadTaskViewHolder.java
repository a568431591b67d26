/*
 * Binds one download task to a list row and sends the row's taps to the download list presenter.
 * bind() stores the task and then sets the row from the task's display status and from whether the
 * download service is running: the selection layout, icon, name, progress bar, status line and
 * action button. When isSelected() returns true the row works in selection mode. The checkbox
 * shows, taps toggle selection through the presenter, and the action button shows a check
 * drawable. Otherwise taps start, pause or open the task. The onSelectedChanged and
 * onCheckedChanged overrides update the layout and checkbox without a full rebind.
 */
package com.baidu.browser.inter.download.view;

import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.download.presenter.DownloadListPresenter;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.recyclerview.selection.SelectableViewHolder;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.download.DownloadManager;

/**
 * 下载任务Item ViewHolder.
 */
public final class DownloadTaskViewHolder extends SelectableViewHolder {

    /**
     * 列表界面事件回调.
     */
    private DownloadListPresenter presenter;

    /**
     * 下载任务对象.
     */
    public DownloadTaskInfo task;

    /**
     * 下载任务图标.
     */
    public ImageView iconView;
    /**
     * 下载任务名称.
     */
    public TextView taskNameView;
    /**
     * 下载任务下载状态描述.
     */
    public TextView statusView;
    /**
     * 下载任务进度条.
     */
    public ProgressBar progressBar;

    /**
     * 下载任务右侧操作按钮.
     */
    public TextView actionButton;

    /**
     * 选择状态checkbox.
     */
    public CheckBox selectCheckBox;

    /**
     * Item右侧操作按钮点击.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Outside selection mode, the display status picks the presenter call. Statuses -1 and
            // 0 restart, 5 resumes through startTask, 4 opens, and 1, 2 and 3 pause; any other
            // status does nothing. In selection mode the tap asks the presenter to show the task
            // at this row's adapter position instead.
            if (!isSelected()) {
                switch (task.getDisplayStatus()) {
                    // 失败，重新开始下载
                    case -1:
                    case 0:
                        presenter.startTask(task);
                        break;
                    // 成功，打开任务安装
                    case 4:
                        presenter.openTask(task);
                        break;
                    // 暂停，恢复下载
                    case 5:
                        presenter.startTask(task);
                        break;
                    // 下载中，暂停下载
                    case 2:
                        presenter.pauseTask(task);
                        break;
                    // 等待/进行中，暂停下载
                    case 1:
                    case 3:
                        presenter.pauseTask(task);
                        break;
                    default:
                        break;
                }
            } else {
                presenter.showTask(getAdapterPosition());
            }
        }
    };

    /**
     * 构造方法.
     * @param itemView item 根容器
     * @param presenter 回调
     */
    public DownloadTaskViewHolder(View itemView, DownloadListPresenter presenter) {
        // The selection object comes from the presenter, so presenter must be non-null before
        // super runs. The same presenter then receives every click from this row.
        super(itemView, presenter.getSelection());
        this.presenter = presenter;
        taskNameView = (TextView) findView(R.id.tv_task_name);
        statusView = (TextView) findView(R.id.tv_task_status);
        progressBar = (ProgressBar) findView(R.id.pb_task);
        actionButton = (TextView) findView(R.id.btn_task_action);
        iconView = (ImageView) findView(R.id.img_task);
        selectCheckBox = (CheckBox) findView(R.id.cb_select);
        View actionLayout = findView(R.id.fl_action);
        // The action listener is attached to the fl_action view, not to actionButton itself.
        actionLayout.setOnClickListener(actionClickListener);
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is shown only in selection mode, and this guard also drops a click
                // that arrives when isSelected() is false.
                if (isSelected()) {
                    presenter.toggleSelection(getAdapterPosition());
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a row tap toggles selection. Otherwise it runs the same
                // status-based action as the action area and passes the row view as v, which that
                // listener never reads.
                if (isSelected()) {
                    presenter.toggleSelection(getAdapterPosition());
                } else {
                    actionClickListener.onClick(v);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode, selects this row and returns true to consume
                // the press. If the row is already in selection mode it returns false and leaves
                // the press unhandled.
                if (!isSelected()) {
                    presenter.setSelectionMode(true);
                    presenter.toggleSelection(getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
    }

    private View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * 绑定数据.
     */
    public void bind(DownloadTaskInfo taskInfo) {
        // The field must be set first, because showSelectMode and hideSelectMode read task rather
        // than the parameter when they bind the action button.
        task = taskInfo;
        // 根据选择模式切换显示
        if (!isSelected()) {
            hideSelectMode();
        } else {
            showSelectMode();
        }
        // 绑定下载任务图标(安装图标和普通后缀名图标需要区分绑定)
        bindIcon(iconView, taskInfo);
        taskNameView.setText(taskInfo.fileName);
        // 绑定进度条，progress < 0 时为不确定进度条模式
        bindProgress(progressBar, taskInfo);
        // 绑定状态描述
        bindStatus(statusView, taskInfo);
        // 绑定下载按钮(暂停/下载/安装)
        bindActionButton(actionButton, taskInfo);
    }

    /**
     * Both selection helpers keep the action button visible and rebind it, since bindActionButton
     * checks isSelected() to choose between the check drawable and the status icon. They differ
     * only in whether the checkbox is shown.
     */
    private void showSelectMode() {
        actionButton.setVisibility(View.VISIBLE);
        // 将状态恢复，显示对应下载状态
        bindActionButton(actionButton, task);
        selectCheckBox.setVisibility(View.VISIBLE);
    }

    private void hideSelectMode() {
        actionButton.setVisibility(View.VISIBLE);
        // 将状态恢复，显示对应下载状态
        bindActionButton(actionButton, task);
        // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
        selectCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void onSelectedChanged(boolean selected) {
        // Leaving selection mode makes bindActionButton call task.getDisplayStatus(), so bind must
        // have run for this holder before that happens.
        if (selected) {
            showSelectMode();
        } else {
            hideSelectMode();
        }
    }

    @Override
    protected void onCheckedChanged(boolean selected) {
        // Both branches together amount to setChecked(selected).
        if (selected) {
            selectCheckBox.setChecked(true);
        } else {
            selectCheckBox.setChecked(false);
        }
    }

    /**
     * 绑定进度状态描述.
     */
    private void bindStatus(TextView statusView, DownloadTaskInfo taskInfo) {
        // While the download service is not running, every task shows the loading text in the
        // normal color whatever its status. The display status chooses the text only once the
        // service runs.
        String statusDesc = "";
        // 服务未运行时显示加载中
        if (!DownloadManager.getInstance().isServiceRunning()) {
            statusDesc = AppContextHolder.getAppContext().getString(R.string.download_tasks_loading);
            statusView.setText(statusDesc);
            statusView.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(),
                    R.color.download_task_normal_desc));
            // Rows are rebound to other tasks, so each path sets the color and left drawable
            // explicitly. Without this, a row that last showed an error would keep the error icon.
            statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            switch (taskInfo.getDisplayStatus()) {
                case 5:
                    statusDesc = AppContextHolder.getAppContext()
                            .getString(R.string.download_tasks_pause);
                    break;
                case 1:
                    statusDesc = AppContextHolder.getAppContext()
                            .getString(R.string.download_tasks_waiting);
                    break;
                case 2:
                    statusDesc = AppContextHolder.getAppContext()
                            .getString(R.string.download_tasks_downloading);
                    break;
                case -1:
                    statusDesc = AppContextHolder.getAppContext()
                            .getString(R.string.download_tasks_error);
                    break;
                case 4:
                    statusDesc = AppContextHolder.getAppContext()
                            .getString(R.string.download_tasks_complete);
                    // For taskType 1, the complete text gets a suffix chosen by apkValid: the
                    // installed string when it is true, the uninstalled string when it is false.
                    // Other task types show the complete text alone.
                    if (taskInfo.taskType == 1) {
                        if (taskInfo.apkValid) {
                            statusDesc += AppContextHolder.getAppContext().getString(R.string.download_tasks_installed);
                        } else {
                            statusDesc += AppContextHolder.getAppContext().getString(R.string.download_tasks_uninstalled);
                        }
                    }
                    break;
                case 3:
                    // The three formatted sizes fill the progress string in this order:
                    // downloaded, total, then the speed.
                    String downloaded = Formatter.formatFileSize(AppContextHolder.getAppContext(),
                            taskInfo.downloadedBytes);
                    String totalSize = Formatter.formatFileSize(AppContextHolder.getAppContext(),
                            taskInfo.totalBytes);
                    String speed = Formatter.formatFileSize(AppContextHolder.getAppContext(),
                            taskInfo.speed);
                    // The three strings are passed as format arguments of download_tasks_progress.
                    // formatFileSize picks the unit for each byte count separately, so the three
                    // parts can show different units.
                    statusDesc = AppContextHolder.getAppContext().getString(R.string.download_tasks_progress, downloaded,
                            totalSize, speed);
                    break;
                // Status 0 and any unlisted status land here and show the unknown text, while the
                // action button gives status 0 the redownload icon.
                default:
                    statusDesc = AppContextHolder.getAppContext().getString(R.string.download_tasks_unknown);
                    break;
            }
            statusView.setText(statusDesc);
            // Only status -1 gets the error color and the error drawable on the left. Every other
            // status resets both, so a rebound row loses earlier error styling.
            if (taskInfo.getDisplayStatus() == -1) {
                statusView.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(),
                        R.color.download_task_error_desc));
                statusView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                        AppContextHolder.getAppContext(), R.drawable.download_task_error), null, null, null);
            } else {
                statusView.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(),
                        R.color.download_task_normal_desc));
                statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * 绑定下载任务图标.
     */
    private void bindIcon(ImageView iconView, DownloadTaskInfo taskInfo) {
        // 下载安装任务
        if (taskInfo.taskType == 1
                && taskInfo.getDisplayStatus() == 4 && taskInfo.appIcon != null) {
            // The app's own icon is used only when taskType is 1, the status is 4 and appIcon is
            // non-null. If any of these fails, the row falls back to the icon DownloadIconMapper
            // returns for the task type.
            iconView.setImageDrawable(taskInfo.appIcon);
        } else {
            // 其他任务
            iconView.setImageResource(DownloadIconMapper.getIconResId(taskInfo.taskType));
        }
    }

    private void bindProgress(ProgressBar progress, DownloadTaskInfo taskInfo) {
        // Status 4 hides the bar and returns early. Every other status shows it again, which
        // undoes a hide left by an earlier task bound to this row.
        if (taskInfo.getDisplayStatus() == 4) {
            progress.setVisibility(View.GONE);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        if (taskInfo.progress < 0) {
            progress.setIndeterminate(true);
        } else {
            progress.setIndeterminate(false);
            // With max 100, progress acts as a percentage: progress 37 fills 37 of 100 steps, and
            // ProgressBar clamps larger values to the max. A negative value never gets here; it
            // makes the bar indeterminate instead.
            progress.setMax(100);
            progress.setProgress(taskInfo.progress);
        }
    }

    /**
     * 设置任务的右边操作按钮状态.
     */
    private void bindActionButton(TextView actionButton, DownloadTaskInfo taskInfo) {
        // The service check runs before the status switch, so when the service is stopped the
        // loading text survives only if the switch sets nothing. For example, with status 2 the
        // button ends up disabled, shows the pause icon, and has its text cleared by
        // setActionIcon.
        if (DownloadManager.getInstance().isServiceRunning()) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
            setActionText(actionButton, AppContextHolder.getAppContext().getString(R.string.download_tasks_loading));
        }
        // Outside selection mode the status picks the icon or label. In selection mode every
        // status shows the check selector drawable.
        if (!isSelected()) {
            switch (taskInfo.getDisplayStatus()) {
                case 5:
                    setActionIcon(actionButton, R.drawable.download_task_start);
                    break;
                case -1:
                case 0:
                    setActionIcon(actionButton, R.drawable.download_task_redownload);
                    break;
                case 2:
                    setActionIcon(actionButton, R.drawable.download_task_pause);
                    break;
                case 4:
                    // A completed taskType 1 shows the install label and any other completed type
                    // shows the open label. Both use the round stroke text style.
                    if (taskInfo.taskType == 1) {
                        setActionText(actionButton, AppContextHolder.getAppContext()
                                .getString(R.string.download_tasks_install));
                    } else {
                        setActionText(actionButton,
                                AppContextHolder.getAppContext().getString(R.string.download_tasks_open));
                    }
                    break;
                case 1:
                case 3:
                    setActionIcon(actionButton, R.drawable.download_task_pause);
                    break;
                // An unlisted status changes nothing here. The button keeps the background and
                // text of its previous binding, or the loading text if it was just set.
                default:
                    break;
            }
        } else {
            setActionIcon(actionButton, R.drawable.download_check_btn_selector);
        }

    }

    /**
     * 显示文字按钮(安装/打开).
     */
    private static void setActionText(TextView textView, String text) {
        // setActionText and setActionIcon each set both background and text. A recycled button
        // switched between its text form and its icon form therefore keeps nothing of the other
        // form.
        textView.setBackgroundResource(R.drawable.download_btn_round_stroke_bg);
        textView.setText(text);
    }

    /**
     * 显示图标按钮.
     */
    private static void setActionIcon(TextView textView, @DrawableRes int id) {
        textView.setBackgroundResource(id);
        // Clearing the text stops an earlier install or open label from drawing over the icon.
        textView.setText(null);
    }

}
