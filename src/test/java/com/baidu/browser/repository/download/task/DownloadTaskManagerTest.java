/*
 * Runs the download task manager singleton through create, duplicate refusal, update, listing and
 * delete. Tasks are listed latest start time first. The size checks of 2 and then 1 expect the
 * shared manager to hold no other tasks when the test starts.
 */
package com.baidu.browser.repository.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.repository.download.entity.DownloadTaskEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @Test
    public void createsListsByStartTimeAndDeletes() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        DownloadTaskEntity first = manager.createTask("http://d.example/a.zip", "/sdcard/dl", "a.zip",
                "application/zip", "UA", null, 10L, true);
        assertNotNull(first);
        // the same URL and path is the same task
        assertNull(manager.createTask("http://d.example/a.zip", "/sdcard/dl", "a.zip",
                "application/zip", "UA", null, 10L, true));
        DownloadTaskEntity second = manager.createTask("http://d.example/b.zip", "/sdcard/dl", "b.zip",
                null, null, null, 20L, false);
        // Sets the second task's start time 1000 after the first's. The listing order then does
        // not depend on how close together the two creates ran.
        second.startTime = first.startTime + 1000;
        assertTrue(manager.updateTask(second));

        List<DownloadTaskEntity> all = manager.getAllTasks();
        assertEquals(2, all.size());
        // b.zip comes first because its start time is the later one.
        assertEquals("b.zip", all.get(0).fileName);
        // The first task keeps the mime type and notification flag it was given at creation,
        // through the update of the other task.
        assertEquals("application/zip", all.get(1).mimeType);
        assertTrue(all.get(1).needNotification);

        // deleteTask returns the removed entity. After it, the id is unknown and one task is left.
        assertEquals("a.zip", manager.deleteTask(first.downloadId).fileName);
        assertFalse(manager.hasDownloadId(first.downloadId));
        assertEquals(1, manager.getAllTasks().size());
    }
}
