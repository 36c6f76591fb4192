/*
 * Tinker application delegate that prepares process startup. On devices older than Lollipop, in a
 * process that is not ":mini", onBaseContextAttached may open LoadResActivity and block until a
 * flag file named after the classes2.dex SHA1 exists (installFinish creates it) or 30 seconds
 * pass, then installs MultiDex. Tinker is then set up whatever the branch taken. onCreate skips
 * configuration in ":mini" and in any process whose name contains ":", otherwise enabling HTTP,
 * file store and image loading through ConfigSwitch, plus crash handling outside debug. The static
 * application field backs getContext and the process-name checks.
 */
package com.oblatia.framework.biz;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.framework.biz.tinker.MyLogImp;
import com.oblatia.framework.biz.tinker.TinkerManager;
import com.oblatia.framework.biz.ui.ConfigSwitch;
import com.oblatia.framework.biz.ui.LoadResActivity;
import com.oblatia.framework.biz.util.AnonymityUtil;
import com.oblatia.framework.biz.util.CrashManager;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class VelmefenApplication extends DefaultApplicationLike {
    static final String sTAG = "loadDex";  //日志TAG
    /**
     * Set in onBaseContextAttached, onCreate and setApplication; getContext fails with a
     * NullPointerException until one of them has run.
     */
    private static Application application;
    protected ConfigSwitch configSwitch;

    public VelmefenApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime,
                             Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader,
                             AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Must be assigned before quickStart, which reads the process name through this field.
        application = this.getApplication();
        LogUtils.log(sTAG, "Application attachBaseContext ");
        if (!quickStart()) {
            // 5.0以下需手动加载第二个dex
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (has2Dex(base)) {
                    if (needWait(base)) {
                        // The waiting page is shown only when the top running task belongs to this
                        // package.
                        if (startFromActivity(base)) {// 由本应用界面启动时才显示等待页
                            waitForDexopt(base, getStartIntent());
                        }
                    }
                }
                // Runs after any wait, and also when there is no second dex or no wait is needed.
                MultiDex.install(application);
            }
        }
        // Reached in every process, including ":mini".
        initTinker();
    }

    public void initTinker() {
        try {
            long time = System.currentTimeMillis();
            TinkerManager.setApplicationLike(this);
            TinkerManager.init();
            TinkerManager.setEnabled(true);
            TinkerInstaller.setLogIml(new MyLogImp());
            TinkerManager.installTinker(this);
            long cost = System.currentTimeMillis() - time;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this.getApplication();

        if (!quickStart()) {
            // A secondary process, named with ':', returns before any configuration.
            if (StringUtils.contains(getCurProcessName(application), ":")) {// 非主进程
                return;
            }
            initConf();
            // Crash handling is installed only when ConfigManager reports a non-debug build.
            if (!ConfigManager.getInstance(application).isDebug()) {
                CrashManager.getInstance().init(application);
            }
        }
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static void setApplication(Application app) {
        application = app;
    }

    private void initNative() {
        AnonymityUtil.init(application);
    }

    public boolean isProduct() {
        // Subclasses must override this; initConf calls it when switch 0 is on, so the base class
        // throws there.
        throw new RuntimeException("need  override!");
    }

    protected void initConf() {
        // Must come first, because configSwitch stays null until initConfigSwitch creates it.
        initConfigSwitch();
        if (configSwitch.isEnabled(0)) {
            HttpHelper.init(application, isProduct(), "utf-8");
            HttpHelper.addInterceptor(new DefaultInterceptor(application));//默认拦截器
        }
        if (configSwitch.isEnabled(1)) {
            FileStoreProxy.init(application);
        }
        if (configSwitch.isEnabled(2)) {
            ImageLoader.init(application, false);
        }

        // Initialized whatever the switches say.
        QuavolixDilutions.init(application, "uiInterpreter.conf");
    }

    /**
     * 各部分开关（0:网络 1:文件存储 2:图片加载）
     */
    protected void initConfigSwitch() {
        // Holds six switches; initConf reads 0 to 2, quick start turns off 0 to 4, and 5 is not
        // touched here.
        configSwitch = new ConfigSwitch(6);
        if (quickStart()) {
            configSwitch.setEnabled(0, false);
            configSwitch.setEnabled(1, false);
            configSwitch.setEnabled(2, false);
            configSwitch.setEnabled(3, false);
            configSwitch.setEnabled(4, false);
        }
    }

    /**
     * 快速启动，即当前为 :mini 进程。
     */
    protected boolean quickStart() {
        boolean rt = false;

        // E.g. a process named "pkg:mini" gives true, while the main process "pkg" gives false.
        if (StringUtils.contains(getCurProcessName(application), ":mini")) {
            rt = true;
            LogUtils.log(sTAG, ":mini start!");
        }
        return rt;
    }


    protected boolean needWait(Context context) {
        // Waiting goes on while there is no flag file for the current classes2.dex hash.
        return !getFlagFile(context).exists();
    }

    protected boolean has2Dex(Context context) {
        // A non-empty SHA1 for the classes2.dex entry is taken to mean a second dex is present.
        String data = get2thDexSHA1(context);
        return StringUtils.isNotEmpty(data);
    }

    @NonNull
    private static File getFlagFile(Context context) {
        String dex2Sha1 = get2thDexSHA1(context);
        // Uri.encode makes the hash usable as a file name; each distinct hash gets its own flag,
        // so an APK with a different second dex waits again.
        dex2Sha1 = Uri.encode(dex2Sha1);
        LogUtils.log(sTAG, "dex2-sha1 " + dex2Sha1);
        File flag = new File(context.getFilesDir() + "/" + dex2Sha1);
        LogUtils.log(sTAG, "need file exist?" + flag.exists());
        return flag;
    }

    private boolean startFromActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single topmost task is inspected.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                PackageInfo packageInfo = PackageUtil.getPackageInfo(context);
                if (StringUtils.isEqual(tasks.get(0).topActivity.getPackageName(), packageInfo.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logMessage(e.getLocalizedMessage());
        }
        return false;
    }

    private static String get2thDexSHA1(Context context) {
        return AnonymityUtil.getEntrySHA1(context, "classes2.dex");
    }

    public static void installFinish(Context context) {
        File flag = getFlagFile(context);

        if (!flag.exists()) {
            try {
                flag.createNewFile();
                LogUtils.log(sTAG, "create file");
            } catch (IOException e) {
                // On failure the flag stays absent, so waitForDexopt keeps polling until its
                // timeout.
                LogUtils.logError(sTAG, e.getLocalizedMessage());
            }
        }
    }

    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            // Matches this process by pid; returns null when no entry matches or any exception is
            // thrown.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // go on
        }
        return null;
    }


    protected Intent getStartIntent() {
        Intent intent = new Intent(application, LoadResActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void waitForDexopt(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
            long startWait = System.currentTimeMillis();
            long totalWait = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                //TODO 低版本等待启动的逻辑
            }
            // Polls every 200 ms and returns after 30,000 ms even if the flag never appears, about
            // 150 polls; an interrupt is only printed and polling goes on.
            while (needWait(context)) {
                try {
                    totalWait = System.currentTimeMillis() - startWait;
                    LogUtils.log(sTAG, "wait ms :" + totalWait);
                    if (totalWait < 30 * 1000) {
                        Thread.sleep(200);
                    } else {
                        return;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
