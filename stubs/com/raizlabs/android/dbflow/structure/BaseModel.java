// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's row models. Each operation goes through the adapter registered for the
 * model's class; the key condition is the adapter's getPrimaryConditionClause(model). It has no
 * fields, so Gson sees only the subclass's fields.
 */
public abstract class BaseModel implements Model {

    @Override
    public void save() {
        if (exists()) {
            update();
        } else {
            insert();
        }
    }

    /**
     * Runs the adapter's INSERT; a constraint violation throws.
     */
    @Override
    public void insert() {
        ModelAdapter adapter = FlowManager.getAdapter(getClass());
        DatabaseStatement statement = FlowManager.getDatabase().compile(adapter.getInsertStatementQuery());
        adapter.bindToInsertStatement(statement, this);
        long id = statement.executeInsert();
        if (id > -1) {
            adapter.updateAutoIncrement(this, id);
        }
    }

    @Override
    public void update() {
        ModelAdapter adapter = FlowManager.getAdapter(getClass());
        ContentValues values = new ContentValues();
        adapter.bindToContentValues(values, this);
        StringBuilder sql = new StringBuilder("UPDATE ").append(adapter.getTableName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (String column : values.keySet()) {
            if (!args.isEmpty()) {
                sql.append(',');
            }
            sql.append(column).append("=?");
            args.add(values.get(column));
        }
        sql.append(" WHERE ");
        adapter.getPrimaryConditionClause(this).appendTo(sql, args);
        FlowManager.getDatabase().executeUpdateDelete(sql.toString(), args);
    }

    @Override
    public void delete() {
        ModelAdapter adapter = FlowManager.getAdapter(getClass());
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(adapter.getTableName()).append(" WHERE ");
        List<Object> args = new ArrayList<>();
        adapter.getPrimaryConditionClause(this).appendTo(sql, args);
        FlowManager.getDatabase().executeUpdateDelete(sql.toString(), args);
        adapter.updateAutoIncrement(this, 0);
    }

    @Override
    public boolean exists() {
        return FlowManager.getAdapter(getClass()).exists(this, FlowManager.getDatabase());
    }
}
