/*
 * Translates SugEntity objects to and from SQLite rows for DBFlow: bindToContentValues and
 * bindToInsertStatement write the five fields out, loadFromCursor reads them back, and
 * getCreationQuery defines the table. Row identity rests on the name column alone, which
 * getPrimaryConditionClause and exists both build through buildPrimaryKeyCondition. The class
 * keeps no state of its own, and each method casts the given Model to SugEntity, so any other
 * model type throws ClassCastException.
 */
package com.baidu.browser.repository.search.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Maps SugEntity to and from the `SugEntity` table. Column names and the bind order 1 to 5 must
 * stay in step with getInsertStatementQuery(), getCreationQuery() and SugEntityColumns.
 */
public final class SugEntityAdapter extends ModelAdapter {

    /**
     * Keys come from the column properties, and a null string field is stored as an explicit SQL
     * NULL rather than left out of the values.
     */
    @Override
    public final void bindToContentValues(ContentValues values, Model model) {
        SugEntity entity = (SugEntity) model;

        if (entity.name != null) {
            values.put(SugEntityColumns.nameColumn.getNameAlias().getQuery() , entity.name);
        } else {
            values.putNull(SugEntityColumns.nameColumn.getNameAlias().getQuery());
        }
        if (entity.url != null) {
            values.put(SugEntityColumns.urlColumn.getNameAlias().getQuery() , entity.url);
        } else {
            values.putNull(SugEntityColumns.urlColumn.getNameAlias().getQuery());
        }
        // Primitive fields cannot be null, so they are always put directly.
        values.put(SugEntityColumns.typeColumn.getNameAlias().getQuery() , entity.type);
        values.put(SugEntityColumns.timestampColumn.getNameAlias().getQuery() , entity.timestamp);
        if (entity.lang != null) {
            values.put(SugEntityColumns.langColumn.getNameAlias().getQuery() , entity.lang);
        } else {
            values.putNull(SugEntityColumns.langColumn.getNameAlias().getQuery());
        }
    }

    /**
     * Bind indices follow the column order of the insert in getInsertStatementQuery(): 1 name,
     * 2 url, 3 type, 4 timestamp, 5 lang. bindNull is used only for null strings.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Model model) {
        SugEntity entity = (SugEntity) model;

        if (entity.name != null) {
            statement.bindString(1 ,entity.name);
        } else {
            statement.bindNull(1);
        }
        if (entity.url != null) {
            statement.bindString(2 ,entity.url);
        } else {
            statement.bindNull(2);
        }
        statement.bindLong(3 ,entity.type);
        statement.bindLong(4 ,entity.timestamp);
        if (entity.lang != null) {
            statement.bindString(5 ,entity.lang);
        } else {
            statement.bindNull(5);
        }
    }

    @Override
    public final Class<SugEntity> getModelClass() {
        return SugEntity.class;
    }

    @Override
    public final String getTableName() {
        // The backticks quote the name as an identifier in generated SQL.
        return "`SugEntity`";
    }

    @Override
    public final Model newInstance() {
        return new SugEntity();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SugEntity`(`name`,`url`,`type`,`timestamp`,`lang`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        SugEntity entity = (SugEntity) model;

        // getColumnIndex returns -1 when the cursor lacks the column, as with a partial
        // projection; that case and a NULL cell both fall back to null for strings and 0 for
        // numbers.
        int nameIndex = cursor.getColumnIndex("name");
        if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
            entity.name = cursor.getString(nameIndex);
        } else {
            entity.name = null;
        }
        int urlIndex = cursor.getColumnIndex("url");
        if (urlIndex != -1 && !cursor.isNull(urlIndex)) {
            entity.url = cursor.getString(urlIndex);
        } else {
            entity.url = null;
        }
        int typeIndex = cursor.getColumnIndex("type");
        if (typeIndex != -1 && !cursor.isNull(typeIndex)) {
            entity.type = cursor.getInt(typeIndex);
        } else {
            entity.type = 0;
        }
        int timestampIndex = cursor.getColumnIndex("timestamp");
        if (timestampIndex != -1 && !cursor.isNull(timestampIndex)) {
            entity.timestamp = cursor.getLong(timestampIndex);
        } else {
            entity.timestamp = 0;
        }
        // A missing or NULL lang becomes null here, not the "en" that a new SugEntity starts with.
        int langIndex = cursor.getColumnIndex("lang");
        if (langIndex != -1 && !cursor.isNull(langIndex)) {
            entity.lang = cursor.getString(langIndex);
        } else {
            entity.lang = null;
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        SugEntity entity = (SugEntity) model;

        return buildPrimaryKeyCondition(entity);
    }

    /**
     * Runs a SELECT COUNT over rows matching the entity's name; any count above 0 means the row
     * exists.
     */
    @Override
    public final boolean exists(Model model, DatabaseWrapper wrapper) {
        SugEntity entity = (SugEntity) model;
        return new Select(Method.count()).from(SugEntity.class).where(buildPrimaryKeyCondition(entity)).count(wrapper) > 0;
    }

    /**
     * The clause is a single AND term, name equal to the entity's name; adding a key column would
     * mean adding a term here.
     */
    private static ConditionGroup buildPrimaryKeyCondition( SugEntity entity) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(SugEntityColumns.nameColumn.eq(entity.name));
        return clause;
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, so column changes here do
     * not alter tables already created.
     */
    @Override
    public final String getCreationQuery() {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS `SugEntity`(");
         builder.append("`name` TEXT,");
         builder.append("`url` TEXT,");
         builder.append("`type` INTEGER,");
         builder.append("`timestamp` INTEGER,");
         // A second plain insert with the same name breaks this key, since the insert statement
         // has no conflict clause.
         builder.append("`lang` TEXT, PRIMARY KEY(`name`)");
         builder.append(");");
        return builder.toString();
    }
}
