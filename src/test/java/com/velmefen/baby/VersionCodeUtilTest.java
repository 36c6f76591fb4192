package com.velmefen.baby;

import static com.velmefen.baby.StartTestEnv.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The versions the app keeps: each installed version once (the start records it), and the old
 * database versions mapped to the app versions that had them.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCodeUtilTest {

    @Test
    public void anUpdateShiftsTheVersionsOnceAndOldDatabasesMapToTheirAppVersions() {
        VersionCodeUtil versions = VersionCodeUtil.getInstance();
        // the start of a fresh install recorded 15 with no version before it
        assertEquals(15, versions.getCurrentVersionCode());
        assertFalse(versions.hasLastVersion());

        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionCode = 16;
        versions.onVersionChanged();
        versions.onVersionChanged();
        assertEquals(15, versions.getLastVersionCode());
        assertEquals(16, versions.getCurrentVersionCode());

        // a database of an old version names the last version only when none is known
        versions.migrateFromOldVersion(2);
        assertEquals(15, versions.getLastVersionCode());
        int[][] mapped = {{4, 110}, {5, 130}, {6, 130}, {7, 132}, {8, 0}, {0, 0}};
        for (int[] pair : mapped) {
            versions.setLastVersionCode(0);
            versions.migrateFromOldVersion(pair[0]);
            assertEquals("database " + pair[0], pair[1], versions.getLastVersionCode());
        }
    }
}
