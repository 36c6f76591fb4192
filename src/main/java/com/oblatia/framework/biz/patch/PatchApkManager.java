/*
 * Downloads a hot patch described by a PatchInfo, stores it as patch_signed.zip under the app's
 * patch-tinker directory, and later hands the files there to Tinker for installation. init must
 * run first, since fetchPatch reaches PatchRefreshManager through the field it sets. fetchPatch
 * asks PatchRefreshManager whether the key and version were already recorded. If not, it downloads
 * into patch-tmp, replaces the stored patch and records the version so it is not fetched again.
 * installPendingPatches and clearPatch act on what is stored.
 */
package com.oblatia.framework.biz.patch;

import android.content.Context;

import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public class PatchApkManager {
    private static final String TAG = "PatchApkManager";
    private static final String TINKER_DIR = "/patch-tinker/";
    private static final String TMP_DIR = "/patch-tmp/";
    private static final String SIGNED_PATCH_NAME = "patch_signed.zip";

    /**
     * Set only by init; null until then.
     */
    private PatchRefreshManager refreshManager;
    public static PatchApkManager getInstance() {
        return PatchApkManager.Holder.INSTANCE;
    }
    private PatchApkManager() {
    }

    public void init(Context context) {
        refreshManager = new PatchRefreshManager(context);
    }
    /**
     * 加载继续执行未加载完成的jspatch
     */
    public void installPendingPatches(Context context){
        try {
            File tinkerDir = new File(context.getFilesDir() + TINKER_DIR);
            if (tinkerDir.exists()){
                // Every file in the directory is passed to Tinker, but downloadAndSavePatch clears
                // the directory before writing the signed patch, so normally only that file is
                // here.
                File [] patchs = tinkerDir.listFiles();
                LogUtils.debug(TAG,"jspatch patch folder size: " + patchs.length);
                for(int i=0;i<patchs.length;i++) {
                    File patchFile = patchs[i];
                    if (patchFile.exists()){
                        TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                        LogUtils.debug(TAG, "加载应用热补丁:" + patchFile.getAbsolutePath());
                    }
                }
            }else{
                LogUtils.debug(TAG, "jspatch patch folder no exist");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "", e);
        }
    }

    /**
     * 下载jspatch并缓存
     */
    private File downloadAndSavePatch(Context context, PatchInfo patchBean) {
        File resultPatchFile = null;
        try {
            if (patchBean!=null){
                File downloadFile = refreshManager.downloadPatch(patchBean.url, context.getFilesDir() + TMP_DIR);
                // Old patches are removed only after a successful download, so a failed download
                // leaves the stored patch in place.
                if (downloadFile == null) {
                    LogUtils.d(TAG, "下载热补丁失败");
                    return null;
                }
                File patchTinkeDir = new File(context.getFilesDir() + TINKER_DIR);
                //清空以前的补丁文件
                if (patchTinkeDir.exists()) {
                    File[] patchFiles = patchTinkeDir.listFiles();
                    for (int i = 0; i < patchFiles.length; i++) {
                        File patchFile = patchFiles[i];
                        if (patchFile.exists()) {
                            String abPath = patchFile.getAbsolutePath();
                            if (patchFile.delete()) {
                                LogUtils.d(TAG, "清空以前的热补丁文件:" + abPath);
                            }
                        }
                    }
                }
                File signedPatchFile ;
                //下载的补丁里面需要rename 为 patch_signed.zip
                signedPatchFile = new File(context.getFilesDir() + TINKER_DIR);
                if (!signedPatchFile.exists()) {
                    signedPatchFile.mkdir();
                }
                signedPatchFile = new File(context.getFilesDir() + TINKER_DIR + SIGNED_PATCH_NAME);
                if (signedPatchFile.exists()) {
                    signedPatchFile.delete();
                } else {
                    signedPatchFile.createNewFile();
                }
                FileUtils.copyFile(downloadFile, signedPatchFile);
                LogUtils.debug(TAG, "重命名补丁成功:" + downloadFile.getAbsolutePath() + "--->" + signedPatchFile.getAbsolutePath());
                // The temporary download is removed once its content is copied. Any exception on
                // the way returns null, so no version is recorded.
                downloadFile.delete();
                resultPatchFile = signedPatchFile;
            }
        } catch (Exception e) {
            LogUtils.debug(e.getLocalizedMessage());
        }
        return resultPatchFile;
    }
    /**
     * 将补丁文件下载并存入内部存储，成功后记录该补丁
     * 步骤1、下载
     * 步骤2、存入内部存储
     */
    public void fetchPatch(Context context, PatchInfo patchInfo) {
        boolean needDownload = needsDownload(patchInfo);
        LogUtils.debug(TAG, " 是否需要下载补丁: " + needDownload);
        if (needDownload) {
            File patchFile = downloadAndSavePatch(context, patchInfo);
            if(patchFile!=null){
                LogUtils.debug(TAG, "下载补丁成功:" + patchFile.getAbsolutePath());
                // Recorded only when a file was saved, so a failed download is tried again on the
                // next fetchPatch with the same key and version.
                refreshManager.markPatchValidated(patchInfo.key,patchInfo.version);
            }
        }
    }

    /**
     * 是否需要下载补丁
     */
    boolean needsDownload(PatchInfo patchInfo) {
        return refreshManager.shouldRefresh(patchInfo);
    }

    public void reset() {

    }

    /**
     * 清空补丁
     */
    public void clearPatch(Context context){
        try {
            LogUtils.debug(TAG, "clearPatch");
            TinkerInstaller.cleanPatch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holder defers creating the instance until getInstance first loads it, and class
     * initialization makes that creation happen once.
     */
    static class Holder {
        static PatchApkManager INSTANCE = new PatchApkManager();
    }
}
