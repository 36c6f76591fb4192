/* Stand-in for the taobao newxp SDK's context holder (not served by any registry): keeps the app context and its AppUtils. */
package com.taobao.newxp.common;

import android.content.Context;

import com.taobao.munion.base.AppUtils;

public class AlimmContext {
    private static final AlimmContext INSTANCE = new AlimmContext();
    private AppUtils appUtils;

    public static AlimmContext getAliContext() {
        return INSTANCE;
    }

    public void init(Context context) {
        appUtils = new AppUtils(context);
    }

    /**
     * null until init.
     */
    public AppUtils getAppUtils() {
        return appUtils;
    }
}
