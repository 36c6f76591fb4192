package com.oblatia.framework.biz.watcher;

import com.oblatia.framework.biz.event.AppBackgroundEvent;
import com.oblatia.framework.biz.event.AppForgroundEvent;
import com.oblatia.framework.biz.event.AppVisibleEvent;
import com.oblatia.sdk.common.watcher.WatchParam;

import de.greenrobot.event.EventBus;

/**
 * Follows the app's screens for the behaviour statistics: the screen shown, and the app's moves
 * between background and front (AppForgroundEvent when the first screen starts again,
 * AppBackgroundEvent when the last one stops, AppVisibleEvent when a screen resumes).
 */
public class BehaviorActivityWatcher extends ActvityStackWatcher {
    private int started = 0;
    private boolean wasInBackground = false;
    private String currentName = "";

    @Override
    public void onStart(WatchParam param) {
        started++;
        if (started == 1 && wasInBackground) {
            wasInBackground = false;
            EventBus.getDefault().post(new AppForgroundEvent());
        }
    }

    @Override
    public void onResume(WatchParam param) {
        String name = nameOf(param);
        if (name != null) {
            currentName = name;
        }
        EventBus.getDefault().post(new AppVisibleEvent(currentName));
    }

    @Override
    public void onStop(WatchParam param) {
        if (started > 0) {
            started--;
        }
        if (started == 0) {
            wasInBackground = true;
            EventBus.getDefault().post(new AppBackgroundEvent());
        }
    }

    /**
     * The screen resumed last, or the top of the stack before any resume.
     */
    @Override
    public String getCurrentActivityName() {
        return currentName.length() > 0 ? currentName : super.getCurrentActivityName();
    }
}
