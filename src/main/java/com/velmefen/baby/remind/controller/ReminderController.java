/*
 * Schedules and shows local reminders for a baby's vaccines, daily tips and height-and-weight
 * records. Each register method hands a task to submitTask. The task fills a ReminderDO with a
 * time and text, cancels the alarm for that type and sets a one-shot AlarmManager broadcast to
 * BabyReminderReceiver. showNotification later posts the notice and re-registers the same type, so
 * each firing arms the next. Tip text comes from CSV rows loaded in the constructor and picked by
 * the baby's age in days. EventBus events about saved data, unfollowing, birthday changes and
 * invites re-arm reminders or call dispatchCommon with 1 or 0.
 */
package com.velmefen.baby.remind.controller;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.csvreader.CsvReader;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.R;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.found.found.data.FoundConstant;
import com.velmefen.baby.found.found.data.SerializableList;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.TodayBabyDetailActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.remind.AlarmReceiver;
import com.velmefen.baby.remind.BabyLocalNoticeDialogActivity;
import com.velmefen.baby.remind.BabyReminderReceiver;
import com.velmefen.baby.remind.data.ReminderDO;
import com.velmefen.baby.remind.manager.ReminderManager;
import com.velmefen.baby.user.controller.BabyFollowController;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.velmefen.seeyou.message.data.BaseNotification;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class ReminderController extends BabyCommonController {
	public static final String LOG_TAG = "ReminderController";
	public final static String ACTION_REMINDERS = "quavolix.action.reminders";
	public final static String ACTION_REGISTER_REMINDERS = "register.action.reminders";
	public final static String ACTION_NOTIFY_CLICK_REMINDERS = "notifyclick.action.reminders";
	public final static String ACTION_NOTIFY_TODAY_BABY = "notify.action.today.baby";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CONTEXT = "context";
	public static final String EXTRA_NOTIFY_TIME = "notify_time";

	/**
	 * Type numbers double as the PendingIntent request code and, for vaccine and height-weight,
	 * the notification id, so each type holds one alarm slot.
	 */
	public static final int TYPE_VACCINE = 1;
	public static final int TYPE_TODAY_BABY = 2;
	public static final int TYPE_HAW = 3;

	private Context mContext;

	/**
	 * Tips and height-weight registration return early when their profile checks fail; the vaccine
	 * one always submits its task.
	 */
	public void refreshAllReminders() {
		registerVaccineReminder();
		registerTipsReminder();
		registerHawReminder();
		scheduleDailyAlarm();
	}

	public void scheduleDailyAlarm() {
		Intent in = new Intent(mContext, AlarmReceiver.class);
		in.setAction(ACTION_NOTIFY_TODAY_BABY);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// Request code 0, with its own action and receiver class, keeps this PendingIntent apart
		// from the per-type reminder alarms, which use codes 1 to 3.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, in, 0);
		Calendar calendar = Calendar.getInstance();
		// Starts at 00:00:00 of the current day and repeats at one-day intervals.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}

	public void registerVaccineReminder() {
		submitTask("enable-reminder-vaccine", new Runnable() {

			@Override
			public void run() {
				ReminderDO rdo = new ReminderDO();
				applyVaccineTime(rdo);
				// The reminder is stored even when applyVaccineTime found no vaccine and disabled
				// it; scheduleAlarm then sets nothing for it.
				reminderManager.addReminder(rdo);
				// Cancelling before scheduling clears any alarm already set for this type, even
				// when the new one is then skipped as past or disabled.
				cancelAlarm(rdo, TYPE_VACCINE);
				scheduleAlarm(rdo, false, 0l, TYPE_VACCINE);
			}
		});
	}

	/**
	 * Column indexes into each CSV row of the tip table; the rows themselves are chosen by the
	 * baby's age in days.
	 */
	private static final int COLUMN_ID = 3;
	private static final int COLUMN_TITLE = 4;
	private static final int COLUMN_INTRODUCTION = 5;
	private static final int COLUMN_URL = 6;
	private static final int COLUMN_ICON = 7;

	public void registerTipsReminder() {
		// A failed check only logs, so any tip alarm already set stays armed.
		if (!isReminderValid()) {
			LogUtils.e(LOG_TAG, "非已填写宝宝信息 或 关注者 或 超过3岁");
			return;
		}
		submitTask("enable-reminder-tips", new Runnable() {

			@Override
			public void run() {
				ReminderDO rdo = new ReminderDO();
				applyTipsTime(rdo);
				cancelAlarm(rdo, TYPE_TODAY_BABY);
				scheduleAlarm(rdo, false, 0l, TYPE_TODAY_BABY);
			}
		});
	}

	public void registerHawReminder() {
		// Height-weight reminders need a complete profile the user owns and an age text without
		// the day unit.
		if (!shouldShowHaw()) {
			return;
		}
		submitTask("enable-reminder-hw", new Runnable() {

			@Override
			public void run() {
				ReminderDO rdo = new ReminderDO();
				applyHawTime(rdo);
				cancelAlarm(rdo, TYPE_HAW);
				scheduleAlarm(rdo, false, 0l, TYPE_HAW);
			}
		});
	}

	private void applyTipsTime(ReminderDO rdo) {
		// Ages under 1095 days fix the tip at 10:00; older babies keep whatever time the new
		// ReminderDO already holds.
		int age = DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance());
		if (age < MAX_BABY_DAYS) {
			rdo.setReminderTime(10, 0);
		}
		rdo.computeCalendar();
		rdo.strContent = getTipField(COLUMN_INTRODUCTION);
	}

	private void applyHawTime(ReminderDO rdo) {
		rdo.setReminderTime(20, 0);
		rdo.computeCalendar();
		rdo.strContent = "宝宝今天" + getBabyAgeText() + "了，快来记录下宝宝身高体重！";
	}

	private void applyVaccineTime(ReminderDO rdo) {
		VaccineDO vdo = vaccineManager.computeNextVaccine(accountManager.getUserId2(), getBirthdayCalendar());
		if (vdo != null) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(vdo.getNotice_time());
			Calendar c2 = Calendar.getInstance();
			c2.setTimeInMillis(vdo.getVaccinate_time());

			// The notice moment supplies the reminder date and hour and minute, and its gap in
			// days to the vaccination time is stored as alarm_inadvance.
			rdo.setAlarm_inadvance(DateUtils.daysBetween(c, c2));
			rdo.setComputeDate(DateUtils.formatDate(c));
			rdo.setReminderTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			rdo.computeCalendar();
		} else {
			// With no upcoming vaccine, -1 and enable false make scheduleAlarm return without
			// setting an alarm.
			rdo.setAlarm_inadvance(-1);
			rdo.enable = false;
		}
	}

	private boolean scheduleAlarm(ReminderDO rdo, boolean isRepeat, long intervalMillis, int type) {
		if (!rdo.enable)
			return false;

		// Seconds are zeroed before the past-time check, so a reminder for the current minute
		// counts as past once that minute's zero second has gone by.
		rdo.calendar.set(Calendar.SECOND, 0);
		if (rdo.calendar.getTimeInMillis() < System.currentTimeMillis()) {
			LogUtils.d(LOG_TAG, "---->time before now, so pass it ");
			return false;
		}
		LogUtils.i("calendar", rdo.calendar.get(Calendar.YEAR) + "-" + rdo.calendar.get(Calendar.MONTH) + "-" + rdo.calendar.get(Calendar.DAY_OF_MONTH) + "-" + rdo.calendar.get(Calendar.HOUR_OF_DAY) + "-"
				+ rdo.calendar.get(Calendar.MINUTE));

		Intent intent = buildReminderIntent(String.valueOf(type), rdo.columnId, rdo.strContent, rdo.calendar);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this type, so the new content
		// and time extras are the ones delivered.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// Every caller in this class passes false, so only the one-shot set branch runs;
		// repetition comes from showNotification re-registering.
		if (!isRepeat) {

			LogUtils.d(LOG_TAG, "register alarm now, type is : " + type);
			am.set(AlarmManager.RTC_WAKEUP, rdo.calendar.getTimeInMillis(), pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, rdo.calendar.getTimeInMillis(), intervalMillis, pi);
		}
		return true;
	}

	private void cancelAlarm(ReminderDO rdo, int type) {
		// Android matches this intent to the scheduled one by action, receiver class and request
		// code and ignores extras, so the content and time passed here need not equal the
		// scheduled ones.
		Intent intent = buildReminderIntent(String.valueOf(type), rdo.columnId, rdo.strContent, rdo.calendar);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, type, intent, 0);
		if (pi != null) {
			LogUtils.d(LOG_TAG, "unregister reminders:" + String.valueOf(type));
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
		}

	}

	private Intent buildReminderIntent(String type, long id, String content, Calendar cal) {
		Intent intnt = new Intent(ACTION_REMINDERS);
		intnt.setClass(mContext, BabyReminderReceiver.class);
		intnt.putExtra(EXTRA_ID, id);
		intnt.putExtra(EXTRA_TYPE, type);
		intnt.putExtra(EXTRA_CONTEXT, content == null ? "" : content);
		intnt.putExtra(EXTRA_NOTIFY_TIME, cal.getTimeInMillis());
		return intnt;
	}

	public void showNotification(Intent intent, int notifyType, boolean isClickEvent) {
		// 如果非填写的宝宝信息+非关注
		if (StringToolUtils.isEmpty(reminderManager.getBabyBirthday())) {
			LogUtils.e(LOG_TAG, "非已填写宝宝信息 + 关注者，通知取消");
			return;
		}
		// Tip notices also need the age limit that isReminderValid enforces; vaccine and
		// height-weight notices only need a birthday.
		if (notifyType == TYPE_TODAY_BABY){
			if (!isReminderValid()){
				LogUtils.e(LOG_TAG, "不符合贴士推送要求");
				return;
			}
		}

		LogUtils.d(LOG_TAG, "isBackground:" + isClickEvent);
		Notification notification = buildNotification(intent, isClickEvent);
		int id = notificationId(notifyType);
		notifyManager.showNotification(new BaseNotification(id, notification));
		// In the foreground the notice also shows as a dialog whose OK opens the same screen.
		if (!isClickEvent) {
			BabyLocalNoticeDialogActivity.startWithIntent(mContext, intent);
		}
		rescheduleByType(intent);
	}

	/**
	 * 生成notify_id
	 */
	private int notificationId(int notifyType) {
		// Vaccine and height-weight use fixed ids 1 and 3, so a new one replaces the last; tips
		// use the clock's millis cut to int, so each posts separately.
		int id = notifyType;
		if (notifyType == TYPE_TODAY_BABY) {
			id = (int) System.currentTimeMillis();
		}
		return id;
	}

	private Notification buildNotification(Intent intent, boolean isClickEvent) {
		Notification notification = null;
		try {
			// The type travels as a string extra set by buildReminderIntent; any exception in this
			// block is printed and null is returned.
			int type = Integer.valueOf(intent.getStringExtra(ReminderController.EXTRA_TYPE));
			// A fresh request code per build keeps FLAG_UPDATE_CURRENT from overwriting the extras
			// of a pending intent from an earlier notice.
			int notify_id = (int) System.currentTimeMillis();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (type == ReminderController.TYPE_VACCINE) {
				intent.setClass(mContext, VaccineActivity.class);
				intent.putExtra("is_from_notify", true);
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = notifyManager.createBuilder(1002, mContext.getResources().getString(R.string.app_name), intent.getStringExtra("context"),
						pendingIntent).build();
			} else if (type == ReminderController.TYPE_TODAY_BABY) {
				// Tip notices carry a bundle with the current tip and open
				// TodayBabyDetailActivity, titled from the tip rather than the app name.
				putTipBundle(intent);
				Intent todayBabyIntnt = setNotifyTarget(intent, isClickEvent, 
						TodayBabyDetailActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notify_id, todayBabyIntnt, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = buildNotificationFromIntent(pendingIntent);
			} else {
				// Any type other than 1 and 2 is treated as height-weight.
				intent = setNotifyTarget(intent, isClickEvent, HAWActivity.class);

				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = notifyManager.createBuilder(1002, mContext.getResources().getString(R.string.app_name), intent.getStringExtra("context"),
						pendingIntent).build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notification;
	}

	private Intent setNotifyTarget(Intent intent, boolean isClickEvent, Class target) {
		// From a click, the target class name rides in extras and MainActivity is opened instead;
		// otherwise the target activity is opened directly.
		if (isClickEvent) {
			intent.putExtra("intent_from_notify", true);
			intent.putExtra("class_name_for_notify", target.getName());
			intent.setClass(mContext, MainActivity.class);

		} else {
			intent.setClass(mContext, target);
		}
		return intent;
	}

	private void putTipBundle(Intent intent) {
		TodayBabyTipDo tbtd = new TodayBabyTipDo();
		tbtd.setTitle(getTipField(COLUMN_TITLE));
		tbtd.setIntroduction(getTipField(COLUMN_INTRODUCTION));
		tbtd.setUrl(buildTipUrl());
		tbtd.setIcon(getTipField(COLUMN_ICON));
		tbtd.setThumbnails(getTipField(COLUMN_ICON));
		try {
			// A non-numeric id column is printed and leaves the tip's id unset.
			tbtd.setId(Integer.parseInt(getTipField(COLUMN_ID)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle b = new Bundle();
		List<TodayBabyTipDo> list = new ArrayList<TodayBabyTipDo>();
		list.add(tbtd);
		b.putSerializable("data", new SerializableList<TodayBabyTipDo>(list));
		b.putInt("source", FoundConstant.SOURCE_NOTIFICATION);
		intent.putExtra("bundle", b);
	}

	/**
	 * 同类型 重新排期
	 */
	private void rescheduleByType(Intent intent) {
		int type = Integer.valueOf(intent.getStringExtra(ReminderController.EXTRA_TYPE));
		// Each branch re-runs the matching register method, which repeats that type's age and
		// profile checks.
		if (type == ReminderController.TYPE_VACCINE) {
			registerVaccineReminder();
		} else if (type == ReminderController.TYPE_TODAY_BABY) {
			registerTipsReminder();
		} else if (type == ReminderController.TYPE_HAW) {
			registerHawReminder();
		}
	}

	public Calendar getBirthdayCalendar() {
		String babyBirthday = babyInfoManager.getBirthday();
		if (babyBirthday != null) {
			return DateUtils.parseCalendar(babyBirthday);
		}
		return null;
	}

	private static final int MAX_BABY_DAYS = 1095;
	/**
	 * These fields are set by the inject adapter only after the constructor returns, so the
	 * constructor must not use them.
	 */
	@Inject
	BabyInfoManager mBabyInfoManager;
	@Inject
	ReminderManager reminderManager;
	@Inject
	VaccineManager vaccineManager;
	/**
	 * Holds every CSV record as loaded; getTipField indexes it by age in days.
	 */
	private final ArrayList<String[]> reminderRows = new ArrayList<String[]>();

	@Inject
	public ReminderController() {
		mContext = BabyApp.getContext();
		loadCsvData();
		notifyManager = NotifyManager.getInstance();
		// Registering with EventBus makes the onEventMainThread methods receive their events on
		// the main thread.
		EventBus.getDefault().register(this);
	}

	private void loadCsvData() {
		// Locking the list and returning when it already has rows keeps a second call from
		// appending the records twice.
		synchronized (reminderRows) {
			if (reminderRows.size() > 0) {
				return;
			}
			try {
				InputStream stream = BabyApp.getContext().getAssets().open("baby_push.wa");
				// The asset is decoded as GBK; a read failure only logs a warning and keeps
				// whatever rows were read.
				CsvReader reader = new CsvReader(stream, Charset.forName("GBK"));

				while (reader.readRecord()) {
					String[] row = reader.getValues();
					reminderRows.add(row);
				}
				reader.close();

			} catch (Exception e) {
				LogUtils.w(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 让Activity显示出来
	 */
	@SuppressWarnings("deprecation")
	private Notification buildNotificationFromIntent(PendingIntent pendingIntent) {
		Notification n = notifyManager.createBuilder(1002, getTipField(COLUMN_TITLE), getTipField(COLUMN_INTRODUCTION), pendingIntent).build();
		return n;
	}

	/**
	 * 按宝宝天数取贴士字段；超过30天时简介前加上【宝宝年龄】并去掉“个”
	 */
	private String getTipField(int fieldId) {
		// Age is clamped into 1..1096 before reading row age-1: 0 days reads row 0, 45 days reads
		// row 44, and 2000 days clamps to 1096 and reads row 1095.
		int age = DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance());
		if(age > MAX_BABY_DAYS){
			age = MAX_BABY_DAYS + 1 ;//超过三岁都取最后条
		}
		if(age -1  < 0){
			age = 1 ;
		}
		String str = reminderRows.get(age - 1)[fieldId];

		// The removal covers the tip text itself, not only the added age prefix.
		if (fieldId == 5 && age > 30) {
			str = ("【宝宝" + getBabyAgeText() + "】" + str).replace("个", "");
		}
		return str;
	}

	private String buildTipUrl() {
		return StringToolUtils.buildString(new Object[]{getTipField(COLUMN_URL), "&from=ts"});
	}

	/**
	 * 宝宝年龄
	 */
	private String getBabyAgeText() {
		return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(getBabyKey()), BabyBronDayUtil.now());
	}

	/**
	 * 1095 3岁
	 */
	private boolean isReminderValid() {
		// Accepts ages up to 1096 days, one more than MAX_BABY_DAYS.
		return !StringToolUtils.isEmpty(reminderManager.getBabyBirthday())
				&& DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance()) <= MAX_BABY_DAYS + 1;
	}

	private boolean isNextDayValid() {
		// Adding one day checks tomorrow's age: 1095 days passes, 1096 fails.
		return !StringToolUtils.isEmpty(reminderManager.getBabyBirthday())
				&& DateUtils.daysBetween(reminderManager.getBabyBirthdayCalendar(), Calendar.getInstance()) + 1 <= MAX_BABY_DAYS + 1;
	}

	private boolean shouldShowHaw() {
		return isBabyInfoComplete(mBabyInfoManager.getCurrentBabyInfo()) && mBabyInfoManager.getCurrentBabyInfo().getIs_own() == 1
				&& !getBabyAgeText().contains("天");
	}

	private boolean isBabyInfoComplete(BabyInfoDO bido) {
		// A gender of 0 counts as unset.
		return bido != null && !StringToolUtils.isEmpty(bido.getNickname()) && !StringToolUtils.isEmpty(bido.getBirthday()) && bido.getGender() != 0;
	}

	public void refreshAfterChange() {
		// Sends 1 when the baby will still be within the tip age tomorrow, otherwise 0.
		if (isNextDayValid()) {
			dispatchCommon(1);
		} else {
			dispatchCommon(0);
		}
	}

	private final NotifyManager notifyManager;

	public void onEventMainThread(DataSaveCompleteEvent event) {
		// With no birthday on the new account, only dispatchCommon(0) runs and no alarm is
		// touched.
		if (StringToolUtils.isEmpty(reminderManager.getBabyBirthday())) {
			dispatchCommon(0);
		} else {
			LogUtils.d(LOG_TAG, "切换成要宝宝信息的账号，激活通知");
			ReminderDO rdo = new ReminderDO();
			applyTipsTime(rdo);

			if (!StringToolUtils.isEmpty(reminderManager.getBabyBirthday())) {
				cancelAlarm(rdo, TYPE_TODAY_BABY);
				scheduleAlarm(rdo, false, 0l, TYPE_TODAY_BABY);
				// the vaccine reminder, armed at start before the baby had a birthday, counts from it now
				registerVaccineReminder();

				if (isNextDayValid()) {
					dispatchCommon(1);
				} else {
					dispatchCommon(0);
				}
			} else {
				cancelAlarm(rdo, TYPE_TODAY_BABY);
			}
		}
	}

	public void onEventMainThread(BabyFollowController.UnfollowEvent event) {
		// On a successful unfollow the tip alarm is cancelled; applyTipsTime only fills the
		// ReminderDO that cancelAlarm needs.
		if (event.success && event.babyData != null) {
			ReminderDO rdo = new ReminderDO();
			applyTipsTime(rdo);
			cancelAlarm(rdo, TYPE_TODAY_BABY);
			dispatchCommon(0);
		}
	}

	public void onEventMainThread(ModifyBabyInfoEvent.BabyBirthdayChangeEvent event) {
		if (isNextDayValid()) {
			dispatchCommon(1);
		} else {
			dispatchCommon(0);
		}
	}

	/**
	 * 接收到被请求方成功后 通知已开启
	 */
	public void onEventMainThread(InviteSuccessEvent event) {
		LogUtils.d(LOG_TAG, "邀请成功，激活通知");
		// registerTipsReminder applies its own validity check before scheduling.
		registerTipsReminder();
		if (isNextDayValid()) {
			dispatchCommon(1);
		} else {
			dispatchCommon(0);
		}
	}

}
