/*
 * Reads and writes cached meme feed items in the local DBFlow database, on background threads
 * through bolts Tasks. queryFeeds returns up to ten items of the store's language, highest id
 * first, optionally limited to ids below an anchor. saveFeeds tags each item with the current
 * language and then inserts or updates it by primary key.
 */
package com.baidu.browser.repository.content.meme.data;

import bolts.Task;

import com.baidu.browser.repository.content.meme.entity.MemeFeedItem;
import com.baidu.browser.repository.content.meme.entity.MemeFeedItemColumns;
import com.baidu.browser.util.locale.LocaleManager;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelTransaction;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;
import java.util.concurrent.Callable;

public final class MemeFeedStore {
    /**
     * Read once when the store is created and used by every query's filter, while saveFeeds reads
     * the language code again for each item it writes.
     */
    String language = LocaleManager.getLanguageCode();

    /**
     * With an anchor, only rows whose id is below anchorId remain, so the result is the next ten
     * after the anchor in descending id order.
     */
    public final Task<List<MemeFeedItem>> queryFeeds(final String anchorId) {
        return Task.callInBackground(new Callable<List<MemeFeedItem>>() {
            @Override
            public final List<MemeFeedItem> call() throws Exception {
                // "-1" means no anchor id: only the language filter applies
                if ("-1".equals(anchorId)) {
                    return SQLite.select().from(MemeFeedItem.class).where(MemeFeedItemColumns.langColumn.eq(MemeFeedStore.this.language)).orderBy(MemeFeedItemColumns.idColumn, false).limit(10).queryList();
                }
                // This is the same query as above plus one condition built from idColumn and the
                // anchor id.
                return SQLite.select().from(MemeFeedItem.class).where(MemeFeedItemColumns.langColumn.eq(MemeFeedStore.this.language)).and(Condition.column(MemeFeedItemColumns.idColumn.getNameAlias()).lessThan(anchorId)).orderBy(MemeFeedItemColumns.idColumn, false).limit(10).queryList();
            }
        });
    }

    /**
     * The Task's result is null; it completes after onExecute has walked the whole list on the
     * background thread.
     */
    public final Task<Object> saveFeeds(final List<MemeFeedItem> list) {
        return Task.callInBackground(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                ProcessModelInfo info = ProcessModelInfo.withModels(list);
                // Each item is tagged with the current language, then inserted or updated
                new ProcessModelTransaction(info) {
                    @Override
                    public final void processModel(Model item) {
                        MemeFeedItem memeFeedItem = (MemeFeedItem) item;
                        // Null entries in the list are skipped.
                        if (memeFeedItem != null) {
                            memeFeedItem.lang = LocaleManager.getLanguageCode();
                            // exists() looks for a row with the same id, so saving an item a
                            // second time updates its row instead of inserting a duplicate primary
                            // key.
                            if (memeFeedItem.exists()) {
                                memeFeedItem.update();
                            } else {
                                memeFeedItem.insert();
                            }
                        }
                    }
                }.onExecute();
                return null;
            }
        });
    }
}
