/*
 * Saves Info rows through a local helper and checks InfoQuery's ordering, refresh and read-state
 * queries, plus the rule against duplicate titles. In the first test p has sort 1 while a and b
 * have sort 0, with weights 5, 10 and 20. The expected order p, b, a therefore puts higher sort
 * before higher weight.
 */
package com.baidu.browser.repository.content.infos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoQueryTest {

    @Test
    public void pinnedRowsComeFirstThenNewerRows() {
        save("p", "Pinned", 1, 5, true);
        save("a", "Older", 0, 10, false);
        save("b", "Newer", 0, 20, true);

        // p leads despite the lowest weight (5), then b (20) before a (10).
        assertEquals(Arrays.asList("p", "b", "a"), ids(InfoQuery.queryLatestInfos(-2, "en")));
        // refresh: rows newer than the anchor's weight, the anchor itself left out
        assertEquals(Arrays.asList("p", "b"), ids(new InfoQuery().queryInfos("a", 10, -2, "en")));
        // only read rows are reported as read
        assertEquals(Arrays.asList("a"), InfoQuery.queryIdsIn(Arrays.asList("a", "b", "x")));
    }

    @Test
    public void aSecondTitleInTheSameLanguageIsRefused() {
        // Both rows share title and language, so the second save must throw
        // SQLiteConstraintException.
        save("a", "Same", 0, 10, true);
        try {
            save("b", "Same", 0, 20, true);
            fail();
        } catch (SQLiteConstraintException expected) {
            // InfoListHelper.saveInfos skips such rows by this exception
        }
        // The refused row was not stored, so only a is listed.
        assertEquals(Arrays.asList("a"), ids(InfoQuery.queryLatestInfos(-2, "en")));
    }

    /**
     * Every row gets language en and category -2, so the queries above see all of them; only id,
     * title, sort, weight and unread vary.
     */
    private static void save(String id, String title, int sort, long weight, boolean unread) {
        Info info = new Info();
        info.setId(id);
        info.setTitle(title);
        info.setLang("en");
        info.setCategory(-2);
        info.setSort(sort);
        info.setWeight(weight);
        info.setUnread(unread);
        info.save();
    }

    /**
     * Keeps the query's order, which the assertions compare directly.
     */
    private static List<String> ids(List<Info> infos) {
        List<String> ids = new ArrayList<>();
        for (Info info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }
}
