// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * COUNT(*) with no column, else COUNT(`col`).
 */
public final class Method implements IProperty {

    private final NameAlias alias;

    private Method(NameAlias alias) {
        this.alias = alias;
    }

    public static Method count(IProperty... properties) {
        StringBuilder text = new StringBuilder("COUNT(");
        if (properties.length == 0) {
            text.append('*');
        }
        for (int index = 0; index < properties.length; index++) {
            text.append(index > 0 ? "," : "").append(properties[index].getNameAlias().getQuery());
        }
        return new Method(new NameAlias(text.append(')').toString(), false));
    }

    @Override
    public NameAlias getNameAlias() {
        return alias;
    }
}
