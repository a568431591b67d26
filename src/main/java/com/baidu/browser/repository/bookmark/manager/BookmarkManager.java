/*
 * Serves as the single access point for bookmark storage over DBFlow. Every public operation is
 * synchronized on the one instance, so saveBookmark's count, trim and write steps are not
 * interleaved with other manager calls. A save stamps the current time, then updates or inserts
 * depending on whether the URL already has a row, and queries return bookmarks newest first.
 */
package com.baidu.browser.repository.bookmark.manager;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.baidu.browser.repository.bookmark.entity.BookmarkEntity;
import com.baidu.browser.repository.bookmark.entity.BookmarkEntityColumns;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.logging.Logger;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class BookmarkManager {

    /**
     * 书签最大数量
     */
    private static final int MAX_BOOKMARK_COUNT = Integer.MAX_VALUE;

    private BookmarkManager() {
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile BookmarkManager instance;

    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存书签
     *
     * @param bookmarkEntity {@link BookmarkEntity}
     * @return 0 -> 插入失败, 1 -> 插入成功, 2 -> 更新状态
     */
    @WorkerThread
    public final synchronized int saveBookmark(@NonNull BookmarkEntity bookmarkEntity) {
        // Null is still checked because @NonNull is not enforced at runtime; the caller gets 0.
        if (bookmarkEntity == null) {
            Logger.error("bookmark", "[insertBookmark] bookmarkEntity is empty");
            return 0;
        }

        // 检查数量是否超过最大数，超出删除旧数据
        List<BookmarkEntity> bookmarkList = queryBookmarks(-1);
        int bookmarkCount = CollectionUtils.size(bookmarkList);
        // queryBookmarks(-1) is newest first with no limit, so deleting from index cap - 1 onward
        // removes the oldest rows and leaves room for one more. With a cap of 5 and 7 rows,
        // indexes 4 to 6 are deleted.
        if (bookmarkCount >= MAX_BOOKMARK_COUNT) {
            for (int i = MAX_BOOKMARK_COUNT - 1; i < bookmarkCount; i++) {
                BookmarkEntity entity = bookmarkList.get(i);
                deleteBookmark(entity);
                log("[insertBookmark] size :" + bookmarkCount + ", delete bookmarkEntity:" + entity);
            }
        }

        // Stamped with the save time, which orders the list.
        bookmarkEntity.time = System.currentTimeMillis();
        // exists() matches on siteUrl only, so re-saving a known URL updates its other fields and,
        // through the new time, moves it to the top.
        if (bookmarkEntity.exists()) {
            bookmarkEntity.update();
            log("[insertBookmark] bookmarkEntity update()");
            return 2;
        } else {
            bookmarkEntity.insert();
            log("[insertBookmark] bookmarkEntity insert()");
            return 1;
        }
    }

    /**
     * 删除书签
     */
    @WorkerThread
    public final synchronized void deleteBookmark(@NonNull BookmarkEntity bookmarkEntity) {
        if (bookmarkEntity != null) {
            // Deletes by primary key, so the row with this siteUrl is removed whatever its other
            // fields hold.
            bookmarkEntity.delete();
            log("[deleteBookmark] bookmarkEntity: " + bookmarkEntity);
        }
    }

    /**
     * 删除所有书签
     */
    @WorkerThread
    public final synchronized void deleteAllBookmarks() {
        Delete.table(BookmarkEntity.class);
        log("[deleteAllBookmarks] deleteAllBookmarks()");
    }

    /**
     * 查询单个书签
     *
     * @param siteUrl bookmark url
     * @return {@link BookmarkEntity}
     */
    @WorkerThread
    public final synchronized BookmarkEntity queryBookmarkByUrl(@NonNull String siteUrl) {
        // querySingle yields null when no row has this URL.
        BookmarkEntity bookmarkEntity = SQLite.select()
                .from(BookmarkEntity.class)
                .where(Condition.column(BookmarkEntityColumns.siteUrlColumn.getNameAlias()).eq(siteUrl))
                .querySingle();
        if (bookmarkEntity != null) {
            log("[queryBookmarkByUrl] bookmarkEntity :" + bookmarkEntity);
        } else {
            log("[queryBookmarkByUrl] bookmarkEntity is null");
        }
        return bookmarkEntity;
    }

    /**
     * 查询所有书签
     *
     * @return {@link BookmarkEntity}
     */
    @WorkerThread
    public final synchronized List<BookmarkEntity> queryBookmarks(int limit) {
        // Orders by time descending; a negative limit such as -1 returns every row.
        List<BookmarkEntity> bookmarkEntities = SQLite.select()
                .from(BookmarkEntity.class)
                .orderBy(BookmarkEntityColumns.timeColumn, false)
                .limit(limit)
                .queryList();
        log("[queryAlBookmarks] count :" + CollectionUtils.size(bookmarkEntities));
        return bookmarkEntities;
    }

    /**
     * 日志输出
     */
    private static void log(String content) {
        // Empty or null messages are dropped rather than logged.
        if (!TextUtils.isEmpty(content)) {
            Logger.info("bookmark", content);
        }
    }
}
