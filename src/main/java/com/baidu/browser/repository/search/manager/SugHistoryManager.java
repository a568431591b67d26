/*
 * Keeps the search-suggestion history table bounded in size and serves it newest first. saveSug
 * first reads all rows by descending timestamp and trims the older ones, then inserts or updates
 * the given entity. queryHistory does the reading and deleteSug the removal, and each step is
 * logged under the sug tag. All public methods are synchronized on the single lazily created
 * instance, so the trim and the write run as one unit with respect to the other methods.
 */
package com.baidu.browser.repository.search.manager;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.baidu.browser.repository.search.entity.SugEntity;
import com.baidu.browser.repository.search.entity.SugEntityColumns;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.logging.Logger;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * Model - sug历史管理.
 */
@WorkerThread
public class SugHistoryManager {

    private static volatile SugHistoryManager instance;

    public static SugHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SugHistoryManager.class) {
                if (instance == null) {
                    instance = new SugHistoryManager();
                }
            }
        }
        return instance;
    }

    private SugHistoryManager() {
    }

    /**
     * Skips empty or null messages, so only non-empty text reaches the log.
     */
    private static void logSugHistory(final String message) {
        if (!TextUtils.isEmpty(message)) {
            Logger.info("sug", message);
        }
    }

    /**
     * 保存sug历史.
     *
     * @param sugEntity sugEntity
     * @return 操作标识
     */

    @WorkerThread
    public final synchronized int saveSug(@NonNull final SugEntity sugEntity) {
        int result;
        // A null argument is tolerated despite the @NonNull annotation and is reported by
        // returning 0. A return of 1 means inserted, and 2 means updated.
        if (sugEntity == null) {
            Logger.error("sug", "[insertSugHistory] sugUpdate is empty");
            result = 0;
        } else {
            // A limit of -1 places no row cap, so every stored suggestion comes back for the size
            // check.
            final List<SugEntity> sugHistories = queryHistory(-1);
            final int size = CollectionUtils.size(sugHistories);
            if (size >= 10) {
                // Keeps the nine newest rows, indexes 0 to 8, and deletes the rest, so the table
                // holds at most 10 rows after the write. For example, with 12 rows, indexes 9, 10
                // and 11 are deleted.
                for (int idx = 9; idx < size; idx++) {
                    final SugEntity entity = sugHistories.get(idx);
                    deleteSug(entity);
                    logSugHistory("[insertSugHistory] size :" + size + ", delete sugEntity:"
                            + entity);
                }
            }
            // exists() checks the database for this entity's row. An entity removed by the trim
            // above no longer exists and is inserted again.
            if (sugEntity.exists()) {
                sugEntity.update();
                result = 2;
                logSugHistory("[insertSugHistory] sugUpdate update()");
            } else {
                sugEntity.insert();
                result = 1;
                logSugHistory("[insertSugHistory] sugUpdate insert()");
            }
        }
        return result;
    }

    /**
     * 删除一条记录.
     *
     * @param sugEntity 实体
     */

    @WorkerThread
    public final synchronized void deleteSug(@NonNull final SugEntity sugEntity) {
        if (sugEntity != null) {
            sugEntity.delete();
            logSugHistory("[deleteSugHistory] sugEntity: " + sugEntity);
        }
    }

    /**
     * 删除所有sug历史.
     */

    @WorkerThread
    public final synchronized void clearAll() {
        Delete.table(SugEntity.class);
        logSugHistory("[deleteAllSugHistories] deleteAllSugHistories()");
    }

    /**
     * 查询sug历史，最多返回limit条，limit为-1时不限制条数.
     *
     * @param limit 查询条数
     * @return List
     */

    @WorkerThread
    public final synchronized List<SugEntity> queryHistory(@IntRange(from = -1, to = 10) final int limit) {
        // Rows are sorted by timestamp descending, so index 0 is the most recent; the limit is
        // passed straight to the query.
        final List<SugEntity> sugHistories = SQLite.select().from(SugEntity.class)
                .orderBy(SugEntityColumns.timestampColumn, false)
                .limit(limit)
                .queryList();
        logSugHistory("[queryAllSugHistories] count :" + CollectionUtils.size(sugHistories));
        return sugHistories;
    }
}
