// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.d.a.NameAlias;
import com.raizlabs.android.dbflow.d.a.d;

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

    public d eq(T value) {
        return d.a(alias).is("=", value);
    }

    public d notEq(T value) {
        return d.a(alias).is("!=", value);
    }

    public d like(CharSequence pattern) {
        return d.a(alias).is(" LIKE ", pattern == null ? null : pattern.toString());
    }
}
