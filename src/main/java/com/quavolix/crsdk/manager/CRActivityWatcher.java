/*
 * Reacts to activity lifecycle callbacks passed in as WatchParam, whose first argument usually
 * holds a WeakReference to the Activity. In back-to-main mode, onCreate records the simple class
 * name of the first activity created while strTempClassName is empty. When an activity of that
 * same class finishes, onFinish calls UtilEventDispatcher.onAppStop and clears the name, so the
 * two methods share that one field. On resume it posts a CommunityBannerVisibleEvent chosen from
 * the global config's banner type and the resumed class name. Pausing an activity pauses video
 * through JCMediaManager, and activity results are forwarded to CRController.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.quavolix.crsdk.video.JCMediaManager;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Description：CR的 ActivityWatcher
 */
public class CRActivityWatcher extends ActivityWatcher {
    private String strTempClassName = "";
    private static final String TAG = "CRActivityWatcher";

    public CRActivityWatcher() {
    }

    @Override
    public void onCreate(WatchParam param) {
        // 返回主页模式下，记录第一个创建的 Activity 名称，在它 finish 时分发事件
        if (BeanManager.getUtilSaver().isBackToMain() && StringUtils.isNull(strTempClassName)) {
            // Set only while empty, so later activities cannot replace the tracked one until
            // onFinish clears it; an empty result leaves the next creation free to be recorded.
            strTempClassName = getSimpleClassName(param);
            LogUtils.d(TAG, "-->onCreate :" + strTempClassName);
        }
    }

    /**
     * Returns "" when the reference has been cleared or the argument is not the expected
     * WeakReference, since the cast failure is caught here.
     */
    private String getSimpleClassName(WatchParam param) {
        try {
            WeakReference<Activity> weakReference = (WeakReference<Activity>) param.args[0];
            if (weakReference.get() != null) {
                String className = weakReference.get().getClass().getSimpleName();
                return className;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onStart(WatchParam param) {

    }

    @Override
    public void onResume(WatchParam param) {

        try {
            LogUtils.d(TAG, "-->onResume");
            WeakReference<Activity> weakReference = (WeakReference<Activity>) param.args[0];
            if (weakReference.get() != null) {
                String currentActivityName = weakReference.get().getClass().getSimpleName();
                LogUtils.d(TAG, "-->onResume--currentActivityName:" + currentActivityName);
                // The banner type string is read as an int: 1 or less shows the banner only for
                // names containing "SeeyouActivity", and 2 only for names containing
                // "MainActivity"; other values post nothing. For example, with type "2", resuming
                // MainActivity posts true and SettingsActivity posts false.
                if (CRController.getInstance().getGlobalConfig() != null && !StringUtil.isEmpty(CRController.getInstance().getGlobalConfig().getCommunityBannerType())) {
                    if (StringUtils.toInt(CRController.getInstance().getGlobalConfig().getCommunityBannerType()) <= 1) {
                        if (!currentActivityName.contains("SeeyouActivity")) {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(false));
                        }else{
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(true));
                        }
                    } else if (StringUtils.toInt(CRController.getInstance().getGlobalConfig().getCommunityBannerType()) == 2) {
                        if (!currentActivityName.contains("MainActivity")) {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(false));
                        } else {
                            EventBus.getDefault().post(new CommunityBannerVisibleEvent(true));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(WatchParam param) {
        JCMediaManager.pauseVideo();
    }

    @Override
    public void onStop(WatchParam param) {
        try {
            LogUtils.d(TAG, "-->onStop--currentActivityName:" + getSimpleClassName(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(WatchParam param) {

    }

    @Override
    public void onRestart(WatchParam param) {

    }

    @Override
    public void onFinish(WatchParam param) {

        String onFinishClassName = getSimpleClassName(param);
        LogUtils.d(TAG, "-->onFinish:" + onFinishClassName + "-->strTempClassName:" + strTempClassName);
        // Requires a non-empty tracked name, so a finish with no recorded creation never
        // dispatches onAppStop.
        if (BeanManager.getUtilSaver().isBackToMain() && !StringUtils.isNull(strTempClassName) && strTempClassName.equals(onFinishClassName)) {
            WeakReference<Activity> weakReference = (WeakReference<Activity>) param.args[0];
            if (weakReference.get() != null) {
                UtilEventDispatcher.getInstance().onAppStop(weakReference.get());
            }
            // Clearing the name lets the next created activity become the tracked one.
            strTempClassName = "";
        }

    }

    @Override
    public boolean onActivityResult(WatchParam param) {
        try {
            LogUtils.d(TAG, "-->onActivityResult start");
            Object[] args = param.args;
            // Here args[0] is itself an Object[] whose first element is the WeakReference;
            // args[1], args[2] and args[3] are requestCode, resultCode and the result Intent. Any
            // cast failure is caught and only logged.
            Activity activity = (Activity) ((WeakReference) ((Object[]) args[0])[0]).get();
            int requestCode = ((Integer) args[1]).intValue();
            int resultCode = ((Integer) args[2]).intValue();
            Intent data = (Intent) args[3];
            CRController.getInstance().handleActivityResult(requestCode,resultCode,data,activity);
            LogUtils.d(TAG, "-->onActivityResult ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whether or not forwarding succeeded.
        return true;
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onWindowFocusChanged(WatchParam param) {

    }
}
