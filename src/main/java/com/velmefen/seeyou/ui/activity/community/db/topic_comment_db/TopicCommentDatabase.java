/*
 * SQLite cache of topic replies, kept in a per-user database file named after its table. Replies
 * are stored one row each as fastjson JSON with their numeric topic id. They are read back for a
 * topic in the order they were inserted. Every public method is synchronized on the instance, so
 * writes and reads through one helper never interleave.
 */
package com.velmefen.seeyou.ui.activity.community.db.topic_comment_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复的缓存(全部回复)：每条回复一行，按存入的顺序取回，回复存为 JSON。一个用户一个数据库文件
 */
public class TopicCommentDatabase extends SQLiteOpenHelper {
    /**
     * Table name; it is also the prefix of the database file name, which lets a subclass get its
     * own file.
     */
    private final String table;

    public TopicCommentDatabase(Context context) {
        this(context, "topic_comment");
    }

    protected TopicCommentDatabase(Context context, String table) {
        // The file name joins table, user id and ".db". For example, table "topic_comment" and
        // user id 42 give "topic_comment_42.db". Version is 1, so onUpgrade only runs if that
        // number is raised.
        super(context, table + "_" + BeanManager.getUtilSaver().getUserId(context) + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // topic_id is not unique. Inserting the same replies twice stores them twice, and the
        // autoincrement _id keeps insertion order.
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every cached reply instead of migrating.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    public synchronized void insertAll(List<TopicCommentModel> comments) {
        SQLiteDatabase db = getWritableDatabase();
        // Runs as one transaction, so the list is stored completely or not at all.
        db.beginTransaction();
        try {
            for (TopicCommentModel comment : comments) {
                ContentValues values = new ContentValues();
                // A topic_id that is not a decimal integer throws NumberFormatException. That
                // skips setTransactionSuccessful, so endTransaction rolls back every row of this
                // call.
                values.put("topic_id", Integer.parseInt(comment.topic_id));
                values.put("json", JSON.toJSONString(comment));
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<TopicCommentModel> queryByTopicId(int topicId) {
        List<TopicCommentModel> comments = new ArrayList<TopicCommentModel>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, "topic_id = ?",
                new String[]{String.valueOf(topicId)}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                comments.add(JSON.parseObject(cursor.getString(0), TopicCommentModel.class));
            }
        } finally {
            cursor.close();
        }
        return comments;
    }

    public synchronized void deleteByTopicId(int topicId) {
        // Deletes every reply of the topic in one statement. It is the only way to clear rows
        // before storing a fresh copy.
        getWritableDatabase().delete(table, "topic_id = ?", new String[]{String.valueOf(topicId)});
    }

    public synchronized void closeDatabase() {
        close();
    }
}
