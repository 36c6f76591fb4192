package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.sdk.common.database.annotation.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening by DaoConfig: model tables first, then onUpgrade whenever the version changes (from 0
 * for a new file), as BabyContentProvider's onUpgrade expects; DbUpgradeHelper as
 * CommunityDAOFactory uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Table(name = "account")
    public static class Account extends BaseDO {
        public long userId;
    }

    @Table(name = "cache")
    public static class Cache extends BaseDO {
        public String info;
    }

    private static DaoConfig config(final int version, final List<String> upgrades) {
        Context context = RuntimeEnvironment.getApplication();
        DaoConfig config = new DaoConfig(context) {
            @Override
            public Class<?>[] getModelClasses() {
                return new Class<?>[]{Account.class};
            }

            @Override
            public void onUpgrade(DbManager manager, int oldVersion, int newVersion) {
                upgrades.add(oldVersion + "->" + newVersion + (manager.tableExists(Account.class) ? " account" : ""));
            }
        };
        config.setDbName("upgrade.db");
        config.setVersion(version);
        return config;
    }

    @Test
    public void upgradesRunOnVersionChangesOnly() {
        List<String> upgrades = new ArrayList<String>();
        DbManager first = DbManager.create(config(2, upgrades)).open();
        assertSame(first, DbManager.get("upgrade.db"));
        first.execSql("INSERT INTO account (userId) VALUES (8)");

        DbManager.create(config(2, upgrades)).open();
        DbManager third = DbManager.create(config(3, upgrades)).open();
        assertEquals("[0->2 account, 2->3 account]", upgrades.toString());
        assertEquals(1, new DefaultBaseDAO(third.getDatabase()).queryAll(Account.class).size());
        third.close();
    }

    @Test
    public void upgradeHelperDropsTablesAndRemakesTheModelTables() {
        DbManager manager = DbManager.create(config(1, new ArrayList<String>())).open();
        BaseDAO dao = new DefaultBaseDAO(manager.getDatabase());
        Cache cache = new Cache();
        cache.info = "stale";
        dao.insert(cache);
        manager.execSql("INSERT INTO account (userId) VALUES (8)");

        DbUpgradeHelper.upgrade(manager);
        assertFalse(manager.tableExists(Cache.class));
        assertTrue(manager.tableExists(Account.class));
        assertEquals(0, new DefaultBaseDAO(manager.getDatabase()).queryAll(Account.class).size());
        manager.close();
    }
}
