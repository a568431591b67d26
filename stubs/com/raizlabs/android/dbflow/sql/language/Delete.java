// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

/**
 * DELETE. The static form deletes at once the rows that meet all the conditions (all rows when
 * there are none).
 */
public final class Delete {

    public static <M> void table(Class<M> table, SQLCondition... conditions) {
        Where<M> delete = new Delete().from(table);
        for (SQLCondition condition : conditions) {
            delete.where(condition);
        }
        delete.execute();
    }

    public <M> Where<M> from(Class<M> table) {
        return new Where<>(table, null, null);
    }
}
