/*
 * SQLite cache of topics for the detail page, one row per numeric topic id holding the topic as
 * fastjson JSON, in a per-user database file. Writes replace any earlier row for the same id.
 * updateFollowed and cancelFollowed change a cached topic by reading it, editing its follow flag
 * and writing it back. All methods are synchronized on the instance.
 */
package com.velmefen.seeyou.ui.activity.community.db.topic_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.supportlib.BeanManager;

import java.util.List;

/**
 * 帖子详情页的帖子缓存：每个帖子一行(按帖子 id)，帖子存为 JSON。一个用户一个数据库文件
 */
public class TopicInDetailDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "topic_detail";

    public TopicInDetailDatabase(Context context) {
        // The file is "topic_detail_" plus the user id, for example "topic_detail_42.db", so each
        // user has separate cached topics.
        super(context, "topic_detail_" + BeanManager.getUtilSaver().getUserId(context) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // topic_id is the primary key, so a topic has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (topic_id INTEGER PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all cached topics.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void insert(TopicModel topic) {
        ContentValues values = new ContentValues();
        // The string id must parse as an int. Otherwise NumberFormatException is thrown before
        // anything is written.
        values.put("topic_id", Integer.parseInt(topic.id));
        values.put("json", JSON.toJSONString(topic));
        // CONFLICT_REPLACE overwrites the old row, which is what lets updateFollowed write the
        // edited copy back.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 缓存的帖子，没有时为 null
     */
    public synchronized TopicModel queryById(int topicId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "topic_id = ?",
                new String[]{String.valueOf(topicId)}, null, null, null);
        try {
            // Only the first row is read; the primary key guarantees there is no second one.
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), TopicModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteById(int topicId) {
        getWritableDatabase().delete(TABLE, "topic_id = ?", new String[]{String.valueOf(topicId)});
    }

    /**
     * 改缓存帖子的关注状态；帖子没有缓存时返回 false
     */
    public synchronized boolean updateFollowed(boolean followed, int topicId) {
        // Read, edit and write all run inside this synchronized method. Java locks are re-entrant,
        // so calling the synchronized queryById and insert from here does not block.
        TopicModel topic = queryById(topicId);
        if (topic == null) {
            return false;
        }
        // The flag is stored as an int: 1 for followed, 0 for not.
        topic.is_followup = followed ? 1 : 0;
        insert(topic);
        return true;
    }

    /**
     * 把这些帖子都改为未关注
     */
    public synchronized void cancelFollowed(List<String> topicIds) {
        // Topics not in the cache are skipped quietly. There is no transaction, so if a
        // non-numeric id throws partway, the topics already updated keep their new state.
        for (String topicId : topicIds) {
            updateFollowed(false, Integer.parseInt(topicId));
        }
    }

    public synchronized void closeDatabase() {
        close();
    }
}
