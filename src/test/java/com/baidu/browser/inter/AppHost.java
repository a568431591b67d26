package com.baidu.browser.inter;

import com.baidu.browser.stub.ApiStandInServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * The host's part for the runner and the tests: the API stand-in on 127.0.0.1 with the app's
 * API-host setting pointed at it, and FileDownloader's service (it runs in the app's process)
 * started as the system would start it.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void start() {
        ApiStandInServer.start();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class)
                .create().startCommand(0, 1);
    }
}
