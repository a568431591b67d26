// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.e.b;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement whose arguments are bound by 1-based position.
 */
public final class e {

    private final SQLiteStatement statement;

    e(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /**
     * Runs the bound INSERT and closes the statement; returns the new row id.
     */
    public long executeInsert() {
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
