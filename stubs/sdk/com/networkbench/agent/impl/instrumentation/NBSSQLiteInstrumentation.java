/*
 * Stand-in for the Networkbench SQLite wrapper: no registry serves it. It makes the plain database
 * call the wrapped one stands for.
 */
package com.networkbench.agent.impl.instrumentation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {
    public static long replace(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }
}
