/*
 * Stores download segment records (ThreadInfo) in a private SQLite database so that a download can
 * resume. One lazily created instance wraps a single SQLiteOpenHelper. Callers insert one row per
 * segment, update its start offset as bytes arrive, read the rows back by task URL and delete them
 * by task URL. Each call opens the database through the helper instead of holding one open.
 */
package com.oblatia.sdk.common.download.bizs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblatia.sdk.common.download.entities.ThreadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载分段的记录，断点续传时按任务地址(baseUrl)取回
 */
final class DBManager {

    private static final String DB_NAME = "dl.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "thread_info";

    /**
     * Created once by getInstance; the helper keeps the Context of the first caller.
     */
    private static DBManager instance;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, base_url TEXT, real_url TEXT,"
                        + " file_path TEXT, start_pos INTEGER, end_pos INTEGER, ip TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static DBManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating a helper.
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(context);
                }
            }
        }
        return instance;
    }

    void insertThreadInfo(ThreadInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("base_url", info.baseUrl);
        values.put("real_url", info.realUrl);
        values.put("file_path", info.dlLocalFile.getAbsolutePath());
        values.put("start_pos", info.start);
        values.put("end_pos", info.end);
        values.put("ip", info.ip);
        // With CONFLICT_REPLACE, inserting a segment whose id already exists replaces the old row
        // instead of failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves the segment's advanced start.
     */
    void updateThreadInfo(ThreadInfo info) {
        ContentValues values = new ContentValues();
        values.put("start_pos", info.start);
        // Only start_pos is written; the other columns keep what insertThreadInfo stored.
        helper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{info.id});
    }

    void deleteThreadInfos(String baseUrl) {
        helper.getWritableDatabase().delete(TABLE, "base_url = ?", new String[]{baseUrl});
    }

    /**
     * The saved segments of the task in file order; empty when there are none.
     */
    List<ThreadInfo> getThreadInfos(String baseUrl) {
        List<ThreadInfo> infos = new ArrayList<ThreadInfo>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"file_path", "base_url", "real_url", "start_pos", "end_pos", "id", "ip"},
                "base_url = ?", new String[]{baseUrl}, null, null, "end_pos");
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: 0 file path, 1 base url, 2 real url, 3
                // start, 4 end, 5 id, 6 ip.
                infos.add(new ThreadInfo(new File(cursor.getString(0)), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return infos;
    }
}
