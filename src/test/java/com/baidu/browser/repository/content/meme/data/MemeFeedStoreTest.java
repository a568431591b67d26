/*
 * Saves twelve meme feed items, saves one of them again with a new description, then reads them
 * back in two pages. The first page comes from the anchor "-1" and the second from the last id of
 * the first page. Pages run newest id first with at most ten items each. Every store call returns
 * a bolts Task, and the test blocks on it before going on.
 */
package com.baidu.browser.repository.content.meme.data;

import static org.junit.Assert.assertEquals;

import com.baidu.browser.repository.content.meme.entity.MemeFeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemeFeedStoreTest {

    @Test
    public void readsBackSavedFeedsPageByPage() throws Exception {
        MemeFeedStore store = new MemeFeedStore();
        List<MemeFeedItem> items = new ArrayList<>();
        // Ids 100 to 111 give twelve items, two more than one page of ten, so a second page must
        // exist.
        for (int i = 100; i < 112; i++) {
            items.add(item(String.valueOf(i), "first " + i));
        }
        store.saveFeeds(items).waitForCompletion();
        // saving an item again updates its row
        List<MemeFeedItem> again = new ArrayList<>();
        again.add(item("105", "second"));
        store.saveFeeds(again).waitForCompletion();

        List<MemeFeedItem> newest = result(store, "-1");
        assertEquals(10, newest.size());
        assertEquals("111", newest.get(0).id);
        assertEquals("102", newest.get(9).id);
        // A page that starts at 111 holds 105 at index 6, the item that was saved twice, so its
        // description must be the second one.
        assertEquals("second", newest.get(6).desc);
        // item() never sets lang, so "en" comes from the store or from the entity's defaults on
        // save.
        assertEquals("en", newest.get(6).lang);

        // Anchoring at 102, the last id on the first page, returns only the ids below it: 101 and
        // 100.
        List<MemeFeedItem> older = result(store, "102");
        assertEquals(2, older.size());
        assertEquals("101", older.get(0).id);
        assertEquals("100", older.get(1).id);
    }

    /**
     * Blocks the test thread until the query's task completes, then hands back its result.
     */
    private static List<MemeFeedItem> result(MemeFeedStore store, String anchor) throws Exception {
        bolts.Task<List<MemeFeedItem>> task = store.queryFeeds(anchor);
        task.waitForCompletion();
        return task.getResult();
    }

    private static MemeFeedItem item(String id, String desc) {
        MemeFeedItem item = new MemeFeedItem();
        item.id = id;
        item.desc = desc;
        // Every test item gets the same type, 2.
        item.type = 2;
        return item;
    }
}
