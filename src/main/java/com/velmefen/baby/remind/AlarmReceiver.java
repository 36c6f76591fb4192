/*
 * On each broadcast at 00:00 local time, sets the tools dot through the injected ReminderManager.
 * The dot is 1 while a birthday is stored and tomorrow still falls inside the day window, and 0
 * otherwise. Birthday data comes only from ReminderManager, which BabyApp injects in the
 * constructor.
 */
package com.velmefen.baby.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.remind.manager.ReminderManager;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.Calendar;

import javax.inject.Inject;

public class AlarmReceiver extends BroadcastReceiver {
    
    public static final String TAG = "AlarmReceiver";
    
    /**
     * Day limit for both cutoff checks. Each allows a difference of up to 1096 days since the
     * birthday.
     */
    private static final int maxDays = 1095;

    @Inject
    ReminderManager reminderManager;
	
    @Inject
    public AlarmReceiver() {
        super();
        BabyApp.inject(this);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.log(TAG, "onReceive");
		// Broadcasts outside the midnight minute leave the dot unchanged.
		if ( isMidnight() ) { 
			if ( isWithinCutoffNextDay() ) {
				reminderManager.updateToolsDot(1);
			} else {
				reminderManager.updateToolsDot(0);
			}
		}
	}

	/* 判断当前是否是零点*/
	private boolean isMidnight() {
		Calendar cn = Calendar.getInstance();  
		int hours = cn.get(Calendar.HOUR_OF_DAY);  
		int minute = cn.get(Calendar.MINUTE);  
		// Only hour and minute are compared, so any moment within 00:00 counts.
		if (hours == 0 && minute == 0)  
			return true;
		else 
			return false;
	}

    /* 判断用户在3年内 */
    private boolean isWithinCutoff() {
        // An empty birthday counts as outside the window.
        if (StringToolUtils.isEmpty(reminderManager.getBabyBirthday())) {
            return false;
        } else {
            int daysDiff = DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance());
            if (daysDiff <= maxDays + 1) {
                return true;
            } else  {
                return false;
            }
        }
    }
    
    /* 判断第二天提醒是否超过3年*/
    private boolean isWithinCutoffNextDay() {
        if (StringToolUtils.isEmpty(reminderManager.getBabyBirthday())) {
            return false;
        } else {
            int daysDiff = DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance());
            // Simplifies to daysDiff <= 1095: a birthday 1095 days ago gives 1096 <= 1096 and is
            // true, while 1096 days ago is false.
            if (daysDiff + 1 <= maxDays + 1) {
                return true;
            } else  {
                return false;
            }
        }
    }
}
