// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

/**
 * DELETE. The static form deletes at once the rows that meet all the conditions (all rows when
 * there are none).
 */
public final class f {

    public static <M> void a(Class<M> table, m... conditions) {
        Where<M> delete = new f().a(table);
        for (m condition : conditions) {
            delete.a(condition);
        }
        delete.h();
    }

    public <M> Where<M> a(Class<M> table) {
        return new Where<>(table, null, null);
    }
}
