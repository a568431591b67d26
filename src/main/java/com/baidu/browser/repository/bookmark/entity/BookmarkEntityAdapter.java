/*
 * Maps BookmarkEntity objects to and from rows of the BookmarkEntity SQLite table for DBFlow.
 * Writes go through bindToContentValues or bindToInsertStatement, and reads go through
 * loadFromCursor. exists and getPrimaryConditionClause share one siteUrl equality condition, so a
 * bookmark's identity is its URL alone. Writes take column names from BookmarkEntityColumns, reads
 * use literal strings, and the insert query, creation query and bind indexes all assume the same
 * six-column order.
 */
package com.baidu.browser.repository.bookmark.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class BookmarkEntityAdapter extends ModelAdapter {

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        return buildPrimaryKeyCondition((BookmarkEntity) model);
    }

    /**
     * Each String field is written as SQL NULL when null; siteType, isChecked and time are
     * primitives and are always written, so a fresh entity stores 0 for all three.
     */
    @Override
    public final void bindToContentValues(ContentValues values, Model model) {
        BookmarkEntity bookmarkEntity = (BookmarkEntity) model;
        if (bookmarkEntity.siteUrl != null) {
            values.put(BookmarkEntityColumns.siteUrlColumn.getNameAlias().getQuery(), bookmarkEntity.siteUrl);
        } else {
            values.putNull(BookmarkEntityColumns.siteUrlColumn.getNameAlias().getQuery());
        }
        if (bookmarkEntity.siteTitle != null) {
            values.put(BookmarkEntityColumns.siteTitleColumn.getNameAlias().getQuery(), bookmarkEntity.siteTitle);
        } else {
            values.putNull(BookmarkEntityColumns.siteTitleColumn.getNameAlias().getQuery());
        }
        values.put(BookmarkEntityColumns.siteTypeColumn.getNameAlias().getQuery(), bookmarkEntity.siteType);
        // Booleans are stored as INTEGER 1 or 0, matching the == 1 test in loadFromCursor.
        values.put(BookmarkEntityColumns.isCheckedColumn.getNameAlias().getQuery(), bookmarkEntity.isChecked ? 1 : 0);
        if (bookmarkEntity.lang != null) {
            values.put(BookmarkEntityColumns.langColumn.getNameAlias().getQuery(), bookmarkEntity.lang);
        } else {
            values.putNull(BookmarkEntityColumns.langColumn.getNameAlias().getQuery());
        }
        values.put(BookmarkEntityColumns.timeColumn.getNameAlias().getQuery(), bookmarkEntity.time);
    }

    /**
     * Each column is looked up by name, so a cursor that selected only some columns still loads. A
     * missing column (index -1) or SQL NULL resets the field to null, 0 or false rather than
     * keeping the old value, so a reused model carries no stale data.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        BookmarkEntity bookmarkEntity = (BookmarkEntity) model;
        int index_siteUrl = cursor.getColumnIndex("siteUrl");
        if (index_siteUrl != -1 && !cursor.isNull(index_siteUrl)) {
            bookmarkEntity.siteUrl = cursor.getString(index_siteUrl);
        } else {
            bookmarkEntity.siteUrl = null;
        }
        int index_siteTitle = cursor.getColumnIndex("siteTitle");
        if (index_siteTitle != -1 && !cursor.isNull(index_siteTitle)) {
            bookmarkEntity.siteTitle = cursor.getString(index_siteTitle);
        } else {
            bookmarkEntity.siteTitle = null;
        }
        int index_siteType = cursor.getColumnIndex("siteType");
        if (index_siteType != -1 && !cursor.isNull(index_siteType)) {
            bookmarkEntity.siteType = cursor.getInt(index_siteType);
        } else {
            bookmarkEntity.siteType = 0;
        }
        int index_isChecked = cursor.getColumnIndex("isChecked");
        if (index_isChecked != -1 && !cursor.isNull(index_isChecked)) {
            // Any stored value other than 1, such as 2, loads as false.
            bookmarkEntity.isChecked = cursor.getInt(index_isChecked) == 1;
        } else {
            bookmarkEntity.isChecked = false;
        }
        int index_lang = cursor.getColumnIndex("lang");
        if (index_lang != -1 && !cursor.isNull(index_lang)) {
            bookmarkEntity.lang = cursor.getString(index_lang);
        } else {
            bookmarkEntity.lang = null;
        }
        int index_time = cursor.getColumnIndex("time");
        if (index_time != -1 && !cursor.isNull(index_time)) {
            bookmarkEntity.time = cursor.getLong(index_time);
        } else {
            bookmarkEntity.time = 0;
        }
    }

    /**
     * Indexes 1 to 6 follow the column list of getInsertStatementQuery, siteUrl first and time
     * last; reordering the columns there requires renumbering here.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Model model) {
        BookmarkEntity bookmarkEntity = (BookmarkEntity) model;
        if (bookmarkEntity.siteUrl != null) {
            statement.bindString(1, bookmarkEntity.siteUrl);
        } else {
            statement.bindNull(1);
        }
        if (bookmarkEntity.siteTitle != null) {
            statement.bindString(2, bookmarkEntity.siteTitle);
        } else {
            statement.bindNull(2);
        }
        statement.bindLong(3, bookmarkEntity.siteType);
        statement.bindLong(4, bookmarkEntity.isChecked ? 1L : 0L);
        if (bookmarkEntity.lang != null) {
            statement.bindString(5, bookmarkEntity.lang);
        } else {
            statement.bindNull(5);
        }
        statement.bindLong(6, bookmarkEntity.time);
    }

    /**
     * Runs SELECT COUNT(*) filtered on siteUrl; the manager uses the result to choose update over
     * insert.
     */
    @Override
    public final boolean exists(Model model, DatabaseWrapper wrapper) {
        BookmarkEntity bookmarkEntity = (BookmarkEntity) model;
        return new Select(Method.count())
                .from(BookmarkEntity.class).where(buildPrimaryKeyCondition(bookmarkEntity)).count(wrapper) > 0;
    }

    @Override
    public final Model newInstance() {
        return new BookmarkEntity();
    }

    @Override
    public final Class<BookmarkEntity> getModelClass() {
        return BookmarkEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`BookmarkEntity`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `BookmarkEntity`(`siteUrl`,`siteTitle`,`siteType`,`isChecked`,`lang`,`time`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // siteUrl is the single-column primary key, so a second insert with the same URL fails
        // rather than adding a duplicate; IF NOT EXISTS lets this run against an existing table.
        return "CREATE TABLE IF NOT EXISTS `BookmarkEntity`(`siteUrl` TEXT,`siteTitle` TEXT,`siteType` INTEGER,`isChecked` INTEGER,`lang` TEXT,`time` INTEGER, PRIMARY KEY(`siteUrl`));";
    }

    /**
     * Builds the WHERE clause siteUrl = ? from the entity's current URL, so changing the URL on a
     * loaded entity makes update or delete target a different row.
     */
    private static ConditionGroup buildPrimaryKeyCondition(BookmarkEntity bookmarkEntity) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(BookmarkEntityColumns.siteUrlColumn.eq(bookmarkEntity.siteUrl));
        return clause;
    }
}
