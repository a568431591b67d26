// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.runtime;

/**
 * The app only creates empty PropertyConverter objects as placeholders in its column classes and
 * never reads them.
 */
public abstract class BaseContentProvider {

    public interface PropertyConverter {
    }
}
