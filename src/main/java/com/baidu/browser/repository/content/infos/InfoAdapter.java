/*
 * Maps Info objects to and from rows of the SQLite table `Info` for the DBFlow library. Writes go
 * through bindToContentValues or bindToInsertStatement, reads go through loadFromCursor, and
 * exists counts the rows that match the id clause. The column list is written out several times
 * and must stay in step across all of them: the positional order in getInsertStatementQuery and
 * bindToInsertStatement, the names passed to getColumnIndex, the InfoProperties fields, and the
 * schema in getCreationQuery. getPrimaryConditionClause and exists both use buildPrimaryClause, so
 * rows are always keyed by id alone.
 */
package com.baidu.browser.repository.content.infos;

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
 * Every override casts its Model argument to Info, so passing any other Model subclass throws
 * ClassCastException.
 */
public final class InfoAdapter extends ModelAdapter {
    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        // Hands back the same id-only clause that exists() uses, so the update and delete paths
        // and the existence check agree on which row belongs to a model.
        return buildPrimaryClause((Info) model);
    }

    @Override
    public final void bindToContentValues(ContentValues values, Model object) {
        Info model = (Info) object;
        if (model.getId() != null) {
            values.put(InfoProperties.ID.getNameAlias().getQuery(), model.getId());
        } else {
            values.putNull(InfoProperties.ID.getNameAlias().getQuery());
        }
        if (model.getTitle() != null) {
            values.put(InfoProperties.TITLE.getNameAlias().getQuery(), model.getTitle());
        } else {
            values.putNull(InfoProperties.TITLE.getNameAlias().getQuery());
        }
        if (model.getOrigin() != null) {
            values.put(InfoProperties.ORIGIN.getNameAlias().getQuery(), model.getOrigin());
        } else {
            values.putNull(InfoProperties.ORIGIN.getNameAlias().getQuery());
        }
        if (model.getBigPicUrl() != null) {
            values.put(InfoProperties.BIG_PIC_URL.getNameAlias().getQuery(), model.getBigPicUrl());
        } else {
            values.putNull(InfoProperties.BIG_PIC_URL.getNameAlias().getQuery());
        }
        if (model.getPic1() != null) {
            values.put(InfoProperties.PIC1.getNameAlias().getQuery(), model.getPic1());
        } else {
            values.putNull(InfoProperties.PIC1.getNameAlias().getQuery());
        }
        if (model.getPic2() != null) {
            values.put(InfoProperties.PIC2.getNameAlias().getQuery(), model.getPic2());
        } else {
            values.putNull(InfoProperties.PIC2.getNameAlias().getQuery());
        }
        if (model.getPic3() != null) {
            values.put(InfoProperties.PIC3.getNameAlias().getQuery(), model.getPic3());
        } else {
            values.putNull(InfoProperties.PIC3.getNameAlias().getQuery());
        }
        // Written without a null branch; loadFromCursor reads a NULL or missing readCount back as
        // 0.
        values.put(InfoProperties.READ_COUNT.getNameAlias().getQuery(), model.getReadCount());
        if (model.getDetail() != null) {
            values.put(InfoProperties.DETAIL.getNameAlias().getQuery(), model.getDetail());
        } else {
            values.putNull(InfoProperties.DETAIL.getNameAlias().getQuery());
        }
        values.put(InfoProperties.SEQ.getNameAlias().getQuery(), model.getSeq());
        values.put(InfoProperties.EXPIRE_SEQ.getNameAlias().getQuery(), model.getExpireSeq());
        values.put(InfoProperties.TYPE.getNameAlias().getQuery(), model.getType());
        values.put(InfoProperties.CATEGORY.getNameAlias().getQuery(), model.getCategory());
        values.put(InfoProperties.SOURCE_CATEGORY.getNameAlias().getQuery(), model.getSourceCategory());
        values.put(InfoProperties.WEIGHT.getNameAlias().getQuery(), model.getWeight());
        // The boolean is stored as 1 or 0. loadFromCursor treats only 1 as true, so a row edited
        // to hold 2 reads back as unread = false.
        values.put(InfoProperties.UNREAD.getNameAlias().getQuery(), model.getUnread() ? 1 : 0);
        if (model.getTag1() != null) {
            values.put(InfoProperties.TAG1.getNameAlias().getQuery(), model.getTag1());
        } else {
            values.putNull(InfoProperties.TAG1.getNameAlias().getQuery());
        }
        if (model.getTag2() != null) {
            values.put(InfoProperties.TAG2.getNameAlias().getQuery(), model.getTag2());
        } else {
            values.putNull(InfoProperties.TAG2.getNameAlias().getQuery());
        }
        if (model.getTag3() != null) {
            values.put(InfoProperties.TAG3.getNameAlias().getQuery(), model.getTag3());
        } else {
            values.putNull(InfoProperties.TAG3.getNameAlias().getQuery());
        }
        if (model.getLang() != null) {
            values.put(InfoProperties.LANG.getNameAlias().getQuery(), model.getLang());
        } else {
            values.putNull(InfoProperties.LANG.getNameAlias().getQuery());
        }
        values.put(InfoProperties.SORT.getNameAlias().getQuery(), model.getSort());
        if (model.getPageUrl() != null) {
            values.put(InfoProperties.PAGE_URL.getNameAlias().getQuery(), model.getPageUrl());
        } else {
            values.putNull(InfoProperties.PAGE_URL.getNameAlias().getQuery());
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Model object) {
        // The first argument runs from 1 to 22 in the column order of the INSERT text from
        // getInsertStatementQuery(). Reordering one without the other puts values in the wrong
        // columns.
        Info model = (Info) object;
        if (model.getId() != null) {
            statement.bindString(1, model.getId());
        } else {
            statement.bindNull(1);
        }
        if (model.getTitle() != null) {
            statement.bindString(2, model.getTitle());
        } else {
            statement.bindNull(2);
        }
        if (model.getOrigin() != null) {
            statement.bindString(3, model.getOrigin());
        } else {
            statement.bindNull(3);
        }
        if (model.getBigPicUrl() != null) {
            statement.bindString(4, model.getBigPicUrl());
        } else {
            statement.bindNull(4);
        }
        if (model.getPic1() != null) {
            statement.bindString(5, model.getPic1());
        } else {
            statement.bindNull(5);
        }
        if (model.getPic2() != null) {
            statement.bindString(6, model.getPic2());
        } else {
            statement.bindNull(6);
        }
        if (model.getPic3() != null) {
            statement.bindString(7, model.getPic3());
        } else {
            statement.bindNull(7);
        }
        // Slots 8, 10 to 16 and 21 are numeric and always bound with bindLong, never bindNull.
        // These match the INTEGER columns in getCreationQuery.
        statement.bindLong(8, model.getReadCount());
        if (model.getDetail() != null) {
            statement.bindString(9, model.getDetail());
        } else {
            statement.bindNull(9);
        }
        statement.bindLong(10, model.getSeq());
        statement.bindLong(11, model.getExpireSeq());
        statement.bindLong(12, model.getType());
        statement.bindLong(13, model.getCategory());
        statement.bindLong(14, model.getSourceCategory());
        statement.bindLong(15, model.getWeight());
        // Uses the same 1/0 encoding as the ContentValues path, here as a long.
        statement.bindLong(16, model.getUnread() ? 1L : 0L);
        if (model.getTag1() != null) {
            statement.bindString(17, model.getTag1());
        } else {
            statement.bindNull(17);
        }
        if (model.getTag2() != null) {
            statement.bindString(18, model.getTag2());
        } else {
            statement.bindNull(18);
        }
        if (model.getTag3() != null) {
            statement.bindString(19, model.getTag3());
        } else {
            statement.bindNull(19);
        }
        if (model.getLang() != null) {
            statement.bindString(20, model.getLang());
        } else {
            statement.bindNull(20);
        }
        statement.bindLong(21, model.getSort());
        if (model.getPageUrl() != null) {
            statement.bindString(22, model.getPageUrl());
        } else {
            statement.bindNull(22);
        }
    }

    @Override
    public final Model newInstance() {
        // A blank Info for callers to fill, for example through loadFromCursor.
        return new Info();
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Model object) {
        // Starts true and is cleared only when the stored value is not exactly 1. For example, 1
        // gives true, while 0 or 5 gives false.
        boolean unread = true;
        Info model = (Info) object;
        int index = cursor.getColumnIndex("id");
        if (index == -1 || cursor.isNull(index)) {
            model.setId(null);
        } else {
            model.setId(cursor.getString(index));
        }
        index = cursor.getColumnIndex("title");
        if (index == -1 || cursor.isNull(index)) {
            model.setTitle(null);
        } else {
            model.setTitle(cursor.getString(index));
        }
        index = cursor.getColumnIndex("origin");
        if (index == -1 || cursor.isNull(index)) {
            model.setOrigin(null);
        } else {
            model.setOrigin(cursor.getString(index));
        }
        index = cursor.getColumnIndex("bigPicUrl");
        if (index == -1 || cursor.isNull(index)) {
            model.setBigPicUrl(null);
        } else {
            model.setBigPicUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex("pic1");
        if (index == -1 || cursor.isNull(index)) {
            model.setPic1(null);
        } else {
            model.setPic1(cursor.getString(index));
        }
        index = cursor.getColumnIndex("pic2");
        if (index == -1 || cursor.isNull(index)) {
            model.setPic2(null);
        } else {
            model.setPic2(cursor.getString(index));
        }
        index = cursor.getColumnIndex("pic3");
        if (index == -1 || cursor.isNull(index)) {
            model.setPic3(null);
        } else {
            model.setPic3(cursor.getString(index));
        }
        index = cursor.getColumnIndex("readCount");
        if (index == -1 || cursor.isNull(index)) {
            model.setReadCount(0);
        } else {
            // getInt or getLong is chosen to match the property type in InfoProperties. Reading
            // seq, expireSeq or weight with getInt would cut off values above the int range.
            model.setReadCount(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("detail");
        if (index == -1 || cursor.isNull(index)) {
            model.setDetail(null);
        } else {
            model.setDetail(cursor.getString(index));
        }
        index = cursor.getColumnIndex("seq");
        if (index == -1 || cursor.isNull(index)) {
            model.setSeq(0);
        } else {
            model.setSeq(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("expireSeq");
        if (index == -1 || cursor.isNull(index)) {
            model.setExpireSeq(0);
        } else {
            model.setExpireSeq(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("type");
        if (index == -1 || cursor.isNull(index)) {
            model.setType(0);
        } else {
            model.setType(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("category");
        if (index == -1 || cursor.isNull(index)) {
            model.setCategory(0);
        } else {
            model.setCategory(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("sourceCategory");
        if (index == -1 || cursor.isNull(index)) {
            model.setSourceCategory(0);
        } else {
            model.setSourceCategory(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("weight");
        if (index == -1 || cursor.isNull(index)) {
            model.setWeight(0);
        } else {
            model.setWeight(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("unread");
        if (index == -1 || cursor.isNull(index)) {
            model.setUnread(false);
        } else {
            if (cursor.getInt(index) != 1) {
                unread = false;
            }
            model.setUnread(unread);
        }
        index = cursor.getColumnIndex("tag1");
        if (index == -1 || cursor.isNull(index)) {
            model.setTag1(null);
        } else {
            model.setTag1(cursor.getString(index));
        }
        index = cursor.getColumnIndex("tag2");
        if (index == -1 || cursor.isNull(index)) {
            model.setTag2(null);
        } else {
            model.setTag2(cursor.getString(index));
        }
        index = cursor.getColumnIndex("tag3");
        if (index == -1 || cursor.isNull(index)) {
            model.setTag3(null);
        } else {
            model.setTag3(cursor.getString(index));
        }
        index = cursor.getColumnIndex("lang");
        if (index == -1 || cursor.isNull(index)) {
            model.setLang(null);
        } else {
            model.setLang(cursor.getString(index));
        }
        index = cursor.getColumnIndex("sort");
        if (index == -1 || cursor.isNull(index)) {
            model.setSort(0);
        } else {
            model.setSort(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("pageUrl");
        if (index == -1 || cursor.isNull(index)) {
            model.setPageUrl(null);
        } else {
            model.setPageUrl(cursor.getString(index));
        }
    }

    @Override
    public final boolean exists(Model object, DatabaseWrapper db) {
        Info model = (Info) object;
        // Runs SELECT COUNT(*) FROM `Info` WHERE id = model's id and reports true for any count
        // above zero. Since id is the primary key, the count should be 0 or 1.
        return new Select(Method.count()).from(Info.class).where(buildPrimaryClause(model)).count(db) > 0;
    }

    @Override
    public final Class<Info> getModelClass() {
        // Ties this adapter to Info, so it is picked for that class only.
        return Info.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the identifier in SQLite. getInsertStatementQuery() and
        // getCreationQuery() use the same quoted form.
        return "`Info`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // There are 22 placeholders, one for each bound index 1 to 22. Adding a column means
        // extending this list, the placeholders and bindToInsertStatement together.
        return "INSERT INTO `Info`(`id`,`title`,`origin`,`bigPicUrl`,`pic1`,`pic2`,`pic3`,`readCount`,`detail`,`seq`,`expireSeq`,`type`,`category`,`sourceCategory`,`weight`,`unread`,`tag1`,`tag2`,`tag3`,`lang`,`sort`,`pageUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The id column is the key. UNIQUE(title, lang) ON CONFLICT FAIL rejects a second row with
        // the same title and lang even when its id differs. Under SQLite rules, NULLs count as
        // distinct, so rows whose title or lang is NULL never clash with each other. Because of IF
        // NOT EXISTS, an existing table keeps its old schema when this text changes.
        return "CREATE TABLE IF NOT EXISTS `Info`(`id` TEXT,`title` TEXT,`origin` TEXT,`bigPicUrl` TEXT,`pic1` TEXT,`pic2` TEXT,`pic3` TEXT,`readCount` INTEGER,`detail` TEXT,`seq` INTEGER,`expireSeq` INTEGER,`type` INTEGER,`category` INTEGER,`sourceCategory` INTEGER,`weight` INTEGER,`unread` INTEGER,`tag1` TEXT,`tag2` TEXT,`tag3` TEXT,`lang` TEXT,`sort` INTEGER,`pageUrl` TEXT, UNIQUE(`title`,`lang`) ON CONFLICT FAIL, PRIMARY KEY(`id`));";
    }

    /**
     * Private and static so that the two callers share one definition. It builds a new
     * ConditionGroup on each call, so callers can add to the result without affecting each other.
     */
    private static ConditionGroup buildPrimaryClause(Info model) {
        // Holds one condition on ID with the model's current id. Changing the key means changing
        // both this clause and the PRIMARY KEY in getCreationQuery().
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(InfoProperties.ID.eq(model.getId()));
        return clause;
    }
}
