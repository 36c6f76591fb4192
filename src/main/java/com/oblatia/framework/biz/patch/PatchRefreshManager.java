/*
 * Remembers, per patch key, which versions were downloaded. It keeps one SharedPreferences file
 * per key, named with SP_PREFIX plus the key, holding a boolean entry per version. For key "a" and
 * version "3", the file is "_sp_patch_valid_a" with entry "3" set to true.
 */
package com.oblatia.framework.biz.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 补丁刷新管理
 */
public class PatchRefreshManager  {
    private static final String SP_PREFIX = "_sp_patch_valid_";
    private static final String MONITOR_KEY = "monitor-period-patch";
    private Context context;
    public PatchRefreshManager(Context context){
        this.context = context;
    }

    /**
     * A patch is fetched only when it has a non-empty key and url and its version has not been
     * marked.
     */
    boolean shouldRefresh(PatchInfo patchInfo) {
        return (patchInfo !=null
                && !StringUtils.isEmpty(patchInfo.key)
                && !StringUtils.isEmpty(patchInfo.url)
                && !isRecorded(patchInfo.key,patchInfo.version));
    }

    boolean isRecorded(String patchKey,String version) {
        return isPatchValidated(patchKey,version);
    }

    boolean isPatchValidated(String patchKey,String version) {
        return !StringUtils.isEmpty(patchKey) && getPrefs(patchKey).getBoolean(patchKey(version), false);
    }


    File downloadPatch(String patchUrl,String patchDir) {
        return DLManager.getInstance(context).downloadFile(patchUrl,patchDir,true);
    }

    public void markPatchValidated(String patchKey,String version) {
        getPrefs(patchKey).edit().putBoolean(patchKey(version), true).commit();
    }

    /**
     * String.valueOf maps a null version to the entry name "null".
     */
    String patchKey(String patchKey) {
        return String.valueOf(patchKey);
    }

    private SharedPreferences getPrefs(String patchKey) {
        return context.getSharedPreferences(SP_PREFIX + patchKey, Context.MODE_PRIVATE);
    }

    void setMonitorPeriod(String patchKey,boolean monitor) {
        getPrefs(patchKey).edit().putBoolean(MONITOR_KEY, monitor).commit();
    }

    boolean isMonitorEnabled(String patchKey) {

        // Monitoring counts as enabled until it is set otherwise for the key.
        return getPrefs(patchKey).getBoolean(MONITOR_KEY, true);
    }

    boolean clearPrefs(String patchKey) {
        return getPrefs(patchKey).edit().clear().commit();
    }

}
