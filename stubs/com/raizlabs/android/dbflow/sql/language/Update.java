// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UPDATE; set() takes the "`col`=value" assignments, where() the conditions.
 */
public final class Update<M> {

    private final Class<M> table;

    private final List<SQLCondition> assignments = new ArrayList<>();

    Update(Class<M> table) {
        this.table = table;
    }

    public Update<M> set(SQLCondition... assignments) {
        this.assignments.addAll(Arrays.asList(assignments));
        return this;
    }

    public Where<M> where(SQLCondition... conditions) {
        Where<M> where = new Where<>(table, null, assignments);
        for (SQLCondition condition : conditions) {
            where.where(condition);
        }
        return where;
    }
}
