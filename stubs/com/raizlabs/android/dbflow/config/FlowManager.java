// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The database manager. init(Context) opens the app's one SQLite database; register(adapter)
 * records a table's adapter and creates its table from the adapter's own CREATE text.
 */
public final class FlowManager {

    private static final String DATABASE_NAME = "browser.db";

    private static final Map<Class<?>, ModelAdapter> ADAPTERS = new ConcurrentHashMap<>();

    private static SQLiteOpenHelper helper;

    private static volatile DatabaseWrapper database;

    private FlowManager() {
    }

    /**
     * Opens (or reopens, for a new application context) the database. Adapters are registered
     * afterwards.
     */
    public static synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        ADAPTERS.clear();
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created by register(), from each adapter's CREATE TABLE IF NOT EXISTS
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = new DatabaseWrapper(helper.getWritableDatabase());
    }

    public static synchronized void register(ModelAdapter adapter) {
        getDatabase().execute(adapter.getCreationQuery());
        ADAPTERS.put(adapter.getModelClass(), adapter);
    }

    public static DatabaseWrapper getDatabase() {
        DatabaseWrapper current = database;
        if (current == null) {
            throw new IllegalStateException("database not opened");
        }
        return current;
    }

    public static ModelAdapter getAdapter(Class<?> table) {
        ModelAdapter adapter = ADAPTERS.get(table);
        if (adapter == null) {
            throw new IllegalStateException("no adapter registered for " + table.getName());
        }
        return adapter;
    }
}
