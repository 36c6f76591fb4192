/*
 * Runs a repeating background job every 30 seconds. While the screen is unlocked, the job triggers
 * BabyTimePollingDispatcher and posts TimeAixsPollingEvent(true) on the default EventBus. One
 * shared instance comes from getInstance. startPolling creates a Timer holding a single task, and
 * stopPolling cancels that timer and posts TimeAixsPollingEvent(false). The task calls stopPolling
 * itself when it finds the keyguard active, so polling ends on lock until startPolling is called
 * again.
 */
package com.velmefen.baby.common.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.velmefen.baby.common.app.polling.BabyTimePollingDispatcher;
import com.velmefen.baby.common.event.TimeAixsPollingEvent;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询控制的工具类
 */
public class TimeAxisPollingUtil {
    private static final String TAG = "TimeAxisPollingUtil";
    /** 轮询任务*/
    private TimerTask pollingTask;
    /** 轮询间隔（毫秒）*/
    private final int pollingInterval = 30000;
    /** 首次轮询延时*/
    private final int initialDelay = 0 ;
    /**
     * Created lazily by getInstance; the context passed on any later call is ignored.
     */
    private static TimeAxisPollingUtil instance ;
    private Timer timer;
    
    Context context;
    public TimeAxisPollingUtil(Context context) {
        LogUtils.log(TAG, "TimeAxisPollingUtil start");
        this.context = context;
    }
    
    public static TimeAxisPollingUtil getInstance(Context context){
        if(instance == null){
            instance = new TimeAxisPollingUtil(context);
        }
        return instance ;
        
    }
    /**
     * 启动轮询
     */
    public void startPolling() {//正常使用接口，直接开始轮修
        // Schedules only when the task or the timer is missing, so repeated calls while polling do
        // not stack timers; a leftover timer without a task is cancelled first.
        if(pollingTask == null || timer == null){
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            pollingTask = null ;
            pollingTask = new TimerTask() {
                @Override
                public void run() {
                    //锁屏就停止轮修
                    boolean isLockScreen = isLockScreen(context);
                    LogUtils.log(TAG, "TimeAxisPollingUtil startPolling. isLockScreen:"+isLockScreen);
                    if(isLockScreen) {
                        stopPolling();
                    } else{
                        BabyTimePollingDispatcher.getInstance().dispatchStart();
                        EventBus.getDefault().post(new TimeAixsPollingEvent(true));
                    }

                }
            } ;
            timer = new Timer();
            // With a 0 ms delay and a 30000 ms period, the first run happens at once on the timer
            // thread and later runs follow about every 30 s.
            timer.schedule(pollingTask, initialDelay, pollingInterval);
        }
    }
    /**
     * 判断是否锁屏
     */
    final boolean isLockScreen(Context context){
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing, which the task treats as a locked screen.
        return keyguard.inKeyguardRestrictedInputMode();
    }
    /**
     * 停止轮询
     */
    public void stopPolling() {
        LogUtils.log(TAG, "TimeAxisPollingUtil stopPolling.");
        // Posted even when no timer is running.
        EventBus.getDefault().post(new TimeAixsPollingEvent(false));
        if(timer != null){
            timer.cancel();
            timer = null;
            pollingTask = null ;
        }
        pollingTask = null ;
    }
}
