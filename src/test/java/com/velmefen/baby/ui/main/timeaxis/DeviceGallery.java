/*
 * Serves as the MediaStore content provider in tests: install() registers it under the MediaStore
 * authority with no rows, addPhoto() writes a small JPEG under the app's files dir and appends a
 * row, and query() returns every row, last added first. The row list is static, so it is shared by
 * all instances and lasts across tests until install() clears it.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures for the tests: JPEG files in the app's files dir, listed by a MediaStore
 * ("media") provider the way the gallery lists them.
 */
public class DeviceGallery extends ContentProvider {
    /**
     * each row follows query()'s columns: id, path, date taken in ms, date added in s, bucket id,
     * bucket name.
     */
    private static final List<Object[]> ROWS = new ArrayList<Object[]>();

    /** registers the gallery with no pictures */
    public static void install() {
        // cleared before registering so photos from an earlier test stay out of the new gallery.
        ROWS.clear();
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
    }

    /** a picture taken at takenAt (s); returns its path */
    public static String addPhoto(Context context, String name, long takenAt) throws Exception {
        File dir = new File(context.getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // a blank 64x48 bitmap at JPEG quality 80 gives a real file for code that decodes the
        // path.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // ids run 1, 2, 3 in adding order; takenAt is in seconds, so DATE_TAKEN gets it times 1000
        // (1000 s becomes 1000000 ms) while DATE_ADDED keeps seconds; every photo is in bucket 1,
        // "Camera".
        ROWS.add(new Object[]{(long) ROWS.size() + 1, file.getAbsolutePath(), takenAt * 1000, takenAt, 1L, "Camera"});
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // rows go in backwards so the last photo added comes first; the uri, projection, selection
        // and sort order are not read.
        for (int i = ROWS.size() - 1; i >= 0; i--) {
            cursor.addRow(ROWS.get(i));
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * inserts, deletes and updates change nothing and report nothing changed; the rows change only
     * through addPhoto().
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
