// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UPDATE; a() takes the "`col`=value" assignments, b() the conditions.
 */
public final class Update<M> {

    private final Class<M> table;

    private final List<m> assignments = new ArrayList<>();

    Update(Class<M> table) {
        this.table = table;
    }

    public Update<M> a(m... assignments) {
        this.assignments.addAll(Arrays.asList(assignments));
        return this;
    }

    public Where<M> b(m... conditions) {
        Where<M> where = new Where<>(table, null, assignments);
        for (m condition : conditions) {
            where.a(condition);
        }
        return where;
    }
}
