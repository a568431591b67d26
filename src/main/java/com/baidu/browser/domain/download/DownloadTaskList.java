/*
 * Download tasks plus a selected index that starts at -1.
 */
package com.baidu.browser.domain.download;

import java.util.List;

public final class DownloadTaskList {

    public List<DownloadTaskInfo> tasks;
    public int selectedIndex = -1;
}
