/*
 * A database-backed queue of pictures waiting for upload, kept in one table with path, file name,
 * status and token columns. BaseDatabase supplies the insert, query, update and delete helpers,
 * and the methods here map rows to and from UnUploadPicModel. The file path serves as the row key
 * for updates and as the first key for deletes. The insert, read, update and delete methods are
 * synchronized on this object, so calls from different threads run one at a time.
 */
package com.velmefen.seeyou.util_seeyou.qiniu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.velmefen.seeyou.util.db.BaseDatabase;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表名称：uploadpic
 *
 * 表结构
 *  un_upload_pic_path_filename：上传图片路径
 *  un_upload_pic_filename：上传图片文件名
 *  status：上传图片的状态。0：等待上传，1：正在上传
 *  token:图片的token
 */
public class UploadPic_DataBase extends BaseDatabase {

    /**
     * 上传图片路径字段
     */
    private final String pathColumn = "un_upload_pic_path_filename";
    /**
     * 上传图片文件名字段
     */
    private final String fileNameColumn = "un_upload_pic_filename";

    /**
     * 上传图片的状态字段
     */
    private final String statusColumn = "status";

    /**
     * 图片的token
     */
    private final String tokenColumn = "token";

    public UploadPic_DataBase(Context context) {
        super(context);
    }

    @Override
    protected String getDbName() {
        // The file name carries a suffix from BaseDatabase.buildUserSuffix based on the current
        // user id, so different user ids keep their queues in separate database files.
        return "upload_pic" + BaseDatabase.buildUserSuffix(context, BeanManager.getInstance().getUserId(context)) + ".db";
    }

    @Override
    protected String getTableName() {
        return "uploadpic";
    }

    @Override
    protected int getDbVersion() {
        return 1;
    }

    @Override
    protected String getDefaultValues() {

        // Column defaults are empty strings, and status 0, meaning waiting.
        columnBuilder.addColumn(pathColumn, "");
        columnBuilder.addColumn(fileNameColumn, "");
        columnBuilder.addColumn(statusColumn, 0);
        columnBuilder.addColumn(tokenColumn, "");
        return columnBuilder.build();
    }

    /**
     * Stores the model as a new row without looking for an existing row with the same path.
     * Queuing one file twice therefore gives two rows, which later path-based updates change
     * together. Returns false only if the insert throws.
     */
    public synchronized boolean insertPic(UnUploadPicModel pic) {
        try {
            ContentValues values = new ContentValues();
            values.put(pathColumn, pic.filePath);
            values.put(fileNameColumn, pic.fileName);
            values.put(statusColumn, pic.status);
            values.put(tokenColumn, pic.token);
            insert(values);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取未完成的上传任务
     * @param withUploading 是否包括正在上传的任务
     * @return  未完成的上传任务
     */
    public synchronized ArrayList<UnUploadPicModel> getUnfinishedPics(boolean withUploading) {
        ArrayList<UnUploadPicModel> pics = new ArrayList<UnUploadPicModel>();
        try {
            // Turns each returned row into a new model, then closes the cursor and the database.
            // An exception is logged and the models read so far are returned, so the result is
            // never null.
            Cursor cursor = query(null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UnUploadPicModel pic = new UnUploadPicModel();
                pic.filePath = getString(cursor, pathColumn);
                pic.fileName = getString(cursor, fileNameColumn);
                pic.status = getInt(cursor, statusColumn);
                pic.token = getString(cursor, tokenColumn);
                // Rows with status 1 are in flight and are left out, unless withUploading.
                if (withUploading || pic.status != 1) {
                    pics.add(pic);
                }
                cursor.moveToNext();
            }
            cursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pics;
    }

    /**
     * Writes every field of each model to the rows whose path equals its filePath, escaped with
     * sqlEscapeString; a null path becomes the text null. If one picture throws, the pictures
     * before it stay written and false is returned.
     */
    public synchronized boolean updatePics(List<UnUploadPicModel> pic) {
        try {
            for (UnUploadPicModel pics : pic) {
                ContentValues values = new ContentValues();
                values.put(pathColumn, pics.filePath);
                values.put(fileNameColumn, pics.fileName);
                values.put(statusColumn, pics.status);
                values.put(tokenColumn, pics.token);
                update(values, "un_upload_pic_path_filename=" + DatabaseUtils.sqlEscapeString(String.valueOf(pics.filePath)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Single-picture form of updatePics, using the same path match.
     */
    public synchronized boolean updatePic(UnUploadPicModel pic) {
        try {
            ContentValues values = new ContentValues();
            values.put(pathColumn, pic.filePath);
            values.put(fileNameColumn, pic.fileName);
            values.put(statusColumn, pic.status);
            values.put(tokenColumn, pic.token);
            update(values, "un_upload_pic_path_filename=" + DatabaseUtils.sqlEscapeString(String.valueOf(pic.filePath)));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes a picture's row after a successful upload. It deletes by path first and, only if
     * that delete reports nothing removed, by file name. Returns the result of the last delete
     * attempted.
     */
    public synchronized boolean hasPic(UnUploadPicModel pic) {
        boolean check = false;
        check = delete("un_upload_pic_path_filename=" + DatabaseUtils.sqlEscapeString(String.valueOf(pic.filePath)));
        if (!check) {
            check = delete("un_upload_pic_filename=" + DatabaseUtils.sqlEscapeString(String.valueOf(pic.fileName)));
        }
        return check;
    }

}
