// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.runtime.a.a;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.Model;

/**
 * Runs a(model) for every model of c, at once and inside one database transaction, which is
 * committed only if no call throws.
 */
public abstract class d<M extends Model> {

    private final c<M> info;

    public d(c<M> info) {
        this.info = info;
    }

    public abstract void a(M model);

    public final void d() {
        SQLiteDatabase db = com.raizlabs.android.dbflow.config.e.getDatabase().getDatabase();
        db.beginTransaction();
        try {
            for (M model : info.models) {
                a(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
