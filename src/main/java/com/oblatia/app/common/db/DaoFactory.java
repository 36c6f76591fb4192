/*
 * Hands out one shared BaseDAO over the app's content resolver. It is created lazily on the first
 * getBaseDAO call, using the context held by BeanManager's util saver and the package name read
 * from that context.
 */
package com.oblatia.app.common.db;

import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.velmefen.supportlib.BeanManager;

/**
 * The app's database access: one BaseDAO on the app's content provider, built on first use.
 */
public class DaoFactory {
    private static DaoFactory instance;
    private BaseDAO baseDAO;

    public static synchronized DaoFactory getInstance() {
        if (instance == null) {
            instance = new DaoFactory();
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first callers build only one resolver.
     */
    public synchronized BaseDAO getBaseDAO() {
        if (baseDAO == null) {
            String pkg = PackageUtil.getPackageInfo(BeanManager.getUtilSaver().getContext()).packageName;
            baseDAO = new BaseContentResolver(BeanManager.getUtilSaver().getContext(), pkg);
        }
        return baseDAO;
    }
}
