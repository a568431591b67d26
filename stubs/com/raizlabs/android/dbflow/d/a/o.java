// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import com.raizlabs.android.dbflow.d.a.a.b;

/**
 * SELECT of the given columns (none means *).
 */
public final class o {

    private final b[] properties;

    public o(b... properties) {
        this.properties = properties;
    }

    public <M> Where<M> a(Class<M> table) {
        return new Where<>(table, properties, null);
    }
}
