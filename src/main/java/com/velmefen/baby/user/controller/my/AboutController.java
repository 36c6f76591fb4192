/*
 * Supports the About screen: starts a forced version check on the network queue, reads the version
 * name from configuration, passes on the version manager's ignored-update flag, and opens the
 * update screen for a given update.
 */
package com.velmefen.baby.user.controller.my;

import android.app.Activity;
import android.util.Log;

import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.VersionUpdate;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.velmefen.baby.user.ui.BabyVersionUpdateActivity;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import javax.inject.Inject;

public class AboutController extends BabyUserController {

    @Inject
    VersionManager versionManager;

    @Inject
    ConfigManager configManager;

    /**
     * 检查是否有新版本
     */
    public void checkNewVersion() {
        // The check's outcome is handled by VersionManager; nothing is returned or posted from
        // this method.
        this.submitNetworkRequest("about-check-new-version", new HttpRunnable() {
            @Override
            public void run() {
                versionManager.checkVersion(getHttpHelper(), VersionManager.VersionUpdateEvent.TYPE_FORCE);
            }
        });
    }

    public String getVersionName() {
        // Reads the "version-name" config key; returns whatever ConfigManager holds for it.
        return configManager.getValue("version-name");
    }

    public boolean hasNewVersion() {
        return this.versionManager.isUpdateIgnored();
    }

    public void showVersionUpdate(Activity activity, VersionUpdate versionUpdate) {
        Log.e("versionupdata", "show");
        BabyVersionUpdateActivity.launch(activity, versionUpdate);

    }

}
