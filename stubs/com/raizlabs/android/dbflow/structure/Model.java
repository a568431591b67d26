// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.structure;

/**
 * A row model that can store itself.
 */
public interface Model {

    void save();

    void delete();

    void update();

    void insert();

    boolean exists();
}
