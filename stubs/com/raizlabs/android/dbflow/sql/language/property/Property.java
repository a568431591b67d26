// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * A column. eq(value) is "=", notEq(value) is "!=", like(pattern) is LIKE.
 */
public class Property<T> implements IProperty {

    private final NameAlias alias;

    public Property(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias getNameAlias() {
        return alias;
    }

    public Condition eq(T value) {
        return Condition.column(alias).is("=", value);
    }

    public Condition notEq(T value) {
        return Condition.column(alias).is("!=", value);
    }

    public Condition like(CharSequence pattern) {
        return Condition.column(alias).is(" LIKE ", pattern == null ? null : pattern.toString());
    }
}
