package com.oblatia.sdk.common.database;

import android.content.Context;

/**
 * Desc: 数据库配置。dbName 是 DbManager.get 找库用的名字，databaseName 是库文件名(未设置时同 dbName)，
 * 库文件在 getDbPath() 目录下(为 null 时在应用的 databases 目录)。
 * 库打开时先建 getEntityClasses() 的表，版本号变了(含新建库，此时 oldVersion 为 0)再调 onUpgrade。
 */
public class DaoConfig {

    private Context context;
    private String dbName;
    private String databaseName;
    private int version = 1;

    public DaoConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDatabaseName() {
        return databaseName != null ? databaseName : getDbName();
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDatabaseVersion(int version) {
        setVersion(version);
    }

    /**
     * The folder of the database file; null for the app's databases folder.
     */
    public String getDbPath() {
        return null;
    }

    public Class<?>[] getModelClasses() {
        return new Class<?>[0];
    }

    /**
     * The classes whose tables are made when the database opens; other tables are made on their
     * first write.
     */
    public Class<?>[] getEntityClasses() {
        return getModelClasses();
    }

    public void onUpgrade(DbManager manager, int oldVersion, int newVersion) {
    }
}
