// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * An int column. eq(value) is "=", greaterThan(value) is ">".
 */
public class IntProperty implements IProperty {

    private final NameAlias alias;

    public IntProperty(Class<?> table, String columnName) {
        this.alias = new NameAlias(columnName, true);
    }

    @Override
    public NameAlias getNameAlias() {
        return alias;
    }

    public Condition eq(int value) {
        return Condition.column(alias).is("=", value);
    }

    public Condition greaterThan(int value) {
        return Condition.column(alias).is(">", value);
    }
}
