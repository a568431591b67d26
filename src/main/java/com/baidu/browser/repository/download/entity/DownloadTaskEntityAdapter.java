/*
 * Maps DownloadTaskEntity to and from the DownloadTaskEntity SQLite table for DBFlow. Writes go
 * through bindToContentValues or bindToInsertStatement, and reads go through loadFromCursor.
 * buildPrimaryCondition builds a clause on downloadId alone, and both getPrimaryConditionClause
 * and exists use it. Column names, the insert column order and the table schema are each written
 * out as strings here, so a field added to the entity has to be added in all of these places, in
 * the same order.
 */
package com.baidu.browser.repository.download.entity;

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
 * This is used internally by dbflow to convert objects to content values, database statements, etc.
 */
public final class DownloadTaskEntityAdapter extends ModelAdapter {
    /**
     * Identifies a row by downloadId only; the cast throws ClassCastException if handed any other
     * model type.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        return buildPrimaryCondition((DownloadTaskEntity) model);
    }

    /**
     * Each key comes from the matching column object's name alias in DownloadTaskEntityColumns, so
     * the keys follow the column definitions there.
     */
    @Override
    public final void bindToContentValues(ContentValues values, Model model) {
        DownloadTaskEntity taskEntity = (DownloadTaskEntity) model;
        values.put(DownloadTaskEntityColumns.downloadIdColumn.getNameAlias().getQuery(),
                taskEntity.downloadId);
        // A null reference field is written with putNull, so the column is explicitly set to SQL
        // NULL; in an update this clears an earlier value instead of leaving it in place.
        if (taskEntity.url != null) {
            values.put(DownloadTaskEntityColumns.urlColumn.getNameAlias().getQuery(), taskEntity.url);
        } else {
            values.putNull(DownloadTaskEntityColumns.urlColumn.getNameAlias().getQuery());
        }
        if (taskEntity.dir != null) {
            values.put(DownloadTaskEntityColumns.dirColumn.getNameAlias().getQuery(), taskEntity.dir);
        } else {
            values.putNull(DownloadTaskEntityColumns.dirColumn.getNameAlias().getQuery());
        }
        if (taskEntity.fileName != null) {
            values.put(DownloadTaskEntityColumns.fileNameColumn.getNameAlias().getQuery(),
                    taskEntity.fileName);
        } else {
            values.putNull(DownloadTaskEntityColumns.fileNameColumn.getNameAlias().getQuery());
        }
        values.put(DownloadTaskEntityColumns.startTimeColumn.getNameAlias().getQuery(),
                taskEntity.startTime);
        values.put(DownloadTaskEntityColumns.finishTimeColumn.getNameAlias().getQuery(),
                taskEntity.finishTime);
        // totalDuration is still written and read, even though the entity marks it deprecated.
        values.put(DownloadTaskEntityColumns.totalDurationColumn.getNameAlias().getQuery(),
                taskEntity.totalDuration);
        values.put(DownloadTaskEntityColumns.userControlStatusColumn.getNameAlias().getQuery(),
                taskEntity.userControlStatus);
        // The boolean is stored as 1 or 0 because the column is INTEGER; loadFromCursor reads only
        // 1 back as true.
        values.put(DownloadTaskEntityColumns.needNotificationColumn.getNameAlias().getQuery(),
                taskEntity.needNotification ? 1 : 0);
        if (taskEntity.mimeType != null) {
            values.put(DownloadTaskEntityColumns.mimeTypeColumn.getNameAlias().getQuery(),
                    taskEntity.mimeType);
        } else {
            values.putNull(DownloadTaskEntityColumns.mimeTypeColumn.getNameAlias().getQuery());
        }
        if (taskEntity.userAgent != null) {
            values.put(DownloadTaskEntityColumns.userAgentColumn.getNameAlias().getQuery(),
                    taskEntity.userAgent);
        } else {
            values.putNull(DownloadTaskEntityColumns.userAgentColumn.getNameAlias().getQuery());
        }
        if (taskEntity.contentDisposition != null) {
            values.put(DownloadTaskEntityColumns.contentDispositionColumn.getNameAlias().getQuery(),
                    taskEntity.contentDisposition);
        } else {
            values.putNull(DownloadTaskEntityColumns.contentDispositionColumn.getNameAlias().getQuery());
        }
        values.put(DownloadTaskEntityColumns.contentLengthColumn.getNameAlias().getQuery(),
                taskEntity.contentLength);
        values.put(DownloadTaskEntityColumns.preTaskStatusColumn.getNameAlias().getQuery(),
                taskEntity.preTaskStatus);
    }

    /**
     * Fills the given model in place from the cursor's current row, field by field. Every field is
     * assigned on every call, so nothing from an earlier use of the same model object survives.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        DownloadTaskEntity taskEntity = (DownloadTaskEntity) model;
        int index_downloadId = cursor
                .getColumnIndex("downloadId");
        // getColumnIndex returns -1 when the cursor has no such column, e.g. for a projection
        // without it. The isNull check keeps a NULL cell from being read as a number; both cases
        // reset the field to its Java default (0, 0L, false or null).
        if (index_downloadId != -1 && !cursor.isNull(index_downloadId)) {
            taskEntity.downloadId = cursor.getInt(index_downloadId);
        } else {
            taskEntity.downloadId = 0;
        }
        int index_url = cursor.getColumnIndex("url");
        if (index_url != -1 && !cursor.isNull(index_url)) {
            taskEntity.url = cursor.getString(index_url);
        } else {
            // Strings fall back to null, even url, dir and fileName, which the entity marks
            // NonNull, so getPath can return null for a loaded row.
            taskEntity.url = null;
        }
        int index_dir = cursor.getColumnIndex("dir");
        if (index_dir != -1 && !cursor.isNull(index_dir)) {
            taskEntity.dir = cursor.getString(index_dir);
        } else {
            taskEntity.dir = null;
        }
        int index_fileName = cursor
                .getColumnIndex("fileName");
        if (index_fileName != -1 && !cursor.isNull(index_fileName)) {
            taskEntity.fileName = cursor.getString(index_fileName);
        } else {
            taskEntity.fileName = null;
        }
        int index_startTime = cursor
                .getColumnIndex("startTime");
        if (index_startTime != -1 && !cursor.isNull(index_startTime)) {
            taskEntity.startTime = cursor.getLong(index_startTime);
        } else {
            taskEntity.startTime = 0L;
        }
        int index_finishTime = cursor
                .getColumnIndex("finishTime");
        if (index_finishTime != -1 && !cursor.isNull(index_finishTime)) {
            taskEntity.finishTime = cursor.getLong(index_finishTime);
        } else {
            taskEntity.finishTime = 0L;
        }
        int index_totalDuration = cursor
                .getColumnIndex("totalDuration");
        if (index_totalDuration != -1 && !cursor.isNull(index_totalDuration)) {
            taskEntity.totalDuration = cursor.getLong(index_totalDuration);
        } else {
            taskEntity.totalDuration = 0L;
        }
        int index_userControlStatus = cursor
                .getColumnIndex("userControlStatus");
        if (index_userControlStatus != -1 && !cursor.isNull(index_userControlStatus)) {
            taskEntity.userControlStatus = cursor.getInt(index_userControlStatus);
        } else {
            taskEntity.userControlStatus = 0;
        }
        int index_needNotification = cursor
                .getColumnIndex("needNotification");
        if (index_needNotification != -1 && !cursor.isNull(index_needNotification)) {
            // Only the exact value 1 gives true, so a stored 2 reads back as false.
            taskEntity.needNotification =
                    cursor.getInt(index_needNotification) == 1;
        } else {
            taskEntity.needNotification = false;
        }
        int index_mimeType = cursor
                .getColumnIndex("mimeType");
        if (index_mimeType != -1 && !cursor.isNull(index_mimeType)) {
            taskEntity.mimeType = cursor.getString(index_mimeType);
        } else {
            taskEntity.mimeType = null;
        }
        int index_userAgent = cursor
                .getColumnIndex("userAgent");
        if (index_userAgent != -1 && !cursor.isNull(index_userAgent)) {
            taskEntity.userAgent = cursor.getString(index_userAgent);
        } else {
            taskEntity.userAgent = null;
        }
        int index_contentDisposition = cursor
                .getColumnIndex("contentDisposition");
        if (index_contentDisposition != -1 && !cursor.isNull(index_contentDisposition)) {
            taskEntity.contentDisposition = cursor.getString(index_contentDisposition);
        } else {
            taskEntity.contentDisposition = null;
        }
        int index_contentLength = cursor
                .getColumnIndex("contentLength");
        if (index_contentLength != -1 && !cursor.isNull(index_contentLength)) {
            taskEntity.contentLength = cursor.getLong(index_contentLength);
        } else {
            taskEntity.contentLength = 0L;
        }
        int index_preTaskStatus = cursor
                .getColumnIndex("preTaskStatus");
        if (index_preTaskStatus != -1 && !cursor.isNull(index_preTaskStatus)) {
            taskEntity.preTaskStatus = cursor.getInt(index_preTaskStatus);
        } else {
            taskEntity.preTaskStatus = 0;
        }
    }

    /**
     * Binds by 1-based position, which must follow the column order in getInsertStatementQuery:
     * downloadId at 1 through preTaskStatus at 14. A position out of step would put a value into
     * the wrong column without any error.
     */
    @Override
    public final void bindToInsertStatement(
            DatabaseStatement statement,
            Model model) {
        DownloadTaskEntity taskEntity = (DownloadTaskEntity) model;
        statement.bindLong(1, taskEntity.downloadId);
        if (taskEntity.url != null) {
            statement.bindString(2, taskEntity.url);
        } else {
            statement.bindNull(2);
        }
        if (taskEntity.dir != null) {
            statement.bindString(3, taskEntity.dir);
        } else {
            statement.bindNull(3);
        }
        if (taskEntity.fileName != null) {
            statement.bindString(4, taskEntity.fileName);
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, taskEntity.startTime);
        statement.bindLong(6, taskEntity.finishTime);
        statement.bindLong(7, taskEntity.totalDuration);
        statement.bindLong(8, taskEntity.userControlStatus);
        // needNotification goes in as 1L or 0L, the same encoding bindToContentValues uses.
        statement.bindLong(9, taskEntity.needNotification ? 1L : 0L);
        if (taskEntity.mimeType != null) {
            statement.bindString(10, taskEntity.mimeType);
        } else {
            statement.bindNull(10);
        }
        if (taskEntity.userAgent != null) {
            statement.bindString(11, taskEntity.userAgent);
        } else {
            statement.bindNull(11);
        }
        if (taskEntity.contentDisposition != null) {
            statement.bindString(12, taskEntity.contentDisposition);
        } else {
            statement.bindNull(12);
        }
        statement.bindLong(13, taskEntity.contentLength);
        statement.bindLong(14, taskEntity.preTaskStatus);
    }

    /**
     * Counts rows whose downloadId equals the model's and reports true for any count above zero.
     * Only the key is compared, so a row with the same id but a different url or path still counts
     * as existing.
     */
    @Override
    public final boolean exists(Model model,
            DatabaseWrapper wrapper) {
        DownloadTaskEntity taskEntity = (DownloadTaskEntity) model;
        return new Select(Method.count()).from(
                DownloadTaskEntity.class).where(buildPrimaryCondition(taskEntity))
                .count(wrapper)
                > 0L;
    }

    /**
     * Returns an empty entity with every field at its Java default, ready for loadFromCursor to
     * fill.
     */
    @Override
    public final Model newInstance() {
        return new DownloadTaskEntity();
    }

    @Override
    public final Class<DownloadTaskEntity> getModelClass() {
        return DownloadTaskEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`DownloadTaskEntity`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists 14 columns and 14 placeholders; bindToInsertStatement fills the placeholders in
        // this order.
        return "INSERT INTO `DownloadTaskEntity`(`downloadId`,`url`,`dir`,`fileName`,`startTime`,`finishTime`,`totalDuration`,`userControlStatus`,`needNotification`,`mimeType`,`userAgent`,`contentDisposition`,`contentLength`,`preTaskStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }


    @Override
    public final String getCreationQuery() {
        // downloadId is the only primary key column, so inserting a second row with an id already
        // in the table violates the key. DownloadTaskManager.createTask checks exists before it
        // inserts. IF NOT EXISTS leaves an already created table as it is.
        return "CREATE TABLE IF NOT EXISTS `DownloadTaskEntity`(`downloadId` INTEGER,`url` TEXT,`dir` TEXT,`fileName` TEXT,`startTime` INTEGER,`finishTime` INTEGER,`totalDuration` INTEGER,`userControlStatus` INTEGER,`needNotification` INTEGER,`mimeType` TEXT,`userAgent` TEXT,`contentDisposition` TEXT,`contentLength` INTEGER,`preTaskStatus` INTEGER, PRIMARY KEY(`downloadId`));";
    }

    /**
     * Builds a single-condition clause, downloadId = model.downloadId; e.g. a model with
     * downloadId 42 matches only the row keyed 42.
     */
    private static ConditionGroup buildPrimaryCondition(DownloadTaskEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DownloadTaskEntityColumns.downloadIdColumn.eq(model.downloadId));
        return clause;
    }
}
