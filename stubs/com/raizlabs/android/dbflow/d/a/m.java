// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.d.a;

import java.util.List;

/**
 * A condition, written into SQL with its values as ? arguments.
 */
public interface m {

    void appendTo(StringBuilder sql, List<Object> args);
}
