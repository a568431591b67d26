package com.baidu.browser.util.database;

import com.baidu.browser.util.app.AppContextHolder;
import com.raizlabs.android.dbflow.config.e;

public class DatabaseInitializer {
    private static volatile DatabaseInitializer instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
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

    /**
     * Static, so the singleton is not needed to call it.
     */
    public static void init() {
        e.a(AppContextHolder.getAppContext());
    }
}
