// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition, written into SQL with its values as ? arguments.
 */
public interface SQLCondition {

    void appendTo(StringBuilder sql, List<Object> args);
}
