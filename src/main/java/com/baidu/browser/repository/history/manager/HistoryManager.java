/*
 * Single process-wide entry point for reading and writing browsing history through DBFlow on a
 * worker thread. Every public operation is synchronized on the one lazily created instance, so
 * saveHistory's lookup and its write cannot interleave with another call on it. Writes either save
 * or refresh a row by url, or delete rows. Reads return rows newest first by time, optionally
 * filtered by keyword or capped in count.
 */
package com.baidu.browser.repository.history.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;
import com.baidu.browser.repository.history.entity.HistoryColumns;
import com.baidu.browser.util.CollectionUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

/**
 * Model - 历史记录管理.
 */
@WorkerThread
public class HistoryManager {

    private static volatile HistoryManager instance;

    /**
     * Double-checked locking: the volatile field ensures that a thread seeing a non-null instance
     * also sees it fully constructed.
     */
    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    private HistoryManager() {
    }

    /**
     * 全部删除.
     */

    public final synchronized void clearAll() {
        Delete.table(BrowserHistoryEntity.class);
    }

    /**
     * 根据URL删除历史记录.
     *
     * @param url url
     */

    public final synchronized void deleteByUrl(@NonNull final String url) {
        // Deletes every row whose url equals the argument exactly; if nothing matches, nothing is
        // deleted.
        new Delete().from(BrowserHistoryEntity.class)
                .where(HistoryColumns.urlColumn.eq(url))
                .query();
    }

    /**
     * 保存历史记录.
     *
     * @param url   url
     * @param title title
     */

    public final synchronized void saveHistory(@NonNull final String url,
                                               @Nullable final String title) {
        // An empty result picks save() on a new entity; otherwise the stored row (with its id) is
        // updated.
        final List<BrowserHistoryEntity> entries = SQLite.select().from(BrowserHistoryEntity.class)
                .where(HistoryColumns.urlColumn.eq(url))
                .queryList();
        // When several rows share the url, only the first is reused and updated; the others keep
        // their old titles and times.
        final BrowserHistoryEntity entity = CollectionUtils.isEmpty(entries)
                ? new BrowserHistoryEntity() : entries.get(0);
        entity.title = title;
        entity.url = url;
        // Refreshing time moves this url to the top of the newest-first queries below.
        entity.time = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(entries)) {
            entity.save();
        } else {
            entity.update();
        }
    }

    /**
     * 获取搜索记录.
     *
     * @param keyword keyword
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> search(@Nullable final String keyword) {
        // The keyword is concatenated directly into the LIKE pattern, so a null keyword gives the
        // pattern %null%, and any % or _ inside it acts as a wildcard. At most the five newest
        // rows matching on title or url are returned.
        return SQLite.select().from(BrowserHistoryEntity.class)
                .where(HistoryColumns.titleColumn.like("%" + keyword + "%"))
                .or(HistoryColumns.urlColumn.like("%" + keyword + "%"))
                .orderBy(HistoryColumns.timeColumn, false)
                .limit(5)
                .queryList();
    }

    /**
     * 获取最近100条记录.
     *
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> queryRecent() {
        // Uses the same newest-first order as queryAll, capped at 100 rows.
        return SQLite.select().from(BrowserHistoryEntity.class)
                .orderBy(HistoryColumns.timeColumn, false)
                .limit(100)
                .queryList();
    }

    /**
     * 所有历史记录.
     *
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> queryAll() {
        return SQLite.select().from(BrowserHistoryEntity.class)
                .orderBy(HistoryColumns.timeColumn, false)
                .queryList();
    }

    /**
     * 历史个数.
     *
     * @return 个数
     */

    public final synchronized long count() {
        // Runs COUNT over the whole table as a single query instead of loading the rows.
        return new Select(Method.count()).from(BrowserHistoryEntity.class).count();
    }

}
