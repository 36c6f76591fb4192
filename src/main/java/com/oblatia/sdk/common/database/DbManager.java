/*
 * Keeps a process-wide registry of database managers keyed by db name, each opening its database
 * lazily from its DaoConfig. Opening creates the config's entity tables and runs onUpgrade inside
 * one transaction, then stores the new version. A set of already-checked table names spares
 * repeated sqlite_master lookups; it is cleared on every open, close and execSql, since those can
 * change the schema. The static helpers at the end are also used by DefaultBaseDAO, which works on
 * a bare SQLiteDatabase.
 */
package com.oblatia.sdk.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.table.Column;
import com.oblatia.sdk.common.database.table.Table;
import com.oblatia.sdk.common.database.table.TableUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Desc: 按 DaoConfig 打开的数据库，以 config.getDbName() 登记，DbManager.get 取回。
 */
public final class DbManager {

    /**
     * A plain HashMap, so every access is synchronized on the map itself.
     */
    private static final HashMap<String, DbManager> managers = new HashMap<String, DbManager>();

    private final DaoConfig daoConfig;
    private SQLiteDatabase database;
    /**
     * Tables known to exist (and to have every column of their class) since the last open or
     * execSql.
     */
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    private DbManager(DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
    }

    /**
     * Registers a manager for the config under config.getDbName(), replacing (and closing) one
     * registered before under that name. The database opens on open() or on first use.
     */
    public static DbManager create(DaoConfig daoConfig) {
        DbManager manager = new DbManager(daoConfig);
        DbManager old;
        synchronized (managers) {
            old = managers.put(daoConfig.getDbName(), manager);
        }
        // The replaced manager is closed after the registry lock is released, so closing it never
        // holds up other threads using the registry.
        if (old != null) {
            old.close();
        }
        return manager;
    }

    /**
     * null when no manager was created under that name.
     */
    public static DbManager get(String dbName) {
        synchronized (managers) {
            return managers.get(dbName);
        }
    }

    public DbManager open() {
        getDatabase();
        return this;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Synchronized so two threads cannot open the same file at once; a database closed elsewhere
     * is reopened, rerunning table creation and the version check.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        return database;
    }

    private void openDatabase() {
        String dbPath = daoConfig.getDbPath();
        if (dbPath == null) {
            database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDatabaseName(), Context.MODE_PRIVATE, null);
        } else {
            File dir = new File(dbPath);
            // The mkdirs result is ignored; it is simply false when the folder already exists.
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, daoConfig.getDatabaseName()), null);
        }
        // A newly opened file may lack tables remembered from before, so the cache starts empty.
        checkedTables.clear();
        // Table creation, onUpgrade and the version write commit together; if onUpgrade throws,
        // everything rolls back and the stored version stays old, so the next open tries again.
        database.beginTransaction();
        try {
            for (Class<?> entityType : daoConfig.getEntityClasses()) {
                createTableIfNotExist(entityType);
            }
            // A brand-new file reports version 0, so with config version 1 onUpgrade runs as (0,
            // 1). The check is !=, so a lower config version also calls onUpgrade.
            int oldVersion = database.getVersion();
            int newVersion = daoConfig.getVersion();
            if (oldVersion != newVersion) {
                daoConfig.onUpgrade(this, oldVersion, newVersion);
                database.setVersion(newVersion);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void execSql(String sql) {
        getDatabase().execSQL(sql);
        // Arbitrary SQL may drop or alter tables, as DbUpgradeHelper does with DROP TABLE, so
        // every table must be checked again.
        checkedTables.clear();
    }

    public boolean tableExists(Class<?> entityType) {
        return tableExists(TableUtils.getTableName(entityType));
    }

    public boolean tableExists(String tableName) {
        // A database hit is not cached, because the cache also promises that every column is
        // present, which only createTableIfNotExist ensures.
        return checkedTables.contains(tableName) || tableExists(getDatabase(), tableName);
    }

    /**
     * Makes the class's table, or adds the columns an existing table lacks.
     */
    public void createTableIfNotExist(Class<?> entityType) {
        Table table = Table.get(entityType);
        // On a miss the table is created or given its missing columns, then cached so later calls
        // skip the database.
        if (!checkedTables.contains(table.tableName)) {
            createTableIfNotExist(getDatabase(), table);
            checkedTables.add(table.tableName);
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Nulling the field makes the next getDatabase reopen the file.
        database = null;
        checkedTables.clear();
    }

    static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            // COUNT(*) always yields one row; the value is above 0 only when the table exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    static void createTableIfNotExist(SQLiteDatabase db, Table table) {
        if (!tableExists(db, table.tableName)) {
            db.execSQL(table.getCreateTableSql());
            String execAfterTableCreated = TableUtils.getExecAfterTableCreated(table.entityType);
            if (execAfterTableCreated != null && execAfterTableCreated.length() > 0) {
                db.execSQL(execAfterTableCreated);
            }
            // A freshly created table already has every column, so the column scan is skipped.
            return;
        }
        // Names are compared in lower case because SQLite column names are case-insensitive: a
        // column "userName" matches an existing "username" and is not added twice.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Column column : table.columnMap.values()) {
            if (!existing.contains(column.getColumnName().toLowerCase())) {
                // Only missing columns are added, each with just its name and type; columns no
                // longer in the class stay, and changed types are not applied.
                db.execSQL("ALTER TABLE " + table.tableName + " ADD COLUMN " + column.getColumnName()
                        + " " + column.getColumnDbType());
            }
        }
    }
}
