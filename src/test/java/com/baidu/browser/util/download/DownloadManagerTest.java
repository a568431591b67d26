/*
 * Covers DownloadManager's limit on concurrent downloads and DownloadFileUtils' file type rules.
 * URLs built with "hold" are not expected to complete before DownloadTestEnv.release(). That lets
 * the test see three downloads running and the fourth waiting, and then see all four files reach
 * 200000 bytes.
 */
package com.baidu.browser.util.download;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.baidu.browser.inter.download.DownloadTestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * A JUnit rule, so DownloadTestEnv sets up and tears down around each test. url() and
     * release() below come from it.
     */
    @Rule
    public final DownloadTestEnv env = new DownloadTestEnv();

    @Test
    public void runsThreeDownloadsAtOnceAndQueuesTheRest() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        int[] ids = new int[4];
        File[] files = new File[4];
        for (int i = 0; i < 4; i++) {
            files[i] = new File(dir, "part" + i);
            ids[i] = manager.enqueue(DownloadTestEnv.url("part" + i, "hold"), files[i].getPath(), null);
        }
        // Downloads run off the test thread, so the status is polled. The wait ends only when ids
        // 0, 1 and 2 all report 3.
        waitFor("three running", () -> manager.getStatus(ids[0]) == 3
                && manager.getStatus(ids[1]) == 3 && manager.getStatus(ids[2]) == 3);
        // Read right after that wait, the fourth download must still report 1, a different status
        // from the three others.
        assertEquals(1, manager.getStatus(ids[3]));

        // When the running ones finish, the waiting one starts and finishes too.
        DownloadTestEnv.release();
        // Checks file lengths rather than status: 200000 bytes in each file shows every download,
        // including the queued one, wrote its full content.
        waitFor("all four", () -> files[0].length() == 200000 && files[1].length() == 200000
                && files[2].length() == 200000 && files[3].length() == 200000);
    }

    @Test
    public void fileTypeComesFromTheMimeTypeThenTheName() {
        // The URL has no file extension, so the MIME type alone decides.
        assertEquals(3, DownloadFileUtils.resolveFileType("http://h/get?id=1", null, "audio/mpeg"));
        assertEquals(5, DownloadFileUtils.resolveFileType("http://h/clip.mp4", null, null));
        // The URL path has no file name, so the one in the Content-Disposition value is used.
        assertEquals(1, DownloadFileUtils.resolveFileType("http://h/get", "attachment; filename=app.apk", null));
        // A .apk URL served as image/png gives 4, the same as a picture would, so the MIME type
        // outranks the extension.
        assertEquals(4, DownloadFileUtils.resolveFileType("http://h/app.apk", null, "image/png"));
        assertEquals(2, DownloadFileUtils.resolveFileType("http://h/notes.txt", null, null));
        assertEquals(0, DownloadFileUtils.resolveFileType("http://h/data.bin", null, null));
    }
}
