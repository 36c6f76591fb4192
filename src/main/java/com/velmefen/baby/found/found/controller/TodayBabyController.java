/*
 * Derives the baby's age from the stored birth date and loads daily tips from three places through
 * the injected manager: today's tips from the local cache, every cached tip for the account, or
 * today's tips from the network. Each loader wraps its manager call in a runnable handed to
 * submitTask and returns nothing. Results reach callers only as a TodayBabyTipEvent posted on the
 * default EventBus, so screens must subscribe to that event. The today-cache load posts with flag
 * 0 and the network load with flag 1, which lets one subscriber tell the two results apart.
 */
package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.found.found.data.TodayBabyDo;
import com.velmefen.baby.found.found.data.TodayBabyManager;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.event.TodayBabyTipEvent;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 今日小荳 控制器 （主要用于逻辑处理）
 */
public class TodayBabyController extends BabyFoundController {

    @Inject
    TodayBabyManager manager;

	@Inject
	public TodayBabyController(){
		
	}

    /**
     * 宝宝 生日/年龄等信息
     */
    public String getBirthdayDescription(){
        return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(getBabyKey()), BabyBronDayUtil.now());
    }
    public int[] getBronDayValues(){

        return BabyBronDayUtil.getInstance().calculateAgeParts(BabyBronDayUtil.parseDashDate(getBabyKey()), BabyBronDayUtil.now());//当地出生日期和当前日期

    }

    /*获取本地缓存的今日数据，没有则返回空。*/
    public void loadCachedData() {
        submitTask("loadDataForCache", new HttpRunnable() {
            @Override
            public void run() {
                // The lookup key is today's date in the device's default time zone, formatted
                // yyyy-MM-dd, so only tips stored under that same dash format and day are found.
                String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                List<TodayBabyTipDo> datas = manager.getTipsByDate(todayStr,getAccountId());
                TodayBabyDo result = null;
                // A null or empty list leaves result null, and that null is still posted so
                // subscribers learn the cache had nothing for today; otherwise the first tip's
                // message doubles as the parenting word.
                if (datas!=null&&datas.size()>0){
                    result = new TodayBabyDo();
                    result.parenting_word = datas.get(0).getMsg();
                    result.everyday_tips = datas;
                }
                // Flag 0 separates this post from the network load below, which passes 1 for the
                // same event type.
                EventBus.getDefault().post(new TodayBabyTipEvent(result,0,null));
            }
        });
    }

    public void loadAllTips(){
        submitTask("loadTipForAll", new HttpRunnable() {
            @Override
            public void run() {
                // Posts the whole list with the single-argument event, which a subscriber can tell
                // apart from the flagged posts above.
                List<TodayBabyTipDo> list =  manager.getTipsByUser(getAccountId());
                EventBus.getDefault().post(new TodayBabyTipEvent(list));
            }
        });
    }
    /*从网上获取每日一折*/
    public void loadNetData() {

        submitTask("loadDataForNet", new HttpRunnable() {
            @Override
            public void run() {
                TodayBabyDo dataResult = manager.loadTodayBaby(getHttpHelper(),getAccountId(), getBirthday());
                EventBus.getDefault().post(new TodayBabyTipEvent(dataResult,1,null));
            }
        });

    }

    public void clearData(){
        manager.clearTips();
    }
    public String getBirthday() {
        return babyInfoManager.getBabyInfo().getBirthday();
    }
    /**
     * Counts calendar years only, ignoring months and days, so a baby born in December of last
     * year gives 1 even when only a few weeks old.
     */
    public int getAge(Calendar bron) {
        int babyBronYear = bron.get(Calendar.YEAR);
        return Calendar.getInstance().get(Calendar.YEAR)-babyBronYear;
    }

}
