package com.baidu.browser.domain.download.task;

import static org.junit.Assert.*;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.download.DownloadTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {
    @Before public void setUp() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out; com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true; DownloadTestEnv.setUp(); }
    @After public void tearDown() { DownloadTestEnv.tearDown(); }

    @Test
    public void downloads() throws Exception {
        final DownloadTaskInfo[] info = new DownloadTaskInfo[1];
        final String[] err = new String[1];
        new DownloadTaskManager.DownloadRequestBuilder(DownloadTestEnv.url("a.bin", null), null, "a.bin")
                .build().create(new TaskCallback<DownloadTaskInfo>() {
                    @Override public void onSuccess(DownloadTaskInfo r) { info[0] = r; }
                    @Override public void onError(String e) { err[0] = e; }
                });
        DownloadTestEnv.waitFor("created", () -> info[0] != null || err[0] != null);
        assertNull(err[0]);
        File f = new File(info[0].getFilePath());
        DownloadTestEnv.waitFor("file", () -> f.length() == 200000);
    }
}
