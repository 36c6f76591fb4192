package com.oblatia.framework.biz.tinker;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Sets up Tinker once for the application delegate.
 */
public class TinkerManager {
    private static ApplicationLike applicationLike;
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * Lets a patch whose installation was cut off be tried again at the next start.
     */
    public static void init() {
        if (applicationLike != null) {
            UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(true);
        }
    }

    public static void setEnabled(boolean enabled) {
        Utils.setEnabled(enabled);
    }

    public static boolean isInstalled() {
        return installed;
    }

    /**
     * Installs Tinker for the delegate; later calls do nothing.
     */
    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            return;
        }
        TinkerInstaller.install(appLike);
        installed = true;
    }
}
