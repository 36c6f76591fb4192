/*
 * Keeps the previous and current app version codes in FileStoreProxy so callers can tell an
 * upgrade from a fresh install. onVersionChanged shifts current into last once per version code,
 * and migrateFromOldVersion seeds a last version from an older numbering. hasLastVersion treats 0,
 * the stored default, as "none".
 */
package com.velmefen.baby;

import com.velmefen.baby.app.BabyApp;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

public class VersionCodeUtil {

    private static VersionCodeUtil instance;

    /**
     * Created lazily on first call; the instance holds no state, since all values live in
     * FileStoreProxy.
     */
    public static VersionCodeUtil getInstance() {
        if (instance == null) {
            instance = new VersionCodeUtil();
        }
        return instance;
    }

    public void onVersionChanged() {
        int verion = PackageUtil.getVersionCode(BabyApp.getContext());
        // A per-version flag key makes the shift happen once per code. For example, the first
        // launch of 140 after 132 sets last to 132 and current to 140, and later launches of 140
        // change nothing. On a fresh install last becomes 0.
        boolean result = FileStoreProxy.getBoolean("version_code_update" + verion, false);

        if (!result) {
            FileStoreProxy.setBoolean("version_code_update" + verion,
                    true);
            setLastVersionCode(getCurrentVersionCode());
            setCurrentVersionCode(verion);
        }
    }

    public boolean hasLastVersion() {
        return getLastVersionCode() != 0;
    }

    public void migrateFromOldVersion(int lastVersionCode) {
        // Applies only to a nonzero code below 8 and only while no last version is stored. Codes
        // below 5 map to 110, 5 and 6 map to 130, and 7 maps to 132.
        if (lastVersionCode < 8 && lastVersionCode != 0
                && getLastVersionCode() == 0) {
            if (lastVersionCode < 5) {
                setLastVersionCode(110);
            } else if (lastVersionCode == 5) {
                setLastVersionCode(130);
            } else if (lastVersionCode == 6) {
                setLastVersionCode(130);
            } else {
                setLastVersionCode(132);
            }
        }
    }

    public int getLastVersionCode() {
        return FileStoreProxy.getInt("last_version_code", 0);
    }

    public void setLastVersionCode(int version) {
        FileStoreProxy.setInt("last_version_code", version);
    }

    public int getCurrentVersionCode() {
        return FileStoreProxy.getInt("current_version_code", 0);
    }

    public void setCurrentVersionCode(int version) {
        FileStoreProxy.setInt("current_version_code", version);
    }

}
