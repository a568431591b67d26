// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: written from the
// app's own calls, keeping the names the app uses.
package com.raizlabs.android.dbflow.e;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * What the app's table adapters provide. The model class, the quoted table name, the INSERT text
 * with ? placeholders, the CREATE TABLE text, a new model, the key condition, the column values,
 * loading from a cursor, binding the INSERT, the existence check, and taking the generated row id
 * (ignored unless overridden).
 */
public abstract class j {

    public abstract Class<?> a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract i e();

    public abstract com.raizlabs.android.dbflow.sql.language.ConditionGroup a(i model);

    public abstract void a(ContentValues values, i model);

    public abstract void a(Cursor cursor, i model);

    public abstract void a(DatabaseStatement statement, i model);

    public abstract boolean a(i model, DatabaseWrapper wrapper);

    public void a(i model, Number id) {
    }
}
