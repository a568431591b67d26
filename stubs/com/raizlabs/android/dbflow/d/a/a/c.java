// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a.a;

import com.raizlabs.android.dbflow.d.a.NameAlias;
import com.raizlabs.android.dbflow.d.a.d;

/**
 * An int column. a(value) is "=". c() and d() both select rows whose value is above 0, the pinned
 * rows of the sort column.
 */
public class c implements b {

    private final NameAlias alias;

    public c(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias b() {
        return alias;
    }

    public d a(int value) {
        return d.a(alias).is("=", value);
    }

    public d c() {
        return d.a(alias).is(">", 0);
    }

    public d d() {
        return d.a(alias).is(">", 0);
    }
}
