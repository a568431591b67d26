// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import java.util.Collection;
import java.util.List;

/**
 * A condition on one column, "`col` op ?", or "`col` IN (?,..)" for a collection. As an UPDATE
 * assignment an equality reads "`col`=?".
 */
public final class d implements m {

    private final NameAlias column;

    private String operation;

    private Object value;

    private d(NameAlias column) {
        this.column = column;
    }

    public static d a(NameAlias column) {
        return new d(column);
    }

    public d a(Object value) {
        return is("=", value);
    }

    public d a(Collection<?> values) {
        return is(" IN ", values);
    }

    public d f(Object value) {
        return is("<", value);
    }

    public d is(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        return this;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.a()).append(operation);
        if (value instanceof Collection) {
            sql.append('(');
            int count = 0;
            for (Object item : (Collection<?>) value) {
                sql.append(count++ == 0 ? "?" : ",?");
                args.add(item);
            }
            sql.append(')');
        } else {
            sql.append('?');
            args.add(value);
        }
    }
}
