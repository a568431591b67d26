// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * SELECT of the given columns (none means *).
 */
public final class o {

    private final IProperty[] properties;

    public o(IProperty... properties) {
        this.properties = properties;
    }

    public <M> Where<M> a(Class<M> table) {
        return new Where<>(table, properties, null);
    }
}
