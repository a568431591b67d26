// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A SELECT, DELETE or UPDATE on one table with its WHERE, ORDER BY and LIMIT, run on the database
 * that FlowManager opened.
 */
public final class Where<M> {

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "dbflow-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Class<M> table;

    /** The selected columns for a SELECT (empty means *), null otherwise. */
    private final IProperty[] projection;

    /** The assignments of an UPDATE, null otherwise. */
    private final List<SQLCondition> assignments;

    private final List<SQLCondition> conditions = new ArrayList<>();

    private final List<String> connectors = new ArrayList<>();

    private final List<String> orderBy = new ArrayList<>();

    private Integer limit;

    Where(Class<M> table, IProperty[] projection, List<SQLCondition> assignments) {
        this.table = table;
        this.projection = projection;
        this.assignments = assignments;
    }

    /** AND each condition. */
    public Where<M> where(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            this.connectors.add(" AND ");
            this.conditions.add(condition);
        }
        return this;
    }

    /** AND the condition. */
    public Where<M> and(SQLCondition condition) {
        return where(condition);
    }

    /** OR the condition. */
    public Where<M> or(SQLCondition condition) {
        connectors.add(" OR ");
        conditions.add(condition);
        return this;
    }

    public Where<M> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getNameAlias().getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** LIMIT; -1 means no limit. */
    public Where<M> limit(int count) {
        limit = count;
        return this;
    }

    public List<M> queryList() {
        List<Object> args = new ArrayList<>();
        Cursor cursor = FlowManager.getDatabase().query(toSql(args, false), args);
        List<M> models = new ArrayList<>();
        try {
            ModelAdapter adapter = FlowManager.getAdapter(table);
            while (cursor.moveToNext()) {
                Model model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(table.cast(model));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null. */
    public M querySingle() {
        limit = 1;
        List<M> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    /** Runs it later on a background thread: async().execute(). */
    public Async async() {
        return new Async();
    }

    public long count() {
        return count(FlowManager.getDatabase());
    }

    /** The count on the given database. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        return wrapper.queryLong(toSql(args, true), args);
    }

    /** A SELECT gives its cursor (the caller closes it); a DELETE or UPDATE is run, giving null. */
    public Cursor query() {
        if (projection == null) {
            execute();
            return null;
        }
        List<Object> args = new ArrayList<>();
        return FlowManager.getDatabase().query(toSql(args, false), args);
    }

    public void execute() {
        List<Object> args = new ArrayList<>();
        FlowManager.getDatabase().executeUpdateDelete(toSql(args, false), args);
    }

    private String toSql(List<Object> args, boolean count) {
        String tableName = FlowManager.getAdapter(table).getTableName();
        StringBuilder sql = new StringBuilder();
        if (projection != null) {
            sql.append("SELECT ");
            if (projection.length == 0) {
                sql.append(count ? "COUNT(*)" : "*");
            }
            for (int index = 0; index < projection.length; index++) {
                sql.append(index > 0 ? "," : "").append(projection[index].getNameAlias().getQuery());
            }
            sql.append(" FROM ").append(tableName);
        } else if (assignments != null) {
            sql.append("UPDATE ").append(tableName).append(" SET ");
            for (int index = 0; index < assignments.size(); index++) {
                if (index > 0) {
                    sql.append(',');
                }
                assignments.get(index).appendTo(sql, args);
            }
        } else {
            sql.append("DELETE FROM ").append(tableName);
        }
        for (int index = 0; index < conditions.size(); index++) {
            sql.append(index == 0 ? " WHERE " : connectors.get(index));
            conditions.get(index).appendTo(sql, args);
        }
        for (int index = 0; index < orderBy.size(); index++) {
            sql.append(index == 0 ? " ORDER BY " : ",").append(orderBy.get(index));
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit.intValue());
        }
        return sql.toString();
    }

    /**
     * Async here has only execute(), which hands the statement to one shared daemon thread with no
     * callbacks and no transaction around it; DBFlow's async query also offers result and error
     * callbacks and runs its work through the library's transaction queue.
     */
    public final class Async {

        public void execute() {
            ASYNC.execute(new Runnable() {
                @Override
                public void run() {
                    Where.this.execute();
                }
            });
        }
    }
}
