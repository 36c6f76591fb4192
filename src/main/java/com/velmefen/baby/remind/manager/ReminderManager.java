/*
 * Reads and writes ReminderDO rows through the inherited baseDAO, selecting a single reminder by
 * its type column or a list by its enable flag. getReminder and getReminders call computeCalendar
 * on what they return, because the calendar is not stored and must be rebuilt from the saved date
 * and time. enableReminder and disableReminder load the row for a type, change the flag in memory
 * and write the row back with insertOrUpdate. The birthday helpers forward to the injected
 * BabyInfoManager and turn its year-month-day string into a day calendar.
 */
package com.velmefen.baby.remind.manager;

import com.velmefen.baby.common.manager.BabyCommonManager;
import com.velmefen.baby.remind.data.ReminderDO;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.database.sqlite.Selector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 提醒业务层
 */
public class ReminderManager extends BabyCommonManager {

	@Inject
	BabyInfoManager mBabyInfoManager;

	@Inject
	public ReminderManager() {
	}

    /**
     * 添加提醒模型
     */
    public boolean addReminder(ReminderDO reminderDo) {
        // Success means the DAO reported a nonzero result; the enable and disable paths use the
        // same test.
        return baseDAO.insertOrUpdate(reminderDo) != 0;
    }

    public boolean updateReminder(ReminderDO reminderDo) {
        return baseDAO.update(reminderDo) == 0 ? false : true;
    }

    /**
     * 提醒开启
     */
    public boolean enableReminder(int strType) {
        ReminderDO reminderDo = baseDAO.queryFirst(ReminderDO.class,
                Selector.from(ReminderDO.class).where("type", "=", strType));
        // The row is loaded first so that only the flag changes, and its stored content and times
        // are written back as they were.
        reminderDo.enable = true;
        return baseDAO.insertOrUpdate(reminderDo) != 0;
    }

    /**
     * 提醒关闭
     */
    public boolean disableReminder(int strType) {
        ReminderDO reminderDo = baseDAO.queryFirst(ReminderDO.class,
                Selector.from(ReminderDO.class).where("type", "=", strType));
        reminderDo.enable = false;
        return baseDAO.insertOrUpdate(reminderDo) != 0;
    }

    /**
     * 提醒获取
     */
    public ReminderDO getReminder(int strType) {
        ReminderDO reminderDo = baseDAO.queryFirst(ReminderDO.class,
                Selector.from(ReminderDO.class).where("type", "=", strType));
        // Returns null when no row has this type, and the calendar is not computed.
        if (reminderDo == null) {
            return null;
        }
        reminderDo.computeCalendar();
        return reminderDo;
    }

    /**
     * 获取提醒列表
     *
     * @param enable true为开启的
     */
    public List<ReminderDO> getReminders(boolean enable) {
        // Only rows whose enable column equals the argument are returned, and a null result from
        // the DAO is passed through as null.
        List<ReminderDO> lists = baseDAO.query(ReminderDO.class, Selector.from(ReminderDO.class).where(
                "enable", "=", enable));
        if (lists != null) {
            for (ReminderDO reminderModel : lists) {
                reminderModel.computeCalendar();
            }
        }
        return lists;
    }

    /**
     * 提醒是否开启
     */
    public boolean isReminderEnabled(int strType) {
        ReminderDO reminderDo = baseDAO.queryFirst(ReminderDO.class,
                Selector.from(ReminderDO.class).where("type", "=", strType));
        // A missing row counts as disabled.
        return reminderDo != null && reminderDo.enable;
    }

    public String getBabyBirthday() {
        return mBabyInfoManager.getBirthday();
    }

    public Calendar getBabyBirthdayCalendar() {
        return DateUtils.getDay(parseDateToMillis(mBabyInfoManager.getBirthday()));
    }

    private long parseDateToMillis(String dateStr) {
        String pattern = "yyyy-MM-dd";
        // Parses with the year-month-day pattern. On a ParseException it prints the stack trace
        // and returns 0, the epoch instant.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long result = 0;
        try {
            result = format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
