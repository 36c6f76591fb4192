/*
 * Loads, saves and syncs a baby's weight and height history records, and loads reference growth
 * tables for display. Each public method submits a background task that reads or writes through
 * FoundHisManager, and list and record loads reach the UI by posting a FoundHisListEvent on the
 * default EventBus. Syncing sends locally pending records to the server, then writes the server's
 * reply back into local storage through saveFoundRecords. Growth status and month-of-age for a
 * record both depend on the baby birthday from babyInfoManager, so that birthday must be parseable
 * before records are saved.
 */
package com.velmefen.baby.found.found.controller;

import android.content.Context;
import android.util.Log;

import com.velmefen.baby.found.found.app.ComeFromType;
import com.velmefen.baby.found.found.data.FoundBabyWHDo;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.data.FoundRecordDO;
import com.velmefen.baby.found.found.data.FoundWHDO;
import com.velmefen.baby.found.found.manager.FoundHisManager;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.util.DateComparator;
import com.velmefen.baby.found.found.util.DateComparatorOrder;
import com.velmefen.baby.found.found.util.DayUtil;
import com.velmefen.baby.found.found.util.FoundBabyWHDate;
import com.velmefen.baby.found.found.util.MyIntComparator;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class FoundHisController extends BabyFoundController {

    @Inject
    FoundHisManager manager;
    
    @Inject
    public FoundHisController() {
    }
    
    /**
     * Picks a task key by source type, so TODAY_HEIGHT, TODAY_WEIGHT and every other type each get
     * their own key. The record found for the date and worh is posted as a single-record event
     * tagged with comeFromType.
     */
    public void loadCachedHis(final String date, final int worh, final ComeFromType comeFromType) {
        String key;
        if(comeFromType== ComeFromType.TODAY_HEIGHT){
            key = "FoundHisGetCacheH";
        }else if(comeFromType== ComeFromType.TODAY_WEIGHT){
            key = "FoundHisGetCacheW";
        }else{
            key = "FoundHisGetCache";
        }
        submitNetworkTask(key,new HttpRunnable() {
            
            @Override
            public void run() {
                FoundHisDo data = manager.findRecord(date, worh,accountManager.getUserId2());
                EventBus.getDefault().post(new FoundHisListEvent(data,comeFromType));
            }
        });
    }
    
    /**
     * Posts every record of one worh for the current user, sorted newest first when isTimeDesc is
     * set and oldest first otherwise. A null result skips sorting and is posted as null.
     */
    public void loadDateList(final int worh,final ComeFromType comeFromType,final boolean isTimeDesc){
    	submitNetworkTask("FoundDate",new HttpRunnable() {
			
			@Override
			public void run() {
				List<FoundHisDo> hisDoList = manager.loadByWorh(worh,accountManager.getUserId2());
				if(hisDoList!=null){
					if (isTimeDesc){
						Collections.sort(hisDoList, new DateComparatorOrder());				
						}else {
							Collections.sort(hisDoList, new DateComparator());	
						}
				}
				EventBus.getDefault().post(new FoundHisListEvent(hisDoList,comeFromType));
			}
		});
    }
    
    
    
    /**
     * Stamps the record with the user id, its age in months and a growth status, then saves it
     * alone. The listener hears the record date only when saveRecords reports a count above zero;
     * on any other result it is not called.
     */
    public void saveHisRecord(final Context context , final FoundHisDo hisDo,final HAWActivity.HAWcallBackListener listener) {
        submitNetworkTask("insertOrUpdataFoundHisDO", new Runnable() {
            public void run() {
                List<FoundHisDo> hisRecord = new ArrayList<FoundHisDo>();
                hisDo.userId = accountManager.getUserId2();
                hisDo.month = DateUtils.monthsBetween(DateUtils.parseDate(getBirthday2()), DateUtils.parseDate(hisDo.date));
                // Ages outside 0 to 80 months get an empty status instead of a lookup; a record
                // dated before the birthday gives a negative month and lands here. value must
                // parse as a float or Float.valueOf throws.
                if (hisDo.month > 80 || hisDo.month < 0){
                    hisDo.status="";
                }else {
                    hisDo.status = DayUtil.getInstance().getGrowthStatus(context, hisDo.worh, Float.valueOf(hisDo.value), hisDo.month, getBabyMonth());
                }
                hisRecord.add(hisDo);
                int insertOrUpdata = manager.saveRecords(hisRecord);
                if (insertOrUpdata > 0) {
                    if(listener!=null){
                        listener.onResult(hisDo.date);
                    }
                }
            }
        });
    }
    
    /**
     * Builds one upload request from every not-yet-uploaded record, with worh 1 going into weight
     * and worh 2 into height. The request carries the sync_timestamp of the first record after
     * MyIntComparator sorting. The server reply is always stored with markAllUploaded true.
     */
    public void syncHisRecords(final Context context) {
        submitNetworkTask("FoundNoUptCache",new HttpRunnable() {
            public void run() {
                //未上传
                FoundRecordDO fedo = new FoundRecordDO();
                if (accountManager.isLogin()) {
                    fedo.baby_sn = getBabySn();
                } else {
                    fedo.baby_sn = getBabySnOrNull();
                }
                
                {
                    List<FoundHisDo> listweightUn = manager.loadUnuploadedByWorh(1,accountManager.getUserId2());
                    
                    if (listweightUn != null && listweightUn.size() > 0) {
                        Collections.sort(listweightUn, new MyIntComparator());
                        // If both weight and height are pending, the height block runs later and
                        // its timestamp overwrites this one.
                        fedo.sync_timestamp = listweightUn.get(0).sync_timestamp;
                        fedo.weight = new ArrayList<FoundWHDO>();
                        for (int i = 0; i < listweightUn.size(); i++) {
                            FoundWHDO fdo = new FoundWHDO();
                            // Dashes are stripped so the server gets the compact form that
                            // formatDate later expands back.
                            fdo.date = listweightUn.get(i).date.replaceAll("-", "");
                            fdo.value = Float.parseFloat(listweightUn.get(i).value);
                            fedo.weight.add(fdo);
                        }
                    }
                    
                }
                
                {
                    List<FoundHisDo> listheightUn = manager.loadUnuploadedByWorh(2,accountManager.getUserId2());
                    if (listheightUn != null && listheightUn.size() > 0) {
                        Collections.sort(listheightUn, new MyIntComparator());
                        fedo.sync_timestamp = listheightUn.get(0).sync_timestamp;
                        fedo.height = new ArrayList<FoundWHDO>();
                        for (int i = 0; i < listheightUn.size(); i++) {
                            FoundWHDO fdo = new FoundWHDO();
                            fdo.date = listheightUn.get(i).date.replaceAll("-", "");
                            fdo.value = Float.parseFloat(listheightUn.get(i).value);
                            fedo.height.add(fdo);
                        }
                    }
                    
                }
                
                // An upload runs even with nothing pending, so the server reply can still bring
                // records down. In that case the timestamp is taken from the first record
                // loadAllByUser returns, with no sorting.
                if ((fedo.weight != null && fedo.weight.size() > 0) || (fedo.height != null && fedo.height.size() > 0) ) {
                    Log.e("HAW","添加或修改过身高体重数据") ;
                    FoundRecordDO frdo = manager.uploadRecord(getHttpHelper(), fedo);
                    saveFoundRecords(context,frdo);
                }else {
                    Log.e("HAW","没添加修改过任何身高体重数据") ;
                    List<FoundHisDo> listheightUn = manager.loadAllByUser(accountManager.getUserId2());
                    if(listheightUn!=null && listheightUn.size()>0){
                        fedo.sync_timestamp = listheightUn.get(0).sync_timestamp;
                    }
                    FoundRecordDO frdo = manager.uploadRecord(getHttpHelper(), fedo);
                    saveFoundRecords(context,frdo);
                }
                
            }
        });
    }
    
    /**
     * Sends a request with sync_timestamp 0 and no entries, so the server returns the full
     * history. The reply is stored with markAllUploaded false, which keeps local records that were
     * never uploaded out of the restamping.
     */
    public void loadAllFoundRecords(final Context context) {
        submitNetworkTask("getAllFoundRecordData",new HttpRunnable() {
            public void run() {
                FoundRecordDO fedo = new FoundRecordDO();
                //获取全部往期记录
                fedo.sync_timestamp = 0;
                if (accountManager.isLogin()) {
                    fedo.baby_sn = getBabySn();
                } else {
                    fedo.baby_sn = getBabySnOrNull();
                }
                //返回并存储服务器数据
                FoundRecordDO frdo = manager.uploadRecord(getHttpHelper(),fedo);
                saveFoundRecords(context,frdo,false);
            }
        });
    }
    
    /**
     * Sync path: every existing local record is restamped and marked uploaded.
     */
    private void saveFoundRecords(Context context,FoundRecordDO frdo){
        saveFoundRecords(context, frdo, true);
    }

    /**
     * Does nothing unless the reply holds at least one weight or height entry. Each reply entry is
     * then rebuilt as a local record with isUp 1 and the reply's timestamp, and saved one at a
     * time.
     */
    private void saveFoundRecords(Context context,FoundRecordDO frdo,boolean markAllUploaded){
        if (frdo != null && ( (frdo.weight != null && frdo.weight.size() > 0) ||(frdo.height != null && frdo.height.size() > 0))){
            List<FoundHisDo> exsitDoList = manager.loadAllByUser(accountManager.getUserId2());
            if (exsitDoList!=null && exsitDoList.size()>0){
                
                // Existing local records are stamped with the reply's timestamp and marked
                // uploaded before the reply entries are written; unless markAllUploaded is set,
                // records not yet uploaded are left untouched.
                for (int i = 0; i < exsitDoList.size(); i++) {
                    if (!markAllUploaded && exsitDoList.get(i).isUp != 1) {
                        // Decrementing i after the removal keeps the next element from being
                        // skipped as the list shifts left.
                        exsitDoList.remove(i--);
                        continue;
                    }
                    exsitDoList.get(i).sync_timestamp = frdo.sync_timestamp;
                    exsitDoList.get(i).isUp = 1;
                }
                manager.markSynced(exsitDoList);
            }
            List<FoundHisDo> fhdList = new ArrayList<FoundHisDo>();
            if(frdo.weight!=null && frdo.weight.size()>0){
                for (int i = 0; i < frdo.weight.size(); i++) {
                    FoundHisDo fhd = new FoundHisDo();
                    // formatDate returns null for a date shorter than eight characters, and the
                    // date parsing just below would then get null.
                    fhd.date = formatDate(frdo.weight.get(i).date);
                    fhd.value = String.valueOf(frdo.weight.get(i).value);
                    fhd.isUp = 1;
                    fhd.worh = 1;
                    fhd.userId = accountManager.getUserId2();
                    fhd.sync_timestamp = frdo.sync_timestamp;
                    fhd.userId = accountManager.getUserId2();
                    getBirthday2();
                    String date = fhd.date;
                    fhd.month = DateUtils.monthsBetween(DateUtils.parseDate(getBirthday2()), DateUtils.parseDate(fhd.date));
                    if (fhd.month > 80 || fhd.month < 0){
                        fhd.status="";
                    }else {
                        fhd.status = DayUtil.getInstance().getGrowthStatus(context, fhd.worh, Float.parseFloat(fhd.value), fhd.month,getBabyMonth());
                    }
                    // Entries dated before the birthday are dropped; this check is true for the
                    // birthday itself and later.
                    boolean isBefore = isBeforeDate(fhd.date);
                    if(isBefore){
                    fhdList.clear();
                    fhdList.add(fhd);
                    manager.saveRecords(fhdList);
                    }
                }
            }
            if(frdo.height!=null && frdo.height.size()>0){
                for (int i = 0; i < frdo.height.size(); i++) {
                    FoundHisDo fhd = new FoundHisDo();
                    fhd.date = formatDate(frdo.height.get(i).date);
                    fhd.value = String.valueOf(frdo.height.get(i).value);
                    fhd.isUp = 1;
                    fhd.worh = 2;
                    fhd.userId = accountManager.getUserId2();
                    fhd.sync_timestamp = frdo.sync_timestamp;
                    fhd.userId = accountManager.getUserId2();
                    fhd.month = DateUtils.monthsBetween(DateUtils.parseDate(getBirthday2()), DateUtils.parseDate(fhd.date));
                    if (fhd.month > 80 || fhd.month < 0){
                        fhd.status="";
                    }else {
                        fhd.status = DayUtil.getInstance().getGrowthStatus(context, fhd.worh, Float.parseFloat(fhd.value), fhd.month,getBabyMonth());
                    }
                    boolean isBefore = isBeforeDate(fhd.date);
                    // Height entries also need a value of at least 40 to be stored; weight entries
                    // have no value check.
                    if(isBefore && frdo.height.get(i).value>=40){
                        fhdList.clear();
                        fhdList.add(fhd);
                        manager.saveRecords(fhdList);
                        
                }
            }
           
            }
        }
    }
    
    /**
     * Posts a reference table chosen by two flags. getBabyMonth() == 1 selects the male tables and
     * any other value the female tables. Within that, sex == 1 selects the weight list and any
     * other value the height list. The task key depends on HEIGHT_AREA, WEIGHT_AREA or neither.
     */
    public void loadWHDoList(final Context context,final int sex,final ComeFromType comeFromType){
        String key;
        if(comeFromType== ComeFromType.HEIGHT_AREA){
            key = "getFoundBabyWHDoListH";
        }else if(comeFromType== ComeFromType.WEIGHT_AREA){
            key = "getFoundBabyWHDoListW";
        }else{
            key = "getFoundBabyWHDoList";
        }
        submitNetworkTask(key, new HttpRunnable() {
            
            @Override
            public void run() {
                List<FoundBabyWHDo> foundBabyWHDos = new ArrayList<FoundBabyWHDo>();
                if (getBabyMonth() == 1) {
                    foundBabyWHDos = sex == 1 ? FoundBabyWHDate.getInstance().getWeightMaleList(context) : FoundBabyWHDate.getInstance().getHeightMaleList(context);
                } else {
                    foundBabyWHDos = sex == 1 ? FoundBabyWHDate.getInstance().getWeightFemaleList(context) : FoundBabyWHDate.getInstance().getHeightFemaleList(context);
                }
                EventBus.getDefault().post(new FoundHisListEvent(context,foundBabyWHDos,comeFromType));
            }
        });
        
    }
    
    /**
     * Each constructor fills exactly one payload field (hisList, hisDo or whdoList) plus type, so
     * subscribers tell events apart by which field is non-null together with type.
     */
    public static class FoundHisListEvent {
        public List<FoundHisDo> hisList;
        public List<FoundBabyWHDo> whdoList;
        public FoundHisDo hisDo;
        public ComeFromType type;

        public FoundHisListEvent(List<FoundHisDo> hisList,ComeFromType type) {
            this.hisList = hisList;
            this.type = type;
        }
        
        public FoundHisListEvent(FoundHisDo hisDo,ComeFromType type) {
            this.hisDo = hisDo;
            this.type  = type;
        }
        
        public FoundHisListEvent(Context context ,List<FoundBabyWHDo> whdoList,ComeFromType type ) {
            this.whdoList = whdoList;
            this.type  = type;
            
        }
    
    }
    
    List<FoundBabyWHDo> babyWHDoList;
    
    public String getBirthday2() {
        return babyInfoManager.getBabyInfo().getBirthday();
    }
    
    /**
     * Returns babyInfoManager.getBabyGender(); loadWHDoList compares this value with 1.
     */
    public int getBabyMonth() {
        return babyInfoManager.getBabyGender();
    }
    
    /**
     * Compares two yyyy-MM-dd strings and returns true when date is on or after the birthday. A
     * string that fails to parse is logged and its time stays 0, so a bad birthday makes any valid
     * date pass, and a bad date fails against any birthday after the 1970 epoch.
     */
    private boolean isBeforeDate(String date){
        String birthday = getBirthday2();
        long birthdate = 0;
        long hisdate = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthdate = format.parse(birthday).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            hisdate = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (birthdate<=hisdate);
    }
    
    /**
     * Reads the first eight characters as yyyyMMdd and returns yyyy-MM-dd, dropping anything after
     * the eighth character. It returns null for a null value or one shorter than eight characters.
     */
    public static String formatDate(String date){
        if(date!=null && date.length()>=8){
            return date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8);
        }
        return null;
    }
    
    /**
     * Only stores the list; nothing in this class reads babyWHDoList.
     */
    public void setBabyWHDoList(List<FoundBabyWHDo> list){
        babyWHDoList = list;
    }
    
}
