/*
 * Turns time-line, date-title and upload-info models into ContentValues keyed by column name and
 * writes whole lists of them to their tables. Each save method opens a writable database through a
 * new SQLiteHelper, replaces one row per model inside a single transaction and returns the size of
 * the list passed in. Table names come from TableUtils for each model class.
 */
package com.velmefen.baby.ui.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisUploadInfoModel;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

/**
 * 数据库帮助类
 *
 */
public class DBHelper {
    private static final String tag = DBHelper.class.getName();
    private static DBHelper instance;

    /**
     * Creates the instance on the first call; the class has no instance fields.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }


    /**
     * Each key is a column name written by db.replace, so a key must match a column of the
     * time-line table. This converter writes id; the other two do not.
     */
    public static ContentValues toTimeLineValues(TimeLineModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("userId", model.getUserId());
        values.put("picture_url", model.getPicture_url());
        values.put("tag_id", model.getTag_id());
        values.put("is_private", model.getIs_private());
        values.put("is_delete", model.getIs_delete());
        values.put("taken_date", model.getTaken_date());
        values.put("baby_taken_time", model.getBaby_taken_time());
        values.put("created_at", model.getCreated_at());
        values.put("updated_at", model.getUpdated_at());
        values.put("tag_name", model.getTag_name());
        values.put("local_url", model.getLocal_url());
        values.put("vid", model.getVid());
        values.put("needSync", model.getNeedSync());
        values.put("type", model.getType());
        values.put("baby_sn", model.getBaby_sn());
        values.put("identity_name", model.getIdentity_name());
        values.put("identity_id", model.getIdentity_id());
        return values;
    }

    /**
     * With no id value, replace overwrites an existing row only when these values conflict with a
     * unique key of the table; otherwise it inserts a new row.
     */
    public static ContentValues toDateTitleValues(DateTitleModel model) {
        ContentValues values = new ContentValues();
        values.put("userId", model.getUserId());
        values.put("date", model.getDate());
        values.put("title", model.getTitle());
        values.put("baby_taken_time", model.getBaby_taken_time());
        values.put("needSync", model.getNeedSync());
        values.put("baby_sn", model.getBaby_sn());
        return values;
    }

    /**
     * 转数据库存储类
     */
    public static ContentValues toUploadInfoValues(TimeAxisUploadInfoModel model) {
        // Same pattern as toDateTitleValues, with names and photo_count in place of title.
        ContentValues values = new ContentValues();
        values.put("userId", model.getUserId());
        values.put("date", model.getDate());
        values.put("names", model.getNames());
        values.put("baby_taken_time", model.getBaby_taken_time());
        values.put("photo_count", model.getPhoto_count());
        values.put("baby_sn", model.getBaby_sn());
        return values;
    }

    public int saveTimeLines(List<TimeLineModel> models) {
        String tableName = TableUtils.getTableName(TimeLineModel.class);
        SQLiteHelper sqlHelper = new SQLiteHelper(BabyApplication.getContext());
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        // All rows go in one transaction. If any replace throws, endTransaction in finally runs
        // without setTransactionSuccessful, and nothing from this call is kept.
        db.beginTransaction();
        try {
            int len = models.size();
            for (int i = 0; i < len; i++) {
                ContentValues values = toTimeLineValues(models.get(i));
                // replace deletes a row that conflicts on a unique key and inserts the new one. It
                // returns -1 on error instead of throwing, and that id is only logged.
                long id = db.replace(tableName, null, values);
                LogUtils.d(tag, "id:" + id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Returns the list size, not the number of rows written, so a replace that returned -1
        // still counts. An empty list commits nothing and returns 0.
        return models.size();
    }

    public int saveDateTitles(List<DateTitleModel> models) {
        String tableName = TableUtils.getTableName(DateTitleModel.class);
        SQLiteHelper sqlHelper = new SQLiteHelper(BabyApplication.getContext());
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int len = models.size();
            for (int i = 0; i < len; i++) {
                ContentValues values = toDateTitleValues(models.get(i));
                // Unlike saveTimeLines, the row id returned by replace is not kept or logged.
                db.replace(tableName, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return models.size();
    }

    public int saveUploadInfos(List<TimeAxisUploadInfoModel> models) {
        String tableName = TableUtils.getTableName(TimeAxisUploadInfoModel.class);
        SQLiteHelper sqlHelper = new SQLiteHelper(BabyApplication.getContext());
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int len = models.size();
            for (int i = 0; i < len; i++) {
                ContentValues values = toUploadInfoValues(models.get(i));
                // Same transaction and return rule as saveTimeLines: a throw rolls back every row
                // of this call, and the list size is returned.
                db.replace(tableName, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return models.size();
    }
}
