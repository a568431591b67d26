// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.runtime.a.a;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.Collection;

/**
 * The models one transaction (d) processes.
 */
public final class c<M extends Model> {

    final Collection<M> models;

    private c(Collection<M> models) {
        this.models = models;
    }

    public static <M extends Model> c<M> a(Collection<M> models) {
        return new c<>(models);
    }
}
