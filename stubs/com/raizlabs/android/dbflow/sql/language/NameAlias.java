// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.sql.language;

/**
 * A column name. getQuery() gives it as written in SQL (quoted, or an expression as is),
 * getNameAsKey() the bare name that cursors use.
 */
public final class NameAlias {

    private final String name;

    private final boolean quoted;

    public NameAlias(String name, boolean quoted) {
        this.name = name;
        this.quoted = quoted;
    }

    public String getQuery() {
        return quoted ? "`" + name + "`" : name;
    }

    public String getNameAsKey() {
        return name;
    }
}
