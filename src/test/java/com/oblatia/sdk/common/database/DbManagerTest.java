package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.app.BabyContentProvider;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.database.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's database opens on first use: the database of an old install (version 2, when the app
 * kept one baby) is upgraded then, its baby table rebuilt to the last baby with the columns added
 * since, and the update flags are set.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Test
    public void anOldInstallsDatabaseIsUpgradedWhenTheAppFirstUsesIt() {
        File file = StartTestEnv.app().getDatabasePath(BabyContentProvider.dbName);
        assertFalse("the app has not opened its database yet", file.exists());
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        String babies = TableUtils.getTableName(BabyInfoDO.class);
        old.execSQL("CREATE TABLE " + babies + " (columnId INTEGER PRIMARY KEY AUTOINCREMENT, loaal_count INTEGER,"
                + " userId INTEGER, nickname TEXT, avatar TEXT, gender INTEGER, baby_sn TEXT, babyWeight REAL,"
                + " message TEXT, birthday TEXT, picture_count INTEGER, is_new INTEGER, code INTEGER)");
        old.execSQL("INSERT INTO " + babies + " (userId, nickname, birthday, gender) VALUES (5, '大宝', '2014-03-01', 1)");
        old.execSQL("INSERT INTO " + babies + " (userId, nickname, birthday, gender) VALUES (5, '二宝', '2015-06-01', 2)");
        old.setVersion(2);
        old.close();

        // the current baby, as the app reads it: the last one, with the defaults of the new columns
        BabyInfoDO current = BabyApplication.getObjectGraph().get(BabyInfoManager.class).getBabyInfo();
        assertEquals("二宝", current.getNickname());
        assertEquals("2015-06-01", current.getBirthday());
        assertEquals("妈妈", current.getIdentity_name());
        assertEquals(2, current.getPower());
        assertEquals(1, new BaseContentResolver(StartTestEnv.app(), Constant.packageName).count(BabyInfoDO.class, null));
        SharedPreferences flags = StartTestEnv.app().getSharedPreferences("G_FileStoreProxy", Context.MODE_PRIVATE);
        assertTrue(flags.getBoolean("is_update_to_4", false));
        assertFalse(flags.getBoolean("is_newly_installed", true));
    }
}
