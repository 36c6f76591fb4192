/*
 * Runs the AbstractBaseDAO row operations directly on one SQLiteDatabase. Inserts first create the
 * table or add its missing columns; updates, deletes and selects instead check that the table
 * exists and return 0 or null when it does not, so only inserts create tables. Batch variants run
 * in one transaction and sum the affected rows. Its cache of checked tables belongs to this object
 * alone and is never cleared, so DbManager.execSql does not reset it.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.table.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Desc: 直接在一个 SQLiteDatabase 上的 BaseDAO
 */
public class DefaultBaseDAO extends AbstractBaseDAO {

    private final SQLiteDatabase db;
    /**
     * Tables known to exist with every column of their class.
     */
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    public DefaultBaseDAO(SQLiteDatabase db) {
        this.db = db;
    }

    private void createTableIfNotExist(Table table) {
        if (!checkedTables.contains(table.tableName)) {
            DbManager.createTableIfNotExist(db, table);
            checkedTables.add(table.tableName);
        }
    }

    /**
     * An existing table gets the columns it lacks on its first use here.
     */
    private boolean tableExists(Table table) {
        if (checkedTables.contains(table.tableName)) {
            return true;
        }
        // A table found in the database but not yet cached goes through createTableIfNotExist so
        // its missing columns are added before first use.
        if (!DbManager.tableExists(db, table.tableName)) {
            return false;
        }
        createTableIfNotExist(table);
        return true;
    }

    @Override
    protected long insertValues(Table table, ContentValues values, boolean replace) {
        createTableIfNotExist(table);
        return insertRow(table, values, replace);
    }

    private long insertRow(Table table, ContentValues values, boolean replace) {
        // With replace, SQLite deletes any row that clashes on a unique key before inserting; the
        // call returns the new rowid, or -1 on error.
        return db.insertWithOnConflict(table.tableName, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
    }

    @Override
    protected int insertValues(Table table, ContentValues[] values, boolean replace) {
        createTableIfNotExist(table);
        int count = 0;
        // One transaction commits all rows at once; a row returning -1 is only left out of the
        // count, while an exception ends the transaction unmarked and rolls back every row.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (insertRow(table, value, replace) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    protected int updateValues(Table table, ContentValues values, String whereClause, String[] whereArgs) {
        // A missing table yields 0 rather than an SQLite "no such table" error.
        if (!tableExists(table)) {
            return 0;
        }
        return db.update(table.tableName, values, whereClause, whereArgs);
    }

    @Override
    protected int updateValues(Table table, ContentValues[] values, String whereClause, String[][] whereArgs) {
        if (!tableExists(table)) {
            return 0;
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < values.length; i++) {
                // whereArgs[i] binds the shared whereClause for values[i].
                count += db.update(table.tableName, values[i], whereClause, whereArgs[i]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    protected int deleteRows(Table table, String whereClause, String[] whereArgs) {
        if (!tableExists(table)) {
            return 0;
        }
        return db.delete(table.tableName, whereClause, whereArgs);
    }

    @Override
    protected int deleteRows(Table table, String whereClause, String[][] whereArgs) {
        // Each argument set deletes its own rows and the counts are added.
        if (!tableExists(table)) {
            return 0;
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (String[] args : whereArgs) {
                count += db.delete(table.tableName, whereClause, args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    protected Cursor select(Table table, String[] columns, String whereClause, String[] whereArgs, String orderBy, String limit) {
        if (!tableExists(table)) {
            // null stands for "no table", distinct from a cursor with no rows.
            return null;
        }
        return db.query(table.tableName, columns, whereClause, whereArgs, null, null, orderBy, limit);
    }

    @Override
    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        // No table check here, so SQL naming a missing table fails in SQLite.
        return db.rawQuery(sql, selectionArgs);
    }
}
