/*
 * Serves one database through the ContentProvider calls, taking the table name from the uri's
 * first path segment. Before writes, prepareTable makes sure the table exists, creating it from
 * the entity class named in the uri. Reads, updates and deletes on a missing table stop early.
 * insertRow picks the conflict rule from the uri, and bulkInsert and applyBatch each wrap their
 * work in one transaction.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Desc: 以子类的 DaoConfig 打开的数据库为存储的 ContentProvider，由 BaseContentResolver 访问。
 * Uri 为 content://authority/表名：参数 entity 为实体类名(写入前按它建表或补列)，conflict=replace
 * 为有冲突时替换，limit 为查询的行数上限；content://authority/_sql 执行 selection 中的 SQL 查询。
 * 读取、修改、删除一张还不存在的表时返回 null 或 0。
 */
public abstract class BaseContentProvider extends ContentProvider {

    public static final String PATH_SQL = "_sql";
    public static final String PARAM_ENTITY = "entity";
    public static final String PARAM_CONFLICT = "conflict";
    public static final String CONFLICT_REPLACE = "replace";
    public static final String PARAM_LIMIT = "limit";

    /**
     * Set in onCreate from the subclass's DaoConfig and used by every call.
     */
    private DbManager dbManager;

    protected abstract DaoConfig createDaoConfig();

    @Override
    public boolean onCreate() {
        dbManager = DbManager.create(createDaoConfig());
        return true;
    }

    private static String getTableName(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * With create false, false when the table does not exist. Otherwise the uri's entity table is
     * made, or given the columns it lacks, and true is returned.
     */
    private boolean prepareTable(Uri uri, boolean create) {
        if (!create && !dbManager.tableExists(getTableName(uri))) {
            return false;
        }
        String entity = uri.getQueryParameter(PARAM_ENTITY);
        if (entity != null) {
            try {
                // Passing false loads the class without running its static initializers, using the
                // provider's own class loader.
                dbManager.createTableIfNotExist(Class.forName(entity, false, getClass().getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("unknown entity " + entity, e);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbManager.getDatabase();
        if (PATH_SQL.equals(getTableName(uri))) {
            // The "_sql" path skips the table checks: selection is the whole SQL and selectionArgs
            // are its arguments.
            return db.rawQuery(selection, selectionArgs);
        }
        if (!prepareTable(uri, false)) {
            return null;
        }
        // A missing limit parameter is null, which means no limit.
        return db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter(PARAM_LIMIT));
    }

    @Override
    public String getType(Uri uri) {
        // For authority a.b and table user this gives "vnd.android.cursor.dir/vnd.a.b.user".
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTableName(uri);
    }

    private long insertRow(Uri uri, ContentValues values) {
        // Any conflict value other than "replace" uses CONFLICT_NONE.
        int conflict = CONFLICT_REPLACE.equals(uri.getQueryParameter(PARAM_CONFLICT))
                ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE;
        return dbManager.getDatabase().insertWithOnConflict(getTableName(uri), null, values, conflict);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The result is not checked: with create true, prepareTable returns true or throws.
        prepareTable(uri, true);
        long id = insertRow(uri, values);
        if (id == -1) {
            return null;
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        prepareTable(uri, true);
        SQLiteDatabase db = dbManager.getDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A row that fails with -1 is left out of the count but stops neither the other
                // rows nor the commit.
                if (insertRow(uri, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!prepareTable(uri, false)) {
            return 0;
        }
        return dbManager.getDatabase().update(getTableName(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!prepareTable(uri, false)) {
            return 0;
        }
        return dbManager.getDatabase().delete(getTableName(uri), selection, selectionArgs);
    }

    /**
     * All operations in one transaction: one that throws undoes them all.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbManager.getDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch runs each operation through this provider's insert, update and
            // delete on the same database, so they join this transaction. An exception skips
            // setTransactionSuccessful, and endTransaction then rolls back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
