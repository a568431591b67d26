/*
 * Maps MemeFeedItem to the `MemeFeedItem` SQLite table for DBFlow. It supplies the table name and
 * the CREATE and INSERT statements, and converts between item fields and cursor rows, insert
 * statements and ContentValues. The id column is the primary key, and primaryKeyConditions builds
 * the id match used by both getPrimaryConditionClause and exists. Strings map to nullable TEXT,
 * numbers to INTEGER and booleans to INTEGER 0/1. bindToInsertStatement fills the INSERT by
 * position, while loadFromCursor and bindToContentValues work by column name.
 */
package com.baidu.browser.repository.content.meme.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class MemeFeedItemTable extends ModelAdapter {
    @Override
    public final Class<MemeFeedItem> getModelClass() {
        return MemeFeedItem.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, the same quoting the statements below use for the table name.
        return "`MemeFeedItem`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists 23 columns and 23 placeholders, which bindToInsertStatement fills by position.
        // Adding, removing or reordering a column here needs the same change there and in
        // getCreationQuery. The backtick quoting keeps names such as desc, an SQL keyword, valid.
        return "INSERT INTO `MemeFeedItem`(`id`,`summary`,`desc`,`time`,`source`,`imgUrl`,`thumbUrl`,`upNum`,`downNum`,`watchNum`,`thumbWidth`,`thumbHeight`,`txtUrl`,`imgWebPUrl`,`thumbWebPUrl`,`pageUrl`,`type`,`memeId`,`hot`,`showExpandTip`,`attitude`,`unread`,`lang`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this do nothing when the table already exists, so a changed column
        // list here does not alter an existing table. Because id is the PRIMARY KEY, a plain
        // INSERT of an id that is already stored fails on the constraint, which is why saveFeeds
        // checks exists first.
        return "CREATE TABLE IF NOT EXISTS `MemeFeedItem`(`id` TEXT,`summary` TEXT,`desc` TEXT,`time` TEXT,`source` TEXT,`imgUrl` TEXT,`thumbUrl` TEXT,`upNum` INTEGER,`downNum` INTEGER,`watchNum` INTEGER,`thumbWidth` INTEGER,`thumbHeight` INTEGER,`txtUrl` TEXT,`imgWebPUrl` TEXT,`thumbWebPUrl` TEXT,`pageUrl` TEXT,`type` INTEGER,`memeId` INTEGER,`hot` INTEGER,`showExpandTip` INTEGER,`attitude` INTEGER,`unread` INTEGER,`lang` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final Model newInstance() {
        // The new item carries type -100 from its field initializer until loadFromCursor
        // overwrites it.
        return new MemeFeedItem();
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        // Delegates to primaryKeyConditions, the same id clause that exists uses.
        return primaryKeyConditions((MemeFeedItem) model);
    }

    /**
     * Fills the item from the cursor's current row by column name, so the query's column order
     * does not matter. A column missing from the projection (getColumnIndex gives -1) or NULL in
     * the row sets the field to null, 0 or false. For example, a query selecting only id and lang
     * leaves type at 0, not -100.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        MemeFeedItem memeFeedItem = (MemeFeedItem) model;
        // The same steps repeat for every column below: look up the index, fall back on -1 or
        // NULL, and otherwise read with the getter that matches the field type.
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.id = null;
        } else {
            memeFeedItem.id = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("summary");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.summary = null;
        } else {
            memeFeedItem.summary = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("desc");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.desc = null;
        } else {
            memeFeedItem.desc = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("time");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.time = null;
        } else {
            memeFeedItem.time = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("source");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.source = null;
        } else {
            memeFeedItem.source = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("imgUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.imgUrl = null;
        } else {
            memeFeedItem.imgUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("thumbUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.thumbUrl = null;
        } else {
            memeFeedItem.thumbUrl = cursor.getString(columnIndex);
        }
        // Numeric fields fall back to 0 rather than null because they are primitives.
        columnIndex = cursor.getColumnIndex("upNum");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.upNum = 0;
        } else {
            memeFeedItem.upNum = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("downNum");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.downNum = 0;
        } else {
            memeFeedItem.downNum = cursor.getInt(columnIndex);
        }
        // watchNum is the only long field, so it is read with getLong; the other numbers use
        // getInt.
        columnIndex = cursor.getColumnIndex("watchNum");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.watchNum = 0;
        } else {
            memeFeedItem.watchNum = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("thumbWidth");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.thumbWidth = 0;
        } else {
            memeFeedItem.thumbWidth = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("thumbHeight");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.thumbHeight = 0;
        } else {
            memeFeedItem.thumbHeight = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("txtUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.txtUrl = null;
        } else {
            memeFeedItem.txtUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("imgWebPUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.imgWebPUrl = null;
        } else {
            memeFeedItem.imgWebPUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("thumbWebPUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.thumbWebPUrl = null;
        } else {
            memeFeedItem.thumbWebPUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("pageUrl");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.pageUrl = null;
        } else {
            memeFeedItem.pageUrl = cursor.getString(columnIndex);
        }
        // The fallback 0 here replaces the -100 the item was created with.
        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.type = 0;
        } else {
            memeFeedItem.type = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("memeId");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.memeId = 0;
        } else {
            memeFeedItem.memeId = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("hot");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.hot = false;
        } else {
            // Only a stored 1 reads as true; 0, or any other number such as 2, reads as false.
            memeFeedItem.hot = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex("showExpandTip");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.showExpandTip = false;
        } else {
            memeFeedItem.showExpandTip = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex("attitude");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.attitude = 0;
        } else {
            memeFeedItem.attitude = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("unread");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.unread = false;
        } else {
            memeFeedItem.unread = cursor.getInt(columnIndex) == 1;
        }
        // lang holds the code saveFeeds writes and queryFeeds filters on.
        columnIndex = cursor.getColumnIndex("lang");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            memeFeedItem.lang = null;
        } else {
            memeFeedItem.lang = cursor.getString(columnIndex);
        }
    }

    /**
     * Runs SELECT COUNT(*) with the id clause on the given connection, and a count above zero
     * means the row exists. For an item with id "42" it counts rows whose id equals "42", which
     * gives 0 or 1 because id is the primary key. saveFeeds relies on this result to choose
     * between update and insert.
     */
    @Override
    public final boolean exists(Model model, DatabaseWrapper wrapper) {
        MemeFeedItem memeFeedItem = (MemeFeedItem) model;
        return new Select(Method.count()).from(MemeFeedItem.class).where(primaryKeyConditions(memeFeedItem)).count(wrapper) > 0L;
    }

    /**
     * Binds the INSERT from getInsertStatementQuery(). Indices follow that column order and start
     * at 1.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Model model) {
        MemeFeedItem memeFeedItem = (MemeFeedItem) model;
        // Each string field binds SQL NULL when the field is null and its text otherwise.
        if (memeFeedItem.id != null) {
            statement.bindString(1, memeFeedItem.id);
        } else {
            statement.bindNull(1);
        }
        if (memeFeedItem.summary != null) {
            statement.bindString(2, memeFeedItem.summary);
        } else {
            statement.bindNull(2);
        }
        if (memeFeedItem.desc != null) {
            statement.bindString(3, memeFeedItem.desc);
        } else {
            statement.bindNull(3);
        }
        if (memeFeedItem.time != null) {
            statement.bindString(4, memeFeedItem.time);
        } else {
            statement.bindNull(4);
        }
        if (memeFeedItem.source != null) {
            statement.bindString(5, memeFeedItem.source);
        } else {
            statement.bindNull(5);
        }
        if (memeFeedItem.imgUrl != null) {
            statement.bindString(6, memeFeedItem.imgUrl);
        } else {
            statement.bindNull(6);
        }
        if (memeFeedItem.thumbUrl != null) {
            statement.bindString(7, memeFeedItem.thumbUrl);
        } else {
            statement.bindNull(7);
        }
        // Primitive fields are always bound, so an unset count is stored as 0 and never as NULL.
        statement.bindLong(8, memeFeedItem.upNum);
        statement.bindLong(9, memeFeedItem.downNum);
        // watchNum is bound as a long at full range; the int fields are widened to long.
        statement.bindLong(10, memeFeedItem.watchNum);
        statement.bindLong(11, memeFeedItem.thumbWidth);
        statement.bindLong(12, memeFeedItem.thumbHeight);
        if (memeFeedItem.txtUrl != null) {
            statement.bindString(13, memeFeedItem.txtUrl);
        } else {
            statement.bindNull(13);
        }
        if (memeFeedItem.imgWebPUrl != null) {
            statement.bindString(14, memeFeedItem.imgWebPUrl);
        } else {
            statement.bindNull(14);
        }
        if (memeFeedItem.thumbWebPUrl != null) {
            statement.bindString(15, memeFeedItem.thumbWebPUrl);
        } else {
            statement.bindNull(15);
        }
        if (memeFeedItem.pageUrl != null) {
            statement.bindString(16, memeFeedItem.pageUrl);
        } else {
            statement.bindNull(16);
        }
        // type is stored as it is, so an item never read from the database is written with -100.
        statement.bindLong(17, memeFeedItem.type);
        statement.bindLong(18, memeFeedItem.memeId);
        // booleans are stored as 0/1
        statement.bindLong(19, memeFeedItem.hot ? 1L : 0L);
        statement.bindLong(20, memeFeedItem.showExpandTip ? 1L : 0L);
        statement.bindLong(21, memeFeedItem.attitude);
        statement.bindLong(22, memeFeedItem.unread ? 1L : 0L);
        // saveFeeds sets lang just before the write, so a saved item carries the language code
        // current at save time.
        if (memeFeedItem.lang != null) {
            statement.bindString(23, memeFeedItem.lang);
        } else {
            statement.bindNull(23);
        }
    }

    /**
     * Writes the same values as bindToInsertStatement, but keyed by the names from
     * MemeFeedItemColumns rather than by position, so the order of the puts does not matter.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, Model model) {
        MemeFeedItem memeFeedItem = (MemeFeedItem) model;
        // Null strings use putNull, so the key is still present and the column is set to NULL.
        if (memeFeedItem.id != null) {
            contentValues.put(MemeFeedItemColumns.idColumn.getNameAlias().getQuery(), memeFeedItem.id);
        } else {
            contentValues.putNull(MemeFeedItemColumns.idColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.summary != null) {
            contentValues.put(MemeFeedItemColumns.summaryColumn.getNameAlias().getQuery(), memeFeedItem.summary);
        } else {
            contentValues.putNull(MemeFeedItemColumns.summaryColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.desc != null) {
            contentValues.put(MemeFeedItemColumns.descColumn.getNameAlias().getQuery(), memeFeedItem.desc);
        } else {
            contentValues.putNull(MemeFeedItemColumns.descColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.time != null) {
            contentValues.put(MemeFeedItemColumns.timeColumn.getNameAlias().getQuery(), memeFeedItem.time);
        } else {
            contentValues.putNull(MemeFeedItemColumns.timeColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.source != null) {
            contentValues.put(MemeFeedItemColumns.sourceColumn.getNameAlias().getQuery(), memeFeedItem.source);
        } else {
            contentValues.putNull(MemeFeedItemColumns.sourceColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.imgUrl != null) {
            contentValues.put(MemeFeedItemColumns.imgUrlColumn.getNameAlias().getQuery(), memeFeedItem.imgUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.imgUrlColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.thumbUrl != null) {
            contentValues.put(MemeFeedItemColumns.thumbUrlColumn.getNameAlias().getQuery(), memeFeedItem.thumbUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.thumbUrlColumn.getNameAlias().getQuery());
        }
        // Numbers are put as their own boxed type, for example upNum as an Integer and watchNum as
        // a Long.
        contentValues.put(MemeFeedItemColumns.upNumColumn.getNameAlias().getQuery(), memeFeedItem.upNum);
        contentValues.put(MemeFeedItemColumns.downNumColumn.getNameAlias().getQuery(), memeFeedItem.downNum);
        contentValues.put(MemeFeedItemColumns.watchNumColumn.getNameAlias().getQuery(), memeFeedItem.watchNum);
        contentValues.put(MemeFeedItemColumns.thumbWidthColumn.getNameAlias().getQuery(), memeFeedItem.thumbWidth);
        contentValues.put(MemeFeedItemColumns.thumbHeightColumn.getNameAlias().getQuery(), memeFeedItem.thumbHeight);
        if (memeFeedItem.txtUrl != null) {
            contentValues.put(MemeFeedItemColumns.txtUrlColumn.getNameAlias().getQuery(), memeFeedItem.txtUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.txtUrlColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.imgWebPUrl != null) {
            contentValues.put(MemeFeedItemColumns.imgWebPUrlColumn.getNameAlias().getQuery(), memeFeedItem.imgWebPUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.imgWebPUrlColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.thumbWebPUrl != null) {
            contentValues.put(MemeFeedItemColumns.thumbWebPUrlColumn.getNameAlias().getQuery(), memeFeedItem.thumbWebPUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.thumbWebPUrlColumn.getNameAlias().getQuery());
        }
        if (memeFeedItem.pageUrl != null) {
            contentValues.put(MemeFeedItemColumns.pageUrlColumn.getNameAlias().getQuery(), memeFeedItem.pageUrl);
        } else {
            contentValues.putNull(MemeFeedItemColumns.pageUrlColumn.getNameAlias().getQuery());
        }
        contentValues.put(MemeFeedItemColumns.typeColumn.getNameAlias().getQuery(), memeFeedItem.type);
        contentValues.put(MemeFeedItemColumns.memeIdColumn.getNameAlias().getQuery(), memeFeedItem.memeId);
        // Booleans become Integer 1 or 0, the encoding loadFromCursor reads back with == 1.
        contentValues.put(MemeFeedItemColumns.hotColumn.getNameAlias().getQuery(), memeFeedItem.hot ? 1 : 0);
        contentValues.put(MemeFeedItemColumns.showExpandTipColumn.getNameAlias().getQuery(), memeFeedItem.showExpandTip ? 1 : 0);
        contentValues.put(MemeFeedItemColumns.attitudeColumn.getNameAlias().getQuery(), memeFeedItem.attitude);
        contentValues.put(MemeFeedItemColumns.unreadColumn.getNameAlias().getQuery(), memeFeedItem.unread ? 1 : 0);
        if (memeFeedItem.lang != null) {
            contentValues.put(MemeFeedItemColumns.langColumn.getNameAlias().getQuery(), memeFeedItem.lang);
        } else {
            contentValues.putNull(MemeFeedItemColumns.langColumn.getNameAlias().getQuery());
        }
    }

    // Conditions matching the row with this item's primary key (id)
    private static ConditionGroup primaryKeyConditions(MemeFeedItem memeFeedItem) {
        ConditionGroup conditions = ConditionGroup.clause();
        // The clause is built afresh on each call from the item's current id, so exists and
        // getPrimaryConditionClause always match the id the item holds at that moment.
        conditions.and(MemeFeedItemColumns.idColumn.eq(memeFeedItem.id));
        return conditions;
    }
}
