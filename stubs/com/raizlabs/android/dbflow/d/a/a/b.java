// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a.a;

import com.raizlabs.android.dbflow.d.a.NameAlias;

/**
 * Anything that names a column.
 */
public interface b {

    NameAlias b();
}
