/*
 * Keeps the current baby's record in the local database and tells listeners when its birthday
 * changes. Each call to getCurrentBabyInfo re-queries the status 0 row and caches it in babyInfo,
 * or an unsaved empty BabyInfoDO when none exists. The field accessors work on that object. Before
 * writing, the save paths compare the incoming record with the cached one and post a birthday
 * change through EventBusCommander when shouldRefreshBirthday holds.
 */
package com.velmefen.baby.user.manager;

import com.velmefen.baby.common.controller.EventBusCommander;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 
 * 宝宝信息管理
 *
 */
@Singleton
public class BabyInfoManager extends BabyUserManager implements
		IBabyInfoManager {

	/**
	 * Last record seen by getCurrentBabyInfo or updateBabyInfo; shouldRefreshBirthday compares
	 * against it and gives false while it is null.
	 */
	private BabyInfoDO babyInfo;
	@Inject
	EventBusCommander mBusCommander;

	@Inject
	public BabyInfoManager() {
	}

	@Override
	public BabyInfoDO getCurrentBabyInfo() {
		synchronized (this) {
			babyInfo = getBabyInfo();
			if (babyInfo == null) {
				babyInfo = new BabyInfoDO();
			}
		}
		return babyInfo;
	}

	private int saveBabyInfoToDb(BabyInfoDO babyInfo) {
		return baseDAO.insertOrUpdate(babyInfo);
	}

	public int saveBabyInfo(BabyInfoDO babyInfo) {
		return baseDAO.insertOrUpdate(babyInfo);
	}

	@Override
	public int saveBabyInfo(long userId, BabyInfoDO babyInfo) {
		// Checked before setUserId, so the comparison uses the userId the record already had; a
		// record arriving with a null userId never triggers the birthday event.
		boolean is_NeedCalculationChange = shouldRefreshBirthday(babyInfo);
		babyInfo.setUserId(userId);
		int i = baseDAO.insertOrUpdate(babyInfo);
		if (is_NeedCalculationChange) {
			mBusCommander.postBirthdayChange();
		}
		return i;
	}
	
	/**
	 * 新babyInfo与旧的是同一宝宝，且生日发生变化
	 * @param newBabyInfo
	 * @return
	 */
	private boolean shouldRefreshBirthday(BabyInfoDO newBabyInfo) {
		return newBabyInfo != null && babyInfo != null
				&& newBabyInfo.getUserId() != null
				&& newBabyInfo.getUserId().equals(babyInfo.getUserId())
				&& newBabyInfo.getIs_own() == babyInfo.getIs_own()
				&& newBabyInfo.getBaby_order() == babyInfo.getBaby_order()
				&& isBirthdayChanged(newBabyInfo);
	}

	/**
	 * 上一次的生日和新的不相等（包括空和非空）
	 * @param newBabyInfo
	 * @return
	 */
	private boolean isBirthdayChanged(BabyInfoDO newBabyInfo) {
		boolean is_NeedCalculationChange = false;
		String new_Birthday = newBabyInfo.getBirthday();
		String old_Birthday = babyInfo.getBirthday();
		boolean is_oldBirthday_Empty = StringToolUtils
				.isEmpty(old_Birthday);
		boolean is_new_Birthday_Empty = StringToolUtils
				.isEmpty(new_Birthday);
		// Both empty counts as unchanged and exactly one empty counts as changed; only when both
		// are set are they parsed and compared by calendar day.
		if (!(is_oldBirthday_Empty && is_new_Birthday_Empty)) {
			if (is_oldBirthday_Empty
					&& (!is_new_Birthday_Empty)
					|| (is_new_Birthday_Empty && (!is_oldBirthday_Empty))) {
				is_NeedCalculationChange = true;
				LogUtils.log("BabyInfoManager", "宝宝生日从无到有");
			} else if (!DateUtils.isSameDay(
					CalendarUtil.toCalendar(new_Birthday),
					CalendarUtil.toCalendar(old_Birthday))) {
				is_NeedCalculationChange = true;
				LogUtils.log("BabyInfoManager", "宝宝生日改变");
			}
		}
		return is_NeedCalculationChange;
	}

	@Override
	public int updateBabyInfo(BabyInfoDO babyInfoDO, int status) {
		// Evaluated before babyInfo is replaced, so the new record is compared with the previous
		// one rather than with itself.
		boolean is_NeedCalculationChange = shouldRefreshBirthday(babyInfoDO);
		// Stored babies are moved to status 1 before the given one is saved with the passed
		// status. getBabyInfo only picks status 0 rows, so getCurrentBabyInfo waits for both.
		int i;
		synchronized (this) {
			setAllBabyStatus(1);
			babyInfo = babyInfoDO;
			babyInfo.setStatus(status);
			i = saveBabyInfoToDb(babyInfo);
		}
		if (is_NeedCalculationChange) {// 宝宝生日改变
			mBusCommander.postBirthdayChange();
		}
		return i;
	}

	@Override
	public synchronized BabyInfoDO getBabyInfo() {
		// The first row with status 0 and a non-zero userId, or null when there is none. Taken
		// under the lock that updateBabyInfo writes under, so a reader never lands between its two
		// writes.
		return baseDAO.queryFirst(
				BabyInfoDO.class,
				Selector
						.from(BabyInfoDO.class)
						.where("status", "=", 0)
						.and("userId", "!=",
								0));
	}

	@Override
	public void setBabyId(long babyId) {
		getCurrentBabyInfo().setUserId(babyId);
	}

	@Override
	public void setBabyIndex(int babyIndex) {
		BabyInfoDO babyInfoDO = getCurrentBabyInfo();
		if (babyInfoDO == null) {
			return;
		}
		babyInfoDO.setPower(babyIndex);
		// Only the power column is written; the other setters below change the in-memory object
		// without saving it.
		baseDAO.updateColumn(babyInfoDO, "power");
	}

	@Override
	public String getBabyName() {
		// getBabyName and setBabyNickname both use the avatar field, so a value set through one
		// reads back through the other.
		return getCurrentBabyInfo().getAvatar();
	}

	@Override
	public void setBabyNickname(String babyName) {
		getCurrentBabyInfo().setAvatar(babyName);
	}
	
	@Override
	public String getBabyBirthday() {
		// This pair reads and writes baby_sn, separate from getBirthday and setBirthday2, which
		// use birthday.
		return getCurrentBabyInfo().getBaby_sn();
	}

	@Override
	public void setBabyBirthday(String babyBirthday) {
		getCurrentBabyInfo().setBaby_sn(babyBirthday);
	}
	
	// 性别
	@Override
	public int getBabyGender() {
		return getCurrentBabyInfo().getGender();
	}

	@Override
	public void setBabyGender(int gender) {
		getCurrentBabyInfo().setGender(gender);
	}
	
	// 名字
	@Override
	public String getBabyNickname() {
		// getBabyNickname and setBabyName share the nickname field.
		return getCurrentBabyInfo().getNickname();
	}

	@Override
	public void setBabyName(String babyName) {
		getCurrentBabyInfo().setNickname(babyName);
	}
	
	// 出生日期
	@Override
	public String getBirthday() {
		return getCurrentBabyInfo().getBirthday();
	}

	/**
	 * The birthday as well: its callers (getBabyKey, the record date dialog) count the baby's age
	 * from it.
	 */
	@Override
	public String getBabyPhoto() {
		return getBirthday();
	}
	
	public void setBirthday2(String birthday) {
		getCurrentBabyInfo().setBirthday(birthday);
	}
	
	// 体重
	@Override
	public float getBabyWeight2() {
		return getCurrentBabyInfo().getBabyWeight();
	}
	
	@Override
	public void setBabyWeight2(float weight) {
		getCurrentBabyInfo().setBabyWeight(weight);
	}
	
	/**
	 * 将所有的宝宝的状态变为其他状态
	 */
	private int setAllBabyStatus(int status) {
		// Updates each row's status column one at a time; returns 1 whether or not any rows exist.
		List<BabyInfoDO> oldBabys = baseDAO.queryAll(BabyInfoDO.class);
		if (oldBabys == null) {
			return 1;
		}
		for (BabyInfoDO oldBaby : oldBabys) {
			oldBaby.setStatus(status);
			baseDAO.updateColumn(oldBaby, "status");
		}
		return 1;
	}

	/**
	 * 按baby_sn更新宝宝的power
	 */
	@Override
	public void updateBabyField(String babySn, int power){
		// Expects a row with this baby_sn, since the result is used directly; only the first match
		// is updated, and this local shadows the babyInfo field, so the cache is untouched.
		BabyInfoDO babyInfo = baseDAO.queryFirst(BabyInfoDO.class, Selector
				.from(BabyInfoDO.class).where("baby_sn", "=", babySn));
		babyInfo.setPower(power);
		baseDAO.updateColumn(babyInfo, "power");
	}
}
