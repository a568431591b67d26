// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a.a;

import com.raizlabs.android.dbflow.d.a.NameAlias;

/**
 * A long column. a is "=", b is ">", c is "<", d is "<=".
 */
public class d implements b {

    private final NameAlias alias;

    public d(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias b() {
        return alias;
    }

    public com.raizlabs.android.dbflow.d.a.d a(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("=", value);
    }

    public com.raizlabs.android.dbflow.d.a.d b(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is(">", value);
    }

    public com.raizlabs.android.dbflow.d.a.d c(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("<", value);
    }

    public com.raizlabs.android.dbflow.d.a.d d(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("<=", value);
    }
}
