/*
 * Sends the AbstractBaseDAO row operations through the Android ContentResolver to the provider at
 * the given authority instead of opening a database. Each call builds a content URI from the table
 * name with the entity class name as a query parameter, and adds a conflict-replace flag for
 * inserts or a limit for selects when asked. Batch updates and deletes become one
 * ContentProviderOperation per argument set and go to the provider in a single applyBatch call,
 * whose per-operation counts are summed. Raw SQL uses a separate PATH_SQL URI that carries no
 * table or entity.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;

import com.oblatia.sdk.common.database.table.Table;

import java.util.ArrayList;

/**
 * Desc: 经 ContentResolver 访问 BaseContentProvider(其 authority 为构造参数)的 BaseDAO，
 * Uri 规则见 BaseContentProvider。
 */
public class BaseContentResolver extends AbstractBaseDAO {

    /**
     * Taken once from the context at construction and reused for every call.
     */
    private final ContentResolver resolver;
    private final String authority;

    public BaseContentResolver(Context context, String authority) {
        this.resolver = context.getContentResolver();
        this.authority = authority;
    }

    private Uri tableUri(Table table, boolean replace) {
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(table.tableName)
                .appendQueryParameter(BaseContentProvider.PARAM_ENTITY, table.entityType.getName());
        // Only the insert paths can pass true; update, delete and select always build the URI with
        // false.
        if (replace) {
            builder.appendQueryParameter(BaseContentProvider.PARAM_CONFLICT, BaseContentProvider.CONFLICT_REPLACE);
        }
        return builder.build();
    }

    @Override
    protected long insertValues(Table table, ContentValues values, boolean replace) {
        Uri uri = resolver.insert(tableUri(table, replace), values);
        // A null URI from the provider means nothing was inserted and becomes -1; otherwise the id
        // is read from the last path segment, so the provider must return a URI ending in the row
        // id.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    @Override
    protected int insertValues(Table table, ContentValues[] values, boolean replace) {
        // The count is whatever the provider's bulkInsert reports.
        return resolver.bulkInsert(tableUri(table, replace), values);
    }

    @Override
    protected int updateValues(Table table, ContentValues values, String whereClause, String[] whereArgs) {
        return resolver.update(tableUri(table, false), values, whereClause, whereArgs);
    }

    @Override
    protected int updateValues(Table table, ContentValues[] values, String whereClause, String[][] whereArgs) {
        Uri uri = tableUri(table, false);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // whereArgs[i] is paired with values[i], so whereArgs must have at least as many entries
        // as values.
        for (int i = 0; i < values.length; i++) {
            operations.add(ContentProviderOperation.newUpdate(uri).withValues(values[i])
                    .withSelection(whereClause, whereArgs[i]).build());
        }
        return applyBatch(operations);
    }

    @Override
    protected int deleteRows(Table table, String whereClause, String[] whereArgs) {
        return resolver.delete(tableUri(table, false), whereClause, whereArgs);
    }

    @Override
    protected int deleteRows(Table table, String whereClause, String[][] whereArgs) {
        Uri uri = tableUri(table, false);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Every operation shares the same whereClause and differs only in its bound arguments.
        for (String[] args : whereArgs) {
            operations.add(ContentProviderOperation.newDelete(uri).withSelection(whereClause, args).build());
        }
        return applyBatch(operations);
    }

    /**
     * Results whose count is null add nothing to the total. Both checked exceptions are rethrown
     * as the unchecked SQLException, so the overriding DAO methods need no throws clause.
     */
    private int applyBatch(ArrayList<ContentProviderOperation> operations) {
        try {
            int count = 0;
            for (ContentProviderResult result : resolver.applyBatch(authority, operations)) {
                if (result.count != null) {
                    count += result.count;
                }
            }
            return count;
        } catch (RemoteException e) {
            throw new SQLException("applyBatch failed", e);
        } catch (OperationApplicationException e) {
            throw new SQLException("applyBatch failed", e);
        }
    }

    @Override
    protected Cursor select(Table table, String[] columns, String whereClause, String[] whereArgs, String orderBy, String limit) {
        Uri uri = tableUri(table, false);
        // ContentResolver.query has no limit argument, so the limit travels as a query parameter
        // for the provider to apply.
        if (limit != null) {
            uri = uri.buildUpon().appendQueryParameter(BaseContentProvider.PARAM_LIMIT, limit).build();
        }
        return resolver.query(uri, columns, whereClause, whereArgs, orderBy);
    }

    @Override
    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        // The SQL is passed as the selection and its arguments as selectionArgs; projection and
        // sort order are left null.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(BaseContentProvider.PATH_SQL).build();
        return resolver.query(uri, null, sql, selectionArgs, null);
    }
}
