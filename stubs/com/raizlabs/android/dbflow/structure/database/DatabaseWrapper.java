// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * The open database. Every value reaches SQLite as a bound argument of its own type (numbers as
 * integers, booleans as 1/0, strings as text).
 */
public final class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execute(String sql) {
        database.execSQL(sql);
    }

    public DatabaseStatement compile(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /**
     * Unlike DBFlow's DatabaseWrapper, whose rawQuery takes its selection arguments as a String
     * array, this stub binds each value with its own type inside the cursor factory, so numbers
     * reach SQLite as integers rather than text.
     */
    public Cursor query(String sql, final List<Object> args) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    public int executeUpdateDelete(String sql, List<Object> args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public long queryLong(String sql, List<Object> args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int index = 0; index < args.size(); index++) {
            DatabaseUtils.bindObjectToProgram(program, index + 1, args.get(index));
        }
    }
}
