/*
 * Runs download-task creation and deletion under Robolectric, with the DownloadTestEnv rule
 * providing the test environment and addresses. Each call gets a callback that writes its result
 * into a one-element array. waitFor then polls until that slot is filled, so every assertion reads
 * either the stored file name or "error: " plus the reason. The cases cover numbered names for
 * taken files, refusal of a name that climbs out of the folder, refusal of a non-http address, and
 * deletion reporting back.
 */
package com.baidu.browser.domain.download.task;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.download.DownloadTestEnv;
import com.baidu.browser.util.download.DownloadFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {

    @Rule
    public final DownloadTestEnv env = new DownloadTestEnv();

    /** A callback that records the stored file name, or "error: " and the reason. */
    private static TaskCallback<DownloadTaskInfo> into(final String[] outcome) {
        return new TaskCallback<DownloadTaskInfo>() {
            @Override
            public void onSuccess(DownloadTaskInfo result) {
                outcome[0] = result.fileName;
            }

            @Override
            public void onError(String reason) {
                outcome[0] = "error: " + reason;
            }
        };
    }

    /** What the create call reports: the stored file name, or "error: " and the reason. */
    private static String create(String url, String fileName) {
        // An array is used because the anonymous callback can only capture a final local; the
        // array lets it hand a value back to this method.
        final String[] outcome = new String[1];
        new DownloadTaskManager.DownloadRequestBuilder(url, null, fileName).build().create(into(outcome));
        // Polls until the callback has written, so the return value is never read before create
        // reports.
        waitFor("create", () -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void createPicksAFreeNameAndRefusesBadInput() throws Exception {
        File taken = new File(DownloadFileUtils.getDownloadDirectory(), "report.pdf");
        // mkdirs makes sure the download directory exists before the empty file is created in it.
        taken.getParentFile().mkdirs();
        taken.createNewFile();
        // report.pdf already exists on disk, so the first free name is report(1).pdf, which the
        // success callback reports as fileName.
        assertEquals("report(1).pdf", create(DownloadTestEnv.url("report.pdf", "size=10"), "report.pdf"));
        // the same address and name again: that name is now a download of its own
        assertEquals("report(2).pdf", create(DownloadTestEnv.url("report.pdf", "size=10"), "report.pdf"));

        // A name containing "../" is refused, and the expected text repeats the name exactly as it
        // was passed in.
        assertEquals("error: file name not legal:../escape.bin",
                create(DownloadTestEnv.url("escape.bin", null), "../escape.bin"));
        // Only the scheme differs from the other cases here, so the ftp address is what triggers
        // "url not legal".
        assertEquals("error: url not legal", create("ftp://127.0.0.1/file.bin", "file.bin"));
    }

    @Test
    public void deleteTellsTheCaller() {
        DownloadTaskInfo info = DownloadTestEnv.create(DownloadTestEnv.url("old.bin", "size=10"), null);
        final String[] outcome = new String[1];
        new TaskManagerBase().deleteTask(info.downloadId, true, into(outcome));
        waitFor("delete", () -> outcome[0] != null);
        // On success the delete callback gets the removed task, so its fileName matches the one
        // create stored.
        assertEquals(info.fileName, outcome[0]);
    }
}
