/*
 * Maps BrowserHistoryEntity to and from the SQLite table BrowserHistoryEntity for DBFlow's
 * ModelAdapter machinery. Writes go through bindToContentValues, which sets all four columns
 * including id, or through bindToInsertStatement, which sets only url, title and time. After an
 * insert, updateAutoIncrement stores the generated row id back on the entity. Reads go through
 * loadFromCursor, which fills each field by column name. The id alone identifies a row:
 * getPrimaryCondition builds the id clause used by both getPrimaryConditionClause and exists().
 */
package com.baidu.browser.repository.history.entity;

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
 * 历史记录表与 {@link BrowserHistoryEntity} 之间的映射.
 */
public final class BrowserHistoryEntityAdapter extends ModelAdapter {

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        return getPrimaryCondition((BrowserHistoryEntity) model);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Model model) {
        BrowserHistoryEntity historyEntity = (BrowserHistoryEntity) model;
        // The id is written as it stands, so a ContentValues update carries the entity's current
        // id. A null url or title becomes an explicit NULL value, so the column is cleared rather
        // than left out.
        contentValues.put(HistoryColumns.idColumn.getNameAlias().getQuery(), historyEntity.id);
        if (historyEntity.url != null) {
            contentValues.put(HistoryColumns.urlColumn.getNameAlias().getQuery(), historyEntity.url);
        } else {
            contentValues.putNull(HistoryColumns.urlColumn.getNameAlias().getQuery());
        }
        if (historyEntity.title != null) {
            contentValues.put(HistoryColumns.titleColumn.getNameAlias().getQuery(), historyEntity.title);
        } else {
            contentValues.putNull(HistoryColumns.titleColumn.getNameAlias().getQuery());
        }
        contentValues.put(HistoryColumns.timeColumn.getNameAlias().getQuery(), historyEntity.time);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        BrowserHistoryEntity historyEntity = (BrowserHistoryEntity) model;
        // Columns are looked up by name. If the cursor's projection lacks a column, or holds NULL
        // there, that field is reset to 0 or null instead of keeping the entity's earlier value.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            historyEntity.id = cursor.getLong(index_id);
        } else {
            historyEntity.id = 0;
        }
        int index_url = cursor.getColumnIndex("url");
        if (index_url != -1 && !cursor.isNull(index_url)) {
            historyEntity.url = cursor.getString(index_url);
        } else {
            historyEntity.url = null;
        }
        int index_title = cursor.getColumnIndex("title");
        if (index_title != -1 && !cursor.isNull(index_title)) {
            historyEntity.title = cursor.getString(index_title);
        } else {
            historyEntity.title = null;
        }
        int index_time = cursor.getColumnIndex("time");
        if (index_time != -1 && !cursor.isNull(index_time)) {
            historyEntity.time = cursor.getLong(index_time);
        } else {
            historyEntity.time = 0;
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Model model) {
        BrowserHistoryEntity historyEntity = (BrowserHistoryEntity) model;
        // Indexes 1 to 3 follow the placeholder order of the INSERT in getInsertStatementQuery():
        // url, title, time. id is not bound, so the table's AUTOINCREMENT assigns it.
        if (historyEntity.url != null) {
            databaseStatement.bindString(1, historyEntity.url);
        } else {
            databaseStatement.bindNull(1);
        }
        if (historyEntity.title != null) {
            databaseStatement.bindString(2, historyEntity.title);
        } else {
            databaseStatement.bindNull(2);
        }
        databaseStatement.bindLong(3, historyEntity.time);
    }

    /**
     * Stores the id the database assigned on insert. Without it a newly saved entity keeps id 0,
     * and exists() would go on reporting it as unsaved.
     */
    @Override
    public final void updateAutoIncrement(Model model, Number id) {
        ((BrowserHistoryEntity) model).id = id.longValue();
    }

    @Override
    public final boolean exists(Model model, DatabaseWrapper wrapper) {
        BrowserHistoryEntity historyEntity = (BrowserHistoryEntity) model;
        // An id of 0 or less returns false without a query, since AUTOINCREMENT ids start at 1.
        // Otherwise a COUNT over the id clause decides, so an entity whose row was deleted reports
        // false.
        return historyEntity.id > 0 && new Select(Method.count()).
                from(BrowserHistoryEntity.class).
                where(getPrimaryCondition(historyEntity)).count(wrapper) > 0;
    }

    @Override
    public final Model newInstance() {
        return new BrowserHistoryEntity();
    }

    @Override
    public final Class<BrowserHistoryEntity> getModelClass() {
        return BrowserHistoryEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`BrowserHistoryEntity`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Because id is not listed here, SQLite assigns it on each insert.
        return "INSERT INTO `BrowserHistoryEntity`(`url`,`title`,`time`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op. url and title have no NOT NULL
        // constraint, matching the null binds above, and time holds the entity's long value as
        // INTEGER.
        return "CREATE TABLE IF NOT EXISTS `BrowserHistoryEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`url` TEXT,`title` TEXT,`time` INTEGER);";
    }

    /**
     * Builds a fresh single-condition group on each call; for example, an entity with id 42 yields
     * the clause id = 42.
     */
    private static ConditionGroup getPrimaryCondition(BrowserHistoryEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(HistoryColumns.idColumn.eq(model.id));
        return clause;
    }
}
