/*
 * Manages one SQLite table per subclass. The subclass supplies the database name, table name,
 * version and a column-definition string. getDb lazily builds an SQLiteOpenHelper that creates the
 * table with an autoincrement _id ahead of those columns. insert, query, update and delete all go
 * through getDb, so the first call opens the database and a call after closeDb reopens it with the
 * same helper. A version increase drops and recreates the table, discarding its rows.
 * ColumnBuilder assembles the column string from text and integer columns with defaults.
 */
package com.velmefen.seeyou.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单表数据库：子类给出库名、表名、版本和列（getDefaultValues 用 columnBuilder 生成）。
 * 表有自增主键 _id；升级时重建。
 */
public abstract class BaseDatabase {

    protected Context context;
    protected ColumnBuilder columnBuilder = new ColumnBuilder();
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public BaseDatabase(Context context) {
        // Only the application context is kept, so the long-lived helper does not hold on to
        // whatever shorter-lived context was passed in.
        this.context = context.getApplicationContext();
    }

    protected abstract String getDbName();

    protected abstract String getTableName();

    protected abstract int getDbVersion();

    /**
     * 列定义，如 "name TEXT DEFAULT '', status INTEGER DEFAULT 0"
     */
    protected abstract String getDefaultValues();

    /**
     * 库名里区分用户的后缀
     */
    public static String buildUserSuffix(Context context, int userId) {
        // Returns "_7" for user 7 and "" for 0 or a negative id, so those ids share the unsuffixed
        // name; the context argument is not used.
        return userId > 0 ? "_" + userId : "";
    }

    /**
     * Synchronized so concurrent callers share one helper and one open handle. The helper is built
     * once and reused, while the handle is reopened whenever it is null or has been closed.
     */
    protected synchronized SQLiteDatabase getDb() {
        if (db == null || !db.isOpen()) {
            if (helper == null) {
                helper = new SQLiteOpenHelper(context, getDbName(), null, getDbVersion()) {
                    @Override
                    public void onCreate(SQLiteDatabase database) {
                        // The builder is replaced just before getDefaultValues runs, so a subclass
                        // that fills columnBuilder there starts from an empty list each time the
                        // table is created.
                        columnBuilder = new ColumnBuilder();
                        database.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName()
                                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + getDefaultValues() + ")");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                        // Dropping before onCreate means an upgrade keeps no rows; every version
                        // increase starts from an empty table.
                        database.execSQL("DROP TABLE IF EXISTS " + getTableName());
                        onCreate(database);
                    }
                };
            }
            db = helper.getWritableDatabase();
        }
        return db;
    }

    public long insert(ContentValues values) {
        return getDb().insert(getTableName(), null, values);
    }

    public Cursor query(String[] columns, String selection) {
        return getDb().query(getTableName(), columns, selection, null, null, null, null);
    }

    /**
     * As with SQLiteDatabase generally, a null where applies the update to every row, and in
     * delete it removes every row.
     */
    public int update(ContentValues values, String where) {
        return getDb().update(getTableName(), values, where, null);
    }

    /**
     * 删除了至少一行时为 true
     */
    public boolean delete(String where) {
        return getDb().delete(getTableName(), where, null) > 0;
    }

    public String getString(Cursor cursor, String column) {
        // A column missing from the cursor yields null here and 0 in getInt instead of an
        // exception.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public synchronized void closeDb() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 拼列定义：文本列和整数列，带默认值
     */
    public static class ColumnBuilder {
        private final StringBuilder sb = new StringBuilder();

        public ColumnBuilder addColumn(String name, String defaultValue) {
            // Single quotes in the default are doubled so it stays a valid SQL literal, and a null
            // default becomes empty; addColumn("name", "it's") gives name TEXT DEFAULT 'it''s'.
            append(name + " TEXT DEFAULT '" + (defaultValue == null ? "" : defaultValue.replace("'", "''")) + "'");
            return this;
        }

        public ColumnBuilder addColumn(String name, int defaultValue) {
            append(name + " INTEGER DEFAULT " + defaultValue);
            return this;
        }

        private void append(String column) {
            // The separator goes only between columns, so addColumn("a", 0).addColumn("b",
            // 1).build() gives "a INTEGER DEFAULT 0, b INTEGER DEFAULT 1".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(column);
        }

        public String build() {
            return sb.toString();
        }
    }
}
