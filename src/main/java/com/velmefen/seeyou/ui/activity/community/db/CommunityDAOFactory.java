/*
 * Opens the "community.db" database once, as a singleton, and hands out DAOs on it. The
 * constructor names the config, sets schema version 2 and opens the database through DbManager.
 * getDao then looks that open database up by the same name, which works because an instance exists
 * only after the constructor has opened it.
 */
package com.velmefen.seeyou.ui.activity.community.db;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DbUpgradeHelper;
import com.oblatia.sdk.common.database.DefaultBaseDAO;

public class CommunityDAOFactory {

    private static final String DB_NAME = "community.db";
    private static CommunityDAOFactory instance;
    /**
     * The config registers no entity classes and leaves every version upgrade to
     * DbUpgradeHelper.upgrade.
     */
    private DaoConfig daoConfig = new DaoConfig(BeanManager.getUtilSaver().getContext()) {

        @Override
        public String getDbPath() {
            return null;
        }

        @Override
        public Class<?>[] getEntityClasses() {
            return new Class<?>[]{};
        }

        @Override
        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            DbUpgradeHelper.upgrade(db);
        }
    };

    private CommunityDAOFactory() {
        daoConfig.setDbName(DB_NAME);
        daoConfig.setVersion(2);
        DbManager.create(daoConfig).open();
    }

    public static CommunityDAOFactory getInstance() {
        if (instance == null) {
            synchronized (CommunityDAOFactory.class) {
                if (instance == null) {
                    instance = new CommunityDAOFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Each call wraps the shared database in a new DefaultBaseDAO instead of reusing one.
     */
    public BaseDAO getDao() {
        return new DefaultBaseDAO(DbManager.get(DB_NAME).getDatabase());
    }

}
