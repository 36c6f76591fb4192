/*
 * Drops every user table in the manager's database and recreates only the config's entity tables,
 * so all stored rows are lost. It can be called from DaoConfig.onUpgrade, which receives the
 * manager.
 */
package com.oblatia.sdk.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 通用升级：删掉库里所有的表，再建 config 的实体表；其余的表在下次写入时按当前实体类重建。
 * 用于只缓存服务器数据的库。
 */
public class DbUpgradeHelper {

    private DbUpgradeHelper() {
    }

    public static void upgrade(DbManager manager) {
        SQLiteDatabase db = manager.getDatabase();
        List<String> tables = new ArrayList<String>();
        // The filter skips SQLite's own tables (the underscore is escaped because it is a LIKE
        // wildcard) and the android_metadata table the platform keeps.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Names are collected first so the cursor is closed before dropping; execSql also clears
        // the manager's table cache.
        for (String table : tables) {
            manager.execSql("DROP TABLE IF EXISTS " + table);
        }
        for (Class<?> entityType : manager.getDaoConfig().getEntityClasses()) {
            manager.createTableIfNotExist(entityType);
        }
    }
}
