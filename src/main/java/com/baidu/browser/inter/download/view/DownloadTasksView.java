/*
 * Callbacks the presenter receives through the activity's constructor argument to drive the
 * download page: list and row refresh, bottom-bar state, selection mode, opening files, toasts,
 * and the delete, clear and detail dialogs.
 */
package com.baidu.browser.inter.download.view;

import com.baidu.browser.domain.download.DownloadTaskInfo;

public interface DownloadTasksView {

    void updateListView(boolean isEmpty);

    void setBottomBarEnabled(boolean enabled);

    void updateItem(int position);

    void showToast(String text);

    void setSelectMode(boolean enter);

    void openFile(String path, boolean isApk);

    void showDeleteDialog(int count);

    void showClearDialog(int count);

    void showDetailDialog(DownloadTaskInfo taskInfo);
}
