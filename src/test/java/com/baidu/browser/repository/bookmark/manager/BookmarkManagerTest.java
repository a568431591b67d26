/*
 * Checks BookmarkManager's singleton store. saveBookmark returns 1 for a new URL and 2 when the
 * URL already has a row, which is then overwritten. Lookup by URL gives that row or null, and
 * deleteAllBookmarks empties the store.
 */
package com.baidu.browser.repository.bookmark.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.repository.bookmark.entity.BookmarkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    @Test
    public void savesUpdatesByUrlAndDeletesAll() {
        BookmarkManager manager = BookmarkManager.getInstance();
        assertEquals(1, manager.saveBookmark(new BookmarkEntity("Old", "http://a.example/", 0, false, "en")));
        assertEquals(1, manager.saveBookmark(new BookmarkEntity("B", "http://b.example/", 0, false, "en")));
        // the same URL addresses the same row
        assertEquals(2, manager.saveBookmark(new BookmarkEntity("New", "http://a.example/", 0, true, "en")));

        // queryBookmarks(-1) returns just two rows, so saving the same URL again did not add a
        // third.
        assertEquals(2, manager.queryBookmarks(-1).size());
        BookmarkEntity stored = manager.queryBookmarkByUrl("http://a.example/");
        assertEquals("New", stored.siteTitle);
        // Both the title and the checked flag come from the later entity.
        assertTrue(stored.isChecked);
        assertNull(manager.queryBookmarkByUrl("http://c.example/"));

        manager.deleteAllBookmarks();
        assertTrue(manager.queryBookmarks(-1).isEmpty());
    }
}
