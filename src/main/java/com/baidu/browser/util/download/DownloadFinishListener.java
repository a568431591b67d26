package com.baidu.browser.util.download;

import com.liulishuo.filedownloader.c_2;

/**
 * Register and unregister through DownloadManager's static methods.
 */
public abstract class DownloadFinishListener extends c_2 {}
