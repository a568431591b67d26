/*
 * Checks that saving a URL already in history changes that row's title and time instead of adding
 * a row. queryAll must then list the most recent visit first.
 */
package com.baidu.browser.repository.history.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void revisitUpdatesItsRowAndMovesItFirst() throws Exception {
        HistoryManager manager = HistoryManager.getInstance();
        // Empties the shared manager so that the count of 2 covers only the rows saved here.
        manager.clearAll();
        manager.saveHistory("http://a.test/", "A1");
        // The 5 ms sleeps keep the times of back-to-back saves apart, so ordering by time has an
        // answer.
        Thread.sleep(5);
        manager.saveHistory("http://b.test/", "B");
        // before is taken after B is saved and before A is saved again. A time above it proves the
        // revisit replaced A's first time.
        long before = System.currentTimeMillis();
        Thread.sleep(5);
        manager.saveHistory("http://a.test/", "A2");

        List<BrowserHistoryEntity> rows = manager.queryAll();
        assertEquals(2, rows.size());
        assertEquals("http://a.test/", rows.get(0).url);
        assertEquals("A2", rows.get(0).title);
        assertTrue(rows.get(0).time > before);
        assertEquals("http://b.test/", rows.get(1).url);
    }
}
