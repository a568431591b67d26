// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.d.a.NameAlias;

/**
 * A long column. eq is "=", greaterThan is ">", lessThan is "<", lessThanOrEq is "<=".
 */
public class LongProperty implements IProperty {

    private final NameAlias alias;

    public LongProperty(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias getNameAlias() {
        return alias;
    }

    public com.raizlabs.android.dbflow.d.a.d eq(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("=", value);
    }

    public com.raizlabs.android.dbflow.d.a.d greaterThan(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is(">", value);
    }

    public com.raizlabs.android.dbflow.d.a.d lessThan(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("<", value);
    }

    public com.raizlabs.android.dbflow.d.a.d lessThanOrEq(long value) {
        return com.raizlabs.android.dbflow.d.a.d.a(alias).is("<=", value);
    }
}
