// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * What the app's table adapters provide. The model class, the quoted table name, the INSERT text
 * with ? placeholders, the CREATE TABLE text, a new model, the key condition, the column values,
 * loading from a cursor, binding the INSERT, the existence check, and taking the generated row id
 * (ignored unless overridden).
 */
public abstract class ModelAdapter {

    public abstract Class<?> getModelClass();

    public abstract String getTableName();

    public abstract String getInsertStatementQuery();

    public abstract String getCreationQuery();

    public abstract Model newInstance();

    public abstract ConditionGroup getPrimaryConditionClause(Model model);

    public abstract void bindToContentValues(ContentValues values, Model model);

    public abstract void loadFromCursor(Cursor cursor, Model model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, Model model);

    public abstract boolean exists(Model model, DatabaseWrapper wrapper);

    public void updateAutoIncrement(Model model, Number id) {
    }
}
