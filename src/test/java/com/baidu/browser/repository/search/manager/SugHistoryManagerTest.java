/*
 * Checks that search suggestion history keeps only the ten newest entries, newest first. A word
 * saved again moves to the top. Here saveSug returns 1 when it adds a row and 2 when the word was
 * already stored.
 */
package com.baidu.browser.repository.search.manager;

import static org.junit.Assert.assertEquals;

import com.baidu.browser.repository.search.entity.SugEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SugHistoryManagerTest {

    @Test
    public void keepsTheNewestTenNewestFirst() {
        SugHistoryManager manager = SugHistoryManager.getInstance();
        // Twelve saves with times 1000 to 1011. The two oldest, q0 and q1, drop out, leaving q11
        // down to q2.
        for (int i = 0; i < 12; i++) {
            assertEquals(1, manager.saveSug(new SugEntity("q" + i, "http://s.example/?q=" + i, 0, 1000L + i)));
        }
        // The argument -1 returns all ten kept rows here. Further down, 1 is enough to read the
        // top row.
        List<SugEntity> kept = manager.queryHistory(-1);
        assertEquals(10, kept.size());
        assertEquals("q11", kept.get(0).name);
        assertEquals("q2", kept.get(9).name);

        // searching an old word again moves it to the top instead of adding a row
        assertEquals(2, manager.saveSug(new SugEntity("q5", "http://s.example/?q=5", 0, 2000L)));
        assertEquals("q5", manager.queryHistory(1).get(0).name);
    }
}
