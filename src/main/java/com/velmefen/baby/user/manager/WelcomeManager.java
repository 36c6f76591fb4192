/*
 * Singleton data access used at startup. It builds and sends the app-settings request and wraps
 * the reply in a BizResult. Through baseDAO it replaces the stored behavior pages and reads the
 * default baby record.
 */
package com.velmefen.baby.user.manager;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.oblatia.app.common.behaviorstatistics.BehaviorPageModel;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 应用启时，初始化运行环境
 *
 */
@Singleton
public class WelcomeManager extends BabyUserManager {
    @Inject
    public WelcomeManager() {

    }

    /**
     * 获取App中的各种参数
     */
    public BizResult requestAppSettings(HttpHelper httpHelper) {
        BizResult bizResult = new BizResult();
        // TreeMap keeps the request parameters sorted by key name.
        TreeMap<String, String> params = new TreeMap();
        params.put("v", PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName);
        params.put("platform", "android");
        params.put("device_id", DeviceUtils.getDeviceId(BabyApplication.getContext()));
        RequestParams requestParams = new RequestParams(params);
        try {
            // The HTTP reply is returned unparsed, and its raw result is handed on to the
            // controller to read as JSON.
            HttpResult result = requestWithoutParse(httpHelper, API.GET_APP_SETTINGS.getUrl(), API.GET_APP_SETTINGS.getMethod(), requestParams);
            // A null reply leaves bizResult in its default state, with no success flag and no
            // error code.
            if (result != null) {
                if (result.isSuccess()) {
                    bizResult.setSuccess(true);
                    bizResult.setResult(result.getResult());
                } else {
                    bizResult.setErrorCode(result.getErrorCode());
                    bizResult.setErrorMsg(result.getErrorMsg());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        // The return value is never null. Failure shows up as an empty or error-filled BizResult.
        return bizResult;
    }

    public void saveBehaviorPages(List<BehaviorPageModel> pages) {
        // Deleting before inserting replaces the whole stored set. An empty list leaves no pages
        // stored.
        baseDAO.deleteAll(BehaviorPageModel.class);
        baseDAO.insertAll(pages);
    }

    /**
     * 获取默认的baby信息
     *
     */
    public BabyInfoDO getBabyInfo() {
        // Returns the first BabyInfoDO row whose status column equals 0.
        return baseDAO.findFirst(BabyInfoDO.class, Selector.from(BabyInfoDO.class).where("status", "=", 0));
    }

}
