// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.Collection;

/**
 * The models one transaction (ProcessModelTransaction) processes.
 */
public final class ProcessModelInfo<M extends Model> {

    final Collection<M> models;

    private ProcessModelInfo(Collection<M> models) {
        this.models = models;
    }

    public static <M extends Model> ProcessModelInfo<M> withModels(Collection<M> models) {
        return new ProcessModelInfo<>(models);
    }
}
