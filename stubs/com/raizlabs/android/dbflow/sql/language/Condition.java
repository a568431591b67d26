// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/**
 * A condition on one column, "`col` op ?", or "`col` IN (?,..)" for a collection. As an UPDATE
 * assignment an equality reads "`col`=?".
 */
public final class Condition implements SQLCondition {

    private final NameAlias column;

    private String operation;

    private Object value;

    private Condition(NameAlias column) {
        this.column = column;
    }

    public static Condition column(NameAlias column) {
        return new Condition(column);
    }

    public Condition eq(Object value) {
        return is("=", value);
    }

    public Condition in(Collection<?> values) {
        return is(" IN ", values);
    }

    public Condition lessThan(Object value) {
        return is("<", value);
    }

    public Condition is(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        return this;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery()).append(operation);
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
