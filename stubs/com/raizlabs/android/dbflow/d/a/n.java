// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Starts a SELECT (no columns means *) or an UPDATE.
 */
public final class n {

    private n() {
    }

    public static o a(IProperty... properties) {
        return new o(properties);
    }

    public static <M> Update<M> a(Class<M> table) {
        return new Update<>(table);
    }
}
