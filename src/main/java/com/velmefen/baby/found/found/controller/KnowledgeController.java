/*
 * Serves knowledge categories and knowledge search results, posting each result as a
 * KnowledgeEvent on the default EventBus. Category lists are cached in per-account files, with
 * top-level and child categories kept under separate names. A fetch first reads the cache, then
 * replaces it with the server list when the network is available, and falls back to the cached
 * list when it is not. The baby birthday sets the age interval sent with each category request.
 */
package com.velmefen.baby.found.found.controller;

import android.content.Context;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.manager.KnowledgeManager;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class KnowledgeController extends BabyFoundController {
    
    @Inject
    KnowledgeManager manager;
    
    private final String firstCategoryFile = "knowledge_first_category_file";
    private final String secondCategoryFile = "knowledge_second_category_file";
    
    @Inject
    public KnowledgeController() {
    }
    
    /**
     * Calls createEmptyResult on the manager, then posts an event whose tips list is null.
     */
    public void refreshKnowledgeList(){
        submitNetworkTask("knowledgeRefreshList", new HttpRunnable() {
            
            @Override
            public void run() {
                manager.createEmptyResult();
                EventBus.getDefault().post(new KnowledgeEvent(null));
            }
        });
    }
    
    /**
     * knowledgPid 0 means top-level categories (flag 0); any other id loads that category's
     * children (flag 1), and the task key includes the id. With the network up, the server list is
     * posted even when it is null or empty, but only a non-empty list replaces the cache.
     */
    public void loadKnowledgeCategory(final Context context,final int knowledgPid) {
        submitNetworkTask("getKnowLedgeCategory" + knowledgPid,new HttpRunnable() {
            
            int flag = knowledgPid == 0 ? 0 : 1;
            
            @Override
            public void run() {
                List<KnowLedgeCategoryDo> loclst = null;
                Calendar bronCal = getBirthdayCalendar();
                if (flag == 0){
                    loclst = loadFirstCategory(context);
                } else if (flag == 1) {
                    loclst = loadSecondCategory(context, knowledgPid);
                }
                
                if (loclst != null && loclst.size() > 0){
                }
                
                if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                    int area = -1;
                    int firsttime = 0;
                    // area is the interval from birthday to now plus one. Without a usable
                    // birthday, area stays -1 and firsttime is set to 1.
                    if (bronCal != null) {
                        Calendar calendar = Calendar.getInstance();
                        area = DateUtils.intervalBetween(bronCal, calendar) + 1;
                    } else {
                        firsttime =1;
                    }
                    List<KnowLedgeCategoryDo> lst = manager.fetchKnowledgeCategories(getHttpHelper() ,area, knowledgPid,firsttime);
                    if (flag == 0) {
                        if (lst != null && lst.size() > 0) {
                            saveFirstCategory(context, lst);
                        } 
                    } else if (flag == 1) {
                        if (lst != null && lst.size() > 0) {
                            saveSecondCategory(context, knowledgPid, lst);
                        }
                    }
                    EventBus.getDefault().post(new KnowledgeEvent(lst, flag, knowledgPid));
                }else{
                    EventBus.getDefault().post(new KnowledgeEvent(loclst, flag, knowledgPid));
                }
            }
        });
    }
    
    /**
     * 知识百科搜索
     * @param context
     * @param knowName
     * @param page
     */
    public void searchKnowledge(Context context,final String knowName,final int page){
        // Any exception from the search or the filtering is only printed; the finally block still
        // posts an event. That event's tips may be null or only partly filtered.
        submitNetworkTask("KnowledgeSearchRequest",new HttpRunnable() {
            
            @Override
            public void run() {
                List<TodayBabyTipDo> list = null;
                try {
                list = manager.searchKnowledgeTips(getHttpHelper(), knowName, page);
                if(list!=null){
                    for(TodayBabyTipDo tbtd:list){
                        tbtd.setTitle(StringToolUtils.filterText(tbtd.getTitle()));
                        tbtd.setIntroduction(StringToolUtils.filterText(tbtd.getIntroduction()));
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                EventBus.getDefault().post(new KnowledgeEvent(list));
                }
            }
        });
        
    }
    
    public static class KnowledgeEvent {
        public List<KnowLedgeCategoryDo> categories;
        public List<TodayBabyTipDo> tips;
        public int level;
        public int categoryId;
        
        public KnowledgeEvent(List<KnowLedgeCategoryDo> lst, int level, int categoryId) {
            this.categories = lst;
            this.level = level;
            this.categoryId = categoryId;
        }
        
        public KnowledgeEvent(List<TodayBabyTipDo> tips){
            this.tips = tips;
        }
    }
    
    /**
     * Passes the baby key, parsed as a dash-separated date, and the current time to
     * calculateAgeParts and returns its parts.
     */
    public int[] getBronDayRange() {
        return BabyBronDayUtil.getInstance().calculateAgeParts(BabyBronDayUtil.parseDashDate(getBabyKey()), BabyBronDayUtil.now());
    }
    
    /**
     * Returns null for a null or empty birthday, and also when the birthday is not in yyyy-MM-dd
     * form, because ca stays null after the parse exception.
     */
    public Calendar getBirthdayCalendar() {
        String birthday = babyInfoManager.getBabyInfo().getBirthday();
        if (birthday != null && !birthday.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            Calendar ca = null;
            try {
                date = format.parse(birthday);
                ca = (Calendar) Calendar.getInstance().clone();
                ca.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return ca;
        }
        return null;
    }
    
    /**
     * Deletes the old file before writing, so a failed save can leave no cache at all. Exceptions
     * are printed and otherwise ignored. The file name is the base name followed by the account
     * id.
     */
    public void saveFirstCategory(Context context, List<KnowLedgeCategoryDo> lst) {
        try {
            FileUtils.deleteObject(context, firstCategoryFile + getAccountId());
            FileUtils.saveObject(context, lst, firstCategoryFile + getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Returns a fresh empty list when reading throws; otherwise it returns whatever readObject
     * yields, cast without checking.
     */
    @SuppressWarnings("unchecked")
    public List<KnowLedgeCategoryDo> loadFirstCategory(Context context) {
        List<KnowLedgeCategoryDo> lst = new ArrayList<KnowLedgeCategoryDo>();
        try {
            lst = (List<KnowLedgeCategoryDo>) FileUtils.readObject(context, firstCategoryFile + getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }
    
    /**
     * Same as saveFirstCategory, but the file name also includes the parent id, so each parent's
     * children get their own cache.
     */
    public void saveSecondCategory(Context context, int knowledgPid, List<KnowLedgeCategoryDo> lst) {
        try {
            FileUtils.deleteObject(context, secondCategoryFile + knowledgPid + getAccountId());
            FileUtils.saveObject(context, lst, secondCategoryFile + knowledgPid + getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the cache file for this parent and account; if reading throws, it returns an empty
     * list.
     */
    @SuppressWarnings("unchecked")
    public List<KnowLedgeCategoryDo> loadSecondCategory(Context context, int knowledgPid) {
        List<KnowLedgeCategoryDo> lst = new ArrayList<KnowLedgeCategoryDo>();
        try {
            lst = (List<KnowLedgeCategoryDo>) FileUtils.readObject(context, secondCategoryFile + knowledgPid + getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }
    
    public interface KnowledgeCategoryTongjiListener {
        public void onStatistics(int level, int categoryId, int typeId, String action);
    }
}
