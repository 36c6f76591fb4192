/*
 * Builds the baby's vaccine schedule by merging the server's full vaccine list with the user's own
 * records, deriving each vaccination date and reminder time from the birth date, and caching both
 * lists through the manager. When the device is offline or the full list cannot be fetched, it
 * falls back to the cached list, or to built-in local data, overlaid with the cached user records.
 * Both paths end by sorting the list and posting it as a VaccineListEvent on the default EventBus.
 * Times are kept locally in milliseconds and sent to the server in seconds, with -1 passed through
 * unscaled, so the upload methods divide by 1000 and the network load multiplies by 1000.
 */
package com.velmefen.baby.found.found.controller;

import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.data.VaccineLocalDO;
import com.velmefen.baby.found.found.data.VaccineUserDO;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 疫苗控制器
 */
public class VaccineController extends BabyFoundController {

    @Inject
    VaccineManager manager;
    private String name;

    @Inject
    public VaccineController(){

    }

    /**
     * Carries either a single vaccine or a whole list; every post in this class uses the list form
     * with status 0.
     */
    public static class VaccineListEvent {
        public VaccineDO vaccine;
        public List<VaccineDO> vaccines;
        public int status = 0;

        public VaccineListEvent(VaccineDO vaccine, int status) {
            this.vaccine = vaccine;
            this.status = status;
        }

        public VaccineListEvent(List<VaccineDO> vaccines, int status) {
            this.vaccines = vaccines;
            this.status = status;
        }
    }

    /**
     * maxMonth sets the cutoff: useful vaccines whose month is below it get their mark set as
     * described inside the loop, and all others keep the server's mark.
     */
    public void loadVaccines(final Context context, final int maxMonth){

        submitTask("VaccineRequest", new HttpRunnable() {
            @Override
            public void run() {

                HttpResult<List<VaccineDO>> userData = null;
                HttpResult<List<VaccineDO>> data = null;
                // Offline, both fetches are skipped and both results stay null, which leads to the
                // cache fallback at the end. Online, the locally stored user records are pushed
                // before the two lists are fetched.
                if(NetWorkStatusUtil.isNetworkConnected(context)){
                    uploadUserVaccines(getHttpHelper());
                    userData = manager.fetchUserVaccineList(getHttpHelper(),getBabySn());
                    data = manager.fetchFullVaccineList(getHttpHelper(),getBabySn());
                }
                List<VaccineDO> vaccines = null;
                List<VaccineDO> userVaccines = null;
                if(userData!=null&&userData.isSuccess()){
                    userVaccines = userData.getResult();
                }
                if(data!=null&&data.isSuccess()){
                    vaccines = data.getResult();
                }
                // Only the full list decides the path: if it is missing, the cached list is used
                // even when the user list arrived.
                if(vaccines!=null){

                    //月龄内的疫苗：用户记录中有的保留原标记，没有的标记为已接种
                    for(int i=0;i<vaccines.size();i++){
                        boolean mark = vaccines.get(i).getIs_mark();
                        if(vaccines.get(i).getIs_useful()&&vaccines.get(i).getMonth()<maxMonth){
                            if(userVaccines!=null&&userVaccines.size()>0){
                                for(int j=0;j<userVaccines.size();j++){

                                    if(vaccines.get(i).getVid() == userVaccines.get(j).getVid()){
                                        vaccines.get(i).setIs_mark(mark);
                                        break;
                                    } else {
                                        vaccines.get(i).setIs_mark(true);
                                    }
                                }
                            } else {
                                vaccines.get(i).setIs_mark(true);
                            }
                        }
                    }

                    manager.replaceVaccineList(vaccines);
                    // Builds one user record for every vaccine in the list, not only for vaccines
                    // the server's user list contained, and stamps each with the current user id.
                    List<VaccineUserDO> newUserVaccineList = new ArrayList<>();
                    for(VaccineDO vdo : vaccines){
                        VaccineUserDO vudo = new VaccineUserDO();
                        vudo.setUserId(accountManager.getUserId2());
                        vudo.setIs_mark(vdo.getIs_mark());
                        vudo.setVid(vdo.getVid());
                        // The default date is the birth date at 00:00:00 plus the vaccine's month
                        // count, for example the 15th at midnight two months later. Calendar.add
                        // clamps the day, so a birth on the 31st plus one month lands on the last
                        // day of a shorter month.
                        Calendar calendar = getBirthdayCalendar();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(year, month, day, 0, 0, 0);
                        calendar2.add(Calendar.MONTH, vdo.getMonth());
                        // A vaccinate time of 0 means the server supplied none, so the derived
                        // date is used. Any other value is taken as seconds and scaled to
                        // milliseconds, for example 86400 becomes 86,400,000.
                        if(vdo.getVaccinate_time()==0) {
                            vdo.setVaccinate_time(calendar2.getTimeInMillis());
                            vudo.setVaccinate_time(calendar2.getTimeInMillis());
                        } else {
                            vdo.setVaccinate_time(vdo.getVaccinate_time()*1000);
                            vudo.setVaccinate_time(vdo.getVaccinate_time());
                        }
                        // The default reminder is built from calendar2, the derived schedule date,
                        // even when the server supplied its own vaccinate time, so it falls at
                        // 10:00 the day before that derived date.
                        if(vdo.getNotice_time()==0) {
                            calendar2.add(Calendar.HOUR_OF_DAY,10); //前一天10点
                            calendar2.add(Calendar.DAY_OF_MONTH,-1);
                            vdo.setNotice_time(calendar2.getTimeInMillis());
                            vudo.setNotice_time(calendar2.getTimeInMillis());
                        } else if(vdo.getNotice_time()==-1) {
                            vdo.setNotice_time(-1);
                            vudo.setNotice_time(-1);
                        } else {
                            vdo.setNotice_time(vdo.getNotice_time()*1000);
                            vudo.setNotice_time(vdo.getNotice_time());
                        }

                        // The display date always comes from birth date plus month, independent of
                        // any vaccinate time the server returned.
                        vdo.setVaccinateTimeByFormat(getVaccinateDateFormat(vdo.getMonth()));
                        newUserVaccineList.add(vudo);
                    }

                    // The new user records replace the current user's stored ones before the list
                    // is sorted and posted, so the cache and the posted list agree.
                    manager.replaceUserVaccines(accountManager.getUserId2(),newUserVaccineList);
                    Collections.sort(vaccines);
                    EventBus.getDefault().post(new VaccineListEvent(vaccines, 0));
                } else {
                    loadCachedVaccines();
                }
            }
        });

    }

    /**
     * Submits its own task and is also called from inside the network task when the full list is
     * missing. If nothing is cached, the built-in local list is saved, so later calls read it from
     * the cache.
     */
    final void loadCachedVaccines() {
        submitTask("VaccineGetCache", (Runnable) new HttpRunnable() {
            @Override
            public void run() {
                List<VaccineDO> vaccines = manager.loadVaccines();
                if (vaccines == null) {
                    vaccines = new VaccineLocalDO().getLocalData();
                    manager.saveVaccines(vaccines);
                }



                // Overlays each stored user record onto the first vaccine with the same vid,
                // copying its times and mark. A record whose vid matches no vaccine is ignored.
                List<VaccineUserDO> user_vaccines = manager.loadAllUserVaccines();
                if (user_vaccines != null && user_vaccines.size() > 0) {
                    for (VaccineUserDO m : user_vaccines) {
                        boolean isReplace = false;
                        for (VaccineDO k : vaccines) {
                            if (m.getVid()==(k.getVid())) {
                                isReplace = true;
                                k.setNotice_time(m.getNotice_time());
                                k.setVaccinate_time(m.getVaccinate_time());
                                k.setIs_mark(m.getIs_mark());
                            }
                            if (isReplace) {
                                break;
                            }
                        }
                    }
                    // Formatted dates are filled in here only when at least one user record
                    // exists; otherwise the list is posted with whatever the cached or built-in
                    // entries already hold.
                    for (VaccineDO k : vaccines) {
                        k.setVaccinateTimeByFormat(getVaccinateDateFormat(k.getMonth()));
                    }
                }
                Collections.sort(vaccines);
                EventBus.getDefault().post(new VaccineListEvent(vaccines, 0));
            }
        });
    }


    /**
     * Stores the given vaccines as user records, keeping their millisecond times, and stamps each
     * with whether a network connection was available at save time. It does not contact the server
     * itself.
     */
    public void saveUserVaccines(final Context context, final Map<String, VaccineDO> vaccineMap) {

        submitTask("updataVaccineUserDO", new Runnable() {
            @Override
            public void run() {
                boolean isNetworkAvailable = NetWorkStatusUtil.isNetworkAvailable(context);
                List<VaccineUserDO> list = new ArrayList<VaccineUserDO>();
                for (Map.Entry<String, VaccineDO> entry : vaccineMap.entrySet()) {
                    VaccineUserDO vudo = new VaccineUserDO();
                    VaccineDO vdo = entry.getValue();
                    vudo.setNotice_time(vdo.getNotice_time());
                    vudo.setVaccinate_time(vdo.getVaccinate_time());
                    vudo.setIs_mark(vdo.getIs_mark());
                    vudo.setUserId(accountManager.getUserId2());
                    vudo.setVid(vdo.getVid());
                    vudo.setIsUpLoad(isNetworkAvailable);
                    list.add(vudo);
                }
                manager.saveUserVaccines(accountManager.getUserId2(), list);
            }
        });
    }

    /**
     * Runs directly on the caller's thread rather than through submitTask; the network load calls
     * it from inside its own task. It converts the loaded records from milliseconds to seconds in
     * place and leaves -1 reminders alone.
     */
    public void uploadUserVaccines(HttpHelper httpHelper) {

        List<VaccineUserDO> vaccines = manager.loadUserVaccines(accountManager.getUserId2());
        if(vaccines!=null){
            Map<String, VaccineUserDO> vaccineMap = new HashMap<String,VaccineUserDO>();
            for (VaccineUserDO vdo : vaccines) {
                if(vdo.getNotice_time()!=-1) {
                    vdo.setNotice_time(vdo.getNotice_time()/1000);
                } else {
                    vdo.setNotice_time(vdo.getNotice_time());
                }
                vdo.setVaccinate_time(vdo.getVaccinate_time()/1000);
                // Keyed by vid as text, so two records with the same vid leave only the later one
                // in the upload.
                vaccineMap.put(vdo.getVid()+"", vdo);
            }
            manager.uploadUserVaccines(httpHelper, vaccineMap);
        }
    }

    /**
     * Same conversion as uploadUserVaccines, but applied to fresh VaccineUserDO copies, so the
     * caller's VaccineDO objects keep their millisecond times. The caller's map keys are reused
     * unchanged.
     */
    public void uploadVaccines(final Map<String, VaccineDO> vaccineMap) {

        submitTask("VaccineUpLoad", new HttpRunnable() {
            @Override
            public void run() {
                Map<String, VaccineUserDO> userVaccineMap = new HashMap<String,VaccineUserDO>();
                for (Map.Entry<String, VaccineDO> entry : vaccineMap.entrySet()) {
                    VaccineUserDO vudo = new VaccineUserDO();
                    VaccineDO vdo = entry.getValue();
                    if(vdo.getNotice_time()!=-1) {
                        vudo.setNotice_time(vdo.getNotice_time()/1000);
                    } else {
                        vudo.setNotice_time(vdo.getNotice_time());
                    }
                    vudo.setVaccinate_time(vdo.getVaccinate_time()/1000);
                    vudo.setIs_mark(vdo.getIs_mark());
                    vudo.setUserId(accountManager.getUserId2());
                    vudo.setVid(vdo.getVid());
                    userVaccineMap.put(entry.getKey(), vudo);
                }
                manager.uploadUserVaccines(getHttpHelper(), userVaccineMap);
            }
        });
    }

    /**
     * Returns birth date plus the given months as yyyy-MM-dd, for example month 0 gives the birth
     * date itself.
     */
    final String getVaccinateDateFormat(int month) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = getBirthdayCalendar();
        calendar.add(Calendar.MONTH, month);
        return sdf.format(calendar.getTime());
    }

    public boolean isLogin() {
        return accountManager.isLogin();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to today's date in the same yyyy-MM-dd format when no birthday is stored.
     */
    public String getBirthdayOrToday() {
        String birthday = babyInfoManager.getBabyInfo().getBirthday();
        if(birthday == null){
            birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        return birthday;
    }

    /**
     * If the stored birthday cannot be parsed, the calendar keeps the current time, so every
     * schedule date is then counted from now.
     */
    public Calendar getBirthdayCalendar() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(sdf.parse(babyInfoManager.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    /**
     * Saves a single record flagged as not uploaded, then sends the broadcast. Because both steps
     * run in the same task, receivers are told only after the save call returns.
     */
    public void updateVaccine(final Context context, final VaccineDO vaccine) {
        submitTask("update", new Runnable() {
            @Override
            public void run() {
                VaccineUserDO vudo = new VaccineUserDO();
                vudo.setNotice_time(vaccine.getNotice_time());
                vudo.setVaccinate_time(vaccine.getVaccinate_time());
                vudo.setIs_mark(vaccine.getIs_mark());
                vudo.setUserId(accountManager.getUserId2());
                vudo.setVid(vaccine.getVid());
                vudo.setIsUpLoad(false);
                manager.saveUserVaccine(accountManager.getUserId2(), vudo);
                sendReminderBroadcast(context);
            }
        });

    }

    /**
     * The intent sets only an action and no target, so any receiver registered for that action
     * gets it.
     */
    public void sendReminderBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("register.action.reminders");
        context.sendBroadcast(intent);
    }
}
