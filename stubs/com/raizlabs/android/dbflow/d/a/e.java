// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND, in parentheses.
 */
public final class e implements m {

    private final List<m> conditions = new ArrayList<>();

    public static e i() {
        return new e();
    }

    public e b(m condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int index = 0; index < conditions.size(); index++) {
            if (index > 0) {
                sql.append(" AND ");
            }
            conditions.get(index).appendTo(sql, args);
        }
        sql.append(')');
    }
}
