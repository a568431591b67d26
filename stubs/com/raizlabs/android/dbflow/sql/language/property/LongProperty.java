// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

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

    public Condition eq(long value) {
        return Condition.column(alias).is("=", value);
    }

    public Condition greaterThan(long value) {
        return Condition.column(alias).is(">", value);
    }

    public Condition lessThan(long value) {
        return Condition.column(alias).is("<", value);
    }

    public Condition lessThanOrEq(long value) {
        return Condition.column(alias).is("<=", value);
    }
}
