/*
 * Sets up the DBFlow database layer with the application context and registers one model adapter
 * for each stored table. The static init does not use the singleton instance, so it can be called
 * without getInstance.
 */
package com.baidu.browser.util.database;

import com.baidu.browser.repository.bookmark.entity.BookmarkEntityAdapter;
import com.baidu.browser.repository.content.infos.InfoAdapter;
import com.baidu.browser.repository.content.meme.entity.MemeFeedItemTable;
import com.baidu.browser.repository.download.entity.DownloadTaskEntityAdapter;
import com.baidu.browser.repository.history.entity.BrowserHistoryEntityAdapter;
import com.baidu.browser.repository.search.entity.SugEntityAdapter;
import com.baidu.browser.util.app.AppContextHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

public class DatabaseInitializer {
    private static volatile DatabaseInitializer instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DatabaseInitializer getInstance() {
        if (instance == null) {
            synchronized (DatabaseInitializer.class) {
                if (instance == null) {
                    instance = new DatabaseInitializer();
                }
            }
        }
        return instance;
    }

    private DatabaseInitializer() {}

    public static void init() {
        // The manager is initialised with the application context before any adapter is
        // registered, so the registrations below have a configured manager to attach to.
        FlowManager.init(AppContextHolder.getAppContext());
        // Each table is created from its adapter's own CREATE TABLE IF NOT EXISTS text.
        FlowManager.register(new BookmarkEntityAdapter());
        FlowManager.register(new BrowserHistoryEntityAdapter());
        FlowManager.register(new SugEntityAdapter());
        FlowManager.register(new DownloadTaskEntityAdapter());
        FlowManager.register(new MemeFeedItemTable());
        FlowManager.register(new InfoAdapter());
    }
}
