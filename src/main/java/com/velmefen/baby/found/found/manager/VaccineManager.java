/*
 * Fetches the vaccine catalogue, per-user vaccination marks and vaccine details from the VACCINE
 * endpoint, choosing among them with a type parameter. The results are mirrored locally as
 * VaccineDO and VaccineUserDO rows. User marks are upserted by (userId, vid), and those with
 * isUpLoad false are the pending ones. computeNextVaccine reads the stored catalogue and overlays
 * the user's marks. It fills in missing vaccination and notice times from the given calendar date
 * plus each vaccine's month offset, then picks the unmarked vaccine whose notice is nearest in the
 * future.
 */
package com.velmefen.baby.found.found.manager;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.data.VaccineLocalDO;
import com.velmefen.baby.found.found.data.VaccineUserDO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：疫苗manager
 */
public class VaccineManager extends BabyFoundManager {

    @Inject
    public VaccineManager() {
    }

    /*
     * 获取全部疫苗数据的网络请求结果
     */
    public HttpResult<List<VaccineDO>> fetchFullVaccineList(HttpHelper httpHelpr, String babySn) {
        // type=full_list asks for the whole catalogue. baby_sn is added only when it is non-null.
        // The result is null if the request throws.
        HttpResult result = null;
        Map<String, String> map = new HashMap<>();
        map.put("type", "full_list");
        if (babySn != null) {
            map.put("baby_sn", babySn);
        }
        try {
            result = requestObjectList(httpHelpr, API.VACCINE.getUrl(), API.VACCINE.getMethod(), new RequestParams(map), VaccineDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 获取疫苗标记数据的网络请求结果
     */
    public HttpResult<List<VaccineDO>> fetchUserVaccineList(HttpHelper httpHelpr, String babySn) {
        // Same endpoint and parameters as fetchFullVaccineList except type=user_list.
        HttpResult result = null;
        Map<String, String> map = new HashMap<>();
        map.put("type", "user_list");
        if (babySn != null) {
            map.put("baby_sn", babySn);
        }
        try {
            result = requestObjectList(httpHelpr, API.VACCINE.getUrl(), API.VACCINE.getMethod(), new RequestParams(map), VaccineDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 加载用户未上传的疫苗标记
     */
    public List<VaccineUserDO> loadUserVaccines(long userId) {
        // Pending marks are this user's rows with isUpLoad false.
        List<VaccineUserDO> list = baseDAO.query(VaccineUserDO.class, Selector.from(VaccineUserDO.class)
                .where("userId", "=", userId)
                .and("isUpLoad", "=", false));
        return list;
    }

    /*
     * 获取疫苗详情
     * @param vid 疫苗id
     */
    public HttpResult<VaccineDO> fetchVaccineDetail(HttpHelper httpHelpr, int vid) {
        HttpResult result = null;
        Map<String, String> map = new HashMap<>();
        // type=desc_full together with vid selects one vaccine's details.
        map.put("type", "desc_full");
        map.put("vid", vid + "");
        try {
            result = requestObject(httpHelpr, API.VACCINE.getUrl(), API.VACCINE.getMethod(), new RequestParams(map), VaccineDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     *将服务器返回的全部疫苗数据，保存到本地数据库中
     */
    public void replaceVaccineList(List<VaccineDO> result) {
        // Wipes the whole catalogue before inserting, so the table holds only the server's latest
        // list.
        baseDAO.deleteAll(VaccineDO.class);
        baseDAO.insertAll(result);
    }

    /*
     * 将服务器返回的用户疫苗标记数据，保存到本地数据库中
     */
    public void replaceUserVaccines(long userId, List<VaccineUserDO> result) {
        // Clears only this user's marks, leaving other users' rows alone. The inserted items are
        // not checked for a matching userId.
        baseDAO.delete(VaccineUserDO.class, WhereBuilder.where("userId", "=", userId));
        baseDAO.insertAll(result);
    }

    /*
     * 从本地数据库加载疫苗信息
     */
    public List<VaccineDO> loadVaccines() {
        List<VaccineDO> result = baseDAO.queryAll(VaccineDO.class);
        return result;
    }

    /*
     * 从本地数据库加载用户疫苗标记信息
     */
    public List<VaccineUserDO> loadAllUserVaccines() {
        List<VaccineUserDO> result = baseDAO.queryAll(VaccineUserDO.class);
        return result;
    }

    /*
     * 加载单体疫苗
     */
    public VaccineDO loadVaccineById(int vid) {
        VaccineDO item = baseDAO.queryEntity(VaccineDO.class, Selector.from(VaccineDO.class).where("vid", "=", vid));
        return item;
    }

    /*
     * 加载单体用户疫苗标记信息
     */
    public VaccineUserDO loadUserVaccineById(int vid) {
        // Filters by vid only, not by user.
        VaccineUserDO item = baseDAO.queryEntity(VaccineUserDO.class, Selector.from(VaccineUserDO.class).where("vid", "=", vid));
        return item;
    }

    /*
     * 保存疫苗数据到本地
     */
    public void saveVaccines(List<VaccineDO> list) {
        // Appends without deleting anything first, unlike replaceVaccineList.
        baseDAO.insertAll(list);
    }

    /*
     * 保存用户疫苗标记数据到本地
     */
    public void saveUserVaccines(long userId, List<VaccineUserDO> list) {
        // Upserts each mark by (userId, vid). On an existing row, is_mark, notice_time,
        // vaccinate_time and isUpLoad are overwritten.
        for (VaccineUserDO model : list) {
            VaccineUserDO item = baseDAO.queryEntity(VaccineUserDO.class, Selector.from(VaccineUserDO.class)
                    .where("userId", "=", userId)
                    .and("vid", "=", model.getVid()));
            if (item == null) {
                baseDAO.insert(model);
            } else {
                baseDAO.update(model, WhereBuilder.where("userId", "=", userId)
                                .and("vid", "=", model.getVid()),
                        "is_mark", "notice_time", "vaccinate_time", "isUpLoad");
            }
        }
    }

    /**
     * Single-item form of saveUserVaccines, using the same key and updating the same columns.
     */
    public void saveUserVaccine(long userId, VaccineUserDO model) {
        VaccineUserDO item = baseDAO.queryEntity(VaccineUserDO.class, Selector.from(VaccineUserDO.class)
                .where("userId", "=", userId)
                .and("vid", "=", model.getVid()));
        if (item == null) {
            baseDAO.insert(model);
        } else {
            baseDAO.update(model, WhereBuilder.where("userId", "=", userId)
                            .and("vid", "=", model.getVid()),
                    "is_mark", "vaccinate_time", "notice_time", "isUpLoad");
        }
    }

    /*
     * 提交用户疫苗标记数据到服务器
     */
    public HttpResult<List<VaccineUserDO>> uploadUserVaccines(HttpHelper mHttpHelper, Map<String, VaccineUserDO> mapVaccine) {
        // Stays null for a null or empty map or on any caught exception. The whole map is sent as
        // one JSON object keyed by the map's keys.
        HttpResult result = null;
        try {
            if (mapVaccine != null && mapVaccine.size() != 0) {
                String json = com.alibaba.fastjson.JSON.toJSONString(mapVaccine);
                JSONObject jsonStr = new JSONObject(json);
                result = requestObjectList(mHttpHelper, API.VACCINE_UPLOAD.getUrl(), API.VACCINE_UPLOAD.getMethod(), new JsonRequestParams(jsonStr.toString(), null), VaccineUserDO.class);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the unmarked vaccine with the soonest future notice time. It mutates the catalogue
     * items in memory only; the computed times are not written back.
     */
    public VaccineDO computeNextVaccine(long userId, Calendar calendar) {
        VaccineDO result = null;
        //取到全部的疫苗
        List<VaccineDO> full = baseDAO.query(VaccineDO.class, Selector.from(VaccineDO.class));
        // Only a null query result triggers seeding from VaccineLocalDO; an empty list is used as
        // is.
        if (full == null) {
            //本地默认的疫苗数据
            VaccineLocalDO vd = new VaccineLocalDO();
            full = vd.getLocalData();
            //立即存储
            saveVaccines(full);
        }
        // Without a calendar, no times are computed and null is returned.
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            // nowCal is reused for every vaccine, so it is reset with set before each month offset
            // is added.
            Calendar nowCal = Calendar.getInstance();
            List<VaccineUserDO> userVaccines = baseDAO.query(VaccineUserDO.class, Selector.from(VaccineUserDO.class)
                    .where("userId", "=", userId));
            //当存在标记数据，遍历全局疫苗，对比是否标签上面的数据
            if (userVaccines != null && userVaccines.size() > 0) {
                for (VaccineDO model : full) {
                    for (VaccineUserDO um : userVaccines) {
                        //vid在用户标记数据中存在时，复制是否打完标记及时间
                        if (model.getVid() == um.getVid()) {
                            model.setNotice_time(um.getNotice_time());
                            model.setIs_mark(um.getIs_mark());
                            model.setVaccinate_time(um.getVaccinate_time());
                            break;
                        }
                    }

                    // Times are derived only while still 0, so values taken from a mark survive.
                    // For example, month 2 from day D gives vaccinate_time at midnight two months
                    // after D, and notice_time at 10:00 on the day before.
                    if (model.getVaccinate_time() == 0 || model.getNotice_time() == 0) {
                        nowCal.set(year, month, date, 0, 0, 0);
                        nowCal.add(Calendar.MONTH, model.getMonth());
                        if (model.getVaccinate_time() == 0)
                            model.setVaccinate_time(nowCal.getTimeInMillis());
                        if (model.getNotice_time() == 0) {
                            // The notice is derived from the freshly computed date, even when
                            // vaccinate_time was already set by a mark.
                            nowCal.add(Calendar.DAY_OF_MONTH, -1);
                            nowCal.set(Calendar.HOUR_OF_DAY, 10);
                            model.setNotice_time(nowCal.getTimeInMillis());
                        }
                    }
                }
            } else {
                //没有标记数据时，按日期和月龄计算接种时间和通知时间
                for (VaccineDO model : full) {
                    // With no marks, every catalogue item gets the same derivation, filling only
                    // the times that are still 0.
                    nowCal.set(year, month, date, 0, 0, 0);
                    nowCal.add(Calendar.MONTH, model.getMonth());
                    if (model.getVaccinate_time() == 0)
                        model.setVaccinate_time(nowCal.getTimeInMillis());
                    if (model.getNotice_time() == 0) {
                        nowCal.add(Calendar.DAY_OF_MONTH, -1);
                        nowCal.set(Calendar.HOUR_OF_DAY, 10);
                        model.setNotice_time(nowCal.getTimeInMillis());
                    }
                }
            }
            // Among unmarked vaccines, keeps the one with the smallest positive gap between
            // notice_time and now. On a tie the earlier item in list order wins.
            long temp = 0, minP = Long.MAX_VALUE;
            // now is pushed 30 seconds ahead, so a notice due within the next 30 seconds is not
            // chosen.
            long now = Calendar.getInstance().getTimeInMillis() + 30 * 1000;
            VaccineDO v = null;
            for (VaccineDO model : full) {
                if (!model.getIs_mark()) {
                    temp = model.getNotice_time() - now;
                    if (temp > 0 && temp < minP) {
                        minP = temp;
                        v = model;
                    }
                }

            }
            // null when every unmarked notice is in the past or within those 30 seconds.
            result = v;
        }
        return result;
    }
}
