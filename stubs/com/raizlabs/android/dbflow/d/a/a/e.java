// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a.a;

import com.raizlabs.android.dbflow.d.a.NameAlias;
import com.raizlabs.android.dbflow.d.a.d;

/**
 * A column. a(value) is "=", b(value) is "!=", a(CharSequence) is LIKE (so a String given to an
 * untyped column is a pattern).
 */
public class e<T> implements b {

    private final NameAlias alias;

    public e(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias b() {
        return alias;
    }

    public d a(T value) {
        return d.a(alias).is("=", value);
    }

    public d b(T value) {
        return d.a(alias).is("!=", value);
    }

    public d a(CharSequence pattern) {
        return d.a(alias).is(" LIKE ", pattern == null ? null : pattern.toString());
    }
}
