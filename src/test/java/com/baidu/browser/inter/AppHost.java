package com.baidu.browser.inter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.browser.stub.ApiStandInServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the runner and the tests: the API stand-in on 127.0.0.1 with the app's
 * API-host setting pointed at it, and FileDownloader's service bound as the system would bind it.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void start() {
        ApiStandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Class<?> type = FileDownloadService.SeparateProcessService.class;
        FileDownloadService service = (FileDownloadService) Robolectric.buildService(type.asSubclass(
                android.app.Service.class)).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
    }
}
