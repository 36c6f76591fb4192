package com.velmefen.seeyou.message.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.data.BaseNotifyDO;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 本地保存的推送消息（按用户），数据库 msg_notify.db
 */
@Singleton
public class MsgManager {

    static final String TABLE = "msg_notify";
    private final DbHelper dbHelper;

    @Inject
    public MsgManager(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * 保存消息，超过上限时删除该用户最早的消息
     *
     * @return 保存的条数
     */
    public synchronized int saveNotifies(List<BaseNotifyDO> notifies) {
        if (notifies == null || notifies.isEmpty()) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (BaseNotifyDO notify : notifies) {
                if (notify.created_at <= 0) {
                    notify.created_at = System.currentTimeMillis();
                }
                ContentValues values = new ContentValues();
                values.put("user_id", notify.userId);
                values.put("type", notify.type);
                values.put("push_type", notify.push_type);
                values.put("is_read", notify.is_read ? 1 : 0);
                values.put("created_at", notify.created_at);
                values.put("json", notify.josnStr);
                long id = db.insert(TABLE, null, values);
                if (id > 0) {
                    notify.id = id;
                    count++;
                    trim(db, notify.userId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private void trim(SQLiteDatabase db, long userId) {
        int max = MsgConfigurationController.getInstance().getMaxCount();
        if (max <= 0) {
            return;
        }
        db.execSQL("DELETE FROM " + TABLE + " WHERE user_id = ? AND id NOT IN (SELECT id FROM " + TABLE
                        + " WHERE user_id = ? ORDER BY created_at DESC, id DESC LIMIT ?)",
                new Object[]{userId, userId, max});
    }

    /**
     * 该用户的消息，新的在前
     */
    public synchronized List<BaseNotifyDO> getNotifyList(long userId) {
        List<BaseNotifyDO> list = new ArrayList<BaseNotifyDO>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "created_at DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                BaseNotifyDO notify = new BaseNotifyDO();
                notify.id = cursor.getLong(cursor.getColumnIndex("id"));
                notify.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
                notify.type = cursor.getInt(cursor.getColumnIndex("type"));
                notify.push_type = cursor.getInt(cursor.getColumnIndex("push_type"));
                notify.is_read = cursor.getInt(cursor.getColumnIndex("is_read")) != 0;
                notify.created_at = cursor.getLong(cursor.getColumnIndex("created_at"));
                notify.josnStr = cursor.getString(cursor.getColumnIndex("json"));
                list.add(notify);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized int getUnreadCount(long userId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE user_id = ? AND is_read = 0",
                new String[]{String.valueOf(userId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized int markRead(long id) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return dbHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 某一类型的消息全部标为已读
     */
    public synchronized int markRead(long userId, int type) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return dbHelper.getWritableDatabase().update(TABLE, values, "user_id = ? AND type = ?",
                new String[]{String.valueOf(userId), String.valueOf(type)});
    }

    public synchronized int markAllRead(long userId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return dbHelper.getWritableDatabase().update(TABLE, values, "user_id = ?",
                new String[]{String.valueOf(userId)});
    }

    public synchronized int delete(long id) {
        return dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 删除某一类型的全部消息
     */
    public synchronized int delete(long userId, int type) {
        return dbHelper.getWritableDatabase().delete(TABLE, "user_id = ? AND type = ?",
                new String[]{String.valueOf(userId), String.valueOf(type)});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "msg_notify.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " type INTEGER, push_type INTEGER, is_read INTEGER, created_at INTEGER, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
