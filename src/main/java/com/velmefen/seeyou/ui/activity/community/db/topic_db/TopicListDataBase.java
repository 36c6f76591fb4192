/*
 * SQLite cache of circle topic lists in a per-user database file. Each topic is one row keyed by
 * its numeric id, with the circle it was saved under, its reviewed_date text and the topic as
 * fastjson JSON. insertTopics writes a whole page in one transaction. queryTopics reads a circle's
 * topics back, newest reviewed_date first, up to a limit. All methods are synchronized on the
 * instance.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子列表的本地缓存：每个帖子一行(按帖子 id)，记下所在圈子和最后回复时间，帖子本身存为 JSON。
 * 一个用户一个数据库文件
 */
public class TopicListDataBase extends SQLiteOpenHelper {
    private static final String TABLE = "topic_list";

    public TopicListDataBase(Context context) {
        // The file is "topic_list_" plus the user id, for example "topic_list_42.db".
        super(context, "topic_list_" + BeanManager.getUtilSaver().getUserId(context) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // topic_id is the primary key, so a topic belongs to only one circle at a time in this
        // cache.
        db.execSQL("CREATE TABLE " + TABLE + " (topic_id INTEGER PRIMARY KEY, forum_id INTEGER, reviewed_date TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all cached lists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 存入(或替换同 id 的)帖子，记在 forumId 圈子下
     */
    public synchronized void insertTopics(List<TopicModel> topics, int forumId) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows of a call commit together. An exception on any topic rolls back the whole
        // batch.
        db.beginTransaction();
        try {
            for (TopicModel topic : topics) {
                // Null topics, empty topics and topics with a crModel set are never cached, so a
                // list read back lacks those entries.
                if (topic == null || topic.isEmpty() || topic.crModel != null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // A non-numeric id throws here and, through the transaction, discards the rows
                // already added in this call.
                values.put("topic_id", Integer.parseInt(topic.id));
                values.put("forum_id", forumId);
                values.put("reviewed_date", topic.reviewed_date);
                values.put("json", JSON.toJSONString(topic));
                // Replacing on conflict means that saving the same topic under another forumId
                // moves it to that circle.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteTopic(int topicId) {
        getWritableDatabase().delete(TABLE, "topic_id = ?", new String[]{String.valueOf(topicId)});
    }

    /**
     * 圈子里最近回复的 limit 个帖子，最新的在前
     */
    public synchronized List<TopicModel> queryTopics(int forumId, int limit) {
        List<TopicModel> topics = new ArrayList<TopicModel>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "forum_id = ?",
                new String[]{String.valueOf(forumId)}, null, null, "reviewed_date DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                topics.add(JSON.parseObject(cursor.getString(0), TopicModel.class));
            }
        } finally {
            cursor.close();
        }
        return topics;
    }
}
