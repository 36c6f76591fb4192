/*
 * Builds the database configuration for this content provider: the database name and version, the
 * model classes mapped to tables, and an upgrade routine. On upgrade it first runs the
 * version-code migration and records whether this counts as a fresh install. It then applies steps
 * chosen by version range, such as rebuilding the baby info table or clearing the timeline table,
 * and stores flags in the G_FileStoreProxy preferences that record which upgrade path ran. Schema
 * changes go through addMissingColumns, which only alters a table for the columns passed to it, or
 * through raw SQL run on the DbManager.
 */
package com.velmefen.baby.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.velmefen.baby.VersionCodeUtil;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TagModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TempPhotoModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TempYuerPublishModel;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.oblatia.sdk.common.database.BaseContentProvider;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.core.LogUtils;

public class BabyContentProvider extends BaseContentProvider {
	
	/**
	 * Passed to setDatabaseVersion in createDaoConfig; this is the newVersion the upgrade branches
	 * below compare against.
	 */
	public static final int dbVersion = 10;

	public static final String dbName = "baby.db";

    @Override
	protected DaoConfig createDaoConfig() {
		DaoConfig config = new DaoConfig(getContext()) {

			@Override
			public String getDbName() {
				return Constant.packageName;
			}


			@Override
			public Class<?>[] getModelClasses() {
				return new Class<?>[] { AccountDO.class, TimeLineModel.class,
						TagModel.class, DateTitleModel.class,
						BabyInfoDO.class };
			}

			/**
			 * 升级
			 */
			@Override
			public void onUpgrade(DbManager manager, int oldVersion, int newVersion) {
				LogUtils.d("onUpgrade", "oldVersion:"+oldVersion+" newVersion:"+newVersion);
				// Runs before any schema step, so the migration always sees oldVersion even if a
				// later step throws.
				VersionCodeUtil.getInstance().migrateFromOldVersion(oldVersion);
		        // True only when oldVersion is 0, for example 0→10 stores true and 3→10 stores
		        // false. It is written on every upgrade, so an earlier true is overwritten.
		        saveFlagToPrefs(getContext(), "is_newly_installed",oldVersion==0&&newVersion>0);
				// An exception from any step below is printed and swallowed, so the remaining
				// steps are skipped but the upgrade call still returns normally.
				try{
					if(oldVersion == 1 && newVersion >= 2){// >>>>>>>>>>>>>升级到2版本的逻辑处理 start
						addMissingColumns(manager, BabyInfoDO.class, new String[]{}, new String[]{});
						addMissingColumns(manager, TimeLineModel.class, new String[]{}, new String[]{});
					}// <<<<<<<<<<<<<<<<升级到2版本的逻辑处理 end

					// Applies to oldVersion 1 or 2 only; oldVersion 0 is excluded, so a fresh
					// install never rebuilds the baby info table.
					if(oldVersion > 0 && oldVersion <= 2 && newVersion >= 3){  // >>>>>>>>>>>>>升级到3版本的逻辑处理 start
						addMissingColumns(manager, YuerPublishModel.class, new String[]{}, new String[]{});
						addMissingColumns(manager, TempYuerPublishModel.class, new String[]{}, new String[]{});
						rebuildBabyInfoTable(manager);

					} // <<<<<<<<<<<<<<<<<升级到3版本的逻辑处理 end
					// For example 2→4 sets this flag, 2→5 does not; 2→4 and 2→5 both set
					// is_update_to_4 below.
					if (oldVersion > 0 && oldVersion <= 2 && newVersion>=3 && newVersion <= 4){  //从1或2升级到3或4时记录标记
						saveFlagToPrefs(getContext(),"is_update_to_3_and_4",true);
					}
					// Only a database exactly at version 3 loses its timeline rows, and only when
					// the target is 4 or 5; 3→10 keeps them.
					if (oldVersion == 3 && newVersion>=4 && newVersion <= 5){//将to3的版本，作特殊处理
						clearTimeLineTable(manager);
					}
					if (oldVersion > 0 && oldVersion <= 2 && newVersion>=4){  //从1或2升级到4及以上时记录标记
						saveFlagToPrefs(getContext(),"is_update_to_4",true);
					}

					// >>>>>>>>>>>>>>>>>>>> 升级到后续版本的逻辑处理 start
					addMissingColumns(manager, YuerPublishModel.class, new String[]{}, new String[]{});
					// These unconditional calls run on every upgrade, whatever the version range,
					// after the range-specific steps.
					addMissingColumns(manager, TempYuerPublishModel.class, new String[]{}, new String[]{});
					addMissingColumns(manager, TimeLineModel.class, new String[]{}, new String[]{});
					addMissingColumns(manager, TempPhotoModel.class, new String[]{}, new String[]{});

					addMissingColumns(manager, TimeLineModel.class, new String[]{}, new String[]{});

					addMissingColumns(manager, TimeAxisModel.class, new String[]{}, new String[]{});

					addMissingColumns(manager, BabyInfoDO.class, new String[]{}, new String[]{});

					// <<<<<<<<<<<<<<<<<<<<<<<<<< 升级到后续版本的逻辑处理 end

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		config.setDatabaseName(dbName);
		config.setDatabaseVersion(dbVersion);
		return config;
	}

	/**
	 * Rebuilds the baby info table through a temporary table. It creates the temporary table with
	 * the new unique key, copies the twelve shared columns, adds six columns with defaults, keeps
	 * only the newest row, then drops the old table and renames the temporary one in its place. If
	 * any statement throws, the statements after it are skipped and the exception is printed.
	 */
	private void rebuildBabyInfoTable(DbManager manager){
		try {
			String targetTable = TableUtils.getTableName(BabyInfoDO.class);
			String tempTable = "tempBabyInfoTable";
			StringBuilder sbCreateTempTable = new StringBuilder();
			// ON CONFLICT REPLACE makes an insert that matches an existing (userId, baby_order,
			// is_own) triple replace that row instead of failing.
			sbCreateTempTable.append("CREATE TABLE ").append(tempTable).append("(")
					.append("columnId INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("loaal_count INTEGER, ")
					.append("userId INTEGER, ")
					.append("nickname TEXT, ")
					.append("avatar TEXT, ")
					.append("gender INTEGER, ")
					.append("baby_sn TEXT, ")
					.append("babyWeight REAL, ")
					.append("message TEXT, ")
					.append("birthday TEXT, ")
					.append("picture_count INTEGER, ")
					.append("is_new INTEGER, ")
					.append("code INTEGER, ")
					.append("baby_order INTEGER DEFAULT 0, ")
					.append("is_own INTEGER DEFAULT 1, ")
					.append("UNIQUE (userId, baby_order, is_own) ON CONFLICT REPLACE)");
			manager.execSql(sbCreateTempTable.toString());

			String insertToTempTableSql = "INSERT INTO "+ tempTable+"" +
					"(loaal_count, userId, nickname, avatar, gender, baby_sn, babyWeight, message, birthday," +
					" picture_count, is_new, code) " +
					"SELECT baby.loaal_count, baby.userId, baby.nickname, baby.avatar, baby.gender, baby.baby_sn, baby.babyWeight," +
					" baby.message, baby.birthday, baby.picture_count, baby.is_new, baby.code FROM "+ targetTable +" baby";
			// Columns not listed take their defaults, so every copied row gets baby_order 0 and
			// is_own 1, and columnId values are assigned anew. Rows sharing a userId therefore
			// collide on the unique key and collapse to the last one inserted.
			manager.execSql(insertToTempTableSql);

			// Added after the copy, so every existing row takes the column default: status 0,
			// power 2, identity_id 0, followedAt 0, is_sync 0.
			String alterSql = "ALTER TABLE " + tempTable + " ADD status INTEGER DEFAULT 0";
			manager.execSql(alterSql);

			String alterSql1 = "ALTER TABLE " + tempTable + " ADD power INTEGER DEFAULT 2";
			manager.execSql(alterSql1);

			String alterSql2 = "ALTER TABLE " + tempTable + " ADD identity_name TEXT DEFAULT '妈妈'";
			manager.execSql(alterSql2);

			String alterSql3 = "ALTER TABLE " + tempTable + " ADD identity_id INTEGER DEFAULT 0";
			manager.execSql(alterSql3);

			String alterSql4 = "ALTER TABLE " + tempTable + " ADD followedAt INTEGER DEFAULT 0";
			manager.execSql(alterSql4);

			String alterSql5 = "ALTER TABLE " + tempTable + " ADD is_sync INTEGER DEFAULT 0";
			manager.execSql(alterSql5);


			// Keeps only the row with the highest columnId, for example ids 1, 2, 3 leave only 3.
			// On an empty table the subquery yields NULL, the comparison is never true, and
			// nothing is deleted.
			String deleteSql = "DELETE FROM "+tempTable +" WHERE columnId != (" +
					"SELECT columnId FROM "+tempTable +" " +
					"ORDER BY columnId DESC LIMIT 1)";
			manager.execSql(deleteSql);

			// The old table is dropped only if every earlier statement succeeded, because an
			// exception jumps straight to the catch.
			String dropTable = "DROP TABLE " +targetTable;
			manager.execSql(dropTable);

			String reNameSql = "ALTER TABLE " + tempTable + " RENAME TO " +targetTable;
			manager.execSql(reNameSql);



		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/***
	 * 清空timeline表中的数据
	 */
	final void clearTimeLineTable(DbManager manager) {
	    // Deletes the rows but keeps the table and its schema. The existence check skips the
	    // delete when the table was never created.
	    String timeLineTable = TableUtils.getTableName(TimeLineModel.class);
	    try {
		    if (manager.tableExists(TimeLineModel.class)) {
			    String sql = "delete from " + timeLineTable;
			    manager.execSql(sql);
		    }
	    }catch (Exception e) {
		    e.printStackTrace();
	    }
    }

	/**
	 * 将标记写入G_FileStoreProxy偏好设置。
	 */
	private void  saveFlagToPrefs(Context context, String key, boolean flag) {
		// Above API 8, MODE_MULTI_PROCESS is used so the file is shared across processes. commit
		// writes the value synchronously, so the flag is stored before the upgrade continues.
		SharedPreferences setting = context
				.getSharedPreferences("G_FileStoreProxy",
						Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
								: Context.MODE_PRIVATE);
		Editor editor = setting.edit();
		editor.putBoolean(key, flag);
		editor.commit();
	}
		/**
		 * Builds the ALTER statements in addMissingColumns; String.valueOf turns a null argument
		 * into the text "null".
		 */
		public static String concat(Object... args) {
			StringBuilder builder = new StringBuilder();
			for (Object arg : args) {
				builder.append(String.valueOf(arg));
			}
			return builder.toString();
		}

		/** 检查字段是否存在 */
		private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
			Cursor cursor = null;
			boolean hasColumn = false;
			try {
				// 查询0行，只拿columns
				cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
				// getColumnIndex returns -1 for a name not in the result. A failed query, such as
				// one on a missing table, is caught and reported as no column.
				if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
					hasColumn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the cursor is released on both the success path and the
				// exception path.
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return hasColumn;
		}

		/**
		 * For each name in coulumns that hasColumn does not find, runs ALTER TABLE ADD with the
		 * type at the same index of colsType. For example, {"status"} with {"INTEGER DEFAULT 0"}
		 * runs ALTER TABLE <table> ADD status INTEGER DEFAULT 0. colsType must be at least as long
		 * as coulumns. A table that does not exist is left alone, and empty arrays run nothing.
		 */
		public void addMissingColumns(DbManager manager, Class<?> clazz, String[] coulumns, String[] colsType) {
			try {
				if (manager.tableExists(clazz)) {
					if (coulumns == null || coulumns.length == 0) {
						new Throwable("coulumns is null or size=0");
					}
					String table = TableUtils.getTableName(clazz);
					for (int i = 0; i < coulumns.length; i++) {
						if (!hasColumn(manager.getDatabase(), table, coulumns[i])) {
							manager.execSql(concat("ALTER TABLE ", table, " ADD ", coulumns[i]+" ", colsType[i]));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

}
