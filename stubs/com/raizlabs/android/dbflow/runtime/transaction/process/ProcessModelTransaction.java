// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.Model;

/**
 * Runs processModel(model) for every model of the ProcessModelInfo, at once and inside one
 * database transaction, which is committed only if no call throws.
 */
public abstract class ProcessModelTransaction<M extends Model> {

    private final ProcessModelInfo<M> info;

    public ProcessModelTransaction(ProcessModelInfo<M> info) {
        this.info = info;
    }

    public abstract void processModel(M model);

    public final void onExecute() {
        SQLiteDatabase db = FlowManager.getDatabase().getDatabase();
        db.beginTransaction();
        try {
            for (M model : info.models) {
                processModel(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
