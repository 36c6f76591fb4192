package com.velmefen.baby.ui.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database ("baby.db") directly, for batch writes that skip the content provider.
 * The provider (BabyContentProvider) creates and upgrades the tables, so nothing is done here.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "baby.db";
    public static final int DB_VERSION = 10;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
